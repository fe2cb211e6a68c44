/*
 * Splash screen that records the device language, starts the push service and logcat capture, and
 * after 1 s opens the first real screen. The target is the guide on first launch, the one-key
 * config screen while no device pseudo ID is saved, and the host page otherwise.
 */
package cn.meltazo.w020;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.meltazo.w020.unit.CG;
import cn.meltazo.w020.unit.CGF;
import cn.meltazo.w020.unit.LogcatFileManager;

import com.baidu.android.pushservice.PushManager;
import com.meltazo.ip6.utils.Constant;

import java.util.Locale;

public class MainActivity extends Activity {

	/**
	 * Set once the app's screens were started in this process; the push services only notify
	 * while it is set. The host page's exit ends the process.
	 */
	public static MainActivity alive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_w020);

		// 设置保存语言地区
		Locale locale = Locale.getDefault();
		System.out.println(locale.getLanguage());
		CG.language = locale.getLanguage();

		// Setting Constant.context here is what MyPushMessageReceiver checks to decide how a
		// notification tap is routed.
		Constant.context = this;
		alive = this;

		// 百度推送appKey
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(this, "api_key"));

		try {
			// A failure to start log capture is ignored so startup continues.
			LogcatFileManager.getInstance(this).start();
		} catch (Exception e) {
		}

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				// The START flag is written right away, so the guide appears only on the first
				// launch.
				if (CGF.getSaveData("START").equals("")) {
					intent.setClassName(MainActivity.this,
							"cn.meltazo.w020.PageGuideActivity");
					CGF.setSaveData("START", "START");
				} else {
					if (CGF.getSaveData(CG.DevicePseudoID).equals("")) {
						intent.setClassName(MainActivity.this,
								"cn.meltazo.w020.OneKeyConfigActivity");
					} else {
						intent.setClassName(MainActivity.this,
								"cn.meltazo.w020.HostPageActivity");
					}
				}

				startActivity(intent);
				finish();
			}
		}, 1000);

	}

}
