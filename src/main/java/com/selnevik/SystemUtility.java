package com.selnevik;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import cn.meltazo.w020.unit.CGF;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.meltazo.ip6.Meltazo;
import com.selnevik.database.Account;
import com.selnevik.event.LoginUserEvent;
import com.selnevik.event.ViewUpdateHeadIconEvent;
import com.selnevik.p70.R;
import com.selnevik.utils.ByteLimitWatcher;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.RelayToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account server ("UAC") client of the account and camera screens, with the helpers they
 * share. The server's address comes from the reach server (doDownloadUacToken); the hosts are
 * settings that system properties can change.
 */
public class SystemUtility {
	private static final Log LOG = Log.getLog();

	/** The reach server that tells the account server's address. */
	public static final String REACH_URL = System.getProperty("selnevik.reach.url", "https://reach.vendor.example");
	/** The feedback endpoint (FeedbackFragment). */
	public static final String FEEDBACK_URL = System.getProperty("selnevik.feedback.url", "https://203.0.113.10/uac/feedback");
	/** The user guide that the More page downloads (OthersFragment). */
	public static final String GUIDE_URL = System.getProperty("selnevik.guide.url", "http://www.vendor.example/download/P70-UM-EN-V1.0.pdf");
	/** The MQTT server of the account's user channel, and the MQTT port. */
	public static final String MQTT_HOST = System.getProperty("selnevik.mqtt.host", "mqtt-server.example");
	public static final int MQTT_PORT = Integer.getInteger("selnevik.mqtt.port", 8883);

	/** The screen that is showing; dialogs are built on it. */
	public static Activity activity;
	public static Context context;

	public static String AMToken;
	/** The account server's base URL, with scheme and without a trailing slash. */
	public static String AMuacIP;
	/** The push subscription server's base URL. */
	public static String AMpsbIP;
	public static String AMReachNewIP = REACH_URL;
	/** Set once the token and the server address are known. */
	public static boolean mLoginFlag = false;

	/** Share rights: owner, full access, read-only. */
	public static final String AM_AUTH_ADMIN = "admin";
	public static final String AM_AUTH_ADVANCE = "advance";
	public static final String AM_AUTH_GENERAL = "general";

	public static final String appID = "YOUR_APP_ID";

	/** File name prefixes of recordings and snapshots: prefix + yyyyMMdd_HHmmss + extension. */
	public static final String VIDEO_FILE_NAME = "VID_";
	public static final String PIC_FILE_NAME = "IMG_";

	/** Ids of the IP116s (P70) cameras start so; W020 hosts' ids are digits of another form. */
	private static final String P70_PREFIX = "0101";

	// ------------------------------------------------------------------ token and address

	/**
	 * @return true when the token and the server address are known; else asks for them, and
	 *         the login is sent again when they arrive
	 */
	public static boolean checkLoginToke() {
		if (AMuacIP != null && AMToken != null) {
			return true;
		}
		doDownloadUacToken(activity, true);
		return false;
	}

	/**
	 * Fetches the token and the account server's address from the reach server and keeps them.
	 *
	 * @param relogin whether the login is sent again afterwards (LoginUserEvent)
	 */
	public static void doDownloadUacToken(final Context context, final boolean relogin) {
		String reach = NativeAgent.getCache().getAMReachNewIP();
		if (reach != null) {
			AMReachNewIP = reach;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(getMySSLSocketFactory());
		client.get(userReg2(AMReachNewIP), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					RelayToken.save(context, new String(responseBody));
				} catch (JSONException e) {
					LOG.e("reach reply: " + e);
					return;
				}
				AMToken = RelayToken.loadToken(context);
				AMuacIP = RelayToken.loadUac(context);
				AMpsbIP = AMuacIP;
				Cache cache = NativeAgent.getCache();
				cache.setAMToken(AMToken);
				cache.setAMuacIP(AMuacIP);
				cache.setAMpsbIP(AMpsbIP);
				cache.setAMReachNewIP(AMReachNewIP);
				mLoginFlag = AMToken != null && AMuacIP != null;
				if (relogin) {
					EventBusFactory.postEvent(new LoginUserEvent());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LOG.e("reach failed: " + statusCode);
			}
		});
	}

	/** The system's factory: the servers' certificates and host names are checked. */
	public static SSLSocketFactory getMySSLSocketFactory() {
		return SSLSocketFactory.getSocketFactory();
	}

	/**
	 * The text of the account server's status code, as a string resource.
	 */
	public static int getFailType(String status) {
		if ("462".equals(status)) {
			return R.string.selnevik_toast_status_accounterror;
		} else if ("463".equals(status)) {
			return R.string.selnevik_status_email_registered;
		} else if ("464".equals(status)) {
			return R.string.selnevik_status_old_password;
		} else if ("465".equals(status) || "404".equals(status)) {
			return R.string.selnevik_status_token_expired;
		} else if ("466".equals(status)) {
			return R.string.selnevik_toast_zhanghaoweizhuce;
		} else if ("467".equals(status)) {
			return R.string.selnevik_status_no_device;
		} else if ("468".equals(status)) {
			return R.string.selnevik_status_device_owned;
		} else if ("600".equals(status)) {
			return R.string.selnevik_status_share_limit;
		}
		return R.string.selnevik_status_network;
	}

	// ------------------------------------------------------------------ URLs

	private static String enc(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * base + path + the query of the name/value pairs (URL-encoded) + the token.
	 */
	private static String url(String base, String path, String... pairs) {
		StringBuilder sb = new StringBuilder(base).append(path).append('?');
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			sb.append(pairs[i]).append('=').append(enc(pairs[i + 1])).append('&');
		}
		// the token is kept %-escaped already (LoginActivity.setToken)
		return sb.append("token=").append(AMToken == null ? "" : AMToken).toString();
	}

	public static String userReg2(String reachUrl) {
		return url(reachUrl, "/uac/reach", "appID", appID, "udid", getMyUUID());
	}

	public static String userLogin2(String email, String pwd) {
		return url(AMuacIP, "/uac/login", "email", email);
	}

	public static String userLogout2(String email, String pwd) {
		return url(AMuacIP, "/uac/logout", "email", email);
	}

	public static String uResendAct2(String email) {
		return url(AMuacIP, "/uac/signup/code", "email", email, "lang", getLanguage());
	}

	public static String resetPw2(String email) {
		return url(AMuacIP, "/uac/reset/code", "email", email, "lang", getLanguage());
	}

	public static String uCreateAcc2(String email, String code) {
		return url(AMuacIP, "/uac/signup", "email", email, "code", code);
	}

	public static String checkVerifyCode2(String email, String code) {
		return url(AMuacIP, "/uac/reset/verify", "email", email, "code", code);
	}

	public static String setPw2(String email, String pwd) {
		return url(AMuacIP, "/uac/password", "email", email);
	}

	public static String userStatusInfo2(String email, String pwd, String nickname) {
		return url(AMuacIP, "/uac/nickname", "email", email, "nick", nickname);
	}

	public static String getDevicelist2(String email) {
		return url(AMuacIP, "/uac/devices", "email", email);
	}

	public static String addDevice2(String email, String gid, String timezone, String auth, String period,
			String time, String day) {
		return url(AMuacIP, "/uac/device/add", "email", email, "deviceID", gid, "timezone", timezone, "auth", auth,
				"period", period, "time", time, "day", day);
	}

	public static String delteDevice2(String email, String gid) {
		return url(AMuacIP, "/uac/device/remove", "email", email, "deviceID", gid);
	}

	/**
	 * @param alias already escaped and URL-encoded by the caller
	 */
	public static String setShareAlias2(String email, String gid, String alias) {
		return url(AMuacIP, "/uac/share/alias", "email", email, "deviceID", gid) + "&alias=" + alias;
	}

	public static String getShareList2(String email) {
		return url(AMuacIP, "/uac/share/list", "email", email);
	}

	public static String getUserActivation2(String email) {
		return url(AMuacIP, "/uac/user/activated", "email", email);
	}

	public static String psbUserInvite2() {
		return url(AMpsbIP, "/psb/invite");
	}

	public static String AccountListInfo2() {
		return url(AMuacIP, "/uac/share/update");
	}

	public static String setChangePw2() {
		return url(AMuacIP, "/uac/password/change");
	}

	public static String psbUserListSub2() {
		return url(AMpsbIP, "/psb/subscribe");
	}

	public static String getDeviceInfo2(String gid, String email) {
		return url(AMuacIP, "/uac/device/info", "deviceID", gid, "email", email);
	}

	public static String setDeviceInfo2(String uname, String host, String timezone, String gid, String order) {
		return url(AMuacIP, "/uac/device/set", "email", uname, "host", host, "timezone", timezone, "deviceID", gid,
				"order", order);
	}

	public static String getfwInfo(String gid, String currentFw) {
		return url(AMuacIP, "/uac/fw", "deviceID", gid, "current", currentFw);
	}

	public static String getfwInfoW020(String gid, String currentVersion) {
		return url(AMuacIP, "/uac/fw/w020", "deviceID", gid, "current", currentVersion);
	}

	public static String addPushEmail(String gid, String email, String code) {
		return url(AMuacIP, "/uac/pushmail/add", "deviceID", gid, "mail", email, "code", code);
	}

	public static String getEmailVerifyCode(String gid, String email) {
		return url(AMuacIP, "/uac/pushmail/code", "deviceID", gid, "mail", email);
	}

	public static String getWebUrl() {
		return url(AMuacIP, "/uac/lost", "email", NativeAgent.getCache().getUsername());
	}

	// ------------------------------------------------------------------ account

	/**
	 * Loads the user's photo into the app's files and tells the screens.
	 */
	public static void sendGetUserPhoto(final String email) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(getMySSLSocketFactory());
		client.get(url(AMuacIP, "/uac/user/photo", "email", email), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody == null || responseBody.length == 0) {
					return;
				}
				File file = new File(Meltazo.getInstance().getFilesDir(), "head_" + email + ".jpg");
				try {
					FileOutputStream out = new FileOutputStream(file);
					out.write(responseBody);
					out.close();
				} catch (IOException e) {
					return;
				}
				NativeAgent.getCache().setAccountImageURI(email, file.getAbsolutePath());
				EventBusFactory.postEvent(new ViewUpdateHeadIconEvent());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * Loads the user's nickname and tells the screens.
	 */
	public static void sendGetUserInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(getMySSLSocketFactory());
		client.get(url(AMuacIP, "/uac/user/info", "email", NativeAgent.getCache().getUsername()),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject json = new JSONObject(new String(responseBody));
							NativeAgent.getCache().setUserNickname(json.optString("nick"));
							EventBusFactory.postEvent(new ViewUpdateHeadIconEvent());
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
	}

	/**
	 * Sends the cached nickname.
	 */
	public static void setUserAlias() {
		Cache cache = NativeAgent.getCache();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(getMySSLSocketFactory());
		client.addHeader("dcsn", getCheckType(cache.getPassword()));
		client.get(userStatusInfo2(cache.getUsername(), "", cache.getUserNickname()), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * Keeps the picked picture as the user's photo and sends it.
	 */
	public static void setHeadIcon(Uri uri) throws FileNotFoundException, IOException {
		Cache cache = NativeAgent.getCache();
		Context ctx = Meltazo.getInstance();
		String email = cache.getUsername();
		InputStream in = ctx.getContentResolver().openInputStream(uri);
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		File file = new File(ctx.getFilesDir(), "head_" + email + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes.toByteArray());
		out.close();
		cache.setAccountImageURI(email, file.getAbsolutePath());

		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(getMySSLSocketFactory());
		client.post(ctx, url(AMuacIP, "/uac/user/photo", "email", email), new ByteArrayEntity(bytes.toByteArray()),
				"image/jpeg", new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
	}

	/**
	 * Renames one of the user's devices on the server.
	 */
	public static void deviceNikeName(String name, String gid) throws JSONException {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(getMySSLSocketFactory());
		client.get(url(AMuacIP, "/uac/device/alias", "email", NativeAgent.getCache().getUsername(), "deviceID", gid,
				"alias", name), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	private static void postJson(Context ctx, String url, JSONObject json) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(getMySSLSocketFactory());
		try {
			client.post(ctx, url, new ByteArrayEntity(json.toString().getBytes("UTF-8")), "application/json",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						}
					});
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Subscribes this phone to the push messages of the given devices (Account entries; an empty
	 * list ends every subscription).
	 */
	public static void psbUserListSub(List<?> accounts, Context ctx) throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("udid", getMyUUID());
		jsonObj.put("appID", appID);
		jsonObj.put("pushType", "GCM");
		jsonObj.put("os", "android");
		jsonObj.put("timeStamp", System.currentTimeMillis() / 1000);
		JSONArray ja = new JSONArray();
		for (Object item : accounts) {
			if (item instanceof Account) {
				JSONObject device = new JSONObject();
				device.put("deviceID", ((Account) item).getGid());
				device.put("deviceAlias", ((Account) item).getNickName());
				device.put("pushInterval", "30");
				ja.put(device);
			}
		}
		jsonObj.put("devices", ja);
		postJson(ctx, psbUserListSub2(), jsonObj);
	}

	/**
	 * Ends this phone's push subscription of one device.
	 */
	public static void sendPsbUserRemoveSub(String gid) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("udid", getMyUUID());
			jsonObj.put("appID", appID);
			jsonObj.put("deviceID", gid);
			postJson(Meltazo.getInstance(), url(AMpsbIP, "/psb/unsubscribe"), jsonObj);
		} catch (JSONException e) {
		}
	}

	public static void RegisterGCM(NativeAgent agent, Activity activity) {
		CGF.RegisterGCM(activity);
	}

	// ------------------------------------------------------------------ checks and helpers

	public static boolean isCheckEmail(String email) {
		return CGF.isCheckEmail(email);
	}

	/**
	 * A password of letters and digits, with at least one of each.
	 */
	public static boolean getIsSpecialPass(String pwd) {
		return pwd != null && pwd.matches("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]+$");
	}

	/**
	 * Escapes the characters that a header or a URL would break on, as LoginActivity does for
	 * the token.
	 */
	public static String getCheckType(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("\\%", "%25").replaceAll(" ", "%20").replaceAll("\\+", "%2B")
				.replaceAll("\\/", "%2F").replaceAll("\\?", "%3F").replaceAll("\\#", "%23").replaceAll("\\&", "%26");
	}

	public static boolean isP70Device(String gid) {
		return gid != null && gid.startsWith(P70_PREFIX);
	}

	/**
	 * Part idx of a topic such as 00s/01/x/300/UID/set/101 (4 the UID, 6 the message type).
	 */
	public static String getTopicUID(String topic, int idx) {
		String[] parts = topic.split("/");
		return idx >= 0 && idx < parts.length ? parts[idx] : "";
	}

	/**
	 * An id of this installation that stays the same across starts.
	 */
	public static String getMyUUID() {
		SharedPreferences prefs = Meltazo.getInstance().getSharedPreferences("CACHE", Context.MODE_PRIVATE);
		String uuid = prefs.getString("MY_UUID", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("MY_UUID", uuid).commit();
		}
		return uuid;
	}

	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(context.getPackageName())
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This phone's time zone, e.g. "GMT+08:00".
	 */
	public static String getCurrentTimeZone() {
		return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
	}

	/**
	 * A device's time zone such as "+08:00" as a zone id, "GMT+08:00".
	 */
	public static String timeZoneStr(String timeZone) {
		if (timeZone == null || timeZone.startsWith("GMT")) {
			return timeZone;
		}
		return "GMT" + timeZone;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Compares dotted versions: negative when the first is older, 0 when equal, positive when
	 * newer.
	 */
	public static int compareVersion(String version1, String version2) {
		String[] a = version1.split("\\.");
		String[] b = version2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parseInt(a[i]) : 0;
			int y = i < b.length ? parseInt(b[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static Uri changeUriFromFileStr(String path) {
		File file = new File(path);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Context ctx = Meltazo.getInstance();
			return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
		}
		return Uri.fromFile(file);
	}

	private static String devicePath(String gid, String kind) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/p70/" + gid + "/" + kind;
	}

	public static String getRecordPath(String gid) {
		return devicePath(gid, "record");
	}

	public static String getRecordPath(String gid, String name) {
		return getRecordPath(gid) + "/" + name;
	}

	public static String getSnapshotPath(String gid) {
		return devicePath(gid, "snapshot");
	}

	public static String getSnapshotPath(String gid, String name) {
		return getSnapshotPath(gid) + "/" + name;
	}

	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * Cuts the text at 45 UTF-8 bytes as it is typed.
	 */
	public static void limitEditTextSize(EditText editText) {
		editText.addTextChangedListener(new ByteLimitWatcher(editText));
	}
}
