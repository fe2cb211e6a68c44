/*
 * Feeds a list view with the networks a camera reports: each row shows the SSID and one of four
 * icons picked from the access point's signal value. The list is kept as given, not copied.
 */
package com.meltazo.ip6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltazo.ip6.R;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;

import java.util.List;

/**
 * The networks a camera sees, with their signal in four steps.
 */
public class WifiListAdapter extends BaseAdapter {

	/**
	 * Icons run from weakest to strongest; getView caps its index at 3, so the cap and this
	 * array's length must change together.
	 */
	private static final int[] SIGNAL = { R.drawable.icon_wifi_1, R.drawable.icon_wifi_2, R.drawable.icon_wifi_3,
			R.drawable.icon_wifi_4 };

	private final Context context;
	private final List<SWifiAp> list;

	public WifiListAdapter(Context context, List<SWifiAp> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wifi_list_item, parent, false);
		}
		// The signal is bucketed by 25: 0 to 24 gives icon 0, 60 gives 60 / 25 = 2, and 100 or
		// more is capped at 3 by Math.min.
		SWifiAp ap = list.get(position);
		((TextView) convertView.findViewById(R.id.wifi_name)).setText(ap.getSsid());
		((ImageView) convertView.findViewById(R.id.wifi_signal_strength))
				.setImageResource(SIGNAL[Math.min(3, ap.getSignal() / 25)]);
		return convertView;
	}
}
