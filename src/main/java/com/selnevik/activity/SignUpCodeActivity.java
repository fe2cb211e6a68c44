/*
 * Verifies an emailed code for either account sign-up or password reset, chosen by the cache's
 * isSignUpEnabled flag, and lets the user ask for a new code after a 60-second countdown. The
 * address comes from the cached username. nextCode and the resend buttons build URLs through
 * SystemUtility and send them through getHttps. Every reply, success or failure, reaches
 * responseMsg with an integer type (1 activation resend, 2 reset resend, 3 create account, 4 check
 * code) that picks the reaction. The seconds count number and the flags isSend and isStartSend are
 * shared by MyCountDownTimer, the event-bus handler and responseMsg.
 */
package com.selnevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.SystemUtility;
import com.selnevik.event.StartRecordEvent;
import com.selnevik.p70.R;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.SelnevikDialog;
import com.meltazo.ip6.utils.ToastUtil;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱验证码验证控制类
 *
 */
public class SignUpCodeActivity extends BaseActivity{

    private ImageView signUpBack;
    private TextView signUpNext, signUpCodeTips, resend_tv, second_tv, receive_tv;
    private EditText signUpCode;
    private Button signUpSend, sent_btn;
    private String email;
    /**
     * Set in onStop to the wall-clock time at which the screen stops while a countdown is running.
     */
    private long isStartTime;
    /**
     * True while a countdown is in progress; each timer tick or event step sets it, and reaching
     * the end of either clears it.
     */
    private boolean isStartSend;
    /**
     * One timer instance, created in findViews and restarted by responseMsg after each successful
     * resend.
     */
    private MyCountDownTimer countDownTimer;
    /**
     * Seconds left as shown in resend_tv; MyCountDownTimer and onEventMainThread both decrement it
     * and reset it to 60, so they share one count.
     */
    private int number = 60;
    /**
     * Gate for the sent_btn resend: true once the countdown ends or any resend reply arrives, and
     * set back to false when a resend is issued, so further taps while a request is pending send
     * nothing.
     */
    private boolean isSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selnevik_activity_sign_up2);
        // Username stored by the email screen on a 200 reply; every request below is built with
        // this address.
        email = mApp.getCache().getUsername();
        findViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemUtility.activity = this;
        // Registered on each resume and unregistered in onStop, so StartRecordEvent deliveries
        // reach this screen only between those two calls.
        EventBusFactory.getInstance().register(this);
    }

    private void findViews() {
        // Resets the count before the timer below starts, so the first tick shows 59.
        number = 60;
        signUpBack = (ImageView) findViewById(R.id.signUpBack);
        signUpNext = (TextView) findViewById(R.id.signUpNext);
        signUpCodeTips = (TextView) findViewById(R.id.signUpCodeTips);
        signUpCode = (EditText) findViewById(R.id.signUpCode);
        signUpSend = (Button) findViewById(R.id.signUpSend);
        receive_tv = (TextView) findViewById(R.id.receive);
        resend_tv = (TextView) findViewById(R.id.resend_tv);
        second_tv = (TextView) findViewById(R.id.receive2);
        sent_btn = (Button) findViewById(R.id.sent_btn);
        TextView signUpPage = (TextView) findViewById(R.id.signUpPage);
        // The same isSignUpEnabled flag later decides which server call is made, so the title
        // matches the flow that runs.
        if (mApp.getCache().isSignUpEnabled()) {
            signUpPage.setText(getString(R.string.selnevik_login_welcome_sign_up));
        } else {
            signUpPage.setText(getString(R.string.selnevik_login_login_forget_password));
        }
        signUpBack.setColorFilter(getResources().getColor(R.color.white));
        sent_btn.setOnClickListener(this);
        // The resend button stays disabled until MyCountDownTimer.onFinish enables it.
        sent_btn.setEnabled(false);
        signUpBack.setOnClickListener(this);
        signUpNext.setOnClickListener(this);
        signUpCode.setOnClickListener(this);
        signUpSend.setOnClickListener(this);
        resend_tv.setOnClickListener(this);
        signUpSend.setVisibility(View.VISIBLE);
        receive_tv.setVisibility(View.GONE);
        signUpCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the empty and exactly-six-character cases change the Next alpha; for
                // example, typing six digits and then deleting back to three leaves it at full
                // opacity.
                int length = s.length();
                if (length > 0) {
                    if (length == 6) {
                        signUpNext.setAlpha(1f);
                    }
                } else {
                    signUpNext.setAlpha(0.5f);
                }
            }
        });
        //给editText加监听事件
        signUpCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard submits like tapping Next; returning false leaves the
                // action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    nextCode();
                }
                return false;
            }
        });
        // 60000 ms in total with a 1000 ms interval gives about one onTick per second for a
        // minute, started as soon as the views are set up.
        countDownTimer = new MyCountDownTimer(60000, 1000);
        countDownTimer.start();
    }

    private void nextCode() {
        String code = signUpCode.getText().toString().trim();
        // An all-whitespace entry trims to an empty string and is rejected here with a toast,
        // before any dialog or request.
        if (code == null || code.equals("")) {
            ToastUtil.showToast(R.string.selnevik_toast_shuruyanzhengma);
            return;
        }
        // Verification passes 50 * 1000 to the uploading dialog, five times the 10 * 1000 used for
        // resends; responseMsg closes the dialog when a reply arrives.
        SelnevikDialog.showUploading.show(50 * 1000);
        if (email != null) {
            // Sign-up mode creates the account with the code (type 3); reset mode only checks the
            // code (type 4).
            if (mApp.getCache().isSignUpEnabled()) {
                sendCreateAcc(email, code, 3);
            } else {
                sendCheckVerifyCode(email, code, 4);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.signUpBack) {
            Intent intent = new Intent(SignUpCodeActivity.this, SignUpEmailActivity.class);
            // Clears any screens above an existing SignUpEmailActivity, so going back does not
            // stack a new email screen on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.signUpNext) {
            nextCode();
        } else if (v.getId() == R.id.signUpSend) {
            SelnevikDialog.showUploading.show(10 * 1000);
            if (email != null) {
                if (mApp.getCache().isSignUpEnabled()) {
                    sendResendAct(email, 1);
                } else {
                    sendResetPw(email, 2);
                }
            }
        } else if (v.getId() == R.id.sent_btn) {
            // Ignored until isSend is true; setting it to false right after the call blocks a
            // second request until responseMsg or the timer sets it again.
            if (isSend == true) {
                SelnevikDialog.showUploading.show(10 * 1000);
                if (email != null) {
                    if (mApp.getCache().isSignUpEnabled()) {
                        sendResendAct(email, 1);
                    } else {
                        sendResetPw(email, 2);
                    }
                }
                isSend = false;
            }
        }
    }

    private void sendCreateAcc(String email, String code, final int type) {
        String url = SystemUtility.uCreateAcc2(email, code);
        getHttps(url, type);
    }

    private void sendCheckVerifyCode(String email, String code, final int type) {
        String url = SystemUtility.checkVerifyCode2(email, code);
        getHttps(url, type);
    }

    private void sendResetPw(String email, final int type) {
        String url = SystemUtility.resetPw2(email);
        getHttps(url, type);
    }

    private void sendResendAct(String email, final int type) {
        String url = SystemUtility.uResendAct2(email);
        getHttps(url, type);
    }

    /**
     * Every request goes through here. Success and failure bodies are both decoded with the
     * platform default charset and passed to responseMsg with the caller's type, so an HTTP error
     * body that carries a status is handled the same way as a success.
     */
    private void getHttps(String url, final int type) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
        asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseStr = new String(responseBody);
                responseMsg(responseStr, type);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                String responseStr;
                if (responseBody != null) {
                    responseStr = new String(responseBody);
                    responseMsg(responseStr, type);
                } else {
                    // A failure with no body passes an empty string, which fails JSON parsing and
                    // ends in the generic failure dialog.
                    responseMsg("", type);
                }
            }
        });
    }

    /**
     * 请求结果的回调
     *
     * @param result 返回的结果
     * @param type   请求的类型
     */
    private void responseMsg(String result, int type) {
        SelnevikDialog.showUploading.close();
        // Any reply to a resend (type 1 or 2) allows sent_btn again, whether it succeeded or not.
        if (type == 1 || type == 2) {
            isSend = true;
        }
        try {
            String status = null;
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Scans the keys for status. If none is found, the getString below throws
                // JSONException, so a reply without a status falls through to the generic failure
                // dialog.
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    if (key.equals("status")) {
                        status = jsonObject.getString(key);
                    }
                }
                if (status == null) {
                    jsonObject = new JSONObject(result);
                    status = jsonObject.getString("status");
                }

                // 200为发送验证码成功
                if (status.equals("200") && (type == 1 || type == 2)) {
                    ToastUtil.showToast(getString(R.string.selnevik_email_code_title));
                    countDownTimer.start();
                    sent_btn.setEnabled(false);
                    sent_btn.setBackgroundColor(getResources().getColor(R.color.white_gray));
                } else if (status.equals("201") || (status.equals("200") && (type == 4 || type == 3))) {
                    SelnevikDialog.showUploading.close();
                    startActivity(new Intent(SignUpCodeActivity.this, SignUpSetPwdActivity.class));
                    number = 60;
                    resend_tv.setText("0");
                    isSend = true;
                    SignUpCodeActivity.this.finish();
                } // 463为邮箱已注册
                else if (status.equals("463")) {
                    ToastUtil.showToast(R.string.selnevik_email_sinup);
                } else {
                    SelnevikDialog.showMessageDialog(SystemUtility.getFailType(status));
                }
            } catch (JSONException e) {
                SelnevikDialog.showMessageDialog(SystemUtility.getFailType(""));
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i("MainActivity", millisUntilFinished + "");
            // Each tick hides signUpSend and shows the waiting text, so the initial send button
            // disappears on the first tick shortly after onCreate.
            signUpSend.setVisibility(View.GONE);
            receive_tv.setVisibility(View.VISIBLE);
            receive_tv.setText(R.string.selnevik_email_sinup_receive1);
            isStartSend = true;
            // Starting from 60, the first tick shows 59 and each later tick one less.
            number--;
            resend_tv.setText(number + "");
        }

        @Override
        public void onFinish() {
            // Resets the count, enables sent_btn with the active colour and sets isSend, so the
            // next tap issues a resend.
            number = 60;
            receive_tv.setText(R.string.selnevik_email_sinup_receive1);
            resend_tv.setText("0");
            isSend = true;
            isStartSend = false;
            sent_btn.setBackgroundColor(getResources().getColor(R.color.aw1_login_title));
            sent_btn.setEnabled(true);
        }
    }

    /**
     * Event-bus countdown: each delivery decrements the shared count and reposts a
     * StartRecordEvent carrying the same timing view 1000 ms later, until the count reaches 0;
     * then it resets to 60 and allows a resend.
     */
    public void onEventMainThread(StartRecordEvent event) {
        final TextView textView = event.getTimingView();
        signUpSend.setVisibility(View.GONE);
        receive_tv.setVisibility(View.VISIBLE);
        number--;
        if (number == 0) {
            number = 60;
            resend_tv.setText("0");
            isSend = true;
            isStartSend = false;
        } else {
            isStartSend = true;
            resend_tv.setText(number + "");
            EventBusFactory.getInstance().postDelayed(new StartRecordEvent(textView), 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //当倒计时程序执行时，记录程序停止的时间点
        if (isStartSend) {
            isStartTime = System.currentTimeMillis();
        }
        // Closes any uploading dialog left open by a pending request.
        SelnevikDialog.showUploading.close();
        // Pairs with the registration in onResume; this screen receives no StartRecordEvent until
        // it resumes again.
        EventBusFactory.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
