/*
 * Shows one wheel, filled from the volume array when currentView is 1 and from the minutes array
 * otherwise. On OK, it hands the picked row and its text to the siren screen.
 */
package com.selnevik.w020pro.view;

import com.selnevik.w020pro.activity.W020ProNeizhijinghaoActivity;

import cn.meltazo.w020.R;

/**
 * The built-in siren's volume (view 1) or ringing minutes (view 2).
 */
public class W020ProNeizhijinghaoWheel extends W020ProWheelPopup {

	private final W020ProNeizhijinghaoActivity activity;
	private final String[] items;

	public W020ProNeizhijinghaoWheel(W020ProNeizhijinghaoActivity activity, int item, int currentView) {
		this(activity, activity.getResources().getStringArray(currentView == 1 ? R.array.yinliang : R.array.yiwu), item);
	}

	private W020ProNeizhijinghaoWheel(W020ProNeizhijinghaoActivity activity, String[] items, int item) {
		super(activity, items, item, null, 0);
		this.activity = activity;
		this.items = items;
	}

	@Override
	void submit(int first, int second) {
		// first indexes the same array the wheel shows, so the text always matches the picked row.
		activity.onBirthCallBack(first, items[first]);
	}
}
