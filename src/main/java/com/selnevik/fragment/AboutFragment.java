/*
 * Shows the settings screen that displays the app version, using the host activity's shared title
 * bar. onCreateView inflates the layout, sets up the title bar's back button and center title,
 * then fills in the version text. The back button sends clicks to onClick, which calls onBack to
 * pop the activity's fragment back stack saved in onCreate.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selnevik.p70.R;
import com.selnevik.p70.fragment.IP116sSettingBaseFragment;

public class AboutFragment extends IP116sSettingBaseFragment{

	private View view;
	private FragmentManager ftm;
	private TextView tv_version;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onBack pops this manager, so it must be set before any back press reaches the fragment.
		ftm = getActivity().getSupportFragmentManager();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ip116_other_about, null);
		// initView reads the view field, so it must run after the inflate above has assigned it.
		initActionTitle();
		initView();
		return view;
	}
	
	private void initView() {
		tv_version = (TextView) view.findViewById(R.id.p70_about_version_tv);
		// The version string gets a "V" prefix, so a resource value of 1.2 shows as V1.2.
		tv_version.setText("V" + getString(R.string.app_version));
	}

	private void initActionTitle() {
		setActionTitle();
		// These controls are looked up in the activity, not in this fragment's view, because the
		// title bar belongs to the host layout.
		ImageButton actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
	 	actionBack.setImageResource(R.drawable.ip116s_ic_back);
	 	actionBack.setVisibility(View.VISIBLE);
	 	actionBack.setOnClickListener(this);
    	actionBack.setColorFilter(getResources().getColor(R.color.white));
	 	TextView titleCenterTv = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
	 	titleCenterTv.setVisibility(View.VISIBLE);
 	    titleCenterTv.setText(getString(R.string.selnevik_main_about));
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ip116s_title_left_imgb:
			onBack();
			break;
		}
	}
	@Override
	public boolean onBack() {
		// Returning true reports the back press as handled.
		ftm.popBackStack();
		return true;
	}
}
