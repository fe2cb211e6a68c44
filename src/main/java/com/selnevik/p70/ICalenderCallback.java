package com.selnevik.p70;

/**
 * The days picked on a P70Calender: 1-based months, full years.
 */
public interface ICalenderCallback {

	/**
	 * The order is both days, then both months, then both years.
	 */
	void onBirthCallBack(int beginDay, int endDay, int beginMonth, int endMonth, int beginYear, int endYear);
}
