/*
 * Feeds a ListView of scanned Wi-Fi networks from a list of W020ProSSIDInfoSeri. Each row shows
 * the network name, one of four signal icons picked from the absolute signal value, and a
 * background. The background depends on whether the row is the selected one and whether it is the
 * last row. The selection is held in selectItem and takes effect when rows are next drawn.
 */
package com.selnevik.w020pro.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meltazo.w020.R;

import com.selnevik.w020pro.object.W020ProSSIDInfoSeri;

import java.util.List;

/**
 * InflateParams is suppressed because rows are inflated with a null parent in getView.
 */
@SuppressLint("InflateParams")
public class W020ProWifiListAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Holds the caller's list reference, not a copy, so getCount and getView always read the
     * list's current contents.
     */
    private List<W020ProSSIDInfoSeri> ssidInfos;
    /**
     * -1 means no row is selected, since row positions are never negative. The field is public, so
     * callers can set it directly or through setSelectItem.
     */
    public int selectItem = -1;
    private LayoutInflater mLayoutInflater;

    public W020ProWifiListAdapter(Activity context,
                                  List<W020ProSSIDInfoSeri> ssidInfos) {
        mContext = context;
        this.ssidInfos = ssidInfos;

        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return ssidInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return ssidInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Rows are recycled: a new view is inflated and its child views cached in a ViewHolder tag
        // only when no convertView is offered, so later binds skip findViewById.
        if (convertView == null) {

            convertView = mLayoutInflater.inflate(
                    R.layout.pro_adapter_wifilist_listview, null);

            holder = new ViewHolder();

            holder.mWifiNameTv = (TextView) convertView.findViewById(R.id.adapter_netlist_name);
            holder.mWifiSignalImg = (ImageView) convertView.findViewById(R.id.adapter_netlist_level);
            holder.mWifibgLayout = (RelativeLayout) convertView.findViewById(R.id.adapter_netlist_linear);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.mWifiNameTv.setText(ssidInfos.get(position).getSsidName());

        // Buckets the absolute value in steps of 25: a signal of -60 gives 60, which falls in
        // 50–74 and shows pro_icon_wifi_3. A value of 101 or more sets no image.
        if (Math.abs(ssidInfos.get(position).getSsidSignal()) < 25) {

            holder.mWifiSignalImg.setImageResource(R.drawable.pro_icon_wifi_1);
        } else if (Math.abs(ssidInfos.get(position).getSsidSignal()) >= 25 && Math.abs(ssidInfos.get(position).getSsidSignal()) < 50) {

            holder.mWifiSignalImg.setImageResource(R.drawable.pro_icon_wifi_2);
        } else if (Math.abs(ssidInfos.get(position).getSsidSignal()) >= 50 && Math.abs(ssidInfos.get(position).getSsidSignal()) < 75) {

            holder.mWifiSignalImg.setImageResource(R.drawable.pro_icon_wifi_3);
        } else if (Math.abs(ssidInfos.get(position).getSsidSignal()) >= 75 && Math.abs(ssidInfos.get(position).getSsidSignal()) < 101) {

            holder.mWifiSignalImg.setImageResource(R.drawable.pro_icon_wifi_4);

        }
        // 选中行
        if (position == selectItem) {

            // The last row uses separate drawables in both the selected and the default state.
            if (position == ssidInfos.size() - 1) {
                // 选中行，最后一行
                holder.mWifibgLayout.setBackgroundResource(R.drawable.pro_text_bg_selectwifi_last);
            } else {
                // 选中行，非最后一行
                holder.mWifibgLayout.setBackgroundResource(R.drawable.pro_text_bg_selectwifi);
            }

        } else {
            // 非选中行
            if (position == ssidInfos.size() - 1) {
                // 非选中行，最后一行
                holder.mWifibgLayout.setBackgroundResource(R.drawable.pro_text_bg_defaultwifi_last);
            } else {
                // 非选中行，非最后一行
                holder.mWifibgLayout.setBackgroundResource(R.drawable.pro_text_bg_defaultwifi);
            }
        }

        return convertView;
    }

    /**
     * Only stores the position; the highlight appears after notifyDataSetChanged or another redraw
     * of the rows.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    private class ViewHolder {
        TextView mWifiNameTv;
        ImageView mWifiSignalImg;
        RelativeLayout mWifibgLayout;
    }
}
