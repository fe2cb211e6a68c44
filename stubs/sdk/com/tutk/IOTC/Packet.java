/*
 * Stand-in for the TUTK P2P SDK's byte helpers (no registry serves them).
 */
package com.tutk.IOTC;

public class Packet {

	/** 1 to 4 bytes, little-endian. */
	public static int byteArrayToInt_Little(byte[] b) {
		int value = 0;
		for (int i = Math.min(b.length, 4) - 1; i >= 0; i--) {
			value = (value << 8) | (b[i] & 0xFF);
		}
		return value;
	}

	public static String ByteToString(byte[] b) {
		return new String(b);
	}
}
