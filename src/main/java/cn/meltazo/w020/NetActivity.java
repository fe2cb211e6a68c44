/*
 * Lets the user send a Wi-Fi name and password to a device, then walks that device's setup through
 * a chain of socket replies. Net delivers each reply as a String to this handler, and the handler
 * picks the next step from the reply's head. A "48" reply stores the device ID and, 25 seconds
 * later, starts watching for Wi-Fi connectivity. Once Wi-Fi connects, a request goes to CG.YUMING,
 * and its "CGS" reply gives the server address used for the "49" and "50" exchanges. The ID, the
 * shared objSend and obj49, and the saved settings carry data from step to step.
 */
package cn.meltazo.w020;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.meltazo.w020.entity.ObjClientSend50;
import cn.meltazo.w020.entity.ObjResult;
import cn.meltazo.w020.entity.ObjSend;
import cn.meltazo.w020.entity.ObjService;
import cn.meltazo.w020.entity.ObjServiceAccept49;
import cn.meltazo.w020.net.CAccept;
import cn.meltazo.w020.net.CSend;
import cn.meltazo.w020.net.Net;
import cn.meltazo.w020.unit.CG;
import cn.meltazo.w020.unit.CGF;
import cn.meltazo.w020.unit.MeltazoDialog;
import cn.meltazo.w020.unit.WifiAdmin;
import cn.meltazo.w020.unit.WifiListAdapter;
import cn.meltazo.w020.view.ClearEditText;

import com.meltazo.ip6.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class NetActivity extends WBaseActivity {
	
	private String data="";
	String sa = "";
	String auth = "";
	String encry = "AES";
	public TextView titleTextTitle;

	private Button titleButtonBack;
	private ClearEditText netTextWifi,netEditPass;
	private TextView titleTextSave;
	private ImageView netImageShowpass;
	private ImageView Btn_Visible,Btn_pull;
	private Button netBtnConfig;
	private ScanResult mScanResult;
	private WifiAdmin mWifiAdmin;
	private List<ScanResult> listS;
	private ListView wifilistview;
	WifiListAdapter adapter;

	String mac = "";
	String id = "";
	String IP="";
	String PORT="";

	ObjService objService = new ObjService();
	/**
	 * Holds the WeiID parsed from the "49" reply, which is later sent with the "50" request and
	 * saved once "50" succeeds.
	 */
	ObjServiceAccept49 obj49 = new ObjServiceAccept49();
	ObjClientSend50 obj50 = new ObjClientSend50();
	ObjResult objResult = new ObjResult();

	ObjSend objSend = new ObjSend();
	
	private List<String> listName = new ArrayList<String>();
	private List<String> listSafe = new ArrayList<String>();
	private List<String> listLevel = new ArrayList<String>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net);
		Constant.context = this;
		// Net posts every socket reply to this handler, so it must be set before any Net.getStart
		// call.
		Net.handler = handler;
		findViews();
		listener();
	}
	
	
	
	
	private void findViews() {
		titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		titleTextSave.setText(getString(R.string.Begin));
		
		netTextWifi = (ClearEditText) findViewById(R.id.netTextWifi);
		netEditPass = (ClearEditText) findViewById(R.id.netEditPass);
		Btn_pull = (ImageView) findViewById(R.id.btn_pull);
		Btn_Visible = (ImageView) findViewById(R.id.btn_visible);
		wifilistview = (ListView) findViewById(R.id.listid);

		// Starts masked, matching the false tags set below on both show-password icons.
		netEditPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
		netBtnConfig = (Button) findViewById(R.id.netBtnConfig);
		netBtnConfig.setVisibility(View.GONE);
		netImageShowpass = (ImageView) findViewById(R.id.netImageShowpass);
		netImageShowpass.setTag(false);
		Btn_Visible.setTag(false);

	}

	private void listener() {

		titleButtonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NetActivity.this,OneKeyConfigActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		// Builds the config frame from the fixed prefix, the formatted name, a literal "1", the
		// formatted password, the current date and a "#\r\n" terminator, then reconnects to the
		// device access point. The loading dialog is given up to 50 seconds for the "48" reply.
		titleTextSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//获取用户输入的用户名和密码
				String name = netTextWifi.getText().toString();
				String pass = netEditPass.getText().toString();
				System.out.println("用户名："+name);
				//拼装
				data = "CGW020CS48"+ CGF.getErFormat(name)+ name+"1"+
				CGF.getErFormat(pass)+pass+CGF.getCurrDate()+"#\r\n";
			
				Net.getClose();
				MeltazoDialog.showUploading.show(50000);
				Net.getStart(CG.DEVICE_AP_IP, CG.PORT_NEI, data);
				
			}
		});
		
		
		netImageShowpass.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// A tag of false means the password is masked. Each click flips the tag, the icon
				// and the transformation together.
				boolean isOrno = (Boolean) netImageShowpass.getTag();
				if (isOrno) {// tag显示密码
					netImageShowpass.setBackgroundResource(R.drawable.show_pass_default);
					netImageShowpass.setTag(false);
					netEditPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {// tag隐藏密码
					netImageShowpass.setBackgroundResource(R.drawable.show_pass_choose);
					netImageShowpass.setTag(true);
					netEditPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				
				// Moves the cursor back to the end of the text after the transformation changes.
				CharSequence text = netEditPass.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});

		Btn_Visible.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Same toggle as the icon above, with its own tag and drawables; both change the
				// same password field.
				boolean isOrno = (Boolean) Btn_Visible.getTag();

				if (isOrno) {// tag显示密码
					Btn_Visible.setBackgroundResource(R.drawable.btn_invisible_password);
					Btn_Visible.setTag(false);
					netEditPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {// tag隐藏密码
					Btn_Visible.setBackgroundResource(R.drawable.btn_visible_password);
					Btn_Visible.setTag(true);
					netEditPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				
				CharSequence text = netEditPass.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});

		Btn_pull.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Runs the scan through the handler's what==2 branch, which shows a short loading
				// dialog first.
				handler.sendEmptyMessage(2);
			}
		});

		wifilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Copies the tapped network's name into the Wi-Fi field, hides the list and
				// highlights the chosen row.
				TextView textView = (TextView) view.findViewById(R.id.adapter_netlist_name);
				netTextWifi.setText(textView.getText().toString());
				wifilistview.setVisibility(View.GONE);
				adapter.setSelectItem(position);
				adapter.notifyDataSetInvalidated();
			}
		});

	}
	
	
	
	
	
	/**
	 * Builds a fresh WifiAdmin and adapter on every call, so each pull shows a new scan. A
	 * background thread closes the loading dialog about one second later.
	 */
	public void getWifiList() {
		mWifiAdmin = new WifiAdmin(this);
		getAllNetWorkList();
		adapter = new WifiListAdapter(this, listName, listSafe, listLevel);
		wifilistview.setVisibility(View.VISIBLE);
		wifilistview.setAdapter(adapter);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					MeltazoDialog.showUploading.close();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}

	/**
	 * Fills three index-aligned lists (name, capabilities, signal level) from the scan. Entries
	 * are added together, so position i in each list describes the same network.
	 */
	public void getAllNetWorkList() {
		listLevel.clear();
		listName.clear();
		listSafe.clear();
		if (listS != null) {
			listS.clear();
		}
		// Reads the result list right after asking for a scan, so it may hold the results of an
		// earlier scan.
		mWifiAdmin.startScan();
		listS = mWifiAdmin.getWifiList();
		if (listS != null) {
			MeltazoDialog.showUploading.show(15000);
			for (int i = 0; i < listS.size(); i++) {
				mScanResult = listS.get(i);
				// Skips networks with an empty SSID, so they never appear in the picker.
				if(!mScanResult.SSID.equals("")){
					listName.add(mScanResult.SSID);
					listSafe.add(mScanResult.capabilities);
					listLevel.add(mScanResult.level + "");
					System.out.println(mScanResult.SSID+"----------"+" "+mScanResult.capabilities);
				}
			}
		} else {
			Toast.makeText(this,R.string.wuwangqingjianchawangluo, 3000).show();
		}
	}

	
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			// what==10 comes from runnalbe, what==2 comes from the pull button, and any other
			// message must carry a reply String of at least three characters in obj.
			if(msg.what == 10){
				IntentFilter filter = new IntentFilter();
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(connectionReceiver, filter);	
			}else if (msg.what == 2) {
				
				MeltazoDialog.showUploading.show(2000);
				getWifiList();
				
			}else{
			
			String mesg = (String) msg.obj;

			if (mesg.substring(0, 3).equals("CGS")) {
				Net.getClose();
				// Reply layout is "CGS1", a two-digit IP length n, the IP, a two-digit port length
				// m, then the port. For n=11 and m=4, the IP is chars 6–16, the port length is at
				// 17–18 and the port is at 19–22.
				if (mesg.substring(3, 4).equals("1")) {// 后续上报服务器
					int iplen = Integer.parseInt(mesg.substring(4, 6));
					int portlen = Integer.parseInt(mesg.substring(6 + iplen,8 + iplen));

					IP = mesg.substring(6, 6 + iplen);
					PORT = mesg.substring(8 + iplen,8 + iplen + portlen);
					CGF.setSaveData("ServerIp",IP );
					CGF.setSaveData("ServerPort", PORT);
					// The parsed server is saved, and objSend, already filled by
					// connectionReceiver, is sent to it as the "49" request.
					Net.getStart(IP,Integer.parseInt(PORT), CSend.get_49(objSend));
				}else if(mesg.trim().equals("CGS01")){
					MeltazoDialog.showMessageDialog(getResources().getString(R.string.operate_failed));
				}
				return;
			}

			String head = CAccept.getTitle(mesg);

			if ("48".equals(head)) {
				Net.getClose();
				//DeviceID
				id = mesg.substring(10, 20);
				//保存设备ID  	
				CGF.setSaveData(CG.DeviceID, id);
				// Waits 25 seconds before listening for connectivity changes.
				handler.postDelayed(runnalbe, 25000);

			}else if ("49".equals(head)) {
					if(CAccept.get_49(mesg, obj49, objResult)){
						// On success, answers on the same connection with the WeiID just parsed
						// and this phone's MAC.
						Net.getSend(CSend.get_50(obj49.getWeiID(),CGF.getMacAddress()));	
					}else{
						MeltazoDialog.showMessageDialog(CGF.getResultToString(objResult.getResult()));
					}

			}else if ("50".equals(head)) {
				MeltazoDialog.showUploading.close();
				if (CAccept.get_50(mesg, obj50, objResult)) {
					//双模的伪ID
					CGF.setSaveData(CG.DevicePseudoID, obj49.getWeiID());
					CGF.setSaveData(CG.IntranetIP, obj50.getIp());	

					Intent intent = new Intent(NetActivity.this,HostPageActivity.class);
					intent.putExtra("flag",true);
					startActivity(intent);
					
					finish();
				} else {
					// Result "01" shows the failure dialog. Any other failed result shows the
					// device-offline message.
					if(objResult.getResult().equals("01")){
						MeltazoDialog.showFailDialog(NetActivity.this);
					}else{
						MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);					
					}
						
				}
			}
			}
		}
	};

	/**
	 * Turns the delayed post into a what==10 message, so the receiver is registered on the
	 * handler's thread.
	 */
	Runnable runnalbe = new Runnable() {
		
		@Override
		public void run() {
			Message message = new Message();
			message.what = 10;
			handler.sendMessage(message);
			handler.removeCallbacks(runnalbe);
			
		}
	};
	
	
	/**
	 * Acts only when Wi-Fi reports CONNECTED. id must already hold at least 8 characters from the
	 * "48" reply, or substring(0, 8) throws.
	 */
	BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (mobNetInfo != null) {

				if (mobNetInfo.getState() == NetworkInfo.State.CONNECTED) {
					Log.i("tag", "connect");

					new Thread() {
						public void run() {
							try {
								// Runs on its own thread and sleeps 2 seconds there, so the
								// request below does not wait for it.
								CGF.RegisterGCM(NetActivity.this);

								sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						};
					}.start();

					objSend.setCurrentTime(CGF.getCurrDate());
					objSend.setMacAddress(CGF.getMacAddress());
					objSend.setShebeiid(id.substring(0, 8));

					Net.getStart(CG.YUMING, CG.PORT,CSend.get_server(objSend));

					if (connectionReceiver != null) {
						// Unregisters after the first connected event, so the server request is
						// sent once per registration.
						unregisterReceiver(connectionReceiver);
					}
				} else {
					Log.i("tag", "unconnect");

				}
			}
		}

	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to APDirectionsActivity. Every key returns true, so no key event reaches
		// the default handling.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this,APDirectionsActivity.class));
			this.finish();
			return true;
		}
		return true;
	}
	
	
}
