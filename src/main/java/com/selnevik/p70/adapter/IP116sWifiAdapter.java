/*
 * Supplies list rows, one per network, each showing the SSID, a lock icon and a signal-strength
 * icon. A row is inflated once and then reused through the ViewHolder stored as its view tag, so
 * getView sets every icon's visibility and image again on each call. setData only swaps the list
 * reference; the adapter must be notified afterwards for the list to redraw.
 */
package com.selnevik.p70.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevik.p70.IP116sSSIDInfoSeri;
import com.selnevik.p70.R;

import java.util.ArrayList;
import java.util.List;

public class IP116sWifiAdapter extends BaseAdapter {
	
	/**
	 * Replaced by the constructor's argument, which is kept by reference, so later changes to the
	 * caller's list show up in getCount; it must not be null.
	 */
	private List<IP116sSSIDInfoSeri> wifiList = new ArrayList<IP116sSSIDInfoSeri>();
	private Context context;

	public IP116sWifiAdapter(Context context, List<IP116sSSIDInfoSeri> wifiList) {
		this.context = context;
		this.wifiList = wifiList;
	}
	
	public void setData(List<IP116sSSIDInfoSeri> wifiList) {
		this.wifiList = wifiList;
	}

	/**
	 * Caches the three row views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView nameText;
		ImageView lockImage;
		ImageView signalImage;

		public ViewHolder(TextView nameText, ImageView lockImage,
				ImageView signalImage) {
			super();
			this.nameText = nameText;
			this.signalImage = signalImage;
			this.lockImage = lockImage;
		}

		public TextView getNameText() {
			return nameText;
		}

		public ImageView getLockImage() {
			return lockImage;
		}

		public void setLockImage(ImageView lockImage) {
			this.lockImage = lockImage;
		}

		public void setNameText(TextView nameText) {
			this.nameText = nameText;
		}

		public ImageView getSignalImage() {
			return signalImage;
		}

		public void setSignalImage(ImageView signalImage) {
			this.signalImage = signalImage;
		}

	}

	@Override
	public int getCount() {
		return wifiList.size();
	}

	@Override
	public Object getItem(int position) {
		return wifiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		TextView nameText;
		ImageView lockImage;
		ImageView signalImage;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ip116s_item_ap_wifi, parent, false);
			nameText = (TextView) convertView.findViewById(R.id.ip116s_wifi_name_tv);
			lockImage = (ImageView) convertView.findViewById(R.id.ip116s_wifi_lock_imagv);
			signalImage = (ImageView) convertView.findViewById(R.id.ip116s_wifi_singal_imagv);
			holder = new ViewHolder(nameText, lockImage, signalImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String wifiSsid = wifiList.get(position).getWifiSsid();
		String wifiAuthMode = wifiList.get(position).getWifiAuthMode();
		int wifiSingnal = wifiList.get(position).getWifiSingnal();
		holder.getNameText().setText(wifiSsid);
		// A row whose SSID is exactly "Others" shows the name only, with both icons hidden; a null
		// SSID would throw here.
		if(!wifiSsid.equals("Others")){
			// A recycled row may come from an "Others" row with both icons gone, so both are made
			// visible and given default images before the checks below.
			holder.getLockImage().setVisibility(View.VISIBLE);
			holder.getSignalImage().setVisibility(View.VISIBLE);
			holder.getLockImage().setBackgroundResource(R.drawable.ip116s_icon_lock);
			holder.getSignalImage().setBackgroundResource(R.drawable.ip116s_icon_wifi1);
			// A null, empty or "NONE" auth mode counts as open and hides the lock; any other value
			// shows it.
			if(wifiAuthMode == null||wifiAuthMode.length() == 0){
				holder.getLockImage().setVisibility(View.GONE);
			}else{
				if(wifiAuthMode.equals("NONE")){
					holder.getLockImage().setVisibility(View.GONE);
				}else{
					holder.getLockImage().setVisibility(View.VISIBLE);
				}
			}
		
			// Bands are 0 to 33 for one bar, 34 to 66 for two and above 66 for three, so 50 gives
			// wifi2; a negative value keeps the wifi1 image set above.
			if(wifiSingnal >= 0 && wifiSingnal <= 33){
				holder.getSignalImage().setBackgroundResource(R.drawable.ip116s_icon_wifi1);
			}else if(wifiSingnal > 33 && wifiSingnal <= 66){
				holder.getSignalImage().setBackgroundResource(R.drawable.ip116s_icon_wifi2);
			}else if(wifiSingnal > 66){
				holder.getSignalImage().setBackgroundResource(R.drawable.ip116s_icon_wifi3);
			}
		
		}else{
			holder.getSignalImage().setVisibility(View.GONE);
			holder.getLockImage().setVisibility(View.GONE);
		}
		return convertView;
	}

}
