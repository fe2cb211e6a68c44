package com.selnevik.p70;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * The camera settings' choice popups: up to four buttons (ip116s_popwind_one_btn to _four_btn)
 * that the settings screen's listener handles, the current choice in the accent colour, and cancel.
 */
class SetVideoWindow extends PopupWindow {

	/**
	 * The order matters: labels[i] and the marked index both refer to these positions.
	 */
	private static final int[] BUTTONS = { R.id.ip116s_popwind_one_btn, R.id.ip116s_popwind_two_btn,
			R.id.ip116s_popwind_three_btn, R.id.ip116s_popwind_four_btn };

	/** labels[i] is the text of button i, or 0 to hide it; current is the marked button or -1. */
	SetVideoWindow(Activity context, View.OnClickListener listener, int[] labels, int current) {
		super(context);
		View view = context.getLayoutInflater().inflate(R.layout.ip116s_popwind, null);
		// labels needs at least four entries, or the loop throws.
		for (int i = 0; i < BUTTONS.length; i++) {
			Button button = (Button) view.findViewById(BUTTONS[i]);
			// A hidden button gets no listener, so it can't be tapped.
			if (labels[i] == 0) {
				button.setVisibility(View.GONE);
				continue;
			}
			button.setText(labels[i]);
			button.setTextColor(context.getResources().getColor(i == current ? R.color.w020_blue : R.color.w020_text));
			// Every shown button shares one listener, which tells them apart by view id. Only
			// cancel closes the popup here.
			button.setOnClickListener(listener);
		}
		view.findViewById(R.id.ip116s_popwind_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// With a background set, a focusable popup also closes on a tap outside on older Android
		// versions.
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
