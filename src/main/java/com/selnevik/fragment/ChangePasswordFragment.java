/*
 * Lets the signed-in user change the account password. The title bar's back button pops the back
 * stack, the confirm button validates the three fields and posts the change, and the eye case
 * toggles whether the fields show plain text. Two text watchers keep hint labels current while
 * typing: one flags a new password that fails SystemUtility.getIsSpecialPass, the other a mismatch
 * with the confirmation. sendChangePassword posts a JSON body while an upload dialog is open, and
 * both its success and failure handlers go to responseMsg, which closes the dialog, reads the
 * status field and either stores the new password and leaves or shows an error.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import org.apache.http.conn.ssl.SSLSocketFactory;
import com.selnevik.SystemUtility;
import com.selnevik.p70.R;
import com.selnevik.utils.SelnevikDialog;
import com.meltazo.ip6.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePasswordFragment extends AccountBaseFragment {
	private FragmentManager ftm;
	private View view;
	private ImageButton actionBack;
	private TextView titleCenterTv;
	private EditText oldPwd;
	private EditText newPwd;
	private EditText conNewPwd;
	private TextView conNewPwd_tv;
	private Button changpwdBtn, delpwdBtn;
	/**
	 * True while the fields show plain text; it starts false to match the masked default and flips
	 * at the end of each eye click.
	 */
	private boolean isChecked=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.selnevik_frag_changepassword, null);
		
		// Used by the back button and after a successful change to leave this screen.
		ftm = getFragmentManager();
		initActionTitle();
		initView();
		return view;
	}

	/**
	 * Both title buttons are found in the host activity and routed to this fragment's onClick,
	 * which tells them apart by view ID.
	 */
	private void initActionTitle()
	{
		setActionTitle();
		// 左边标题图标
		actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		actionBack.setColorFilter(getResources().getColor(R.color.white));
		ImageButton addBtn = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
		addBtn.setVisibility(View.VISIBLE);

		titleCenterTv = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);

		addBtn.setImageResource(R.drawable.selnevik_ic_ok);
		addBtn.setOnClickListener(this);
		
		actionBack.setImageResource(R.drawable.ip116s_ic_back);
		actionBack.setVisibility(View.VISIBLE);
		actionBack.setOnClickListener(this);

		titleCenterTv.setVisibility(View.VISIBLE);
		titleCenterTv.setText(R.string.selnevik_main_left_accout_change);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ip116s_title_left_imgb:
			
			ftm.popBackStack();
			break;
		case R.id.ip116s_title_right_imgb:
			// Each failed check returns before any request is made; only an empty old password
			// raises a toast, while mismatch and pattern failures are shown by the watchers'
			// labels.
			final String oldPwdContent = oldPwd.getText().toString();
			if (oldPwdContent == null || oldPwdContent.equals("")) {
			    ToastUtil.showToast(R.string.selnevik_toast_qingshurumima);
				return;
			}
			final String newPwdContent = newPwd.getText().toString();
			if (newPwdContent == null || newPwdContent.equals("")) {
                return;
			}
			String conNewPwdContent = conNewPwd.getText().toString();
			if (newPwdContent == null || newPwdContent.equals("")) {
                return;
            }
			if (!newPwdContent.equals(conNewPwdContent)) {
                return;
            }
			// The pattern is checked on the confirmation, which at this point is known to equal
			// the new password.
			if(!SystemUtility.getIsSpecialPass(conNewPwdContent)){
                return;
			}
			final String email=mApp.getCache().getUsername();
			if (email.isEmpty()) {
                 return;
            }
			// The fields matched, so any leftover mismatch message is cleared before sending.
			conNewPwd_tv.setText("");
			sendChangePassword(email, oldPwdContent, newPwdContent);
			// The post is asynchronous, so the dialog opens after the request is queued;
			// responseMsg closes it on either outcome.
			SelnevikDialog.showUploading.show(10*1000);
			
			break;
		case R.id.pwd_eye:
			// When isChecked is true the fields are masked again, otherwise they are unmasked;
			// swapping the transformation can move the cursor, so it is put back at the end.
			if(isChecked){
				
				oldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				newPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
	            conNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
	            if(newPwd.getText().toString().length()!=0){
	            	newPwd.setSelection(newPwd.length());
	            }
	            if(conNewPwd.getText().toString().length()!=0){
	            	conNewPwd.setSelection(conNewPwd.length());
	            }
				
			}else{
				
				oldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				newPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				conNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				newPwd.setSelection(newPwd.length());
				conNewPwd.setSelection(conNewPwd.length());
			}
			

			// The trimmed length sets the new-password cursor: for "ab  " it lands at 2, before
			// the two trailing spaces.
			String text = newPwd.getText().toString();
            if (text != null) {
                text = text.trim();
            }
            
            if (null != text && !text.equals("")) {
                newPwd.setSelection(text.length());
                conNewPwd.setSelection(conNewPwd.length());
            }
			isChecked=!isChecked;
			break;
		default:
			break;
		}
	}

	/**
	 * Hint for a new password that fails the pattern; hidden until the watcher finds one.
	 */
	private TextView pwa_tv;
	private void initView() {
		pwa_tv = (TextView) view.findViewById(R.id.pwa_tv);
		conNewPwd_tv = (TextView) view.findViewById(R.id.conNewPwd_tv);
		conNewPwd_tv.setText("");
		pwa_tv.setVisibility(View.GONE);
		oldPwd = (EditText) view.findViewById(R.id.oldPwdEditText);
		newPwd = (EditText) view.findViewById(R.id.newPwdEditText);
		conNewPwd = (EditText) view.findViewById(R.id.conNewPwdEditText);
		
		
		// An empty new password hides the pattern hint; a non-empty one shows it only when
		// getIsSpecialPass rejects it. The mismatch label is touched only once the confirmation
		// has text, so typing here first shows no mismatch.
		newPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg1, int arg2, int arg3, int arg4) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				 int inputCount = editable.length();
                 String passString = editable.toString();
                if (inputCount > 0) {
                    if (SystemUtility.getIsSpecialPass(passString)) {
                        pwa_tv.setVisibility(View.GONE);
                    } else {
                        pwa_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    pwa_tv.setVisibility(View.GONE);
                }
                
                final String conNewPwdContent = conNewPwd.getText().toString();
                if (!TextUtils.isEmpty(conNewPwdContent)) {
                    if (TextUtils.equals(passString, conNewPwdContent)) {
                        conNewPwd_tv.setText("");
                    } else {
                        conNewPwd_tv.setText(getString(R.string.selnevik_toast_liangcimimashurubuyizhi));
                    }
                }
			}
		});
		// This check runs on every change with no emptiness guard: clearing the confirmation while
		// the new password holds "abc" shows the mismatch, while two empty fields compare equal
		// and clear it.
		conNewPwd.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                final String newPwdContent = newPwd.getText().toString();
                final String conNewPwdContent = conNewPwd.getText().toString();
                if (TextUtils.equals(newPwdContent, conNewPwdContent)) {
                    conNewPwd_tv.setText("");
                } else {
                    conNewPwd_tv.setText(getString(R.string.selnevik_toast_liangcimimashurubuyizhi));
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            
            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
		
		
		
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

	}
	
    /**
     * Sends a JSON object with userEmail, oldPw and newPw, encoded as UTF-8 with a JSON content
     * type; newPwd is final so the callbacks can pass it on.
     */
    private void sendChangePassword(String email, String oldPwd, final String newPwd) {
       JSONObject jsonObject = new JSONObject();
       try {
           jsonObject.put("userEmail", email); 
           jsonObject.put("oldPw", oldPwd);
           jsonObject.put("newPw", newPwd);
      } catch (JSONException e) {
          e.printStackTrace();
      }
       ByteArrayEntity entity = null;
       try {
           entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
           entity.setContentType(new BasicHeader("Content-Type", "application/json"));
    } catch (UnsupportedEncodingException e2) {
        e2.printStackTrace();
    }

       String url = SystemUtility.setChangePw2();
       Log.e("--------00", "newUrl" + url);
       AsyncHttpClient client = new AsyncHttpClient();
       SSLSocketFactory mySSLSocketFactory = SystemUtility.getMySSLSocketFactory();
       client.setSSLSocketFactory(mySSLSocketFactory);
       client.post(getActivity(), url, entity, "application/json", new JsonHttpResponseHandler() {
           @Override
           public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
               super.onSuccess(statusCode, headers, response);
               // The new password travels with the reply so a success can store it.
               responseMsg(response.toString(), newPwd);
           }
           
           @Override
           public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
               super.onFailure(statusCode, headers, throwable, errorResponse);
               // A null error body becomes "", which fails to parse in responseMsg and ends in the
               // generic error message.
               responseMsg(errorResponse == null ? "" : errorResponse.toString(), newPwd);
           }
        
    });
       
    }

   
    
    /**
     * Scans the keys for "status"; if it is missing, the second getString throws and control goes
     * to the catch. For {"status":200}, getString yields "200", so the success branch runs.
     */
    private void responseMsg(String response, String newPwd) {
        Log.e("------", "----response++" + response);
        SelnevikDialog.showUploading.close();
        try {
            String status = null;
            JSONObject jsonObject = new JSONObject(response);
            @SuppressWarnings("unchecked")
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                if (key.equals("status")) {
                    status = jsonObject.getString(key);
                }
            }
            if (status == null) {
                status = new JSONObject(response).getString("status");
            }
            
            // Updating the cache makes later requests that read credentials from it, such as a
            // device-list refresh, use the new password.
            if (status.equals("200")) {
                ToastUtil.showToast(R.string.selnevik_toast_mimaxiugaichenggong);
                mApp.getCache().setPassword(newPwd);
                // A user who has left the screen already is not taken back a second time.
                if (isAdded()) {
                    ftm.popBackStack();
                }
            } else {
                // On any status other than "200", if the attempted password already equals the
                // cached one, the "464" message replaces the server's code.
                if (newPwd.equals(mApp.getCache().getPassword())) {
                    SelnevikDialog.showMessageDialog(SystemUtility.getFailType("464"));
                } else {
                SelnevikDialog.showMessageDialog(SystemUtility.getFailType(status));
                }
            }
        } catch (JSONException e) {
            // Unparseable replies, including an empty body, map to the message for an empty code.
            SelnevikDialog.showMessageDialog(SystemUtility.getFailType(""));
        }
    }
	@Override
	public void onResume() {
		super.onResume();
	}
}
