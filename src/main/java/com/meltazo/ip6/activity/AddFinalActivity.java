/*
 * Walks the user through putting a camera on a home Wi-Fi network while the phone is joined to the
 * camera's own access point. Each resume checks the phone's SSID and, if it matches, runs a LAN
 * search that must find exactly one camera to supply the device ID. The Get list button opens an
 * AV client to that ID, requests the camera's Wi-Fi scan and parses the reply into a list that
 * fills the Wi-Fi name field. The add button reconnects from scratch, sends the chosen name and
 * password, and on success writes the camera into the saved list. The camera field and avclient
 * carry the session and channel between these steps, and addDevice and the back key close them.
 */
package com.meltazo.ip6.activity;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltazo.ip6.BaseActivity;
import com.meltazo.ip6.Meltazo;
import com.meltazo.ip6.R;
import com.meltazo.ip6.adapter.AddWifiListAdapter;
import com.meltazo.ip6.bean.Camera;
import com.meltazo.ip6.module.AV_Method;
import com.meltazo.ip6.module.IOTC_Method;
import com.meltazo.ip6.preference.GlobalPrefs;
import com.meltazo.ip6.utils.Constant;
import com.meltazo.ip6.utils.FileUtils;
import com.meltazo.ip6.utils.LogUtil;
import com.meltazo.ip6.utils.PatternMatchUtil;
import com.meltazo.ip6.utils.ToastUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.IOTCAPIs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class AddFinalActivity extends BaseActivity implements OnClickListener, OnTouchListener {

	private EditText et_device_name;
	private EditText et_device_pass;
	private EditText et_device_wifiname;
	private EditText et_device_wifipass;
	private Button btn_hide_pass;
	private TextView tv_deviceId;
	private Button btn_add_ok;
	private View view_four;
	private View ly_show_pass;
	private ImageView iv_up_four;
	private ProgressBar pro_add;

	private float scroolYStart;// 开始移动时的点
	private float scroolYEnd; // 移动结束后的点

	// AP获取到的deviceID
	private String deviceId;
	/**
	 * Working camera whose session and AV channel are shared by initCameraClient, SearchApWifi,
	 * addDevice and onKeyDown; addDevice resets both to -1 before provisioning.
	 */
	private Camera camera = new Camera();
	/**
	 * Starts false, so the first tap on the toggle hides both passwords and sets check_click; each
	 * later tap flips between visible and hidden.
	 */
	private boolean check;
	/**
	 * Set when the phone is not on the camera access point; addDevice then returns at once.
	 */
	private boolean noWifiID;
	private String deviceName;
	/**
	 * Set by saveDevice when the device ID is already saved; the success dialog then skips caching
	 * addcamera.
	 */
	private boolean duplicate;
	/**
	 * Keeps the scan receive loop running; cleared when a reply is parsed and by the back key, and
	 * set again before each new search.
	 */
	private boolean startThread = true;
	/**
	 * True after Get list and false after the add button; on back only a true value makes
	 * onKeyDown close the camera's session and channel.
	 */
	private boolean IsAdd = false;
	private ArrayList<Camera> localCamera = new ArrayList<Camera>();
	/**
	 * Session and channel of a successful provisioning, kept open until the user confirms the
	 * success dialog.
	 */
	private int deviceSession = -1;
	private int deviceChannel = -1;

	private TextView Sure;
	private Button getwifi;
	private LinearLayout wifilayout;
	private ListView lv_wifilist;
	private AddWifiListAdapter adapter;

	/**
	 * AV channel from initCameraClient, or a negative code; a later list search reuses a
	 * non-negative value instead of reconnecting, and a value of -20009 makes the search result
	 * show the wrong-password toast and reset it to -1.
	 */
	private int avclient = -1;

	/**
	 * AP entries from the last scan, one per SSID; cleared before each search.
	 */
	private List<SWifiAp> wifiList = new LinkedList<SWifiAp>();
	private String wifiname;

	private List<Camera> deviceList;

	/**
	 * Only ever set to true here, when saveDevice finds the device ID already in the saved list.
	 */
	public static boolean isDuplicate;
	/**
	 * Built on saveDevice's worker thread and put in the app cache when the user confirms a
	 * non-duplicate add.
	 */
	private Camera addcamera;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.add_four_final);

		pro_add = (ProgressBar) findViewById(R.id.pro_add);
		iv_up_four = (ImageView) findViewById(R.id.iv_up_four);
		tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
		et_device_name = (EditText) findViewById(R.id.et_device_name);
		et_device_pass = (EditText) findViewById(R.id.et_device_pass);
		et_device_wifiname = (EditText) findViewById(R.id.et_device_wifiname);
		et_device_wifipass = (EditText) findViewById(R.id.et_device_wifipass);
		btn_hide_pass = (Button) findViewById(R.id.btn_hide_pass);
		btn_add_ok = (Button) findViewById(R.id.btn_add_ok);
		view_four = findViewById(R.id.view_four);
		ly_show_pass = findViewById(R.id.ly_show_pass);
		Sure = (TextView) findViewById(R.id.sure);
		getwifi = (Button) findViewById(R.id.getlistbutton);
		wifilayout = (LinearLayout) findViewById(R.id.wifilayout);
		view_four = findViewById(R.id.view_four);
		ly_show_pass = findViewById(R.id.ly_show_pass);

		lv_wifilist = (ListView) findViewById(R.id.lv_wifilist);

		iv_up_four.setOnClickListener(this);

		view_four.setOnTouchListener(this);
		btn_add_ok.setOnClickListener(this);
		ly_show_pass.setOnClickListener(this);
		btn_hide_pass.setOnClickListener(this);

		getwifi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				IsAdd = true;
				// The camera password must pass passwordMatch before any connection is tried; the
				// loop flag is re-armed because an earlier parse or back press cleared it.
				if (!PatternMatchUtil.passwordMatch(et_device_pass.getText()
								.toString().trim())) {
					dialogPassWrong();
				} else {
					startThread = true;
					wifiList.clear();
					pro_add.setVisibility(View.VISIBLE);
					SearchApWifi();
				}
			}
		});

	}

	/**
	 * Reads the current SSID and compares it with the camera access point pattern; on a mismatch
	 * it shows a one-button dialog that closes the activity, otherwise it starts the LAN search
	 * for the device ID.
	 */
	private void isApModule() {

		noWifiID = false;
		WifiManager wifiManager = (WifiManager) getApplicationContext()
		.getSystemService(Context.WIFI_SERVICE);
		String string = wifiManager.getConnectionInfo().getSSID();
		// Android reports the SSID wrapped in double quotes when it is readable text, so they are
		// stripped before the prefix and suffix test.
		if (string.contains("\"")) {
			string = string.replace("\"", "");
		}

		// The phone must be on the camera's own network, "selnevik...IP6" as DeviceWifiManage reads it.
		if (!(string.startsWith("selnevik") && string.endsWith("IP6"))) {

			final Dialog dialog = new Dialog(this, R.style.myDialog);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.add_device_result);
			if (null != dialog) {
				dialog.show();
			}
			TextView tv_add_result = (TextView) dialog.findViewById(R.id.tv_add_result);
			Button btn_left_button = (Button) dialog.findViewById(R.id.btn_left_button);
			final Button btn_right_button = (Button) dialog.findViewById(R.id.btn_right_button);
			View view_middle = dialog.findViewById(R.id.view_middle);

			// Only the left button stays, so the only way out of the dialog is closing the
			// activity.
			btn_right_button.setVisibility(View.GONE);
			view_middle.setVisibility(View.GONE);
			tv_add_result.setText(getResources().getString(R.string.set_ap_module));

			btn_left_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (null != dialog) {
						dialog.dismiss();
					}
					finish();
		        	overridePendingTransition(cn.meltazo.w020.R.anim.slide_back_from_down, cn.meltazo.w020.R.anim.slide_back_to_up);
				}
			});

			noWifiID = true;

		} else {
			searchCamera();

		}

	}

	/**
	 * The check runs on every resume, so returning from the system Wi-Fi settings repeats the SSID
	 * test and the search.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 判断用户是否连接到设备AP
		// 搜索设备获取设备ID
		isApModule();

	}

	/**
	 * Waits 300 ms, then runs a LAN search off the UI thread; the ID is taken only when exactly
	 * one camera answers, zero or several give operate_failed, and a null result just hides the
	 * progress bar.
	 */
	private void searchCamera() {
		pro_add.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, ArrayList<Camera>>() {

			@Override
			protected ArrayList<Camera> doInBackground(Void... params) {

				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				localCamera = (ArrayList<Camera>) IOTC_Method.getInstance()
				.mLanSearch();
				return localCamera;
			}

			@Override
			protected void onPostExecute(ArrayList<Camera> result) {
				pro_add.setVisibility(View.INVISIBLE);
				if (result != null) {
					LogUtil.i("iii", "localCamera  size   " + localCamera.size());
					if (result.size() == 1) {
						deviceName = localCamera.get(0).getDeviceName();
						deviceId = localCamera.get(0).getDeviceId();
						tv_deviceId.setText(getResources().getString(
								R.string.device_id)
								+ " " + deviceId);
					} else {
						pro_add.setVisibility(View.INVISIBLE);
						ToastUtil.showToast(R.string.operate_failed);
					}
				}
			}
		}.execute();
	}

	/**
	 * Closes any channel and session stored in preferences for this ID when the ID is in the saved
	 * list, then either connects by UID and starts an AV client as admin, or, if avclient is
	 * already set, checks the session is alive and starts a client only when the camera has no
	 * channel; returns the channel or -1.
	 */
	private int initCameraClient() {

		int sTempChannel = -1;
		int sTempSession = -1;
		List<Camera> mAllCameraList = null;

		mAllCameraList = FileUtils.getCameraList();
		if (mAllCameraList != null && mAllCameraList.size() > 0) {
			for (int i = 0; i < mAllCameraList.size(); i++) {
				Camera camera_channel = mAllCameraList.get(i);
				if (camera_channel.getDeviceId().equals(deviceId)) {

					sTempChannel = GlobalPrefs.getPreferences(context)
							.getDeviceChannel(deviceId);
					sTempSession = GlobalPrefs.getPreferences(context)
							.getDeviceSession(deviceId);
				}
			}
		}

		// Preference values below zero mean nothing is stored, so only real handles are stopped or
		// closed.
		if (sTempChannel >= 0) {
			AVAPIs.avClientStop(sTempChannel);
		}
		if (sTempSession >= 0) {
			IOTCAPIs.IOTC_Session_Close(sTempSession);
		}

		LogUtil.i("iii", "avclient-----00->" + avclient);

		camera.setDeviceId(deviceId);
		camera.setDevicePassword(et_device_pass.getText().toString());

		LogUtil.i("iii", "avclient-----00->" + avclient);
		if (avclient < 0) {

			LogUtil.i("iii",
					"camera.getSessionId()-----11->" + camera.getSessionId());
			// A session left over from an earlier search is closed before connecting again.
			if (camera.getSessionId() >= 0) {
				IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
			}
			final int session = IOTCAPIs.IOTC_Connect_ByUID(camera
					.getDeviceId());
			LogUtil.i("iii", "connectSession-----22->" + session);
			if (session >= 0) {
				camera.setSessionId(session);
				// A negative result is kept in avclient so the search result can tell a -20009
				// failure from others.
				avclient = AVAPIs.avClientStart2(session, "admin",
						camera.getDevicePassword(), 20000, new int[1], 0,
						new int[1]);
			}
			LogUtil.i("iii", "avclient-----33->" + avclient);
		} else {
			LogUtil.i("iii", "avclient-----44-");
			boolean SessionAlive = IOTC_Method.getInstance().CheckSessionAlive(
					camera);
			if (!SessionAlive) {
				return -1;
			}
			LogUtil.i("iii",
					"avclient-----55->" + camera.getAvChannel());
			if (camera.getAvChannel() < 0) {

				avclient = AVAPIs.avClientStart2(camera.getSessionId(),
						"admin", camera.getDevicePassword(), 20000,
						new int[1], 0, new int[1]);
			}
			LogUtil.i("iii", "avclient-----66->" + avclient);
		}

		// When the alive-session branch reuses an existing camera channel, avclient keeps its
		// earlier value and is returned unchanged.
		if (avclient >= 0) {
			camera.setAvChannel(avclient);

			return avclient;
		} else {
			return -1;
		}
	}

	public void SearchApWifi() {

		// 2048-byte receive buffer reused for every avRecvIOCtrl call; ioType carries the control
		// type 833 into the call.
		final byte[] strBuf = new byte[2048];
		final int[] ioType = new int[1];
		ioType[0] = 833;

		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				// On success, sends the scan request and polls for the reply with a 10 s timeout
				// per call; the result becomes true only when at least one AP is parsed.
				if (initCameraClient() < 0) {

					return false;
				}

				if (!AV_Method.getTnstance().getWifiList(camera)) {
					return false;
				} else {
					// Return codes: -20012 sleeps 30 ms and polls again, -20013 and -20014 poll
					// again, -20015 and -20016 ask remoteDisconnect and resend the request if it
					// returns true, -20010 and -20011 end with false, other negatives poll again.
					while (startThread) {
						final int ret = AVAPIs.avRecvIOCtrl(
								camera.getAvChannel(), ioType, strBuf,
								strBuf.length, 10000);
						LogUtil.d("iii", "getwifi list ret--> " + ret);
						if (ret == -20012) {

							try {
								Thread.sleep(30);
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						} else if (ret == -20014
								|| ret == -20013) {
						} else if (ret == -20015
								|| ret == -20016) {

							startThread = false;
							if (AV_Method.getTnstance().remoteDisconnect(
									camera)) {
								startThread = true;
								wifiList.clear();
								AV_Method.getTnstance().getWifiList(camera);
							} else {
								break;
							}
						} else if (ret == -20010
								|| ret == -20011) {
							break;
						} else if (ret >= 0) {
							// 搜索到ap信息列表后退出循环
							startThread = false;
							LogUtil.i("iii", "length--> " + ret);
							final byte[] acByte = strBuf;
							// Byte 0 holds the entry count and entries are 36 bytes from offset 4;
							// with a count of 3 the loop bound is 108, so entries are copied from
							// 4, 40 and 76 and the loop stops at 112.
							final int wifiStructLen = 36;
							LogUtil.i("iii", "length---number-> " + acByte[0]);
							List<String> mTempList = new LinkedList<String>();
							// 内层循环每次前进一个结构体长度
							for (int i = 4; i < acByte[0] * wifiStructLen
									&& i + wifiStructLen <= acByte.length;) {

								byte[] apBuf = new byte[wifiStructLen];
								for (int j = 0; j < wifiStructLen; j++, i++) {
									apBuf[j] = acByte[i];
								}
								SWifiAp wifiAp = new SWifiAp(apBuf);
								String ssid = wifiAp.getSsid();
								// Keeps the first entry seen for each SSID and drops later
								// repeats.
								if (!mTempList.contains(ssid)) {
									mTempList.add(ssid);
									wifiList.add(wifiAp);
									System.out.println("wifiAp.ssid-> "
											+ wifiAp.getSsid()
											+ " -wifiAp.signal--> "
											+ wifiAp.getSignal());
								}

							}
							// An empty list falls to the nowifi toast in onPostExecute.
							if (wifiList.size() == 0) {
								return false;
							}
							// The adapter is built on the worker thread and attached to the list
							// only on the UI thread in onPostExecute.
							adapter = new AddWifiListAdapter(context,
									wifiList);
							return true;
						} else {
							continue;
						}

					}
				}

				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {

				if (pro_add != null) {
					pro_add.setVisibility(View.INVISIBLE);
				}

				if (result) {
					if (adapter != null) {
						wifilayout.setVisibility(View.VISIBLE);
						lv_wifilist.setAdapter(adapter);
						Listenrs();
					}
				} else {

					// Every other failure, including a failed connect, reports that no Wi-Fi was
					// found.
					if (avclient == -20009) {
						avclient = -1;
						ToastUtil.showToast(R.string.password_wrong);
					} else {
						ToastUtil.showToast(getString(R.string.nowifi));
					}

				}
			}
		}.execute();

	}

	/**
	 * Takes the SSID from the tapped row's wifi_name text rather than from wifiList, puts it in
	 * the Wi-Fi name field and hides the list.
	 */
	public void Listenrs() {
		lv_wifilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView parent, View view,
							int position, long id) {

						TextView wifi_name = (TextView) view
								.findViewById(R.id.wifi_name);
						wifiname = wifi_name.getText().toString();

						et_device_wifiname.setText(wifiname);
						wifilayout.setVisibility(View.GONE);

					}
				});
	}

	@Override
	public void onClick(View v) {

		if (v == iv_up_four) {
			finish();
			overridePendingTransition(cn.meltazo.w020.R.anim.slide_back_from_down, cn.meltazo.w020.R.anim.slide_back_to_up);
		} else if ((v == btn_hide_pass) || (v == ly_show_pass)) {
			if (check) {
				btn_hide_pass.setBackgroundResource(R.drawable.check_default);
				et_device_wifipass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				et_device_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				btn_hide_pass.setBackgroundResource(R.drawable.check_click);
				et_device_wifipass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				et_device_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			// Changing the input type can move the cursor, so it is put back at the end of the
			// Wi-Fi password text.
			Editable etext1 = et_device_wifipass.getText();
			if (etext1 instanceof Spannable) {
				Selection.setSelection((Spannable) etext1, etext1.length());
			}
			check = !check;
		} else if (v == btn_add_ok) {
			// A visible progress bar means a search or add is still running, so the tap is
			// ignored.
			if (pro_add.isShown()) {
				return;
			}
			IsAdd = false;
			addDevice();
		}
	}

	/**
	 * Checks the camera password, Wi-Fi name and Wi-Fi password in that order, closes this
	 * activity's own session and channel and clears avclient, then provisions on a fresh
	 * connection in the background.
	 */
	private void addDevice() {

		if (noWifiID) {
			return;
		}

		if (!PatternMatchUtil.passwordMatch(et_device_pass.getText()
				.toString().trim())) {

			dialogPassWrong();
			return;
		}
		if (TextUtils.isEmpty(et_device_wifiname.getText().toString())) {
			ToastUtil.showToast(R.string.device_wifi_name);
			return;
		}
		if (TextUtils.isEmpty(et_device_wifipass.getText().toString())) {
			ToastUtil.showToast(R.string.device_wifi_password);
			return;
		}
		pro_add.setVisibility(View.VISIBLE);

		// Closing and resetting here means a later Get list has to open a new session through
		// initCameraClient.
		if (camera.getSessionId() >= 0) {
			IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
		}
		if (camera.getAvChannel() >= 0) {
			AVAPIs.avClientStop(camera.getAvChannel());
		}
		camera.setSessionId(-1);
		camera.setAvChannel(-1);
		avclient = -1;

		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... arg0) {
				int session = -1;
				int channel = -1;
				List<Camera> mAllCameraList = null;

				mAllCameraList = FileUtils.getCameraList();

				if (mAllCameraList != null && mAllCameraList.size() > 0) {
					for (int i = 0; i < mAllCameraList.size(); i++) {
						Camera camera_channel = mAllCameraList.get(i);
						if (camera_channel.getDeviceId().equals(deviceId)) {

							channel = GlobalPrefs.getPreferences(context)
									.getDeviceChannel(deviceId);
							session = GlobalPrefs.getPreferences(context)
									.getDeviceSession(deviceId);
						}
					}
				}
				LogUtil.i("iii", "配网开始 session  " + session + "  channel :  "
						+ channel);
				if (channel >= 0) {
					AVAPIs.avClientStop(channel);
				}
				if (session >= 0) {
					IOTCAPIs.IOTC_Session_Close(session);
				}

				LogUtil.i("iii", "配网开始 session  deviceId      " + deviceId);
				// 连接设备
				session = IOTCAPIs.IOTC_Connect_ByUID_Parallel(deviceId,
						IOTCAPIs.IOTC_Get_SessionID());
				LogUtil.i("iii", "addDevice sess  " + session + "   id:    "
						+ tv_deviceId.getText().toString().trim());

				if (session >= 0) {

					int chanel = AVAPIs.avClientStart2(session, "admin",
							et_device_pass.getText().toString().trim(), 20000,
							new int[1], 0, new int[1]);

					LogUtil.i("iii", "addDevice channel  :    " + chanel);

					if (chanel >= 0) {
						// 设置设备wifi
						if (!"0".equals(setDeviceWifi(chanel, et_device_wifiname
								.getText().toString().trim(), et_device_wifipass
								.getText().toString().trim()))) {
							releaseSource(chanel, session);

							return false;
						} else {

							// Success handles are stored instead of released so the camera keeps
							// the connection until the dialog is confirmed.
							deviceSession = session;
							deviceChannel = chanel;
							return true;
						}
					} else {

						LogUtil.i("iii", "addDevice channel fail ");
						releaseSource(chanel, session);
						return false;
					}
				} else {

					releaseSource(channel, session);
					return false;
				}
			}

			@Override
			protected void onPostExecute(final Boolean result) {

				if (pro_add != null) {
					pro_add.setVisibility(View.INVISIBLE);
				}

				final Dialog dialog = new Dialog(AddFinalActivity.this,
						R.style.myDialog);
				dialog.setContentView(R.layout.add_device_result);
				if (null != dialog) {
					dialog.show();
				}
				TextView tv_add_result = (TextView) dialog
						.findViewById(R.id.tv_add_result);
				Button btn_left_button = (Button) dialog
						.findViewById(R.id.btn_left_button);
				final Button btn_right_button = (Button) dialog
						.findViewById(R.id.btn_right_button);
				View view_middle = dialog.findViewById(R.id.view_middle);

				if (result) {
					tv_add_result.setText(getResources().getString(
							R.string.add_success));
					view_middle.setVisibility(View.GONE);
					btn_left_button.setVisibility(View.GONE);
					btn_right_button.setText(getResources().getString(
							R.string.ok));
					saveDevice();
				} else {
					tv_add_result.setText(getResources().getString(
							R.string.device_password_wrong));
					view_middle.setVisibility(View.GONE);
					btn_left_button.setVisibility(View.GONE);
					btn_right_button.setText(getResources().getString(
							R.string.ok));
				}

				// On failure OK only dismisses the dialog; on success it releases the handles,
				// sets the Constant flags, caches addcamera unless the ID was a duplicate, returns
				// result 10 and finishes.
				btn_right_button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						if (result) {

							releaseSource(deviceChannel, deviceSession);
							Constant.SCROLLBOTTOM = false;
							Constant.ADD_NEW_DEVICE_SUCCESS = true;

							if (!duplicate) {

								Meltazo.getInstance().putCache(
										"device_add_new", addcamera);
							}
							setResult(10);
							 finish();

						}
					}
				});

			}
		}.execute();

	}

	/**
	 * Shows a one-button dialog with the pass_length message, used whenever passwordMatch rejects
	 * the camera password.
	 */
	public void dialogPassWrong() {

		final Dialog dialog = new Dialog(this, R.style.myDialog);
		dialog.setContentView(R.layout.dialog_result_justok);

		if (null != dialog) {
			dialog.show();

		}
		TextView tv_result = (TextView) dialog.findViewById(R.id.tv_add_result);
		tv_result.setText(getResources().getString(R.string.pass_length));
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);

		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != dialog) {
					dialog.dismiss();

				}

			}
		});

	}

	/**
	 * Writes -51 as the stored channel for this device ID, then stops the given channel and closes
	 * the given session.
	 */
	private void releaseSource(int channel, int session) {
		GlobalPrefs.getPreferences(Meltazo.getInstance()).putDeviceChannel(
				deviceId, -51);
		AVAPIs.avClientStop(channel);
		IOTCAPIs.IOTC_Session_Close(session);
	}

	/**
	 * With the name field empty, every saved five-character name that starts with the default-name
	 * string and has a two-digit number from index 3 is collected; the largest plus one becomes
	 * the new number, zero-padded below 10, and a typed name is used as is.
	 */
	private String setDeviceDefaultName(List<Camera> deviceList) {
		String deviceNumber = "";
		String deviceName = "";
		int[] deviceNumberArray = new int[deviceList.size()];
		if (TextUtils.isEmpty(et_device_name.getText().toString().trim())) {
			if (null != deviceList) {
				for (int i = 0; i < deviceList.size(); i++) {
					String device_Name = deviceList.get(i).getDeviceName();
					if (device_Name.length() != 5) {
						continue;
					}
					if (!device_Name.startsWith(getResources().getString(
							R.string.device_default_name))) {
						continue;
					}
					device_Name = device_Name.substring(3);
					if (PatternMatchUtil.isNumber(device_Name, 2)) {
						// Names that do not match leave 0 in their slot, so after sorting the
						// largest real number is still last.
						deviceNumberArray[i] = Integer.parseInt(device_Name);
					} else {
						continue;
					}
				}
				Arrays.sort(deviceNumberArray);
			}
			// The first camera gets number 01.
			int maxDeviceNumber = 1;
			// Saved numbers 02 and 07 sort to a last value of 7, giving 8 and the name prefix plus
			// "08"; a list of 99 gives 100 with no padding.
			if (deviceNumberArray.length > 0) {
				maxDeviceNumber = deviceNumberArray[deviceNumberArray.length - 1] + 1;
			}
			if (maxDeviceNumber < 10) {
				deviceNumber = "0";
			}
			deviceName = getResources()
			.getString(R.string.device_default_name)
			+ deviceNumber + maxDeviceNumber;
		} else {
			deviceName = et_device_name.getText().toString().trim();
		}
		return deviceName;
	}

	private void saveDevice() {

		// When the ID is already saved, its entry gets the new password, authority and a name from
		// setDeviceDefaultName and is saved right away; with an empty name field its own old
		// number is counted, so it moves to the next free number.
		deviceList = FileUtils.getCameraList();
		if (null != deviceList) {
			LogUtil.i("iii", "add device final----------  " + deviceList.size());
			if (deviceList.size() > 0) {
				for (int j = 0; j < deviceList.size(); j++) {
					if (deviceList.get(j).getDeviceId().equals(deviceId)) {
						duplicate = true;
						isDuplicate = true;
						deviceList.get(j).setDevicePassword(
								et_device_pass.getText().toString().trim());
						deviceList.get(j).setAuthority(true);
						deviceList.get(j).setDeviceName(
								setDeviceDefaultName(deviceList));

						FileUtils.saveCameraList(deviceList);
						return;
					}
				}
			}
		} else {
			deviceList = new LinkedList<Camera>();
		}

		duplicate = false;
		// A new entry is built and saved on a separate thread with session -51, after duplicate is
		// cleared.
		new Thread(new Runnable() {

			@Override
			public void run() {
				addcamera = new Camera();
				addcamera.setSessionId(-51);
				addcamera.setDeviceId(deviceId);
				addcamera.setDeviceName(setDeviceDefaultName(deviceList));
				addcamera.setDevicePassword(et_device_pass.getText().toString()
						.trim());

				// 密码保存后，设置改权限

				addcamera.setAuthority(true);
				deviceList.add(addcamera);
				LogUtil.i("iii", "add device success----------  "
						+ deviceList.size());
				FileUtils.saveCameraList(deviceList);
			}
		}).start();

	}

	/**
	 * 开始配网
	 */
	private String setDeviceWifi(int channel, String wifiName, String wifiPasw) {
		// Maps the boolean from setCurrentWifi to "0" for success and "1" for failure, the form
		// addDevice compares against.
		String setresult = "";
		int[] ioType = new int[1];
		ioType[0] = 835;
		if(AV_Method.getTnstance().setCurrentWifi(channel, wifiName, wifiPasw)){
			setresult = "0";
		}else{
			setresult = "1";
		}

		return setresult;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for the down event keeps the view receiving the matching up event.
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// 记录Y起始点
			scroolYStart = event.getRawY();
			break;

		case MotionEvent.ACTION_UP:
			// 记录Y结束点
			scroolYEnd = event.getRawY();
			// 向下滑动
			if (scroolYEnd - scroolYStart > 200) {

				finish();
				overridePendingTransition(cn.meltazo.w020.R.anim.slide_back_from_down, cn.meltazo.w020.R.anim.slide_back_to_up);
			}
			break;

		default:
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back returns result 2 and stops the scan loop before finishing; handles are closed only
		// when a list search was started, since addDevice releases its own.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(2);
			startThread = false;
			finish();
			if( IsAdd){ 
			if (camera.getSessionId() >= 0) {
				IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
			}
			if (camera.getAvChannel() >= 0) {
				AVAPIs.avClientStop(camera.getAvChannel());
			}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
