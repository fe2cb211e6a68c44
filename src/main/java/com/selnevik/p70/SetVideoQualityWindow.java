package com.selnevik.p70;

import android.app.Activity;
import android.view.View;

/** The video quality choice: buttons one to three are high ("2"), medium ("1") and low ("0"). */
public class SetVideoQualityWindow extends SetVideoWindow {

	public SetVideoQualityWindow(Activity context, View.OnClickListener itemsOnClick, String current) {
		// Any value but "0", "1" or "2", null included, marks no button. The fourth button is
		// hidden.
		super(context, itemsOnClick, new int[] { R.string.ip116_quality_hight, R.string.ip116_quality_middle,
				R.string.ip116_quality_low, 0 }, "2".equals(current) ? 0 : "1".equals(current) ? 1 : "0".equals(current) ? 2 : -1);
	}
}
