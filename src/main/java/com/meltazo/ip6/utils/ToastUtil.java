/*
 * Shows short toasts on the application context, so no activity is needed; callers must be on a
 * Looper thread, as toasts require.
 */
package com.meltazo.ip6.utils;

import android.widget.Toast;

import com.meltazo.ip6.Meltazo;

/**
 * Short toasts on the application context.
 */
public class ToastUtil {

	public static void showToast(int resId) {
		Toast.makeText(Meltazo.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String text) {
		Toast.makeText(Meltazo.getInstance(), text, Toast.LENGTH_SHORT).show();
	}
}
