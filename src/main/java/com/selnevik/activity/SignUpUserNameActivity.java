/*
 * Collects the user name for one sign-up step, sends it with the cached email and password in an
 * HTTPS GET, and moves to the photo step or shows an error based on the reply. onCreate reads the
 * cached credentials once and wires the views. Pressing next stores the nickname, shows the upload
 * dialog and issues the request. Any reply body, on success or failure, goes to responseMsg, which
 * reads a "status" field and picks the next screen. The upload dialog is closed on every parsed
 * reply and in onStop.
 */
package com.selnevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import org.apache.http.conn.ssl.SSLSocketFactory;
import com.selnevik.SystemUtility;
import com.selnevik.p70.R;
import com.selnevik.utils.SelnevikDialog;
import com.meltazo.ip6.utils.ToastUtil;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpUserNameActivity extends BaseActivity{

	private EditText signUpUserName;
	private ImageView signUpBack;
	private TextView signUpNext;
	private String email,password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.selnevik_activity_sign_up4);
		// The email and password come from the cache filled by earlier steps and are reused for
		// the request sent from this screen.
		email=mApp.getCache().getUsername();
		password=mApp.getCache().getPassword();
		findViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers this activity on SystemUtility's static field each time it comes to the
		// front.
		SystemUtility.activity=this;
	}
	
	private void findViews() {
		signUpBack=(ImageView)findViewById(R.id.signUpBack);
		signUpNext=(TextView)findViewById(R.id.signUpNext);
		signUpUserName=(EditText)findViewById(R.id.signUpUserName);
		signUpBack.setColorFilter(getResources().getColor(R.color.white));
		// All three views send clicks to onClick, but the name field's id matches no case there,
		// so its clicks fall to default and do nothing.
		signUpBack.setOnClickListener(this);
		signUpNext.setOnClickListener(this);
		signUpUserName.setOnClickListener(this);
		signUpUserName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Next is dimmed to 0.4 while the field is empty and shown at 1.0 once it has a
				// character; it stays clickable either way, and onClick does the empty check.
				if (s.length()>0) {
					signUpNext.setAlpha(1.0f);
				}else {
					signUpNext.setAlpha(0.4f);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.signUpBack:
			Intent intent = new Intent(SignUpUserNameActivity.this,SignUpSetPwdActivity.class);
			// CLEAR_TOP returns to an existing password screen in the task and removes the
			// activities above it, rather than stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.signUpNext:
			String name = signUpUserName.getText().toString();
			// Only an empty field is rejected here; the cache then gets the untrimmed text, while
			// the request gets the trimmed name.
			if (name==null||name.equals("")) {
				ToastUtil.showToast(R.string.selnevik_toast_qingshuruyonghuming);
			}else {
				mApp.getCache().setUserNickname(name);
				name=name.trim();
				// The dialog stays up until responseMsg or onStop closes it.
				SelnevikDialog.showUploading.show(10000);
				// The email goes in as the first argument, which sendUserStatusInfo calls name;
				// the typed user name is the third.
				sendUserStatusInfo(email,password,name);
			}
			break;
		default:
			break;
		}
	}

	private void sendUserStatusInfo(String name,String pwd,String userName) {
		String keyUri=SystemUtility.userStatusInfo2(name,pwd,userName);
		AsyncHttpClient ahClient = new AsyncHttpClient();
		SSLSocketFactory sslSocketFactory=SystemUtility.getMySSLSocketFactory();
		// The "dcsn" header value is derived from the password by getCheckType.
		ahClient.addHeader("dcsn", SystemUtility.getCheckType(pwd));
		ahClient.setURLEncodingEnabled(true);
		ahClient.setSSLSocketFactory(sslSocketFactory);
		ahClient.get(keyUri, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				// The field's text is read again when the reply arrives, so the cache gets
				// whatever the field holds then, not the value that was sent.
				mApp.getCache().setUserNickname(signUpUserName.getText().toString());
				responseMsg(str);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// A failure with no body does nothing here, so the dialog stays up until onStop.
				if (responseBody!=null) {
					String str = new String(responseBody);
					responseMsg(str);
				}
			}
		});
	}
	
	private void responseMsg(String str) {
		try {
		JSONObject jsonObject2 = null;
		String sta=null;
		try {
			JSONObject jsonObject=new JSONObject(str);
			// Keys are scanned for a top-level "status". For {"status":"200"}, sta becomes "200"
			// and the photo step opens. For {"code":1}, sta stays null, the re-parse's getString
			// throws, and the catch shows the generic failure message.
			Iterator iterator = jsonObject.keys();
			
			while(iterator.hasNext()){
				String json_key = iterator.next().toString();
				if (json_key.equals("status")) {
					sta = jsonObject.getString(json_key);
				}
			}
			if (sta==null) {
				jsonObject2=new JSONObject(str);
				sta=jsonObject2.getString("status");
			}
			if (sta.equals("200")) {
				SelnevikDialog.showUploading.close();
				final Intent intent = new Intent(SignUpUserNameActivity.this,SignUpPhotoActivity.class);
				startActivity(intent);
				finish();
			}else{
				SelnevikDialog.showUploading.close();
				SelnevikDialog.showMessageDialog(SystemUtility.getFailType(sta));
			}
		} catch (JSONException e) {
			SelnevikDialog.showUploading.close();
			// Replies that are not JSON, or have no status, are reported through getFailType with
			// an empty string.
			SelnevikDialog.showMessageDialog(SystemUtility.getFailType(""));
		}
		} finally {
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Closes the upload dialog whenever the screen leaves view, including while a request is
		// still pending.
		SelnevikDialog.showUploading.close();
	}
}
