/*
 * Collects a new password and its confirmation for the email held in the NativeAgent cache,
 * showing a live strength meter while the user types. The isSignUpEnabled flag selects the title,
 * whether the meter is visible, and the screen shown after success. Pressing Next validates the
 * input, shows the uploading dialog and calls sendSetPassword. That method issues a GET with the
 * URL-encoded password in a "dcsn" header. responseMsg then reads "status" from the reply: on
 * "200" it caches the username and password and moves on, and on any other status it shows a
 * failure message from SystemUtility.getFailType.
 */
package com.selnevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.p70.R;
import com.selnevik.utils.PassWordUtil;
import com.selnevik.utils.SelnevikDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱注册
 * set密码
 * */
public class SignUpSetPwdActivity extends BaseActivity{
	private ImageView signUpBack;
	private TextView signUpNext;
	private EditText signUpPwd, reSignUpPwd;
	private TextView reSignUpTips,signUpPwdTips;
	private String email;
	private Intent intent;
	private TextView pwdError;
	private ImageButton signUp_eye;
	/**
	 * These are the meter's three bars: the bar for the current level gets full alpha and the
	 * level colour, and the other two are dimmed to 0.4.
	 */
	private View pwd_current_ly_1;
	private View pwd_current_ly_2;
	private View pwd_current_ly_3;
	private TextView pwd_current_ly_tv;
	private RelativeLayout pwd_current_rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selnevik_activity_sign_up3);
		// The email is read from the cache once, at creation, and later sent with the password.
		email = NativeAgent.getCache().getUsername();
		findViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reassigned on every resume, so SystemUtility.activity points at this screen while it is
		// in the foreground.
		SystemUtility.activity = this;
	}
	
	private void findViews(){
		signUpBack = (ImageView) findViewById(R.id.signUpBack);
		signUpNext = (TextView) findViewById(R.id.signUpNext);
		signUpPwdTips = (TextView) findViewById(R.id.signUpPwdTips);
		signUpPwd = (EditText) findViewById(R.id.signUpPwd);
		reSignUpTips = (TextView) findViewById(R.id.reSignUpTips);
		reSignUpPwd = (EditText) findViewById(R.id.reSignUpPwd);
		pwdError = (TextView) findViewById(R.id.selnevik_sinUP_pwd);
		pwd_current_ly_1 = (View) findViewById(R.id.pwd_current_ly_1);
		pwd_current_ly_2 = (View) findViewById(R.id.pwd_current_ly_2);
		pwd_current_ly_3 = (View) findViewById(R.id.pwd_current_ly_3);
		pwd_current_ly_tv = (TextView) findViewById(R.id.pwd_current_ly_tv);
		pwd_current_rl = (RelativeLayout) findViewById(R.id.pwd_current_rl);
		signUpBack.setColorFilter(getResources().getColor(R.color.white));
		TextView signUpPage =  (TextView) findViewById(R.id.signUpPage);
		// In sign-up mode the strength meter is shown; otherwise the screen is titled as
		// forgot-password and the meter is hidden.
		if(NativeAgent.getCache().isSignUpEnabled()){
			signUpPage.setText(getString(R.string.selnevik_login_welcome_sign_up));
			pwd_current_rl.setVisibility(View.VISIBLE);
		}
		else{
			pwd_current_rl.setVisibility(View.GONE);
			signUpPage.setText(getString(R.string.selnevik_login_login_forget_password));
		}
		signUpPwdTips.setText(getString(R.string.selnevik_login_signup_password));
		reSignUpTips.setText(getString(R.string.selnevik_email_sinup_confirm));
		signUpBack.setOnClickListener(this);
		signUpNext.setOnClickListener(this);
		signUpPwd.setOnClickListener(this);
		reSignUpPwd.setOnClickListener(this);
		
		signUpPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				String pwd = signUpPwd.getText().toString();
				try {
					// The rating is computed on the URL-encoded text, so a space becomes "+" and
					// "@" becomes "%40" before grading.
					pwd = URLEncoder.encode(pwd, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Empty input skips the update, so clearing the field leaves the meter at its last
				// level.
				if(pwd != null && pwd.length() != 0){//有输入内容时
					String currentLevel = PassWordUtil.getPwdSecurityLevel(pwd);    //如果未定义返回Weak
					// A null level is shown as Weak, and any unrecognised level also falls to the
					// Weak default branch.
					if(currentLevel == null){
						currentLevel = "Weak";
					}
					switch (currentLevel) {
					case "Weak":
						pwd_current_ly_tv.setText("Weak");
						pwd_current_ly_tv.setTextColor(getResources().getColor(R.color.selnevik_login_pwd_weak));
						pwd_current_ly_1.setBackgroundColor(getResources().getColor(R.color.selnevik_login_pwd_weak));
						pwd_current_ly_1.setAlpha(1f);
						pwd_current_ly_2.setBackgroundColor(getResources().getColor(R.color.device_set_top));
						pwd_current_ly_2.setAlpha(0.4f);
						pwd_current_ly_3.setBackgroundColor(getResources().getColor(R.color.device_set_top));
						pwd_current_ly_3.setAlpha(0.4f);
						break;
					case "Medium":
						pwd_current_ly_tv.setText("Medium");
						pwd_current_ly_tv.setTextColor(getResources().getColor(R.color.selnevik_login_pwd_medium));
						pwd_current_ly_1.setBackgroundColor(getResources().getColor(R.color.device_set_top));
						pwd_current_ly_1.setAlpha(0.4f);
						pwd_current_ly_2.setBackgroundColor(getResources().getColor(R.color.selnevik_login_pwd_medium));
						pwd_current_ly_2.setAlpha(1f);
						pwd_current_ly_3.setBackgroundColor(getResources().getColor(R.color.device_set_top));
						pwd_current_ly_3.setAlpha(0.4f);
						break;
					case "Strong":	
						pwd_current_ly_tv.setText("Strong");
						pwd_current_ly_tv.setTextColor(getResources().getColor(R.color.selnevik_login_pwd_strong));
						pwd_current_ly_1.setBackgroundColor(getResources().getColor(R.color.device_set_top));
						pwd_current_ly_1.setAlpha(0.4f);
						pwd_current_ly_2.setBackgroundColor(getResources().getColor(R.color.device_set_top));
						pwd_current_ly_2.setAlpha(0.4f);
						pwd_current_ly_3.setBackgroundColor(getResources().getColor(R.color.selnevik_login_pwd_strong));
						pwd_current_ly_3.setAlpha(1f);
						break;
					default:	
						pwd_current_ly_tv.setText("Weak");
						pwd_current_ly_tv.setTextColor(getResources().getColor(R.color.selnevik_login_pwd_weak));
						pwd_current_ly_1.setBackgroundColor(getResources().getColor(R.color.selnevik_login_pwd_weak));
						pwd_current_ly_1.setAlpha(1f);
						pwd_current_ly_2.setBackgroundColor(getResources().getColor(R.color.device_set_top));
						pwd_current_ly_2.setAlpha(0.4f);
						pwd_current_ly_3.setBackgroundColor(getResources().getColor(R.color.device_set_top));
						pwd_current_ly_3.setAlpha(0.4f);
						break;
					}
					
				}
										
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				int length = s.length();
				// Any edit to the password hides the error label.
				pwdError.setVisibility(View.GONE);
			}
		});
		reSignUpPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String password = signUpPwd.getText().toString().trim();
				String rePass = reSignUpPwd.getText().toString().trim();
				boolean isPass = password.equals(rePass);
				pwdError.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Next is shown at full alpha when the confirmation is non-empty and the same
				// length as the password, and at 0.5 when it is empty. For example, a 5-character
				// password with a 4-character confirmation leaves the alpha unchanged. onClick
				// does not look at this alpha.
				int length = s.length();
				if(length>0){
					if(length==signUpPwd.length()){
						signUpNext.setAlpha(1f);
					}
				}else{
					signUpNext.setAlpha(0.5f);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.signUpBack) {
			Intent intent = new Intent(SignUpSetPwdActivity.this,SignUpCodeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (id == R.id.signUpNext) {
			//判断密码
			String pwd = signUpPwd.getText().toString().trim();
			String repwd = reSignUpPwd.getText().toString().trim();
			// The checks run in order: empty password, empty confirmation, mismatch, then
			// SystemUtility.getIsSpecialPass. The first one that fails shows its message and
			// returns without any request.
			if (pwd != null) pwd = pwd.trim();
			if(repwd != null) repwd = repwd.trim();
			if(pwd == null || pwd.equals("")){
				pwdError.setText(R.string.selnevik_toast_qingshurumima);
				pwdError.setVisibility(View.VISIBLE);
				return;
			}
			else if(repwd == null || repwd.equals("")){
				pwdError.setText(R.string.selnevik_toast_qingzaicishurumima);
				pwdError.setVisibility(View.VISIBLE);
				return;
			}
			else if(!pwd.equals(repwd)){
				pwdError.setText(R.string.selnevik_toast_liangcimimashurubuyizhi);
				pwdError.setVisibility(View.VISIBLE);
				return;
			}
			else if(!SystemUtility.getIsSpecialPass(pwd)){
				pwdError.setText(R.string.selnevik_toast_lmimabixushishuzihezimuzucheng);
				pwdError.setVisibility(View.VISIBLE);
				return;
			}
			else{
				// The dialog is shown with 10000 before the request; responseMsg or onStop closes
				// it.
				SelnevikDialog.showUploading.show(10000);
				sendSetPassword(email, pwd);
			}
		} else if (id == R.id.pwd_eye) {
			// isChecked starts true, so the first tap reveals both fields; the flag flips after
			// each tap.
			if(isChecked){
				signUpPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				reSignUpPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				signUpPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				reSignUpPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			String pwd1 = signUpPwd.getText().toString();
			String repwd1 = reSignUpPwd.getText().toString();
			if (pwd1 != null) pwd1 = pwd1.trim();
			// Moves the cursor to the trimmed length, since changing the transformation method
			// resets it. For example, "abc " gives length 3, placing the cursor before the
			// trailing space.
			if(pwd1 != null && !pwd1.equals("")) signUpPwd.setSelection(pwd1.length());
			if(repwd1 != null) repwd1= repwd1.trim();
			if(repwd1 != null && !repwd1.equals("")) reSignUpPwd.setSelection(repwd1.length());
			isChecked = !isChecked;
		}
	}

	private boolean isChecked = true;
	/**
	 * Closes the uploading dialog and looks for a "status" key among the reply's keys. If the key
	 * is missing, the getString fallback throws JSONException, and that case, like a non-JSON
	 * reply, shows the message for getFailType("").
	 */
	private void responseMsg(String text, String email, String pwd){
		try{
			SelnevikDialog.showUploading.close();
			String result = null;
			try {
				JSONObject obj = new JSONObject(text);
				Iterator it = obj.keys();
				while(it.hasNext()) {
					String key = it.next().toString();
					if(key.equals("status")){
						result = obj.getString(key);
						break;
					}
				}
				if(result == null)//如果结果为空，则去怕空错误
					result = new JSONObject(text).getString("status");
				// The status is compared as the string "200".
				if(result.equals("200")){
					NativeAgent.getCache().setUsername(email);
					NativeAgent.getCache().setPassword(pwd);
					SelnevikDialog.showUploading.close();
					// In sign-up mode the flow continues to choosing a username; otherwise the
					// password reset is finished and the OK screen opens.
					if(NativeAgent.getCache().isSignUpEnabled())
						intent = new Intent(SignUpSetPwdActivity.this,SignUpUserNameActivity.class);
					else intent = new Intent(SignUpSetPwdActivity.this,SignUpOKActivity.class);
					NativeAgent.getCache().setPassword(pwd);
					startActivity(intent);
					finish();
				}else{
					SelnevikDialog.showMessageDialog(SystemUtility.getFailType(result));
				}
			} catch (JSONException e) {
				SelnevikDialog.showMessageDialog(SystemUtility.getFailType(""));
			}
		}finally{
		}
	}

	private void sendSetPassword(final String email, final String pwd) {
		// The URL is built from the email alone; the password travels only in the request header.
		String path = SystemUtility.setPw2(email,"");
		AsyncHttpClient client = new AsyncHttpClient();
		String pwdNew = "";
		try {
			// If encoding fails, the raw password is sent instead.
			pwdNew = URLEncoder.encode(pwd, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			pwdNew = pwd;
		}
		client.addHeader("dcsn", pwdNew);
		client.setURLEncodingEnabled(true);
		client.get(path, new AsyncHttpResponseHandler (){
			@Override
			public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
				// new String(bytes) decodes with the platform default charset.
				String text = new String(responseBody);
				responseMsg(text, email, pwd);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				// A failure that carries a body is parsed like a success, so the server's status
				// reaches the user. With a null body nothing happens, and the dialog stays open
				// until onStop.
				if (responseBody != null) {
					String text = new String(responseBody);
					responseMsg(text,  email, pwd);
				} 
			}
			
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Closes the dialog when the screen is no longer visible, so it does not stay on top of
		// the next screen.
		SelnevikDialog.showUploading.close();
	}

}
