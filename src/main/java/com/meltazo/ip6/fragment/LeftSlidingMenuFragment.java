/*
 * Builds the left sliding menu with five rows (device list, add device, my folder, more, exit),
 * highlights whichever row is tapped and asks MainActivity to swap or reveal the main content.
 * Navigation state is shared with other screens through the static flags Constant.list and
 * Constant.SCROLLBOTTOM. The exit row shows a progress dialog and sends a broadcast. After 1.5
 * seconds a handler message runs ExitIP116, which releases the camera sessions and native
 * libraries in the background, then finishes the activity and ends the process. A leftward swipe
 * of more than 200 pixels on the menu closes it by showing the content again.
 */
package com.meltazo.ip6.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.JALLib.JALLib_JNI;
import com.meltazo.ip6.BaseFragment;
import com.meltazo.ip6.R;
import com.meltazo.ip6.activity.MainActivity;
import com.meltazo.ip6.bean.Camera;
import com.meltazo.ip6.utils.Constant;
import com.meltazo.ip6.utils.FileUtils;
import com.meltazo.ip6.utils.LogUtil;
import com.meltazo.ip6.utils.ThreadPoolUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import java.util.List;

public class LeftSlidingMenuFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener{

	/**
	 * The five clickable menu rows, plus all_view, the container that receives swipe touches.
	 */
	private View in_devicelist,in_add_device,in_myfolder,in_more,in_logout,all_view;
	/**
	 * Label per row; the selected row's label is set to white, the others to left_text_default.
	 */
	private TextView toolbox_devicelist,toolbox_myfolder,toolbox_add_device,toolbox_more,toolbox_exit;
	/**
	 * Icon per row; the selected row uses its _click drawable, the others their _default drawable.
	 */
	private ImageView iv_left_devicelist,iv_left_myfolder,iv_left_add_device,iv_left_more,iv_left_exit;
	/**
	 * Despite the names, these hold raw X coordinates from the down and up touch events, used to
	 * detect a horizontal swipe.
	 */
	private float scroolYStart, scroolYEnd;
	/**
	 * Set by dialogShow during exit and dismissed in ExitIP116's onPostExecute.
	 */
	ProgressDialog mProgressDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.main_left_fragment,container, false);
		in_devicelist = (View) view.findViewById(R.id.in_devicelist);
		all_view = (View) view.findViewById(R.id.all_view);
		toolbox_devicelist = (TextView) view.findViewById(R.id.toolbox_devicelist);
		iv_left_devicelist = (ImageView) view.findViewById(R.id.iv_left_devicelist);
		in_devicelist.setOnClickListener(this);
		
		in_myfolder = (View) view.findViewById(R.id.in_myfolder);
		toolbox_myfolder = (TextView) view.findViewById(R.id.toolbox_myfolder);
		iv_left_myfolder = (ImageView) view.findViewById(R.id.iv_left_myfolder);
		in_myfolder.setOnClickListener(this);
		
		in_add_device = (View) view.findViewById(R.id.in_add_device);
		toolbox_add_device = (TextView) view.findViewById(R.id.toolbox_add_device);
		iv_left_add_device = (ImageView) view.findViewById(R.id.iv_left_add_device);
		in_add_device.setOnClickListener(this);
		
		in_more = (View) view.findViewById(R.id.in_more);
		toolbox_more = (TextView) view.findViewById(R.id.toolbox_more);
		iv_left_more = (ImageView) view.findViewById(R.id.iv_left_more);
		in_more.setOnClickListener(this);
		
		in_logout = (View) view.findViewById(R.id.in_logout);
		toolbox_exit = (TextView) view.findViewById(R.id.toolbox_exit);
		// The exit label is the fixed prefix followed by the back_to_app string.
		toolbox_exit.setText("W020 "+getResources().getString(R.string.back_to_app));
		iv_left_exit = (ImageView) view.findViewById(R.id.iv_left_exit);
		in_logout.setOnClickListener(this);
		
		// Only the selected state is set here; label colours and icons keep their layout values
		// until showDeviceListView or a click restyles them.
		if (in_devicelist != null) {
			in_devicelist.setSelected(true);
		}
		all_view.setOnTouchListener(this);
		return view;
	}

	@SuppressLint("ResourceAsColor") @Override
	public void onClick(View view) {
		((MainActivity)getActivity()).hideFolderChoose();
		// When false, no fragment switch happens even if one was created.
		boolean isKill = true;
		// Cleared on every click so only the add-device branch leaves it true.
		Constant.SCROLLBOTTOM = false;
		BaseFragment fragment = null;
		if (view == in_devicelist) {
			// 0 records that the device list is the current content; the add-device branch reads
			// this value.
			Constant.list = 0;
			((MainActivity)getActivity()).hideMainTitle();
			fragment = new FragmentDeviceListView();
			showDeviceListView();
		} else if(view == in_add_device){
			Constant.SCROLLBOTTOM = true;
			((MainActivity)getActivity()).hideMainTitle();
			// If the device list is already current, the menu just slides back to it and no new
			// fragment is made. Example: after tapping My Folder, list is -1, so add device builds
			// a fresh FragmentDeviceListView with SCROLLBOTTOM true.
			if(Constant.list == 0){
				((MainActivity)getActivity()).showContent();
				isKill = false;
			}else{
				fragment = new FragmentDeviceListView();
			}
			in_add_device.setSelected(true);
			in_myfolder.setSelected(false);
			in_devicelist.setSelected(false);
			in_more.setSelected(false);
			in_logout.setSelected(false);
			
			toolbox_devicelist.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_myfolder.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_add_device.setTextColor(getResources().getColor(R.color.white));
			toolbox_more.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_exit.setTextColor(getResources().getColor(R.color.left_text_default));
			iv_left_devicelist.setImageResource(R.drawable.left_devicelist_default);
			iv_left_myfolder.setImageResource(R.drawable.left_myfolder_default);
			iv_left_add_device.setImageResource(R.drawable.left_adddevice_click);
			iv_left_more.setImageResource(R.drawable.left_more_default);
			iv_left_exit.setImageResource(R.drawable.left_logout_default);
			
		} else if (view == in_myfolder) {
			// -1 marks that the content is no longer the device list.
			Constant.list = -1;
			((MainActivity)getActivity()).showFolderChoose();
			((MainActivity)getActivity()).showMainTitle();
			fragment = new FragmentMyFolder();
			in_myfolder.setSelected(true);
			in_devicelist.setSelected(false);
			in_add_device.setSelected(false);
			in_more.setSelected(false);
			in_logout.setSelected(false);
			
			toolbox_devicelist.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_myfolder.setTextColor(getResources().getColor(R.color.white));
			toolbox_add_device.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_more.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_exit.setTextColor(getResources().getColor(R.color.left_text_default));
			iv_left_devicelist.setImageResource(R.drawable.left_devicelist_default);
			iv_left_myfolder.setImageResource(R.drawable.left_myfolder_click);
			iv_left_add_device.setImageResource(R.drawable.left_adddevice_default);
			iv_left_more.setImageResource(R.drawable.left_more_default);
			iv_left_exit.setImageResource(R.drawable.left_logout_default);
		} else if(view == in_more){
			Constant.list = -1;
			fragment = new FragmentMore();
			((MainActivity)getActivity()).showMainTitle();
			in_more.setSelected(true);
			in_add_device.setSelected(false);
			in_myfolder.setSelected(false);
			in_devicelist.setSelected(false);
			in_logout.setSelected(false);
			
			toolbox_devicelist.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_myfolder.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_add_device.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_more.setTextColor(getResources().getColor(R.color.white));
			toolbox_exit.setTextColor(getResources().getColor(R.color.left_text_default));
			iv_left_devicelist.setImageResource(R.drawable.left_devicelist_default);
			iv_left_myfolder.setImageResource(R.drawable.left_myfolder_default);
			iv_left_add_device.setImageResource(R.drawable.left_adddevice_default);
			iv_left_more.setImageResource(R.drawable.left_more_click);
			iv_left_exit.setImageResource(R.drawable.left_logout_default);
		}else if(view == in_logout){
			Constant.list = -1;
			in_logout.setSelected(true);
			in_more.setSelected(false);
			in_add_device.setSelected(false);
			in_myfolder.setSelected(false);
			in_devicelist.setSelected(false);
			
			toolbox_devicelist.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_myfolder.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_add_device.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_more.setTextColor(getResources().getColor(R.color.left_text_default));
			toolbox_exit.setTextColor(getResources().getColor(R.color.white));
			iv_left_devicelist.setImageResource(R.drawable.left_devicelist_default);
			iv_left_myfolder.setImageResource(R.drawable.left_myfolder_default);
			iv_left_add_device.setImageResource(R.drawable.left_adddevice_default);
			iv_left_more.setImageResource(R.drawable.left_more_default);
			iv_left_exit.setImageResource(R.drawable.left_logout_click);
			// The exit row creates no fragment; it starts the shutdown sequence instead.
			dialogShow(context, R.string.waiting);
			Intent intent = new Intent();
			// Broadcast so receivers registered for this action can close before the process
			// exits.
			intent.setAction("exit_close_broadcasts");
			context.sendBroadcast(intent);
			// Waits 1.5 seconds, then posts message 1 so ExitIP116 runs on the handler's thread
			// rather than on this worker thread.
			new Thread(){
				public void run() {
					try {
						Thread.sleep(1500);
						handler.sendEmptyMessage(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}

		// fragment stays null for the exit row, and isKill is false when add device reuses the
		// visible list.
		if (fragment != null && isKill) {
			switchFragment(fragment);
		}
	}
	
	/**
	 * dispatchMessage is overridden and calls super first; only what == 1 triggers the exit.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if(msg.what == 1){
				ExitIP116();
			}
		};
	};
	
	/**
	 * Indeterminate and not cancelable, so the user cannot dismiss it during shutdown; it is
	 * stored in the field so onPostExecute can dismiss it.
	 */
	private void dialogShow(Context context,int id){
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(getResources().getString(id));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }
	
	/**
	 * Stops the thread pool and the JAL library on the calling thread. Camera and IOTC teardown
	 * then runs in an AsyncTask, and onPostExecute closes the UI on the main thread.
	 */
	private void ExitIP116(){
		ThreadPoolUtil.uninit();
		JALLib_JNI.JAL_UnInit();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				List<Camera> list = FileUtils.getCameraList();
				// A null or empty list skips straight to the global deinitialisation.
				if (list != null && list.size() > 0) {
					for (Camera mCamera : list) {
						LogUtil.i("iii", "exit clean");
						// For each saved camera, the AV client on its session and channel is
						// exited before the session itself is closed.
						AVAPIs.avClientExit(mCamera.getSessionId(),mCamera.getAvChannel());
						IOTCAPIs.IOTC_Session_Close(mCamera.getSessionId());
					}
				}
				// AV is deinitialised before IOTC, after all sessions are closed.
				AVAPIs.avDeInitialize();
				IOTCAPIs.IOTC_DeInitialize();
				return null;
			}
			protected void onPostExecute(Void result) {
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
				}
				context.finish();
            	// Ends the whole process once the activity has been asked to finish.
            	System.exit(0);
				super.onPostExecute(result);
			}
		}.execute();
	}
	
	/**
	 * Highlights the device-list row. It is called from onClick and is public so other code can
	 * sync the menu; it changes no fragment or flags.
	 */
	public void showDeviceListView(){
		toolbox_devicelist.setTextColor(getResources().getColor(R.color.white));
		toolbox_myfolder.setTextColor(getResources().getColor(R.color.left_text_default));
		toolbox_add_device.setTextColor(getResources().getColor(R.color.left_text_default));
		toolbox_more.setTextColor(getResources().getColor(R.color.left_text_default));
		toolbox_exit.setTextColor(getResources().getColor(R.color.left_text_default));
		iv_left_devicelist.setImageResource(R.drawable.left_devicelist_click);
		iv_left_myfolder.setImageResource(R.drawable.left_myfolder_default);
		iv_left_add_device.setImageResource(R.drawable.left_adddevice_default);
		iv_left_more.setImageResource(R.drawable.left_more_default);
		iv_left_exit.setImageResource(R.drawable.left_logout_default);
		
		in_devicelist.setSelected(true);
		in_myfolder.setSelected(false);
		in_add_device.setSelected(false);
		in_more.setSelected(false);
		in_logout.setSelected(false);
	}
	
	/**
	 * Applies the same highlighting as the add-device branch of onClick without touching Constant
	 * flags or the content fragment.
	 */
	public void showAddDeviceView(){
		in_add_device.setSelected(true);
		in_myfolder.setSelected(false);
		in_devicelist.setSelected(false);
		in_more.setSelected(false);
		in_logout.setSelected(false);
		
		toolbox_devicelist.setTextColor(getResources().getColor(R.color.left_text_default));
		toolbox_myfolder.setTextColor(getResources().getColor(R.color.left_text_default));
		toolbox_add_device.setTextColor(getResources().getColor(R.color.white));
		toolbox_more.setTextColor(getResources().getColor(R.color.left_text_default));
		toolbox_exit.setTextColor(getResources().getColor(R.color.left_text_default));
		iv_left_devicelist.setImageResource(R.drawable.left_devicelist_default);
		iv_left_myfolder.setImageResource(R.drawable.left_myfolder_default);
		iv_left_add_device.setImageResource(R.drawable.left_adddevice_click);
		iv_left_more.setImageResource(R.drawable.left_more_default);
		iv_left_exit.setImageResource(R.drawable.left_logout_default);
	}
	
	/**
	 * Confirmation dialog for logging out. The left button is OK and the right button is Cancel.
	 */
	private void logoutMethod() {
		final Dialog dialog = new Dialog(context, R.style.myDialog);
		dialog.setContentView(R.layout.delete_dialog_alert);
		if (dialog != null) {
			dialog.show();
		}
		TextView tv_result = (TextView) dialog.findViewById(R.id.tv_result);
		Button btn_left_button = (Button) dialog.findViewById(R.id.btn_left_button);
		Button btn_right_button = (Button) dialog.findViewById(R.id.btn_right_button);
		tv_result.setText(getResources().getString(R.string.logout_sure));
		btn_left_button.setText(getResources().getString(R.string.ok));
		btn_right_button.setText(getResources().getString(R.string.cancel));
		// Cancel only dismisses the dialog.
		btn_right_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		// OK performs the same teardown order as ExitIP116, but on a plain thread with no progress
		// dialog. finish and System.exit are called from that worker thread.
		btn_left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThreadPoolUtil.uninit();
				JALLib_JNI.JAL_UnInit();
				new Thread(new Runnable() {
					@Override
					public void run() {
						List<Camera> list = FileUtils.getCameraList();
						if (list != null && list.size() > 0) {
							for (Camera mCamera : list) {
								AVAPIs.avClientExit(mCamera.getSessionId(),mCamera.getAvChannel());
								IOTCAPIs.IOTC_Session_Close(mCamera.getSessionId());
							}
						}
						AVAPIs.avDeInitialize();
						IOTCAPIs.IOTC_DeInitialize();
						context.finish();
		            	System.exit(0);
					}
				}).start();
			}
		});
	}

	/**
	 * Does nothing if the fragment is detached from its activity; otherwise
	 * MainActivity.switchContent performs the swap.
	 */
	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB) public void switchFragment(Fragment fragment) {
		if (getActivity() == null) return;
		MainActivity currentActivity = (MainActivity) getActivity();
		currentActivity.switchContent(fragment);
	}

	/**
	 * Down stores the start X and up compares it with the end X. Example: down at 500 and up at
	 * 250 gives 250 > 200, so the content is shown; up at 350 gives 150 and nothing happens.
	 * Returning true for down keeps the up event coming to this listener, while other actions
	 * return false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scroolYStart = event.getRawX();
				break;
			case MotionEvent.ACTION_UP:
				scroolYEnd = event.getRawX();
				if ((scroolYStart - scroolYEnd) > 200) {
					Constant.SCROLLBOTTOM = false;
					((MainActivity)getActivity()).showContent();
				}
				break;
	        default:
	        	return false;
		}
	    return true;
	}
}
