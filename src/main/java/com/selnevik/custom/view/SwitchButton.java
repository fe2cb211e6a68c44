package com.selnevik.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of the account, camera and W020 Pro screens.
 */
public class SwitchButton extends Switch {

	/**
	 * Both constructors pass straight to Switch and add no behaviour.
	 */
	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
