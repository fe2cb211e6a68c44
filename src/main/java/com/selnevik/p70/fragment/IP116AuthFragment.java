/*
 * Shows an auth home screen with a fixed image on a title-coloured background and takes over the
 * host's shared title bar. The left button calls showToggle on the inherited main, and the right
 * button opens a drop-down menu whose settings entry swaps IP116sSettingShareFragment into
 * content_frame. The title views are looked up in the activity, so its layout must contain them.
 * Each click is handled here and then passed to the base class.
 */
package com.selnevik.p70.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selnevik.p70.R;

public class IP116AuthFragment extends IP116sBaseFragment implements View.OnClickListener{
	
	private PopupWindow popupWindow;
	private View mTitleMenuView;
	private ImageButton actionRightEdit;
	private View view;

	public IP116AuthFragment() {
	}
	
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
		// setActionTitle runs here and again inside initActionTitle, so twice per view creation.
		setActionTitle();
		// Inflated without a parent, so the container's layout params are not applied to the root.
		view = inflater.inflate(R.layout.ip116_auth_home, null);
		initActionTitle();
		ImageView iv1=(ImageView)view.findViewById(R.id.imageView1);
		iv1.setImageResource(R.drawable.ip116s_ip116_1);
		LinearLayout ll1=(LinearLayout)view.findViewById(R.id.auth_back);
		ll1.setBackgroundColor(getResources().getColor(R.color.ip116_titleBack));
		return view;
	}
	
	private void initActionTitle() {
		setActionTitle();
		ImageView centerImage = ((ImageView) getActivity().findViewById(
				R.id.ip116s_title_center_imgv));
		ImageButton leftButton = ((ImageButton) getActivity().findViewById(
				R.id.ip116s_title_left_imgb));
		actionRightEdit = ((ImageButton) getActivity().findViewById(
				R.id.ip116s_title_right_imgb));
		centerImage.setImageResource(R.drawable.p70_video_logo_selnevik);
		actionRightEdit.setImageResource(R.drawable.ip116_h_nav);
		leftButton.setImageResource(R.drawable.ip116_btn_main);
		actionRightEdit.setVisibility(View.VISIBLE);
		centerImage.setVisibility(View.GONE);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		actionRightEdit.setOnClickListener(this);
		// The menu view is built here but only wrapped in a PopupWindow on the first right-button
		// click.
		mTitleMenuView = LayoutInflater.from(getActivity()).inflate(
				R.layout.ip116s_auth_menu, null);
		ImageView indexGoods = (ImageView) mTitleMenuView
				.findViewById(R.id.ip116_live_set_imgv);
		indexGoods.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ip116s_title_left_imgb) {
			this.main.showToggle();
		} else if (id == R.id.ip116s_title_right_imgb) {
			// The popup is created once and reused; being focusable and outside-touchable with a
			// background set, a tap outside it closes it.
			if (popupWindow == null) {
				popupWindow = new PopupWindow(mTitleMenuView,
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						true);
			}
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			// A fully transparent background, so only the menu layout itself is visible.
			ColorDrawable dw = new ColorDrawable(0x00000000);
			popupWindow.setBackgroundDrawable(dw);
			// Drops down from the tapped button, pulled up by 10 pixels.
			popupWindow.showAsDropDown(view, 0, -10);
		} else if (id == R.id.ip116_live_set_imgv) {
			FragmentTransaction mFragTransaction = getFragmentManager().beginTransaction();
			IP116sSettingShareFragment mFrag = new IP116sSettingShareFragment();
			mFragTransaction.replace(R.id.content_frame, mFrag);
			mFragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			mFragTransaction.addToBackStack(null);
			mFragTransaction.commit();
			// The menu item is only reachable through the shown popup, so popupWindow is already
			// set when dismissed here.
			actionRightEdit.setVisibility(View.GONE);
			popupWindow.dismiss();
		}
		super.onClick(view);
	}



	@Override
	public void onResume() {
		super.onResume();
	}
	
}
