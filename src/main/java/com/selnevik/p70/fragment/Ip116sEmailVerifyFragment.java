/*
 * Lets the user register an email address for push notices on the current IP116 device, identified
 * by the gid read from the native cache when the view is created. The send button checks the typed
 * address, starts a 60-second countdown that locks the button, and requests a code over HTTP. The
 * confirm button sends the stored address and the typed code, then shows a waiting dialog. A reply
 * whose body contains 200 closes the dialog, stops the countdown and pops this fragment off the
 * back stack. The timer mc and the dialog build are shared by the click handlers, the HTTP
 * callbacks and the lifecycle methods, so each one cancels or dismisses them only when they exist.
 */
package com.selnevik.p70.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.p70.R;
import com.selnevik.utils.Log;
import com.meltazo.ip6.utils.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Ip116sEmailVerifyFragment extends IP116sSettingBaseFragment{
	
	private EditText verify_code;
	private ImageView verify_del;
	private ImageView code_del;
	private Button verify_send;
	private ImageButton actionBack;
	private View view;
	private FragmentManager ftm ;
	private boolean isSend=false;
	/**
	 * Address read at the last send press, kept even when that address then fails validation; the
	 * confirm step uses this value, not what the field holds at that moment.
	 */
	private String email;
	/**
	 * Seconds shown on the resend button; each timer tick decrements it and the timer's finish
	 * resets it to 60.
	 */
	private int number;
	private MyCountDownTimer mc;
	private Dialog build;
	private String gid;
	private EditText verify_email;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ip116s_email_verify, null);
		ftm = getFragmentManager();
		initActionTitle();
		initView();
		gid = NativeAgent.getCache().getIP116DeviceId();
		// Starts at 60 because onTick decrements before displaying, so the first tick shows 59.
		number=60;
		return view;
	}

	/**初始化控件*/
	private void initView(){
		verify_email = (EditText)view.findViewById(R.id.ip116s_email_verify_email);
		verify_code = (EditText)view.findViewById(R.id.ip116_email_verify_code);
		verify_del = (ImageView)view.findViewById(R.id.ip116_email_verify_del);
		verify_send = (Button)view.findViewById(R.id.ip116_email_verify_send);
		Button verify_bt = (Button)view.findViewById(R.id.ip116s_email_verify_bt);
		code_del = (ImageView)view.findViewById(R.id.ip116_verify_code_del);
		verify_send.setOnClickListener(this);
		verify_bt.setOnClickListener(this);
		// Each field gets its own clear icon, shown only while that field has focus and holds
		// text.
		setTextDelete(verify_email, verify_del);
		setTextDelete(verify_code, code_del);
	}
	
	/**为文本框设置清除按钮*/
	private void setTextDelete(final EditText et, final ImageView del){
		/**设置焦点事件的监听*/
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving the field hides the icon; regaining focus shows it only if text is
				// present, so an empty field never offers a clear action.
				if (hasFocus == false) {
					del.setVisibility(View.GONE);
				} else {
					if (!TextUtils.isEmpty(et.getText().toString())) {
						del.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		/**监听TEXT的变化*/
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// 获得文本框中的值
				String text = et.getText().toString();
				// Only the focused field reacts, so text set in code on an unfocused field leaves
				// its icon hidden.
				if (et.isFocused()) {// 有焦点并且值改变
					// 判断字符串是否为空或长度为0
					if (TextUtils.isEmpty(text)) {
						// 设置不可见
						del.setVisibility(View.GONE);
					}else {
						// 设置可见
						del.setVisibility(View.VISIBLE);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		/**设置点击事件*/
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires onTextChanged with empty text, which hides the icon again while
				// the field keeps focus.
				et.setText("");
			}
		});
	}
	
	/**初始化标题栏*/
	private void initActionTitle() {
		setActionTitle();
		// The title bar belongs to the host activity, so these views are looked up there and not
		// in this fragment's layout; the back button's click lands in this fragment's onClick.
		actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		TextView title_tv =(TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		title_tv.setText(R.string.ip116_push_add_email);
		actionBack.setImageResource(R.drawable.ip116s_ic_back);
		title_tv.setVisibility(View.VISIBLE);
		actionBack.setVisibility(View.VISIBLE);
		actionBack.setOnClickListener(this);
	}
	@Override
	public boolean onBack() {
		// The countdown is cancelled before popping so its ticks stop updating the send button
		// once this screen is gone.
		if(mc!=null){
			mc.cancel();
		}
		ftm.popBackStack();
		return true;
	}

	@Override
	public void onDestroyView() {
		// Same cancel as in onBack, covering removals that do not go through onBack.
		if(mc!=null){
			mc.cancel();
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ip116s_title_left_imgb:
			onBack();
			break;
		case R.id.ip116_email_verify_send:
			email = verify_email.getText().toString();
			if(TextUtils.isEmpty(email)){
				ToastUtil.showToast(R.string.selnevik_toast_qingshuruyouxiang);
				return;
			}
			if(!SystemUtility.isCheckEmail(email)){
				ToastUtil.showToast(R.string.selnevik_toast_zhanghaoweizhuce);
				return;
			}
			// One timer is created on the first valid press and restarted on later presses; while
			// it counts down, onTick keeps the button disabled until onFinish re-enables it.
			if(mc==null){
				mc = new MyCountDownTimer(60000, 1000);
			}
			mc.start();
			// The code request goes out after the countdown starts, so the button stays locked
			// even if the request fails.
			getEmailCode(gid,email);
			break;
		case R.id.ip116s_email_verify_bt:
			String code = verify_code.getText().toString();
			// An empty code, or no address from an earlier send press, ends the click without any
			// toast.
			if(TextUtils.isEmpty(code)){
				return;
			}
			if(TextUtils.isEmpty(email)){
				return;
			}
			addPushEmail(gid,email,code);
			// The dialog opens right after the asynchronous request is issued; the response
			// handlers or the dialog's cancel button close it.
			showBuild();
			break;
		}
	}
	
	/**邮箱验证*/
	private void addPushEmail(String gid,String e_mail,String code){
		// SystemUtility builds the whole URL from the device id, address and code; URL encoding is
		// enabled so the client escapes characters in the address.
		String url = SystemUtility.addPushEmail(gid, e_mail, code);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(true);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			    String str = new String(responseBody);
                // Success is judged by the reply body containing the text 200, not by the HTTP
                // status; any other body leaves the dialog open and the screen in place.
                if(!TextUtils.isEmpty(str) && str.contains("200")){
                     if(build!=null){
                    	build.dismiss();
                    }
                    // mc is still null if the send button rejected the address before creating
                    // the timer.
                    if(mc!=null){
                    	mc.cancel();
                    }
                    ftm.popBackStack();
                }
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				 // The dialog is dismissed here only when the failure carries a body; its JSON
				 // status field is mapped by SystemUtility.getFailType to the toast text, and a
				 // body that is not such JSON is only printed.
				 if (responseBody != null) {
                    String str = new String(responseBody);
                    if(build!=null){
                    	build.dismiss();
                    }
                    try {
                    	ToastUtil.showToast(SystemUtility.getFailType(new JSONObject(str).getString("status")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
                 }
			}
		});
	}
	
	/**获取验证码*/
	private void getEmailCode(String gid,String mail){
		// A body containing 200 shows the selnevik_email_code_title toast; a failure shows nothing
		// to the user.
		String url = SystemUtility.getEmailVerifyCode(gid, mail);
		Log.e("emailcode", "url ======================= "+url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(true);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			    String str = new String(responseBody);
                if(!TextUtils.isEmpty(str) && str.contains("200")){
                    	ToastUtil.showToast(R.string.selnevik_email_code_title);
                 }
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				 if (responseBody != null) {
                   String str = new String(responseBody);
                 }
			}
		});
	}

	/**
	 * Counts 60 seconds in 1-second ticks and drives the send button label from the fragment's
	 * number field, ignoring millisUntilFinished; successive ticks show resend (59), (58) and so
	 * on.
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			number--;
			verify_send.setEnabled(false);
			verify_send.setBackgroundColor(getResources().getColor(R.color.ip116_email_verify_gray));
			verify_send.setText(getString(R.string.ip116_push_email_resend)+"("+number+")");
		}
		@Override
		public void onFinish() {
			// Resets the counter so the next start counts down from 60 again, then restores the
			// send label, blue background and enabled state.
			number=60;
			verify_send.setText(R.string.selnevik_email_sinup_send);
			isSend=true;
			verify_send.setBackgroundColor(getResources().getColor(R.color.ip116_setting_blue));
			verify_send.setEnabled(true);
		}
	}
	
	/**显示等待的dialog*/
	private void showBuild(){
		// Any earlier dialog is dismissed first, so at most one waiting dialog is on screen and
		// build always refers to it.
		if(build!=null){
			build.dismiss();
			build = null;
		}
		build = new Dialog(mContext,R.style.dialog);
		build.show();
		Window dialogWindow = build.getWindow();
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
		dialogWindow.setContentView(R.layout.selnevik_wifi_dialog_connecting);//设置布局
		build.setCanceledOnTouchOutside(false);
		TextView tv = (TextView) build.findViewById(R.id.login_wifi_others);
		ProgressBar pb = (ProgressBar) build.findViewById(R.id.step3_progressBar);
		ProgressBar pb2 = (ProgressBar)build.findViewById(R.id.progressBar_conn);
		// The shared connecting layout is reused: step3_progressBar is shown and progressBar_conn
		// is hidden.
		pb.setVisibility(View.VISIBLE);//显示布局
		pb2.setVisibility(View.GONE);//隐藏布局
		pb2.setMax(60);
		Button bt1 = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; the verification request keeps running, and its
				// success callback can still pop the fragment.
				build.dismiss();
			}
		});
	}
	
}
