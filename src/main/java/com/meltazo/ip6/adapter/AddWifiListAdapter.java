/*
 * Feeds a list view with the networks a new camera reports, one row per SWifiAp that shows only
 * its SSID. The list is kept as given, not copied, so a caller that changes it must call
 * notifyDataSetChanged.
 */
package com.meltazo.ip6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltazo.ip6.R;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;

import java.util.List;

/**
 * The networks a new camera sees, by name.
 */
public class AddWifiListAdapter extends BaseAdapter {

	private final Context context;
	private final List<SWifiAp> list;

	public AddWifiListAdapter(Context context, List<SWifiAp> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row handed back by the list view is reused; add_wifi_list_item is inflated only when
		// there is none.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.add_wifi_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.wifi_name)).setText(list.get(position).getSsid());
		return convertView;
	}
}
