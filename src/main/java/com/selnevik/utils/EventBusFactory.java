package com.selnevik.utils;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

/**
 * The one event bus of the app; subscribers use EventBus's onEvent/onEventMainThread names.
 */
public class EventBusFactory extends EventBus {

	private static EventBusFactory instance;

	/**
	 * Bound to the main looper, so a delayed event is posted from the main thread whichever thread
	 * called postDelayed.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Synchronized so two threads calling it at the same time cannot create two buses.
	 */
	public static synchronized EventBusFactory getInstance() {
		if (instance == null) {
			instance = new EventBusFactory();
		}
		return instance;
	}

	public static void postEvent(Object event) {
		getInstance().post(event);
	}

	/**
	 * Posts the event from the main thread after the delay.
	 */
	public void postDelayed(final Object event, long delayMillis) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				post(event);
			}
		}, delayMillis);
	}
}
