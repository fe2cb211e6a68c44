/*
 * Walks the user through joining the phone to a device access point as a three-page guide,
 * swapping images, text and buttons on one inflated layout instead of swapping fragments. The
 * current page lives in the static pageCount. The static AP records the last SSID check, and the
 * static isSetAp records that the user was sent to system settings. The success fragment resets
 * all three statics. From page three, a prior successful check moves on to the Wi-Fi list
 * fragment; otherwise it opens settings, and onResume then polls the SSID through the handler.
 * Back presses arriving through the activity listener step pages backward via back().
 */
package com.selnevik.p70.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevik.NativeAgent;
import com.selnevik.p70.R;
import com.selnevik.p70.activity.P70ApWifiActivity;
import com.selnevik.p70.activity.P70ApWifiActivity.OnBackClickListener;
import com.selnevik.utils.Log;

import java.util.TimeZone;

@SuppressLint("NewApi")
public class IP116sAPGuideFragment extends Fragment implements OnClickListener {
	private static final Log LOG = Log.getLog();

	private View view;
	/**
	 * Set just before opening system settings and read in onResume to start SSID polling; it stays
	 * true until onCreate or the success fragment clears it, so each later resume polls again.
	 */
	static public boolean isSetAp = false;
	private static final int START_ANIM = 0;
	private static final int SET_AP_WIFI = 1;
	private ImageView ip116s_process_page_imgv, ip116s_process_imgv;
	private TextView ip116s_process_tv;
	private Button ip116s_next_btn, ip116s_back_btn, ip116s_next_btn2;
	private RelativeLayout ip116_process_ly1, ip116_process_ly2;
	private boolean isAp = false;
	private P70ApWifiActivity apActivity;
	private FragmentManager ftm;
	private WifiManager wifiManager;
	/**
	 * Retry counter for SSID polling; after onResume sets it to 1, a failed check raises it to 2
	 * and the next failure gives up.
	 */
	private int count = 0;
	private Dialog build;
	/**
	 * Written by the handler after polling, read by the page-three next click, and zeroed by the
	 * title back button and the success fragment.
	 */
	public static int AP;// 0初始，1已连接设备AP，2连接失败

	/**
	 * Static so the page survives view recreation; only 1, 2 and 3 are used.
	 */
	public static int pageCount = 1;
	private ProgressBar ip116_ap_connecting_pbar;

	private TextView ip116_s_process_tv_3;

	/**
	 * Created without a looper argument, so messages run on the thread that built the fragment,
	 * where touching the views is allowed.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case START_ANIM:
				startAnim();
				break;
			case SET_AP_WIFI:
				if (CheckCurrentSSID()) {
					AP = 1;
					// Drops any SET_AP_WIFI still queued, for example one posted by another
					// resume, so a matched SSID is not checked again.
					handler.removeMessages(SET_AP_WIFI);
					ip116_ap_connecting_pbar.setVisibility(View.GONE);
					ip116s_next_btn.setVisibility(View.VISIBLE);
				} else {
					// Example: onResume sets count to 1; the first miss makes it 2 and retries
					// after 1000 ms; a second miss fails, so there are two checks about a second
					// apart.
					if (count < 2) {
						count++;
						handler.sendEmptyMessageDelayed(SET_AP_WIFI, 1000);
					} else {
						AP = 2;
						ip116_ap_connecting_pbar.setVisibility(View.GONE);
						ip116s_next_btn.setVisibility(View.VISIBLE);
						ip116s_back_btn.setVisibility(View.VISIBLE);
						ip116s_next_btn2.setVisibility(View.VISIBLE);
						// On failure all three buttons are shown again before the dialog opens, so
						// the user can still navigate after cancelling it.
						showApFailBuild();
					}
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared on each fresh creation so the first resume does not start polling.
		isSetAp = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity's support manager is used so the later replace targets the activity's
		// container.
		ftm = getActivity().getSupportFragmentManager();
		view = inflater.inflate(R.layout.ip116s_frag_process_guide, null);
		apActivity = (P70ApWifiActivity) getActivity();
		initTitle();
		initFindById();
		return view;
	}

	private void initTitle() {
		// Routes the activity's back handling into back(), which steps pages rather than leaving
		// at once.
		apActivity.setOnBackClickListener(new OnBackClickListener() {

			@Override
			public boolean onBack() {
				return back();
			}
		});
		apActivity.setBackImage(R.drawable.ip116_pclose_back);
		apActivity.back_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike back(), this button clears the shared statics before finishing.
				pageCount = 1;
				AP = 0;
				isAp = false;
				apActivity.finish();
			}
		});

		apActivity.showBack();
	}

	private void initFindById() {
		ip116s_process_page_imgv = (ImageView) view
				.findViewById(R.id.ip116s_process_page_imgv);
		ip116s_process_imgv = (ImageView) view
				.findViewById(R.id.ip116s_process_imgv);
		ip116s_process_tv = (TextView) view
				.findViewById(R.id.ip116s_process_tv);
		ip116_process_ly1 = (RelativeLayout) view
				.findViewById(R.id.ip116_process_ly1);
		ip116_process_ly2 = (RelativeLayout) view
				.findViewById(R.id.ip116_process_ly2);
		ip116s_next_btn = (Button) view.findViewById(R.id.ip116s_next_btn);
		ip116s_back_btn = (Button) view.findViewById(R.id.ip116s_back_btn);
		ip116s_next_btn2 = (Button) view.findViewById(R.id.ip116s_next_btn2);

		ip116_process_ly1.setVisibility(View.VISIBLE);

		ip116_ap_connecting_pbar = (ProgressBar) view
				.findViewById(R.id.ip116_ap_connecting_pbar);
		ip116_process_ly2.setVisibility(View.GONE);

		ip116s_next_btn.setOnClickListener(this);
		ip116s_back_btn.setOnClickListener(this);
		ip116s_next_btn2.setOnClickListener(this);

		ip116_s_process_tv_3 = (TextView) view
				.findViewById(R.id.ip116s_process_tv_3);
		ip116_s_process_tv_3.setVisibility(View.GONE);

		// The step-one animation is started 200 ms later through the handler rather than inline.
		handler.sendEmptyMessageDelayed(START_ANIM, 200);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning from system settings: buttons are hidden and a check is queued one second
		// later.
		if (isSetAp) {
			count = 1;
			ip116_ap_connecting_pbar.setVisibility(View.VISIBLE);
			ip116s_next_btn.setVisibility(View.GONE);
			ip116s_next_btn2.setVisibility(View.GONE);
			ip116s_back_btn.setVisibility(View.GONE);
			handler.sendEmptyMessageDelayed(SET_AP_WIFI, 1000);
		}
		// Reapplies the page-three look, since pageCount may be 3 while the views still show the
		// layout's defaults.
		if (pageCount == 3) {
			ip116_process_ly1.setVisibility(View.VISIBLE);
			ip116_process_ly2.setVisibility(View.GONE);
			ip116s_process_page_imgv
					.setBackgroundResource(R.drawable.ip116s_step3);
			ip116s_process_imgv.setBackgroundResource(R.drawable.p70_phone);
			ip116s_process_tv.setText(R.string.ip116_process_step3);
			ip116s_process_tv.setVisibility(View.GONE);
			ip116_s_process_tv_3.setVisibility(View.VISIBLE);
			ip116s_next_btn
					.setText(getString(R.string.ip116_process_wifi_list));
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.ip116s_next_btn) {
			// With pageCount 2, a click on this button does nothing; page two moves on only
			// through next_btn2.
			if (pageCount == 1) {
				ip116_process_ly1.setVisibility(View.GONE);
				ip116_process_ly2.setVisibility(View.VISIBLE);
				ip116s_process_page_imgv
						.setBackgroundResource(R.drawable.ip116s_step2);
				ip116s_process_imgv
						.setBackgroundResource(R.drawable.ip116s_ip116_2);
				ip116s_process_tv.setText(R.string.ip116_process_step2);
				pageCount = 2;
				// The native agent's current connection is dropped on entering page two.
				NativeAgent.getInstance().onDisConnect();

			} else if (pageCount == 3) {
				// Proceeds only after a successful poll; it sends the default time zone id with
				// the "device_ap_all" request and pushes the Wi-Fi list fragment onto the back
				// stack.
				if (AP == 1) {
					String timeZoneId = TimeZone.getDefault().getID();
					NativeAgent.getInstance().getWifiAndSetTimeZone(
							"device_ap_all", timeZoneId);
					FragmentTransaction ft = ftm.beginTransaction();
					ft.replace(R.id.ip116s_ap_wifi_content,
							new IP116sAPGetWiFiFragment());
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.addToBackStack(null);
					ft.commit();
				} else {
					// count is reset here, but onResume sets it to 1 before polling.
					count = 0;
					isSetAp = true;

					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			}

		} else if (id == R.id.ip116s_back_btn) {
			// Resets to page one; startAnim restores the animated image that page two replaced.
			pageCount = 1;
			ip116_process_ly1.setVisibility(View.VISIBLE);
			ip116_process_ly2.setVisibility(View.GONE);
			ip116s_process_page_imgv
					.setBackgroundResource(R.drawable.ip116s_step1);
			startAnim();
			ip116s_process_tv.setText(R.string.ip116_process_step1);
			ip116s_process_tv.setVisibility(View.VISIBLE);
			ip116_s_process_tv_3.setVisibility(View.GONE);
			ip116s_next_btn.setText(getString(R.string.selnevik_next));

		} else if (id == R.id.ip116s_next_btn2) {
			pageCount = 3;
			ip116_process_ly1.setVisibility(View.VISIBLE);
			ip116_process_ly2.setVisibility(View.GONE);
			ip116s_process_page_imgv
					.setBackgroundResource(R.drawable.ip116s_step3);
			ip116s_process_imgv.setBackgroundResource(R.drawable.p70_phone);
			ip116s_process_tv.setText(R.string.ip116_process_step3);
			ip116s_next_btn
					.setText(getString(R.string.ip116_process_wifi_list));
			ip116s_process_tv.setVisibility(View.GONE);
			ip116_s_process_tv_3.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Shown after the second failed check; OK repeats the trip to settings and sets isSetAp, so
	 * polling runs again on return, while cancel only closes the dialog.
	 */
	private void showApFailBuild() {
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Content is set after show(), and the buttons are looked up only after it, since they
		// come from this layout.
		window.setContentView(R.layout.ap_wifi_fail_connection);
		Button prv_sure = (Button) build.findViewById(R.id.prv_dialog_ok);
		prv_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();
				count = 0;
				isSetAp = true;

				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
			}
		});
		Button prv_cancel = (Button) build.findViewById(R.id.prv_dialog_cancel);
		prv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
	}

	/**
	 * True only when Wi-Fi is enabled, a network is connected and the SSID, with quotes replaced
	 * and trimmed, starts with "selnevik P70". Any exception counts as no match.
	 */
	private boolean CheckCurrentSSID() {
		try {
			wifiManager = (WifiManager) getActivity().getSystemService(
					Context.WIFI_SERVICE);
			// An active connected network is required first, so an access point that reports no
			// connection fails even with the right SSID.
			if (!isNetworkAvailable()) {
				return false;
			}

			if (!wifiManager.isWifiEnabled()) {
				return false;
			}

			WifiInfo info = wifiManager.getConnectionInfo();
			String sSID = info.getSSID();
			if (sSID != null) {
				// Quotes become spaces and are trimmed off, so a quoted SSID compares by its bare
				// name; indexOf equal to 0 makes this a prefix test.
				String ssid = sSID.replace('\"', ' ').trim();
				if (ssid.indexOf("selnevik P70") == 0) {
					return true;
				} else
					return false;
			} else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True for any connected active network, not only Wi-Fi; an exception, such as a detached
	 * fragment with no activity, gives false.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm;
		try {
			cm = (ConnectivityManager) getActivity().getSystemService(
					Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns true in every case; page three steps to two, page two to one, and page one finishes
	 * the activity.
	 */
	public boolean back() {

		if (pageCount == 3) {
			ip116_process_ly1.setVisibility(View.GONE);
			ip116_process_ly2.setVisibility(View.VISIBLE);
			ip116s_process_page_imgv
					.setBackgroundResource(R.drawable.ip116s_step2);
			ip116s_process_imgv
					.setBackgroundResource(R.drawable.ip116s_ip116_2);
			ip116s_process_tv.setText(R.string.ip116_process_step2);
			ip116s_process_tv.setVisibility(View.VISIBLE);
			ip116_s_process_tv_3.setVisibility(View.GONE);
			pageCount = 2;
		} else if (pageCount == 2) {
			pageCount = 1;
			ip116_process_ly1.setVisibility(View.VISIBLE);
			ip116_process_ly2.setVisibility(View.GONE);
			ip116s_process_page_imgv
					.setBackgroundResource(R.drawable.ip116s_step1);
			startAnim();
			ip116s_process_tv.setText(R.string.ip116_process_step1);
			ip116s_next_btn.setText(getString(R.string.selnevik_next));

		} else if (pageCount == 1) {
			apActivity.finish();
		}
		return true;
	}

	/**
	 * The drawable must be an animation list, since its background is cast to AnimationDrawable.
	 */
	private void startAnim() {
		ip116s_process_imgv.setBackgroundResource(R.drawable.ip116_ap_wifi_anim);
		AnimationDrawable anim = (AnimationDrawable) ip116s_process_imgv
				.getBackground();
		anim.start();
	}

	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending START_ANIM and SET_AP_WIFI messages so none touch views after they are
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
