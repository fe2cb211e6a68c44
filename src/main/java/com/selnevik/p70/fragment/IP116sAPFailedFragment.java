/*
 * Shows the failure page of the AP setup flow inside P70ApWifiActivity and plays a frame animation
 * on each resume. On view creation it hides the host's back button, sets the title, resets the
 * static step state on IP116sAPGuideFragment and installs a Back listener that swallows the key,
 * so the page is left only through its own controls. Tapping the fail_bflash panel toggles a help
 * section, tapping the fail_constant panel moves on to IP116sAPSuccessfullyFragment, and retry
 * pops back-stack entries after setting pageCount to 3.
 */
package com.selnevik.p70.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevik.p70.R;
import com.selnevik.p70.activity.P70ApWifiActivity;
import com.selnevik.utils.Log;

public class IP116sAPFailedFragment extends Fragment implements View.OnClickListener {

	private static final Log LOG = Log.getLog();
	
	private P70ApWifiActivity apActivity;
	private View view;
	private ImageView anim_iv;
	private RelativeLayout fail_bflash_rlt,fail_constant_rlt;
	private TextView failed_tv;
	private Button fail_retry_btn,fail_back_btn;
	private LinearLayout process_llt;
	/**
	 * The host's support fragment manager; every move off this page is a replace or pop on it.
	 */
	private FragmentManager ftm;
		
	/**
	 * True while the help text and process_llt are shown and the fail_constant panel is hidden.
	 */
	private boolean isCheck = false;

	public IP116sAPFailedFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ftm = getActivity().getSupportFragmentManager();
		view = inflater.inflate(R.layout.ip116s_frag_process_failed, null);
		// Throws ClassCastException if the fragment is hosted by any other activity.
		apActivity = (P70ApWifiActivity) getActivity();
		initTitle();
		initView();
		return view;
	}
	
	private void initTitle() {
		apActivity.hideBack();
		apActivity.setTitle(getString(R.string.ip116_process_connect_failed));
		// Resets the guide fragment's static state to pageCount 1, isSetAp false and AP 0.
		IP116sAPGuideFragment.pageCount = 1;
		IP116sAPGuideFragment.isSetAp = false;
		IP116sAPGuideFragment.AP = 0;
		apActivity
				.setOnBackClickListener(new P70ApWifiActivity.OnBackClickListener() {

					@Override
					public boolean onBack() {
						// Always true, so Back is consumed and does nothing while this listener is
						// set.
						return true;
					}
				});
	}
	
	/**
	 * Gives the shared left button a white-tinted close icon and routes its clicks to this
	 * fragment's onClick, whose first branch handles them.
	 */
	private void initActionTitle() {
		ImageButton  leftImgb = ((ImageButton ) getActivity().findViewById(R.id.ip116s_title_left_imgb));
		leftImgb.setImageResource(R.drawable.ip116_pclose_back);
		leftImgb.setColorFilter(getResources().getColor(R.color.white));
		leftImgb.setVisibility(View.VISIBLE);
		TextView rightTv=(TextView)getActivity().findViewById(R.id.ip116s_title_center_tv);
		rightTv.setText(R.string.ip116_process_connect_failed);
		rightTv.setVisibility(View.VISIBLE);
		leftImgb.setOnClickListener(this);
	}
	
	private void initView() {
		anim_iv = (ImageView) view.findViewById(R.id.ip116s_process_failed_imgv);
		fail_bflash_rlt = (RelativeLayout) view.findViewById(R.id.aw1_fail_bflash_rlt);
		fail_constant_rlt = (RelativeLayout) view.findViewById(R.id.aw1_fail_constant_rlt);
		process_llt = (LinearLayout) view.findViewById(R.id.ip116_process_llt);
		failed_tv = (TextView) view.findViewById(R.id.ip116s_process_failed_tv);
		fail_back_btn = (Button) view.findViewById(R.id.ip116s_fail_back_btn);
		fail_retry_btn = (Button) view.findViewById(R.id.ip116s_fail_retry_btn);
			
		fail_bflash_rlt.setOnClickListener(this);
		fail_constant_rlt.setOnClickListener(this);
		fail_retry_btn.setOnClickListener(this);
		fail_back_btn.setOnClickListener(this);
		
		isCheck = false;
	}

	
	@Override
	public void onClick(View view) {
		int i;
		int id = view.getId();
		if (id == R.id.ip116s_title_left_imgb) {
			i = ftm.getBackStackEntryCount();
			LOG.e("DDDDDDD==" + i);			
			// With more than two entries the loop pops three times (j from 0 to 2), so 5 entries
			// leave 2; with two or fewer nothing happens.
			if (i > 2) {
				for (int j = 0; j <= 2; j++) {
					ftm.popBackStack();
				}
			}
		} else if (id == R.id.aw1_fail_bflash_rlt) {
			// Each tap flips between the help view and the fail_constant panel.
			isCheck = !isCheck;
			if(isCheck){
				failed_tv.setVisibility(View.VISIBLE);
				process_llt.setVisibility(View.VISIBLE);
				fail_constant_rlt.setVisibility(View.GONE);
			}else{
				failed_tv.setVisibility(View.GONE);
				process_llt.setVisibility(View.GONE);
				fail_constant_rlt.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.aw1_fail_constant_rlt) {
			// The success page goes on the back stack, so a pop returns to this page.
			FragmentTransaction transaction = ftm.beginTransaction();
			IP116sAPSuccessfullyFragment sf = new IP116sAPSuccessfullyFragment();
			transaction.replace(R.id.ip116s_ap_wifi_content, sf);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.addToBackStack(null);
			transaction.commit();
		} else if (id == R.id.ip116s_fail_back_btn) {
			// Closes the help section, the same state the toggle's off branch sets.
			isCheck = false;
			failed_tv.setVisibility(View.GONE);
			process_llt.setVisibility(View.GONE);
			fail_constant_rlt.setVisibility(View.VISIBLE);
		} else if (id == R.id.ip116s_fail_retry_btn) {
			// Unlike initTitle, pageCount is set to 3 here; the other two values are reset the
			// same way.
			IP116sAPGuideFragment.pageCount = 3;
			IP116sAPGuideFragment.isSetAp = false;
			IP116sAPGuideFragment.AP = 0;
			i = ftm.getBackStackEntryCount();
			if (i > 2) {
				// Two pops here against three for the title button, so 4 entries leave 2.
				for (int j = 0; j < 2; j++) {
					ftm.popBackStack();
				}
			}
		}
	}
	
	/**
	 * Returns true; the Back key itself is handled by the anonymous listener set in initTitle.
	 */
	public boolean onBack() {
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The image is set again on every resume so getDrawable yields a fresh AnimationDrawable
		// to start; the cast needs that resource to be an animation list.
		anim_iv.setImageResource(R.drawable.ip116s_ap_fail_anim);
		AnimationDrawable animationDrawable=(AnimationDrawable)anim_iv.getDrawable();
		animationDrawable.start();
	}
	
}
