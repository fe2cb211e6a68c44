/*
 * Turns push messages delivered through GcmBroadcastReceiver into system notifications, running as
 * a foreground service from the moment it is created. onHandleIntent sorts each intent by message
 * type and passes data messages to sendNotification. sendNotification picks one of three paths
 * from the bundle's keys. A cmsg message becomes a plain titled notification. A deviceID message
 * becomes a device alert with a formatted event time and a per-device ringtone, shown by
 * showNotification. Any other message with a "message" extra is hex-decoded by UniChangeUTF and
 * shown by w020sendNotification. Every intent ends by releasing the receiver's wake lock through
 * completeWakefulIntent.
 */
package com.renvavan;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.meltazo.w020.MainActivity;
import cn.meltazo.w020.R;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.utils.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;

public class GCMNotificationIntentService extends IntentService {
	/**
	 * Id of the foreground notification that onCreate posts.
	 */
	public static final int NOTIFICATION_ID = 1;
	private static final Log LOG = Log.getLog();

	NotificationCompat.Builder builder;
	private NativeAgent mApp;
	private NotificationManager mNotificationManager;
	/**
	 * Tone names, rebuilt by sendNotification for each device message before showNotification
	 * runs; getVoiceIndex matches the stored ringtone setting against this array, so it must be
	 * filled first.
	 */
	private String[] prompt_values;

	public GCMNotificationIntentService() {
		super("GcmIntentService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver starts this service with startForegroundService on Android O and later, so
		// startForeground must be called promptly, with a channel there.
		Notification.Builder foreground;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_MIN));
			foreground = new Notification.Builder(this, "push");
		} else {
			foreground = new Notification.Builder(this);
		}
		// IMPORTANCE_MIN on the "push" channel keeps this required foreground notice as
		// unobtrusive as the platform allows.
		startForeground(NOTIFICATION_ID, foreground.setSmallIcon(R.drawable.w020_icon).build());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		String messageType = gcm.getMessageType(intent);
		Log.e("----------->>>", "messageType==" + messageType);

		// An empty bundle skips all handling, but the wake lock is still released below.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			// Send-error and deleted messages are recognised and then ignored.
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				try {
					mApp = NativeAgent.getInstance();
					// Notifications are shown only while isSendGCMNotifiaction is null; any
					// non-null value suppresses every push.
					if (mApp.isSendGCMNotifiaction == null)
						sendNotification(extras);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs on every path, including ignored types; skipping it would leave the wake lock held
		// until its 60-second timeout.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Shared static formatter; IntentService handles intents one at a time on a single worker
	 * thread, so reuse here is not concurrent.
	 */
	private static SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

	/**
	 * Keys are detected by searching the bundle's toString text, so a key name that appears only
	 * inside a value also counts as present.
	 */
	private void sendNotification(Bundle bundle) throws JSONException {
		String bStr = bundle.toString();
		if (bStr != null && (bStr.contains("gcm.notification.cmsg") || bStr.contains("gcm.notification.deviceID"))) {
			mApp = NativeAgent.getInstance();

			prompt_values = new String[] { getString(R.string.ip116_set_Default), getString(R.string.ip116_set_classic),
					getString(R.string.ip116_set_bleep), getString(R.string.ip116_set_flow), getString(R.string.ip116_set_warning),
					getString(R.string.ip116_set_woof) };

			// Device and cmsg messages are dropped silently unless a non-empty password is cached.
			String user = mApp.getCache().getPassword();
			if (user == null || user.length() == 0) {
				return;
			}

			// When both cmsg and deviceID are present, cmsg wins and the method returns before any
			// device handling.
			if (bStr.contains("gcm.notification.cmsg")) {
				String message = bundle.getString("gcm.notification.cmsg");

				NotificationManager notificationManager1 = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent notificationIntent = new Intent();
				notificationIntent.setClassName(getPackageName(), "com.selnevik.activity.LoginActivity");
				// A request code apart from the 100 used by showNotification keeps the two
				// PendingIntents separate, so the device alert keeps its extras.
				PendingIntent pendingIntent1 = PendingIntent.getActivity(this, R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				Notification notification = null;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// Channel "id" is also the default-sound channel used by showNotification.
					NotificationChannel mChannel= new NotificationChannel("id", "name",NotificationManager.IMPORTANCE_HIGH);
					notificationManager1.createNotificationChannel(mChannel);
					Notification.Builder builder = new Notification.Builder(this,mChannel.getId());
					builder.setContentIntent(pendingIntent1);
					builder.setSmallIcon(R.drawable.icon);
					builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon));
					builder.setWhen(System.currentTimeMillis());
					builder.setAutoCancel(true);
					builder.setOngoing(true);
					builder.setContentTitle(message);
					notification = builder.build();
				}else {
					Notification.Builder builder = new Notification.Builder(this);
					builder.setContentIntent(pendingIntent1);
					builder.setSmallIcon(R.drawable.icon);
					builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon));
					builder.setWhen(System.currentTimeMillis());
					builder.setAutoCancel(true);
					builder.setOngoing(true);
					builder.setContentTitle(message);
					notification = builder.build();
				}
				notification.defaults |= Notification.DEFAULT_SOUND;

				// Posted under the app_name id, so a new cmsg replaces the previous one, while
				// device alerts (app_name_w020) stay alongside it.
				notificationManager1.notify(R.string.app_name, notification);

				return;
			}

			String deviceID = "";
			String itemName = null;
			String itemEvent = null;
			String timeZone = "";
			String timeStamp = null;
			String dstStatus = "";
			String deviceAlias = "";
			int alarmType;

			if (bStr.contains("gcm.notification.deviceID"))
				deviceID = bundle.getString("gcm.notification.deviceID");

			// A deviceID that fails isP70Device ends handling; a null deviceID is allowed through.
			if (deviceID != null && !SystemUtility.isP70Device(deviceID)) {
				return;
			}

			if (bStr.contains("gcm.notification.itemEvent"))
				itemEvent = bundle.getString("gcm.notification.itemEvent");

			if (bStr.contains("gcm.notification.itemName"))
				itemName = bundle.getString("gcm.notification.itemName");

			if (bStr.contains("gcm.notification.alarmType"))
				alarmType = bundle.getInt("gcm.notification.alarmType");

			if (bStr.contains("gcm.notification.timeStamp"))
				timeStamp = bundle.getString("gcm.notification.timeStamp");

			if (bStr.contains("gcm.notification.dst"))
				dstStatus = bundle.getString("gcm.notification.dst");

			if (bStr.contains("gcm.notification.timeZone"))
				timeZone = bundle.getString("gcm.notification.timeZone");

			if (bStr.contains("gcm.notification.deviceAlias"))
				deviceAlias = bundle.getString("gcm.notification.deviceAlias");

			String mRBTToneName = null;
			if (bStr.contains("gcm.notification.tone")) {
				mRBTToneName = bundle.getString("gcm.notification.tone");
			}

			String mRBTToneFlag = mApp.getCache().getPusMsgAW1Ringtone(deviceID);
			// Without a timestamp no alert is shown, even if every other field is present.
			if (timeStamp == null)
				return;

			// display form of the time zone; the raw value is used for formatting
			String timeZoneText = SystemUtility.timeZoneStr(timeZone);

			// Example: "+8" becomes "GMT+8", a custom id TimeZone can parse; an empty value
			// becomes plain "GMT".
			if (!timeZone.contains("GMT")) {
				timeZone = "GMT" + timeZone;
			}

			// The timestamp is in seconds; it is multiplied by 1000 when the Date is built.
			long lCreateTime = (long) Long.valueOf(timeStamp);
			DateFormat df = new SimpleDateFormat("HH:mm:ss ");
			df.setTimeZone(TimeZone.getTimeZone(timeZone));
			// Daylight saving is applied by shifting the instant itself: timeStamp "1000" with dst
			// "1" gives 4600 seconds, then Date(4600000 ms).
			if (dstStatus != null && dstStatus.equals("1")) {
				lCreateTime = (long) Long.valueOf(timeStamp).longValue() + 3600;
			}
			Date date = new Date(lCreateTime * 1000);
			String fstr_timestamp = df.format(date);

			// The pattern ends in a space, so the text reads like "14:05:09  <zone> DST", with two
			// spaces before the zone text.
			fstr_timestamp += " " + timeZoneText;

			// DST
			if (dstStatus != null && dstStatus.equals("1")) {
				fstr_timestamp += " " + "DST";
			}

			String uid = deviceID;

			// A null or empty alias falls back to a fixed camera name.
			if (deviceAlias == null || deviceAlias.equals("")) {
				deviceAlias = "HD WiFi Camera";
			}

			boolean bShow = false;
			String contentText = "";

			// Only events A0 and A1 get body text; other events still notify, with empty content
			// text.
			if (itemEvent != null && (itemEvent.equals("A0") || itemEvent.equals("A1"))) {
				bShow = true;
				contentText = "Activity detected by [" + deviceAlias + "] at";
			}

			showNotification(this, fstr_timestamp, contentText, uid, bShow, mRBTToneFlag);
		} else {
			Log.i("", "Completed work @ " + SystemClock.elapsedRealtime());
			Log.i("", "Received: " + bStr);

			System.out.println("Received: " + bStr);

			// Messages without the "message" extra produce nothing but log output; the value is
			// cast straight to String.
			if (bundle.get(Config.MESSAGE_KEY) != null) {
				System.out.println("  String  " + bundle.get(Config.MESSAGE_KEY));
				String messagedetail = " " + UniChangeUTF((String) bundle.get(Config.MESSAGE_KEY));
				w020sendNotification(messagedetail);
				System.out.println("message ---> " + UniChangeUTF((String) bundle.get(Config.MESSAGE_KEY)));
			}
		}
	}

	/**
	 * Maps a stored tone name to its index in prompt_values, returning 0 (the default entry) for
	 * empty input or no match. Example: the name at prompt_values[3] returns 3, which
	 * showNotification turns into ringTones[2].
	 */
	private int getVoiceIndex(String voice) {
		if (TextUtils.isEmpty(voice)) {
			return 0;
		}
		for (int i = 0, j = prompt_values.length; i < j; i++) {
			if (TextUtils.equals(prompt_values[i], voice)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * aText is the formatted event time and becomes the title; booleanText is the body text.
	 */
	protected void showNotification(Context aContext, String aText, String booleanText, String uid, boolean bShow, String ringtoneFlag) {
		NotificationManager notificationManager1 = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent();
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.setClassName(getPackageName(), "com.selnevik.activity.LoginActivity");
		notificationIntent.putExtra("notificationDeviceID", uid);
		// Request code 100 with FLAG_UPDATE_CURRENT: each new alert overwrites the extras of the
		// one pending intent, so tapping opens the login screen with the latest device id.
		PendingIntent pendingIntent1 = PendingIntent.getActivity(aContext, 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// ringtone chosen for the device, otherwise the default sound
			String uriPrefix = "android.resource://" + getPackageName() + "/";;
			// The five sounds line up with prompt_values indices 1 to 5; index 0 is the default
			// and has no entry, hence the range check and the minus-one offset below.
			Integer[] ringTones = new Integer[] { R.raw.classic, R.raw.bleep, R.raw.flow, R.raw.warningalarm, R.raw.woof };
			int ringToneFlag = getVoiceIndex(ringtoneFlag);
			// A channel plays the sound it was made with, so each ringtone has a channel of its own.
			NotificationChannel mChannel= new NotificationChannel(ringToneFlag > 0 && ringToneFlag < 6
					? "id" + ringToneFlag : "id", "name",NotificationManager.IMPORTANCE_HIGH);
			// The sound is set on the channel before it is created, since the channel's stored
			// sound is what plays.
			if (ringToneFlag > 0 && ringToneFlag < 6) {
				mChannel.setSound(Uri.parse(uriPrefix + ringTones[ringToneFlag - 1]), Notification.AUDIO_ATTRIBUTES_DEFAULT);
			}
			notificationManager1.createNotificationChannel(mChannel);
			Notification.Builder builder = new Notification.Builder(this,mChannel.getId());
			builder.setContentIntent(pendingIntent1);
			builder.setSmallIcon(R.drawable.icon);
			builder.setLargeIcon(BitmapFactory.decodeResource(aContext.getResources(), R.drawable.icon));
			builder.setWhen(System.currentTimeMillis());
			builder.setAutoCancel(true);
			builder.setOngoing(true);
			builder.setContentTitle(aText);
			builder.setContentText(booleanText);
			if (ringToneFlag > 0 && ringToneFlag < 6) {
				builder.setSound(Uri.parse(uriPrefix + ringTones[ringToneFlag - 1]));
				notification = builder.build();

			} else {
				// The default case adds DEFAULT_SOUND after build so the system's standard
				// notification sound plays.
				notification = builder.build();
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}else {
			Notification.Builder builder = new Notification.Builder(this);
			builder.setContentIntent(pendingIntent1);
			builder.setSmallIcon(R.drawable.icon);
			builder.setLargeIcon(BitmapFactory.decodeResource(aContext.getResources(), R.drawable.icon));
			builder.setWhen(System.currentTimeMillis());
			builder.setAutoCancel(true);
			builder.setOngoing(true);
			builder.setContentTitle(aText);
			builder.setContentText(booleanText);
			// ringtone chosen for the device, otherwise the default sound
			String uriPrefix = "android.resource://" + getPackageName() + "/";;
			Integer[] ringTones = new Integer[] { R.raw.classic, R.raw.bleep, R.raw.flow, R.raw.warningalarm, R.raw.woof };
			// Same tone lookup as the Android O branch, here applied only through the builder.
			int ringToneFlag = getVoiceIndex(ringtoneFlag);
			if (ringToneFlag > 0 && ringToneFlag < 6) {
				builder.setSound(Uri.parse(uriPrefix + ringTones[ringToneFlag - 1]));
				notification = builder.build();

			} else {
				notification = builder.build();
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
		}
		// Same id for every device alert, so a newer alert replaces the one already shown.
		notificationManager1.notify(R.string.app_name_w020, notification);
	}

	@SuppressLint("LongLogTag")
	public String UniChangeUTF(String a) {
		StringBuffer uni = new StringBuffer();
		String[] getutf = new String[a.length() / 4];
		for (int i = 0; i < a.length(); i += 4) {
			getutf[i / 4] = a.substring(i, i + 4);
		}
		for (int i = 0; i < getutf.length; i++) {
			int num = Integer.parseInt(getutf[i], 16);
			uni.append((char) num);
		}
		return uni.toString();
	}

	@SuppressLint("LongLogTag")
	private void w020sendNotification(String msg) {
		// Current zone text, shown after the receipt time.
		String ziStr = SystemUtility.getCurrentTimeZone();
		NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 without FLAG_UPDATE_CURRENT; the intent opens MainActivity and carries no
		// extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_IMMUTABLE);
		Notification notification = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel mChannel;
			// A separate "alarm_id" channel, apart from the channels used for device alerts and
			// cmsg messages.
			mChannel = new NotificationChannel("alarm_id", "alarm_name",NotificationManager.IMPORTANCE_HIGH);
			mNotificationManager.createNotificationChannel(mChannel);
			Notification.Builder builder = new Notification.Builder(this,"alarm_id");
			builder.setContentIntent(contentIntent);
			builder.setSmallIcon(R.drawable.icon);
			builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon));
			builder.setWhen(System.currentTimeMillis());
			builder.setAutoCancel(true);
			builder.setContentTitle(msg);
			// Body shows when the message arrived on the phone, not a time from the message
			// itself.
			builder.setContentText(sDateFormat.format(new Date()) + " " + ziStr);
			notification = builder.build();
		}else {
			Notification.Builder builder = new Notification.Builder(this);
			builder.setContentIntent(contentIntent);
			builder.setSmallIcon(R.drawable.icon);
			builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon));
			builder.setWhen(System.currentTimeMillis());
			builder.setAutoCancel(true);
			builder.setContentTitle(msg);
			builder.setContentText(sDateFormat.format(new Date()) + " " + ziStr);
			notification = builder.build();
		}
		notification.defaults |= Notification.DEFAULT_SOUND;
		// Shares the app_name_w020 id with showNotification, so it replaces any device alert on
		// screen.
		mNotificationManager.notify(R.string.app_name_w020, notification);
	}

}
