package com.selnevik.custom.view;

/**
 * The date picked on a PlaybackWheelPopupWindow.
 */
public interface IWheelCalendarCallback {

	/**
	 * Each part arrives as the text the wheels hold, not as a number.
	 */
	void onCalendarCallBack(String year, String month, String day);
}
