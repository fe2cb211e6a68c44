/*
 * Fills rows of a network list from three parallel string lists indexed by position: name,
 * security text and signal level. getView recycles rows through a ViewHolder kept as the view tag,
 * then sets a lock icon from the security text, one of four signal icons from the level, and a
 * background chosen by whether the row is selected and whether it is last. setSelectItem only
 * stores the index; the highlight appears when the list next redraws.
 */
package cn.meltazo.w020.unit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meltazo.w020.R;

import java.util.List;

public class WifiListAdapter extends BaseAdapter {
	private Activity mContext;
	private List<String> listName;
	private List<String> listSafe;
	private List<String> listLevel;
	private LayoutInflater mLayoutInflater;

	/**
	 * Keeps references to the caller's lists; getCount uses listName, so listSafe and listLevel
	 * need at least as many entries or getView throws.
	 */
	public WifiListAdapter(Activity mContext,List<String> listName, List<String> listSafe, List<String> listLevel) {
		super();
		this.mContext = mContext;
		this.listName = listName;
		this.listSafe = listSafe;
		this.listLevel = listLevel;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return listName.size();
	}

	@Override
	public Object getItem(int position) {
		return listName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no row to recycle, inflate one and cache its child views in a ViewHolder tag so
		// later reuses skip findViewById.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.adapter_wifilist_listview, null);
			holder = new ViewHolder();
			holder.mWifiNameTv = (TextView) convertView.findViewById(R.id.adapter_netlist_name);
			holder.mWifiSignalImg = (ImageView) convertView.findViewById(R.id.adapter_netlist_level);
			holder.mWifiSafeImg = (ImageView) convertView.findViewById(R.id.adapter_netlist_safe);
			holder.mWifibgLayout = (RelativeLayout) convertView.findViewById(R.id.adapter_netlist_linear);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mWifiNameTv.setText(listName.get(position));
		// The lock icon shows when the security text contains WPA or WEP in all upper or all lower
		// case, e.g. "[WPA2-PSK-CCMP]" shows it and "[ESS]" hides it; INVISIBLE keeps its space so
		// rows stay aligned.
		if(listSafe.get(position).indexOf("WPA",0)>=0 || listSafe.get(position).indexOf("wpa",0)>=0 || listSafe.get(position).indexOf("wep",0)>=0 || listSafe.get(position).indexOf("WEP",0)>=0){
			holder.mWifiSafeImg.setVisibility(View.VISIBLE);
		}else{
			holder.mWifiSafeImg.setVisibility(View.INVISIBLE);
		}
		// The absolute value of the parsed level picks an icon in steps of 25, e.g. "-60" gives 60
		// and icon_wifi_3. A non-numeric string throws NumberFormatException, and 101 or more
		// matches no branch, leaving whatever icon the recycled view last had.
		if(Math.abs(Integer.parseInt(listLevel.get(position)))<25){
			holder.mWifiSignalImg.setImageResource(R.drawable.icon_wifi_1);
		}else if(Math.abs(Integer.parseInt(listLevel.get(position)))>=25 && Math.abs(Integer.parseInt(listLevel.get(position)))<50){
			holder.mWifiSignalImg.setImageResource(R.drawable.icon_wifi_2);
		}else if(Math.abs(Integer.parseInt(listLevel.get(position)))>=50 && Math.abs(Integer.parseInt(listLevel.get(position)))<75){
			holder.mWifiSignalImg.setImageResource(R.drawable.icon_wifi_3);
		}else if(Math.abs(Integer.parseInt(listLevel.get(position)))>=75 && Math.abs(Integer.parseInt(listLevel.get(position)))<101){
			holder.mWifiSignalImg.setImageResource(R.drawable.icon_wifi_4);
		}
		// The last row gets the _last variant of each background drawable, for both selected and
		// unselected rows.
		if(position==selectItem){
			if(position==listName.size()-1){
				holder.mWifibgLayout.setBackgroundResource(R.drawable.text_bg_selectwifi_last);
			}else{
				holder.mWifibgLayout.setBackgroundResource(R.drawable.text_bg_selectwifi);
			}
		}else{
			if(position==listName.size()-1){
				holder.mWifibgLayout.setBackgroundResource(R.drawable.text_bg_defaultwifi_last);
			}else{
				holder.mWifibgLayout.setBackgroundResource(R.drawable.text_bg_defaultwifi);
			}
		}
		return convertView;
	}

	/**
	 * Child views of one row, stored as that row's tag.
	 */
	private class ViewHolder {
		TextView mWifiNameTv;
		ImageView mWifiSafeImg;
		ImageView mWifiSignalImg;
		RelativeLayout mWifibgLayout;
	}
	
	/**
	 * Position of the highlighted row; -1 matches no position, so no row is highlighted. Setting
	 * it does not refresh the list.
	 */
	public int selectItem=-1;
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
