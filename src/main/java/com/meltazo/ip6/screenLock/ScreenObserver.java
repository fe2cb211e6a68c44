/*
 * Registers one receiver for screen on, off and unlock broadcasts and forwards them to a single
 * listener, reporting the current state right after registering; stopScreenStateUpdate removes the
 * receiver.
 */
package com.meltazo.ip6.screenLock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Tells its listener when the screen goes on or off, and once at the start which it is.
 */
public class ScreenObserver {

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	private final Context mContext;
	private ScreenStateListener mListener;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Unlocking counts as screen on too, so a listener can get onScreenOn twice, once when
			// the screen lights and again on unlock.
			if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
				mListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mListener.onScreenOff();
			}
		}
	};

	public ScreenObserver(Context context) {
		mContext = context;
	}

	public void requestScreenStateUpdate(ScreenStateListener listener) {
		// Set before registering because the receiver calls the listener without a null check.
		mListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(mReceiver, filter);
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		if (pm.isInteractive()) {
			mListener.onScreenOn();
		} else {
			mListener.onScreenOff();
		}
	}

	public void stopScreenStateUpdate() {
		// Only valid after requestScreenStateUpdate, since Android throws when unregistering a
		// receiver that is not registered.
		mContext.unregisterReceiver(mReceiver);
	}
}
