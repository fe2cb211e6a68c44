package com.selnevik.w020pro.view;

import com.selnevik.w020pro.activity.W020ProHostPageActivity;

import cn.meltazo.w020.R;

/**
 * An entry or exit delay, in steps of 10 s; the host page gets it in seconds.
 */
public class W020ProHostWheel extends W020ProWheelPopup {

	private final W020ProHostPageActivity activity;
	private final String[] delays;

	public W020ProHostWheel(W020ProHostPageActivity activity, int currentItem) {
		this(activity, activity.getResources().getStringArray(R.array.timeyanchi), currentItem);
	}

	private W020ProHostWheel(W020ProHostPageActivity activity, String[] delays, int currentItem) {
		super(activity, delays, currentItem, null, 0);
		this.activity = activity;
		this.delays = delays;
	}

	@Override
	void submit(int first, int second) {
		// parseInt drops leading zeros, so "030" becomes "30". Every row must be a plain number.
		activity.onBirthCallBack(String.valueOf(Integer.parseInt(delays[first])));
	}
}
