/*
 * Turns P70 alarm messages into alert text and builds the matching system notifications.
 * AnalyzeMsg parses the nested response JSON, converts the device timestamp to a clock time in the
 * device's zone, and picks a display name. It then posts an in-app alarm event, or in the
 * background an OnNotificationPushMsgEvent. PushMsgService answers that event by calling
 * showNotification here, which maps the device's ringtone setting to a bundled sound and uses one
 * channel per sound.
 */
package com.selnevik.mqttServer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.event.OnNotificationPushMsgEvent;
import com.selnevik.p70.R;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.EventBusFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class alarmAnalyzeMsg {

	/**
	 * Ringtone display names in order; index 0 is the default, and indices 1 to 5 match sound
	 * shifted by one.
	 */
	private String[] prompt_values;
	private PushMsgService ctx;
	/**
	 * Shared by every alarm; its zone is reset to each message's zone before formatting.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",Locale.US);

	public alarmAnalyzeMsg(PushMsgService ctx) {
		this.ctx = ctx;
		prompt_values = new String[] {
				ctx.getString(R.string.ip116_set_Default),//通知默认
				ctx.getString(R.string.ip116_set_classic),
				ctx.getString(R.string.ip116_set_bleep),
				ctx.getString(R.string.ip116_set_flow),
				ctx.getString(R.string.ip116_set_warning),
				ctx.getString(R.string.ip116_set_woof)};
	}

	/**
	 * Five bundled sounds, where ringtone index i plays sound[i - 1].
	 */
	private static Integer[] sound = { R.raw.classic, R.raw.bleep,
			R.raw.flow, R.raw.warningalarm, R.raw.woof };
	/**
	 * Only P70 messages whose raw text contains itemEvent produce an alert, and parse errors drop
	 * the message after logging.
	 */
	public void AnalyzeMsg(Account account, String mUID, String acResponse) {

		try {
			if(SystemUtility.isP70Device(mUID)) {
				JSONObject json = new JSONObject(acResponse);
				JSONObject messageJson = json.getJSONObject("message");
				String ac_data = messageJson.getString("response");
				JSONObject responseJson = new JSONObject(ac_data);
				Iterator<?> iter = responseJson.keys();
				long timeStamp = 0;
				String GMTTime = "";
				String dst = null;
				String itemName = null;
				String alarm_msg = null;
				String deviceId = null;

				if(acResponse.contains("itemEvent")) {
					while (iter.hasNext()) {
						String key = iter.next().toString();
						String value = responseJson.getString(key);
						if (key.equals("deviceID")) {
							deviceId = value;

						} else if (key.equals("itemDef")) {
							JSONObject itemDefJson = new JSONObject(value);
							String itemNameCode = itemDefJson.getString("itemNameCode");
							if (itemNameCode.equals("IP116")) {
								itemName = "HD WIFI Camera";
							}

						} else if (key.equals("itemName")) {

						} else if (key.equals("itemID")) {

						} else if (key.equals("alarmType")) {

						} else if (key.equals("itemEvent")) {
							if (value.equals("A0")) {


							} else {
								if (value.equals("A1")) {


								} else {
								}
							}
						} else if (key.equals("timeStamp")) {
							timeStamp = responseJson.getLong(key);

						} else if (key.equals("timeZone")) {
							GMTTime = SystemUtility.timeZoneStr(value);

						} else if (key.equals("dst")) {
							dst = value;

						}
					}
					// timeStamp stays 0 when the key is missing, so values under 100000 end
					// processing without an alert.
					if(timeStamp < 100000){
						return;
					}
					// TimeZone maps an ID it does not recognise to GMT.
					TimeZone timeZone = TimeZone.getTimeZone(GMTTime);
					sdf.setTimeZone(timeZone);

					long ltime = 0;

					// dst 1 adds an hour of seconds, e.g. 1000000 becomes 1003600, and the result
					// is scaled to milliseconds for Date.
					if (dst != null && dst.equals("1")) {
						ltime = timeStamp + 3600;
					} else {

						ltime = timeStamp;
					}

					Date date = new Date(ltime * 1000);

					String time = sdf.format(date);
					time += " " + GMTTime;

					// Yields text like 14:05:09 followed by the zone string, with DST appended
					// when dst is 1.
					String timeDst = time;
					if(dst != null && dst.equals("1")){
						timeDst += " DST";

					}

					String  name  = account.getNickName();
					int Auth = account.getAuth();

					// Accounts with Auth 2 get an alert only while DateUtils.myChecAuthDate
					// accepts the account.
					if(Auth == 2){
						if(!DateUtils.myChecAuthDate(account)){
							return;
						}
					}
					// A non-empty nickname overrides the item-definition name, and HD WIFI Camera
					// is the fallback.
					if(name != null && !name.isEmpty()){
						itemName = name;
					}

					if(itemName == null){
						itemName = "HD WIFI Camera";
					}

					alarm_msg = "Activity detected by ["+itemName+"] at";

					if (timeDst != null && alarm_msg != null) {
						// In the foreground an in-app OnAlarmPushMsgEvent is posted; otherwise the
						// system-notification path runs.
						if (SystemUtility.isAppOnForeground(ctx)) {

							EventBusFactory.postEvent(new OnAlarmPushMsgEvent(deviceId, timeDst, alarm_msg));

						} else {
							EventBusFactory.postEvent(new OnNotificationPushMsgEvent(deviceId, timeDst, alarm_msg));

						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the position of name in prompt_values, or 0 for an empty or unknown name, which
	 * selects the default sound. For example, the bleep name gives 2 and plays sound[1].
	 */
	private int getVoiceIndex(String name) {

		if (TextUtils.isEmpty(name))
			return 0;
		for (int i = 0, len = prompt_values.length; i < len; i++) {
			if (TextUtils.equals(prompt_values[i], name))
				return i;
		}
		return 0;
	}

	@SuppressLint("NewApi")
	protected void showNotification(Context context,String name,String title,String className,String uid)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(ctx.getPackageName(), className);
		// With request code 100 and FLAG_UPDATE_CURRENT, a later alarm for the same activity
		// replaces this extra in a still-pending intent.
		intent.putExtra("notificationDeviceID", uid);

		PendingIntent pi = PendingIntent.getActivity(context, 100, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String uri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + ctx.getPackageName() + "/";

		int voiceIndex = 0;
		voiceIndex = getVoiceIndex(NativeAgent.getInstance().getCache().getPusMsgAW1Ringtone(uid));
		//实例化通知栏构造器
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// A channel plays the sound it was made with, so each ringtone has a channel of its own.
			NotificationChannel channel = new NotificationChannel(voiceIndex > 0 && voiceIndex < 6
					? "id" + voiceIndex : "id", "name", NotificationManager.IMPORTANCE_HIGH);
			if (voiceIndex > 0 && voiceIndex < 6) {
				channel.setSound(Uri.parse(uri + sound[voiceIndex - 1]), Notification.AUDIO_ATTRIBUTES_DEFAULT);
			}
			nm.createNotificationChannel(channel);
			builder = new Notification.Builder(context, channel.getId());
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setContentIntent(pi);

		builder.setSmallIcon(R.drawable.icon);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));

		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		builder.setOngoing(true);
		builder.setContentTitle(title);
		builder.setContentText(name);

		String szAreaId = SystemUtility.getCurrentTimeZone();

		builder.setContentText(sDateFormat.format(new Date())+" "+szAreaId);
		Notification notification;
		// Before Android 8.0 the sound is set on the builder, and without a chosen ringtone the
		// system default sound is added.
		if(voiceIndex > 0 && voiceIndex < 6){
			builder.setSound(Uri.parse(uri+sound[voiceIndex - 1]));
			notification = builder.build();
		}else{
			notification = builder.build();
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		// Same notification ID as PushMsgService, so this replaces any notification either class
		// showed before.
		nm.notify(R.string.app_name, notification);
	}
	private SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
}
