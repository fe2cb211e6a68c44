/*
 * Lists the host's paired accessories and lets the user rename them, set each one's zone, pair a
 * new one and save the changes. Each request this screen builds is a 51 message from CSend.get_51
 * with an operation code (9 to load, 3 to pair, 10 to save), sent through Net.getSendNeiwai with
 * the shared zhuji, neizhi, wuxian and listOurlet objects. onCreate points Net.handler at this
 * activity's handler, so replies come back here. The handler parses replies into those same
 * fields, rebuilds the rows from listOurlet, and also handles 50 and 01 replies. Each row's name
 * and zone edits write straight into its ObjOurlet, which the save action then sends.
 */
package cn.meltazo.w020;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.w020.entity.ObjAlarmInfo;
import cn.meltazo.w020.entity.ObjClientSend50;
import cn.meltazo.w020.entity.ObjMessType;
import cn.meltazo.w020.entity.ObjOurlet;
import cn.meltazo.w020.entity.ObjResult;
import cn.meltazo.w020.entity.ObjWuxianJinghao;
import cn.meltazo.w020.entity.ObjZhujiData;
import cn.meltazo.w020.entity.ObjZhujiNeizhiJinghaoData;
import cn.meltazo.w020.net.CAccept;
import cn.meltazo.w020.net.CSend;
import cn.meltazo.w020.net.Net;
import cn.meltazo.w020.unit.CG;
import cn.meltazo.w020.unit.CGF;
import cn.meltazo.w020.unit.MeltazoDialog;
import cn.meltazo.w020.view.ClearEditText;
import cn.meltazo.w020.view.wheel.ArrayWheelAdapter;
import cn.meltazo.w020.view.wheel.OnWheelChangedListener;
import cn.meltazo.w020.view.wheel.OnWheelScrollListener;
import cn.meltazo.w020.view.wheel.WheelView;

import com.selnevik.SystemUtility;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 配件
 */
@SuppressLint("HandlerLeak") 
public class AccessoriesActivity extends WBaseActivity {

	private Button titleButtonBack,//返回按鈕
			accessBtnAdd;//添加配件按鈕
	private LinearLayout accessLinearAdd;//添加配件的布局
	private TextView titleTextSave;//保存
	/**
	 * These host objects are filled by parsed 51 replies and passed back in every 51 request.
	 */
	ObjZhujiData zhuji = new ObjZhujiData();
	ObjZhujiNeizhiJinghaoData neizhi = new ObjZhujiNeizhiJinghaoData();
	ObjWuxianJinghao wuxian = new ObjWuxianJinghao();
	List<ObjOurlet> listOurlet = new ArrayList<ObjOurlet>();
	/**
	 * Replaced with a fresh object on every 51 reply; a 03 reply appends it to listOurlet.
	 */
	ObjOurlet ourlet;
	
	/**
	 * Runs on the main thread for each message posted to it; msg.obj is the raw reply text, and
	 * the code dispatches on its title.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			// A 51 reply closes the wait dialog opened with the request, then CAccept.get_51
			// parses it into the shared objects and a new ourlet.
			if ("51".equals(CAccept.getTitle(result))) {
				//取消提示
				MeltazoDialog.showUploading.close();
				//解析主機發回來的值
				ObjMessType messType = new ObjMessType();
				ObjResult r = new ObjResult();
				ourlet = new ObjOurlet();
				if (CAccept.get_51(result, messType, zhuji, listOurlet, neizhi, wuxian,ourlet,r)) {
					if ("00".equals(messType.getType())) {
					} else if ("01".equals(messType.getType())) {
					} else if ("03".equals(messType.getType())) {//獲取配件(配對)  
						// A 03 reply carries one newly paired accessory, so the old rows are
						// cleared first and linearListView redraws every entry without duplicates.
						accessLinearAdd.removeAllViews();//移除所有的配件
						listOurlet.add(ourlet);
						linearListView();
					} else if ("04".equals(messType.getType())) {
					} else if ("05".equals(messType.getType())) {
					} else if ("09".equals(messType.getType())) {
						// A 09 reply is the full list, and saved names are rebuilt from it. Keys
						// are copied out before CGF.getClearName runs, then each key that matches
						// an entry's getXuhao is written back with its name from allNameMap. For
						// example, saved names for 1, 2 and 5 with entries 1 and 2 leave names for
						// 1 and 2 only.
						Map<String, String> allNameMap = CGF.getAllName();
						List<String> hasList = new ArrayList<String>();
						for (Map.Entry<String, String> m : allNameMap.entrySet()) {//遍歷MAP的所有鍵
							hasList.add(m.getKey());
						}
						
						CGF.getClearName();
						
						for (int i = 0; i < hasList.size(); i++) {
							boolean have = false;//false：刪除了這個配件的名稱
							for (int j = 0; j < listOurlet.size(); j++) {
								if (hasList.get(i).equals(listOurlet.get(j).getXuhao())) {
									have = true;
								}
							}
							if (have) {
								CGF.setSaveName(hasList.get(i), allNameMap.get(hasList.get(i)));
							}
						}
						linearListView();
					} else if ("10".equals(messType.getType())) {
					}
				} else {
					// When parsing fails, r's code picks the message: 01 and 09 share one string,
					// 06, 07 and 08 each have their own, and any other code falls to
					// R.string.shebeibuzaixian.
					if (r.getResult().equals("01")) {
						MeltazoDialog.showMessageDialog(R.string.caozuoshibai);
					}else if (r.getResult().equals("06")) {
						MeltazoDialog.showMessageDialog(R.string.chongfuduima);
					}else if (r.getResult().equals("07")) {
						MeltazoDialog.showMessageDialog(R.string.tianjiashebpeijianshuliangchaochuxianzhi);
					}else if (r.getResult().equals("08")) {
						MeltazoDialog.showMessageDialog(R.string.tianjiayaokongqichenggong);
					}else if (r.getResult().equals("09")) {
						MeltazoDialog.showMessageDialog(R.string.caozuoshibai);
					}else {
						MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
					}
				}
			}
			
			ObjClientSend50 data = new ObjClientSend50();
			ObjResult codeResult = new ObjResult();
			// On success, a 50 reply stores the reported IP under CG.IntranetIP and resends
			// Net.lastSendData. On failure, code 01 shows the fail dialog and anything else shows
			// the shebeibuzaixian text.
			if ("50".equals(CAccept.getTitle(result))) {
				if (CAccept.get_50(result, data, codeResult)) {
					CGF.setSaveData(CG.IntranetIP, data.getIp());
					Net.getSendNeiwai(Net.lastSendData);
				} else {
					if (codeResult.getResult().equals("01")) {
						MeltazoDialog.showFailDialog(AccessoriesActivity.this);
					} else {
						MeltazoDialog.showMessageDialog(R.string.shebeibuzaixian);
					}
				}
			}
			if ("01".equals(CAccept.getTitle(result))) {//判斷警報
				ObjAlarmInfo info = new ObjAlarmInfo();
				CAccept.get_01(result, info);
				// The alarm's type and zone texts are joined by a newline and shown with the alarm
				// time.
				MeltazoDialog.showDialogAlarm(CGF.getAlarmTypetoString(info.getAlarmType())+"\n"+
						CGF.getAlarmZonetoString(info.getAlarmZone(),info.getXuhao()),info.getAlarmTime());
			}
			

			
		}
	};

	/**
	 * Zone labels in wheel order: index 0 stands for zone value 1 and index 1 for zone value 2.
	 * They are filled in onCreate from resources.
	 */
	final String[] zoneString = new String[2];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accessories);
		EventBusFactory.getInstance().register(this);
		PushMsgService.DialogHashMap.clear();
		PushMsgService.ButtonHashMap.clear();
		// Set before the load request below so that its reply reaches this handler.
		Net.handler = handler;
		zoneString[0] = getResources().getString(R.string.putongfangqu);
		zoneString[1] = getResources().getString(R.string.zaijiafangqu); 
		findViews();
		listener();
		// The wait dialog opened here is closed by the handler when the 51 reply arrives;
		// operation 9 asks for the accessory list.
		MeltazoDialog.showUploading.show(15000);
		Net.getSendNeiwai(CSend.get_51(CGF.getSaveData(CG.DevicePseudoID), 9, zhuji, neizhi, wuxian, listOurlet));
	}

	private void findViews() {
		titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		accessLinearAdd = (LinearLayout) findViewById(R.id.accessLinearAdd);
		accessBtnAdd = (Button) findViewById(R.id.accessBtnAdd);
	}

	private void listener() {
		titleButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AccessoriesActivity.this,HostPageActivity.class));
				finish();
			}
		});

		titleTextSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Names are saved locally by serial number before operation 10 sends the whole
				// list with its edited names and zones.
				for (int i = 0; i < listOurlet.size(); i++) {
					CGF.setSaveName(listOurlet.get(i).getXuhao(), listOurlet.get(i).getName());
					System.out.println(listOurlet.get(i).getXuhao()+"  "+listOurlet.get(i).getName());
				}
				MeltazoDialog.showUploading.show(15000);
				Net.getSendNeiwai(CSend.get_51(CGF.getSaveData(CG.DevicePseudoID), 10, zhuji, neizhi, wuxian, listOurlet));
			}
		});
		
		accessBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(AccessoriesActivity.this)
				.setTitle(R.string.tishi)
				.setMessage(R.string.qingchufapeijianduima)
				.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MeltazoDialog.showUploading.show(15000);
						// Operation 3 starts pairing, and its reply is handled as type 03, which
						// appends the new accessory.
						Net.getSendNeiwai(CSend.get_51(CGF.getSaveData(CG.DevicePseudoID), 3, zhuji, neizhi, wuxian, listOurlet));
					}
				}).setNegativeButton(R.string.quxiao, null)
				.setCancelable(true)//true:能用返回鍵取消dialog
				.show();
			}
		});
		
	}
	
	/**
	 * Builds one row per entry and only appends to accessLinearAdd, so any rows already in the
	 * container stay in place.
	 */
	private void linearListView() {
		for (int i = 0; i < listOurlet.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.listview_item_peijian, null);
			final ClearEditText edit = (ClearEditText) view.findViewById(R.id.peijianTextName);
			final ImageView zoneImage = (ImageView) view.findViewById(R.id.peijianImageType);
			zoneImage.setTag(listOurlet.get(i));
			// An entry that already holds a name keeps it; otherwise the saved name is used.
			// With no name the row shows a hint only, numbered from 1, so the third row
			// shows the zone label followed by 3.
			String name = listOurlet.get(i).getName();
			if (name == null) {
				name = CGF.getSaveName(listOurlet.get(i).getXuhao());
			}
			if (name.equals("")){
				edit.setHint((getString(R.string.fangqu)+(i+1)));
			}else {
				edit.setText(name);
			}
			// Copies the shown text back, so a name taken from CGF becomes the entry's name, while
			// a hint-only row leaves the name empty.
			listOurlet.get(i).setName(edit.getText().toString());
			// The row index is kept on the view so the watcher updates the right entry; it points
			// at the right entry only while listOurlet keeps its order.
			edit.setTag(i);
			edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					listOurlet.get((Integer) edit.getTag()).setName(s.toString());
				}
			});

			// Zone 0 only gets its image, while zones 1 and 2 also get a picker dialog, so only
			// those rows can change zone.
			if ("0".equals(listOurlet.get(i).getZone())) {
				zoneImage.setBackgroundResource(R.drawable.btn_04);
			} else if ("1".equals(listOurlet.get(i).getZone())) {//普通防區
				zoneImage.setBackgroundResource(R.drawable.btn_01);
				zoneDialog(zoneImage);
			} else if ("2".equals(listOurlet.get(i).getZone())) {//在家防區
				zoneImage.setBackgroundResource(R.drawable.btn_02);
				zoneDialog(zoneImage);
			}
			
			accessLinearAdd.addView(view);
		}
	}
	
	/**
	 * Maps zone 1 or 2 to its label; any other value returns an empty string.
	 */
	public String getZoneString(int in) {
		String zone = "";
		if (in == 1) {//普通防区
			zone = zoneString[0];
		}
		if (in == 2) {//在家防区
			zone = zoneString[1];
		}
		return zone;
	}

	/**
	 * Any value other than 1 or 2 leaves the image as it is.
	 */
	private void getShowImage(int in,ImageView zone) {
		if (in == 1) {//普通防区
			zone.setBackgroundResource(R.drawable.btn_01);
		}
		if (in == 2) {//在家防区
			zone.setBackgroundResource(R.drawable.btn_02);
		}
	}
	
	/**
	 * Shared by every zone dialog: timeScrolled is true while a wheel is being dragged, so
	 * onChanged skips updates until onScrollingFinished applies the final item.
	 */
	private boolean timeScrolled = false;
	private boolean timeChanged = false;
	/**
	 * Builds the picker for one row. Edits go into temp, a copy of the row's serial number, type
	 * and zone, so that cancel can drop them.
	 */
	private void zoneDialog(final ImageView zone2) {
		final ObjOurlet temp = new ObjOurlet();
		temp.setXuhao(((ObjOurlet)zone2.getTag()).getXuhao());
		temp.setType(((ObjOurlet)zone2.getTag()).getType());
		temp.setZone(((ObjOurlet)zone2.getTag()).getZone());
		
		View zoneView = getLayoutInflater().inflate(R.layout.dialog_zone, null);
		final WheelView zoneWheel = (WheelView) zoneView.findViewById(R.id.zoneWheel);
		TextView zoneTextQuxiao = (TextView) zoneView.findViewById(R.id.zoneTextQuxiao);
		TextView zoneTextSave = (TextView) zoneView.findViewById(R.id.zoneTextSave);
		LinearLayout zoneLinear = (LinearLayout) zoneView.findViewById(R.id.zoneLinear);
		
		zoneWheel.setAdapter(new ArrayWheelAdapter<String>(zoneString));
		zoneWheel.setVisibleItems(5);
		for (int i = 0; i < listOurlet.size(); i++) {
			if (listOurlet.get(i).getXuhao().equals(temp.getXuhao())) {
				// Wheel items start at 0 while zones start at 1, so zone 2 selects item 1, and the
				// +1 below converts back.
				zoneWheel.setCurrentItem(Integer.parseInt(listOurlet.get(i).getZone())-1);
				break;
			}
		}
		
		zoneWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!timeScrolled) {
					timeChanged = true;
					// A change made while not dragging, such as one set by code, updates the image
					// and temp straight away.
					getShowImage(zoneWheel.getCurrentItem()+1, zone2);
					temp.setZone((zoneWheel.getCurrentItem()+1)+"");
					timeChanged = false;
				}
			}
		});
		
		zoneWheel.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				getShowImage(zoneWheel.getCurrentItem()+1, zone2);
				temp.setZone((zoneWheel.getCurrentItem()+1)+"");
				timeChanged = false;
			}
		});
		
		// The dialog is built once per row and shown only when that row's zone image is tapped.
		final Dialog alertDialog = new Dialog(this,R.style.my_dialog);
		alertDialog.setContentView(zoneView);
		
		zoneTextSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save copies temp's zone into the first entry whose serial number matches; cancel
				// instead restores the image from that entry's stored zone.
				alertDialog.cancel();
				for (int i = 0; i < listOurlet.size(); i++) {
					if (listOurlet.get(i).getXuhao().equals(temp.getXuhao())) {
						listOurlet.get(i).setZone(temp.getZone());
						return;
					}
				}
			}
		});
		
		zoneTextQuxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
				for (int i = 0; i < listOurlet.size(); i++) {
					if (listOurlet.get(i).getXuhao().equals(temp.getXuhao())) {
						getShowImage(Integer.parseInt(listOurlet.get(i).getZone()), zone2);
						return;
					}
				}
			}
		});
		
		zone2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.show();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the host page and finishes this screen, and the event still goes to
		// the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			startActivity(new Intent(AccessoriesActivity.this,HostPageActivity.class));
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    //當前activity是否在前台顯示
    private boolean appStart = false; 
 
    @Override
    protected void onResume() {
    	super.onResume();
    	appStart = true;
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	appStart = false;
    }
    
    public void onEventMainThread(OnAlarmPushMsgEvent event){
    	if (appStart) {//當前activity顯示時才彈出警報對話框
    		
            String time = event.getTime();
            String name = event.getName();
            String deviceId = event.getDeviceId();
            // Only devices that isP70Device accepts get a dialog, and only while appStart shows
            // the screen is in front.
            boolean isThread = SystemUtility.isP70Device(deviceId);
            if(isThread){
            	PushMsgService.showBuild(deviceId,time,name,this);
            }
        }
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	EventBusFactory.getInstance().unregister(this);
    }

}
