/*
 * Tracks live activities through the lifecycle callbacks, adding each on create and removing it on
 * destroy, so the list keeps creation order; the finish methods only ask activities to finish, and
 * each one leaves the list when its destroy callback arrives.
 */
package com.selnevik;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, in the order they were created; the application registers it for the
 * activity lifecycle.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

	private static final AppManager instance = new AppManager();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public synchronized Activity currentActivity() {
		// The most recently created activity that is still alive, which need not be the one in
		// front; null when none is.
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/**
	 * Finishes every activity except those of the given class.
	 */
	public synchronized void finishNotSpecifiedActivity(Class<?> cls) {
		// Iterates a copy so destroy callbacks that change the list do not disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.getClass().equals(cls)) {
				// Matches the exact class, so subclasses of cls are finished too.
				activity.finish();
			}
		}
	}

	public synchronized void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

	@Override
	public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activities.add(activity);
	}

	@Override
	public synchronized void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
