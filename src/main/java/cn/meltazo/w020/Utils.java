/*
 * Two static helpers: one reads an application meta-data string from the manifest, the other
 * stores the push bind flag in private shared preferences.
 */
package cn.meltazo.w020;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {

	/**
	 * Reads a meta-data value of the application from the manifest; "" when it is missing.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String apiKey = "";
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// A missing package, no meta-data bundle, or a key without a string value all leave
			// the result as "".
			if (metaData != null && metaData.getString(metaKey) != null) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return apiKey;
	}

	/**
	 * 保存推送绑定状态
	 */
	public static void setBind(Context context, boolean flag) {
		// commit writes the value before returning.
		context.getSharedPreferences("pushdata", Context.MODE_PRIVATE).edit()
				.putBoolean("bind_flag", flag).commit();
	}
}
