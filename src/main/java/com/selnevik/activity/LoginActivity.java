/*
 * Runs the user login screen: it restores cached credentials and tokens, validates what the user
 * types, sends the login request over HTTPS and opens the main screen on success. Control passes
 * through Handler messages: LoginCheck, or the remembered-credentials path in onCreate, posts a
 * message after 100 ms; the LOGIN_SIN branch shows progress, arms a 10 s timeout and calls
 * sendUserLogin; responseMsg then acts on the returned status. The email and pwd fields carry the
 * credentials between these steps, and the cache reached through mApp keeps the remember flag,
 * username, password and token across launches. When a notification device id was delivered,
 * navigation waits for a DeviceListEvent instead.
 */
package com.selnevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import org.apache.http.conn.ssl.SSLSocketFactory;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.database.SelnevikManager;
import com.selnevik.fragment.LostMobileFragment;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.LoginUserEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.p70.R;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.meltazo.ip6.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener {
	private static final Log LOG = Log.getLog();
	private RelativeLayout Login_sigin;
	private ImageView mNameClear;
	private Button loginBtnLogin;
	private EditText loginEditEmail;
	private EditText loginEditPass;
	private CheckBox loginSaveCheckbox;
	private TextView loginForgetpwd, loginSaveCheckbox_tv;
	private TextView   loginLost_moblie;
	private ImageView btn_eye;

	private long t0 = 0;
	private int clicks = 0;
	private boolean isChecked = false;
	private AlphaAnimation disappearAnimation;
	private static final int LOGIN_SIN = 0;
	private static final int LOGIN_AGAIN = 1;
	private static final int LOGIN_START = 2;
	private static final int LOGIN_TIMEOUT = 3;
	private NativeAgent mApp;
	private String email, pwd;
	private String mLoginEmail;
	private String mLoginPwd;
	private ProgressBar login_loading_pBar;
	private boolean isStop = false;
	private FragmentManager fragmentManager;
	/**
	 * Device id taken from a notification intent; when non-empty, a successful login leaves
	 * navigation to onEvent(DeviceListEvent), which opens that device and then empties this field.
	 */
	private String deviceIDNotif;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case LOGIN_AGAIN:
					// LOGIN_AGAIN goes on to the request only when SystemUtility.checkLoginToke()
					// returns true; otherwise the tap ends here with no feedback from this class.
					if (SystemUtility.checkLoginToke()) {
						startRequest();
					}
					break;
				case LOGIN_START:
					startLogin();
					break;
	
				case LOGIN_SIN:
					// The refill runnable and the LOGIN_TIMEOUT message are both armed for 10 s; a
					// reply removes only the runnable, and LOGIN_TIMEOUT hides the progress bar
					// and re-enables the sign-in area.
					handler.postDelayed(runnable, 10000);
					handler.sendEmptyMessageDelayed(LOGIN_TIMEOUT, 10000);
					/** 显示登录进度ProgressBar */
					login_loading_pBar.setVisibility(View.VISIBLE);
					// Making the sign-in area unclickable keeps a second tap from queuing another
					// request while this one is pending.
					Login_sigin.setClickable(false);
					sendUserLogin(email, pwd);
					break;
				case LOGIN_TIMEOUT:
					login_loading_pBar.setVisibility(View.GONE);
					Login_sigin.setClickable(true);
					break;

			}
		}
	};
	/**
	 * Fires 10 s after a request starts unless a reply removes it, posting LOGIN_START so
	 * startLogin refills the fields from the cache.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			handler.sendEmptyMessage(LOGIN_START);
		}
	};
	/**
	 * Set once navigation to the main screen has started, so a later DeviceListEvent does not open
	 * it a second time.
	 */
	private boolean isNotification = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selnevik_login_activity);
		SystemUtility.activity = this;
		isStop = false;

		if (mApp == null) {
			mApp = NativeAgent.getInstance();
		}
		EventBusFactory.getInstance().register(this);
		// Cached token and server addresses are copied into SystemUtility statics before
		// doDownloadUacToken runs.
		SystemUtility.AMuacIP = mApp.getCache().getAMuacIP();
		SystemUtility.AMToken = mApp.getCache().getAMToken();
		SystemUtility.AMpsbIP = mApp.getCache().getAMpsbIP();

		SystemUtility.doDownloadUacToken(this, false);
		SystemUtility.RegisterGCM(mApp, this);
		Intent service = new Intent(LoginActivity.this, PushMsgService.class);
		// From Android O on, background service starts are restricted, so startForegroundService
		// is used there and startService on older releases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForegroundService(service);
		} else {
			startService(service);
		}
		// findViews must run before startLogin below, which writes into the views it looks up.
		findViews();
		mApp.getCache().setSignUpEnabled(true);
		disappearAnimation = new AlphaAnimation(1.0f, .0f);
		disappearAnimation.setDuration(3000);
		disappearAnimation.startNow();

		// Auto-login: with remember set and both a stored username and password, the fields are
		// refilled and a request is posted after 100 ms without any tap.
		if (mApp.getCache().isRemember()) {
			email = mApp.getCache().getUsername();
			pwd = mApp.getCache().getPassword();

			if (pwd != null && !pwd.isEmpty() && email != null && !email.isEmpty()) {
				startLogin();
				login_loading_pBar.setVisibility(View.VISIBLE);
				startRequest();
			}
		}
		deviceIDNotif = getIntent().getStringExtra("notificationDeviceID");


	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the notification device id when the running activity receives a new intent; an
		// intent without extras keeps the old value.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			deviceIDNotif = bundle.getString("notificationDeviceID");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// isChecked true means the password is hidden, matching the input type set next, so the
		// first eye tap reveals it.
		isChecked = true;
		loginEditPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		btn_eye.setImageResource(R.drawable.selnevik_eye_hide);
		loginEditPass.setSelection(loginEditPass.getText().toString().length());
		login_loading_pBar.setVisibility(View.GONE);
		Login_sigin.setClickable(true);
		email = mApp.getCache().getUsername();
		pwd = mApp.getCache().getPassword();
		// The email must be set before the password: the email TextWatcher clears the password on
		// every change, so the reverse order would wipe the restored password.
		loginEditEmail.setText(email);
		if (mApp.getCache().isRemember()) {
			loginEditPass.setText(pwd);
		}
		loginEditEmail.setCursorVisible(false);
	}

	/**
	 * 初始化页面控件
	 * 
	 */
	private void findViews() {
		Login_sigin = (RelativeLayout) findViewById(R.id.login_in_rl);
		login_loading_pBar = (ProgressBar) findViewById(R.id.login_loading_pBar);
		btn_eye = (ImageView) findViewById(R.id.btn_eye);
		loginBtnLogin = (Button) findViewById(R.id.loginBtnLogin);
		loginEditEmail = (EditText) findViewById(R.id.loginEditEmail);
		loginEditPass = (EditText) findViewById(R.id.loginEditPass);
		loginSaveCheckbox = (CheckBox) findViewById(R.id.loginSaveCheckbox);
		loginForgetpwd = (TextView) findViewById(R.id.loginForgetpwd);
		ImageView loginBackImgv = (ImageView) findViewById(R.id.login_back_imgv);
		loginLost_moblie=(TextView) findViewById(R.id.loginLost_Mobile);
		loginSaveCheckbox_tv = (TextView) findViewById(R.id.loginSaveCheckbox_tv);
		TextView loginSignup = (TextView) findViewById(R.id.loginSignup);
		loginBackImgv.setColorFilter(getResources().getColor(R.color.white));
		loginLost_moblie.setOnClickListener(this);
		loginBackImgv.setOnClickListener(this);
		loginSaveCheckbox.setOnClickListener(this);
		loginBtnLogin.setOnClickListener(this);
		loginForgetpwd.setOnClickListener(this);
		loginSignup.setOnClickListener(this);
		btn_eye.setOnClickListener(this);

		mNameClear = (ImageView) findViewById(R.id.imageView_name_clear);
		// Emptying the email also fires the TextWatcher below, which empties the password.
		mNameClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginEditEmail.setText("");
				mNameClear.setVisibility(View.INVISIBLE);
			}
		});
		loginEditEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit of the email, including a setText from code, empties the password
				// field.
				loginEditPass.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					mNameClear.setVisibility(View.VISIBLE);
				} else {
					mNameClear.setVisibility(View.INVISIBLE);
				}
			}
		});

		loginEditPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					LoginCheck();
				}
				// Returning false lets the keyboard still apply its default Done handling after
				// LoginCheck.
				return false;
			}
		});

		loginEditEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginEditEmail.setCursorVisible(true);
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
			// Sign-up and forgot-password both open SignUpEmailActivity and differ only in the
			// sign-up flag stored in the cache before it starts.
			case R.id.loginSignup:
				/*
				 * 注册
				 */
				mApp.getCache().setSignUpEnabled(true);
				Intent intent_s = new Intent(LoginActivity.this, SignUpEmailActivity.class);
				intent_s.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent_s);
				finish();
				break;
			case R.id.loginBtnLogin:
				LoginCheck();
				break;
			case R.id.login_back_imgv:
				break;
			case R.id.loginLost_Mobile:
				fragmentManager = getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, new LostMobileFragment())
						.addToBackStack(null).commit();
				break;

			case R.id.btn_eye:
				String pass = loginEditPass.getText().toString();
				// With an empty password the tap is ignored and isChecked keeps its value.
				if (pass == null|| pass.length() == 0){
					 return;
				}
				if (isChecked){
					loginEditPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					btn_eye.setImageResource(R.drawable.selnevik_eye_show);
					loginEditPass.setSelection( loginEditPass.getText().toString().length());
				} else{
					loginEditPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					btn_eye.setImageResource(R.drawable.selnevik_eye_hide);
					loginEditPass.setSelection( loginEditPass.getText().toString().length());
				}
				isChecked = !isChecked;
 			    break;
			case R.id.loginSaveCheckbox:
				// The remember flag is saved as soon as the box is toggled, not only on login;
				// full opacity marks checked, half marks unchecked.
				if (loginSaveCheckbox.isChecked()) {
					mApp.getCache().setRemember(true);
					loginSaveCheckbox_tv.setAlpha(1.0f);
					loginSaveCheckbox.setAlpha(1.0f);
				} else {
					mApp.getCache().setRemember(false);
					loginSaveCheckbox_tv.setAlpha(0.5f);
					loginSaveCheckbox.setAlpha(0.5f);
				}
				break;
			case R.id.loginForgetpwd:
				/* 忘记密码 */
				mApp.getCache().setSignUpEnabled(false);
				Intent intent_f = new Intent(LoginActivity.this, SignUpEmailActivity.class);
				intent_f.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent_f);
				finish();
				break;
		}
	}

	/**
	 * Refills both fields from the cache; the password survives only when a username is cached and
	 * remember is on. Example: username cached, remember false → email shown, password emptied by
	 * the else branch, box unchecked.
	 */
	private void startLogin() {

		mApp.getCache().setSignUpEnabled(true);
		email = mApp.getCache().getUsername();
		if (email != null && !email.equals("")) {
			loginEditEmail.setText(email);
			loginEditEmail.setSelection(email.length());
			pwd = mApp.getCache().getPassword();
			if (pwd != null && !pwd.equals("")) {
				loginEditPass.setText(pwd);
				loginEditPass.setSelection(pwd.length());
			}
		} else {
			loginEditEmail.setText("");
		}
		if (mApp.getCache().isRemember()) {
			loginSaveCheckbox.setChecked(true);
			loginSaveCheckbox_tv.setAlpha(1.0f);
			loginSaveCheckbox.setAlpha(1.0f);
		} else {
			loginEditPass.setText("");
			loginSaveCheckbox_tv.setAlpha(0.5f);
			loginSaveCheckbox.setAlpha(0.5f);
			loginSaveCheckbox.setChecked(false);
		}
	}

	/**
	 * Posts LOGIN_SIN only when both credentials are non-empty; otherwise nothing is sent and no
	 * timeout is armed.
	 */
	private void startRequest() {
		if (pwd != null && !pwd.isEmpty() && email != null && !email.isEmpty()) {
			handler.sendEmptyMessageDelayed(LOGIN_SIN, 100);
		}
	}

	/**
	 * Checks, in order, email present, email format, trimmed password present; the first failure
	 * shows a toast and returns before anything is stored or sent. Example: a password of two
	 * spaces trims to empty and stops at the third check.
	 */
	private void LoginCheck() {
		mLoginEmail = loginEditEmail.getText().toString();
		if (mLoginEmail == null || mLoginEmail.equals("")) {
			ToastUtil.showToast(R.string.selnevik_toast_qingshuruyouxiang);
			return;
		}

		if (!SystemUtility.isCheckEmail(mLoginEmail)) {
			ToastUtil.showToast(R.string.qingshuruzhengquedeyouxianggeshi);
			return;
		}

		mLoginPwd = loginEditPass.getText().toString();
		if (mLoginPwd != null) {
			mLoginPwd = mLoginPwd.trim();
		}

		if (mLoginPwd == null || mLoginPwd.equals("")) {
			ToastUtil.showToast(R.string.selnevik_toast_qingshurumima);
			return;
		}

		/*
		 * 记住密码选项
		 */
		if (loginSaveCheckbox.isChecked()) {
			mApp.getCache().setRemember(true);
			mApp.getCache().setPassword(mLoginPwd);
			loginSaveCheckbox_tv.setAlpha(1.0f);
			loginSaveCheckbox.setAlpha(1.0f);
		} else {
			mApp.getCache().setRemember(false);
			mApp.getCache().setPassword("");
			loginSaveCheckbox_tv.setAlpha(0.5f);
			loginSaveCheckbox.setAlpha(0.5f);
		}
		// The old username is read before the new one is saved so a change of account can be
		// detected below.
		String old_username = mApp.getCache().getUsername();
		SystemUtility.activity = this;
		mLoginEmail = loginEditEmail.getText().toString();
		email = mLoginEmail;
		pwd = mLoginPwd;
		// The message is posted before the cache writes below, but it runs only after 100 ms on
		// this same thread, so those writes are finished when the request starts.
		handler.sendEmptyMessageDelayed(LOGIN_AGAIN, 100);

		if (mLoginEmail != null && !mLoginEmail.isEmpty()) {
			mApp.getCache().setUsername(mLoginEmail);
			// Switching to a different username clears the stored account list; with no cached
			// username the list is kept.
			if (old_username != null && !old_username.equals(email)) {
				SelnevikManager.getAccountManager(this).clearAccountList();
			}
		} else {
			mApp.getCache().setUsername("");
		}

		if (mLoginPwd != null) {
			if (!mLoginPwd.isEmpty()) {
				mApp.getCache().setPassword(mLoginPwd);
			} else {
				if (mApp.getCache().isRemember()) {
					mApp.getCache().setPassword(mLoginPwd);
				} else {
					mApp.getCache().setPassword("");
				}
			}
		} else{
			mApp.getCache().setPassword("");
		}
	}

	// 用户登录接口
	private void sendUserLogin(String email, String pwd) {
		// The password is not placed in the URL: it goes URL-encoded into the dcsn header, and if
		// encoding throws, the unencoded value is sent.
		String url = SystemUtility.userLogin2(email, "");
		AsyncHttpClient client = new AsyncHttpClient();
		SSLSocketFactory mySSLSocketFactory = SystemUtility.getMySSLSocketFactory();
		try {
			pwd = URLEncoder.encode(pwd, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		client.addHeader("dcsn", pwd);
		client.setURLEncodingEnabled(true);
		client.setSSLSocketFactory(mySSLSocketFactory);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String responseMsg = new String(responseBody);
				// Removing the runnable stops the 10 s refill from overwriting the fields after a
				// reply.
				handler.removeCallbacks(runnable);
				responseMsg(responseMsg);
				login_loading_pBar.setVisibility(View.GONE);
				Login_sigin.setClickable(true);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failure without a body resets nothing here; LOGIN_TIMEOUT re-enables the
				// sign-in area 10 s after the request began.
				if (responseBody != null) {
					String responseMsg = new String(responseBody);
					responseMsg(responseMsg);
					handler.removeCallbacks(runnable);
					login_loading_pBar.setVisibility(View.GONE);
					Login_sigin.setClickable(true);
				}
			}
		});

	}

	private void responseMsg(String responseMsg) {
		JSONObject jsonObjectTmp;
		try {
			String status = "";
			String token = "";
			jsonObjectTmp = new JSONObject(responseMsg);
			// Keys are scanned instead of read directly, so a missing status or token leaves the
			// empty default rather than throwing.
			Iterator<?> itTmp = jsonObjectTmp.keys();
			while (itTmp.hasNext()) {
				String key = itTmp.next().toString();
				if (key.equals("status")) {
					status = jsonObjectTmp.getString(key);
				} else if (key.equals("token")) {
					token = jsonObjectTmp.getString(key);
				}
			}

			if (status == null) {
				status = new JSONObject(responseMsg).getString("status");
			}

			// 200 is success; 462 and 466 show account toasts, 465 and 404 re-download the UAC
			// token, and any other status refills the fields and shows the text from
			// SystemUtility.getFailType.
			if (status.equals("200")) {
				// 每次登陆成功后记录token
				if (!TextUtils.isEmpty(token)) {
					SystemUtility.AMToken = token;
					setToken();
				}
				PushMsgService.onConnectUserMqtt();

				SystemUtility.sendGetUserPhoto(email);
				SystemUtility.sendGetUserInfo();
				EventBusFactory.getInstance().postDelayed(new GetDeviceList(this,email,pwd),200);

				// With no notification device id, navigation happens at once and isNotification
				// keeps onEvent from navigating again.
				if ( deviceIDNotif==null || deviceIDNotif.length()==0) {
					isNotification = true;
					Intent intent = new Intent(this, IP116sMainActivity.class);
					intent.putExtra("from","login");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			} else if ("462".equals(status)) {
				if (this != null) {
					ToastUtil.showToast(R.string.selnevik_toast_status_accounterror);
				}
			} else if ("466".equals(status)) {
				// 账号未注册
				if (this != null) {
					ToastUtil.showToast(R.string.selnevik_toast_zhanghaoweizhuce);
				}

			} else if ("465".equals(status) || "404".equals(status)) {
				SystemUtility.doDownloadUacToken(this, true);
			} else {
				startLogin();
				ToastUtil.showToast(SystemUtility.getFailType(status));
			}

		} catch (JSONException e) {
		}
	}


	/**
	 * Percent-escapes the token before caching it. % is replaced first so later escapes are not
	 * escaped again: "a b%" becomes "a b%25", then "a%20b%25"; done last, the %20 would turn into
	 * %2520.
	 */
	private void setToken() {
		SystemUtility.AMToken = SystemUtility.AMToken.replaceAll("\\%", "%25").replaceAll(" ", "%20")
				.replaceAll("\\+", "%2B").replaceAll("\\/", "%2F").replaceAll("\\?", "%3F").replaceAll("\\#", "%23")
				.replaceAll("\\&", "%26");
		mApp.getCache().setAMToken(SystemUtility.AMToken);
	}

	/**
	 * Resends the login with the current email and pwd, without the progress bar or timeout that
	 * the LOGIN_SIN path arms.
	 */
	public void onEventMainThread(LoginUserEvent event){
		sendUserLogin(email, pwd);
	}

	public void onEvent(DeviceListEvent event){
		// Events are dropped after onStop, after navigation has started, or when no notification
		// device id is held.
		if(isStop)return;
		Log.e("LoginActivity","onevent isNOtification =========== " + isNotification + ".....deviceIdNotif === " + deviceIDNotif );
		if(isNotification || TextUtils.isEmpty(deviceIDNotif)){
			return;
		}

		isNotification = true;
		// The notified device id is cached and passed as notificationGid, then emptied so a later
		// event does not reuse it.
		mApp.getCache().setIP116DeviceId(deviceIDNotif);
		Intent intent = new Intent(this, IP116sMainActivity.class);
		intent.putExtra("notificationGid",deviceIDNotif);
		intent.putExtra("from","login");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		deviceIDNotif = "";
		finish();
	}

	@Override
	public void onStop() {
		// Cancelling the runnable keeps a pending 10 s refill from running while the screen is
		// hidden; other queued Handler messages stay.
		handler.removeCallbacks(runnable);
		super.onStop();
		isStop = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isStop = false;
		// Unregistering here rather than in onStop keeps subscriptions live while stopped; isStop
		// filters DeviceListEvent in that time.
		EventBusFactory.getInstance().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back finishes the activity, and the key still reaches the default handling.
				finish();

				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
