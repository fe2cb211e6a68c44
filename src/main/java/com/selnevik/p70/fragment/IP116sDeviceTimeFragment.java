/*
 * Shows a camera's time zone and date format from the shared memory cache, keyed by the current
 * device id joined with a name such as "timezone", and sends the user's changes to the camera.
 * Each ResponseMessageIP116Event rereads the cache, so the screen follows what the camera last
 * reported. The bus registration lasts from view creation to view destruction. A tap on the
 * time-zone row sends the phone's own zone id, for example "Europe/Berlin".
 */
package com.selnevik.p70.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.p70.R;
import com.selnevik.utils.EventBusFactory;

import java.util.TimeZone;

/**
 * The camera's clock: its time zone (a tap sets the phone's) and the date order of its pictures,
 * 0 year/month/day, 1 month/day/year, 2 day/month/year ("timezone_set", "date_format").
 */
public class IP116sDeviceTimeFragment extends IP116sSettingBaseFragment implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Radio button ids in the order of the format codes, so a code is its index: code 1 selects
	 * the month/day/year button.
	 */
	private static final int[] FORMATS = { R.id.ip116s_date_format_ymd, R.id.ip116s_date_format_mdy, R.id.ip116s_date_format_dmy };
	private TextView timezone;
	private RadioGroup formats;
	private String deviceId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ip116s_frag_device_time, container, false);
		setSettingTitle(R.string.lbl_ip116s_time_setting_rlt);
		deviceId = getCache().getIP116DeviceId();
		timezone = (TextView) view.findViewById(R.id.ip116s_device_timezone_tv);
		formats = (RadioGroup) view.findViewById(R.id.ip116s_device_date_format_rg);
		view.findViewById(R.id.ip116s_device_timezone_rlt).setOnClickListener(this);
		// Filled in before the listener is attached, so setting the stored choice sends nothing to
		// the camera.
		showValues();
		formats.setOnCheckedChangeListener(this);
		EventBusFactory.getInstance().register(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		EventBusFactory.getInstance().unregister(this);
		super.onDestroyView();
	}

	private void showValues() {
		timezone.setText(mMemoryCache.get(deviceId + "timezone"));
		String format = mMemoryCache.get(deviceId + "date_format");
		// Any value other than "0", "1" or "2", null included, gives -1 and leaves the current
		// selection alone.
		int checked = "0".equals(format) ? 0 : "1".equals(format) ? 1 : "2".equals(format) ? 2 : -1;
		if (checked >= 0 && formats.getCheckedRadioButtonId() != FORMATS[checked]) {
			formats.setOnCheckedChangeListener(null);
			formats.check(FORMATS[checked]);
			formats.setOnCheckedChangeListener(this);
		}
	}

	public void onEventMainThread(ResponseMessageIP116Event event) {
		showValues();
	}

	@Override
	public void onClick(View v) {
		sendSetTimezone_H(TimeZone.getDefault().getID());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < FORMATS.length; i++) {
			if (FORMATS[i] == checkedId) {
				sendSetDateFormat_H(i);
				getCache().setIP116DeviceTime(String.valueOf(i));
			}
		}
	}
}
