/*
 * Shows a fixed rules layout and sets up the activity's shared title bar with a back icon, a
 * right-hand OK icon and the help title. The title bar's back icon is routed to this fragment's
 * onClick.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selnevik.p70.R;
import com.selnevik.p70.fragment.IP116sSettingBaseFragment;

public class RulesFragment extends IP116sSettingBaseFragment{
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
		// Inflating with a null root means the container's layout parameters are not applied to
		// the root view.
		View view = inflater.inflate(R.layout.selnevik_frag_rules, null);
        
		 initActionTitle();
		return view;
	}
	
	/**
	 * The title bar views belong to the activity, so they are looked up with getActivity rather
	 * than in the inflated view. This only works once the activity's layout is set.
	 */
	private void initActionTitle() {
		setActionTitle();

		ImageButton leftTitle = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		leftTitle.setImageResource(R.drawable.ip116s_ic_back);
		leftTitle.setVisibility(View.VISIBLE);
		leftTitle.setOnClickListener(this);
		// Tints the back icon white.
		leftTitle.setColorFilter(getResources().getColor(R.color.white));
		ImageButton addTitle = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
		addTitle.setVisibility(View.VISIBLE);
		
		TextView title = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		title.setVisibility(View.VISIBLE);
				
		// The right-hand button gets the OK icon but no click listener here.
		addTitle.setImageResource(R.drawable.selnevik_ic_ok);
		title.setText(getString(R.string.selnevik_main_help));
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ip116s_title_left_imgb:
		
			break;
		
		default:
			break;
		}

	}
}
