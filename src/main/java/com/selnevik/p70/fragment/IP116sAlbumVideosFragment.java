/*
 * Lists the recorded-video thumbnails (.png files) from the current device's record folder and
 * lets the user play, share or delete them. onCreateView reads the folder listing, and MyTask
 * turns the matching names into AlbumRecord rows off the UI thread; onPostExecute then installs
 * them as listHash behind a shared adapter. Two list views take turns on screen: the swipe list in
 * normal mode, and the plain list with checkboxes in edit mode. The handler's SHOW_EDIT and
 * HIDE_EDIT messages switch between them. Every video path comes from its thumbnail path by
 * replacing the last three characters with "mp4", and the tab label and action-bar widgets on
 * IP116sAlbumFragment are updated as the list changes.
 */
package com.selnevik.p70.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.IP116sMainActivity;
import com.selnevik.adapter.MyAdapter;
import com.selnevik.custom.view.SwipeMenu;
import com.selnevik.custom.view.SwipeMenuCreator;
import com.selnevik.custom.view.SwipeMenuItem;
import com.selnevik.custom.view.SwipeMenuListView;
import com.selnevik.p70.IPictureChangeListener;
import com.selnevik.p70.R;
import com.selnevik.p70.activity.IP116AlbumVideoPlayActivity;
import com.selnevik.p70.bean.AlbumRecord;
import com.selnevik.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Also acts as the media-scanner client for startScan and as the player's change listener, so the
 * player can make it reread the folder.
 */
public class IP116sAlbumVideosFragment extends IP116sBaseFragment
		implements MediaScannerConnection.MediaScannerConnectionClient, IPictureChangeListener {
	private View v;
	private ListView mListView;
	private MediaScannerConnection conn;
	/**
	 * Rows shown by both list views. A finished MyTask replaces the whole list, while deletions
	 * remove entries in place; each record's flag marks it as selected in edit mode.
	 */
	private ArrayList<AlbumRecord> listHash;
	private static final String FILE_TYPE = "image/*";
	/**
	 * Written on the background thread in MyTask and read later in onMediaScannerConnected, which
	 * only runs after startScan in onPostExecute.
	 */
	private String SCAN_PATH;
	private static final Log LOG = Log.getLog();
	/**
	 * What codes for handler: SHOW_EDIT enters checkbox mode, HIDE_EDIT deletes the flagged rows
	 * and leaves it, and DEL hides the bar and then queues HIDE_EDIT.
	 */
	protected static final int SHOW_EDIT = 0;
	protected static final int HIDE_EDIT = 1;
	protected static final int DEL = 2;
	private RelativeLayout shareanddel;
	private String[] listDate;
	/**
	 * True while the checkbox list is visible; every path that leaves edit mode resets it.
	 */
	private boolean isEdit = false;
	/**
	 * Count of flagged rows, kept in step with the flags by the row click handler and the
	 * select-all loops, and zeroed after a batch delete.
	 */
	private int checkNum;
	/**
	 * Whether the select-all text last selected everything; entering edit mode sets it to false.
	 */
	private boolean isSelect;
	private Dialog build;
	private MyAdapter mAdapter;
	private FragmentManager ftm;
	private String gid;
	private SwipeMenuListView mSwipeMenuListView;
	/**
	 * Snapshot of the folder's file names that MyTask parses. It is refreshed before each task
	 * start and is non-empty whenever a task is started.
	 */
	private String[] allFiles;
	private File folder;
	/**
	 * Held so onStop can cancel a listing that is still running.
	 */
	private AsyncTask<Void, Void, ArrayList<AlbumRecord>> onStartTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ftm = getActivity().getSupportFragmentManager();
		v = inflater.inflate(R.layout.ip116s_frag_videos, null);
		// The device id picks which record folder getRecordPath resolves to, both here and in
		// MyTask.
		gid = NativeAgent.getCache().getIP116DeviceId();
		initView();
		// The order in which items are added sets their indexes: share is 0 and delete is 1, which
		// the menu click switch below relies on.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "share" item
				SwipeMenuItem shareItem = new SwipeMenuItem(getActivity().getApplicationContext());
				// set item background
				shareItem.setBackground(new ColorDrawable(getResources().getColor(R.color.p70_app_bg)));
				// set item width
				shareItem.setWidth(dp2px(68));
				// set a icon
				shareItem.setIcon(R.drawable.ip116_ic_replay_share);
				// add to menu
				menu.addMenuItem(shareItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.delcolor)));
				// set item width
				deleteItem.setWidth(dp2px(68));
				// set a icon
				deleteItem.setIcon(R.drawable.ip116_ic_replay_sl_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		mSwipeMenuListView.setMenuCreator(creator);
		// listener item click event
		mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// share
					String imgFilePath = listHash.get(position).getFilePath();
					// Example: ".../a.png" loses its last three characters to give ".../a.", and
					// "mp4" is appended to make ".../a.mp4".
					String videoPath = imgFilePath.subSequence(0, imgFilePath.length() - 3) + "mp4";
					shareSingleImage(videoPath, SHARE_TYPE_VODE);
					break;
				case 1:
					// delete
					delVideo(position);
					break;
				}
			}

		});
		mSwipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});
		mSwipeMenuListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				return false;
			}
		});

		// Passes the whole list, the tapped position and the list size to the player. Registering
		// this fragment as the listener lets the player trigger onPictureChange, which reloads the
		// list.
		mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(mContext, IP116AlbumVideoPlayActivity.class);
				i.putExtra("listHash", listHash);
				i.putExtra("position", position);
				i.putExtra("size", listHash.size());
				IP116AlbumVideoPlayActivity.setOnPictureChangeListener(IP116sAlbumVideosFragment.this);
				startActivity(i);
			}
		});

		// The folder is listed once here, and MyTask starts only when it holds files. With an
		// empty folder listHash stays null, so the action methods below return early.
		folder = new File(SystemUtility.getRecordPath(gid, ""));
		if (folder != null) {
			allFiles = folder.list();
			if (allFiles != null && allFiles.length > 0) {
				onStartTask = new MyTask().execute();
			}
		}

		return v;
	}

	/**
	 * The plain list is used for checkbox selection and the swipe list for normal browsing; only
	 * one is visible at a time, and the share/delete bar is hidden until edit mode.
	 */
	private void initView() {
		mListView = (ListView) v.findViewById(R.id.albumvideo_listView);
		mSwipeMenuListView = (SwipeMenuListView) v.findViewById(R.id.swipeMenuListView);
		ImageButton del_btn = (ImageButton) v.findViewById(R.id.del_btn2);
		ImageButton share_btn = (ImageButton) v.findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);
		shareanddel = (RelativeLayout) v.findViewById(R.id.albumpic_shareanddel);
		listDate = getActivity().getResources().getStringArray(R.array.list_date);
		del_btn.setOnClickListener(this);
		del_btn.setColorFilter(getResources().getColor(R.color.textcolot));
		shareanddel.setVisibility(View.GONE);
		mSwipeMenuListView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyAdapter.ViewHolder viewHolder = (MyAdapter.ViewHolder) view.getTag();
				// Toggling the checkbox and the record's flag together keeps the selection that
				// share and delete read equal to what is shown; the alpha change hides an
				// unchecked box.
				viewHolder.videosCheckbox.toggle();
				if (viewHolder.videosCheckbox.isChecked()) {
					listHash.get(position).setFlag(true);
					checkNum = checkNum + 1;
					viewHolder.videosCheckbox.setAlpha(1);
				} else {
					listHash.get(position).setFlag(false);
					checkNum = checkNum - 1;
					viewHolder.videosCheckbox.setAlpha(0);
				}
			}

		});

	}

	/**
	 * Restores normal mode only when editing, so calling it outside edit mode just hides the bar.
	 */
	@Override
	public void hideActionTitle() {
		shareanddel.setVisibility(View.GONE);
		if (isEdit) {
			if (mAdapter != null) {
				mAdapter.hideCheckbox();
			}
			mSwipeMenuListView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
			IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
			IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
			IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
			isEdit = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.del_btn2:
			// -1 asks delVideo to remove every flagged row instead of one position.
			delVideo(-1);
			break;
		case R.id.share_btn:
			if (listHash == null || listHash.size() == 0) {
				return;
			}
			// Builds the video path of each flagged row. One path is shared on its own and two or
			// more in a single multiple share; with nothing flagged nothing happens.
			Iterator<AlbumRecord> iterator = listHash.iterator();
			List<String> shareList = new ArrayList<String>();
			while (iterator.hasNext()) {
				AlbumRecord next = iterator.next();
				if (next.getFlag()) {
					String imgFilePath = next.getFilePath();
					String videoPath = imgFilePath.subSequence(0, imgFilePath.length() - 3) + "mp4";
					shareList.add(videoPath);
				}
			}
			if (shareList == null || shareList.size() == 0) {
				return;
			}
			if (shareList.size() == 1) {
				shareSingleImage(shareList.get(0), SHARE_TYPE_VODE);
			} else {
				shareMultipleImage(shareList, SHARE_TYPE_VODE);
			}

			break;

		}
	}

	@Override
	public boolean onBack() {
		// Resets the album tab index and switches the main activity to fragment 0; returning true
		// reports the back press as handled.
		IP116sAlbumFragment.index = 0;
		((IP116sMainActivity) mContext).startFragment(0);
		return true;
	}

	@SuppressLint("ResourceAsColor")
	private void delVideo(final int position) {
		if (listHash == null || listHash.size() == 0) {
			return;
		}

		if (position == -1) {
			boolean boo = false;
			if (listHash == null || listHash.size() == 0) {
				return;
			}
			for (AlbumRecord album : listHash) {
				if (album.getFlag()) {
					boo = true;
				}
			}
			if (!boo) {
				return;
			}
		}

		// The dialog is kept in a field so the button listeners can dismiss it.
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window win = build.getWindow();
		win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		win.setContentView(R.layout.ip116s_formatsd_dialog);

		LinearLayout ll_back = (LinearLayout) build.findViewById(R.id.dialog_back);
		ll_back.setVisibility(View.VISIBLE);
		TextView title = (TextView) build.findViewById(R.id.dialog_title);
		TextView conent = (TextView) build.findViewById(R.id.dialog_content);
		title.setText(R.string.ip116_archive_album_delete2);
		ll_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_replay_dialog));
		Button btCancle = (Button) build.findViewById(R.id.dialog_cancel);
		Button btOk = (Button) build.findViewById(R.id.dialog_ok);
		btOk.setBackgroundResource(R.drawable.ip116_btn_share_white_selector);
		btOk.setTextColor(getResources().getColor(R.color.gray_bg));
		btCancle.setBackgroundResource(R.drawable.ip116_btn_share_yellow_selector);
		btCancle.setTextColor(getResources().getColor(R.color.white));
		LinearLayout bt_back = (LinearLayout) build.findViewById(R.id.prv_background);
		bt_back.setVisibility(View.GONE);
		btCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				build.dismiss();
			}
		});

		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A single row is deleted at once: the thumbnail and its video file, then the row.
				// The adapter is rebuilt and the view returns to normal mode.
				if (position != -1) {
					String imgFilePath = listHash.get(position).getFilePath();
					File file = new File(imgFilePath);
					deleteFile(file);

					String videoPath = imgFilePath.subSequence(0, imgFilePath.length() - 3) + "mp4";
					File videoFile = new File(videoPath);
					deleteFile(videoFile);

					IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
					IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
					IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
					IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
					listHash.remove(position);
					mAdapter = new MyAdapter(listHash, getActivity());
					mAdapter.hideCheckbox();
					mSwipeMenuListView.setAdapter(mAdapter);
					mSwipeMenuListView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					shareanddel.setVisibility(View.GONE);
					if (listHash.size() > 0) {
						IP116sAlbumFragment.album_videos
								.setText(getResources().getString(R.string.ip116_album_videos) + "(" + listHash.size() + ")");
					} else {
						IP116sAlbumFragment.album_videos.setText(getResources().getString(R.string.ip116_album_videos));
					}
				} else {
					// A batch delete is handed to the HIDE_EDIT message, which removes the flagged
					// files and rows on the main thread.
					IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
					shareanddel.setVisibility(View.GONE);
					handler.sendEmptyMessageDelayed(HIDE_EDIT, 0);
					isEdit = false;
				}
				build.dismiss();
			}

		});
	}

	/**
	 * Runs on the thread that created the fragment. Messages still pending when onStop runs are
	 * dropped there, so a queued HIDE_EDIT and its deletions never happen after the fragment
	 * stops.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_EDIT:
				// With no rows, entering edit mode does nothing more.
				if (listHash == null || listHash.size() == 0) {
					return;
				}
				mAdapter = new MyAdapter(listHash, getActivity());
				mListView.setAdapter(mAdapter);
				mAdapter.showCheckbox();
				mSwipeMenuListView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				dataChanged();
				break;

			case HIDE_EDIT:
				if (listHash == null || listHash.size() == 0) {
					return;
				}

				// delete the selected thumbnails together with their videos
				Iterator<AlbumRecord> iterator = listHash.iterator();
				while (iterator.hasNext()) {
					AlbumRecord next = iterator.next();
					if (next.getFlag()) {
						String imgFilePath = next.getFilePath();
						File file = new File(imgFilePath);
						deleteFile(file);

						String videoPath = imgFilePath.subSequence(0, imgFilePath.length() - 3) + "mp4";
						File videoFile = new File(videoPath);
						deleteFile(videoFile);
						iterator.remove();
					}
				}

				// The tab label shows a count only when rows remain, for example "(3)" after
				// deleting 2 of 5.
				if (listHash.size() > 0) {
					IP116sAlbumFragment.album_videos
							.setText(getResources().getString(R.string.ip116_album_videos) + "(" + listHash.size() + ")");
				} else {
					IP116sAlbumFragment.album_videos.setText(getResources().getString(R.string.ip116_album_videos));
				}
				// Every flagged row has just been removed, so the selection count goes back to
				// zero.
				checkNum = 0;
				mAdapter = new MyAdapter(listHash, getActivity());
				mSwipeMenuListView.setAdapter(mAdapter);
				mAdapter.hideCheckbox();
				mSwipeMenuListView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				dataChanged();
				IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
				IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
				IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
				break;
			case DEL:
				shareanddel.setVisibility(View.GONE);
				handler.sendEmptyMessageDelayed(HIDE_EDIT, 200);
				break;
			}
		}
	};

	/**
	 * Disconnects any earlier connection first so only one stays open; the actual scan is
	 * requested in onMediaScannerConnected once the connection is up.
	 */
	private void startScan() {
		if (conn != null) {
			conn.disconnect();
		}

		conn = new MediaScannerConnection(getActivity(), this);
		if (conn != null) {
			conn.connect();
		}
	}

	public void onMediaScannerConnected() {
		conn.scanFile(SCAN_PATH, FILE_TYPE);
	}

	/**
	 * Nulling the field after disconnecting keeps startScan and onDestroy from disconnecting the
	 * same connection again.
	 */
	public void onScanCompleted(String path, Uri uri) {
		conn.disconnect();
		conn = null;
	}

	/**
	 * Example: on a display with density 2.0, 68 dp becomes 136 pixels; the result is cut down to
	 * an int.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Only existing paths are touched, and the result of delete is ignored, so a failed delete
	 * leaves the file without any report.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile())
				file.delete();
			file.delete();
		}

	}

	/**
	 * Turns the file names in allFiles into display records. Names that fail any filter are
	 * skipped without error.
	 */
	class MyTask extends AsyncTask<Void, Void, ArrayList<AlbumRecord>> {
		@Override
		protected ArrayList<AlbumRecord> doInBackground(Void... params) {
			// The records are built in a local list on the background thread. listHash is replaced
			// only in onPostExecute, once the list is complete.
			ArrayList<AlbumRecord> listHash = new ArrayList<AlbumRecord>();
			// Walks the names from last to first; the final order comes from the sort below, using
			// AlbumRecord's own ordering.
			for (int i = allFiles.length; i > 0; i--) {
				String filename = allFiles[i - 1];
				// A name is kept only if it contains ".png" and the video marker, and if what is
				// left after removing the marker is exactly 19 characters long.
				if (filename.contains(".png")) {
					if (filename.contains(SystemUtility.VIDEO_FILE_NAME)) {
						String mFileName = filename.replace(SystemUtility.VIDEO_FILE_NAME, "");
						if (mFileName.length() == 19) {
							String year = mFileName.substring(0, 4);
							LOG.i("year:" + year);
							String mm = mFileName.substring(4, 6);
							String date = mFileName.substring(6, 8);
							LOG.i("date:" + date);
							String array = null;
							// The device time setting picks the date order. Taking Y as characters
							// 0–3, M as 4–5 and D as 6–7: setting 0 gives "Y/M/D", setting 1 gives
							// "M/D/Y", and 2 or any other value gives "D/M/Y".
							switch (NativeAgent.getCache().getIP116DeviceTime()) {
							case 0:
								array = year + "/" + mm + "/" + date;
								break;
							case 1:
								array = mm + "/" + date + "/" + year;

								break;
							case 2:
								array = date + "/" + mm + "/" + year;
								break;
							default:
								array = date + "/" + mm + "/" + year;
								break;
							}
							String mDay = array;
							LOG.i("mDay :" + mDay);
							// Characters 9–10, 11–12 and 13–14 become the three time parts;
							// character 8 is not used.
							String h = mFileName.substring(9, 11);
							LOG.i("h :" + h);
							String m = mFileName.substring(11, 13);
							LOG.i("m :" + m);
							String s = mFileName.substring(13, 15);
							LOG.i("s :" + s);
							String mTime;
							// An hour of "00" is kept as it is. Otherwise a leading zero is
							// dropped, so "07" shows as "7" and "13" stays "13". A hour that is
							// not a number makes Integer.valueOf throw NumberFormatException.
							if (h.substring(0, 2).equals("00")) {
								mTime = h + ":" + m + ":" + s;
							} else {
								if (h.substring(0, 1).equals("0")) {
									h = h.substring(1, 2);
								}
								int hh = Integer.valueOf(h);
								if (hh > 12) {
									mTime = h + ":" + m + ":" + s;
								} else {
									mTime = h + ":" + m + ":" + s;
								}
							}
							LOG.i("mTime:" + mTime);
							String fileFullPath = SystemUtility.getRecordPath(gid, filename);
							AlbumRecord albumRecord = new AlbumRecord();
							albumRecord.setFilePath(fileFullPath);
							albumRecord.setFileName(mFileName);
							albumRecord.setDay(mDay);
							albumRecord.setTime(mTime);
							albumRecord.setFlag(false);
							listHash.add(albumRecord);
						}
					}
				}
			}
			Collections.sort(listHash);
			// Uses the first raw folder entry whether or not it passed the filters; allFiles is
			// non-empty here because the task is only started when it has entries.
			SCAN_PATH = SystemUtility.getRecordPath(gid, allFiles[0]);
			return listHash;
		}

		@Override
		protected void onPostExecute(ArrayList<AlbumRecord> result) {
			startScan();
			listHash = result;
			mAdapter = new MyAdapter(result, getActivity());
			mListView.setAdapter(mAdapter);
			mSwipeMenuListView.setAdapter(mAdapter);
			int size = result.size();
			
			if (IP116sAlbumFragment.album_videos == null) {
				return;
			}
			
			if (size > 0) {
				IP116sAlbumFragment.album_videos
						.setText(getResources().getString(R.string.ip116_album_videos) + "(" + size + ")");
			} else {
				IP116sAlbumFragment.album_videos.setText(getResources().getString(R.string.ip116_album_videos));
			}
		}
	}

	/**
	 * Requires mAdapter to be set; the code here only calls it after an adapter has been assigned.
	 */
	private void dataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops pending handler messages, including a queued HIDE_EDIT together with its file
		// deletions.
		handler.removeCallbacksAndMessages(null);
		if (isEdit) {
			IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
			IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
			IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
			IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
			shareanddel.setVisibility(View.GONE);
			if (mAdapter != null) {
				mAdapter.hideCheckbox();
			}
			mSwipeMenuListView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			isEdit = false;
		}
		shareanddel.setVisibility(View.GONE);
		// Cancels a listing that is still in progress so its result is not delivered after the
		// fragment stops.
		if (onStartTask != null && onStartTask.getStatus() != AsyncTask.Status.FINISHED) {
			onStartTask.cancel(true);
		}
	}

	@Override
	public void onDestroy() {
		// Releases a scanner connection that is still open.
		if (conn != null) {
			conn.disconnect();
		}
		super.onDestroy();
	}

	/**
	 * Back with no rows leaves the screen. In edit mode it only returns to normal mode; otherwise
	 * it leaves the screen.
	 */
	public void ActionBack() {
		if (listHash == null || listHash.size() == 0) {
			onBack();
			return;
		}
		if (isEdit) {
			IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
			IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
			IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
			IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
			shareanddel.setVisibility(View.GONE);
			if (mAdapter != null) {
				mAdapter.hideCheckbox();
			}
			isEdit = false;
			mSwipeMenuListView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			onBack();
		}
	}

	/**
	 * Flips edit mode and clears every flag, lowering checkNum once per flag cleared. Entering
	 * edit mode shows the select text, the share/delete bar and the close icon, then posts
	 * SHOW_EDIT to swap in the checkbox list.
	 */
	public void ActionRightImage() {
		if (listHash == null || listHash.size() == 0) {
			return;
		}
		isEdit = !isEdit;
		if (listHash != null && listHash.size() != 0) {
			for (int i = 0; i < listHash.size(); i++) {
				if (listHash.get(i).getFlag()) {
					listHash.get(i).setFlag(false);
					checkNum = checkNum - 1;
				}
			}
		}
		if (isEdit) {
			IP116sAlbumFragment.actionRightText.setVisibility(View.VISIBLE);
			IP116sAlbumFragment.actionRightText.setText(R.string.ip116_archive_album_select);
			IP116sAlbumFragment.actionRight_imgb.setVisibility(View.GONE);
			IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116_nav_icon_x);
			shareanddel.setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(SHOW_EDIT, 0);
			isSelect = false;
		}

	}

	/**
	 * Select-all toggle. Only rows whose flag actually changes adjust checkNum; for example, with
	 * 2 of 5 rows flagged, selecting all adds 3, and deselecting then subtracts 5.
	 */
	public void ActionRightText() {
		if (listHash == null || listHash.size() == 0) {
			return;
		}
		isSelect = !isSelect;
		if (!isSelect) {
			IP116sAlbumFragment.actionRightText.setText(R.string.ip116_archive_album_select);
			if (listHash != null && listHash.size() != 0) {
				for (int i = 0; i < listHash.size(); i++) {
					if (listHash.get(i).getFlag()) {
						listHash.get(i).setFlag(false);
						checkNum = checkNum - 1;
					}
				}
			}

		} else {
			IP116sAlbumFragment.actionRightText.setText(R.string.ip116_archive_album_deselect);
			if (listHash != null && listHash.size() != 0) {
				for (int i = 0; i < listHash.size(); i++) {
					if (!listHash.get(i).getFlag()) {
						listHash.get(i).setFlag(true);
						checkNum = checkNum + 1;
					}
				}
			}
		}
		dataChanged();
	}

	@Override
	public void onPictureChange() {
		if (folder != null) {
			allFiles = folder.list();
			if (allFiles != null && allFiles.length > 0) {
				onStartTask = new MyTask().execute();
			} else if (listHash != null) {
				listHash.clear();
				dataChanged();
				if (IP116sAlbumFragment.album_videos != null) {
					IP116sAlbumFragment.album_videos.setText(getResources().getString(R.string.ip116_album_videos));
				}
			}
		}

	}
}
