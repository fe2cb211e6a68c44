/*
 * Shows the about screen. Its rows each open another screen and close this one, and its debug-log
 * row hands the log file to a mail share chooser. onCreate registers with the event bus and clears
 * the push service's dialog and button maps before wiring the views, and onDestroy unregisters.
 * appStart is set true in onResume and false in onStop, so onEventMainThread pops an alarm dialog
 * only while this screen is visible, and only for devices that SystemUtility.isP70Device accepts.
 */
package cn.meltazo.w020;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnevik.SystemUtility;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;

import java.io.File;

//「關於」
public class AboutActivity extends WBaseActivity {
	
	private Button titleButtonBack,//返回按鈕
			aboutBtnDel;//刪除使用者按鈕
	private TextView titleTextSave;//保存按鈕
	public TextView titleTextTitle;//標題
	private LinearLayout aboutLinear1,//產品介紹
			aboutLinear2,//意見回饋
			aboutLinear3,
			aboutLinear4;//獲取除錯記錄檔
			
    //當前activity是否在前台顯示
    private boolean appStart = false; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Pairs with the unregister in onDestroy; while registered, the bus can deliver
		// OnAlarmPushMsgEvent to onEventMainThread.
		EventBusFactory.getInstance().register(this);
		PushMsgService.DialogHashMap.clear();
		PushMsgService.ButtonHashMap.clear();
		findViews();
		listener();		
	}

	private void findViews() {
		titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		// The save action has no use on this screen, so it is hidden and given no listener.
		titleTextSave.setVisibility(View.GONE);
		aboutLinear1 = (LinearLayout) findViewById(R.id.aboutLinear1);
		aboutLinear2 = (LinearLayout) findViewById(R.id.aboutLinear2);
		aboutLinear3 = (LinearLayout) findViewById(R.id.aboutLinear3);
		aboutLinear4 = (LinearLayout) findViewById(R.id.aboutLinear4);
		aboutBtnDel = (Button) findViewById(R.id.aboutBtnDel);
	}

	
	private void listener() {
		titleButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title back button opens the host page with flagApp set to true, while the
				// hardware back key in onKeyDown opens it without that extra.
				Intent intent = new Intent(AboutActivity.this,HostPageActivity.class);
				intent.putExtra("flagApp", true);
				startActivity(intent);
				finish();
			}
		});
		aboutLinear1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this,ProductIntroductionActivity.class);
				startActivity(intent);
				finish();
			}
		});
		aboutLinear2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this,FeedbackActivity.class);
				startActivity(intent);
				finish();
			}
		});
		aboutLinear3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this,PurchaseUltimateEditionActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		aboutLinear4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMailByIntent();
			}
		});
		
		aboutBtnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this,DeleteUserActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	public void sendMailByIntent() {  
        // The log is looked up under external storage when it is mounted and under the app's
        // internal files directory otherwise; in both cases the file is
        // AndroidW020/Android_debug.log.
        String Sdcard = null;
  		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
  			Sdcard = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"AndroidW020";
  		} else {
  			Sdcard = context.getFilesDir().getAbsolutePath()+File.separator+"AndroidW020";
  		}
        String[] sendTo ={"feedback@vendor.example"};//收件人郵箱  
        Intent intent = new Intent(Intent.ACTION_SEND);  
        intent.setType("plain/text"); 
        File file = new File(Sdcard+File.separator+"Android_debug.log");
        // Read permission is granted so the app picked in the chooser can open the attached URI
        // that SystemUtility.changeUriFromFileStr builds.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM,SystemUtility.changeUriFromFileStr(file.getAbsolutePath()));
        intent.putExtra(Intent.EXTRA_EMAIL, sendTo);  
        intent.putExtra(Intent.EXTRA_SUBJECT, "W020 App");  
        startActivity(Intent.createChooser(intent, "W020 App"));  
    } 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the host page and finishes this screen, and the event is still passed
		// on to the superclass afterwards.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			startActivity(new Intent(AboutActivity.this,HostPageActivity.class));
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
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
            // Alarm events for devices that isP70Device rejects are dropped without a dialog.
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
