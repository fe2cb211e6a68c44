/*
 * Inflates a layout for a settings screen and, while building its view, fills in the host
 * activity's shared title bar: a white-tinted back icon on the left, a confirm icon on the right,
 * and a centre title taken from a help string. Only the left button is wired to this fragment, and
 * a click on it hands control to the activity's back handling.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevik.p70.R;
import com.selnevik.p70.fragment.IP116sSettingBaseFragment;

public class LogoutFragment extends IP116sSettingBaseFragment{

	private ImageView actionbarLeftTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.selnevik_frag_logout, null);
		initActionTitle();
		return parent;
	}

	/**
	 * Looks the title bar views up in the activity rather than in this fragment's inflated view,
	 * so the activity's layout must already hold all three ids when onCreateView runs.
	 */
	private void initActionTitle() {
		setActionTitle();
        ImageButton leftImgb = (ImageButton) getActivity()
                .findViewById(R.id.ip116s_title_left_imgb);
        leftImgb.setImageResource(R.drawable.ip116s_ic_back);
        leftImgb.setVisibility(View.VISIBLE);
        leftImgb.setOnClickListener(this);
        leftImgb.setColorFilter(getResources().getColor(R.color.white));
        ImageButton right = (ImageButton) getActivity()
                .findViewById(R.id.ip116s_title_right_imgb);
        right.setVisibility(View.VISIBLE);
        TextView tv = (TextView) getActivity().findViewById(
                R.id.ip116s_title_center_tv);
        tv.setVisibility(View.VISIBLE);
        right.setImageResource(R.drawable.selnevik_ic_ok);
        tv.setText(getString(R.string.selnevik_main_help));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ip116s_title_left_imgb:
			// A back press is caught here and passed on to the host activity.
			getActivity().onBackPressed();
			break;
		}
	}

}
