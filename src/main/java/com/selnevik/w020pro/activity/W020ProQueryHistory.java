/*
 * Shows a paged list of history records for the current uid, fetched by sending page requests
 * through W020ProPushMsgService. onCreate asks for page 1. Pulling down (refresh type 1) reloads
 * from page 1, and pulling up (type 2) asks for the next page only if the last reply was full.
 * Replies reach onEventMainThread, which updates the page counter and posts message 3 so that
 * mHandler can fill or extend listobj and refresh the adapter. MyThread is a 15-second timer that
 * posts message 2 to stop the refresh spinner if nothing else has stopped it.
 */
package com.selnevik.w020pro.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.meltazo.w020.R;

import com.selnevik.NativeAgent;
import com.selnevik.W020ProPushMsgService;
import com.selnevik.custom.slipview.PullToRefreshBase;
import com.selnevik.custom.slipview.PullToRefreshListView;
import com.selnevik.database.Account;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.utils.Log;
import com.selnevik.utils.SelnevikDialog;
import com.selnevik.w020pro.AnalyzeUtil.W020ProAnalyzeUtilly;
import com.selnevik.w020pro.Util.W020ProUtility;
import com.selnevik.w020pro.core.W020ProCore;
import com.selnevik.w020pro.object.W020ProHostMessageSeri;
import com.selnevik.w020pro.object.W020ProObjHistory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class W020ProQueryHistory extends W020ProWBaseActivity {
	private static final Log LOG = Log.getLog();
	JSONObject responseMsg;
	public PullToRefreshListView historylistview;
	public ListView mListview;
	public W020ProHistoryAdapter adapter;
	public TextView titleTextSave, titleTextTitle;
	public ImageView titleButtonBack;
	/**
	 * Page number sent with getQueryHistory; it starts at 1 and goes up by one after each reply
	 * that holds ten records.
	 */
	public int length = 1;
	/**
	 * 0 means the next history reply replaces listobj; 1 means the reply is added after the rows
	 * already shown.
	 */
	public int cont = 0;
	/**
	 * True only while the last reply was a full page of ten, so that a pull-up may ask for more.
	 */
	boolean Continue;
	List<W020ProObjHistory> listobj = new ArrayList<W020ProObjHistory>();
	W020ProHostMessageSeri hostMessageSeri = new W020ProHostMessageSeri();
	int ShowNotice = R.string.pro_caozuoshibai;

	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_activity_queryhistory);
		uid = W020ProUtility.getuid();
		FindView();
		SetOnClickEvent();
		SelnevikDialog.showUploading.showNoDialog(5000);
		W020ProPushMsgService.senMsg(W020ProCore.getInstance()
				.getQueryHistory(length), uid);
		hostMessageSeri = (W020ProHostMessageSeri) mainApp
				.getCache(uid + "HostMessageSeri");
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void FindView() {
		titleButtonBack = (ImageView) findViewById(R.id.titleButtonBack);
		titleTextTitle = (TextView) findViewById(R.id.titleTextTitle);
		titleTextSave = (TextView) findViewById(R.id.titleTextSave);
		titleTextSave.setVisibility(View.GONE);
		historylistview = (PullToRefreshListView) findViewById(R.id.historylistview);
		mListview = historylistview.getRefreshableView();
	}

	public void SetOnClickEvent() {
		titleButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		historylistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Starts the 15-second fallback timer; close() cancels it once message 2 has ended
				// the refresh.
				show();
				// 1: pulled down to reload from the start, 2: pulled up to load more
				if (historylistview.getRefreshType() == 1) {
					Continue = true;
					// Resetting cont and length makes the reply replace the list with page 1,
					// dropping any pages loaded earlier.
					cont = 0;
					length = 1;
					W020ProPushMsgService.senMsg(W020ProCore.getInstance()
							.getQueryHistory(length), uid);
					SelnevikDialog.showUploading.show(10000);
				} else if (historylistview.getRefreshType() == 2) {
					// Example: page 1 returns 10 records, so length becomes 2 and Continue is
					// true; page 2 returns 4, so Continue becomes false and a later pull-up ends
					// at once without a request.
					if (Continue) {
						cont = 1;
						// Closing before showing restarts the uploading indicator with a fresh
						// 10-second timeout.
						SelnevikDialog.showUploading.close();
						SelnevikDialog.showUploading.show(10000);
						W020ProPushMsgService.senMsg(W020ProCore.getInstance()
								.getQueryHistory(length), uid);
					} else {
						historylistview.onRefreshComplete();
						close();
					}
				}
			}
		});

	}

	public void onEventMainThread(ResponseMessageEvent event) {
		String gid = event.getDeviceId();
		String message = event.getMsg();
		try {
			// Replies tagged with another device id are ignored, and they leave the indicator
			// open.
			if (uid.equals(gid)) {
				SelnevikDialog.showUploading.close();
				responseMsg = new JSONObject(message);
				if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 1002) {
					mHandler.sendEmptyMessage(1);
				} else if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 1005) {
					String msg = responseMsg.getString("msg");
					JSONObject msgObj = new JSONObject(msg);
					int his_num = msgObj.getInt("his_num");
					// Exactly ten records counts as a full page, so the next page may exist; any
					// other count ends paging.
					if (his_num == 10) {
						length++;
						Continue = true;
					} else {
						Continue = false;
					}
					// The list update runs through mHandler after a 10 ms delay, reading the reply
					// stored in responseMsg.
					mHandler.sendEmptyMessageDelayed(3, 10);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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


	/**
	 * Left-pads to three digits: 7 gives "007", 42 gives "042", and 123 or more is unchanged.
	 */
	public String getSiFormat(int i) {
		String str = "";
		if (i < 10) {
			str = "00" + String.valueOf(i);
		} else if (i < 100) {
			str = "0" + String.valueOf(i);
		} else {
			str = String.valueOf(i);
		}
		return str;
	}

	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				SelnevikDialog.showMessageDialog(R.string.pro_shebeibuzaixian);
				// After the offline dialog, message 2 stops the refresh spinner and the timer.
				mHandler.sendEmptyMessage(2);
				break;
			case 1:
				W020ProAnalyzeUtilly.gethostalarm_return(responseMsg);
				break;
			case 2:
				close();
				historylistview.onRefreshComplete();
				break;
			case 3:
				// The spinner is stopped first, then the reply is applied below.
				mHandler.sendEmptyMessage(2);
				// On a reload the list is cleared and scrolled to the top; when paging, the view
				// moves to the last existing row before the new records are added.
				if (cont == 0) {
					listobj.clear();
					mListview.setSelection(0);
				} else {
					mListview.setSelection(mListview.getCount() - 1);
				}
				W020ProAnalyzeUtilly.gethistory_return(responseMsg, listobj);

				// The adapter is made on the first reply and only updated after that.
				if (adapter == null) {
					adapter = new W020ProHistoryAdapter(
							W020ProQueryHistory.this, listobj);
					mListview.setAdapter(adapter);
				} else {
					adapter.updateData(listobj);
					adapter.notifyDataSetChanged();
				}
				String arm = W020ProAnalyzeUtilly.gethistory_String(responseMsg);
				// The account keeps the record string only when the reply carries a non-empty one.
				if(arm != null && arm.length() != 0){
					Account ac = NativeAgent.AccountManager.getAccount(uid);
					ac.setArmRecord(arm);
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Each call starts a new timer thread stored in myThread.
	 */
	public void show() {
		myThread = new MyThread();
		myThread.start();
	}

	public void close() {
		if (myThread != null) {
			myThread.interrupt();
			myThread = null;
		}
	}

	MyThread myThread;

	class MyThread extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(15 * 1000);
				mHandler.sendEmptyMessage(2);
			} catch (InterruptedException e) {
				// An interrupt from close() ends the thread without posting message 2.
				e.printStackTrace();
			}
		}
	}
}
