package com.selnevik.p70.fragment;

import android.support.v4.app.Fragment;

import com.selnevik.OnFragmentBackListener;
import com.selnevik.activity.IP116sMainActivity;

/**
 * An IP116s screen: while it shows, the main screen hands it the Back key first.
 */
public class IP116sFragment extends Fragment implements OnFragmentBackListener {

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment stays resumed, so both a resume and an unhide claim the Back key.
		takeBack();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			takeBack();
		}
	}

	private void takeBack() {
		// Under any other activity nothing takes Back.
		if (getActivity() instanceof IP116sMainActivity) {
			((IP116sMainActivity) getActivity()).setOnFragmentBackListener(this);
		}
	}

	/**
	 * @return false: Back sends the main screen to the background
	 */
	@Override
	public boolean onBack() {
		return false;
	}
}
