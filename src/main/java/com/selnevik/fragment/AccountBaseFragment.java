/*
 * Back handling for subclasses that pops the fragment back stack and reports the press as handled.
 */
package com.selnevik.fragment;

import com.selnevik.p70.fragment.IP116sSettingBaseFragment;

public class AccountBaseFragment extends IP116sSettingBaseFragment {
    
    @Override
    public boolean onBack() {
	getFragmentManager().popBackStack();
	return true;
    }
}
