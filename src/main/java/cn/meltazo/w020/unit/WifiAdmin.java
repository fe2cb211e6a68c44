/*
 * Wraps the platform WifiManager taken from the application context: turning Wi-Fi on, starting a
 * scan, reading the results, and building and joining a network. A caller builds a configuration
 * with CreateWifiInfo and hands it to addNetwork.
 */
package cn.meltazo.w020.unit;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi: scan, the networks found, joining a network.
 */
public class WifiAdmin {

	private final WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	public List<ScanResult> getWifiList() {
		return mWifiManager.getScanResults();
	}

	/**
	 * @param type 1 open, 2 WEP, 3 WPA
	 */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// The platform expects a named SSID inside double quotes: ssid home becomes "home".
		config.SSID = "\"" + ssid + "\"";
		if (type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 2) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	public boolean addNetwork(WifiConfiguration config) {
		int id = mWifiManager.addNetwork(config);
		// Passing true disables the other saved networks, so the phone tries to join this one.
		return mWifiManager.enableNetwork(id, true);
	}
}
