/*
 * Shows the push-message settings screen and, from its add-email row, opens the e-mail
 * verification screen over it.
 */
package com.selnevik.p70.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnevik.p70.R;

/** Alarm messages by e-mail: adds an address through the e-mail verification screen. */
public class IP116sPushMessFragment extends IP116sSettingBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ip116s_frag_push_mess, container, false);
		setSettingTitle(R.string.lbl_ip116s_push_message_rlt);
		view.findViewById(R.id.ip116s_push_add_email_rlt).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Replaces the content frame and adds the step to the back stack, so the inherited onBack,
		// which pops the stack, returns here. The add-email row is the only view given this
		// listener.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, new Ip116sEmailVerifyFragment());
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
