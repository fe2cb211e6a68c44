package com.selnevik.p70.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnevik.NativeAgent;
import com.selnevik.activity.IP116sMainActivity;
import com.selnevik.database.Account;
import com.selnevik.p70.R;

/**
 * Settings of a shared camera whose permission has run out: its name, and a button that takes the
 * share off this account and goes back to the main screen.
 */
public class IP116sSettingShareFragment extends IP116sSettingBaseFragment {

	private String deviceId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ip116s_frag_setting_share, container, false);
		deviceId = getCache().getIP116DeviceId();
		// Without an account entry the device id is shown in place of the nickname.
		Account account = acMger.getAccount(deviceId);
		((TextView) view.findViewById(R.id.ip116s_setting_share_name_tv))
				.setText(account != null ? account.getNickName() : deviceId);
		view.findViewById(R.id.ip116s_setting_share_delete_btn).setOnClickListener(this);
		setSettingTitle(R.string.action_settings);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the delete button has this listener.
		delDevice(deviceId, useremail);
		// Cleared so the cache no longer names the removed device when the live-video screen
		// starts.
		NativeAgent.getCache().setIP116DeviceId(null);
		main.startFragment(IP116sMainActivity.ID_IP116_LIVEVIDEO);
	}
}
