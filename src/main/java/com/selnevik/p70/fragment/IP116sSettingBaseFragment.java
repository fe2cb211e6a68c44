package com.selnevik.p70.fragment;

import android.view.View;
import android.widget.TextView;

import com.selnevik.p70.R;

/**
 * A screen opened over another one: Back returns to that one.
 */
public class IP116sSettingBaseFragment extends IP116sBaseFragment {

	@Override
	public boolean onBack() {
		getFragmentManager().popBackStack();
		// Always true, after this screen is popped off the back stack.
		return true;
	}

	/** Shows the title bar with this title and a back button that leaves the screen. */
	protected void setSettingTitle(int title) {
		showActionTitle();
		setActionTitle();
		TextView center = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		center.setText(title);
		center.setVisibility(View.VISIBLE);
		// The title bar belongs to the activity, so each screen that sets its title replaces this
		// listener with its own onBack().
		getActivity().findViewById(R.id.ip116s_title_left_imgb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
	}
}
