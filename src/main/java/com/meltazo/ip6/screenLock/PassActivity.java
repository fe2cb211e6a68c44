/*
 * Runs a four-digit PIN keypad that either sets a new lock PIN or checks the stored one, keeping
 * its state in CGF saved data under "PassNum" and "PassONOFF". The "ONOFF" extra picks the mode.
 * With "1", enterON asks for the PIN twice and stores it only when both entries match. Any other
 * value makes enterOFF check the entry against "PassNum". On a match it writes "PassONOFF" as "0"
 * and clears the PIN when the extra is "0", and writes "1" otherwise. Each key goes through
 * jianPan, which appends the digit, redraws the four masks with xianshi and passes the length to
 * the active mode. After an entry is taken or rejected, a background thread waits 500 ms and posts
 * message 1, and the handler then clears the masks and resets the prompt.
 */
package com.meltazo.ip6.screenLock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.w020.R;
import cn.meltazo.w020.unit.CGF;

import com.meltazo.ip6.BaseActivity;
import com.selnevik.SystemUtility;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;

public class PassActivity extends BaseActivity {

	private LinearLayout passLinear1,passLinear2,passLinear3,passLinear4,passNum;
	private TextView passTishi,passText1,passText2,passText3,passText4,passTupian;
	private Button titleButtonBack;
	private TextView titleTextTitle,titleTextSave,passTitle,
	passNum1,passNum2,passNum3,passNum4,passNum5,passNum6,passNum7,passNum8,passNum9,passNum10,passNum0,passdelete;
	
	/**
	 * Read once in onCreate and checked on every key to choose between enterON and enterOFF.
	 */
	private String type;
	int num = 0;
	private int displayWidth;
	private int displayHeight;
	
	/**
	 * Digits typed so far, never more than four.
	 */
	String inputPassword = "";
	/**
	 * The first entry in set mode, kept until the confirmation entry is compared with it.
	 */
	String firstPassword = "";
			
	/**
	 * Set-mode step: 1 while the first entry is typed, 2 while the confirmation is typed; the
	 * handler reads it to choose the prompt.
	 */
	private int cishu = 1;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pass);
		EventBusFactory.getInstance().register(this);
		
		PushMsgService.DialogHashMap.clear();
		PushMsgService.ButtonHashMap.clear();
		// The screen size has to be read before findViews, because loadLayout scales the views
		// from it.
		DisplayMetrics dm = new DisplayMetrics();     
	    getWindowManager().getDefaultDisplay().getMetrics(dm); 
	    displayWidth = dm.widthPixels;
	    displayHeight = dm.heightPixels;
	    
		type = getIntent().getExtras().getString("ONOFF");
		findViews();
		passTitle.setText(R.string.shurumima);
		// Receives the delayed messages posted by the threads in enterON and enterOFF.
		handler = new Handler(){
			// Clears the entered digits and shows the prompt for the current step
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 1){
					passText1.setText("");
					passText2.setText("");
					passText3.setText("");
					passText4.setText("");
					// Runs after the 500 ms delay, when enterON has already moved cishu to 2 after
					// a first entry, so the repeat prompt appears.
					if(cishu == 1){
						passTitle.setText(R.string.shurumima);
					}else{
						passTitle.setText(R.string.qingzaicishurumima);
					}
				
				}
			};
		};
		
	}

	private void findViews() {
		titleButtonBack = (Button) findViewById(R.id.titleButtonBack);
		// With "PassONOFF" stored as "2", the back button is hidden and onUserLeaveHint also
		// finishes the activity.
		if(CGF.getSaveData("PassONOFF").equals("2")){
			titleButtonBack.setVisibility(View.GONE);
		}
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		titleTextSave.setVisibility(View.GONE);
		passNum = (LinearLayout) findViewById(R.id.passNum);
		
		passLinear1 = (LinearLayout) findViewById(R.id.passLinear1);
		passLinear2 = (LinearLayout) findViewById(R.id.passLinear2);
		passLinear3 = (LinearLayout) findViewById(R.id.passLinear3);
		passLinear4 = (LinearLayout) findViewById(R.id.passLinear4);
		passNum1 = (TextView) findViewById(R.id.passNum1);
		passNum2 = (TextView) findViewById(R.id.passNum2);
		passNum3 = (TextView) findViewById(R.id.passNum3);
		passNum4 = (TextView) findViewById(R.id.passNum4);
		passNum5 = (TextView) findViewById(R.id.passNum5);
		passNum6 = (TextView) findViewById(R.id.passNum6);
		passNum7 = (TextView) findViewById(R.id.passNum7);
		passNum8 = (TextView) findViewById(R.id.passNum8);
		passNum9 = (TextView) findViewById(R.id.passNum9);
		passNum10 = (TextView) findViewById(R.id.passNum10);
		passNum0 = (TextView) findViewById(R.id.passNum0);
		passdelete = (TextView) findViewById(R.id.passdelete);
		passText1 = (TextView) findViewById(R.id.passText1);
		passText2 = (TextView) findViewById(R.id.passText2);
		passText3 = (TextView) findViewById(R.id.passText3);
		passText4 = (TextView) findViewById(R.id.passText4);
		passTishi = (TextView) findViewById(R.id.passTishi);
		passTitle = (TextView) findViewById(R.id.passTitle);
		
		loadLayout();
		listener();
	}
	
	private void loadLayout(){
		// Integer arithmetic that multiplies before dividing: on a 1080x1920 screen, 1080*137/720
		// = 205 and 1920*117/1280 = 175 pixels.
		LinearLayout.LayoutParams paramslinear = new LinearLayout.LayoutParams(
				(int)(float)(displayWidth*137/720),(int)(float)(displayHeight*117/1280));
		passLinear1.setLayoutParams(paramslinear);
		passLinear2.setLayoutParams(paramslinear);
		passLinear3.setLayoutParams(paramslinear);
		passLinear4.setLayoutParams(paramslinear);
		
		LinearLayout.LayoutParams paramsnum = new LinearLayout.LayoutParams(
				(int)(float)(displayWidth*218/720),(int)(float)(displayHeight*108/1280));
		paramsnum.weight=1;
		passNum1.setLayoutParams(paramsnum);
		passNum2.setLayoutParams(paramsnum);
		passNum3.setLayoutParams(paramsnum);
		passNum4.setLayoutParams(paramsnum);
		passNum5.setLayoutParams(paramsnum);
		passNum6.setLayoutParams(paramsnum);
		passNum7.setLayoutParams(paramsnum);
		passNum8.setLayoutParams(paramsnum);
		passNum9.setLayoutParams(paramsnum);
		passNum10.setLayoutParams(paramsnum);
		passNum0.setLayoutParams(paramsnum);
		passdelete.setLayoutParams(paramsnum);
		
		
	}
	
	private void listener() {
		titleButtonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		passNum1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jianPan("1");
			}
		});
		passNum2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jianPan("2");
			}
		});
		passNum3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jianPan("3");
			}
		});
		passNum4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jianPan("4");
			}
		});
		passNum5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jianPan("5");
			}
		});
		passNum6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jianPan("6");
			}
		});
		passNum7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jianPan("7");
			}
		});
		passNum8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jianPan("8");
			}
		});
		passNum9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jianPan("9");
			}
		});
		passNum0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jianPan("0");
			}
		});
		passdelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing on an empty entry; otherwise removes the last digit and redraws,
				// and a length of 0 falls to xianshi's default, which blanks all four masks.
				if(inputPassword.length() > 0){
					int si = inputPassword.length();
					inputPassword = inputPassword.substring(0, si-1);
					xianshi(inputPassword.length());
				}
			}
		});
	}
	
	private void jianPan(String aa){
		// Once four digits are held, further keys are ignored.
		if(inputPassword.length() != 4){
			inputPassword = inputPassword+aa;
			int te = inputPassword.length();
			xianshi(te);
			// The mode handlers act only when the length reaches 4; shorter entries only update
			// the masks.
			if(type.equals("1")){
				enterON(te);
			}else{
				enterOFF(te);
			}
		}
	}
	
	private void enterOFF(int x){
		if(x==4){
			// On a match with extra "0", the PIN is erased and the flag set to "0"; any other
			// extra keeps the PIN and sets the flag to "1".
			if(inputPassword.equals(CGF.getSaveData("PassNum"))){
				if(type.equals("0")){
					CGF.setSaveData("PassNum", "");
					CGF.setSaveData("PassONOFF", "0");//0:关闭密码锁定  1：开启密码锁定
				}else{
					CGF.setSaveData("PassONOFF", "1");//1:开启密码锁定
				}
				finish();
			}else{
				// On a mismatch the input is emptied at once, but the four stars stay until the
				// handler clears them 500 ms later; the message stays until the next first digit.
				passTishi.setText(R.string.mimabupipeiqingchongshi);
				new Thread(new Runnable(){
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendMessage(msg);
					}
				}).start();
				inputPassword = "";
			}
		}
	}
	
	private void enterON(int x){
		
		if(x==4){
			if(cishu == 1){
				// Saves the first four digits and empties the input so the next four form the
				// confirmation.
				firstPassword = inputPassword;
				inputPassword = "";
				
				new Thread(new Runnable(){
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendMessage(msg);
					}
				}).start();
				
				// Incremented right after the thread starts; the 500 ms sleep means the handler
				// sees 2 and shows the repeat prompt.
				cishu ++;
			}else if(cishu == 2){
				if(inputPassword.equals(firstPassword)){
					// Both entries match, so the PIN is stored and the flag set to "1" before
					// closing.
					CGF.setSaveData("PassNum", inputPassword);
					CGF.setSaveData("PassONOFF", "1");//1:开启密码锁定
					passTishi.setText("");
					finish();
				}else{
					passTishi.setText(R.string.mimabupipeiqingchongshi);
					
					// A failed confirmation writes the flag as "0" and resets cishu, firstPassword
					// and inputPassword, so the next key starts a new first entry.
					CGF.setSaveData("PassONOFF", "0");//0:关闭密码锁定
					new Thread(new Runnable(){
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 1;
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							handler.sendMessage(msg);
						}
					}).start();
					
					cishu = 1;
					firstPassword = "";
					inputPassword = "";
				}
				
			}
		}
	}
	
	private void xianshi(int y){
		switch(y){
		case 1:
			// Only the first digit clears passTishi, so an error message stays until a new entry
			// begins.
			passTishi.setText("");
			passText1.setText("*");
			passText2.setText("");
			passText3.setText("");
			passText4.setText("");
			break;
		case 2:
			passText1.setText("*");
			passText2.setText("*");
			passText3.setText("");
			passText4.setText("");
			break;
		case 3:
			passText1.setText("*");
			passText2.setText("*");
			passText3.setText("*");
			passText4.setText("");
			break;
		case 4:
			passText1.setText("*");
			passText2.setText("*");
			passText3.setText("*");
			passText4.setText("*");
			break;
		// Reached for length 0, after the last digit is deleted.
		default:
			passText1.setText("");
			passText2.setText("");
			passText3.setText("");
			passText4.setText("");
			break;
		}
		
		
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// With "PassONOFF" stored as "2", leaving through Home closes this screen.
		if(CGF.getSaveData("PassONOFF").equals("2")){
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts the home screen as a new task instead of finishing; super.onKeyDown is never
		// called and every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
		}
		return false;
	}
	
	/**
	 * Set in onResume and cleared in onStop; onEventMainThread shows alarm dialogs only while it
	 * is true.
	 */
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
	
	/**
	 * Called by the event bus on the main thread; a dialog is shown only for device ids that
	 * isP70Device accepts.
	 */
	public void onEventMainThread(OnAlarmPushMsgEvent event) {
		if (appStart) {
			String time_alarm = event.getTime();
			String event_name = event.getName();
			String deviceId = event.getDeviceId();
			if (SystemUtility.isP70Device(deviceId)) {
				PushMsgService.showBuild(deviceId, time_alarm, event_name, this); 
			}
		}
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so this activity no longer receives events
		// after it is destroyed.
		EventBusFactory.getInstance().unregister(this);
	}
	
}
