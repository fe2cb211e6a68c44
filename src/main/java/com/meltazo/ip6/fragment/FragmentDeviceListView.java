/*
 * Builds the camera list screen: it makes a DeviceListAdapter on the hosting MainActivity, hands
 * adapter and list to the Meltazo application, and starts VideoView's thread. Playback stops when
 * the exit broadcast arrives and again when the view is destroyed. The saved list is read again on
 * resume only after Constant.ADD_NEW_DEVICE_SUCCESS was set.
 */
package com.meltazo.ip6.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meltazo.ip6.BaseFragment;
import com.meltazo.ip6.Meltazo;
import com.meltazo.ip6.R;
import com.meltazo.ip6.activity.AddFinalActivity;
import com.meltazo.ip6.activity.MainActivity;
import com.meltazo.ip6.activity.VideoView;
import com.meltazo.ip6.adapter.DeviceListAdapter;
import com.meltazo.ip6.utils.Constant;

/**
 * The saved cameras, each with its player; the footer adds a camera.
 */
public class FragmentDeviceListView extends BaseFragment {

	private ListView listView;
	private DeviceListAdapter adapter;

	/** The menu's exit stops the camera that plays. */
	private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.stopReleaseMedia(listView);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_listview, container, false);
		listView = (ListView) view.findViewById(R.id.lv_devicelist);
		View footer = inflater.inflate(R.layout.footer_view, listView, false);
		footer.findViewById(R.id.footview_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started through the activity with request code 1, so the result reaches the
				// activity's onActivityResult, not this fragment's.
				context.startActivityForResult(new Intent(context, AddFinalActivity.class), 1);
			}
		});
		listView.addFooterView(footer);
		adapter = new DeviceListAdapter((MainActivity) context);
		listView.setAdapter(adapter);
		Meltazo.getInstance().setDeviceList(adapter, listView);
		VideoView.getTnstance().initThread();
		// Not exported, so only broadcasts from this app reach it; onDestroyView unregisters it,
		// so each new view registers it once.
		context.registerReceiver(exitReceiver, new IntentFilter("exit_close_broadcasts"), Context.RECEIVER_NOT_EXPORTED);
		if (Constant.SCROLLBOTTOM) {
			goToBottom();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Constant.ADD_NEW_DEVICE_SUCCESS) {
			// Cleared before reloading, so a later resume does not read the saved list again.
			Constant.ADD_NEW_DEVICE_SUCCESS = false;
			adapter.reload();
		}
	}

	/** Shows the end of the list, where a camera is added. */
	public void goToBottom() {
		Constant.SCROLLBOTTOM = false;
		// The last position is the footer, since addFooterView puts it after the adapter's rows.
		listView.setSelection(listView.getCount() - 1);
	}

	@Override
	public void onDestroyView() {
		adapter.stopReleaseMedia(listView);
		VideoView.getTnstance().stopTask();
		context.unregisterReceiver(exitReceiver);
		super.onDestroyView();
	}
}
