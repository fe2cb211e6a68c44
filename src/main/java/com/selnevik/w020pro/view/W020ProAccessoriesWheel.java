package com.selnevik.w020pro.view;

import android.widget.ImageView;

import com.selnevik.w020pro.activity.W020ProAccessoriesActivity;
import com.selnevik.w020pro.object.W020ProPartParaSeri;

/**
 * The zone of an accessory.
 */
public class W020ProAccessoriesWheel extends W020ProWheelPopup {

	private final W020ProAccessoriesActivity activity;
	private final String[] zones;
	private final W020ProPartParaSeri part;
	private final ImageView icon;

	/**
	 * item is the row shown first; the popup clamps it into the list. The picked row comes back
	 * with this part and icon.
	 */
	public W020ProAccessoriesWheel(W020ProAccessoriesActivity activity, String[] zones, int item,
			W020ProPartParaSeri part, ImageView icon) {
		super(activity, zones, item, null, 0);
		this.activity = activity;
		this.zones = zones;
		this.part = part;
		this.icon = icon;
	}

	@Override
	void submit(int first, int second) {
		// the rows are the attrs 1, 2 and 3 (the remote control's 0 is no choice)
		activity.onBirthCallBack(first + 1, zones[first], part, icon);
	}
}
