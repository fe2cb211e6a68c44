package com.selnevik.custom.view;

import android.app.Activity;
import android.view.View;

import com.selnevik.NativeAgent;
import com.selnevik.p70.R;

import java.util.Calendar;

/**
 * The share rule's date picker: the three date wheels of ShareAcSetDateWheelPopupWindow, opened on
 * the given day (-1 means today), handing the picked date to an IWheelCalendarCallback. The tag
 * tells the caller which end of its range is being picked.
 */
public class PlaybackWheelPopupWindow extends ShareAcSetDateWheelPopupWindow {

	private int mTag;

	public PlaybackWheelPopupWindow(Activity context, final IWheelCalendarCallback callback,
			int year, int month, int day) {
		// Being static, startDate runs before the superclass is built, so the wheels open on that
		// day.
		super(context, null, NativeAgent.getInstance(), startDate(year, month, day));
		getContentView().findViewById(R.id.sd_playback_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The values are read from the wheels when submit is pressed, not taken from the
				// opening date.
				callback.onCalendarCallBack(PlaybackWheelPopupWindow.this.year,
						PlaybackWheelPopupWindow.this.month, PlaybackWheelPopupWindow.this.day);
				dismiss();
			}
		});
	}

	private static String startDate(int year, int month, int day) {
		Calendar today = Calendar.getInstance();
		// A negative part takes today's value. Calendar months count from 0, hence the + 1. Month
		// 3 and day 5 give ...0305 after the four-digit year.
		return String.format("%04d%02d%02d", year < 0 ? today.get(Calendar.YEAR) : year,
				month < 0 ? today.get(Calendar.MONTH) + 1 : month,
				day < 0 ? today.get(Calendar.DAY_OF_MONTH) : day);
	}

	/**
	 * The tag is held for the caller; nothing in this class reads it.
	 */
	public void setTag(int tag) {
		mTag = tag;
	}

	public int getTag() {
		return mTag;
	}
}
