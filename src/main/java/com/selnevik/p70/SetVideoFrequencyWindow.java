package com.selnevik.p70;

import android.app.Activity;
import android.view.View;

/** The power-line frequency choice: button two is 50 Hz ("0"), three is 60 Hz (any other value). */
public class SetVideoFrequencyWindow extends SetVideoWindow {

	public SetVideoFrequencyWindow(Activity context, View.OnClickListener itemsOnClick, String current) {
		// Buttons one and four stay hidden. A null or empty value marks no button.
		super(context, itemsOnClick, new int[] { 0, R.string.ip116_frequency_50hz, R.string.ip116_frequency_60hz, 0 },
				current == null || current.length() == 0 ? -1 : "0".equals(current) ? 1 : 2);
	}
}
