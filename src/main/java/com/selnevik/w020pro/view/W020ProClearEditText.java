package com.selnevik.w020pro.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.meltazo.w020.view.ClearEditText;

/**
 * The W020 Pro screens' name of the W020 ClearEditText.
 */
public class W020ProClearEditText extends ClearEditText {

	/**
	 * The two-argument constructor is the one that layout inflation calls.
	 */
	public W020ProClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
