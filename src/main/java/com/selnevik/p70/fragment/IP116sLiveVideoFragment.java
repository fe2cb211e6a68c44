/*
 * Runs the live-view screen for the camera chosen in the shared cache, switching between the
 * player and the add-device layout by the account count. onResume builds the title bar and calls
 * updateView, which connects to the camera, starts the native player and asks for its settings.
 * onPause stops playback and any recording, so opening another screen with open() ends the stream
 * and coming back restarts it. Event-bus callbacks for buffering, link status and the camera
 * coming online drive the spinner and the settings refresh.
 */
package com.selnevik.p70.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.IP116sMainActivity;
import com.selnevik.database.Account;
import com.selnevik.event.P2PstatusEvent;
import com.selnevik.event.PlayerEvent;
import com.selnevik.event.ViewUpdatePageEvent;
import com.selnevik.p70.R;
import com.selnevik.p70.activity.P70ApWifiActivity;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.MyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The main camera screen: the live picture of the current camera with snapshot, recording, sound
 * and pan/tilt, or an "add device" button while the account has no camera. The title bar opens
 * the drawer on the left and, on the right, a menu of the camera's settings, SD card playback,
 * album and notifications.
 */
public class IP116sLiveVideoFragment extends IP116sBaseFragment {

	private View liveLayout, addLayout, progress, motionGuide;
	private TextView recordTime, title;
	private ImageButton recordButton, audioButton;
	private GLSurfaceView glSurfaceView;
	private PopupWindow menuWindow;
	private String deviceId;
	private boolean isRecording, isMute;
	private int recordSeconds;
	/**
	 * Main-thread handler that runs recordTick; record() posts and removes it.
	 */
	private final Handler handler = new Handler();
	private final Runnable recordTick = new Runnable() {
		@Override
		public void run() {
			// Counts up before showing, so the first tick a second after start shows 00:00:01 and
			// the 65th shows 00:01:05.
			recordTime.setText(MyUtil.num2time(++recordSeconds));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ip116s_frag_live, container, false);
		liveLayout = view.findViewById(R.id.ip116s_live_llt);
		addLayout = view.findViewById(R.id.ip116s_live_add_llt);
		progress = view.findViewById(R.id.ip116s_live_pbar);
		motionGuide = view.findViewById(R.id.ip116s_live_motion_llt);
		recordTime = (TextView) view.findViewById(R.id.ip116s_live_rec_tv);
		recordButton = (ImageButton) view.findViewById(R.id.ip116s_live_record_imgb);
		audioButton = (ImageButton) view.findViewById(R.id.ip116s_live_audio_imgb);
		glSurfaceView = (GLSurfaceView) view.findViewById(R.id.ip116s_live_gl);
		int[] buttons = { R.id.ip116s_live_snapshot_imgb, R.id.ip116s_live_record_imgb, R.id.ip116s_live_audio_imgb,
				R.id.ip116s_live_ptz_up, R.id.ip116s_live_ptz_down, R.id.ip116s_live_ptz_left,
				R.id.ip116s_live_ptz_right, R.id.ip116s_live_add_btn };
		for (int id : buttons) {
			view.findViewById(id).setOnClickListener(this);
		}
		// Inflated without a parent because the view goes into a PopupWindow, not the fragment's
		// layout.
		View menu = inflater.inflate(R.layout.ip116s_live_menu, null);
		int[] items = { R.id.ip116s_live_menu_settings, R.id.ip116s_live_menu_playback, R.id.ip116s_live_menu_album,
				R.id.ip116s_live_menu_notifications };
		for (int id : items) {
			menu.findViewById(id).setOnClickListener(this);
		}
		// Focusable popup; with outside touch on and the transparent background set, a tap outside
		// closes it.
		menuWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		menuWindow.setOutsideTouchable(true);
		menuWindow.setBackgroundDrawable(new ColorDrawable(0));
		// The GL surface is handed to the native player here, before updateView starts playback in
		// onResume.
		NativeAgent.getInstance().initABView(glSurfaceView);
		EventBusFactory.getInstance().register(this);
		return view;
	}

	private void initActionTitle() {
		showActionTitle();
		setActionTitle();
		ImageButton left = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		ImageButton right = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
		title = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		left.setImageResource(R.drawable.ip116_btn_main);
		right.setImageResource(R.drawable.ip116_h_nav);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		title.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title bar is set up first because updateView writes to the title field found there.
		initActionTitle();
		updateView(acMger.getAccountList().size());
	}

	@Override
	public void onPause() {
		super.onPause();
		onStopPlay();
	}

	@Override
	public void onDestroyView() {
		EventBusFactory.getInstance().unregister(this);
		super.onDestroyView();
	}

	/** Shows the current camera live, or the first one of the list, or "add device" without any. */
	public void updateView(int deviceCount) {
		// Returns early unless resumed, so no player starts while the screen is hidden; onResume
		// calls this again.
		if (!isResumed()) {
			return;
		}
		ArrayList<Account> accounts = acMger.getAccountList();
		deviceId = getCache().getIP116DeviceId();
		// Falls back to the first account, and stores it, when no camera is chosen yet or the
		// chosen one is no longer in the list.
		if (deviceCount > 0 && (deviceId == null || acMger.getAccount(deviceId) == null)) {
			deviceId = accounts.get(0).getGid();
			getCache().setIP116DeviceId(deviceId);
		}
		// With a count of 0 the add-device layout shows and the menu button is hidden, whatever id
		// is cached.
		boolean live = deviceCount > 0 && deviceId != null;
		liveLayout.setVisibility(live ? View.VISIBLE : View.GONE);
		addLayout.setVisibility(live ? View.GONE : View.VISIBLE);
		getActivity().findViewById(R.id.ip116s_title_right_imgb).setVisibility(live ? View.VISIBLE : View.GONE);
		if (!live) {
			title.setText(R.string.selnevik_main_add_device);
			return;
		}
		Account account = acMger.getAccount(deviceId);
		title.setText(account.getNickName());
		// The motion guide stays up until the cache holds "1" for it; a buffering event of 1000
		// also hides it.
		motionGuide.setVisibility("1".equals(getCache().getMotionGuide()) ? View.GONE : View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		// Connect, then start the player, then ask for settings; the spinner shown above is hidden
		// by a PlayerEvent with buffering 0.
		NativeAgent.getInstance().onConnect(deviceId);
		NativeAgent.getInstance().startPlayer();
		sendGetDeviceInfos();
	}

	/** Stops the live picture and an ongoing recording. */
	public void onStopPlay() {
		// An ongoing recording is ended through record(), which flips the flag, stops saving and
		// removes the tick, before the player stops.
		if (isRecording) {
			record();
		}
		NativeAgent.getInstance().stopPlayer();
	}

	public void onEventMainThread(PlayerEvent event) {
		// A buffering value of 1000 only hides the motion guide; otherwise 0 hides the spinner and
		// any other value shows it.
		if (event.getBuffering() == 1000) {
			motionGuide.setVisibility(View.GONE);
		} else {
			progress.setVisibility(event.getBuffering() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	/** The current camera came online: its settings are asked for again. */
	public void onEventMainThread(ViewUpdatePageEvent event) {
		Account account = event.getAccount();
		// Acts only for the camera on screen, only while resumed and only when it reports online
		// as 1; other accounts' updates are ignored.
		if (isResumed() && account != null && account.getGid().equals(deviceId) && account.getOnline() == 1) {
			sendGetDeviceInfos();
		}
	}

	/** 21: the camera's stream dropped; 22: it is back. */
	public void onEventMainThread(P2PstatusEvent event) {
		progress.setVisibility(event.getStatus() == 21 ? View.VISIBLE : View.GONE);
	}

	private String stamp() {
		// Locale.US keeps the digits ASCII in file names whatever the phone's language.
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}

	private void record() {
		// The flag flips first, so this one method both starts and stops recording.
		isRecording = !isRecording;
		if (isRecording) {
			String date = stamp();
			String path = SystemUtility.getRecordPath(deviceId);
			// The still picture and the video get the same stamp, so the .png and .mp4 of one
			// recording share a name in the record folder.
			NativeAgent.getInstance().snapshot(path, SystemUtility.VIDEO_FILE_NAME + date + ".png");
			NativeAgent.getInstance().startSave(path, SystemUtility.VIDEO_FILE_NAME + date + ".mp4");
			// The counter resets and the first tick is a second away, so the label starts at
			// 00:00:00.
			recordSeconds = 0;
			recordTime.setText(MyUtil.num2time(0));
			handler.postDelayed(recordTick, 1000);
		} else {
			NativeAgent.getInstance().stopSave();
			handler.removeCallbacks(recordTick);
		}
		recordTime.setVisibility(isRecording ? View.VISIBLE : View.GONE);
		recordButton.setImageResource(isRecording ? R.drawable.ip116_btn_video_pre : R.drawable.ip116_btn_video_nor);
	}

	/** Puts a screen over this one; leaving this one (onPause) stops the picture. */
	private void open(Fragment fragment) {
		// The popup is closed first so it does not stay over the new screen.
		menuWindow.dismiss();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// On the back stack, Back returns here, onResume runs again and updateView restarts the
		// picture.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ip116s_title_left_imgb) {
			main.showToggle();
		} else if (id == R.id.ip116s_title_right_imgb) {
			menuWindow.showAsDropDown(v);
		} else if (id == R.id.ip116s_live_add_btn) {
			startActivity(new Intent(getActivity(), P70ApWifiActivity.class));
		} else if (id == R.id.ip116s_live_snapshot_imgb) {
			NativeAgent.getInstance().snapshot(SystemUtility.getSnapshotPath(deviceId),
					SystemUtility.PIC_FILE_NAME + stamp() + ".png");
			Capture();
		} else if (id == R.id.ip116s_live_record_imgb) {
			record();
		} else if (id == R.id.ip116s_live_audio_imgb) {
			// Mute calls stopAudioIn and sets mute 1; unmute calls startAudioIn and sets 0; the
			// button image follows the flag.
			isMute = !isMute;
			if (isMute) {
				NativeAgent.getInstance().stopAudioIn();
			} else {
				NativeAgent.getInstance().startAudioIn();
			}
			NativeAgent.getInstance().setAudioMute(isMute ? 1 : 0);
			audioButton.setImageResource(isMute ? R.drawable.btn_audio_click : R.drawable.btn_audio_default);
		} else if (id == R.id.ip116s_live_ptz_up || id == R.id.ip116s_live_ptz_down
				|| id == R.id.ip116s_live_ptz_left || id == R.id.ip116s_live_ptz_right) {
			// Directions 0 to 3: up, down, left, right, one step each.
			int dir = id == R.id.ip116s_live_ptz_up ? 0 : id == R.id.ip116s_live_ptz_down ? 1
					: id == R.id.ip116s_live_ptz_left ? 2 : 3;
			sendSetPTZ_H(0, dir, 1);
		} else if (id == R.id.ip116s_live_menu_settings) {
			open(new IP116sSettingFragment());
		} else if (id == R.id.ip116s_live_menu_playback) {
			open(new IP116sPlayBackFragment());
		} else if (id == R.id.ip116s_live_menu_album) {
			// The album goes through the main activity instead of open(), so the popup is
			// dismissed here.
			menuWindow.dismiss();
			main.startFragment(IP116sMainActivity.ID_IP116_ALBUM, 5);
		} else if (id == R.id.ip116s_live_menu_notifications) {
			open(new IP116sNotificationFragment());
		}
	}
}
