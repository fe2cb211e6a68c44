/*
 * Stand-in for the HiFlying SmartLink SDK: a device that took the Wi-Fi settings.
 */
package com.hiflying.smartlink;

public class SmartLinkedModule {

	final String mac;
	final String ip;

	public SmartLinkedModule(String mac, String ip) {
		this.mac = mac;
		this.ip = ip;
	}
}
