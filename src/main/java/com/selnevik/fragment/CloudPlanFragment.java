/*
 * Shows the cloud plan screen in the host activity's shared title bar. onCreateView inflates the
 * layout and then configures the title bar. The left button shows a white-tinted back icon and
 * sends its clicks to onClick. The right button shows an ok icon, and the center title shows the
 * add-device string. onCreate and onActivityCreated only call through to the base class.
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

/**
 * 云存储
 */
public class CloudPlanFragment extends IP116sSettingBaseFragment
{
	/** UI资源 */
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
			 Bundle savedInstanceState) 
	{
		// The view is inflated with no parent and returned without any further setup of its
		// contents.
		View view = inflater.inflate(R.layout.selnevik_frag_cloudplan, null);
		initActionTitle();
		return view;
	}

    private void initActionTitle()
    {
    	// The base class setup runs first, and the calls below then adjust the shared title
    	// controls.
    	setActionTitle();
    	// 左边标题图标
    	ImageButton addDeviceBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
    	addDeviceBack.setImageResource(R.drawable.ip116s_ic_back);
    	addDeviceBack.setVisibility(View.VISIBLE);
    	addDeviceBack.setOnClickListener(this);
    	addDeviceBack.setColorFilter(getResources().getColor(R.color.white));
    	ImageButton addBtn = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
    	// The right button is made visible, but no click listener is set on it here.
    	addBtn.setVisibility(View.VISIBLE);
    	
    	TextView titleCenterTv = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
    	titleCenterTv.setVisibility(View.VISIBLE);
    	addBtn.setImageResource(R.drawable.selnevik_ic_ok);
    	titleCenterTv.setText(getString(R.string.selnevik_main_add_device));
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	// A left-button press matches this case and leaves the switch without doing anything else.
    	// Other ids match no case and are ignored.
    	case R.id.ip116s_title_left_imgb:
		
	    	break;
    	}
    }
    
}
