/*
 * Turns a list of history records into list rows. Each row shows an icon, the action with its
 * user, and the record's date, time and weekday; updateData swaps the list the rows are read from.
 */
package com.selnevik.w020pro.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meltazo.w020.R;

import com.selnevik.w020pro.Util.W020ProUtility;
import com.selnevik.w020pro.object.W020ProObjHistory;

import java.util.List;

/**
 * Rows of the W020 Pro host's history: a mode change (typ 10) or an accessory's alarm, with who
 * did it and when.
 */
public class W020ProHistoryAdapter extends BaseAdapter {

	private final Context context;
	private List<W020ProObjHistory> list;

	public W020ProHistoryAdapter(Context context, List<W020ProObjHistory> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only the reference is replaced; nothing here notifies the list view, so shown rows change on
	 * its next redraw or a notifyDataSetChanged call.
	 */
	public void updateData(List<W020ProObjHistory> list) {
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
			// Rows are inflated once and then reused, so every setter below must run for each
			// position to overwrite a recycled row's old values.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_history, parent, false);
		}
		W020ProObjHistory history = list.get(position);
		// Mode records take their icon number from the action and alarms from the accessory type.
		// The number is appended to "history_icon0", e.g. 3 looks up drawable history_icon03.
		int icon = history.get_typ() == 10 ? W020ProUtility.Alarm_ModeIcon(history.get_action())
				: W020ProUtility.Alarm_TypeIcon(history.get_a_type());
		((ImageView) convertView.findViewById(R.id.historyImage)).setImageResource(
				context.getResources().getIdentifier("history_icon0" + icon, "drawable", context.getPackageName()));
		// The user is added in brackets only when non-empty, e.g. action X by user U reads "X
		// (U)"; otherwise the action stands alone.
		String user = history.get_user();
		((TextView) convertView.findViewById(R.id.historyText)).setText(
				user == null || user.length() == 0 ? history.get_action() : history.get_action() + " (" + user + ")");
		((TextView) convertView.findViewById(R.id.historyTime)).setText(
				history.get_ymd() + " " + history.get_hms() + " " + history.get_week());
		return convertView;
	}
}
