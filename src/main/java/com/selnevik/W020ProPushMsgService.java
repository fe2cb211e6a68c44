/*
 * Runs as a foreground Android service that keeps MQTT channels to alarm hosts and turns their
 * messages into app events and notifications. A LoginMessage from the event bus gives a host id,
 * model and address; these become a subscription topic, and the native agent opens a client with
 * it. When that connection reports back, the service queries the configured host's parameters.
 * Incoming messages arrive as OnMessageCallbackDIB events and are routed by topic to the alarm
 * parser or the general response parser, which update the shared AccountManager, the native caches
 * and UI events. Static helpers publish commands, register the account list for push over HTTP,
 * and search the LAN for cameras; mApp and acMger are set in onCreate, so helpers that read them
 * need the service created first.
 */
package com.selnevik;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import cn.meltazo.w020.MainActivity;
import cn.meltazo.w020.R;

import com.meltazo.ip6.Meltazo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.event.AlarmEvent;
import com.selnevik.event.DeviceDeletedEvent;
import com.selnevik.event.DeviceEvent;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.LoginMessage;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.event.OnConnectCallbackDIB;
import com.selnevik.event.OnLANMsg;
import com.selnevik.event.OnMessageCallbackDIB;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.event.SendMessage;
import com.selnevik.event.UpdateTimeEvent;
import com.selnevik.event.ViewUpdatePageEvent;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.StartLogin;
import com.selnevik.w020pro.AnalyzeUtil.W020ProAnalyzeUtilly;
import com.selnevik.w020pro.core.W020ProCore;
import com.selnevik.w020pro.Util.W020ProUtility;
import com.selnevik.w020pro.object.W020ProAlarmMessageSeri;
import com.selnevik.w020pro.object.W020ProHostMessageSeri;
import com.selnevik.w020pro.object.W020ProInSirenSeri;
import com.selnevik.w020pro.object.W020ProSysParaSeri;
import com.selnevik.w020pro.object.W020ProTimerSeri;
import com.selnevik.w020pro.object.W020ProWSirenSeri;

import glnk.client.GlnkClient;
import glnk.client.LanSearcher;
import glnk.client.OnLanSearchListener;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class W020ProPushMsgService extends Service {
	private static final Log LOG = Log.getLog();
	/**
	 * Topic prefix for hosts whose login mode is "020"; W020_TOPIC_NEW is used instead whenever
	 * the gid contains "w124" or starts with "0101", and that check runs second, so it overrides
	 * the model.
	 */
	public static String W020_TOPIC = "00s/01/W/020/";
	public static String W020_TOPIC_NEW = "00s/01/x/300/";
	/**
	 * Accounts found by the latest LAN search; cleared when a search starts, and the list object
	 * itself is handed to mApp.LANAccountList when the search finishes.
	 */
	private static ArrayList<Account> mSearchAccountList = new ArrayList<Account>();
	private static LanSearcher lanSearcher;
	/**
	 * Set to true when an alarm is shown as a notification and cached while the app is in the
	 * background; nothing in this class sets it back to false.
	 */
	public static boolean newAlarm =false;
	private static NativeAgent mApp;
	private static AccountManager acMger;
	/**
	 * Shared formatter for alarm times; parseW020AlarmResponseMsg may replace it according to the
	 * app's date-format setting, and a replacement stays in use for later alarms until another
	 * setting value swaps it again.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss", Locale.US);

	/**
	 * Receives the host message previously cached under W020ProUtility.getuid() +
	 * "HostMessageSeri", so a new reply's app_id can be compared with it.
	 */
	private W020ProHostMessageSeri hostMessage2;
	/**
	 * These objects are reused: every 1001 reply is parsed into them again by
	 * W020ProAnalyzeUtilly.gethostpara_return.
	 */
	private W020ProHostMessageSeri hostMessage = new W020ProHostMessageSeri();
	private W020ProSysParaSeri sysParaSeri = new W020ProSysParaSeri();
	private W020ProInSirenSeri inSirenSeri = new W020ProInSirenSeri();
	private W020ProWSirenSeri wSirenSeri = new W020ProWSirenSeri();
	private List<W020ProTimerSeri> timerSeris = new ArrayList<W020ProTimerSeri>();

	/**
	 * Local binder that hands bound clients the running service object, so they can call its
	 * methods directly.
	 */
	public class MyBinder extends Binder {

		public W020ProPushMsgService getServiceInstance() {
			return W020ProPushMsgService.this;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A host is logged in here only when the cache holds a gid that has no account yet;
		// START_REDELIVER_INTENT asks the system to restart the service and redeliver the last
		// intent if it is killed.
		super.onStartCommand(intent, flags, startId);
		// the host page starts this service: log its host in
		String gid = NativeAgent.getCache().getGid();
		if (gid != null && acMger.getAccount(gid) == null) {
			loginHost();
		}
		return START_REDELIVER_INTENT;
	}

	/**
	 * Adds the configured host's account and asks for its MQTT channel.
	 */
	public static void loginHost() {
		// The account takes its gid and command address from the cache, and the model "020", so
		// the LoginMessage handler chooses W020_TOPIC unless the gid matches the newer pattern.
		Account account = new Account();
		account.setGid(NativeAgent.getCache().getGid());
		account.setModel("020");
		account.setCmdIP(NativeAgent.getCache().getW020Ip());
		NativeAgent.AccountManager.addAccount(account);
		StartLogin.getInstance().onStartLogin(account);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registering on the bus first lets login, connect and message events reach this instance;
		// onDestroy unregisters it again.
		EventBusFactory.getInstance().register(this);
		mApp = NativeAgent.getInstance();
		acMger = NativeAgent.AccountManager;
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The "push" channel must exist before startForeground can post the ongoing notification
		// with id 2; minimum importance keeps it unobtrusive.
		nm.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_MIN));
		startForeground(2, new Notification.Builder(this, "push").setSmallIcon(R.drawable.w020_icon).build());
			IntentFilter filter = new IntentFilter();
			// ACTION_TIME_TICK is broadcast once a minute and is delivered only to receivers
			// registered in code, as here.
			filter.addAction(Intent.ACTION_TIME_TICK);
			registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes both registrations from onCreate so the bus and the system stop calling a
		// destroyed service.
		EventBusFactory.getInstance().unregister(this);
		unregisterReceiver(receiver);
	}

	public void onEventMainThread(LoginMessage e) {
		String gid = e.getDeviceId();
		String mode = e.getMode();
		String ip = e.getIP();
		// Example: mode "020" and gid "ABC" give "00s/01/W/020/ABC/set/#"; gid "0101X" gives
		// "00s/01/x/300/0101X/set/#" whatever the mode; any other pairing leaves topic null, and
		// onConnectMqttDIB then returns without connecting.
		String topic = null;
		if (gid != null) {
			if ("020".equals(mode)) {
					topic = W020_TOPIC + gid + "/set/#";
			}

			if(gid.contains("w124")||gid.startsWith("0101")){
				topic = W020_TOPIC_NEW + gid + "/set/#";
			}
			onConnectMqttDIB(gid, topic, ip);
		}

		// The push registration is resent for every known account after each login message, even
		// when the message carried no gid.
		try {
			psbUserListSub(NativeAgent.AccountManager.getAccountList());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Opens an MQTT client through the native agent; it does nothing without an address or topic.
	 * The user name is "and_" + gid, the topic doubles as the password, and the client id gets a
	 * random suffix from 0 to 999999.
	 */
	public static void onConnectMqttDIB(String gid, String mTopic, String ip) {
		if(ip == null)
			return;
		if(mTopic == null)
			return;
		int serverPort = SystemUtility.MQTT_PORT;
		
		if (ip != null) {
			int rand2 = (int) (Math.random() * 1000000);

			String clientId = "clientid" + rand2;
			String user = "and_" + gid;
			String pwd = mTopic;
			String topic = mTopic;
			NativeAgent.getInstance().NativeAddMqttClientDIB(gid, ip,
					serverPort, user, pwd, clientId, topic);
		}
	}

	/** The host's channel is up: ask the host for its state, which the host page asked for too early. */
	public void onEventMainThread(OnConnectCallbackDIB msg) {
		// Only the host currently selected in the cache is queried; other hosts' connections are
		// ignored.
		if (msg.getGid() != null && msg.getGid().equals(NativeAgent.getCache().getGid())) {
			senMsg(W020ProCore.getInstance().getQueryHostPara(), msg.getGid());
		}
	}

	public void onEvent(OnMessageCallbackDIB e) {
		String topic = e.getTopic();
		// Pulls the device id and a topic segment out of the topic with getTopicUID at positions 4
		// and 6; messages for devices without an account are dropped.
		String deviceId = SystemUtility.getTopicUID(topic, 4);
		String topicId = SystemUtility.getTopicUID(topic, 6);
		String responseMsg = e.getMsg();
		Account ac = acMger.getAccount(deviceId);
		if (ac != null) {
			// Alarm pushes come on topics containing "300" whose segment contains "101";
			// everything else goes to the general parser.
			if(topicId.contains("101")&&topic.contains("300")){
				parseW020AlarmResponseMsg(deviceId, responseMsg);
			}
			else {
				parseResponseMsg(deviceId, responseMsg);	
			}		
		}

	}

	public void onEvent(OnLANMsg e) throws JSONException {
		String deviceId = SystemUtility.getTopicUID(e.getTopic(), 4);
		e.getMsg();
		acMger.getAccount(deviceId);
	}

	/**
	 * Parses a flat alarm JSON, formats its time in the host's zone, and, for event types 3 and
	 * up, either posts an in-app event when the app is in front or shows a notification and caches
	 * the alarm when MainActivity.alive is set. Malformed JSON is printed and the alarm is
	 * dropped.
	 */
	public void parseW020AlarmResponseMsg(String deviceId, String message) {
		Account ac = acMger.getAccount(deviceId);
		if (ac != null) {
			LOG.v("AlarmResponseMsg: " + message);	
			String mMsg = message;

			try {
				JSONObject reMsg = new JSONObject(mMsg);
				Iterator<?> it = reMsg.keys();
				
				String text = null;
				int event_type = -1;
				String timezone = null;
				// Default used when the message has no "time" key; it is read as seconds, so it
				// becomes 1000 ms.
				long time = 1;
				int dst = 0;
				while (it.hasNext()) {
					String key = it.next().toString();

					if (key.equals("deviceID")) {
						reMsg.getString(key);
					} else if (key.equals("device")) {
						reMsg.getString(key);
					}
					
					if (key.equals("text")) {
						text = reMsg.getString(key);
					} else if (key.equals("text_change")) {
						reMsg.getInt(key);
					} else if (key.equals("event_type")) {
						event_type = reMsg.getInt(key);
					} else if (key.equals("timezone")) {
						timezone = String.valueOf(reMsg.getString(key));
					} else if (key.equals("time")) {
						time = reMsg.getLong(key);
					} else if (key.equals("dst")) {
						dst = reMsg.getInt(key);
					}
				}
				String eventTime = null;

				String dst_str = "";
				if (dst == 1)
					dst_str = "DST";

				// Normalises the zone for TimeZone.getTimeZone: none becomes "GMT", "+8" becomes
				// "GMT+8", and "GMT+8" is kept as is.
				if (timezone == null) {
					timezone = "GMT";
				} else if(!timezone.contains("GMT")){
					timezone = "GMT"+timezone;
				}
				// The device sends seconds; Date needs milliseconds, so for example 90 becomes
				// 90000.
				Date dt = new Date(time * 1000);
				TimeZone thisTimeZone = TimeZone.getTimeZone(timezone);
				String value = NativeAgent.getCache().getDateFormat();
				// Setting "1" switches to month-first and "2" to day-first; any other value keeps
				// whatever format sdf already has.
				if (value != null) {
					if (value.equals("1")) {
						//value为MM/dd/yyyy HH:mm:ss
						sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss",Locale.US);
					} else if (value.equals("2")) {
						//value为dd/MM/yyyy HH:mm:ss
						sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",Locale.US);
					}
				}
				// The zone is set on every call because sdf is shared and may still carry the
				// previous alarm's zone.
				sdf.setTimeZone(thisTimeZone);
				eventTime = sdf.format(dt);
				// The text shown to the user is the formatted time, the zone and "DST" when dst is
				// 1, each separated by a space.
				String eventTime_Tz_Dst = eventTime + " " + timezone + " "
						+ dst_str;
				
				// Event types below 3 are parsed but produce no event or notification.
				if(event_type >= 3){	
					String alarmName = AlarmEvent.getEventTypetoString(event_type);
					if (text == null) {
						text = "W020 Plus";
					}
					String name = alarmName + "\n" + text;
					if (isAppOnForeground())
						EventBusFactory.postEvent(new OnAlarmPushMsgEvent(deviceId, eventTime_Tz_Dst,name));
					else if(MainActivity.alive!=null){
					showNotification(W020ProPushMsgService.this,
							eventTime_Tz_Dst,name);
					W020ProAlarmMessageSeri AlarmMess= new W020ProAlarmMessageSeri();
					AlarmMess.setName(name);
					AlarmMess.setTime(eventTime_Tz_Dst);
					NativeAgent.getInstance().putCache(deviceId+"AlarmMess", AlarmMess);
					newAlarm = true;
					}
				}		
				
				
			} catch (JSONException e) {
				e.printStackTrace();				
			}
		}
	}
	
	/**
	 * Handles two reply shapes, told apart by substring, with "cmd" tested first: command replies
	 * (1001 host parameters, 1003 offline notice) and "message" replies whose response object is
	 * cached key by key. Whatever the outcome, even after a JSON error, replies for the currently
	 * selected gid are re-posted as DeviceEvent and ResponseMessageEvent with the raw text.
	 */
	public void parseResponseMsg(String deviceId, String message) {
		Account ac = acMger.getAccount(deviceId);
		if (ac != null) {
			String mMsg = message;

			try {
				if (mMsg.contains("cmd")) {
					JSONObject reMsgW020 = new JSONObject(mMsg);
					LOG.i("reMsgW020: " + reMsgW020);
					if (W020ProAnalyzeUtilly
							.getreturn_cmd(reMsgW020) == 1001) {
						
						String msg = reMsgW020.getString("msg");
						JSONObject hostMsg = new JSONObject(msg);
						
						// A different app_id from the cached host message makes the service post
						// DeviceDeletedEvent(true); with no cached message there is nothing to
						// compare, so no event is posted.
						int newAppId = hostMsg.getInt("app_id");
						int oldAppId = 0;
						hostMessage2 = (W020ProHostMessageSeri) NativeAgent.getInstance().getCache(
										W020ProUtility.getuid()
												+ "HostMessageSeri");
						
						if(hostMessage2 != null){
							oldAppId = hostMessage2.getAppid();
						}
						if(hostMessage2 != null && newAppId != oldAppId){
							EventBusFactory.getInstance().post(new DeviceDeletedEvent(true));
						}
						
						ac.setOnline(1);
						acMger.setAccount(deviceId, ac);
						// Fills the shared host, system, siren and timer objects from the reply
						// for the device.
						W020ProAnalyzeUtilly.gethostpara_return(hostMessage,
								sysParaSeri, inSirenSeri, wSirenSeri,
								reMsgW020, timerSeris, deviceId);
						EventBusFactory.postEvent(new ViewUpdatePageEvent(ac));
					} else if (W020ProAnalyzeUtilly
							.getreturn_cmd(reMsgW020) == 1003) {
						
						String msg = reMsgW020.getString("msg");
						JSONObject offline = new JSONObject(msg);
						// Only an offline flag of 1 changes the account; other values leave it as
						// it was.
						if (W020ProAnalyzeUtilly
								.getreturn_offline(offline) == 1) {
							
							ac.setOnline(0);
							EventBusFactory.postEvent(new ViewUpdatePageEvent(ac));
							
						}
					}
				} else if (mMsg.contains("message")) {
					JSONObject reMsg = new JSONObject(mMsg);
					JSONObject jsonObj = reMsg.getJSONObject("message");
					
					String response = jsonObj.getString("response");
					JSONObject responseMsg = new JSONObject(response);
					Iterator<?> it = responseMsg.keys();
					
					String device = null;
					String eventTime = null;
					String devName = null;
					String timezone = "";
					String dst = null;
					
					while (it.hasNext()) {
						String key = it.next().toString();
						String value = String.valueOf(responseMsg.getString(key));
						LOG.i("key: "+key+"  value:"+value);
						// Every key of the response is cached as deviceId + key, so screens can
						// read single values later.
						mApp.getMemoryCache().set(deviceId+key, value);
						// An "online" key updates, stores and announces the account's state;
						// continue skips the alarm-field checks for that key.
						if(key.equals("online")){
							if(value.equals("0")){
								ac.setOnline(0);
							}else if(value.equals("1")){
								ac.setOnline(1);
							
							}
							acMger.setAccount(deviceId, ac);
							EventBusFactory.postEvent(new ViewUpdatePageEvent(ac));
							continue;
						
						}
						if (key.equals("device")) {
							device = value;
						}
						if (key.equals("eventTime")) {
							eventTime = value;
						} else if (key.equals("devName")) {
							//devName 可以没有 device 有
							devName = value;
						} else if (key.equals("timezone")) {
							timezone = value;
						} else if (key.equals("dst")) {
							dst = value;
						}
					}
					// A reply with an eventTime is treated as an activity alert; the device name
					// falls back to the "device" value, then to an empty string.
					if (eventTime != null) {
						
						
						String dst_str = "";
						if (dst != null) {
							if (dst.equals("1"))
								dst_str = "DST";
						}			
						String eventTime_Tz_Dst = eventTime + " " + timezone
								+ " " + dst_str;
						if (devName == null)
							devName = device;
						if (devName == null)
							devName = "";
						String name = "Activity detected by [" + devName
								+ "] at";
						// In front, the alert goes to the UI as an event; otherwise a system
						// notification is shown, with no check on MainActivity.alive here.
						if (isAppOnForeground())
							EventBusFactory.postEvent(new OnAlarmPushMsgEvent(
									deviceId, eventTime_Tz_Dst, name));
						else {
							showNotification(W020ProPushMsgService.this,
									eventTime_Tz_Dst, name);
						}
						
					}
					
				
				} 

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String currentGid = mApp.getCache().getGid();
			if (currentGid != null) {
				if (currentGid.equals(deviceId)) {
					EventBusFactory.postEvent(new DeviceEvent(deviceId));
					
					EventBusFactory.postEvent(new ResponseMessageEvent(
							deviceId, message));
				}
			}			
		}
	}

	/**
	 * Hands a message to the bus as a SendMessage event; a null gid or message is ignored.
	 */
	protected void doSendChat(String gid, String mMsg) {
		if (gid == null || mMsg == null) {
			return;
		}
		EventBusFactory.postEvent(new SendMessage(gid, mMsg));
	}

	/**
	 * Publishes a command on the host's post topic, chosen like the login topic; for example gid
	 * "0101A" publishes to "00s/01/x/300/0101A/post/110". Null arguments are ignored.
	 */
	public static void senMsg(String mMsg, String gid) {
		if (gid == null || mMsg == null) {
			return;
		}
		String topic = W020_TOPIC + gid + "/post/110";

		if(gid.contains("w124")||gid.startsWith("0101")){
			topic = W020_TOPIC_NEW + gid + "/post/110";
		}
		LOG.i("senMsg topic:" + topic);
		LOG.i("senMsg msg:" + mMsg);
		NativeAgent.getInstance().NativePublishMessage(gid, topic, mMsg);
	}

	/**
	 * 
	 * @return 程序是在前台还是后台
	 */
	public boolean isAppOnForeground() {
		// Looks for a running process named after this package with foreground importance; a null
		// process list counts as background.
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;

	}

	@SuppressLint("NewApi")
	protected void showNotification(Context c, String time, String name) {
		Context context;
		NotificationManager manager;

		context = c;

		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String path = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"// 路径
				+ context.getPackageName() + "/" + R.raw.tiaoyazhiling;
		Uri sound = Uri.parse(path);

		Intent i = new Intent(context, context.getClass());
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);		
		i.setComponent(new ComponentName(W020ProPushMsgService.this,
				MainActivity.class));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i,
				PendingIntent.FLAG_IMMUTABLE);
		// Creating a channel that already exists keeps its current settings, so calling this on
		// every alarm is harmless.
		manager.createNotificationChannel(new NotificationChannel("alarm", "alarm", NotificationManager.IMPORTANCE_HIGH));

			Notification.Builder builder = new Notification.Builder(context, "alarm");

			builder.setContentIntent(contentIntent);
			builder.setSmallIcon(R.drawable.w020_icon);
			builder.setWhen(System.currentTimeMillis());
			builder.setAutoCancel(true);// 设置点击过后notification自动消失
			builder.setContentTitle(name);

			builder.setContentText(time);
			builder.setSound(sound);
			
			Notification notification = builder.build();
			notification.contentIntent = contentIntent;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			manager.notify(R.string.app_name, notification);

	}

	/**
	 * Posts the app's device id, app id and every account's id and alias, each with a pushInterval
	 * of "30", as JSON to the push registration URL. The timestamp is in seconds; the response
	 * handlers only call their super methods, so the result is not acted on.
	 */
	static void psbUserListSub(ArrayList<Account> accountList) throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("udid", SystemUtility.getMyUUID());
		jsonObj.put("appID", SystemUtility.appID);
		jsonObj.put("pushType", "GCM");
		jsonObj.put("os", "android");
		jsonObj.put("timeStamp", System.currentTimeMillis() / 1000);
		JSONObject jsonObj2 = null;
		JSONArray ja = new JSONArray();
		for (int i = 0; i < accountList.size(); i++) {
			String deviceId = accountList.get(i).getGid();
			String deviceAlias = accountList.get(i).getNickName();
			jsonObj2 = new JSONObject();
			jsonObj2.put("deviceID", deviceId);
			jsonObj2.put("deviceAlias", deviceAlias);
			jsonObj2.put("pushInterval", "30");
			ja.put(jsonObj2);
		}
		jsonObj.put("devices", ja);
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jsonObj.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = SystemUtility.psbUserListSub2();
		AsyncHttpClient client = new AsyncHttpClient();
		
		client.post(Meltazo.getInstance(),url, entity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject response) {
						super.onFailure(statusCode, headers, throwable,
								response);
					}
				});

	}

	/**
	 * Starts a LAN search; each found gid gets its existing account or a new default camera
	 * account, is added to the search list and stored in acMger, and replaces any entry with the
	 * same gid in LANAccountList_Current. A gid reported twice is added to the list twice.
	 */
	public static void getLANcameraIp() {
		mSearchAccountList.clear();
		lanSearcher = new LanSearcher(GlnkClient.getInstance(),new OnLanSearchListener() {

					@Override
					public void onSearched(String gid, String ip) {
						LOG.i("gid="+gid+"/ip:"+ip);
						Account ac = acMger.getAccount(gid);
						if (ac == null) {
							ac = new Account();
							ac.setGid(gid);
							ac.setUsername("admin");
							ac.setPasswd("admin");
							int maxPos = 0;
							ac.setPosition(maxPos);
							ac.setSelected(1);
							ac.setAttribute(ip);
							ac.setModel("PT180");
							ac.setNickName("UFO Camera");
							ac.setOnline(1);
							int rand = (int) (Math.random() * 1000000);
							ac.setClientId("android_" + rand);
							
						}
						
						mSearchAccountList.add(ac);
						
						for(int i=0;i<mApp.LANAccountList_Current.size();i++){
							Account aac=mApp.LANAccountList_Current.get(i);
							if(aac.getGid().equals(gid)){
								mApp.LANAccountList_Current.remove(aac);
								mApp.LANAccountList_Current.add(ac);

							}
						}
						acMger.setAccount(gid, ac);
						
					}

					@Override
					public void onSearchFinish() {
						// On finish the searcher is stopped, the search list is published to mApp,
						// and DeviceListEvent tells screens to reload.
						lanSearcher.stop();
						mApp.LANAccountList = mSearchAccountList;
						EventBusFactory.getInstance().post(new DeviceListEvent());					
						
					}
		});
		lanSearcher.start();
	}

	/**
	 * Turns each once-a-minute time tick into an UpdateTimeEvent on the bus.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				EventBusFactory.postEvent(new UpdateTimeEvent());
			}
		}

	};
}
