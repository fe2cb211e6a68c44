/*
 * Shows a camera's SD card state and its two recording switches from the shared memory cache, and
 * sends each change the user makes. Each ResponseMessageIP116Event redraws the values, and the
 * format button sends a format command.
 */
package com.selnevik.p70.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selnevik.custom.view.SwitchButton;
import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.p70.R;
import com.selnevik.utils.EventBusFactory;

/**
 * The camera's SD card: whether one is in ("sd_card_state"), recording to it and overwriting the
 * oldest recordings ("sd_record_switch", "sd_record_round"), and formatting it ("sd_format").
 */
public class IP116sSdCardManageFragment extends IP116sSettingBaseFragment implements CompoundButton.OnCheckedChangeListener {

	private TextView state;
	private SwitchButton record, round;
	private String deviceId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ip116s_frag_sd_card, container, false);
		setSettingTitle(R.string.lbl_ip116s_sd_card_rlt);
		deviceId = getCache().getIP116DeviceId();
		state = (TextView) view.findViewById(R.id.ip116s_sd_state_tv);
		record = (SwitchButton) view.findViewById(R.id.ip116s_sd_record_sb);
		round = (SwitchButton) view.findViewById(R.id.ip116s_sd_round_sb);
		showValues();
		view.findViewById(R.id.ip116s_sd_format_btn).setOnClickListener(this);
		EventBusFactory.getInstance().register(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		EventBusFactory.getInstance().unregister(this);
		super.onDestroyView();
	}

	private void showValues() {
		// Only the value "1" reads as a card present; null or anything else shows no card.
		state.setText("1".equals(mMemoryCache.get(deviceId + "sd_card_state")) ? R.string.ip116_sd_present : R.string.ip116_sd_none);
		// Listeners are detached while the switches are set from the cache, so a redraw does not
		// send the cached values back to the camera as commands.
		record.setOnCheckedChangeListener(null);
		round.setOnCheckedChangeListener(null);
		record.setChecked("1".equals(mMemoryCache.get(deviceId + "sd_record")));
		round.setChecked("1".equals(mMemoryCache.get(deviceId + "sd_round")));
		record.setOnCheckedChangeListener(this);
		round.setOnCheckedChangeListener(this);
	}

	public void onEventMainThread(ResponseMessageIP116Event event) {
		showValues();
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (button == record) {
			sendSDRecordSwitch_H(checked ? 1 : 0);
		} else {
			sendSDRecordRound_H(checked ? 1 : 0);
		}
	}

	@Override
	public void onClick(View v) {
		// The format button is the only view given this click listener.
		sendSetSDFormat_H();
	}
}
