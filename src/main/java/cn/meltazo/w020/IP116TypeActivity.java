/*
 * Lets the user pick one of two camera types and opens that type's screen by class name. This page
 * is not finished when it opens a screen, so Back from there returns to the choice; only its own
 * back button closes it.
 */
package cn.meltazo.w020;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltazo.ip6.preference.GlobalPrefs;

/**
 * 选择摄像头类型: the IP6 camera or the IP116s camera with its account.
 */
public class IP116TypeActivity extends WBaseActivity implements View.OnClickListener {

	private Button titleButtonBack;
	private Button typeIP6;
	private Button typeIP116s;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ip116type);
		titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
		((TextView) findViewById(R.id.titleTextTitle)).setText(R.string.xuanzeshexiangtou);
		findViewById(R.id.titleTextSave).setVisibility(View.GONE);
		typeIP6 = (Button) findViewById(R.id.typeIP6);
		typeIP116s = (Button) findViewById(R.id.typeIP116s);
		titleButtonBack.setOnClickListener(this);
		typeIP6.setOnClickListener(this);
		typeIP116s.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == titleButtonBack) {
			finish();
			return;
		}
		// Targets are named as strings within this app's package, so a wrong name fails only at
		// startActivity, with ActivityNotFoundException.
		Intent intent = new Intent();
		if (v == typeIP6) {
			// 第一次使用先看介绍
			if (GlobalPrefs.getPreferences(this).getLoginShowIntro()) {
				intent.setClassName(this, "com.meltazo.ip6.activity.MainActivity");
			} else {
				intent.setClassName(this, "com.meltazo.ip6.activity.IntroHelpActivity");
			}
		} else {
			intent.setClassName(this, "com.selnevik.activity.LoginActivity");
		}
		startActivity(intent);
	}
}
