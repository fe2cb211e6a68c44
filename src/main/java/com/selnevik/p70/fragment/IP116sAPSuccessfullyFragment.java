/*
 * Shows the final congratulation screen after access-point setup. It hides the back control,
 * resets the guide fragment's static page and AP state, and installs a back listener that does
 * nothing. The start button posts a delayed device-list request with the cached credentials, then
 * reconnects the native agent to the cached device id. It clears the guide's statics again before
 * finishing the activity.
 */
package com.selnevik.p70.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selnevik.NativeAgent;
import com.selnevik.event.GetDeviceList;
import com.selnevik.p70.R;
import com.selnevik.p70.activity.P70ApWifiActivity;
import com.selnevik.p70.activity.P70ApWifiActivity.OnBackClickListener;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

public class IP116sAPSuccessfullyFragment extends Fragment implements
		OnClickListener {
	private static final Log LOG = Log.getLog();
	private P70ApWifiActivity apActivity;
	private View view;
	private Button start;
	private NativeAgent mApp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ip116s_frag_ap_successfully, null);
		apActivity = (P70ApWifiActivity) getActivity();

		// The agent instance is fetched only once per fragment object and reused across view
		// recreation.
		if (mApp == null) {
			mApp = NativeAgent.getInstance();
		}

		initTitle();

		start = (Button) view.findViewById(R.id.star_tbtn);
		start.setOnClickListener(this);

		return view;
	}

	private void initTitle() {
		apActivity.hideBack();
		apActivity.setTitle(getString(R.string.selnevik_email_sinup_congratulations1));
		IP116sAPGuideFragment.pageCount = 1;
		IP116sAPGuideFragment.isSetAp = false;
		IP116sAPGuideFragment.AP = 0;
		// Returns true with no other action, replacing the guide's page-stepping listener.
		apActivity.setOnBackClickListener(new OnBackClickListener() {

			@Override
			public boolean onBack() {
				return true;
			}
		});

	}

	/**
	 * Looks the title views up in the activity layout; it hides both image buttons and shows the
	 * center text.
	 */
	private void initActionTitle() {
		ImageButton ip116s_title_left_imgb = (ImageButton) getActivity()
				.findViewById(R.id.ip116s_title_left_imgb);
		ip116s_title_left_imgb.setVisibility(View.GONE);
		ImageButton ip116s_title_right_imgb = (ImageButton) getActivity()
				.findViewById(R.id.ip116s_title_right_imgb);
		ip116s_title_right_imgb.setVisibility(View.GONE);
		TextView ip116s_title_center_tv = (TextView) getActivity()
				.findViewById(R.id.ip116s_title_center_tv);
		ip116s_title_center_tv.setText(R.string.ip116_set_configuration);
		ip116s_title_center_tv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.star_tbtn) {
			String name = NativeAgent.getCache().getUsername();
			String password = NativeAgent.getCache().getPassword();
			// The device-list request is posted with a 200 ms delay rather than run at once.
			EventBusFactory.getInstance().postDelayed(
					new GetDeviceList(getActivity(), name, password), 200);
			// The old connection is closed before connecting to the device id held in the cache.
			NativeAgent.avDisConnect();
			String id = NativeAgent.getCache().getIP116DeviceId();
			NativeAgent.getInstance().onConnect(id);
			Log.e("tag", "Start = " + id);
			// Cleared again before finishing so the next guide run starts at page one with no
			// pending settings poll.
			IP116sAPGuideFragment.pageCount = 1;
			IP116sAPGuideFragment.isSetAp = false;
			IP116sAPGuideFragment.AP = 0;
			apActivity.finish();
		}
	}
}
