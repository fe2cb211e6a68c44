package com.selnevik.p70;

import android.app.Activity;
import android.view.View;

/** The picture orientation choice: normal, mirror, flip, or both, as buttons one to four. */
public class SetVideoFlipWindow extends SetVideoWindow {

	/**
	 * Mirror counts as 1 and flip as 2. Both "1" gives 3, the fourth button. Anything but "1"
	 * counts as off.
	 */
	public SetVideoFlipWindow(Activity context, View.OnClickListener itemsOnClick, String mirror, String flip) {
		super(context, itemsOnClick, new int[] { R.string.ip116_flip_tv_normal, R.string.ip116_flip_tv_mirror,
				R.string.ip116_flip_tv_flip, R.string.ip116_flip_tv_flip_mirror },
				("1".equals(mirror) ? 1 : 0) + ("1".equals(flip) ? 2 : 0));
	}
}
