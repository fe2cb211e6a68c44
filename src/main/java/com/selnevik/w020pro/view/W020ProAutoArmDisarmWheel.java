/*
 * Opens the shared wheel popup with an hour wheel and a minute wheel from the hour and minute
 * string arrays. On OK, it passes the two picked strings to the schedule screen's onBirthCallBack.
 */
package com.selnevik.w020pro.view;

import com.selnevik.w020pro.activity.W020ProAutoArmDisarm;

import cn.meltazo.w020.R;

/**
 * A time of a schedule: hour and minute, two digits each.
 */
public class W020ProAutoArmDisarmWheel extends W020ProWheelPopup {

	private final W020ProAutoArmDisarm activity;
	private final String[] hours, minutes;

	public W020ProAutoArmDisarmWheel(W020ProAutoArmDisarm activity, int hour, int minute) {
		// The arrays are read once, before the private constructor, so the wheels and submit index
		// the very same strings.
		this(activity, activity.getResources().getStringArray(R.array.hour),
				activity.getResources().getStringArray(R.array.minute), hour, minute);
	}

	private W020ProAutoArmDisarmWheel(W020ProAutoArmDisarm activity, String[] hours, String[] minutes, int hour,
			int minute) {
		super(activity, hours, hour, minutes, minute);
		this.activity = activity;
		this.hours = hours;
		this.minutes = minutes;
	}

	@Override
	void submit(int first, int second) {
		activity.onBirthCallBack(hours[first], minutes[second]);
	}
}
