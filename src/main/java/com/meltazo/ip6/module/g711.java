/*
 * Converts G.711 A-law bytes to and from 16-bit linear samples, and sample arrays to and from
 * little-endian byte arrays.
 */
package com.meltazo.ip6.module;

/**
 * G.711 A-law (ITU-T), 8 kHz telephone audio, and the byte orders the player uses.
 */
public class g711 {

	public static void alaw2linear(byte[] in, short[] out, int len) {
		for (int i = 0; i < len; i++) {
			// Undoes the A-law even-bit inversion, leaving bit 7 as the sign, bits 4-6 as the
			// segment and bits 0-3 as the mantissa; e.g. input 0xD5 gives a=0x80, segment 0 and
			// output +8.
			int a = (in[i] ^ 0x55) & 0xFF;
			int t = (a & 0x0F) << 4;
			int seg = (a & 0x70) >> 4;
			if (seg == 0) {
				t += 8;
			} else {
				t = (t + 0x108) << (seg - 1);
			}
			out[i] = (short) ((a & 0x80) != 0 ? t : -t);
		}
	}

	public static void linear2alaw(short[] in, int off, byte[] out, int len) {
		for (int i = 0; i < len; i++) {
			int pcm = in[off + i];
			int mask = pcm >= 0 ? 0xD5 : 0x55;
			// Clamping keeps the shifted magnitude within 12 bits, and the loop then takes the
			// segment from its highest set bit; e.g. silence, 0, encodes to 0xD5.
			int value = Math.min(Math.abs(pcm), 32635) >> 3;
			int seg = 7;
			for (int bit = 0x800; (value & bit) == 0 && seg > 0; bit >>= 1) {
				seg--;
			}
			int mantissa = (value >> (seg == 0 ? 1 : seg)) & 0x0F;
			out[i] = (byte) (((seg << 4) | mantissa) ^ mask);
		}
	}

	/** Little-endian, two bytes a sample. */
	public static byte[] Shorts2Bytes(short[] in) {
		byte[] out = new byte[in.length * 2];
		for (int i = 0; i < in.length; i++) {
			out[2 * i] = (byte) in[i];
			out[2 * i + 1] = (byte) (in[i] >> 8);
		}
		return out;
	}

	public static short[] Bytes2Shorts(byte[] in) {
		short[] out = new short[in.length / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (short) ((in[2 * i] & 0xFF) | (in[2 * i + 1] << 8));
		}
		return out;
	}
}
