/*
 * Lets the user edit two automatic arm/disarm timer slots for the current device and send them to
 * it. onResume takes the cached host message and timer list. If the list exists, handler message 2
 * runs timer(), which fills the switches, times, repeat labels and arm/disarm icons. Clicks change
 * the entries of the shared timerSeris list in memory: the wheel picker returns times through
 * onBirthCallBack, the icons toggle "on"/"off", and the week activity's result sets the cycle.
 * Save sends both slots, and device replies come back through onEventMainThread, which dispatches
 * on the return command to the handler.
 */
package com.selnevik.w020pro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.w020.R;

import com.selnevik.W020ProPushMsgService;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.utils.Log;
import com.selnevik.utils.SelnevikDialog;
import com.selnevik.w020pro.AnalyzeUtil.W020ProAnalyzeUtilly;
import com.selnevik.w020pro.Util.W020ProUtility;
import com.selnevik.w020pro.core.W020ProCore;
import com.selnevik.w020pro.object.W020ProHostMessageSeri;
import com.selnevik.w020pro.object.W020ProInSirenSeri;
import com.selnevik.w020pro.object.W020ProSysParaSeri;
import com.selnevik.w020pro.object.W020ProTimerSeri;
import com.selnevik.w020pro.object.W020ProWSirenSeri;
import com.selnevik.w020pro.view.W020ProAutoArmDisarmWheel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class W020ProAutoArmDisarm extends W020ProWBaseActivity implements
		View.OnClickListener {
	private static final Log LOG = Log.getLog();

	public ImageView titleButtonBack;

	public TextView titleTextTitle, titleTextSave;

	public SwitchButton autoSlip1;
	public TextView autoTextOpen1, autoTextClose1, autoTextRepeat1;
	public ImageView autoImageOpen1, autoImageClose1;
	public LinearLayout autoLinearRepeat1;

	public SwitchButton autoSlip2;
	public TextView autoTextOpen2, autoTextClose2, autoTextRepeat2;
	public ImageView autoImageOpen2, autoImageClose2;
	public LinearLayout autoLinearRepeat2;

	// Two-digit hour and minute strings for each slot's arm and disarm times. They set the wheel
	// picker's start position and are joined into HHMM integers when a time is picked.
	public String time1ArmHour = "00", time1ArmMin = "00";
	public String time1DisarmHour = "00", time1DisarmMin = "00";
	public String time2ArmHour = "00", time2ArmMin = "00";
	public String time2DisarmHour = "00", time2DisarmMin = "00";

	protected W020ProAutoArmDisarmWheel menuWindow;

	W020ProHostMessageSeri hostMessage = new W020ProHostMessageSeri();
	W020ProSysParaSeri sysParaSeri = new W020ProSysParaSeri();
	W020ProInSirenSeri inSirenSeri = new W020ProInSirenSeri();
	W020ProWSirenSeri wSirenSeri = new W020ProWSirenSeri();
	// Assigned only in handler case 2, where it is pointed at the same list as timerSeris.
	List<W020ProTimerSeri> mtimerSeris = new ArrayList<W020ProTimerSeri>();
	W020ProTimerSeri timeSeri = new W020ProTimerSeri();

	// Last parsed device reply, read later by handler case 1.
	JSONObject responseMsg;
	// Shared editable timer list: index 0 is slot 1 and index 1 is slot 2. It stays null until the
	// cache or a 1001 reply supplies it, and every click path checks for null first.
	List<W020ProTimerSeri> timerSeris;

	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_activity_autoarmdisarm);

		findViews();
		uid = W020ProUtility.getuid();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The default object is replaced only when the cache holds one, so hostMessage is never
		// null when Save builds its message.
		if (((W020ProHostMessageSeri) mainApp.getCache(uid
				+ "HostMessageSeri")) != null) {
			hostMessage = (W020ProHostMessageSeri) mainApp.getCache(uid
					+ "HostMessageSeri");
		}

		timerSeris = (List<W020ProTimerSeri>) mainApp.getCache(uid
				+ "TimerSeri");
		if (timerSeris != null) {
			// Refreshes through the handler, the same path a 1001 reply takes.
			mHandler.sendEmptyMessage(2);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	public void findViews() {

		// 标题
		titleButtonBack = (ImageView) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);

		autoSlip1 = (SwitchButton) findViewById(R.id.autoSlip1);
		autoTextOpen1 = (TextView) findViewById(R.id.autoTextOpen1);
		autoTextClose1 = (TextView) findViewById(R.id.autoTextClose1);
		autoImageOpen1 = (ImageView) findViewById(R.id.autoImageOpen1);
		autoImageClose1 = (ImageView) findViewById(R.id.autoImageClose1);
		autoLinearRepeat1 = (LinearLayout) findViewById(R.id.autoLinearRepeat1);
		autoTextRepeat1 = (TextView) findViewById(R.id.autoTextRepeat1);

		autoSlip2 = (SwitchButton) findViewById(R.id.autoSlip2);
		autoTextOpen2 = (TextView) findViewById(R.id.autoTextOpen2);
		autoTextClose2 = (TextView) findViewById(R.id.autoTextClose2);
		autoImageOpen2 = (ImageView) findViewById(R.id.autoImageOpen2);
		autoImageClose2 = (ImageView) findViewById(R.id.autoImageClose2);
		autoLinearRepeat2 = (LinearLayout) findViewById(R.id.autoLinearRepeat2);
		autoTextRepeat2 = (TextView) findViewById(R.id.autoTextRepeat2);

		titleTextSave.setOnClickListener(this);
		titleTextTitle.setOnClickListener(this);
		autoTextClose1.setOnClickListener(this);
		autoTextClose2.setOnClickListener(this);
		autoTextOpen1.setOnClickListener(this);
		autoTextOpen2.setOnClickListener(this);
		autoImageClose1.setOnClickListener(this);
		autoImageClose2.setOnClickListener(this);
		autoImageOpen1.setOnClickListener(this);
		autoImageOpen2.setOnClickListener(this);
		autoLinearRepeat1.setOnClickListener(this);
		autoTextRepeat1.setOnClickListener(this);
		autoLinearRepeat2.setOnClickListener(this);
		autoTextRepeat2.setOnClickListener(this);

		titleButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		autoSlip1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// isSwitchButton is false while timer() sets the switch, so a listener call caused
				// by that refresh does not write back to the entry's enable flag.
				if (timerSeris != null && isSwitchButton) {
					if (isChecked) {
						timerSeris.get(0).set_en(1);
					} else {
						timerSeris.get(0).set_en(0);
					}
				}
			}
		});

		autoSlip2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (timerSeris != null && isSwitchButton) {
					if (isChecked) {
						timerSeris.get(1).set_en(1);
					} else {
						timerSeris.get(1).set_en(0);
					}
				}
			}
		});
	}

	// Guard that separates user toggles from setChecked calls made by timer().
	private boolean isSwitchButton = true;

	public void timer() {
		try {
			// Listener writes are suppressed until both switches are set.
			isSwitchButton = false;
			// A slot shows as off when it is disabled, or when it has no repeat days and both arm
			// and disarm are off. Example: en=1, cycle=0, arm_sw="off", disarm_sw="off" gives
			// unchecked.
			if (timerSeris.get(0).get_en() == 0
					|| (timerSeris.get(0).get_cycle() == 0
							&& timerSeris.get(0).get_arm_sw().equals("off") && timerSeris
							.get(0).get_disarm_sw().equals("off"))) {
				autoSlip1.setChecked(false);
			} else {
				autoSlip1.setChecked(true);
			}
			if (timerSeris.get(1).get_en() == 0
					|| (timerSeris.get(1).get_cycle() == 0
							&& timerSeris.get(1).get_arm_sw().equals("off") && timerSeris
							.get(1).get_disarm_sw().equals("off"))) {
				autoSlip2.setChecked(false);
			} else {
				autoSlip2.setChecked(true);
			}
			isSwitchButton = true;
			// 时间
			time1ArmHour = W020ProUtility
					.getTimer(timerSeris.get(0).get_time1()).substring(0, 2);
			time1ArmMin = W020ProUtility.getTimer(timerSeris.get(0).get_time1())
					.substring(2, 4);
			time1DisarmHour = W020ProUtility.getTimer(
					timerSeris.get(0).get_time2()).substring(0, 2);
			time1DisarmMin = W020ProUtility.getTimer(
					timerSeris.get(0).get_time2()).substring(2, 4);
			time2ArmHour = W020ProUtility
					.getTimer(timerSeris.get(1).get_time1()).substring(0, 2);
			time2ArmMin = W020ProUtility.getTimer(timerSeris.get(1).get_time1())
					.substring(2, 4);
			time2DisarmHour = W020ProUtility.getTimer(
					timerSeris.get(1).get_time2()).substring(0, 2);
			time2DisarmMin = W020ProUtility.getTimer(
					timerSeris.get(1).get_time2()).substring(2, 4);
			// The cycle value is turned into a binary day string by gettoBinary, then into a
			// display label by getWeek.
			autoTextRepeat1.setText(W020ProUtility.getWeek(W020ProUtility
					.gettoBinary(timerSeris.get(0).get_cycle())));
			autoTextRepeat2.setText(W020ProUtility.getWeek(W020ProUtility
					.gettoBinary(timerSeris.get(1).get_cycle())));

			autoTextOpen1.setText(time1ArmHour + ":" + time1ArmMin);
			autoTextClose1.setText(time1DisarmHour + ":" + time1DisarmMin);
			autoTextOpen2.setText(time2ArmHour + ":" + time2ArmMin);
			autoTextClose2.setText(time2DisarmHour + ":" + time2DisarmMin);
			// 开启
			if (timerSeris.get(0).get_arm_sw().equals("off")) {
				autoImageOpen1
						.setBackgroundResource(R.drawable.pro_btn_arm_close);
			} else {
				autoImageOpen1
						.setBackgroundResource(R.drawable.pro_btn_arm_open);
			}
			// 关闭
			if (timerSeris.get(0).get_disarm_sw().equals("off")) {
				autoImageClose1
						.setBackgroundResource(R.drawable.pro_btn_disarm_close);
			} else {
				autoImageClose1
						.setBackgroundResource(R.drawable.pro_btn_disarm_open);
			}

			// 开启
			if (timerSeris.get(1).get_arm_sw().equals("off")) {
				autoImageOpen2
						.setBackgroundResource(R.drawable.pro_btn_arm_close);
			} else {
				autoImageOpen2
						.setBackgroundResource(R.drawable.pro_btn_arm_open);
			}
			// 关闭
			if (timerSeris.get(1).get_disarm_sw().equals("off")) {
				autoImageClose2
						.setBackgroundResource(R.drawable.pro_btn_disarm_close);
			} else {
				autoImageClose2
						.setBackgroundResource(R.drawable.pro_btn_disarm_open);
			}
		} catch (Exception e) {
		}
	}

	// Selects which time the open picker edits: 1 is slot 1 arm, 2 is slot 1 disarm, 3 is slot 2
	// arm and 4 is slot 2 disarm. onClick sets it before opening the wheel.
	protected int CurrentView = 0;

	// Applies a picked hour and minute to the field chosen by CurrentView, updating the label, the
	// string fields and the timer entry. Any other value changes nothing.
	public void onBirthCallBack(String delayH, String delayM) {

		switch (CurrentView) {
		case 1:
			time1ArmHour = delayH;
			time1ArmMin = delayM;
			autoTextOpen1.setText(time1ArmHour + ":" + time1ArmMin);
			// The time is stored as an HHMM integer, so the leading zero is lost. For example,
			// "07"+"30" becomes "0730", which parses to 730.
			timerSeris.get(0).set_time1(
					Integer.parseInt(time1ArmHour + time1ArmMin));
			break;
		case 2:
			time1DisarmHour = delayH;
			time1DisarmMin = delayM;
			autoTextClose1.setText(time1DisarmHour + ":" + time1DisarmMin);
			timerSeris.get(0).set_time2(
					Integer.parseInt(time1DisarmHour + time1DisarmMin));
			break;
		case 3:
			time2ArmHour = delayH;
			time2ArmMin = delayM;
			autoTextOpen2.setText(time2ArmHour + ":" + time2ArmMin);
			timerSeris.get(1).set_time1(
					Integer.parseInt(time2ArmHour + time2ArmMin));
			break;
		case 4:
			time2DisarmHour = delayH;
			time2DisarmMin = delayM;
			autoTextClose2.setText(time2DisarmHour + ":" + time2DisarmMin);
			timerSeris.get(1).set_time2(
					Integer.parseInt(time2DisarmHour + time2DisarmMin));
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// All clicks are ignored until a timer list has been loaded.
		if (timerSeris != null) {
			switch (v.getId()) {
			case R.id.autoTextOpen1:
				CurrentView = 1;
				startArmDisarmTime(time1ArmHour, time1ArmMin);
				break;
			case R.id.autoImageOpen1:
				setArm(0, (ImageView) autoImageOpen1);
				break;
			case R.id.autoTextClose1:
				CurrentView = 2;
				startArmDisarmTime(time1DisarmHour, time1DisarmMin);
				break;
			case R.id.autoImageClose1:
				setDisarm(0, (ImageView) autoImageClose1);
				break;
			case R.id.autoLinearRepeat1:
				startActivityWeek(0);
				break;
			case R.id.autoTextOpen2:
				CurrentView = 3;
				startArmDisarmTime(time2ArmHour, time2ArmMin);
				break;
			case R.id.autoImageOpen2:
				setArm(1, (ImageView) autoImageOpen2);
				break;
			case R.id.autoTextClose2:
				CurrentView = 4;
				startArmDisarmTime(time2DisarmHour, time2DisarmMin);
				break;
			case R.id.autoImageClose2:
				setDisarm(1, (ImageView) autoImageClose2);
				break;
			case R.id.autoLinearRepeat2:
				startActivityWeek(1);
				break;
			case R.id.titleTextSave:

				// Sends both slots together with hostMessage in one message. The uploading dialog
				// shown next is closed in onEventMainThread once a reply for this uid arrives.
				String msg = W020ProCore.getInstance().setDeviceTimer(
						hostMessage, timerSeris);
				W020ProPushMsgService.senMsg(msg, uid);
				SelnevikDialog.showUploading.showNoDialog(10000);

				break;
			default:
				break;
			}
		}
	}

	private void startArmDisarmTime(String mCurrentH, String mCurrentM) {
		if (timerSeris != null) {
			// Converts the current strings to initial wheel positions; for example, "00" becomes
			// 0.
			int mCurrentItemH = Integer.parseInt(mCurrentH);
			int mCurrentItemM = Integer.parseInt(mCurrentM);

			menuWindow = new W020ProAutoArmDisarmWheel(W020ProAutoArmDisarm.this, mCurrentItemH,
					mCurrentItemM);
			menuWindow.showAtLocation((View) findViewById(R.id.autoarmdisarm_m),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	private void setDisarm(int i, ImageView DisarmImage) {
		if (timerSeris != null) {
			// Toggles disarm for slot i. "off" becomes "on", and any other value becomes "off".
			// The icon changes along with it.
			if (timerSeris.get(i).get_disarm_sw().equals("off")) {
				DisarmImage.setBackgroundResource(R.drawable.pro_btn_disarm_open);
				timerSeris.get(i).set_disarm_sw("on");
			} else {
				DisarmImage
						.setBackgroundResource(R.drawable.pro_btn_disarm_close);
				timerSeris.get(i).set_disarm_sw("off");
			}
		}
	}

	private void setArm(int i, ImageView ArmImage) {
		if (timerSeris != null) {
			// Toggles arm for slot i in the same way as setDisarm.
			if (timerSeris.get(i).get_arm_sw().equals("off")) {
				ArmImage.setBackgroundResource(R.drawable.pro_btn_arm_open);
				timerSeris.get(i).set_arm_sw("on");
			} else {
				ArmImage.setBackgroundResource(R.drawable.pro_btn_arm_close);
				timerSeris.get(i).set_arm_sw("off");
			}
		}
	}

	private void startActivityWeek(int i) {
		if (timerSeris != null) {
			Intent intent = new Intent(W020ProAutoArmDisarm.this,
					W020ProWeekActivity.class);
			Bundle bundle = new Bundle();
			// The week screen gets the current cycle as a binary day string, plus the slot index
			// under "repeat".
			bundle.putString("week", W020ProUtility.gettoBinary(timerSeris
					.get(i).get_cycle()));
			bundle.putInt("repeat", i);
			intent.putExtras(bundle);
			startActivityForResult(intent, FLAG_WEEK_FINISH);
		}
	}

	// Request code that matches the week screen's result in onActivityResult.
	public static final int FLAG_WEEK_FINISH = 4;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == FLAG_WEEK_FINISH && resultCode == RESULT_OK) {
			// The result is read through W020ProUtility.getInt and getString, not from the
			// returned Intent. A tag of 0 updates slot 1, and any other tag updates slot 2's
			// label.
			int tag = W020ProUtility.getInt("tag");
			String week = W020ProUtility.getString("week");
			if (tag == 0) {
				autoTextRepeat1.setText(W020ProUtility.getWeek(week));
			} else {
				autoTextRepeat2.setText(W020ProUtility.getWeek(week));
			}

			// Converts the day string back to the cycle integer; tag is used directly as the list
			// index.
			timerSeris.get(tag).set_cycle(W020ProUtility.gettoInt(week));
		}
	}

	// Message codes: 0 shows the offline dialog, 1 passes responseMsg to gethostalarm_return, 2
	// refreshes the views from timerSeris, and 3 shows ShowNotice.
	Handler mHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				SelnevikDialog.showMessageDialog(R.string.pro_shebeibuzaixian);
				break;
			case 1:
				W020ProAnalyzeUtilly.gethostalarm_return(responseMsg);
				break;
			case 2:
				mtimerSeris = timerSeris;
				timer();
				break;
			case 3:
				SelnevikDialog.showMessageDialog(ShowNotice);
				break;
			default:
				break;
			}
		};
	};
	// String resource shown by handler case 3; it is set before code 3 is sent.
	int ShowNotice = R.string.pro_caozuoshibai;

	// Receives device replies. Only replies whose device id equals uid are handled.
	public void onEventMainThread(ResponseMessageEvent event) {

		String deviceId = event.getDeviceId();
		String message = event.getMsg();
		try {

			// Replies for other devices are ignored, and the uploading dialog stays open for them.
			if (uid.equals(deviceId)) {
				SelnevikDialog.showUploading.close();
				responseMsg = new JSONObject(message);

				if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 1003) {
					if (W020ProAnalyzeUtilly.getoffline(responseMsg)) {
						mHandler.sendEmptyMessage(0);
					}
				} else if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 1002) {
					mHandler.sendEmptyMessage(1);
				} else if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 1001) {
					// A 1001 reply replaces the list with a new one filled by gethostpara_return,
					// which drops any unsaved edits, then refreshes the views.
					timerSeris = new ArrayList<W020ProTimerSeri>();
					W020ProAnalyzeUtilly.gethostpara_return(hostMessage,
							sysParaSeri, inSirenSeri, wSirenSeri, responseMsg,
							timerSeris, deviceId);
					mHandler.sendEmptyMessage(2);
				} else if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 2000) {
					// For a 2000 reply only failure is reported; success has already closed the
					// uploading dialog above.
					if (!W020ProAnalyzeUtilly.getsethostinfo_return(responseMsg)) {
						ShowNotice = R.string.pro_caozuoshibai;
						mHandler.sendEmptyMessage(3);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		default:
			break;
		}
		// The back key finishes the activity and is still passed on to the superclass.
		return super.onKeyDown(keyCode, event);
	}
}
