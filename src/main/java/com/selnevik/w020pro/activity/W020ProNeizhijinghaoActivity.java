/*
 * Screen for the built-in siren of the current device. It shows and edits four settings: an enable
 * switch, a tone switch, a volume picker and a duration picker. It starts from the host message
 * and siren settings cached in mainApp under the current uid, and handler message 2 copies those
 * values onto the views. Each user change updates inSirenSeri in place, opens the uploading
 * indicator, builds a command with W020ProCore.setDeviceInSiren and sends it through
 * W020ProPushMsgService. Replies come back through onEventMainThread, which keeps only those for
 * the current uid. A 1001 reply re-parses the parameters into the shared fields and refreshes the
 * screen again.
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
import com.selnevik.w020pro.view.W020ProNeizhijinghaoWheel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容摘要：设置内置警号
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class W020ProNeizhijinghaoActivity extends W020ProWBaseActivity implements View.OnClickListener{
	
	private static final Log LOG = Log.getLog();
	protected W020ProNeizhijinghaoWheel menuWindow;
	public LinearLayout neizhiLinear1, neizhiLinear2;// 内置警号
	public TextView neizhiText1, neizhiText2;
	public SwitchButton neizhiSlipButton1, neizhiSlipButton2;
	// Holds the latest parsed reply, because handler message 1 reads it after onEventMainThread
	// has already returned.
	JSONObject responseMsg;
	boolean timeChanged = false; // 是否改变了wheelview
	boolean timeScrolled = false; // 滚动条滚动
	
	public ImageView titleButtonBack;
	public TextView titleTextSave, titleTextTitle;
	

	// Cleared while handler case 2 sets the switches from device data, so those programmatic
	// setChecked calls do not send a command back to the device.
	private boolean isSwitchButton = true;
	// Working copy of the siren settings. findViews replaces it with the cached object, and a 1001
	// reply fills it in place.
	W020ProInSirenSeri inSirenSeri = new W020ProInSirenSeri();
	W020ProHostMessageSeri hostMessage = new W020ProHostMessageSeri();
	W020ProSysParaSeri sysParaSeri = new W020ProSysParaSeri();
	W020ProWSirenSeri wSirenSeri = new W020ProWSirenSeri();
	List<W020ProTimerSeri> timerSeris = new ArrayList<W020ProTimerSeri>();

	private String[] yinliangString;
	// Maps a volume value 0, 1 or 3 onto the three R.array.yinliang labels; any other value gives
	// an empty string.
	public String getYinliangString(int id)
	{
		String yinliang = "";
		if(id == 0)
			yinliang = yinliangString[0];
		if(id == 1)
			yinliang = yinliangString[1];
		// Volume 3 goes to label index 2. This matches onClick, which maps value 3 to wheel item
		// 2, and onBirthCallBack, which maps item 2 back to 3.
		if(id == 3)
			yinliang = yinliangString[2];
		return yinliang;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_activity_neizhijinghao);
		
		// Loaded before findViews, because findViews may queue message 2, and that message reads
		// this array.
		yinliangString = this.getResources().getStringArray(R.array.yinliang);
		
		findViews();
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Message 1 hands the stored reply to the alarm parser, and message 2 redraws all four
			// settings from inSirenSeri.
			switch (msg.what) {
			case 1:
				W020ProAnalyzeUtilly.gethostalarm_return(responseMsg);
				break;
				
			case 2:           //控制面中数据变化
				isSwitchButton = false;
				Log.e("ddddddnezjingha == ","inSirenSeri=="+inSirenSeri);
				if(inSirenSeri.get_en()==1)
				{
					neizhiSlipButton1.setChecked(true);
				}else{
					neizhiSlipButton1.setChecked(false);
				}
				if(inSirenSeri.get_tone()==1)
				{
					neizhiSlipButton2.setChecked(true);
				}else{
					neizhiSlipButton2.setChecked(false);
				}
				isSwitchButton = true;
				neizhiText1.setText(getYinliangString(inSirenSeri.get_vol()));
				// The duration is shown in minutes. For example, time 5 shows as "5" followed by
				// the pro_fenzhong unit string.
				neizhiText2.setText(inSirenSeri.get_time()+" "+getString(R.string.pro_fenzhong));
				break;
			
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	protected int CurrentView = 0;  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.neizhiLinear1:   //声音
			CurrentView = 1;
			// Converts the stored volume to a wheel position: 0 and 1 stay as they are, and 3
			// becomes item 2.
			int mCurrentItem1 = inSirenSeri.get_vol() == 3 ? 2 : inSirenSeri.get_vol();
			
			menuWindow = new W020ProNeizhijinghaoWheel(W020ProNeizhijinghaoActivity.this,mCurrentItem1,CurrentView);
			
			menuWindow.showAtLocation((View) W020ProNeizhijinghaoActivity.this
					.findViewById(R.id.neizhijinghao_m), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.neizhiLinear2:  //时间
			CurrentView = 2;
			// The wheel is zero-based while time starts at 1, so 5 minutes becomes item 4. A
			// stored time of 0 is clamped to item 0 so the position never becomes -1.
			int mCurrentItem2 = inSirenSeri.get_time()-1;
			if(inSirenSeri.get_time() == 0)
				mCurrentItem2 = inSirenSeri.get_time();
			menuWindow = new W020ProNeizhijinghaoWheel(W020ProNeizhijinghaoActivity.this,mCurrentItem2,CurrentView);
			menuWindow.showAtLocation((View) W020ProNeizhijinghaoActivity.this
					.findViewById(R.id.neizhijinghao_m), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.titleButtonBack:
			finish();
			break;
		default:
			break;
		}
	}
	private void findViews() {
		// Both cache entries must exist. Otherwise the fields keep their fresh default objects and
		// no redraw is queued.
		if (mainApp.getCache(W020ProUtility.getuid()+"HostMessageSeri")!= null
				&& mainApp.getCache(W020ProUtility.getuid()+"InSirenSeri") != null) {
			hostMessage = (W020ProHostMessageSeri) mainApp
					.getCache(W020ProUtility.getuid()+"HostMessageSeri");
			inSirenSeri = (W020ProInSirenSeri) mainApp
					.getCache(W020ProUtility.getuid()+"InSirenSeri");
			// The message is only queued, so it runs after findViews has finished assigning the
			// views that case 2 writes to.
			mHandler.sendEmptyMessage(2);
		}
		titleButtonBack = (ImageView)findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView)findViewById(R.id.titleTextTitle);
		titleButtonBack.setOnClickListener(this);
		titleTextSave = (TextView)findViewById(R.id.titleTextSave);
		titleTextSave.setVisibility(View.GONE);
		
		neizhiLinear1 = (LinearLayout) findViewById(R.id.neizhiLinear1);
		neizhiLinear1.setOnClickListener(this);
		neizhiLinear2 = (LinearLayout) findViewById(R.id.neizhiLinear2);
		neizhiLinear2.setOnClickListener(this);
		neizhiText1 = (TextView) findViewById(R.id.neizhiText1);
		neizhiText2 = (TextView) findViewById(R.id.neizhiText2);

		neizhiSlipButton1 = (SwitchButton) findViewById(R.id.neizhiSlipButton1);
		neizhiSlipButton2 = (SwitchButton) findViewById(R.id.neizhiSlipButton2);

		neizhiSlipButton1
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Runs only for user toggles, not for the redraw in handler case 2.
						// Checked sends en 1 and unchecked sends en 0, together with the unchanged
						// host message.
						if (isSwitchButton) {
							if (isChecked) {
								inSirenSeri.set_en(1);
							} else {
								inSirenSeri.set_en(0);
							}
							// The indicator opened here is closed by onEventMainThread when any
							// reply for this device arrives.
							SelnevikDialog.showUploading.showNoDialog(5000);
							String msg = W020ProCore.getInstance().setDeviceInSiren(hostMessage,inSirenSeri);
							W020ProPushMsgService.senMsg(msg,W020ProUtility.getuid());
						}
					}
				});
		neizhiSlipButton2
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Same flow as the enable switch, but it writes the tone flag.
						if (isSwitchButton) {
							if (isChecked) {
								inSirenSeri.set_tone(1);
							} else {
								inSirenSeri.set_tone(0);
							}
							SelnevikDialog.showUploading.showNoDialog(5000);
							String msg = W020ProCore.getInstance()
									.setDeviceInSiren(hostMessage, inSirenSeri);
							W020ProPushMsgService.senMsg(msg,W020ProUtility.getuid());
						}
					}
				});
	}

	
	/**
	 * 弹窗回调函数     传入的是string参数
	 * @param item
	 * @param bt_text
	 */
	public void onBirthCallBack(int item, String bt_text) {
		// CurrentView, set in onClick, decides whether the picked item is a volume or a duration.
		if (CurrentView == 1) {
			neizhiText1.setText(bt_text);
			SelnevikDialog.showUploading.showNoDialog(5000);
			// Wheel item 2 stands for volume 3, the reverse of the mapping in onClick. Items 0 and
			// 1 are sent as they are.
			if(item == 2)
				item = 3;
			inSirenSeri.set_vol(item);
			Log.e("ddddddditem===",item+"");
			String msg = W020ProCore.getInstance().setDeviceInSiren(
					hostMessage, inSirenSeri);
			W020ProPushMsgService.senMsg(msg,W020ProUtility.getuid());
		} else if (CurrentView == 2) {
			// Item 0 becomes 1 minute, the reverse of the minus one applied in onClick.
			neizhiText2.setText((item + 1) + " "+getResources().getString(R.string.pro_fenzhong));
			inSirenSeri.set_time(item + 1);
			SelnevikDialog.showUploading.showNoDialog(5000);
			String msg = W020ProCore.getInstance().setDeviceInSiren(
					hostMessage, inSirenSeri);
			W020ProPushMsgService.senMsg(msg,W020ProUtility.getuid());
		}
	}
	
	public void onEventMainThread(ResponseMessageEvent event) {
		String devid = event.getDeviceId();
		String msg = event.getMsg();

		try {
			// Replies for other devices are ignored and leave the indicator open.
			if (W020ProUtility.getuid().equals(devid)) {
				SelnevikDialog.showUploading.close();
				responseMsg = new JSONObject(msg);
				// Each reply is sorted by return_cmd: 1003 is offline, 1002 is an alarm push, 1001
				// returns host parameters, and 2000 acknowledges a set.
				if(W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 1003){ //offline
					if (W020ProAnalyzeUtilly.getoffline(responseMsg)) {
						mHandler.sendEmptyMessage(0);
					}
				}
				else if(W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 1002){  //alarm push
					mHandler.sendEmptyMessage(1);
				}
				else if(W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 1001){ //returnhost
					// Fills hostMessage, sysParaSeri, inSirenSeri, wSirenSeri and timerSeris in
					// place, so the following redraw shows the device's current state.
					W020ProAnalyzeUtilly.gethostpara_return(hostMessage, sysParaSeri, inSirenSeri,wSirenSeri, responseMsg,timerSeris,devid);
					mHandler.sendEmptyMessage(2);
				}
				else if(W020ProAnalyzeUtilly.getreturn_cmd(responseMsg)==2000){   //sethostpara
					boolean flag = W020ProAnalyzeUtilly.getsethostinfo_return(responseMsg);
					if (flag) {
						mHandler.sendEmptyMessage(3);
					}
				}
			
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON is only logged, and the indicator has already been
			// closed.
			e.printStackTrace();
		}

	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key finishes the screen and still passes the event on to the superclass.
			finish();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

}
