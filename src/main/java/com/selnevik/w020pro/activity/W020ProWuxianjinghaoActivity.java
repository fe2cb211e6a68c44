/*
 * Screen that shows and edits a wireless siren's tone switch and duration for the device whose id
 * comes from W020ProUtility.getuid(). On create it loads cached host and siren objects for that id
 * and posts handler message 2 to fill the views. A change from the switch or from onBirthCallBack
 * updates wSirenSeri, shows the uploading indicator for 5000 ms and sends the command built by
 * W020ProCore.setDeviceWSiren through W020ProPushMsgService. Replies come back through
 * onEventMainThread, are filtered by device id and routed by return_cmd to mHandler, which updates
 * the views on the main thread.
 */
package com.selnevik.w020pro.activity;

import android.annotation.SuppressLint;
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
import com.selnevik.w020pro.view.W020ProWuxianjinghaoWheel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class W020ProWuxianjinghaoActivity extends W020ProWBaseActivity {
	private static final Log LOG = Log.getLog();

	public ImageView titleButtonBack;
	public TextView titleTextTitle, titleTextSave;
	public LinearLayout wuxianLinear1, wuxianLinear2, wuxianLinear3;
	public SwitchButton wuxianSlipButton1, wuxianSlipButton2;
	public TextView wuxianText3;

	boolean timeChanged = false;
	boolean timeScrolled = false;

	protected W020ProWuxianjinghaoWheel menuWindow;

	JSONObject responseMsg;
	// Gate for the tone switch listener: mHandler case 2 sets it false while it calls setChecked,
	// so filling the switch from device data does not send the same setting back as a new command.
	private boolean isSwitchButton = true;
	W020ProHostMessageSeri hostMessage = new W020ProHostMessageSeri();
	W020ProSysParaSeri sysParaSeri = new W020ProSysParaSeri();
	W020ProInSirenSeri inSirenSeri = new W020ProInSirenSeri();
	W020ProWSirenSeri wSirenSeri = new W020ProWSirenSeri();

	List<W020ProTimerSeri> timerSeris = new ArrayList<W020ProTimerSeri>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_activity_wuxianjinghao);
		findViews();
		listener();

		// Both cache entries must exist; if either is missing the fields keep their freshly
		// constructed objects and the views keep their layout defaults until a 1001 reply arrives.
		if (mainApp.getCache(W020ProUtility.getuid() + "HostMessageSeri") != null
				&& mainApp.getCache(W020ProUtility.getuid() + "WSirenSeri") != null) {
			hostMessage = (W020ProHostMessageSeri) mainApp.getCache(W020ProUtility.getuid() + "HostMessageSeri");
			wSirenSeri = (W020ProWSirenSeri) mainApp.getCache(W020ProUtility.getuid() + "WSirenSeri");
			mHandler.sendEmptyMessage(2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void findViews() {
		titleButtonBack = (ImageView) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		titleTextSave.setVisibility(View.GONE);

		wuxianLinear1 = (LinearLayout) findViewById(R.id.wuxianLinear1);
		wuxianLinear2 = (LinearLayout) findViewById(R.id.wuxianLinear2);
		wuxianLinear3 = (LinearLayout) findViewById(R.id.wuxianLinear3);

		wuxianSlipButton1 = (SwitchButton) findViewById(R.id.wuxianSlipButton1);
		wuxianSlipButton2 = (SwitchButton) findViewById(R.id.wuxianSlipButton2);

		wuxianText3 = (TextView) findViewById(R.id.wuxianText3);
	}

	private void listener() {
		titleButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		wuxianSlipButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only user changes get here with the gate open, so only those build and send a
				// command.
				if (isSwitchButton == true) {
					if (isChecked) {
						wSirenSeri.set_tone(1);
					} else {
						wSirenSeri.set_tone(0);
					}
					SelnevikDialog.showUploading.showNoDialog(5000);
					String msg = W020ProCore.getInstance().setDeviceWSiren(hostMessage, wSirenSeri);
					W020ProPushMsgService.senMsg(msg, W020ProUtility.getuid());
				}
			}
		});

		wuxianLinear3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wheel is zero-based and the stored time is one-based, so a stored time of 3
				// opens the wheel on item 2; a stored time of 0 gives -1.
				int mCurrentItem = wSirenSeri.get_time() - 1;
				menuWindow = new W020ProWuxianjinghaoWheel(W020ProWuxianjinghaoActivity.this, mCurrentItem);
				menuWindow.showAtLocation((View) findViewById(R.id.wuxianjinghao_m), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	// Inverse of the offset used when opening the wheel: position 0 is stored and shown as 1, so
	// picking item 4 sends time 5.
	public void onBirthCallBack(int mPosition, String text) {
		// The label changes before any reply arrives, so it shows the chosen value even if the
		// device never confirms it.
		wuxianText3.setText((mPosition + 1) + " " + getString(R.string.pro_fenzhong));

		SelnevikDialog.showUploading.showNoDialog(5000);
		wSirenSeri.set_time(mPosition + 1);
		String msg = W020ProCore.getInstance().setDeviceWSiren(hostMessage, wSirenSeri);
		W020ProPushMsgService.senMsg(msg, W020ProUtility.getuid());
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(ResponseMessageEvent event) {
		String deviceId = event.getDeviceId();
		String message = event.getMsg();
		try {
			// Replies for other device ids are ignored entirely, including closing the uploading
			// indicator.
			if (W020ProUtility.getuid().equals(deviceId)) {
				SelnevikDialog.showUploading.close();
				// The parsed reply is kept in a field because mHandler case 1 reads it later,
				// after this method has returned.
				responseMsg = new JSONObject(message);
				if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 1003) {
					mHandler.sendEmptyMessage(0);
				} else if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 1002) {
					mHandler.sendEmptyMessage(1);
				} else if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 1001) {
					// A 1001 reply refills hostMessage, sysParaSeri, inSirenSeri, wSirenSeri and
					// timerSeris from the JSON, then message 2 redraws the switch and label from
					// the new wSirenSeri.
					W020ProAnalyzeUtilly.gethostpara_return(hostMessage, sysParaSeri, inSirenSeri, wSirenSeri, responseMsg, timerSeris,
							deviceId);
					mHandler.sendEmptyMessage(2);
				} else if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 2000) {
					boolean mresult = W020ProAnalyzeUtilly.getsethostinfo_return(responseMsg);
					if (mresult == true) {
						mHandler.sendEmptyMessage(3);
					}
				}
			}

		} catch (JSONException e) {
			// A reply that is not valid JSON is only printed; the indicator was already closed
			// above, so the screen just keeps its current values.
			e.printStackTrace();
		}

	}

	// Created during field initialisation, so it binds to the main thread's looper and every case
	// below may touch views.
	Handler mHandler = new Handler() {

		// super.dispatchMessage runs first, so any handleMessage path still runs before the
		// switch; message 3 from a 2000 reply falls to default and changes nothing here.
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				SelnevikDialog.showMessageDialog(R.string.pro_shebeibuzaixian);
				break;
			case 1:
				W020ProAnalyzeUtilly.gethostalarm_return(responseMsg);
				break;
			case 2:
				// Closing the gate before setChecked keeps the switch listener from sending a
				// command; it is reopened before the label update.
				isSwitchButton = false;

				if (wSirenSeri.get_tone() == 1) {
					wuxianSlipButton2.setChecked(true);
				} else {
					wuxianSlipButton2.setChecked(false);
				}
				isSwitchButton = true;
				wuxianText3.setText(wSirenSeri.get_time() + " " + getString(R.string.pro_fenzhong));
				break;

			default:
				break;
			}
		}

	};

	// The back key calls finish() and then still passes the event on to the superclass.
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);

	};
}
