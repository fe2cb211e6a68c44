package com.meltazo.ip6;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

import com.meltazo.ip6.utils.Constant;
import com.selnevik.AppManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The application: the app context that getInstance() hands out, the list of open activities,
 * the "left the app" flag of the screen lock and a small in-memory cache between screens.
 */
public class Meltazo extends Application {

	private static Meltazo instance;

	private static final List<Activity> activities = new LinkedList<Activity>();

	/**
	 * Set when the user leaves the app (onUserLeaveHint), cleared on resume; onRestart reads it to
	 * decide whether the lock screen is shown.
	 */
	public static boolean bool = false;

	private final Map<String, Object> cache = new HashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Default until a screen sets itself, so saved data can be read after a process restart.
		Constant.context = this;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Constant.screenWidth = metrics.widthPixels;
		Constant.screenHeight = metrics.heightPixels;
		registerActivityLifecycleCallbacks(AppManager.getAppManager());
	}

	public static Meltazo getInstance() {
		return instance;
	}

	public static void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * The activity added last.
	 */
	public static Activity currentActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/**
	 * Finishes every activity in the list.
	 */
	public void finishActivity() {
		for (Activity activity : new LinkedList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	public void putCache(String key, Object value) {
		cache.put(key, value);
	}

	/**
	 * @param remove whether the value is taken out of the cache as it is read
	 */
	public Object getCache(String key, boolean remove) {
		return remove ? cache.remove(key) : cache.get(key);
	}
}
