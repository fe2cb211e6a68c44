/*
 * Sends a router's SSID and password to a w020 device, then registers the device with a server.
 * Tapping login saves the credentials and joins a hidden, open network whose name carries them. A
 * Timer then posts arg1=1 ticks that repeat that step, rejoin the router and broadcast a UDP
 * request. The UDP reply comes back as an arg1=2 message, which saves the device ID and opens a
 * Net connection for the 49 request. Net replies reach the last branch, where a good 49 triggers
 * the 50 request and a good 50 saves the IDs and opens the host page. All of this meets in one
 * Handler, so count, timer, task and the reply holders change on the main thread.
 */
package cn.meltazo.w020;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.meltazo.w020.entity.ObjClientSend50;
import cn.meltazo.w020.entity.ObjID;
import cn.meltazo.w020.entity.ObjLogin;
import cn.meltazo.w020.entity.ObjResult;
import cn.meltazo.w020.entity.ObjSend;
import cn.meltazo.w020.entity.ObjService;
import cn.meltazo.w020.entity.ObjServiceAccept49;
import cn.meltazo.w020.net.CAccept;
import cn.meltazo.w020.net.CSend;
import cn.meltazo.w020.net.Net;
import cn.meltazo.w020.net.UDPUtil;
import cn.meltazo.w020.unit.CG;
import cn.meltazo.w020.unit.CGF;
import cn.meltazo.w020.unit.MeltazoDialog;
import cn.meltazo.w020.unit.WifiAdmin;
import cn.meltazo.w020.view.ClearEditText;

import com.meltazo.ip6.BaseActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoginWifiActivity extends BaseActivity {
	private boolean tag = true;
	ObjID objID = new ObjID();
	ObjService objService = new ObjService();
	/**
	 * obj49, obj50 and objResult are filled in place by the CAccept parsers; the ID taken from the
	 * 49 reply is still needed when the 50 reply is handled.
	 */
	ObjServiceAccept49 obj49 = new ObjServiceAccept49();
	ObjClientSend50 obj50 = new ObjClientSend50();
	ObjResult objResult = new ObjResult();
	/**
	 * Credentials from the last login tap; the retry ticks read them, so this is set before the
	 * timer starts.
	 */
	private ObjLogin objLogin;

	private Button titleButtonBack;
	private TextView titleTextTitle, titleTextSave;

	private ClearEditText loginEditSSID, loginEditPassword;
	private Button loginwifiBtnLogin;

	private Timer timer;
	private TimerTask task;

	/**
	 * Number of arg1=1 ticks since the timer started; it picks the step in handleMessage and goes
	 * back to 0 once the UDP request is sent or a UDP reply arrives.
	 */
	private int count = 0;
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Timer tick. With ticks at 1 s and then every 3 s after the tap, count 1 and 2 (at 1
			// s and 4 s) rebuild the hidden network, count 3 (at 7 s) rejoins the router and
			// reschedules, and count 4 (at 8 s) sends the UDP request and stops.
			if (msg.arg1 == 1) {
				count++;
				System.out.println("次数：" + count);
				if (count < 3) {
					set_First_Config(objLogin.getSsid(), objLogin.getPass());
				} else if (count == 3) {
					// Third tick: the phone is pointed back at the user's router, built by
					// WifiAdmin with type 3 as given.
					WifiAdmin wifiAdmin = new WifiAdmin(LoginWifiActivity.this);
					wifiAdmin.openWifi();
					int apType = 3;
					WifiConfiguration wifiConfig = wifiAdmin
							.CreateWifiInfo(objLogin.getSsid(),
									objLogin.getPass(), apType);
					wifiAdmin.addNetwork(wifiConfig);

					// The Timer is replaced rather than rescheduled because a cancelled Timer
					// takes no new tasks. The first tick of the new one, 1 s later, sees count 4,
					// so the 5 s period never fires.
					timer.cancel();
					timer = new Timer();
					task = new TimerTask() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.arg1 = 1;
							handler.sendMessage(msg);
						}
					};
					timer.schedule(task, 1 * 1000, 5 * 1000);
				} else if (count > 3) {
					// Count is reset and both task and timer are cancelled before the UDP request,
					// so no further tick arrives.
					count = 0;
					task.cancel();
					timer.cancel();
					UDPUtil.getSendData(CSend.get_2());
				}
			} else if (msg.arg1 == 2) {
				// UDP reply from the device. The timer is dropped, any earlier Net connection is
				// closed, and the parsed ID is saved under CG.DeviceID before the 49 request is
				// built from it.
				count = 0;
				timer.cancel();
				timer = null;
				Net.getClose();
				CAccept.get_2(msg.obj.toString(), objID);
				CGF.setSaveData(CG.DeviceID, objID.getId());

				ObjSend sendBean = new ObjSend();
				sendBean.setCurrentTime(CGF.getCurrDate());
				sendBean.setMacAddress(CGF.getMacAddress());
				// Only the first 8 characters of the saved device ID are sent, so the ID must be
				// at least 8 characters long or substring throws.
				sendBean.setShebeiid(CGF.getSaveData(CG.DeviceID).substring(0,
						8));
				sendBean.setWifiPass(CGF.getSaveData("EMAIL"));
				Net.getStart(CG.YUMING, CG.PORT,
						CSend.get_49(sendBean));
			} else {
				// Any other message is taken as a reply string from Net; its title, 49 or 50,
				// picks the branch, and other titles are ignored.
				String header = (String) msg.obj;
				if ("49".equals(CAccept.getTitle(header))) {
					if (CAccept.get_49(header, obj49, objResult)) {
						System.out.println("49成功");
						// A good 49 reply leads straight to the 50 request through Net.getSend,
						// carrying the ID it returned and this phone's MAC address.
						Net.getSend(CSend.get_50(obj49.getWeiID(),
								CGF.getMacAddress()));
					} else {
						System.out.println("49失败");
						MeltazoDialog.showMessageDialog(CGF.getResultToString(objResult
								.getResult()));
					}
				} else if ("50".equals(CAccept.getTitle(header))) {

					// The uploading dialog shown at the tap is closed here whatever the 50 result;
					// a failed 49 does not close it.
					MeltazoDialog.showUploading.close();
					if (CAccept.get_50(header, obj50, objResult)) {

						// Saving DevicePseudoID is what makes MainActivity open the host page on
						// later launches.
						CGF.setSaveData(CG.DevicePseudoID, obj49.getWeiID());
						CGF.setSaveData(CG.IntranetIP, obj50.getIp());
						Intent intent = new Intent(LoginWifiActivity.this,
								HostPageActivity.class);
						startActivity(intent);
						finish();
					} else {
						// Result "01" shows the general failure dialog; any other failing result
						// is reported as the device being offline.
						if (objResult.getResult().equals("01")) {
							MeltazoDialog.showFailDialog(LoginWifiActivity.this);
						} else { // 设备不在线
							MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
						}
					}
				}
			}

		}
	};
	private String data_security = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginwifi);

		// Net is given this handler before any request is made, so its messages reach
		// handleMessage.
		Net.handler = handler;

		UDPUtil.setAcceptDataListener(new UDPUtil.AcceptDataListener() {
			@Override
			public void accept(String data) {
				// Null data is dropped; anything else becomes an arg1=2 message so the reply is
				// handled on the handler's thread.
				if (data != null) {
					Message msg = new Message();
					msg.arg1 = 2;
					msg.obj = data;
					handler.sendMessage(msg);
				}
			}
		});

		findViews();

		listener();

		// Prefills the SSID field from the network the phone is on now.
		getcurrentAP_Name();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void findViews() {
		titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextTitle.setText(R.string.yijianpeizhi);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		titleTextSave.setVisibility(View.GONE);
		loginwifiBtnLogin = (Button) findViewById(R.id.loginwifiBtnLogin);
		loginEditSSID = (ClearEditText) findViewById(R.id.loginEditSSID);
		loginEditPassword = (ClearEditText) findViewById(R.id.loginEditPassword);

	}

	private void listener() {
		titleButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back returns to OneKeyConfigActivity and ends this screen.
				Intent intent = new Intent(LoginWifiActivity.this,
						OneKeyConfigActivity.class);
				startActivity(intent);
				finish();
			}
		});

		loginwifiBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String sSID = loginEditSSID.getText().toString().trim();
				String pwd = loginEditPassword.getText().toString().trim();
				// Only the SSID is required; an empty password is passed on as is, giving a name
				// such as w020#Home##.
				if ("".equals(sSID)) {
					MeltazoDialog.showMessageDialog("请输入SSID");
				} else {

					objLogin = new ObjLogin();
					objLogin.setSsid(sSID);
					objLogin.setPass(pwd);

					// 15 * 1000 * 2 is 30000 ms passed to the uploading dialog.
					MeltazoDialog.showUploading.show(15 * 1000 * 2);
					// The hidden network is set up once right away; the timer's first tick follows
					// 1 s later, then one every 3 s.
					set_First_Config(sSID, pwd);
					task = new TimerTask() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.arg1 = 1;
							handler.sendMessage(msg);
						}
					};
					timer = new Timer();
					timer.schedule(task, 1 * 1000, 3 * 1000);
				}
			}
		});

	}

	/**
	 * Fills the SSID field and sets data_security from the saved settings of the network now in
	 * use.
	 */
	public void getcurrentAP_Name() {
		WifiManager my_wifiManager = (WifiManager) this
				.getSystemService(this.WIFI_SERVICE);
		WifiInfo wifiinfo = my_wifiManager.getConnectionInfo();
		String tempString = wifiinfo.getSSID();
		// The platform wraps SSIDs in double quotes, so the first and last characters are cut: the
		// quoted form "Home" becomes Home.
		tempString = tempString.substring(1, tempString.length() - 1);
		loginEditSSID.setText(tempString);
		List<WifiConfiguration> wificonfigurationlist = my_wifiManager
				.getConfiguredNetworks();
		Integer count_tem = 0;
		Integer security_num = 0;
		if (wificonfigurationlist == null) {
			return;
		}
		for (WifiConfiguration tem : wificonfigurationlist) {
			// Compared against the quoted SSID, since saved configurations hold SSIDs in quoted
			// form too.
			if (tem.SSID.equals(my_wifiManager.getConnectionInfo().getSSID())) {
				// Counts the set key-management bits; security is classified only when exactly one
				// is set.
				for (int i = tem.allowedKeyManagement.length() - 1; i >= 0; i--) {
					if (tem.allowedKeyManagement.get(i)) {
						count_tem = count_tem + 1;
					}
				}
				if (count_tem == 1) {
					// BitSet.length() is the highest set bit plus one, so with a single bit this
					// is its index (1 is WPA_PSK and 0 is NONE in WifiConfiguration.KeyMgmt). The
					// result is "1" for PSK with a key, "2" for NONE with WEP keys and "0" for
					// NONE without; any other index leaves data_security unchanged.
					security_num = tem.allowedKeyManagement.length() - 1;
					if (security_num == 1 && tem.preSharedKey != null) {
						data_security = "1";
					} else {
						if (security_num == 0) {
							if (tem.wepKeys != null) {
								data_security = "2";
							} else {
								data_security = "0";
							}
						}
					}

				}
				// Only the first matching entry is examined.
				break;
			}
		}

	}

	/**
	 * Joins the hidden, open network whose name carries the credentials, after removing networks
	 * left by earlier calls.
	 */
	public void set_First_Config(String _SSID, String _PWD) {

		int status = 0;
		WifiManager my_wifiManager = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);

		List<WifiConfiguration> wificonfigurationlist = my_wifiManager
				.getConfiguredNetworks();

		if (wificonfigurationlist != null) {
			for (WifiConfiguration tem : wificonfigurationlist) {
				// Every saved network containing w020# is removed, so repeated ticks leave a
				// single entry.
				if (tem.SSID.contains("w020#")) {

					my_wifiManager.removeNetwork(tem.networkId);
				}
			}
		}

		WifiConfiguration my_wifi_config = new WifiConfiguration();

		// The hidden SSID carries the router's SSID and password to the device
		my_wifi_config.SSID = "\"" + "w020#" + _SSID + "#" + _PWD + "#"
				+ "\"";
		// The logs and the toast mask the password as ****.
		System.out.println("data:w020#" + _SSID + "#****#");
		System.out.println("data:" + "\"" + "w020#" + _SSID + "#****#" + "\"");
		Toast.makeText(getBaseContext(), "w020#" + _SSID + "#"
				+ "****" + "#", 4000).show();

		my_wifi_config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		my_wifi_config.hiddenSSID = true;
		// addNetwork returns the new network ID, or -1 if it fails; enableNetwork with true makes
		// the phone try to join that network.
		status = my_wifiManager.addNetwork(my_wifi_config);
		my_wifiManager.enableNetwork(status, true);

	}

}
