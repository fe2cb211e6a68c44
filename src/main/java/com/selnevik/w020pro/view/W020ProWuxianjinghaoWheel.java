/*
 * Shows one wheel of ringing-minute strings, starting at the given row. On OK, it passes the
 * picked row and its text to the wireless siren screen.
 */
package com.selnevik.w020pro.view;

import com.selnevik.w020pro.activity.W020ProWuxianjinghaoActivity;

import cn.meltazo.w020.R;

/**
 * The wireless siren's ringing minutes.
 */
public class W020ProWuxianjinghaoWheel extends W020ProWheelPopup {

	private final W020ProWuxianjinghaoActivity activity;
	private final String[] items;

	public W020ProWuxianjinghaoWheel(W020ProWuxianjinghaoActivity activity, int item) {
		// A row outside the array is clamped by the base popup.
		this(activity, activity.getResources().getStringArray(R.array.yiwu), item);
	}

	private W020ProWuxianjinghaoWheel(W020ProWuxianjinghaoActivity activity, String[] items, int item) {
		super(activity, items, item, null, 0);
		this.activity = activity;
		this.items = items;
	}

	@Override
	void submit(int first, int second) {
		activity.onBirthCallBack(first, items[first]);
	}
}
