/*
 * Shows the device's date format and lets the user change it. onCreate shows the entry of
 * list_date_time matching the cached host message's tm_fm value, or entry 0 if that value is
 * outside 0 to 2. onResume then applies the format cached in NativeAgent when it is "1" or "2".
 * Tapping the row opens DeviceTimeWheelPopupWindow. onBirthCallBack receives the chosen index,
 * updates the host message and label, sends setDateFormat to the device and caches the index.
 */
package com.selnevik.w020pro.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meltazo.w020.R;

import com.selnevik.NativeAgent;
import com.selnevik.W020ProPushMsgService;
import com.selnevik.utils.Log;
import com.selnevik.w020pro.Util.W020ProUtility;
import com.selnevik.w020pro.core.DeviceTimeWheelPopupWindow;
import com.selnevik.w020pro.core.W020ProCore;
import com.selnevik.w020pro.object.W020ProHostMessageSeri;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class W020ProDateFormatActivity extends W020ProWBaseActivity 
{

	private static final Log LOG = Log.getLog();
	private ImageView titleButtonBack;
	private TextView titleTextSave,ShowDate;
	public TextView titleTextTitle;
	// Display strings indexed by format number.
	private String[] dateList;
	// Format number as a string, from the NativeAgent cache or the last pick. It is passed to the
	// wheel popup.
	private String index;
	private RelativeLayout Linear1;
	private W020ProHostMessageSeri hostmsg = new W020ProHostMessageSeri();
	protected DeviceTimeWheelPopupWindow DeviceWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_activity_dateformat);
		dateList = this.getResources().getStringArray(R.array.list_date_time);
		findViews();
		listener();
		hostmsg = (W020ProHostMessageSeri)mainApp.getCache(W020ProUtility.getuid()+"HostMessageSeri");
		ShowDate.setText(dateList[0]);
		// The range check keeps the array index valid; any other value leaves entry 0 shown.
		if(hostmsg.get_tm_fm()>=0 && hostmsg.get_tm_fm() <3){
			ShowDate.setText(dateList[hostmsg.get_tm_fm()]);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		index = NativeAgent.getCache().getDateFormat();
		if(index != null){
			// Only "1" and "2" change the label; "0" or any other value keeps the text set in
			// onCreate.
			if(index.equals("1")){
				ShowDate.setText(dateList[1]);
			}else if(index.equals("2")){
				ShowDate.setText(dateList[2]);
			}
		}
	}

	public void findViews()
	{
		titleButtonBack = (ImageView) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		// 8 is View.GONE, which hides Save because a pick is sent at once.
		titleTextSave.setVisibility(8);
		ShowDate = (TextView) findViewById(R.id.showdate);
		Linear1 = (RelativeLayout) findViewById(R.id.formatLinear1);
	}

	public void listener() 
	{
		
		titleButtonBack.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				finish();
				
			}
		});

		Linear1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The wheel starts from the host message's current format.
				FinalFormat = hostmsg.get_tm_fm();
				DeviceWindow = new DeviceTimeWheelPopupWindow(W020ProDateFormatActivity.this,index,FinalFormat);
				DeviceWindow.showAtLocation((View) findViewById(R.id.dateFormat_m),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}
	
	private int FinalFormat = 0;

	// Handles a picked format index. The label, host message, device message and cache all get the
	// same value. For example, a pick of 2 sends format 2 and caches "2", so the next onResume
	// shows dateList[2].
	public void onBirthCallBack(int yearMonthIndex)
	{
		String msg;
		FinalFormat = yearMonthIndex;
		hostmsg.set_tm_fm(yearMonthIndex);
		ShowDate.setText(dateList[yearMonthIndex]);
		msg = W020ProCore.getInstance().setDateFormat(FinalFormat, hostmsg);
		W020ProPushMsgService.senMsg(msg, W020ProUtility.getuid());
		mainApp.getCache().setDateFormat(yearMonthIndex+"");
		index = yearMonthIndex+"";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
