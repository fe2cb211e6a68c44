package com.meltazo.ip6.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The camera part's saved settings: each camera's P2P channel and session, video quality and
 * orientation, and whether the intro was shown.
 */
public class GlobalPrefs {

	private static final String PREFS = "GlobalPrefs";
	private static final String CHANNEL = "channel_";
	private static final String SESSION = "session_";
	private static final String QUALITY = "quality_";
	private static final String ORIEN = "orien_";
	private static final String LOGIN_SHOW_INTRO = "login_show_intro";

	private static GlobalPrefs instance;

	private final SharedPreferences prefs;

	private GlobalPrefs(Context context) {
		// The application context is kept so the singleton does not hold an activity.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized GlobalPrefs getPreferences(Context context) {
		if (instance == null) {
			// Only the first caller's context is used.
			instance = new GlobalPrefs(context);
		}
		return instance;
	}

	/**
	 * Drops the channels and sessions of an earlier run: they are not open any more.
	 */
	public void removeCachedPrefs() {
		SharedPreferences.Editor editor = prefs.edit();
		// The removals gather on one editor and are written by a single commit.
		for (String key : prefs.getAll().keySet()) {
			if (key.startsWith(CHANNEL) || key.startsWith(SESSION)) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	public int getDeviceChannel(String uid) {
		// Keys are the prefix followed by the UID, and -1 means nothing is stored.
		return prefs.getInt(CHANNEL + uid, -1);
	}

	public void putDeviceChannel(String uid, int channel) {
		// commit writes to disk before returning.
		prefs.edit().putInt(CHANNEL + uid, channel).commit();
	}

	public int getDeviceSession(String uid) {
		return prefs.getInt(SESSION + uid, -1);
	}

	/**
	 * 0 when not known, else the wheel index + 1.
	 */
	public int getDeviceQuality(String uid) {
		return prefs.getInt(QUALITY + uid, 0);
	}

	public void setDeviceQuality(String uid, int quality) {
		prefs.edit().putInt(QUALITY + uid, quality).commit();
	}

	public int getDeviceOrien(String uid) {
		return prefs.getInt(ORIEN + uid, 0);
	}

	public void setDeviceOrien(String uid, int orien) {
		prefs.edit().putInt(ORIEN + uid, orien).commit();
	}

	public boolean getLoginShowIntro() {
		return prefs.getBoolean(LOGIN_SHOW_INTRO, false);
	}

	public void putLoginShowIntro(boolean shown) {
		prefs.edit().putBoolean(LOGIN_SHOW_INTRO, shown).commit();
	}
}
