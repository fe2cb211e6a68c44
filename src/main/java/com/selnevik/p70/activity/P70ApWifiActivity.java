/*
 * Hosts the access-point Wi-Fi setup flow: on creation it registers with the event bus, asks for
 * fine location on API 23 and up, looks up the shared title-bar views and puts the guide fragment
 * into the content container. Fragments drive that title bar through setTitle, hideBack, showBack
 * and setBackImage, which rely on initTitle having already run. The hardware Back key goes to
 * whichever fragment last set an OnBackClickListener. Registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.selnevik.p70.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selnevik.event.NetworkChangeEvent;
import com.selnevik.p70.R;
import com.selnevik.p70.fragment.IP116sAPGuideFragment;
import com.selnevik.utils.EventBusFactory;

public class P70ApWifiActivity extends FragmentActivity{
	
	private FragmentManager fragmentManager;
	public ImageButton back_button;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBusFactory.getInstance().register(this);
		setContentView(R.layout.p70_ap_wifi_activity);
		// The camera's hotspot is told by its SSID, which Android hands out only with the
		// location permission.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
		}
		fragmentManager =  getSupportFragmentManager();
		initTitle();
		initView();
	}
	
	private void initTitle() {
		back_button = (ImageButton) findViewById(R.id.ip116s_title_left_imgb);
		titleView= (TextView) findViewById(R.id.ip116s_title_center_tv);
	}
	
	private void initView() {
		IP116sAPGuideFragment fragment=new IP116sAPGuideFragment();
		// The guide fragment goes on the back stack as well, so it is counted in the
		// getBackStackEntryCount values that later fragments compare against.
		fragmentManager.beginTransaction().replace(R.id.ip116s_ap_wifi_content, fragment,"LiveVideoFragmentTag").addToBackStack(null).commit();
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void onEvent(NetworkChangeEvent event) {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is intercepted; the listener's result is returned as is, so true swallows the
		// key and the activity neither pops a fragment nor finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && onBackClickListener != null) {
			return onBackClickListener.onBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only one listener is held; each setOnBackClickListener call replaces the previous one.
	 */
	private OnBackClickListener onBackClickListener;

	// 监听返回键的点击事件，fragment重写实现接口
	public interface OnBackClickListener {
		boolean onBack();
	}

	public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
		this.onBackClickListener = onBackClickListener;
	}
	
	public void hideBack() {
		back_button.setVisibility(View.GONE);
	}
	
	public void showBack() {
		back_button.setVisibility(View.VISIBLE);
	}
	
	public void setBackImage(int resId) {
		back_button.setImageResource(resId);
		// The new icon is tinted white whatever its own colours are.
		back_button.setColorFilter(getResources().getColor(R.color.white));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
	}
	
}
