/*
 * Stand-in for the TUTK P2P SDK: session information.
 */
package com.tutk.IOTC;

public class St_SInfo {
	public int Mode;
	public byte[] UID = new byte[20];
}
