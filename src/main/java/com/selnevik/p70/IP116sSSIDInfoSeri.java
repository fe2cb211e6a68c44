/*
 * Serializable bean of three fields with plain getters and setters. The fixed serialVersionUID
 * lets stored copies be read back while the fields stay compatible.
 */
package com.selnevik.p70;

import java.io.Serializable;

/**
 * A Wi-Fi network a camera sees: name, signal and authentication mode.
 */
public class IP116sSSIDInfoSeri implements Serializable {

	private static final long serialVersionUID = 1L;

	private String wifiSsid;
	/**
	 * The signal as a number, parsed from the rssi string the camera sends.
	 */
	private int wifiSingnal;
	private String wifiAuthMode;

	public String getWifiSsid() {
		return wifiSsid;
	}

	public void setWifiSsid(String wifiSsid) {
		this.wifiSsid = wifiSsid;
	}

	public int getWifiSingnal() {
		return wifiSingnal;
	}

	public void setWifiSingnal(int wifiSingnal) {
		this.wifiSingnal = wifiSingnal;
	}

	public String getWifiAuthMode() {
		return wifiAuthMode;
	}

	public void setWifiAuthMode(String wifiAuthMode) {
		this.wifiAuthMode = wifiAuthMode;
	}
}
