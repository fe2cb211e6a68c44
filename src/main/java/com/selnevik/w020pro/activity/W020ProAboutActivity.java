/*
 * About screen: onCreate inflates the layout, and findViews binds the title bar, six option rows
 * and a delete button, sending all their clicks to onClick. Most rows open another activity, one
 * row opens the system share chooser for a feedback email with the app's debug log attached, and
 * the back button and back key close the screen.
 */
package com.selnevik.w020pro.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.w020.DeleteUserActivity;
import cn.meltazo.w020.FeedbackActivity;
import cn.meltazo.w020.ProductIntroductionActivity;
import cn.meltazo.w020.R;

import com.selnevik.utils.Log;

import java.io.File;

public class W020ProAboutActivity extends W020ProWBaseActivity implements View.OnClickListener{

	private final static Log LOG = Log.getLog();
	
	private ImageView titleButtonBack;
	public TextView titleTextTitle;
	private TextView titleTextSave;
	private LinearLayout aboutLinear1;
	private LinearLayout aboutLinear2;
	private LinearLayout aboutLinear3;
	private LinearLayout aboutLinear4;
	private LinearLayout aboutLinear5;
	private LinearLayout aboutLinear6;
	private Button aboutBtnDel;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_activity_about);
		findViews();
	}
	
	//找到相应的控件
	private void findViews(){
		titleButtonBack=(ImageView) findViewById(R.id.titleButtonBack);
		titleTextTitle=(TextView) findViewById(R.id.titleTextTitle);
		titleTextSave=(TextView) findViewById(R.id.titleTextSave);
		// This screen has nothing to save, so the title bar's save text is hidden.
		titleTextSave.setVisibility(View.GONE);
		aboutLinear1=(LinearLayout) findViewById(R.id.aboutLinear1);
		aboutLinear2=(LinearLayout) findViewById(R.id.aboutLinear2);
		aboutLinear3=(LinearLayout) findViewById(R.id.aboutLinear3);
		aboutLinear4=(LinearLayout) findViewById(R.id.aboutLinear4);
		aboutLinear5=(LinearLayout) findViewById(R.id.aboutLinear5);
		aboutLinear6=(LinearLayout) findViewById(R.id.aboutLinear6);
		aboutBtnDel=(Button) findViewById(R.id.aboutBtnDel);
		titleButtonBack.setOnClickListener(this);
		aboutLinear1.setOnClickListener(this);
		aboutLinear2.setOnClickListener(this);
		aboutLinear3.setOnClickListener(this);
		aboutLinear5.setOnClickListener(this);
		aboutLinear6.setOnClickListener(this);
		aboutLinear4.setOnClickListener(this);
		aboutBtnDel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The row for aboutLinear4 and the back button leave this null, so only the rows that
		// build an intent start an activity.
		Intent intent = null;
		switch(v.getId()){
			case R.id.aboutLinear1:
				intent=new Intent(this,ProductIntroductionActivity.class);
				break;
			case R.id.aboutLinear4:
				sendMailByIntent(this);
				break;
			case R.id.aboutLinear2:
				intent=new Intent(this,FeedbackActivity.class);
				break;
			case R.id.aboutLinear3:
				intent=new Intent(this,W020ProDateFormatActivity.class);
				break;
			case R.id.aboutBtnDel:
				// The delete-user screen is started and this screen is finished, so returning from
				// it does not land on the about page.
				intent=new Intent(this,DeleteUserActivity.class);
				finish();
				break;
			case R.id.titleButtonBack:
				finish();
				break;
			case R.id.aboutLinear5:
				intent=new Intent(this,W020ProTimeZoneActivity.class);
				break;
			case R.id.aboutLinear6:
				intent=new Intent(this,W020ProProductUpdateActivity.class);
				break;
				
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	/**
	 * 发邮件反馈
	 * @param context
	 */
	public void sendMailByIntent(Context context){
		String PATH_LOGCAT;
		 // The log folder sits on external storage when it is mounted, and otherwise under the
		 // app's internal files directory; the attached file is Android_debug.log in that folder.
		 if (Environment.getExternalStorageState().equals(
		                Environment.MEDIA_MOUNTED)) {
		            PATH_LOGCAT = Environment.getExternalStorageDirectory().getAbsolutePath()
		                    + File.separator + "AndroidW020";
		 }else{
			 PATH_LOGCAT = context.getFilesDir().getAbsolutePath()
		                  + File.separator + "AndroidW020"; 
		 }
		
		String[] reciver =  new String[] {"feedback@mail.example"};
		Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
		myIntent.setType("plain/text");
		// The log is attached as a file: URI, and the recipient and subject are preset before the
		// chooser lets the user pick an app.
		myIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(PATH_LOGCAT + File.separator +"Android_debug.log")));
		myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "W020 App");
		startActivity(Intent.createChooser(myIntent, "W020 App"));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity first, and the event is then still passed to the superclass
		// like every other key.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
