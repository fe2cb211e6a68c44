package com.selnevik.utils;

import android.content.Context;

public class MyUtil {

	/**
	 * dp to pixels on this screen.
	 */
	public static float dpToPixel(Context context, int dp) {
		// 50 dp at density 2.0 gives 100 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Two bytes, high byte first.
	 */
	public static byte[] toHH(short n) {
		// 0x1234 gives { 0x12, 0x34 }.
		return new byte[] { (byte) (n >> 8 & 0xff), (byte) (n & 0xff) };
	}

	/**
	 * Seconds as HH:mm:ss.
	 */
	public static String num2time(int sec) {
		// 3725 gives "01:02:05". Hours do not wrap at 24.
		return String.format("%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
	}
}
