/*
 * Backs a list of album records, each row showing a day, a time, a thumbnail read from a local
 * file, and a selection checkbox. getView reuses inflated rows through a ViewHolder kept in each
 * view's tag. showCheckbox and hideCheckbox only set a flag that getView reads, so a refresh is
 * needed before the change appears. updataView patches one visible row's icon in place without
 * rebinding, and updateMyAdapterData replaces the whole list and refreshes.
 */
package com.selnevik.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selnevik.custom.view.SwipeMenuListView;
import com.selnevik.p70.R;
import com.selnevik.p70.bean.AlbumRecord;

import java.util.ArrayList;

public class MyAdapter extends BaseAdapter {

	private ArrayList<AlbumRecord> list;
	private Context context;
	private LayoutInflater inflater = null;
	private boolean isShowCheck = false;

	/**
	 * Decoded thumbnails are cached in memory. RGB_565 uses two bytes per pixel with no alpha, and
	 * IN_SAMPLE_INT downsamples by a whole-number factor.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	public MyAdapter(ArrayList<AlbumRecord> list, Context context) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.selnevik_frag_video_item, null);
			holder.day = (TextView) convertView.findViewById(R.id.date_text);
			holder.time = (TextView) convertView.findViewById(R.id.time_text);
			holder.recordIcon = (ImageView) convertView.findViewById(R.id.record_icon);
			holder.videosCheckbox = (CheckBox) convertView.findViewById(R.id.videosCheckbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AlbumRecord albumRecord = list.get(position);
		String day = albumRecord.getDay();
		String time = albumRecord.getTime();
		// Recycled rows still carry the previous row's text, so null values are cleared explicitly
		// instead of being skipped.
		if (day != null) {
			holder.day.setText(day);
		} else {
			holder.day.setText("");
		}
		if (time != null) {
			holder.time.setText(time);
		} else {
			holder.time.setText("");
		}

		if (isShowCheck) {
			holder.videosCheckbox.setVisibility(View.VISIBLE);
		} else {
			holder.videosCheckbox.setVisibility(View.GONE);
		}
		
		String filePath = albumRecord.getFilePath();
		// When filePath is null, the ImageView is left as it was.
		if (filePath != null) {
			ImageLoader.getInstance().displayImage("file://" + filePath,
					holder.recordIcon, options);
		}
		
		holder.videosCheckbox.setChecked(albumRecord.getFlag());
		
		// Visibility follows isShowCheck, while alpha follows the record's flag: an unchecked box
		// in selection mode is fully transparent but still visible to layout and touch.
		if (holder.videosCheckbox.isChecked()) {
			holder.videosCheckbox.setAlpha(1);
		}else {
			holder.videosCheckbox.setAlpha(0);
		}

		return convertView;
	}

	public void showCheckbox() {
		// Only sets the flag; callers must refresh the list for rows to change.
		isShowCheck = true;
	}

	public void hideCheckbox() {
		isShowCheck = false;
	}

	public final class ViewHolder {
		public TextView day;
		public TextView time;
		public ImageView recordIcon;
		public CheckBox videosCheckbox;
	}

	/** Sets the icon of the row at offset, if that row is currently visible. */
	public void updataView(int offset, SwipeMenuListView mListView, Bitmap map){
		int start = mListView.getFirstVisiblePosition();
		int end = mListView.getLastVisiblePosition();
		// Child views are indexed from the first visible row. With rows 10 to 15 visible, offset
		// 12 maps to child 2, and offset 20 is ignored.
		if (offset >= start && offset <= end){
			View view = mListView.getChildAt(offset - start);
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.recordIcon.setImageBitmap(map);
		}
	}
	/** Sets the icon of the row at offset, if that row is currently visible. */
	public void updataView(int offset, ListView mListView, Bitmap map){
		int start = mListView.getFirstVisiblePosition();
		int end = mListView.getLastVisiblePosition();
		if (offset >= start && offset <= end){
			View view = mListView.getChildAt(offset - start);
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.recordIcon.setImageBitmap(map);
		}
	}

	public void updateMyAdapterData(ArrayList<AlbumRecord> myAdapterData) {
        // The adapter keeps the caller's list itself, so later edits to that list appear after the
        // next notifyDataSetChanged.
        this.list = myAdapterData;
        notifyDataSetChanged();
    }

}
