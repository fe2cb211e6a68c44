/*
 * Thin wrappers over Android's Log at the info and debug levels.
 */
package com.meltazo.ip6.utils;

import android.util.Log;

public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
