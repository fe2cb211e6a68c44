/*
 * Builds a full-width, focusable popup from the picker layout. The take-photo and pick-photo
 * buttons share the caller's listener, which tells them apart by view id. Those two clicks do not
 * dismiss the popup here; only cancel does.
 */
package com.selnevik.custom.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selnevik.p70.R;

/** The head icon's source picker: take a photo or choose one; the caller's listener gets the two buttons. */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = context.getLayoutInflater().inflate(R.layout.selnevik_select_pic_popup, null);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A transparent background lets the popup close on back or on a touch outside it.
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
