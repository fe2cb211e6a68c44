/*
 * Scans for Wi-Fi networks once on creation and lists their names. Tapping a row opens NetActivity
 * with that network's name and capabilities. Scan fields are first joined into three '#'-separated
 * buffers, then split back into lists with the empty entries dropped. A background thread closes
 * the loading dialog after about one second through a what==1 message.
 */
package cn.meltazo.w020;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.meltazo.w020.unit.MeltazoDialog;
import cn.meltazo.w020.unit.WifiAdmin;

import java.util.ArrayList;
import java.util.List;

public class NetListActivity extends WBaseActivity {

	private Button titleImageBack;
	private TextView titleTextTitle;
	private ScanResult mScanResult;
	private WifiAdmin mWifiAdmin;
	private List<ScanResult> listS;
	private TextView titleTextSave;
	private ListView listView;
	private Handler handler;
	String[] strs;
	String[] strs1;
	String[] strs2;
	
	private List<String> listName = new ArrayList<String>();
	private List<String> listSafe = new ArrayList<String>();
	private List<String> listLevel = new ArrayList<String>();
	private StringBuffer sb = new StringBuffer();
	private StringBuffer sb1 = new StringBuffer();
	private StringBuffer sb2 = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_list);
		findViews();
		listener();
		mWifiAdmin = new WifiAdmin(this);
		getAllNetWorkList();
		// The -1 limit keeps trailing empty strings. For example, "A##B#" splits into "A", "",
		// "B", "". The empty pieces (from empty SSIDs and the final separator) are then dropped.
		strs = sb.toString().split("#", -1);
		strs1 = sb1.toString().split("#", -1);
		strs2 = sb2.toString().split("#", -1);
		//去除为空的字符串
		for (int i = 0; i < strs.length; i++) {
			if(!"".equals(strs[i])){
				listName.add(strs[i]);
			}
		}
		for (int i = 0; i < strs1.length; i++) {
			if(!"".equals(strs[i])){
				listSafe.add(strs1[i]);
			}
		}
		for (int i = 0; i < strs2.length; i++) {
			if(!"".equals(strs[i])){
				listLevel.add(strs2[i]);
			}
		}
		WifiAdapter wifiAdapter = new WifiAdapter(this, listName, listSafe, listLevel);
		listView.setAdapter(wifiAdapter);
		// Assigned before the thread below starts, so the thread's sendMessage always finds a
		// handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					MeltazoDialog.showUploading.close();
				}
			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message mess = new Message();
				mess.what = 1;
				handler.sendMessage(mess);

			}
		}).start();

	}

	private void findViews() {
		titleImageBack = (Button) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		titleTextSave.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.net_list_listView);

	}

	private void listener() {
		titleImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NetListActivity.this, APDirectionsActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	/**
	 * Reads the three lists passed in by reference and shows one row per name.
	 */
	class WifiAdapter extends BaseAdapter {
		private List<String> names;
		private List<String> safeList;
		private List<String> listLevel;
		private LayoutInflater mInflater;

		public WifiAdapter(Context context, List<String> names, List<String> safeList, List<String> listLevel) {
			this.names = names;
			this.safeList = safeList;
			this.listLevel = listLevel;
			System.out.println("--------->" + safeList.size());
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and does not reuse convertView.
			View view = mInflater.inflate(R.layout.adapter_netlist_listview, null);
			adapter_netlist_linear = (LinearLayout) view.findViewById(R.id.adapter_netlist_linear);
			adapter_netlist_name = (TextView) view.findViewById(R.id.adapter_netlist_name);
			adapter_netlist_level = (ImageView) view.findViewById(R.id.adapter_netlist_level);

			adapter_netlist_linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Passes the tapped row's SSID and capabilities as the "name" and "safe"
					// extras, then closes this list.
					Intent intent = new Intent(NetListActivity.this, NetActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("name", names.get(position));
					bundle.putString("safe", safeList.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			});
			adapter_netlist_name.setText(names.get(position));
			return view;
		}

		private LinearLayout adapter_netlist_linear;
		private TextView adapter_netlist_name;
		private ImageView adapter_netlist_level;

	}

	/**
	 * Each null check always succeeds because the buffers are initialized at declaration, so every
	 * call starts from empty buffers.
	 */
	public void getAllNetWorkList() {
		if (sb != null) {
			sb = new StringBuffer();
		}
		if (sb1 != null) {
			sb1 = new StringBuffer();
		}
		if (sb2 != null) {
			sb2 = new StringBuffer();
		}
		mWifiAdmin.startScan();
		listS = mWifiAdmin.getWifiList();
		if (listS != null) {
			MeltazoDialog.showUploading.show(15000);
			for (int i = 0; i < listS.size(); i++) {
				mScanResult = listS.get(i);
				// Each scan result adds one '#'-terminated entry to all three buffers, so the
				// entries line up by position.
				sb = sb.append(mScanResult.SSID + "#");
				sb1 = sb1.append(mScanResult.capabilities + "#");
				sb2 = sb2.append(mScanResult.level + "#");
			}
		} else {
			Toast.makeText(this,R.string.wuwangqingjianchawangluo, 3000).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens APDirectionsActivity. All keys are consumed because both paths return true.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this,APDirectionsActivity.class));
			this.finish();
			return true;
		}
		return true;
	}
	
	
	
}
