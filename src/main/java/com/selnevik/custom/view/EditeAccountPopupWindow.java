/*
 * Builds a full-width, focusable popup from a shared dialog layout and shows the account title and
 * the given e-mail. Cancel only dismisses it. OK dismisses it and then calls the fragment's
 * onBirthCallBack(true).
 */
package com.selnevik.custom.view;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnevik.fragment.EditeAccountFragment;
import com.selnevik.p70.R;

/** Asks before the account of this e-mail is removed from the phone; yes hands true to the account page. */
public class EditeAccountPopupWindow extends PopupWindow {

	public EditeAccountPopupWindow(FragmentActivity context, final EditeAccountFragment fragment, String email, String pwd) {
		super(context);
		View view = context.getLayoutInflater().inflate(R.layout.ip116s_formatsd_dialog, null);
		// Changes which parts of the shared layout appear for this dialog.
		view.findViewById(R.id.prv_background).setVisibility(View.GONE);
		view.findViewById(R.id.dialog_back).setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.selnevik_account);
		((TextView) view.findViewById(R.id.dialog_content)).setText(email);
		view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is closed before the fragment handles the answer.
				dismiss();
				fragment.onBirthCallBack(true);
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A background, here fully transparent, lets the focusable popup close on back and on a
		// touch outside it.
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
