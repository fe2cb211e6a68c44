/*
 * Typed getters and setters over the app's SharedPreferences file CACHE, plus a separate file
 * named history for per-device history records. Each call reopens the preferences from the stored
 * Context, and each write uses a synchronous commit that raises NullPointerException when it
 * returns false. Some keys are built by concatenating the stored username or IP116 device id, so
 * those values depend on what was saved earlier. If that id is unset, Java string concatenation
 * yields keys beginning with "null".
 */
package com.selnevik;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnevik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Cache {

	private static final String PREFS_FILE = "CACHE";

	private static final String SAVED_USERNAME = "SAVED_USER";
	private static final String SELNEVIK_DEVICELIST = "SELNEVIK_DEVICE_LIST";
	private static final String SAVED_PASSWORD = "SAVED_PASS";
	private static final String REMEMBER_PASSWORD = "REMEMBER_PASS";

	private static final String DEVICE_NAME = "DEVICE_NAME";
	private static final String SAVED_GID = "SAVED_GID";

	private static final String SIGN_UP = "SIGN_UP";

	private static final String SETTING_DEVICETIME = "SETTING_DEVICETIME";

	private static final String EXIT = "EXIT";

	private static final String LOG_LEVEL = "LOG_LEVEL";

	private static final String SAVED_ACCOUNTIMAGEURI = "SAVED_ACCOUNTIMAGEURI";

	private static final String SAVED_GCM = "SAVE_GCM";
	private static final String ALARM_PT180 = "ALARM_PT180";

	private static final String SAVED_AMUAC = "SAVED_AMUAC";

	private static final String SAVED_REACHNEWIP = "SAVED_REACHNEWIP";
	private static final String SAVED_AMPSBIP = "SAVED_AMPSBIP";
	private static final String SAVED_AMTOKEN = "SAVED_AMTOKEN";

	private static final String SAVED_APPMODE = "SAVED_APPMODE";

	private static final String SAVED_IP116_GID = "SAVED_IP116_GID";
	private static final String SETTING_IP116DEVICETIME = "SETTING_IP116DEVICETIME";

	private static final String ALARMSOUND = "ALARMSOUND";

	private static final String MOTION_GUIDE = "MOTION_GUIDE";

	/**
	 * Kept only to reopen the preference files on every call; no SharedPreferences instance is
	 * held.
	 */
	private final Context mContext;

	protected Cache(Context context) {
		mContext = context;
	}

	public final String getIP116DeviceId() {
		return getValue(mContext, SAVED_IP116_GID, null);
	}

	public void setIP116DeviceId(String deviceId) {
		setValue(mContext, SAVED_IP116_GID, deviceId);
	}

	public final String getGid() {
		return getValue(mContext, SAVED_GID, null);
	}

	public final void setGid(String gid) {
		setValue(mContext, SAVED_GID, gid);
	}

	/**
	 * The MQTT server of the W020 Pro host: the app's MQTT server setting.
	 */
	public final String getW020Ip() {
		// Reads no preference at all; the value comes from SystemUtility.MQTT_HOST, so nothing in
		// this class can change it.
		return SystemUtility.MQTT_HOST;
	}

	/**
	 * "0" yyyy/MM/dd, "1" MM/dd/yyyy, "2" dd/MM/yyyy.
	 */
	public final String getDateFormat() {
		return getValue(mContext, SETTING_DEVICETIME, "0");
	}

	public final void setDateFormat(String dateFormat) {
		setValue(mContext, SETTING_DEVICETIME, dateFormat);
	}

	public final String getUsername() {
		return getValue(mContext, SAVED_USERNAME, null);
	}

	public final void setUsername(String username) {
		setValue(mContext, SAVED_USERNAME, username);
	}

	public final String getUserNickname() {
		// The key is DEVICE_NAME followed by the stored username, e.g. username u1 gives
		// DEVICE_NAMEu1, so each account keeps its own nickname. A missing value comes back as ""
		// rather than null.
		String name = getValue(mContext, DEVICE_NAME + getUsername(), null);
		if (name == null) {
			name = "";
		}
		return name;
	}

	public final void setUserNickname(String userNickname) {
		setValue(mContext, DEVICE_NAME + getUsername(), userNickname);
	}

	public List<String> getDeviceList() {
		String deviceList = getValue(mContext, SELNEVIK_DEVICELIST, null);
		// Both an absent value and an empty stored string give null, not an empty list, so callers
		// must check for null.
		if (deviceList == null || deviceList.length() == 0
				|| deviceList.equals("")) {
			return null;
		}
		// Parsing is left to StringUtils.StringToList; its elements are then cast to String one by
		// one into a typed copy, and an empty parse also returns null.
		List tmpList = StringUtils.StringToList(deviceList);
		if (tmpList.size() == 0) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < tmpList.size(); i++) {
			list.add((String) tmpList.get(i));
		}
		return list;
	}

	public void setDeviceList(List<String> list) {
		// A null list leaves the stored value unchanged instead of clearing it.
		if (list == null) {
			return;
		}
		String deviceList = StringUtils.ListToString(list);
		setValue(mContext, SELNEVIK_DEVICELIST, deviceList);
	}

	public final int getIP116DeviceTime() {
		String deviceTime = null;
		// The key is the current IP116 device id followed by SETTING_IP116DEVICETIME, so each
		// device keeps its own value.
		deviceTime = getValue(mContext, getIP116DeviceId()+SETTING_IP116DEVICETIME,
				null);
		// Unset, empty and a stored "-1" all give -1; "30" gives 30. A non-numeric string throws
		// NumberFormatException from parseInt.
		if (deviceTime == null || deviceTime.length() == 0
				|| Integer.parseInt(deviceTime) == -1) {
			return -1;
		}
		return Integer.parseInt(deviceTime);
	}

	public final void setIP116DeviceTime(String deviceTime) {
		setValue(mContext, getIP116DeviceId()+SETTING_IP116DEVICETIME, deviceTime);
	}

	public final String getPassword() {
		return getValue(mContext, SAVED_PASSWORD, null);
	}

	public final void setPassword(String password) {
		setValue(mContext, SAVED_PASSWORD, password);
	}

	public final void setExit(String bool) {
		setValue(mContext, EXIT, bool);
	}

	public final String getExit() {
		return getValue(mContext, EXIT, "0");
	}

	public final String getLogLevel() {
		return getValue(mContext, LOG_LEVEL, "2");
	}

	public final void setLogLevel(String level) {
		setValue(mContext, LOG_LEVEL, level);
	}

	private static void removeValue(final Context context, final String key,
			final String value) {
		// Deletes the key; the value argument is used only in the failure message.
		SharedPreferences setting = context.getSharedPreferences(PREFS_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.remove(key);
		if (editor.commit() == false) {
			throw new NullPointerException(
					"MainApplication.setValue() Failed to set key[" + key
							+ "] with value[" + value + "]");
		}
	}

	public final boolean isRemember() {
		// Defaults to true when nothing has been stored, as do the sign-up, PT180 alarm and
		// app-mode flags below.
		return getValue(mContext, REMEMBER_PASSWORD, true);
	}

	public final void setRemember(boolean remember) {
		setValue(mContext, REMEMBER_PASSWORD, remember);
	}

	public final boolean isSignUpEnabled() {
		return getValue(mContext, SIGN_UP, true);
	}

	public final void setSignUpEnabled(boolean enabled) {
		setValue(mContext, SIGN_UP, enabled);
	}

	/**
	 * commit writes synchronously and returns false on failure, which is turned into a runtime
	 * exception instead of being silently ignored. Passing null to putString removes the key, so
	 * the next read returns its default.
	 */
	private static void setValue(final Context context, final String key,
			final String value) {
		SharedPreferences setting = context.getSharedPreferences(PREFS_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(key, value);
		if (editor.commit() == false) {
			throw new NullPointerException(
					"MainApplication.setValue() Failed to set key[" + key
							+ "] with value[" + value + "]");
		}
	}

	private static String getValue(final Context context, final String key,
			final String defValue) {
		SharedPreferences setting = context.getSharedPreferences(PREFS_FILE,
				Context.MODE_PRIVATE);
		// All overloads share the one file, so a key must always be written and read with the same
		// type; SharedPreferences throws ClassCastException when a stored value has a different
		// type.
		return setting.getString(key, defValue);
	}

	private static void setValue(final Context context, final String key,
			final int value) {
		SharedPreferences setting = context.getSharedPreferences(PREFS_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putInt(key, value);
		if (editor.commit() == false) {
			throw new NullPointerException(
					"MainApplication.setValue() Failed to set key[" + key
							+ "] with value[" + value + "]");
		}
	}

	private static int getValue(final Context context, final String key,
			int defValue) {
		SharedPreferences setting = context.getSharedPreferences(PREFS_FILE,
				Context.MODE_PRIVATE);
		return setting.getInt(key, defValue);
	}

	private static void setValue(final Context context, final String key,
			final boolean value) {
		SharedPreferences setting = context.getSharedPreferences(PREFS_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean(key, value);
		if (editor.commit() == false) {
			throw new NullPointerException(
					"MainApplication.setValue() Failed to set key[" + key
							+ "] with value[" + value + "]");
		}
	}

	private static boolean getValue(final Context context, final String key,
			boolean defValue) {
		SharedPreferences setting = context.getSharedPreferences(PREFS_FILE,
				Context.MODE_PRIVATE);
		return setting.getBoolean(key, defValue);
	}

	public String getAccountImageURI(String account) {
		// The key is the account string followed by SAVED_ACCOUNTIMAGEURI, keeping one image URI
		// per account.
		return getValue(mContext, account + SAVED_ACCOUNTIMAGEURI, null);
	}

	public void setAccountImageURI(String account, String imageURI) {
		setValue(mContext, account + SAVED_ACCOUNTIMAGEURI, imageURI);
	}

	public void setGCMToken(String token) {
		setValue(mContext, SAVED_GCM, token);
	}

	public final String getGCMToken() {
		return getValue(mContext, SAVED_GCM, null);
	}

	public final boolean isAlarmPT180() {
		return getValue(mContext, ALARM_PT180, true);
	}

	public final void setAlarmPT180(boolean enabled) {
		setValue(mContext, ALARM_PT180, enabled);
	}

	public void setAMuacIP(String IP) {
		setValue(mContext, SAVED_AMUAC, IP);
	}

	public final String getAMuacIP() {
		return getValue(mContext, SAVED_AMUAC, null);
	}

	public void setAMReachNewIP(String URL) {
		setValue(mContext, SAVED_REACHNEWIP, URL);
	}

	public final String getAMReachNewIP() {
		return getValue(mContext, SAVED_REACHNEWIP, null);
	}

	public void setAMpsbIP(String URL) {
		setValue(mContext, SAVED_AMPSBIP, URL);
	}

	public final String getAMpsbIP() {
		return getValue(mContext, SAVED_AMPSBIP, null);
	}

	public void setAMToken(String token) {
		setValue(mContext, SAVED_AMTOKEN, token);
	}

	public final String getAMToken() {
		return getValue(mContext, SAVED_AMTOKEN, null);
	}

	public final boolean isAppMode() {
		return getValue(mContext, SAVED_APPMODE, true);
	}

	public final void setAppMode(boolean appmode) {
		setValue(mContext, SAVED_APPMODE, appmode);
	}

	public final void setPusMsgAW1Ringtone(String name) {
		// Writes under the current IP116 device id, while the getter takes the device number
		// explicitly; the value read back with getPusMsgAW1Ringtone(getIP116DeviceId()) is the one
		// written here.
		setValue(mContext, getIP116DeviceId() + ALARMSOUND, name);
	}

	public final String getPusMsgAW1Ringtone(String deviceumber) {
		return getValue(mContext, deviceumber + ALARMSOUND, null);
	}

	public String getMotionGuide() {
		return getValue(mContext, MOTION_GUIDE, null);
	}

	public void setMotionGuide(String deviceImagePath) {
		setValue(mContext, MOTION_GUIDE, deviceImagePath);
	}

	// Manager Device History

	private static final String HISTORY = "history";

	/**
	 * Uses the separate history file, keyed by the raw device id with no suffix, so its keys
	 * cannot collide with those in CACHE.
	 */
	private static void setHistoryValue(final Context context, final String key,
			final String value) {
		SharedPreferences setting = context.getSharedPreferences(HISTORY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(key, value);
		if (editor.commit() == false) {
			throw new NullPointerException(
					"MainApplication.setValue() Failed to set key[" + key
							+ "] with value[" + value + "]");
		}
	}

	private static String getHistoryValue(final Context context, final String key,
			final String defValue) {
		SharedPreferences setting = context.getSharedPreferences(HISTORY,
				Context.MODE_PRIVATE);
		return setting.getString(key, defValue);
	}

	public void setHistoryRecord(String deviceId, String content) {
		setHistoryValue(mContext, deviceId, content);
	}

	public String getHistoryRecord(String deviceId){
		// Returns "" rather than null when the device has no stored record.
		return getHistoryValue(mContext, deviceId, "");
	}

}
