/*
 * Collects and checks an email address, then asks the server for either a sign-up activation code
 * or a password-reset code, depending on the cache's isSignUpEnabled flag. The field is prefilled
 * from the cached username, and the Next label dims until SystemUtility.isCheckEmail accepts the
 * text. getHttps captures the trimmed field text when the request starts and passes it, with the
 * reply, to responseMsg. On status 200 that address is stored as the username and
 * SignUpCodeActivity opens; on 463 the already-registered message appears inline; any other status
 * shows a failure dialog.
 */
package com.selnevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.SystemUtility;
import com.selnevik.p70.R;
import com.selnevik.utils.SelnevikDialog;
import com.meltazo.ip6.utils.ToastUtil;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpEmailActivity extends BaseActivity {
    private ImageView signUpBack;
    private TextView signUpNext, email_Already_exist;
    private EditText signUpEditEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selnevik_activity_sign_up1);
        findViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stores this screen in SystemUtility's static activity field each time it resumes.
        SystemUtility.activity = this;
    }

    private void findViews() {
        email_Already_exist = (TextView) findViewById(R.id.selnevik_sinUP_email);
        // Inline error label, hidden until local validation or the server reports a problem.
        email_Already_exist.setVisibility(View.GONE);
        signUpBack = (ImageView) findViewById(R.id.signUpBack);
        signUpNext = (TextView) findViewById(R.id.signUpNext);
        signUpEditEmail = (EditText) findViewById(R.id.signUpEditEmail);
        TextView signUpPage = (TextView) findViewById(R.id.signUpPage);
        if (mApp.getCache().isSignUpEnabled()) {
            signUpPage.setText(getString(R.string.selnevik_login_welcome_sign_up));
        } else {
            signUpPage.setText(getString(R.string.selnevik_login_login_forget_password));
        }
        // Prefills the field with the cached username, for example when the user returns from the
        // code screen through its back button.
        String oldEmail = mApp.getCache().getUsername();
        if (oldEmail != null) {
            signUpEditEmail.setText(oldEmail);
        }
        signUpBack.setColorFilter(getResources().getColor(R.color.white));
        signUpBack.setOnClickListener(this);
        signUpNext.setOnClickListener(this);
        signUpEditEmail.setOnClickListener(this);
        signUpEditEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Rechecks the whole field on every edit. Next is at full opacity only while
                // isCheckEmail accepts the text, but a tap is still handled and checked again in
                // onClick.
                String email = signUpEditEmail.getText().toString();
                if (SystemUtility.isCheckEmail(email)) {
                    signUpNext.setAlpha(1f);
                } else {
                    signUpNext.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.signUpBack) {
            Intent intent = new Intent(SignUpEmailActivity.this, LoginActivity.class);
            // Clears any screens above an existing LoginActivity, so going back does not stack a
            // new login screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.signUpNext) {
            String email = signUpEditEmail.getText().toString().trim();
            // Empty input gets a toast, while a non-empty but invalid address gets the inline
            // message instead; neither case sends a request.
            if (email == null || email.equals("")) {
                ToastUtil.showToast(R.string.selnevik_toast_qingshuruyouxiang);
                return;
            } else if (!SystemUtility.isCheckEmail(email)) {
                email_Already_exist.setVisibility(View.VISIBLE);
                email_Already_exist.setText(getString(R.string.qingshuruzhengquedeyouxianggeshi));
                return;
            }
            // The dialog is closed by responseMsg when a reply arrives, or in onStop.
            SelnevikDialog.showUploading.show(10 * 1000);
            if (email != null) {
                // Sign-up mode requests an activation code (type 1) and reset mode a reset code
                // (type 2); this class's responseMsg does not receive the type and handles both
                // alike.
                if (mApp.getCache().isSignUpEnabled()) {
                    sendResendAct(email, 1);
                } else {
                    sendResetPw(email, 2);
                }
            }
        }
    }

    private void sendResetPw(String email, final int type) {
        String url = SystemUtility.resetPw2(email);
        getHttps(url, type);
    }

    private void sendResendAct(String email, final int type) {
        String url = SystemUtility.uResendAct2(email);
        getHttps(url, type);
    }

    private void getHttps(String url, final int type) {
        // Captured when the request starts, so edits made while waiting do not change the address
        // stored on success.
        final String email = signUpEditEmail.getText().toString().trim();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
        asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseStr = new String(responseBody);
                responseMsg(responseStr, email);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                String responseStr;
                if (responseBody != null) {
                    responseStr = new String(responseBody);
                    responseMsg(responseStr, email);
                } else {
                    // A failure with no body passes an empty string, which fails JSON parsing and
                    // shows the generic failure dialog.
                    responseMsg("", email);
                }
            }
        });
    }

    /**
     * 请求结果的回调
     *
     * @param result 返回的结果
     * @param email  用户注册的email邮箱地址
     */
    private void responseMsg(String result, final String email) {
        SelnevikDialog.showUploading.close();
        try {
            String status = null;
            try {
                JSONObject jsonObject = new JSONObject(result);
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    // Same status lookup as the code screen: if the key is missing, the getString
                    // below throws JSONException and the generic failure dialog is shown.
                    if (key.equals("status")) {
                        status = jsonObject.getString(key);
                    }
                }
                if (status == null) {
                    jsonObject = new JSONObject(result);
                    status = jsonObject.getString("status");
                }

                // 200为发送验证码成功
                if (status.equals("200")) {
                    // Stores the address before starting SignUpCodeActivity, which reads it back
                    // as its email in onCreate.
                    mApp.getCache().setUsername(email);
                    email_Already_exist.setVisibility(View.GONE);
                    startActivity(new Intent(SignUpEmailActivity.this, SignUpCodeActivity.class));
                    SignUpEmailActivity.this.finish();
                }
                // 463为邮箱已注册
                else if (status.equals("463")) {
                    // Status 463 keeps the user on this screen with the inline message, so the
                    // address can be changed.
                    email_Already_exist.setVisibility(View.VISIBLE);
                    email_Already_exist.setText(getString(R.string.selnevik_email_sinup));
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

    private int CheckSecurity(String password) {
        String reg = "^(?:([a-z])|([A-Z])|([0-9])|(.)){6,}|(.)+$";
        String aa = password.replaceAll(password, reg);
        int d = aa.length();
        Log.e("pwd++", "----------pwd++" + d);
        return d;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any uploading dialog still open from a pending request when the screen stops.
        SelnevikDialog.showUploading.close();
    }
}
