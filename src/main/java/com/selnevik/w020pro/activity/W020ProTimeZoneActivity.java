/*
 * Lets the user search a list of time zones and save one for the current uid. Typing in the search
 * field filters the adapter, and tapping a row copies its text into the field. The save action
 * turns that text into a zone ID through TimeZonesGet and gets the zone's short name. It passes
 * both, with the URLs built in onResume, to sendCheckTimeZone, then caches the chosen name.
 * Replies for the current uid arrive in onEventMainThread, which hands dialogs off to mHandler.
 */
package com.selnevik.w020pro.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.meltazo.w020.R;

import com.selnevik.SystemUtility;
import com.selnevik.adapter.TimeZoneAdapter;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.utils.Log;
import com.selnevik.utils.SelnevikDialog;
import com.selnevik.utils.TimeZonesGet;
import com.selnevik.w020pro.AnalyzeUtil.W020ProAnalyzeUtilly;
import com.selnevik.w020pro.Util.W020ProUtility;
import com.selnevik.w020pro.object.W020ProHostMessageSeri;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class W020ProTimeZoneActivity extends W020ProWBaseActivity implements
		View.OnClickListener {
	private static final Log LOG = Log.getLog();
	private ImageView backbtn;
	private TextView actionok;
	private ListView timeList;
	private EditText autoEditext;
	private TimeZonesGet timeZones;
	private String checktimeZoneUrl;
	private String setTimeZoneUrl;
	JSONObject responseMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_activity_timezone);
		findViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both server URLs are built on every resume from SystemUtility.AMuacIP, so they are set
		// before any save click can use them.
		checktimeZoneUrl =SystemUtility.AMuacIP+ "/dcweb/checkzone?";
		setTimeZoneUrl =SystemUtility.AMuacIP+ "/dcweb/zoneinfo/";
	}

	public void onEventMainThread(ResponseMessageEvent event) {
		String gid = event.getDeviceId();
		String message = event.getMsg();
		try {
			// Only replies whose device id matches the current uid close the indicator and are
			// handled.
			if (W020ProUtility.getuid().equals(gid)) {
				SelnevikDialog.showUploading.close();
				responseMsg = new JSONObject(message);
				// Code 1003 with the offline flag shows the device-offline dialog (message 0);
				// code 1002 goes to message 1.
				if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 1003) {
					if (W020ProAnalyzeUtilly.getoffline(responseMsg)) {
						mHandler.sendEmptyMessage(0);
					}
				} else if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 1002) {
					mHandler.sendEmptyMessage(1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			/* 重写按键功能,这是按下手机上的返回按钮结束该Activity */

			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				SelnevikDialog.showMessageDialog(R.string.pro_shebeibuzaixian);
				break;
			case 1:
				W020ProAnalyzeUtilly.gethostalarm_return(responseMsg);
				break;
			case 2:
				SelnevikDialog.showMessageDialog(R.string.pro_caozuoshibai);
				break;
			}
		}
	};

	/* 初始化各UI空间 */
	private void findViews() {
		// The same TimeZonesGet instance supplies the list rows and the name-to-ID lookup used on
		// save.
		timeZones = new TimeZonesGet();
		timeList = (ListView) findViewById(R.id.timezoneList);
		// Declared final so the item-click and text listeners below can share this adapter.
		final TimeZoneAdapter adapter = new TimeZoneAdapter(this,
				timeZones.getTimeZone());
		timeList.setAdapter(adapter);
		autoEditext = (EditText) findViewById(R.id.searchview);
		backbtn = (ImageView) findViewById(R.id.titleButtonBack);
		actionok = (TextView) findViewById(R.id.titleTextSave);
		backbtn.setOnClickListener(this);
		actionok.setOnClickListener(this);
		timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows are plain strings; copying one into the field fires the TextWatcher, which
				// filters the list by that text.
				String bean = (String) adapter.getItem(position);
				autoEditext.setText(bean);
			}
		});

		autoEditext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String value = autoEditext.getText().toString();
				// The filter runs again on every edit, using the field's full current text.
				adapter.getFilter().filter(autoEditext.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		switch (v.getId()) {
		case R.id.titleButtonBack:
			finish();
			break;
		case R.id.titleTextSave:
			String name = autoEditext.getText().toString();
			// An empty field skips saving and closes the screen; a name with no zone ID hits the
			// break below and keeps the screen open.
			if (name != null && name.length() != 0) {
				String timeZoneName = timeZones.getTimeZoneID(name);
				if (timeZoneName == null || timeZoneName.length() == 0) {
					break;
				}
				imm.hideSoftInputFromWindow(autoEditext.getWindowToken(), 0);
				TimeZone tz;
				tz = TimeZone.getDefault();
				tz = TimeZone.getTimeZone(timeZoneName);
				// TimeZone.getTimeZone returns GMT for an unknown ID; the short standard-time name
				// is used, for example "GMT" for Europe/London.
				String t = tz.getDisplayName(false, TimeZone.SHORT);
				/**
				 * 上传nuac服务器信息
				 */
				sendCheckTimeZone(t,timeZoneName,checktimeZoneUrl,setTimeZoneUrl);
				// The typed name, not the zone ID, is cached under uid + "timezone" and also set
				// on the cached host message object.
				mainApp.getMemoryCache().set(
						W020ProUtility.getuid() + "timezone", name);
				W020ProHostMessageSeri hostMsg = (W020ProHostMessageSeri) mainApp
						.getCache(W020ProUtility.getuid() + "HostMessageSeri");
				hostMsg.set_time_zone(name);
			}
			finish();
			break;
		}
	}

}
