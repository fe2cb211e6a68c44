package com.meltazo.ip6.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.meltazo.ip6.R;
import com.meltazo.ip6.activity.MainActivity;
import com.meltazo.ip6.bean.Camera;
import com.meltazo.ip6.holder.DeviceListHolder;
import com.meltazo.ip6.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved cameras, a row with its own player each; rows are kept, not recycled, so a playing
 * camera keeps its surface.
 */
public class DeviceListAdapter extends BaseAdapter {

	private final MainActivity activity;
	private final List<Camera> cameras = new ArrayList<Camera>();
	private final List<DeviceListHolder> holders = new ArrayList<DeviceListHolder>();

	public DeviceListAdapter(MainActivity activity) {
		this.activity = activity;
		reload();
	}

	/** The cameras as saved now. */
	public void reload() {
		List<Camera> saved = FileUtils.getCameraList();
		cameras.clear();
		// Holders are dropped together with the cameras, so every row is built again for the new
		// list.
		holders.clear();
		if (saved != null) {
			cameras.addAll(saved);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cameras.size();
	}

	@Override
	public Object getItem(int position) {
		return cameras.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds the rows in order up to the asked position, so holders.get(i) is always the row
		// of cameras.get(i). convertView is ignored, so each camera keeps its own row.
		while (holders.size() <= position) {
			View row = activity.getLayoutInflater().inflate(R.layout.device_item, parent, false);
			DeviceListHolder holder = new DeviceListHolder(activity, row);
			holder.bind(cameras.get(holders.size()));
			row.setTag(holder);
			holders.add(holder);
		}
		return holders.get(position).getRow();
	}

	/** Stops the camera that plays, with its recording and talk. */
	public void stopReleaseMedia(ListView listView) {
		for (DeviceListHolder holder : holders) {
			// Only cameras that are starting (110) or on (111) are stopped.
			if (holder.getCamera().getVideoState() == 111 || holder.getCamera().getVideoState() == 110) {
				holder.stop();
			}
		}
	}
}
