/*
 * Shows and edits the motion sensor settings of the camera whose id the cache holds. The view
 * starts from the values kept in mMemoryCache, keyed by that id plus the setting name. Each change
 * of the switch or of the level goes straight to the camera through send(), which reads both
 * controls, so the two always go out together.
 */
package com.selnevik.p70.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.selnevik.custom.view.SwitchButton;
import com.selnevik.p70.R;

/**
 * The motion sensor: on or off ("pir_sn_mode") and its sensitivity, low 1 to high 3, sent with
 * "pir_sensor_switch" for the whole day as the settings screen does.
 */
public class IP116sMotionSeneorFragment extends IP116sSettingBaseFragment
		implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

	private SwitchButton motion;
	private RadioGroup sensitivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ip116s_frag_motion, container, false);
		setSettingTitle(R.string.ip116_motion);
		motion = (SwitchButton) view.findViewById(R.id.ip116s_motion_sb);
		sensitivity = (RadioGroup) view.findViewById(R.id.ip116s_motion_sensitivity_rg);
		// Only "1" turns the switch on; a missing or other value shows it off.
		motion.setChecked("1".equals(mMemoryCache.get(getCache().getIP116DeviceId() + "pir_sn_mode")));
		String level = mMemoryCache.get(getCache().getIP116DeviceId() + "pir_sensitivity");
		// "3" is high, "2" middle; any other value, null included, shows low.
		sensitivity.check("3".equals(level) ? R.id.ip116s_motion_high
				: "2".equals(level) ? R.id.ip116s_motion_middle : R.id.ip116s_motion_low);
		// The listeners are added only after the first values are set, so filling the screen sends
		// nothing to the camera.
		motion.setOnCheckedChangeListener(this);
		sensitivity.setOnCheckedChangeListener(this);
		return view;
	}

	private void send() {
		int id = sensitivity.getCheckedRadioButtonId();
		// The level is derived back from the checked button: high 3, middle 2, and anything else,
		// even no button checked (-1), 1.
		int level = id == R.id.ip116s_motion_high ? 3 : id == R.id.ip116s_motion_middle ? 2 : 1;
		sendSetInternalPirMode_H(motion.isChecked() ? 1 : 0, 1, 0, 2400, level);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		send();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		send();
	}
}
