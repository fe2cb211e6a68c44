/*
 * Receives push broadcasts, redirects each to GCMNotificationIntentService and starts that service
 * while holding a partial wake lock. The lock is stored in a static map under an id written into
 * the intent. The service later passes the same intent to completeWakefulIntent, which reads the
 * id and releases the lock. Both methods synchronize on the map.
 */
package com.renvavan;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.SparseArray;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";
	/**
	 * Ids start at 1; 0 means "no lock", so the counter wraps back to 1 when it overflows past the
	 * maximum int.
	 */
	private static int mNextId = 1;
	private static final SparseArray<PowerManager.WakeLock> sActiveWakeLocks = new SparseArray<>();

	@Override
	@RequiresApi(api = Build.VERSION_CODES.O)
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(), GCMNotificationIntentService.class.getName());
		System.out.println("-------------->>>>>>>>>>>>>>>>>>>>>>>>");
		// setComponent retargets the received intent, so the service receives the original extras
		// plus the wake-lock id.
		startWakefulService(context, (intent.setComponent(comp)));

		setResultCode(Activity.RESULT_OK);
	}

	public static ComponentName startWakefulService(Context context, Intent intent) {
		synchronized (sActiveWakeLocks) {
			int id = mNextId;
			mNextId++;
			if (mNextId <= 0) {
				mNextId = 1;
			}

			intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
			ComponentName comp;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// On Android O and later the service is started in the foreground, which its
				// onCreate honours by calling startForeground.
				comp = context.startForegroundService(intent);
			}else {
				comp = context.startService(intent);
			}

			// A null component means no service was started; no lock is taken, and the id left in
			// the extras later finds nothing to release.
			if (comp == null) {
				return null;
			}

			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "wake:"
							+ comp.flattenToShortString());
			// Not reference counted, so a single release frees it; the 60-second timeout ends the
			// hold if completeWakefulIntent is never called.
			wl.setReferenceCounted(false);
			wl.acquire(60 * 1000);

			sActiveWakeLocks.put(id, wl);

			return comp;
		}
	}

	/**
	 * Releases the wake lock that this class's startWakefulService took for the intent.
	 */
	public static boolean completeWakefulIntent(Intent intent) {
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		// An id of 0 means this intent was never started by startWakefulService.
		if (id == 0) {
			return false;
		}
		synchronized (sActiveWakeLocks) {
			PowerManager.WakeLock wl = sActiveWakeLocks.get(id);
			if (wl != null) {
				wl.release();
				sActiveWakeLocks.remove(id);
			}
			// True only when a stored lock was found and released.
			return wl != null;
		}
	}

}
