/*
 * Shows the snapshot or record folder's files in a grid, in reverse name order, with thumbnails
 * from MainActivity's shared ImageFetcher. An app broadcast toggles edit mode. While editing, taps
 * add files to a selection or take them out, the selection is drawn as an overlay, and the delete
 * button removes the selected files from disk before the folder is listed again. Switching
 * folders, toggling edit mode and deleting each clear the selection.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.meltazo.ip6.BaseFragment;
import com.meltazo.ip6.R;
import com.meltazo.ip6.activity.MainActivity;
import com.meltazo.ip6.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The snapshots and recordings made on this phone; the title's Edit picks some to delete.
 */
public class FragmentMyFolder extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The files of the folder on show, in grid order; onItemClick indexes into this list by
	 * position.
	 */
	private final List<File> files = new ArrayList<File>();
	/**
	 * Selected files; show clears this together with files, so it never holds files from the other
	 * folder.
	 */
	private final Set<File> selected = new HashSet<File>();
	private boolean editing;
	/**
	 * Which folder is on show, so the delete button lists the same one again.
	 */
	private boolean videos;
	private View bottom;
	private BaseAdapter adapter;

	/** The title's Edit and Cancel. */
	private final BroadcastReceiver editReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast flips the mode whatever it was and drops the selection either way;
			// the delete bar shows only while editing.
			editing = !editing;
			selected.clear();
			bottom.setVisibility(editing ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_folder, container, false);
		bottom = view.findViewById(R.id.ly_bottom_folder);
		view.findViewById(R.id.btn_myphoto).setOnClickListener(this);
		view.findViewById(R.id.btn_myvideo).setOnClickListener(this);
		view.findViewById(R.id.btn_delete).setOnClickListener(this);
		GridView grid = (GridView) view.findViewById(R.id.myGridView);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return files.size();
			}

			@Override
			public Object getItem(int position) {
				return files.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.snap_bitmap_list, parent, false);
				}
				File file = files.get(position);
				// The path is both the cache key and the file to decode; a cached thumbnail shows
				// at once, others when the fetcher's worker finishes.
				MainActivity.getImageFetcher().loadImage(file.getPath(), (ImageView) convertView.findViewById(R.id.bitmap));
				convertView.findViewById(R.id.selected_view).setVisibility(selected.contains(file) ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		// Registered here and unregistered in onDestroyView, so the receiver lives as long as the
		// view.
		context.registerReceiver(editReceiver, new IntentFilter("myfolder_send_broadcast"), Context.RECEIVER_NOT_EXPORTED);
		show(false);
		return view;
	}

	/** The photos or the videos, newest first. */
	private void show(boolean videos) {
		this.videos = videos;
		files.clear();
		File[] found = (videos ? FileUtils.getRecordDir() : FileUtils.getSnapshotDir()).listFiles();
		// listFiles returns null when the folder is missing or can't be read; the grid then shows
		// empty.
		if (found != null) {
			files.addAll(Arrays.asList(found));
			// File compares by path, so the reverse order sorts names descending and a later
			// timestamp in the name comes first.
			Collections.sort(files, Collections.reverseOrder());
		}
		selected.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_myphoto) {
			show(false);
		} else if (v.getId() == R.id.btn_myvideo) {
			show(true);
		} else if (v.getId() == R.id.btn_delete) {
			for (File file : selected) {
				// show lists the folder again, so a file that could not be deleted shows again.
				file.delete();
			}
			show(videos);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Outside edit mode a tap does nothing.
		if (editing) {
			File file = files.get(position);
			// remove returns false when the file was not selected, so one tap toggles it: a first
			// tap adds it, a second takes it out.
			if (!selected.remove(file)) {
				selected.add(file);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroyView() {
		context.unregisterReceiver(editReceiver);
		super.onDestroyView();
	}
}
