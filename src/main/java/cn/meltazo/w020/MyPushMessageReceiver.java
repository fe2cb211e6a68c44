/*
 * Handles push service callbacks: it saves the channel and user IDs on bind, turns pushed messages
 * into notifications and routes notification taps. A tap's target depends on two checks.
 * checkBrowser is true once MainActivity has set Constant.context, and isBackground reads the
 * importance of this app's process. With no Constant.context the tap goes through MainActivity's
 * startup; with it, the host page opens only when isBackground is true, and otherwise nothing is
 * started. Tag callbacks are accepted and ignored.
 */
package cn.meltazo.w020;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.meltazo.w020.unit.CGF;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.meltazo.ip6.utils.Constant;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {
	private NotificationManager nm;
	/** TAG to Log */
	public static final String TAG = "MyPushMessageReceiver";

	/**
	 * 绑定请求的结果通过onBind返回，并保存channel id和user id。
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		System.out.println("responseString------->" + responseString);
		// Only a successful bind sets the bound flag, but the IDs below are saved whatever the
		// error code.
		if (errorCode == 0) {
			Utils.setBind(context, true);
		}

		SharedPreferences sPreferences = context.getSharedPreferences(
				"pushdata", Context.MODE_PRIVATE);
		// Each ID is written to both the pushdata preferences and the CGF store, and only when it
		// differs from the CGF copy, so the two stay in step.
		if (!CGF.getSaveData("ChannelId").equals(channelId)) {
			sPreferences.edit().putString("channel_id", channelId).commit();
			CGF.setSaveData("ChannelId", channelId);
		}
		if (!CGF.getSaveData("UserId").equals(userId)) {
			sPreferences.edit().putString("user_id", userId).commit();
			CGF.setSaveData("UserId", userId);
		}

		System.out.println("channel_id---->" + channelId);
		System.out.println("user_id---->" + userId);
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String name = null;
		// name stays null when the message is empty, is not valid JSON or has no description; the
		// notification is still shown, with null text.
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject jsonObject = new JSONObject(message);
				if (!jsonObject.isNull("description")) {
					name = jsonObject.getString("description");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		System.out.println(customContentString + " ---- " + name);

		// 通知
		sendNotification(context, name);

		CGF.AcquireWakeLock(context);

	}

	private void sendNotification(Context context, String Description) {

		nm = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Android 8.0 (API 26) and later need a channel for each notification, so one is created
		// first; creating it again with the same ID does not add a second.
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			// 创建通知渠道
			NotificationChannel channel = new NotificationChannel("alarm_id",
					"alarm_name", NotificationManager.IMPORTANCE_HIGH);
			nm.createNotificationChannel(channel);
			builder = new Notification.Builder(context,"alarm_id");
		}else {
			builder = new Notification.Builder(context);
		}
		
		builder.setSmallIcon(R.drawable.w020_icon)
				.setContentTitle(
						context.getResources().getString(R.string.app_name_w020))
				.setStyle(new Notification.BigTextStyle().bigText(Description))
				.setContentText(Description).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND);
		/* 意图 */
		Intent intent = null;
		PendingIntent pendingIntent = null;
		// Without Constant.context the tap opens MainActivity. With it, the host page opens only
		// if isBackground is true; otherwise pendingIntent stays null and tapping starts nothing.
		if (!checkBrowser()) {
			intent = new Intent(context, MainActivity.class);
			// FLAG_IMMUTABLE is required on Android 12 and later; FLAG_CANCEL_CURRENT replaces any
			// earlier pending intent with request code 0.
			pendingIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		} else {
			if (isBackground(Constant.context)) {
				intent = new Intent(context, HostPageActivity.class);
				pendingIntent = PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}

		}

		builder.setContentIntent(pendingIntent);
		// The fixed ID 1 makes each new notification replace the previous one.
		nm.notify(1, builder.build());
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		// Same routing as sendNotification; starting an activity from the application context
		// needs FLAG_ACTIVITY_NEW_TASK.
		if (!checkBrowser()) {
			Intent intent = new Intent();
			intent.setClass(context.getApplicationContext(), MainActivity.class);// 要启动的页面
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(intent);
		} else {
			System.out.println("isBackground(Constant.context)"
					+ isBackground(Constant.context));
			if (isBackground(Constant.context)) {
				Intent intent = new Intent();
				intent.setClass(context.getApplicationContext(),
						HostPageActivity.class);// 要启动的页面
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
			}

		}

	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		CGF.AcquireWakeLock(context);

		System.out.println("arg1 -- " + title);
		System.out.println("arg2 -- " + description);
		System.out.println("arg3 -- " + customContentString);

	}

	/**
	 * setTags() 的回调函数。
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	/**
	 * delTags() 的回调函数。
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	/**
	 * listTags() 的回调函数。
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示解绑定成功
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);

		if (errorCode == 0) {
			// 解绑定成功
			Utils.setBind(context, false);
		}
	}

	public boolean checkBrowser() {
		// True once MainActivity's onCreate has set Constant.context in this process.
		if (Constant.context == null) {
			return false;
		}
		return true;
	}

	/**
	 * 判断App是否在前台还是后台
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// Only this package's process is checked; if it is not in the list, the result is false.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			System.out.println("isBackground(Constant.appProcess)"
					+ appProcess.processName);
			if (appProcess.processName.equals(context.getPackageName())) {
				System.out.println("isBackground(Constant.importance)"
						+ appProcess.importance);
				// Returns true when the importance is BACKGROUND, SERVICE or FOREGROUND, and false
				// for any other value, such as VISIBLE.
				if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
						&& appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
						&& appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					Log.i("前台", appProcess.processName);
					return false;
				} else {
					Log.i("后台", appProcess.processName);
					return true;
				}
			}
		}
		return false;
	}

}
