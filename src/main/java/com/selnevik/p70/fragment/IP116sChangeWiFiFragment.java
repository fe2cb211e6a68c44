/*
 * On creation it registers for bus events and requests a scan. Each ResponseMessageIP116Event that
 * mentions the scan key triggers a read of the cached scan result, which replaces the list and
 * hides the progress bar. A tapped network asks for a password in a dialog, sends the
 * configuration and goes back. The registration is undone in onDestroyView.
 */
package com.selnevik.p70.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.p70.IP116sSSIDInfoSeri;
import com.selnevik.p70.R;
import com.selnevik.p70.adapter.IP116sWifiAdapter;
import com.selnevik.utils.EventBusFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the camera to another Wi-Fi network: asks the camera for the networks it sees
 * ("wifi_scan"), lists them, and sends the picked one with its password ("wifi_config").
 */
public class IP116sChangeWiFiFragment extends IP116sSettingBaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * The adapter is built on this same list, which is cleared and refilled in place.
	 */
	private final List<IP116sSSIDInfoSeri> wifiList = new ArrayList<IP116sSSIDInfoSeri>();
	private IP116sWifiAdapter adapter;
	private View progress;
	private String deviceId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ip116s_frag_change_wifi, container, false);
		setSettingTitle(R.string.lbl_ip116s_network_config_rlt);
		deviceId = getCache().getIP116DeviceId();
		progress = view.findViewById(R.id.ip116s_change_wifi_pbar);
		ListView list = (ListView) view.findViewById(R.id.ip116s_change_wifi_lv);
		adapter = new IP116sWifiAdapter(getActivity(), wifiList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// Registering before the request means the reply cannot arrive unheard; it is paired with
		// unregister in onDestroyView.
		EventBusFactory.getInstance().register(this);
		sendGetWiFiList_H();
		return view;
	}

	@Override
	public void onDestroyView() {
		EventBusFactory.getInstance().unregister(this);
		super.onDestroyView();
	}

	/** The camera's answer to "wifi_scan" is cached under its scan_result_array key. */
	public void onEventMainThread(ResponseMessageIP116Event event) {
		String scan = mMemoryCache.get(deviceId + "scan_result_array");
		// Events whose message lacks the key are ignored, as is an empty cached result.
		if (scan.length() == 0 || !event.getMsg().contains("scan_result_array")) {
			return;
		}
		try {
			JSONArray array = new JSONArray(scan);
			// The list is cleared only after the array parses. A bad entry part way through leaves
			// the list partly filled, with the progress bar still shown and the adapter not
			// updated.
			wifiList.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject wifi = array.getJSONObject(i);
				IP116sSSIDInfoSeri info = new IP116sSSIDInfoSeri();
				info.setWifiSsid(wifi.getString("ssid"));
				// rssi arrives as a string; a value that is not a number throws
				// NumberFormatException, which the catch below handles.
				info.setWifiSingnal(Integer.parseInt(wifi.getString("rssi")));
				info.setWifiAuthMode(wifi.getString("auth_mode"));
				wifiList.add(info);
			}
		} catch (JSONException | NumberFormatException e) {
			return;
		}
		progress.setVisibility(View.GONE);
		adapter.setData(wifiList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes wifiList directly because the adapter shows this list one row per
		// entry.
		final IP116sSSIDInfoSeri wifi = wifiList.get(position);
		final EditText password = new EditText(getActivity());
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(getActivity()).setTitle(wifi.getWifiSsid()).setMessage(R.string.ip116_wifi_password)
				.setView(password).setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String pwd = password.getText().toString();
						// An empty password sends the auth mode "OPEN" instead of the network's
						// own mode.
						sendSetWiFiConfig_H(wifi.getWifiSsid(), pwd, pwd.length() == 0 ? "OPEN" : wifi.getWifiAuthMode());
						// The screen goes back right after sending, without waiting for the
						// camera's reply.
						onBack();
					}
				}).show();
	}
}
