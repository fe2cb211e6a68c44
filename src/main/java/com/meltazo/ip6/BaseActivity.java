package com.meltazo.ip6;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the camera screens: keeps itself in the application's activity list and tells the
 * application when the user leaves the app.
 */
public class BaseActivity extends Activity {

	/**
	 * Whether the screen is on; the screen observer of the camera main screen keeps it.
	 */
	public static boolean isScreen = true;

	protected Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Added here and removed in onDestroy, so the application's activity list follows the
		// lifetimes of these screens.
		Meltazo.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, so the flag stays set only while the app has been left.
		Meltazo.bool = false;
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Meltazo.bool = true;
	}

	@Override
	protected void onDestroy() {
		Meltazo.removeActivity(this);
		super.onDestroy();
	}
}
