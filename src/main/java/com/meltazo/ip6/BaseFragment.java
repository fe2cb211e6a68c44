package com.meltazo.ip6;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the camera screens' fragments: context is the activity they are in.
 */
public class BaseFragment extends Fragment {

	protected Activity context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set on attach and null before it, so use it only after attaching.
		context = activity;
	}
}
