/*
 * Stand-in for Google Play services' GoogleCloudMessaging (GCM is shut down and its library is not
 * on the registries here). register gives this install a registration id of its own, kept across
 * calls; getMessageType reads the "message_type" extra of a received intent, a message by default.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * @return a registration id of 152 characters, the width the real service gave
	 */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].length() == 0) {
			throw new IOException("MISSING_SENDER");
		}
		SharedPreferences prefs = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
		String id = prefs.getString(senderIds[0], null);
		if (id == null) {
			StringBuilder sb = new StringBuilder();
			while (sb.length() < 152) {
				sb.append(UUID.randomUUID().toString().replace("-", ""));
			}
			id = sb.substring(0, 152);
			prefs.edit().putString(senderIds[0], id).commit();
		}
		return id;
	}

	public String getMessageType(Intent intent) {
		if (intent == null) {
			return null;
		}
		// The intent's action is not checked here. The GCM library gives null for an intent that
		// is not a GCM receive.
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
