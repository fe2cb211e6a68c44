/*
 * Registers a device ID against the cached account by sending a GET request to a URL built by
 * SystemUtility.addDevice2, over the SSLSocketFactory that SystemUtility supplies. onCreateView
 * inflates the layout and then sets up the host activity's title bar and binds the two ID fields
 * and their add buttons, so both steps must finish before any click arrives. onClick reads the
 * cached username and password and hands the matching field's text to addDevice. On a successful
 * reply a GetDeviceList event is posted with those credentials; on failure the reply body is only
 * logged.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import org.apache.http.conn.ssl.SSLSocketFactory;
import com.selnevik.SystemUtility;
import com.selnevik.event.GetDeviceList;
import com.selnevik.p70.R;
import com.selnevik.p70.fragment.IP116sSettingBaseFragment;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.util.TimeZone;

import org.apache.http.Header;

public class AddEquipmentFragment  extends IP116sSettingBaseFragment implements View.OnClickListener
{
	 private View view;
	 private FragmentManager ftm;
	 private EditText equipment_gid;
	 private Button add_aw1_btn;
	 private EditText ipc_gid;
	 private Button add_ipc_btn;
	 /**
	  * One static logger shared by every instance and by both response callbacks.
	  */
	 private static final Log LOG = Log.getLog();
	 /**
	  * Set from the cache on each click and read only when a success callback runs, so the event
	  * carries the password from the most recent click.
	  */
	 private String mPassword;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		// Inflated without a parent, so nothing is attached here; the fragment manager attaches
		// the returned view.
		view = inflater.inflate(R.layout.selnevik_frag_add_equipment, null);
		ftm = getActivity().getSupportFragmentManager();
		initActionTitle();
		initView();
		return view;
	}
	
	
	@Override
	public void onStop() {
	    super.onStop();
	}
	
	/**
	 * These widgets belong to the host activity's layout rather than this fragment's view, so they
	 * are found through getActivity() and must exist there.
	 */
	private void initActionTitle() 
	{
		setActionTitle();
		// 左边标题图标
		ImageButton equipment_underway_back = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		equipment_underway_back.setImageResource(R.drawable.ip116s_ic_back);
		equipment_underway_back.setVisibility(View.VISIBLE);
		equipment_underway_back.setOnClickListener(this);
		equipment_underway_back.setColorFilter(getResources().getColor(R.color.white));
		ImageButton addBtn = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
		addBtn.setVisibility(View.VISIBLE);
		
		TextView titleCenterTv = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		titleCenterTv.setVisibility(View.VISIBLE);
		addBtn.setImageResource(R.drawable.selnevik_ic_ok);
		titleCenterTv.setText(getString(R.string.selnevik_main_add_device));
	}

	/**
	 * Both panels are in the same layout; the add-equipment panel is shown and the LAN-mode panel
	 * hidden, then each field/button pair is bound with this fragment as listener.
	 */
	private void initView()
	{
		LinearLayout LanMode_ly = (LinearLayout) view.findViewById(R.id.LanMode_ly);
		LinearLayout add_equipment_ly= (LinearLayout) view.findViewById(R.id.add_equipment_ly);
		LanMode_ly.setVisibility(View.GONE);
		add_equipment_ly.setVisibility(View.VISIBLE);
		equipment_gid = (EditText) view.findViewById(R.id.add_equipment);
		add_aw1_btn = (Button) view.findViewById(R.id.add_aw1_equipment);
		ipc_gid = (EditText) view.findViewById(R.id.add_equipment_ipc);
		add_ipc_btn = (Button) view.findViewById(R.id.add_aw1_equipment_ipc);
		add_aw1_btn.setOnClickListener(this);
		add_ipc_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		// Credentials are read at click time, so they reflect any change to the cache made since
		// the screen opened.
		final String email=mApp.getCache().getUsername();
		mPassword=mApp.getCache().getPassword();
		switch (v.getId()) {
		case R.id.add_aw1_equipment:
		    // The button ID decides which field's text is sent.
		    addDevice(email, equipment_gid.getText().toString(), "903"); 
			break;
		case  R.id.add_aw1_equipment_ipc:
		    addDevice(email, ipc_gid.getText().toString(), "130");
		break;
		}
	}

	private void addDevice(final String email,final String deviceId,final String deviceType) {
	    String tzString = TimeZone.getDefault().getID();
	    tzString = tzString.replace("/", "-");
	    String newUrl =SystemUtility.addDevice2(email, deviceId, "", SystemUtility.AM_AUTH_ADVANCE, "20150510-20500510", "", "");
	    SSLSocketFactory mySSLSocketFactory = SystemUtility.getMySSLSocketFactory();
	    // A new client per request; the callbacks run asynchronously after addDevice has returned.
	    AsyncHttpClient client = new AsyncHttpClient();
	    client.setSSLSocketFactory(mySSLSocketFactory);
	    client.get(newUrl, new AsyncHttpResponseHandler() {
	    	@Override
	    	public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
	    		// A null body becomes an empty string, so the log call always gets text.
	    		String str = responseBody == null ? "" : new String(responseBody);
	    		LOG.e("Push getDeviceList11"+str);
				EventBusFactory.postEvent(new GetDeviceList(getActivity(), email, mPassword));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String str = responseBody == null ? "" : new String(responseBody);
			    LOG.e("Push getDeviceList1"+str);
			}
		});
	}
}
