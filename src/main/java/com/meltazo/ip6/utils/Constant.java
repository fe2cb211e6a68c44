package com.meltazo.ip6.utils;

import android.content.Context;

/**
 * Process-wide state shared by the screens.
 */
public class Constant {

	/**
	 * The screen that dialogs and saved data use; the application until a screen sets itself.
	 */
	public static Context context;

	/**
	 * Set once the host page has been shown, so it asks the host's status again on resume.
	 */
	public static boolean a = false;

	/**
	 * Which view the camera main screen shows: 0 the device list.
	 */
	public static int list = 0;

	public static boolean SCROLLBOTTOM = false;
	public static boolean ADD_NEW_DEVICE_SUCCESS = false;
	public static boolean HIGHVIDEO = false;
	public static boolean VIDEO_TIME_OUT = false;
	public static boolean GOTONEXT = false;

	/**
	 * These start empty, not null.
	 */
	public static String AP_NAME = "";
	public static String CURRENT_DEVICE_ID = "";

	/**
	 * Zero until a screen stores them.
	 */
	public static int screenWidth;
	public static int screenHeight;
}
