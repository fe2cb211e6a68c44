/*
 * Stand-in for the Baidu push SDK's PushManager (the vendor jar is not served by any registry).
 * startWork binds this install: it keeps a channel id and a user id for the api key and hands
 * them to the app's PushMessageReceiver as onBind, as the push service would.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences("baidu_push_stand_in", Context.MODE_PRIVATE);
		String channelId = prefs.getString("channel_id", null);
		String userId = prefs.getString("user_id", null);
		// Ids are made and kept on the device, and no server is asked, unlike the Baidu push
		// service, which issues them.
		if (channelId == null || userId == null) {
			channelId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
			userId = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits()));
			prefs.edit().putString("channel_id", channelId).putString("user_id", userId).commit();
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
		intent.putExtra("error_code", apiKey == null || apiKey.length() == 0 ? 30600 : 0);
		intent.putExtra("app_id", apiKey);
		intent.putExtra("user_id", userId);
		intent.putExtra("channel_id", channelId);
		intent.putExtra("request_id", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}
}
