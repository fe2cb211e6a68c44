package com.selnevik.p70.fragment;

/**
 * A screen opened over another one: Back returns to that one.
 */
public class IP116sSettingBaseFragment extends IP116sBaseFragment {

	@Override
	public boolean onBack() {
		getFragmentManager().popBackStack();
		return true;
	}
}
