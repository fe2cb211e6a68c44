/*
 * Shows the Wi-Fi networks a camera reports and lets the user send it new network credentials. On
 * create, the activity reads the camera from the app cache and shows the phone's SSID when it
 * matches the device's own access-point naming. A background task then opens or reuses the
 * camera's AV client, asks for the list and polls for the reply. The reply is parsed into SWifiAp
 * records held in wifiList, which backs the list adapter, while the record marked connected is
 * shown as current instead. Tapping a row opens a password dialog whose OK sends the choice to the
 * camera on another background task, and the startThread flag, cleared by back navigation, ends
 * polling.
 */
package com.meltazo.ip6.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltazo.ip6.BaseActivity;
import com.meltazo.ip6.Meltazo;
import com.meltazo.ip6.R;
import com.meltazo.ip6.adapter.WifiListAdapter;
import com.meltazo.ip6.bean.Camera;
import com.meltazo.ip6.module.AV_Method;
import com.meltazo.ip6.module.IOTC_Method;
import com.meltazo.ip6.utils.LogUtil;
import com.meltazo.ip6.utils.ToastUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.IOTCAPIs;

import java.util.LinkedList;
import java.util.List;

public class DeviceWifiManageActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private ProgressBar wifi_pro;
	private Button iv_wifi_back;
	private TextView tv_current_wifi;
	private ListView lv_wifilist;
	private WifiListAdapter adapter;
	/**
	 * Keeps the background polling loop in getWifiList running; it is cleared on back navigation
	 * or when the list reply arrives, and set again after a successful reconnect.
	 */
	private boolean startThread = true;
	private Camera camera;
	/**
	 * AV channel for the camera, seeded from the cached camera in initView; a negative value makes
	 * initCameraClient open a fresh session.
	 */
	private int avclient = -1;
	/**
	 * Networks parsed from the camera's reply, with no SSID twice and without the connected one;
	 * the adapter is built on this list.
	 */
	private List<SWifiAp> wifiList = new LinkedList<SWifiAp>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wifi_manage);
		initView();
		// Runs before getWifiList so a matching phone SSID fills the current Wi-Fi label first;
		// the list parser leaves a non-empty label untouched.
		isApModule();
		getWifiList();
	}

	private void initView() {
		wifi_pro = (ProgressBar) this.findViewById(R.id.wifi_pro);
		iv_wifi_back = (Button) this.findViewById(R.id.iv_wifi_back);
		tv_current_wifi = (TextView) this.findViewById(R.id.tv_current_wifi);
		lv_wifilist = (ListView) this.findViewById(R.id.lv_wifilist);
		iv_wifi_back.setOnClickListener(this);
		lv_wifilist.setOnItemClickListener(this);
		wifiList.clear();
		// The camera object is shared through the app cache under this key, and its AV channel
		// becomes the starting avclient.
		camera = (Camera) Meltazo.getInstance().getCache("device_play", false);
		avclient = camera.getAvChannel();
	}

	@Override
	public void onClick(View view) {
		if(view == iv_wifi_back){
			startThread = false;
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Taps are ignored until at least one network has been parsed.
		if(wifiList.size() > 0){
			setWifi(pos);
		}
	}

	/**
	 * 连接摄像头
	 */
	private int initCameraClient() {
		LogUtil.i("iii", "avclient-----00->" + avclient);
		// No channel yet: any open session is closed, a new one is opened by the device UID, and
		// an AV client is started with the device password and a 20000 ms timeout.
		if (avclient < 0) {
			LogUtil.i("iii", "camera.getSessionId()-----11->" + camera.getSessionId());
			if (camera.getSessionId() >= 0)
				IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
			int sid = IOTCAPIs.IOTC_Connect_ByUID(camera.getDeviceId());
			LogUtil.i("iii", "connectSession-----22->" + sid);
			if (sid >= 0) {
				camera.setSessionId(sid);
				avclient = AVAPIs.avClientStart2(sid, "admin", camera.getDevicePassword(), 20000, new int[1], 0, new int[1]);
			}
			LogUtil.i("iii", "avclient-----33->" + avclient);
		} else {
			LogUtil.i("iii", "avclient-----44-");
			// With a channel already held, the session must still be alive; otherwise the caller
			// gets -1 and no list is requested.
			boolean iotFlag = IOTC_Method.getInstance().CheckSessionAlive(camera);
			if (iotFlag == false) {
				return -1;
			}
			LogUtil.i("iii", "avclient-----55->" + camera.getAvChannel());
			// A non-negative cached channel is kept as is; only a negative one starts a new AV
			// client on the existing session.
			if (camera.getAvChannel() >= 0) {
			} else {
				avclient = AVAPIs.avClientStart2(camera.getSessionId(), "admin", camera.getDevicePassword(), 20000, new int[1], 0, new int[1]);
			}
			LogUtil.i("iii", "avclient-----66->" + avclient);
		}
		// The channel is written back to the camera because the polling loop and setDeviceWifi
		// read it from there.
		if (avclient >= 0) {
			camera.setAvChannel(avclient);
			return avclient;
		}
		return -1;
	}

	@SuppressLint("MissingPermission")
	private void isApModule() {
		final WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		final WifiInfo mInfo = mWifiManager.getConnectionInfo();
		String mSSID = mInfo.getSSID();
		// getSSID wraps the name in double quotes when it decodes as UTF-8, so they are stripped
		// before matching.
		if (mSSID.contains("\"")) {
			mSSID = mSSID.replace("\"", "");
		}
		if (mSSID.startsWith("selnevik") && mSSID.endsWith("IP6")) {
			tv_current_wifi.setText(mSSID);
		}
	}

	private void getWifiList() {
		wifi_pro.setVisibility(View.VISIBLE);
		// A 2 KB reply buffer and a type slot, both reused by every receive; after each receive
		// the reply check compares type[0] with 833.
		final byte[] resp = new byte[2 * 1024];
		final int[] type = new int[1];
		type[0] = 833;
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				if(initCameraClient() >= 0){
					if(AV_Method.getTnstance().getWifiList(camera)){
						// Each pass waits up to 10000 ms for one reply, so clearing startThread
						// ends the loop only after the current receive returns.
						while(startThread){
							// 1.获取wifi
							int ret = AVAPIs.avRecvIOCtrl(camera.getAvChannel(), type, resp, resp.length, 10000);
							LogUtil.d("iii", "getwifi list ret--> " +ret);
							if(ret == -20012){// 稍等后重试
								try {
									Thread.sleep(30);
								} catch (InterruptedException e) {
									e.printStackTrace();
									break;
								}
							}else if(ret == -20015 || ret == -20016){// 远端断开，重连后重新请求
								// Polling pauses while the camera reconnects; on success the
								// partial list is dropped and the request is sent again, otherwise
								// the task ends with false.
								startThread = false;
								if(AV_Method.getTnstance().remoteDisconnect(camera)){
									startThread = true;
									wifiList.clear();
									AV_Method.getTnstance().getWifiList(camera);
								}else{
									break;
								}
							}else if(ret == -20010 || ret == -20011){// 会话不可用，停止
								break;
							}else if(ret >= 0 && type[0] == 833){//有返回
								// The list's reply ends polling; an earlier request's reply (the
								// set-Wi-Fi 835) is passed over. The whole list is expected in
								// this single response.
								startThread = false;
								LogUtil.i("iii", "length--> " + ret);
								LogUtil.i("iii", "length---number-> " + resp[0]);
								List<String> lst = new LinkedList<String>();
								// Records are 36 bytes each from offset 4, with resp[0] as their
								// count: for resp[0] = 3 the loop reads offsets 4, 40 and 76 and
								// stops at 112, while i + 36 <= resp.length keeps reads inside the
								// 2048-byte buffer.
								for (int i = 4; i < (36 * resp[0]) && i + 36 <= resp.length; i += 36) {
									byte[] sdByte = new byte[36];
									for (int j = 0; j < sdByte.length; j++) {
										sdByte[j] = resp[i + j];
									}
									SWifiAp wifiAp = new AVIOCTRLDEFs.SWifiAp(sdByte);
									// Only the first record for a given SSID is kept.
									if (!lst.contains(wifiAp.getSsid())) {
										lst.add(wifiAp.getSsid());
										wifiList.add(wifiAp);
										// 1:已连接（显示为当前wifi）
										if (wifiAp.getStatus() == 1 &&
												TextUtils.isEmpty(tv_current_wifi.getText().toString())) {
											final String CName = wifiAp.getSsid();
											// The label is set on the UI thread, and the connected
											// network is then taken out of the list so only other
											// networks can be chosen.
											context.runOnUiThread(new Runnable() {
												public void run() {
													tv_current_wifi.setText(CName);
												}
											});
											wifiList.remove(wifiAp);// 把已连接wifi在列表中删除
										}
										LogUtil.i("iii", "wifiAp.ssid--->  " + wifiAp.getSsid() + "  ----wifiAp.status----> " + wifiAp.getStatus());
									}
								}
								// An empty list, including one whose only entry was the connected
								// network, returns false and shows the no-Wi-Fi toast.
								if (wifiList.size() == 0) {
									return false;
								}else{// 2.实例化适配器
									adapter = new WifiListAdapter(context, wifiList);
									return true;
								}
							}
						}
					}
				}
				// Reached when the client cannot start, the request fails, or the loop ends
				// without a list reply.
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (wifi_pro != null)
					wifi_pro.setVisibility(View.INVISIBLE);
				if (result) {
					if (adapter != null) {
						lv_wifilist.setAdapter(adapter);
					}
				} else {
					ToastUtil.showToast(R.string.nowifi);
				}
			}
		}.execute();
	}

	/**
	 * Password visibility toggle shared by every dialog opened here; it starts false and flips on
	 * each tap, so the first tap picks the masked input type.
	 */
	private boolean check;

	private void setWifi(int pos) {
		// The row's record comes from the adapter through the list view.
		final SWifiAp wap = (SWifiAp) lv_wifilist.getItemAtPosition(pos);
		final Dialog dialog = new Dialog(DeviceWifiManageActivity.this, R.style.myDialog);
		dialog.setContentView(R.layout.wifi_set_dialog);
		if (dialog != null) {
			dialog.show();
		}
		
		View hidePassLayout = dialog.findViewById(R.id.ly_btn_hide);
		TextView tvSetWifi = (TextView) dialog.findViewById(R.id.tv_set_wifi);
		final EditText et_set_wifipass = (EditText) dialog.findViewById(R.id.et_set_wifipass);
		final ImageView iv_hide_pass = (ImageView)dialog.findViewById(R.id.iv_hide_pass);
		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);

		tvSetWifi.setText(wap.getSsid());
		hidePassLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check) {
					iv_hide_pass.setBackgroundResource(R.drawable.check_default);
					et_set_wifipass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					iv_hide_pass.setBackgroundResource(R.drawable.check_click);
					et_set_wifipass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Changing the input type can move the cursor, so it is put back after the last
				// character.
				CharSequence text = et_set_wifipass.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
				check = !check;
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// The dialog closes first, then the SSID and typed password are sent on the
				// camera's current AV channel.
				setDeviceWifi(camera.getAvChannel(), wap.getSsid(), et_set_wifipass.getText().toString());
			}

		});
	}

	/**
	 * Sends the credentials on a background task and reports success or failure by toast; the list
	 * is not reloaded afterwards.
	 */
	private void setDeviceWifi(final int channel, final String wifiName, final String passWord) {
		wifi_pro.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void[] params) {
				return AV_Method.getTnstance().setCurrentWifi(channel, wifiName, passWord);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (wifi_pro != null)
					wifi_pro.setVisibility(View.INVISIBLE);
				if (result) {
					ToastUtil.showToast(R.string.operate_success);
				} else {
					ToastUtil.showToast(R.string.operate_failed);
				}
			}

		}.execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Stops polling before finishing; the key event still goes on to the superclass.
			startThread = false;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
