/*
 * Shows the screen that follows a successful sign-up or password reset and leads the user on to
 * LoginActivity. On creation it clears the cached password and uses the cache's sign-up flag to
 * pick which tip text is shown. The button's click opens LoginActivity and finishes this screen.
 * sendUserLogin sends an HTTPS GET through AsyncHttpClient and reads the JSON reply's "status"
 * string. On "200" it closes the shared uploading dialog, finishes every tracked activity and
 * opens the login screen; any other outcome closes the dialog and shows a failure message.
 */
package com.selnevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import org.apache.http.conn.ssl.SSLSocketFactory;
import com.selnevik.AppManager;
import com.selnevik.SystemUtility;
import com.selnevik.p70.R;
import com.selnevik.utils.SelnevikDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册或重置密码成功
 *
 */
public class SignUpOKActivity extends BaseActivity {

    private Button registerBtnok;
    private TextView tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this call
        // has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selnevik_activity_register_ok);
        findViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground points the shared static SystemUtility.activity at this
        // screen.
        SystemUtility.activity = this;
    }

    private void findViews() {
        // The cached password is emptied as soon as the views are set up, before the user can move
        // on to login.
        mApp.getCache().setPassword("");
        registerBtnok = (Button) findViewById(R.id.registerBtnok);
        tips = (TextView) findViewById(R.id.tips);
        registerBtnok.setOnClickListener(this);
        TextView tips1 = (TextView) findViewById(R.id.tips1);
        // When the flag is true (sign-up), tips is shown and tips1 keeps its layout text. When it
        // is false (password reset), tips is hidden and tips1 shows the new-password message.
        if (mApp.getCache().isSignUpEnabled()) {
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
            tips1.setText(R.string.selnevik_email_sinup_ok_new_password);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.registerBtnok) {
            startActivity(new Intent(SignUpOKActivity.this, LoginActivity.class));
            SignUpOKActivity.this.finish();
        }
    }

    private void sendUserLogin(String username, String password) {
        // The URL is built with an empty password. The real password reaches the server only as
        // the check value in the "dcsn" header.
        String url = SystemUtility.userLogin2(username, "");
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        SSLSocketFactory mfs = SystemUtility.getMySSLSocketFactory();
        // 设置登陆Header
        asyncHttpClient.addHeader("dcsn", SystemUtility.getCheckType(password));
        // 设置URL url编码
        asyncHttpClient.setURLEncodingEnabled(true);
        asyncHttpClient.setSSLSocketFactory(mfs);
        asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseStr = new String(responseBody);
                try {
                    try {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        String status = jsonObject.getString("status");
                        // Success is decided by the JSON "status" string equal to "200", not by
                        // the HTTP status code.
                        if (status.equals("200")) {
                            SelnevikDialog.showUploading.close();
                            // Clearing all tracked activities first leaves LoginActivity as the
                            // only screen on the stack.
                            AppManager.getAppManager().finishAllActivity();
                            Intent intent = new Intent(SignUpOKActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SignUpOKActivity.this.finish();
                        } else {
                            SelnevikDialog.showUploading.close();
                            SelnevikDialog.showMessageDialog(SystemUtility.getFailType(status));
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON or lacks "status" falls back to the failure text
                        // for an empty code.
                        SelnevikDialog.showUploading.close();
                        SelnevikDialog.showMessageDialog(SystemUtility.getFailType(""));
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (responseBody != null) {
                    String responseStr = new String(responseBody);
                }
                // Transport errors and non-success HTTP responses always end with the generic
                // failure message.
                SelnevikDialog.showUploading.close();
                SelnevikDialog.showMessageDialog(SystemUtility.getFailType(""));
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the shared uploading dialog here keeps it from staying open once this screen is
        // no longer visible.
        SelnevikDialog.showUploading.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
