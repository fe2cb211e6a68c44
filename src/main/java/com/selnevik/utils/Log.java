/*
 * Writes log lines under one fixed tag, prefixing each instance-method message with the calling
 * class's simple name and method, taken from the current stack trace. The static variants take
 * their own tag and pass the message through unchanged.
 */
package com.selnevik.utils;

/**
 * The app's log over android.util.Log, tagged with the calling class.
 */
public class Log {

	private static final String TAG = "selnevik";

	private static final Log LOG = new Log();

	public static Log getLog() {
		return LOG;
	}

	private static String caller() {
		// The fixed index only holds while caller() is called directly from the logging methods;
		// one more helper in between would name the wrong method.
		StackTraceElement[] trace = new Throwable().getStackTrace();
		// [0] caller(), [1] the Log method, [2] its caller
		if (trace.length > 2) {
			String name = trace[2].getClassName();
			// A call from com.example.Foo.bar gives "Foo.bar".
			return name.substring(name.lastIndexOf('.') + 1) + "." + trace[2].getMethodName();
		}
		return TAG;
	}

	public void v(String msg) {
		android.util.Log.v(TAG, caller() + ": " + msg);
	}

	public void d(String msg) {
		android.util.Log.d(TAG, caller() + ": " + msg);
	}

	public void i(String msg) {
		android.util.Log.i(TAG, caller() + ": " + msg);
	}

	public void w(String msg) {
		android.util.Log.w(TAG, caller() + ": " + msg);
	}

	public void e(String msg) {
		android.util.Log.e(TAG, caller() + ": " + msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
