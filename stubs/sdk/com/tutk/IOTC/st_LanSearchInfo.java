/*
 * Stand-in for the TUTK P2P SDK: a device found on the LAN.
 */
package com.tutk.IOTC;

public class st_LanSearchInfo {
	public byte[] UID = new byte[20];
	public byte[] IP = new byte[16];
	public int port;
}
