/*
 * Stand-in for the TUTK P2P SDK's IOCTRL structures (no registry serves them).
 */
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AVIOCTRLDEFs {

	/** A network the camera sees: ssid[32], mode, enctype, signal (0-100), status (1 in use). */
	public static class SWifiAp {
		private final byte[] data;

		public SWifiAp(byte[] data) {
			this.data = data;
		}

		public String getSsid() {
			String s = new String(data, 0, 32);
			int end = s.indexOf('\0');
			return end < 0 ? s : s.substring(0, end);
		}

		public int getSignal() {
			return data[34] & 0xFF;
		}

		public int getStatus() {
			return data[35];
		}
	}

	/** The 16-byte frame header: codec, flags, camera index, viewers, 3 reserved, reserve2, time (ms). */
	public static class SFrameInfo {
		public static byte[] parseContent(short codec, byte flags, byte camIndex, byte onlineNum, int timestamp) {
			return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putShort(codec).put(flags).put(camIndex)
					.put(onlineNum).put(new byte[3]).putInt(0).putInt(timestamp).array();
		}
	}
}
