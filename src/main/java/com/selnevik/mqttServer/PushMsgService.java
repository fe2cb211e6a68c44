/*
 * Runs as a foreground Android service that links the app's event bus to native MQTT clients and
 * to system notifications. Login events open a device MQTT connection through NativeAgent, and
 * send events publish to a device topic. Incoming MQTT or LAN messages are routed by topic:
 * user-topic messages drive login alerts and device-list refreshes, type 101 device messages go to
 * alarmAnalyzeMsg, and the rest update an account's online state. The static connect methods read
 * statics that are filled in onCreate, so the service must be created before they are called.
 * onDestroy undoes the event-bus and receiver registrations that onCreate makes.
 */
package com.selnevik.mqttServer;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import org.apache.http.conn.ssl.SSLSocketFactory;
import com.selnevik.AppManager;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.LoginMessage;
import com.selnevik.event.OnLANMsg;
import com.selnevik.event.OnMessageCallbackDIB;
import com.selnevik.event.OnNotificationPushMsgEvent;
import com.selnevik.event.OnUserMsgEvent;
import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.event.SendMessage;
import com.selnevik.event.UpdateTimeEvent;
import com.selnevik.event.ViewUpdatePageEvent;
import com.selnevik.p70.R;
import com.selnevik.utils.BroadcastMonitor;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgService extends Service{
	private static final Log LOG = Log.getLog();

	/**
	 * Device topics append the UID to this prefix, so for UID U the subscription is
	 * 00s/01/x/300/U/set/# and a P70 publish goes to 00s/01/x/300/U/post/111.
	 */
	public static String TOPIC = "00s/01/x/300/";
	/**
	 * OnMessageCallback treats any topic containing this prefix as a user message rather than a
	 * device message.
	 */
	public static String USER_TOPIC = "/t0/s2c/";

	/**
	 * Each static dialog helper keeps its latest dialog in one of these slots and dismisses it
	 * before showing another.
	 */
	private static Dialog pushMsgBuild;
	private static Dialog build;
	private static Dialog k1Build;

	/**
	 * Dialogs keyed by the mac argument of showBuild, reused only while the caller's context stays
	 * the same.
	 */
	public static HashMap<String,Dialog> DialogHashMap = new HashMap<String, Dialog>();
	/**
	 * Maps each OK button to its dialog, so the button's click listener can find and dismiss that
	 * dialog.
	 */
	public static HashMap<Button,Dialog> ButtonHashMap = new HashMap<Button,Dialog>();


	/**
	 * Static so the static connect methods can reach them; both are assigned in onCreate and are
	 * null until then.
	 */
	private static NativeAgent mApp;
	private static AccountManager acMger;

	/**
	 * Connectivity receiver, registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastMonitor monitor = new BroadcastMonitor();

	private alarmAnalyzeMsg mAlarmAnalyzeMsg;
	private devicesAnalyzeMsg mDevicesAnalyzeMsg;
	@Override
	public IBinder onBind(Intent intent) {
		// A bound client reaches this service instance through the returned binder's
		// getServiceInstance.
		return new MyBinder();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return START_REDELIVER_INTENT; // 进行任务的重启,传递的intent数据继续有用
	}
	@Override
	public void onCreate() {

		super.onCreate();

		// The service runs in the foreground so it can keep its connections.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder foreground;
		// Android 8.0 and later require a channel, and IMPORTANCE_MIN keeps the mandatory
		// foreground notification as quiet as possible.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_MIN));
			foreground = new Notification.Builder(this, "push");
		} else {
			foreground = new Notification.Builder(this);
		}
		startForeground(1, foreground.setSmallIcon(R.drawable.p70_icon).build());

		// Lets the onEvent and onEventMainThread methods below receive bus events until onDestroy
		// unregisters them.
		EventBusFactory.getInstance().register(this);

		mApp = NativeAgent.getInstance();
		acMger = NativeAgent.AccountManager;
	 	// ACTION_TIME_TICK arrives once a minute and is only delivered to receivers registered at
	 	// runtime.
	 	IntentFilter filter = new IntentFilter();
    	filter.addAction(Intent.ACTION_TIME_TICK);  
        registerReceiver(receiver, filter); 
		registerReceiver(monitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// alarmAnalyzeMsg reads its ringtone names from this service's string resources when it is
		// built.
		mAlarmAnalyzeMsg = new alarmAnalyzeMsg(this);
		mDevicesAnalyzeMsg = new devicesAnalyzeMsg(this, acMger);
	}
	/**
	 * A login event without a device UID is ignored; otherwise the client subscribes to every
	 * subtopic under the device's set branch.
	 */
	public void onEventMainThread(LoginMessage event){
		String mUID = event.getDeviceId();
		String ServerIP = event.getIP();


		if(mUID == null)
			return;
		String TOPIC2 = PushMsgService.TOPIC + mUID ;
		String sub_topic_set = TOPIC2 +"/set/#";
		onConnectMqttDIB(mUID,sub_topic_set, ServerIP);
	}
	/**
	 * Returns without connecting when the server address or topic is null; the port is the
	 * MQTT_PORT setting (8883, MQTT over TLS).
	 */
	public static void onConnectMqttDIB(String mUID, String sub_topic_set, String ServerIP) {
		if(mUID == null || sub_topic_set == null || ServerIP == null){
			return;
		}
		// Random value from 0 to 99,999,999, drawn anew on each connect and passed as the
		// connection's UUID argument.
		int nRandom = (int) (Math.random()*100000000);
		String amToken = SystemUtility.AMToken;
		String myUUID = String.valueOf(nRandom);
		// Client ID is the UID with an and_ prefix, e.g. UID ABC123 gives and_ABC123.
		String MyClientID = "and" + "_" + mUID;
		mApp.getInstance().NativeAddMqttClientDIB(mUID, ServerIP,SystemUtility.MQTT_PORT, MyClientID, amToken,myUUID,sub_topic_set);
	}

	/**
	 * Publishes the event body for a device to its post/111 topic.
	 */
	public void onEventMainThread(SendMessage event) {
		String message = event.getBody();
		String mUID = event.getDeviceId();
		
		String TOPIC2 = null;
		if (mUID == null) {
			return;
		}else{
			if(SystemUtility.isP70Device(mUID)){
				TOPIC2 = PushMsgService.TOPIC + mUID + "/post/111";
			}
		}

		mApp.getInstance().NativePublishMessage(mUID,TOPIC2,message);
	}
	/**
	 * MQTT and LAN deliveries both go to OnMessageCallback, so they are dispatched the same way.
	 */
	public void onEvent(OnMessageCallbackDIB object) throws JSONException {
		String topic = object.getTopic();
		String msg = object.getMsg();
		OnMessageCallback(topic,msg);
	}
	public void onEvent(OnLANMsg object) throws JSONException {
		String topic = object.getTopic();
		String msg = object.getMsg();
		OnMessageCallback(topic,msg);
	}
	/**
	 * The cached username serves as both UID and client ID and the cached password as the token.
	 * The subscription is USER_TOPIC plus the username, e.g. /t0/s2c/user1.
	 */
	public static void onConnectUserMqtt() {
		int nRandom = (int) (Math.random()*100000000);
		String password = mApp.getCache().getPassword();
		String user_uuid = String.valueOf(nRandom);
		String user_uid = mApp.getCache().getUsername();
		String sub_topic_us = PushMsgService.USER_TOPIC + user_uid;
		String strServer = SystemUtility.MQTT_HOST;
		mApp.getInstance().NativeAddMqttClientDIB(user_uid,strServer, SystemUtility.MQTT_PORT,user_uid,password, user_uuid,sub_topic_us);

	}

 	/**
 	 * Turns each minute tick into an UpdateTimeEvent on the bus and ignores other actions.
 	 */
 	private final BroadcastReceiver receiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if (action.equals(Intent.ACTION_TIME_TICK)){  

					EventBusFactory.postEvent(new UpdateTimeEvent());
				}
			}
	    }; 
	/**
	 * User-topic messages are parsed first and then continue to the account lookup.
	 * Slash-separated topics give the UID and message type from getTopicUID positions 4 and 6. A
	 * topic without a slash is itself the UID. Processing stops if no account exists for that UID.
	 */
	private void OnMessageCallback(String topic,String jsonMsg) throws JSONException {
		String mUID = "";
		String type = "";
		if (topic.contains(PushMsgService.USER_TOPIC)) {
			parseResponseUserMsg(jsonMsg);
		}else if(topic.contains("/")){
			mUID = SystemUtility.getTopicUID(topic, 4);
			type = SystemUtility.getTopicUID(topic, 6);
		}else{
			mUID = topic;
		}
  		Account account = acMger.getAccount(mUID);
  		if(account == null){
  			return;
  		}

  		// Type 101 messages are alarms and are dropped while no password is cached.
  		if(type.equals("101")){
  			String password = mApp.getCache().getPassword();
  			if(password == null || password.length() == 0){
  				return;
  			}
  			mAlarmAnalyzeMsg.AnalyzeMsg(account,mUID, jsonMsg);
	 	 }else{
	 		parseResponseMsg(account, mUID, jsonMsg);
  		 }
	}
	/**
	 * param holds a JSON object encoded as a string, so it is parsed a second time; only udid is
	 * kept from it.
	 */
	private void parseResponseUserMsg(String acResponse) throws JSONException {
		JSONObject json = new JSONObject(acResponse);
		String param = json.getString("param");
		JSONObject parmJson = new JSONObject(param);

		Iterator<?> iter = parmJson.keys();
		String uuid = null;
		while (iter.hasNext()) {
			String key = iter.next().toString();
			if(key.equals("udid")){
			 	uuid = parmJson.getString(key);
				
			}else if(key.equals("userEmail")){
				String email = parmJson.getString(key);
			}else if(key.equals("deviceID")){
				String deviceId = parmJson.getString(key);
				
			}
		}

		// A missing msg key throws JSONException, which propagates to the bus handler.
		String msg = json.getString("msg");

		if(msg.equals("acc_login")){

  			if(uuid != null){
				// another phone logged in to this account
				if(!uuid.equals(SystemUtility.getMyUUID())) {

					if (SystemUtility.isAppOnForeground(this)) {

						EventBusFactory.postEvent(new OnUserMsgEvent(msg));
					} else {
						showNotification(getString(R.string.selnevik_user_login));
					}
				}
			}
		}else if(msg.equals("logout_acc")){
			//帐号登出

		}else if(msg.equals("devad") || msg.equals("devmv")){

			// For a device added or moved, a GetDeviceList is posted with a delay of 200, and this
			// service's own GetDeviceList handler then fetches the list.
			String username = mApp.getCache().getUsername();
			String password = mApp.getCache().getPassword();
			EventBusFactory.getInstance().postDelayed(new GetDeviceList(this,username,password), 200);

		}
	}
	 /**
	  * Every response key is copied into the memory cache under the UID followed by the key, e.g.
	  * UID AB and key online give ABonline. Offline and online changes are applied to the stored
	  * account. A JSONException ends parsing but not the IP116 forwarding at the end.
	  */
	 public void parseResponseMsg(Account account,String mUID, String acResponse) {
		 
		 LOG.i("parseResponseMsg:" +acResponse);
		 
		try {
			// The body shape is chosen by a substring test on the raw text. message, checked
			// first, is an object whose response string holds the data; msg holds the data
			// directly.
			if(acResponse.contains("message") || acResponse.contains("msg")){
				JSONObject json = new JSONObject(acResponse);

				String ac_data = "";
				if(acResponse.contains("message")){
					JSONObject messageJson = json.getJSONObject("message");
					ac_data = messageJson.getString("response");
				}else if(acResponse.contains("msg")){
					ac_data = json.getString("msg");
				}

				JSONObject responseJson = new JSONObject(ac_data);
				Iterator<?> iter = responseJson.keys();
				while (iter.hasNext()) {
					String key = iter.next().toString();
					String value = responseJson.getString(key);

					mApp.getMemoryCache().set(mUID + key, value);

					// offline 1 marks the account offline, and any offline value still saves the
					// account and posts a page update.
					if(key.equals("offline")){
						if(value.equals("1")){
							account.setOnline(0);
						}
						acMger.setAccount(mUID, account);

						EventBusFactory.postEvent(new ViewUpdatePageEvent(account));

					}else if(key.equals("online")) {
						// online 1 also calls FindDevice for P70 devices. Values other than 0 and
						// 1 keep the flag but still save and post an update.
						if (value.equals("0")) {
							account.setOnline(0);

						} else if (value.equals("1")) {

							account.setOnline(1);

							if (SystemUtility.isP70Device(mUID)) {
								mApp.FindDevice(mUID);
							}
						}
						acMger.setAccount(mUID, account);

						EventBusFactory.postEvent(new ViewUpdatePageEvent(account));

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		 // Raw responses from the device cached as the IP116 device are forwarded unchanged,
		 // whether or not parsing succeeded.
		 String ip116DeviceId = mApp.getCache().getIP116DeviceId();

		if(ip116DeviceId != null && ip116DeviceId.equals(mUID)){
			EventBusFactory.postEvent(new ResponseMessageIP116Event(mUID,acResponse));
		}
	 }

	/**
	 * alarmAnalyzeMsg posts this when the app is in the background. The event time becomes the
	 * name argument and the event name becomes the title of a notification that opens
	 * IP116sMainActivity.
	 */
	public void onEventMainThread(OnNotificationPushMsgEvent event) {
		String SourceTime = event.getTime();
		String name = event.getName();
		String uid = event.getDeviceId();
		mAlarmAnalyzeMsg.showNotification(this, SourceTime, name, "com.selnevik.activity.IP116sMainActivity",uid);

	}

	public class MyBinder extends Binder {
		public PushMsgService getServiceInstance() {
			return PushMsgService.this;
		}
	}
	/**
	 * Fetches the user's device list over HTTPS with the app's SSL socket factory. The callbacks
	 * run asynchronously after this method returns.
	 */
	public void onEventMainThread(GetDeviceList event) {
		String admin_uid = mApp.getCache().getUsername();
		String strDeviceList = SystemUtility.getDevicelist2(admin_uid);

		SSLSocketFactory sslSocketFactory = SystemUtility.getMySSLSocketFactory();

		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(sslSocketFactory);
		client.get(strDeviceList, new AsyncHttpResponseHandler(){


			@Override
			public void onSuccess(int arg0, Header[] header, byte[] body) {
				if(body == null){
					return;
				}
				String resStr = new String(body);
				try {
					JSONObject responseJson;
					responseJson = new JSONObject(resStr );

					// A missing reqAMSvr or list key throws JSONException, which is logged and
					// ends the callback; a non-empty list goes to devicesAnalyzeMsg.
					String reqAMSvr = responseJson.getString("reqAMSvr");
					boolean DeviceList = reqAMSvr.equals("1");

					JSONObject jsonObject = new JSONObject(resStr);
					String strDevice = jsonObject.getString("list");
					if (strDevice == null || strDevice.length() == 0) {
						return;
					}

					mDevicesAnalyzeMsg.AnalyzeMsg(strDevice);
					LOG.i("AM DeviceList"+strDevice);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] header, byte[] body,
								  Throwable arg3) {

				if(body == null){
					return ;
				}
				String resStr = new String(body);
				LOG.i("AM DeviceList"+resStr);
				try {
					JSONObject jsonObject = new JSONObject(resStr);
					String status = jsonObject.getString("status");
					LOG.i("Push getDeviceList"+status);
					if (status == null ||status.length() == 0) {
						return;
					}
					// Status 467 in a failure body clears the stored accounts and posts
					// DeviceListEvent; other statuses are only logged.
					if (status.equals("467")) {
						LOG.i("Push getDeviceList"+status);
						acMger.clearAccountList();
						EventBusFactory.getInstance().post(new DeviceListEvent());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}
	/**
	 * Shows one alert dialog that a touch outside cannot close, dismissing any previous one first.
	 */
	public static void showAW1Build(String mac, String SourceTime,  String name, Context context) {

		if(k1Build != null){

			k1Build.dismiss();
		}
		k1Build = new Dialog(context, R.style.dialog);

		k1Build.show();
		Window window = k1Build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_pushmsg_dialog);
		k1Build.setCanceledOnTouchOutside(false);
		TextView tMacName = (TextView)k1Build.findViewById(R.id.pushmsg_name);
		TextView tMacTime= (TextView)k1Build.findViewById(R.id.pushmsg_time);

		tMacName.setText(name);
		tMacTime.setText(SourceTime);

		Button CANCEL = (Button)k1Build.findViewById(R.id.wifi_other_dialog_CANCEL_1);

		CANCEL.setText(R.string.selnevik_ok);
		CANCEL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				k1Build.dismiss();
			}
		});
	}
	public static void showBuild(String mac, String SourceTime,  String name, Context context) {

		if(pushMsgBuild != null){

			pushMsgBuild.dismiss();
		}
		pushMsgBuild = DialogHashMap.get(mac);
		// A dialog built with a theme wraps its context, so its base context is compared with the
		// caller's. A dialog created for another context is replaced in the map.
		if(pushMsgBuild == null || ((ContextWrapper) pushMsgBuild.getContext()).getBaseContext() != context){
			pushMsgBuild = new Dialog(context, R.style.dialog);
			DialogHashMap.put(mac, pushMsgBuild);
		}


		pushMsgBuild.show();
		Window window = pushMsgBuild.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_pushmsg_dialog);
		pushMsgBuild.setCanceledOnTouchOutside(true);
		TextView tMacName = (TextView)pushMsgBuild.findViewById(R.id.pushmsg_name);
		TextView tMacTime= (TextView)pushMsgBuild.findViewById(R.id.pushmsg_time);

		tMacName.setText(name);
		tMacTime.setText(SourceTime);

		final Button CANCEL = (Button)pushMsgBuild.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		// Mapped before the listener is set, so a click looks up and dismisses the dialog this
		// button was shown in.
		ButtonHashMap.put(CANCEL, pushMsgBuild);

		CANCEL.setText(R.string.selnevik_ok);
		CANCEL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Dialog Dialog = ButtonHashMap.get(CANCEL);
				if(Dialog != null){
					Dialog.dismiss();
				}

			}
		});
	}
	/**
	 * Login reminder in the push dialog layout, with the time view hidden and the login text
	 * shown; replaces any earlier reminder.
	 */
	public static void showUserBuild(Context context){

		if(build != null){

			build.dismiss();
		}
		build = new Dialog(context, R.style.dialog);

		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_pushmsg_dialog);
		build.setCanceledOnTouchOutside(false);

		Button CANCEL = (Button)build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		TextView loginName = (TextView)build.findViewById(R.id.user_login_name);
		TextView tPromp = (TextView)build.findViewById(R.id.pushmsg_name);
		TextView tMacTime= (TextView)build.findViewById(R.id.pushmsg_time);
		tPromp.setText(R.string.selnevik_reminder);
		tPromp.setVisibility(View.VISIBLE);
		tMacTime.setVisibility(View.GONE);
		loginName.setText(R.string.selnevik_user_login);
		loginName.setVisibility(View.VISIBLE);
		CANCEL.setText(R.string.selnevik_ok);
		CANCEL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				build.dismiss();
			}
		});
		

	}

	/**
	 * Taps open LoginActivity when no activity is current and IP116sMainActivity otherwise.
	 */
	protected void showNotification(String message)
	{
		String className = "com.selnevik.activity.LoginActivity";
		Activity mActivity = AppManager.getAppManager().currentActivity();
		if(mActivity != null) {
			className = "com.selnevik.activity.IP116sMainActivity";
		}

		NotificationManager nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		intent.setClassName(this.getPackageName(), className);
		PendingIntent pi = PendingIntent.getActivity(this, 100, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		//实例化通知栏构造器
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// The channel ID matches alarmAnalyzeMsg's default channel. A channel that already
			// exists keeps its original sound and importance when it is created again.
			NotificationChannel channel = new NotificationChannel("id", "name", NotificationManager.IMPORTANCE_HIGH);
			nm.createNotificationChannel(channel);
			builder = new Notification.Builder(this, "id");
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setContentIntent(pi);


		builder.setSmallIcon(R.drawable.p70_icon);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));

		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		builder.setOngoing(true);
		builder.setContentTitle(message);

		String szAreaId = SystemUtility.getCurrentTimeZone();

		// Content text is the current time as HH:mm:ss followed by the time zone label.
		builder.setContentText(sDateFormat.format(new Date())+" "+szAreaId);


		Notification notification = builder.build();
		notification.defaults |= Notification.DEFAULT_SOUND;
		// alarmAnalyzeMsg uses the same notification ID, so each notification from either class
		// replaces the previous one.
		nm.notify(R.string.app_name, notification);
	}
	/**
	 * Field initializers run during construction, so this is ready before showNotification can use
	 * it.
	 */
	private SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
	@Override
	public void onDestroy()
	{
		// Unregistering a receiver that was never registered throws, so these calls must stay
		// paired with the registrations in onCreate.
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
		unregisterReceiver(receiver);
		unregisterReceiver(monitor);
	}

}
