package com.meltazo.ip6;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.widget.ListView;

import com.meltazo.ip6.adapter.DeviceListAdapter;
import com.meltazo.ip6.bean.Camera;
import com.meltazo.ip6.holder.DeviceListHolder;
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

	/**
	 * Oldest first, and addActivity keeps each activity in it at most once, so the last entry is
	 * the one added last.
	 */
	private static final List<Activity> activities = new LinkedList<Activity>();

	/**
	 * Set when the user leaves the app (onUserLeaveHint), cleared on resume; onRestart reads it to
	 * decide whether the lock screen is shown.
	 */
	public static boolean bool = false;

	private final Map<String, Object> cache = new HashMap<String, Object>();

	/** The camera list and the camera that plays in it, shared with the full-screen player. */
	private DeviceListAdapter adapter;
	private ListView listView;
	private Camera camera;
	private SurfaceView surfaceView;
	private Handler handler;
	private DeviceListHolder deviceListHolder;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Default until a screen sets itself, so saved data can be read after a process restart.
		Constant.context = this;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Constant.screenWidth = metrics.widthPixels;
		Constant.screenHeight = metrics.heightPixels;
		// The platform calls these callbacks for every activity of the app, not only those based
		// on BaseActivity.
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
		// Null when no activity is listed.
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/**
	 * Finishes every activity in the list.
	 */
	public void finishActivity() {
		// Iterates a copy, so the list can change while the activities are being finished.
		for (Activity activity : new LinkedList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared at once, so the later removeActivity calls from onDestroy find nothing left to
		// remove.
		activities.clear();
	}

	public void putCache(String key, Object value) {
		cache.put(key, value);
	}

	/**
	 * @param remove whether the value is taken out of the cache as it is read
	 */
	public Object getCache(String key, boolean remove) {
		// A missing key and a stored null both give null.
		return remove ? cache.remove(key) : cache.get(key);
	}

	public DeviceListAdapter getAdapter() {
		return adapter;
	}

	public ListView getListView() {
		return listView;
	}

	public void setDeviceList(DeviceListAdapter adapter, ListView listView) {
		this.adapter = adapter;
		this.listView = listView;
	}

	public Camera getCamera() {
		return camera;
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public Handler getHandler() {
		return handler;
	}

	public DeviceListHolder getDeviceListHolder() {
		return deviceListHolder;
	}

	/**
	 * The camera that now plays, in the row of this holder.
	 */
	public void setPlaying(Camera camera, SurfaceView surfaceView, Handler handler, DeviceListHolder holder) {
		// Overwrites the previous values, so only one camera is held as the playing one.
		this.camera = camera;
		this.surfaceView = surfaceView;
		this.handler = handler;
		this.deviceListHolder = holder;
	}
}
