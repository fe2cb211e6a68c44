/*
 * Collects free-text feedback, posts it as a JSON body to a feedback endpoint, and on a successful
 * response shows a confirmation dialog whose button leaves the screen. onCreateView inflates the
 * layout, wires the shared title bar and the send button to the single onClick dispatcher, and
 * captures the fragment manager. onBack uses that manager, so it relies on onCreateView having run
 * first.
 */
package com.selnevik.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.selnevik.SystemUtility;
import com.selnevik.p70.R;
import com.selnevik.p70.fragment.IP116sBaseFragment;
import com.selnevik.utils.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends IP116sBaseFragment implements  View.OnClickListener{
	private ImageButton actionBack;
	private TextView actionCenterTitleName;
	private EditText et_feedback_input;
	private TextView sendText;
	/**
	 * Captured in onCreateView. Both the title back button and the dialog's confirm button pop the
	 * back stack through it.
	 */
	private FragmentManager fm = null;
	private FragmentTransaction ft = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fm = getActivity().getSupportFragmentManager();
		ft = fm.beginTransaction();
		View view = inflater.inflate(R.layout.p70_fragment_setting_feedback, null);
		initTitleBarLayout();
		initView(view);
		return view;
	}

	/**
	 * The title views belong to the host activity's layout, not the inflated view, so they are
	 * found through getActivity(). This only works while the fragment is attached.
	 */
	protected void initTitleBarLayout() {
		FragmentActivity activity=getActivity();
		setActionTitle();
		actionBack=(ImageButton)activity.findViewById(R.id.ip116s_title_left_imgb);
		actionCenterTitleName=(TextView)activity.findViewById(R.id.ip116s_title_center_tv);
		actionCenterTitleName.setText(R.string.ip116_feedback);
		
		actionBack.setImageResource(R.drawable.ip116s_ic_back);
		actionCenterTitleName.setVisibility(View.VISIBLE);
		actionBack.setVisibility(View.VISIBLE);
		
		actionCenterTitleName.setOnClickListener(this);
		actionBack.setOnClickListener(this);
	}

	private void initView(View view) {
		et_feedback_input = (EditText) view.findViewById(R.id.et_feedback_input);
		Button btn_send = (Button) view.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Ids with no case, such as the title text registered above, do nothing.
		switch(id){
		case R.id.ip116s_title_left_imgb:
			onBack();
			 break;
		case R.id.btn_send:
			startSendEmailIntent();
			break;
		}
	}
	
	/**
	 * Builds a body with three keys: userEmail from an inherited field, deviceType fixed to p70,
	 * and msg from the input. An empty input is still sent, as an empty msg.
	 */
	private void startSendEmailIntent() {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("userEmail", useremail);
		    jsonObj.put("deviceType", "p70");
		    // Newlines are flattened to spaces, so "a\nb" is sent as "a b".
		    String msg = et_feedback_input.getText().toString().replace("\n", " ");
		    jsonObj.put("msg", msg);
		    Log.e("jsonObj", jsonObj.toString());
		    // The body is the JSON text encoded as UTF-8 bytes. The UnsupportedEncodingException
		    // branch below exists because getBytes declares it.
		    ByteArrayEntity arrayEntity = new ByteArrayEntity(
				  jsonObj.toString().getBytes("UTF-8"));
		    arrayEntity.setContentType(new BasicHeader("Content-Type",  
		        "application/json"));
		    AsyncHttpClient client = new AsyncHttpClient();
			client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
	
			// The post is asynchronous. This method returns at once, and the outcome arrives in
			// one of the handler callbacks below.
			client.post(getActivity(), SystemUtility.FEEDBACK_URL, arrayEntity, 
					"application/json", new JsonHttpResponseHandler() {
		        @Override
		        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		        	super.onSuccess(statusCode, headers, response);
		        	Log.e("onSuccess", "statusCode:" + statusCode);
		        	// Only a success response opens the dialog, and through its button, the
		        	// navigation back.
		        	showResultDialog(R.string.feedback_succ);
		        }
		        @Override
		        public void onFailure(int statusCode, Header[] headers,
		        		Throwable throwable, JSONObject errorResponse) {
		        	super.onFailure(statusCode, headers, throwable, errorResponse);
		        	// Failures are only logged. The screen stays open and the typed text is kept.
		        	Log.e("onFailure", "statusCode:" + statusCode);
		        	Log.e("onFailure", "errorResponse:" + errorResponse);
		        }
		      });
		} catch (JSONException e) {
			// On a JSON or encoding error the stack trace is printed and no request is sent.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds a full-width dialog showing the given string resource. Touching outside it does not
	 * close it, so the confirm button is the way out.
	 */
	private void showResultDialog(int msgId){ 
		final Dialog switchDialog = new Dialog(mContext, R.style.dialog); 
		Window wdw = switchDialog.getWindow();
		wdw.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
		wdw.setContentView(R.layout.p70_dialog_shared_setting); 
		switchDialog.setCanceledOnTouchOutside(false);
		((TextView)switchDialog.findViewById(R.id.text_content)).setText(msgId);
		
		Button confirmButton = (Button) switchDialog.findViewById(R.id.btn);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the first tap the dialog is no longer showing, so further taps return here
				// and onBack pops the stack only once.
				if(switchDialog==null||!switchDialog.isShowing()){
					return;
				}
				switchDialog.dismiss();
				onBack();
			}
		});
		switchDialog.show();
	}
	@Override
	public boolean onBack(){
		// Reverts the most recent back-stack transaction of the activity's manager. Returning true
		// reports the back event as handled.
		fm.popBackStack();
		return true;
	}
}
