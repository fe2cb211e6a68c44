/*
 * Shows progress while a firmware update runs and, once the camera reports a new version, hides
 * the progress bar and shows that version. The version cached when the view is built is the
 * baseline, and each response event rereads the cache to compare against it.
 */
package com.selnevik.p70.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.p70.R;
import com.selnevik.utils.EventBusFactory;

/** Waits after "fw_up" until the camera reports another firmware version, then shows it. */
public class IP116sFirewareUpdateFragment extends IP116sSettingBaseFragment {

	private String deviceId;
	/**
	 * Baseline version, read once in onCreateView.
	 */
	private String oldVersion;
	private View progress;
	private TextView text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ip116s_frag_fireware_update, container, false);
		setSettingTitle(R.string.ip116_update_device1);
		deviceId = getCache().getIP116DeviceId();
		oldVersion = mMemoryCache.get(deviceId + "fw_version");
		progress = view.findViewById(R.id.ip116s_fw_update_pbar);
		text = (TextView) view.findViewById(R.id.ip116s_fw_update_tv);
		EventBusFactory.getInstance().register(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		EventBusFactory.getInstance().unregister(this);
		super.onDestroyView();
	}

	public void onEventMainThread(ResponseMessageIP116Event event) {
		String version = mMemoryCache.get(deviceId + "fw_version");
		// Nothing changes until the version is non-empty and differs from the baseline, so an
		// unchanged version keeps the progress bar up.
		if (version.length() > 0 && !version.equals(oldVersion)) {
			progress.setVisibility(View.GONE);
			text.setText(getString(R.string.ip116_fw_updated, version));
		}
	}
}
