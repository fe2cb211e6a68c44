/*
 * Backs a list view with one row per ObjHistory, reusing the row views the list hands back. Each
 * row gets an icon looked up by resource name, a text built from CGF lookups and the saved zone
 * name, and a timestamp cut out of the raw date and time strings.
 */
package cn.meltazo.w020;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meltazo.w020.entity.ObjHistory;
import cn.meltazo.w020.unit.CGF;

import java.util.List;

/**
 * Rows of the host's history: a system state change (type "10") or an accessory's alarm
 * ("11"), with its date, time and week day.
 */
public class HistoryAdapter extends BaseAdapter {

	private final Context context;
	private final List<ObjHistory> list;

	public HistoryAdapter(Context context, List<ObjHistory> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_history, parent, false);
		}
		ObjHistory history = list.get(position);
		// CGF gives an icon suffix and the drawable is found by name: suffix 3 looks up
		// history_icon3, and getIdentifier returns 0 when no such drawable exists.
		String icon = CGF.getAlarmIcon(history.getHistoryType(), history.getFitAlarmType());
		((ImageView) convertView.findViewById(R.id.historyImage)).setImageResource(
				context.getResources().getIdentifier("history_icon" + icon, "drawable", context.getPackageName()));

		String text;
		if ("10".equals(history.getHistoryType())) {
			text = CGF.getSystemStatue(history.getFitAlarmType());
		} else {
			String name = CGF.getSaveName(history.getFitNum());
			// With no saved name for the zone, the row falls back to the fangqu string followed by
			// the zone number.
			if (name.equals("")) {
				name = context.getString(R.string.fangqu) + " " + history.getFitNum();
			}
			text = name + " " + CGF.getAlarmTypetoString(CGF.getFittingType(history.getFitAlarmType()));
		}
		((TextView) convertView.findViewById(R.id.historyText)).setText(text);

		// alarmYear needs at least 8 characters (4 year, 2 month, 2 day) and alarmHour at least 6,
		// or substring throws; hour 083015 shows as 08:30:15.
		String day = history.getAlarmYear();
		String time = history.getAlarmHour();
		((TextView) convertView.findViewById(R.id.historyTime)).setText(day.substring(0, 4) + "-" + day.substring(4, 6)
				+ "-" + day.substring(6, 8) + " " + time.substring(0, 2) + ":" + time.substring(2, 4) + ":"
				+ time.substring(4, 6) + " " + CGF.getWeek(history.getAlarmWeek()));
		return convertView;
	}
}
