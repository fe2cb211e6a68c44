/*
 * Shows a device's snapshot PNG images in a grid, lets the user pick some to share or delete, and
 * opens a full-screen pager for one image. onCreateView inflates the layout, reads the device id
 * and screen widths, and starts MyTask. MyTask lists the snapshot folder off the main thread,
 * turns each matching file name into day and time strings, and hands the list to a new
 * Ip116sAlbumAdapter. Share and delete read the selection from the adapter's static mSelectedImage
 * and filesArray. Edit-mode controls are static views on IP116sAlbumFragment. After each listing a
 * MediaScannerConnection asks the media scanner to scan one file.
 */
package com.selnevik.p70.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.IP116sMainActivity;
import com.selnevik.custom.gridimage.ImagePagerActivity;
import com.selnevik.custom.gridimage.Ip116sAlbumAdapter;
import com.selnevik.p70.IPictureChangeListener;
import com.selnevik.p70.R;
import com.selnevik.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the media scanner client so that scan callbacks arrive here, and
 * IPictureChangeListener so that the image pager can make this grid list the folder again.
 */
public class IP116sAlbumPictureFragment extends IP116sBaseFragment implements MediaScannerConnection.MediaScannerConnectionClient,
        IPictureChangeListener {

    /**
     * MIME type passed with the single file handed to the media scanner in
     * onMediaScannerConnected.
     */
    private static final String FILE_TYPE = "image/*";
    private static final Log LOG = Log.getLog();
    /**
     * Holds only the listing task started from onCreateView or onPictureChange, so that onStop can
     * cancel it; the task started after a delete is not stored here.
     */
    private AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> onStartTask;
    private FragmentManager ftm;
    private ImageButton share_btn;
    private String deviceId;
    private RelativeLayout albumpicShareanddel;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.ip116s_frag_picture_videos, null);
        ftm = getActivity().getSupportFragmentManager();
        initView();
        deviceId = getCache().getIP116DeviceId();
        // wmWidth comes from Display.getWidth and goes to the adapter constructor, while
        // screenWidth comes from DisplayMetrics and goes to setScreenWidth.
        wmWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        folder = new File(SystemUtility.getSnapshotPath(deviceId, ""));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Listing starts as soon as the view exists; the grid is filled later, in onPostExecute.
        if (folder != null)
            onStartTask = new MyTask().execute();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private File folder;
    private String[] allFiles;
    private String SCAN_PATH;
    private String scanpath2;
    private MediaScannerConnection conn;
    private Ip116sAlbumAdapter mAdapter;
    /**
     * Written by the background task and read on the main thread; each entry maps filePath, day,
     * time and flag to strings.
     */
    private ArrayList<HashMap<String, String>> listpath = new ArrayList<HashMap<String, String>>();
    private int screenWidth;
    private int wmWidth;
    private GridView gridView;// 网格显示缩略图
    /**
     * Toggled by ActionRightImage and reset to false by ActionBack, onStop, hideActionTitle and a
     * confirmed delete.
     */
    private boolean isEdit = false;// 编辑状态
    /**
     * Starts true, so the first press of the right-hand text selects everything.
     */
    private boolean isSelect = true;// 全选或全不选

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.del_btn2:
                delVideo();
                break;
            case R.id.share_btn:
                String filename = null;
                // Selected entries are positions stored as strings, and they index the adapter's
                // static filesArray, not listpath.
                List<String> selectImages = Ip116sAlbumAdapter.mSelectedImage;
                if (selectImages.size() == 0) {
                    return;
                }
                ArrayList<HashMap<String, String>> list = Ip116sAlbumAdapter.filesArray;
                List<String> value = new ArrayList<String>();
                int size = list.size();
                for (int j = 0; j < selectImages.size(); j++) {
                    int index = Integer.valueOf(selectImages.get(j));
                    // With exactly one file, the first selected position is shared through
                    // shareSingleImage and the method returns. Otherwise positions past the end
                    // are skipped, so a selection of "0" and "2" over three files gives two paths
                    // for shareMultipleImage.
                    if (size == 1) {
                        String sharefilePath = list.get(index).get("filePath");
                        shareSingleImage(sharefilePath, SHARE_TYPE_IMG);
                        return;
                    } else {
                        if (index < size) {
                            filename = list.get(index).get("filePath");
                            value.add(filename);
                        }

                    }
                }
                shareMultipleImage(value, SHARE_TYPE_IMG);
                break;
        }

    }

    /**
     * Returns the shared listpath field itself, so the list handed to onPostExecute is the same
     * object the fragment keeps.
     */
    class MyTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
        // Collects the snapshot images, with date and time taken from their file names
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
            listpath.clear();
            allFiles = folder.list();
            if (allFiles != null && allFiles.length > 0) {
                // Walks the listing from last to first, so the grid shows files in the reverse of
                // folder.list() order, which File does not promise to sort.
                for (int i = allFiles.length; i > 0; i--) {
                    String name = allFiles[i - 1];
                    if (name.contains(".png") && name.contains(SystemUtility.PIC_FILE_NAME)) {
                        String nameF = name.replace(SystemUtility.PIC_FILE_NAME, "");
                        // Only names that are exactly 19 characters long once the prefix is
                        // removed are kept. Characters 0-3 are read as the year, 4-5 as the month,
                        // 6-7 as the day, 9-10 as the hour, 11-12 as the minute and 13-14 as the
                        // second; character 8 and the rest are not read.
                        if (nameF.length() == 19) {

                            String sDay = nameF.substring(0, 4);
                            LOG.i("year:" + sDay);
                            String sMonth = nameF.substring(4, 6);
                            // Only the month loses a leading zero, so "03" becomes "3", while the
                            // day string keeps both digits.
                            if (sMonth.substring(0, 1).equals("0")) {
                                sMonth = sMonth.substring(1, 2);
                            }
                            LOG.i("month:" + sMonth);
                            String sDate = nameF.substring(6, 8);
                            LOG.i("date:" + sDate);

                            String mDay = "";
                            // The cached device time setting picks the order: 0 gives
                            // year/month/day, 1 gives month/day/year, and 2 or any other value
                            // gives day/month/year.
                            switch (NativeAgent.getCache().getIP116DeviceTime()) {
                                case 0:
                                    mDay = sDay + "/" + sMonth + "/" + sDate;
                                    break;
                                case 1:
                                    mDay = sMonth + "/" + sDate + "/" + sDay;
                                    break;
                                case 2:
                                    mDay = sDate + "/" + sMonth + "/" + sDay;
                                    break;
                                default:
                                    mDay = sDate + "/" + sMonth + "/" + sDay;
                                    break;
                            }
                            LOG.i("mDay :" + mDay);

                            String h = nameF.substring(9, 11);
                            LOG.i("h :" + h);
                            String m = nameF.substring(11, 13);
                            LOG.i("m :" + m);
                            String s = nameF.substring(13, 15);
                            LOG.i("s :" + s);

                            // An hour of "00" is kept as it is; any other hour drops one leading
                            // zero, so "07" becomes "7" and "14" stays. Minutes and seconds always
                            // keep two digits.
                            if (h.substring(0, 2).equals("00")) {
                                h = h;
                            } else if (h.substring(0, 1).equals("0")) {
                                h = h.substring(1, 2);
                            }
                            String mTime = h + ":" + m + ":" + s;
                            LOG.i("mTime:" + mTime);

                            // The full path is built through getSnapshotPath with the same device
                            // id that was used for the folder, so the adapter and the delete step
                            // can open the file directly.
                            scanpath2 = SystemUtility.getSnapshotPath(deviceId, name);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("filePath", scanpath2);
                            map.put("day", mDay);
                            map.put("time", mTime);
                            // Every entry starts with flag set to "false".
                            map.put("flag", "false");
                            listpath.add(map);
                        }
                    }
                }
                // The scan path is the first name in the raw listing, not the first entry that
                // passed the filters above, and only that one file is sent to the scanner.
                SCAN_PATH = SystemUtility.getSnapshotPath(deviceId, allFiles[0]);
                // This runs on the background thread, where the fragment may already be detached,
                // so the MediaScannerConnection is built from the application.
                startScan();
            }
            // When the folder is empty or cannot be listed, the cleared list is returned and the
            // grid ends up empty.
            return listpath;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> listpath) {
            // A listing that ends after the screen has closed has no screen to fill.
            if (!isAdded()) {
                return;
            }
            // Every finished listing builds a new adapter instead of updating the old one, which
            // drops any selection held by the old adapter.
            mAdapter = new Ip116sAlbumAdapter(IP116sAlbumPictureFragment.this, listpath, getActivity(),
                    wmWidth);
            gridView.setAdapter(mAdapter);
            mAdapter.setScreenWidth(screenWidth);
            int size = listpath.size();
            // The count label is a static TextView on IP116sAlbumFragment; when it is null the
            // grid is still filled but no count is shown.
            if(IP116sAlbumFragment.album_pictures == null){
            	return;
            }
            // Five listed files give the label text followed by "(5)"; an empty list shows the
            // label alone.
            if (size > 0){
            	IP116sAlbumFragment.album_pictures.setText(getResources().getString(R.string.ip116_album_pictures) +
            			"(" + size + ")");
            }else{
            	IP116sAlbumFragment.album_pictures.setText(getResources().getString(R.string.ip116_album_pictures));
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    private void delVideo() {
        // Does nothing when the list or the selection is empty; otherwise deletion waits for the
        // user to confirm in a dialog.
        if (listpath != null && listpath.size() != 0) {
            final List<String> select = Ip116sAlbumAdapter.mSelectedImage;
            if (select.size() == 0) {
                return;
            }
            final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
            dialog.show();
            Window window = dialog.getWindow();
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the width and wraps
            // its content in height.
            window.setLayout(-1, -2);
            window.setContentView(R.layout.ip116s_formatsd_dialog);
            LinearLayout replay_background = (LinearLayout) dialog.findViewById(R.id.dialog_back);
            replay_background.setVisibility(View.VISIBLE);
            TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
            TextView dialog_content = (TextView) dialog.findViewById(R.id.dialog_content);
            dialog_content.setText(R.string.ip116_archive_album_delete1);
            dialog_title.setText(R.string.ip116_archive_album_delete3);
            replay_background.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_replay_dialog));
            Button tv_cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
            Button tv_ensure = (Button) dialog.findViewById(R.id.dialog_ok);
            tv_ensure.setBackgroundResource(R.drawable.ip116_btn_share_white_selector);
            tv_ensure.setTextColor(getResources().getColor(R.color.gray_bg));
            tv_cancel.setBackgroundResource(R.drawable.ip116_btn_share_yellow_selector);
            tv_cancel.setTextColor(getResources().getColor(R.color.white));
            LinearLayout prv_background = (LinearLayout) dialog.findViewById(R.id.prv_background);
            prv_background.setVisibility(View.GONE);
            tv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tv_ensure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // On confirm, the non-edit action bar is put back first, then each selected
                    // position still inside filesArray has its file deleted, then the folder is
                    // listed again.
                    IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
                    IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
                    IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
                    albumpicShareanddel.setVisibility(View.GONE);
                    IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
                    ArrayList<HashMap<String, String>> list = Ip116sAlbumAdapter.filesArray;
                    int size = list.size();
                    for (int i = 0; i < select.size(); i++) {
                        int position = Integer.valueOf(select.get(i));
                        if (position < size) {
                            String filePath = list.get(position).get("filePath");
                            SystemUtility.deleteFile(new File(filePath));
                        }
                    }
                    // The new listing runs asynchronously, so hideCheckbox and
                    // notifyDataSetChanged below act on the current adapter, which onPostExecute
                    // later replaces.
                    new MyTask().execute();
                    mAdapter.hideCheckbox();
                    mAdapter.notifyDataSetChanged();
                    isEdit = false;
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * Leaves edit mode in the same way as hideActionTitle, then cancels the stored listing task if
     * it has not finished.
     */
    @Override
    public void onStop() {
        albumpicShareanddel.setVisibility(View.GONE);
        if (isEdit) {
            if (mAdapter != null) {
                mAdapter.hideCheckbox();
            }
            IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
            IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
            IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
            IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
            isEdit = false;
        }
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute; tasks not held in
        // onStartTask rely on the isAdded check there instead.
        if (onStartTask != null && onStartTask.getStatus() != AsyncTask.Status.FINISHED) {
            onStartTask.cancel(true);
        }
        super.onStop();
    }

    /**
     * Hides the share-and-delete bar and, only when in edit mode, hides the checkboxes and puts
     * the edit icon back, without touching any running task.
     */
    @Override
    public void hideActionTitle() {
        albumpicShareanddel.setVisibility(View.GONE);
        if (isEdit) {
            if (mAdapter != null) {
                mAdapter.hideCheckbox();
            }
            IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
            IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
            IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
            IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
            isEdit = false;
        }
    }

    private void initView() {
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        albumpicShareanddel = (RelativeLayout) rootView.findViewById(R.id.albumpic_shareanddel);
        albumpicShareanddel.setVisibility(View.GONE);
        albumpicShareanddel.setAlpha(0.6f);
        ImageButton del_btn = (ImageButton) rootView.findViewById(R.id.del_btn2);// 删除
        del_btn.setColorFilter(getResources().getColor(R.color.textcolot));
        del_btn.setOnClickListener(this);

        share_btn = (ImageButton) rootView.findViewById(R.id.share_btn);
        share_btn.setOnClickListener(this);
    }

    /**
     * Opens ImagePagerActivity at the given position over the given list and registers this
     * fragment as the pager's static change listener, so that a change there calls onPictureChange
     * here.
     */
    public void imageBrower(int position, ArrayList<HashMap<String, String>> urls2) {
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        ImagePagerActivity.setOnPictureChangeListener(this);
        startActivityForResult(intent, 1001);
    }

    /**
     * Any earlier connection is closed before a new one is made, so that at most one is held in
     * conn.
     */
    private void startScan() {
        if (conn != null) {
            conn.disconnect();
        }
        // Uses mContext rather than getActivity(), which needs mContext to be set by the base
        // fragment before the task runs.
        conn = new MediaScannerConnection(mContext.getApplicationContext(), this);
        conn.connect();
    }

    /**
     * The scan request can only be sent once the connection reports it is connected, which is why
     * it waits for this callback.
     */
    @Override
    public void onMediaScannerConnected() {
        conn.scanFile(SCAN_PATH, FILE_TYPE);
    }

    @Override
    public void onDestroy() {
        if (conn != null) {
            conn.disconnect();
        }
        super.onDestroy();
    }

    /**
     * The connection is closed and cleared after its single scan, so onDestroy then finds nothing
     * to disconnect.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        conn.disconnect();
        conn = null;
    }

    public void ActionCenterName() {
    }

    /**
     * Each press flips isSelect. Starting from true, the first press makes it false, selects all
     * and shows the deselect text; the next press clears the selection and shows the select text
     * again.
     */
    public void ActionRightText() {
        if (listpath != null && listpath.size() != 0) {
            isSelect = !isSelect;
            if (!isSelect) {
                IP116sAlbumFragment.actionRightText.setText(R.string.ip116_archive_album_deselect);
                mAdapter.selectAll();
            } else {
                IP116sAlbumFragment.actionRightText.setText(R.string.ip116_archive_album_select);
                mAdapter.delectAll();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the branch where isEdit becomes true changes the screen. Edit mode is left through
     * ActionBack, onStop, hideActionTitle or a confirmed delete, and the other branch only
     * refreshes the grid.
     */
    public void ActionRightImage() {
        if (listpath != null && listpath.size() != 0) {
            isEdit = !isEdit;
            if (isEdit) {
                IP116sAlbumFragment.actionRightText.setVisibility(View.VISIBLE);
                // Clears any earlier selection before the checkboxes are shown, so that a new edit
                // session starts with nothing picked.
                mAdapter.delectAll();
                IP116sAlbumFragment.actionRightText.setText(R.string.ip116_archive_album_select);
                IP116sAlbumFragment.actionRight_imgb.setVisibility(View.GONE);
                IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116_nav_icon_x);
                mAdapter.showCheckbox();
                albumpicShareanddel.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With no images, back leaves the album at once. In edit mode, back only leaves edit mode;
     * otherwise it leaves the album.
     */
    public void ActionBack() {

        if (listpath == null || listpath.size() == 0) {
            onBack();
        } else {
            if (isEdit) {
                if (mAdapter != null) {
                    mAdapter.hideCheckbox();
                }
                IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
                IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
                IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
                IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
                albumpicShareanddel.setVisibility(View.GONE);
                isEdit = false;
            } else {
                onBack();
            }

        }
    }

    /**
     * Resets the album tab index to 0 and asks the main activity to show fragment 0; this casts
     * mContext, so it must be an IP116sMainActivity.
     */
    @Override
    public boolean onBack() {
        IP116sAlbumFragment.index = 0;
        ((IP116sMainActivity) mContext).startFragment(0);
        if (mAdapter != null) {
            mAdapter.hideCheckbox();
        }
        return true;
    }

    /**
     * Sends one fixed text line through the system chooser with an empty title.
     */
    public void shareText() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "This is my Share text.");
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, ""));

    }

    /**
     * Called by the image pager through the listener set in imageBrower; it lists the folder again
     * and replaces onStartTask with the new task.
     */
    @Override
    public void onPictureChange() {
        if (folder != null)
            onStartTask = new MyTask().execute();
    }
}
