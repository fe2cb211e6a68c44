/*
 * Drives one row of the camera list: it binds a Camera, turns taps into play or stop, snapshot,
 * recording, audio and talk, and redraws the row from the camera's videoState. Connecting and
 * stream control run on ThreadPoolUtil workers and call VideoView, AV_Method and IOTC_Method.
 * startPlayMedia gets this holder, and the public methods deviceShow, audioCome, talkStartSuccess
 * and reconnectCamera set states from outside. View changes go to the main thread through
 * runOnUiThread. play registers this holder, its surface and its handler with the Meltazo
 * application as the row that plays.
 */
package com.meltazo.ip6.holder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltazo.ip6.Meltazo;
import com.meltazo.ip6.R;
import com.meltazo.ip6.activity.DeviceVideoSetActivity;
import com.meltazo.ip6.activity.DeviceWifiManageActivity;
import com.meltazo.ip6.activity.MainActivity;
import com.meltazo.ip6.activity.VideoView;
import com.meltazo.ip6.bean.Camera;
import com.meltazo.ip6.module.AV_Method;
import com.meltazo.ip6.module.IOTC_Method;
import com.meltazo.ip6.utils.FileUtils;
import com.meltazo.ip6.utils.ThreadPoolUtil;
import com.meltazo.ip6.utils.ToastUtil;
import com.tutk.IOTC.AVAPIs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One camera of the device list with its player: play and stop, snapshot, recording, talk, audio
 * and the camera's settings. VideoView reports the stream's progress back here.
 */
public class DeviceListHolder implements View.OnClickListener, View.OnTouchListener {

	/**
	 * True while a recording runs; the recorder thread loops on it and setUI shows the recording
	 * badge from it.
	 */
	public boolean isRecode;

	private final MainActivity activity;
	private final View row;
	private final SurfaceView surface;
	private final View loading, buttons, recording;
	private final Button btn_play, btn_audio, btn_talk;
	private Camera camera;
	/**
	 * The recording thread, or null while none runs; Recode interrupts it to end a recording.
	 */
	private Thread recorder;
	/**
	 * Microphone recorder of the current talk, made on touch down and released in stopTalk.
	 */
	private AudioRecord talkRecord;

	/**
	 * Bound to the main looper so it can change the button directly; play hands it to VideoView
	 * and to Meltazo.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Only message 4 is handled; other messages are ignored.
			if (msg.what == 4) {
				// the camera's audio link was lost
				camera.setAudioState(-1);
				btn_audio.setBackgroundResource(R.drawable.btn_audio_default);
			}
		}
	};

	public DeviceListHolder(MainActivity activity, View row) {
		this.activity = activity;
		this.row = row;
		surface = (SurfaceView) row.findViewById(R.id.surface);
		loading = row.findViewById(R.id.iv_connect_load);
		buttons = row.findViewById(R.id.ly_button);
		recording = row.findViewById(R.id.record_show_layout);
		btn_play = (Button) row.findViewById(R.id.btn_play);
		btn_audio = (Button) row.findViewById(R.id.btn_audio);
		btn_talk = (Button) row.findViewById(R.id.btn_talk);
		btn_play.setOnClickListener(this);
		btn_audio.setOnClickListener(this);
		btn_talk.setOnTouchListener(this);
		row.findViewById(R.id.btn_snap).setOnClickListener(this);
		row.findViewById(R.id.btn_recode).setOnClickListener(this);
		row.findViewById(R.id.iv_device_set).setOnClickListener(this);
	}

	public void bind(Camera camera) {
		// bind sets the name once while setUI draws only the parts that depend on state, so setUI
		// can run again on each state change.
		this.camera = camera;
		((TextView) row.findViewById(R.id.tv_device_name)).setText(camera.getDeviceName());
		setUI();
	}

	public Camera getCamera() {
		return camera;
	}

	public View getRow() {
		return row;
	}

	public Button getBtn_Audio() {
		return btn_audio;
	}

	private void ui(Runnable r) {
		// All view changes go through here, since several methods below run on worker threads.
		activity.runOnUiThread(r);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_play) {
			// Only 111 counts as playing here; any other state, 110 while connecting included,
			// calls play.
			if (camera.getVideoState() == 111) {
				stop();
			} else {
				play();
			}
		} else if (id == R.id.btn_snap) {
			// Snapshot and recording need a shown stream; otherwise the tap is ignored.
			if (camera.getVideoState() == 111) {
				Capture();
			}
		} else if (id == R.id.btn_recode) {
			if (camera.getVideoState() == 111) {
				Recode();
			}
		} else if (id == R.id.btn_audio) {
			audio();
		} else if (id == R.id.iv_device_set) {
			settings();
		}
	}

	/** Talk while the button is held. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false when nothing plays lets the button treat the touch as usual, with no
		// talk.
		if (camera.getVideoState() != 111) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 110 marks talk as starting; talkStartSuccess sets 111, the value stop checks before
			// it calls stopTalk.
			camera.setTalkState(110);
			btn_talk.setBackgroundResource(R.drawable.btn_talk_click);
			// 8 kHz mono 16-bit PCM with a buffer of at least 640 bytes, or the device minimum if
			// larger; 8000 samples × 2 bytes = 16000 bytes a second, so 640 bytes is 40 ms.
			talkRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(640, AudioRecord.getMinBufferSize(8000,
							AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
			// The talk stream starts on a worker; if it fails, talkStartFail resets the state and
			// the button.
			ThreadPoolUtil.execute(new Runnable() {
				@Override
				public void run() {
					if (!VideoView.getTnstance().startLiveTalk(camera, talkRecord)) {
						talkStartFail();
					}
				}
			});
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			stopTalk();
		}
		return true;
	}

	/** Connects the camera and starts its stream in this row. */
	public void play() {
		// 110 shows the spinner and hides the controls before connecting begins.
		camera.setVideoState(110);
		setUI();
		// Registered before connecting, so Meltazo's getters return this camera while it is still
		// starting.
		Meltazo.getInstance().setPlaying(camera, surface, handler, this);
		VideoView.getTnstance().initVideo(camera, surface, handler);
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				// The && skips initClientStart when the session is not alive; both must succeed
				// for the stream to start.
				if (IOTC_Method.getInstance().CheckSessionAlive(camera) && AV_Method.getTnstance().initClientStart(camera)) {
					VideoView.getTnstance().startPlayMedia(DeviceListHolder.this, camera);
					return;
				}
				// Read before the channel is reset below: -20009 in avChannel shows as a wrong
				// password, anything else as a play error.
				final boolean wrongPassword = camera.getAvChannel() == -20009;
				camera.setAvChannel(-1);
				camera.setVideoState(-1);
				ui(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showToast(wrongPassword ? R.string.password_wrong : R.string.play_video_error);
						setUI();
					}
				});
			}
		});
	}

	/** Stops the stream, the recording and the talk. */
	public void stop() {
		// A running recording is ended through Recode, which toggles it off, and a talk in state
		// 111 is stopped before the stream.
		if (isRecode) {
			Recode();
		}
		if (camera.getTalkState() == 111) {
			stopTalk();
		}
		VideoView.getTnstance().stopPlayMedia();
		camera.setVideoState(-1);
		setUI();
	}

	/** Shows the row as the camera's state is. */
	public void setUI() {
		ui(new Runnable() {
			@Override
			public void run() {
				int state = camera.getVideoState();
				// 116 (reconnecting) also shows the spinner; the controls show only at 111.
				loading.setVisibility(state == 110 || state == 116 ? View.VISIBLE : View.GONE);
				buttons.setVisibility(state == 111 ? View.VISIBLE : View.GONE);
				btn_play.setBackgroundResource(state == 111 ? R.drawable.play_video_pause_small
						: R.drawable.play_video_start_small);
				// INVISIBLE, not GONE, keeps the badge's space, so the row does not shift when
				// recording starts or ends.
				recording.setVisibility(isRecode ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	/** The first frame is shown. */
	public void deviceShow() {
		// 111 is the state every control checks, so snapshot, recording, audio and talk work from
		// here on.
		camera.setVideoState(111);
		setUI();
		// the player may turn with the phone now
		activity.sendBroadcast(new Intent("android.intent.action.test").setPackage(activity.getPackageName()));
	}

	public void audioCome() {
		camera.setAudioState(111);
		ui(new Runnable() {
			@Override
			public void run() {
				btn_audio.setBackgroundResource(R.drawable.btn_audio_click);
			}
		});
	}

	private void audio() {
		if (camera.getVideoState() != 111) {
			return;
		}
		// 110 counts as on here too, so a tap while audio is starting stops it.
		if (camera.getAudioState() == 111 || camera.getAudioState() == 110) {
			// 112 marks stopping until the worker has closed the stream and set -1.
			camera.setAudioState(112);
			// The activity's shared track stops at once on the main thread; the stream itself is
			// closed on a worker.
			activity.audioTrack.stop();
			ThreadPoolUtil.execute(new Runnable() {
				@Override
				public void run() {
					VideoView.getTnstance().stopAudioThread();
					AV_Method.getTnstance().stopAudioStream(camera);
					camera.setAudioState(-1);
					ui(new Runnable() {
						@Override
						public void run() {
							btn_audio.setBackgroundResource(R.drawable.btn_audio_default);
						}
					});
				}
			});
		} else {
			camera.setAudioState(110);
			activity.audioTrack.play();
			ThreadPoolUtil.execute(new Runnable() {
				@Override
				public void run() {
					VideoView.getTnstance().startCheckFirstAudio();
					if (!VideoView.getTnstance().startLiveAudio(camera, activity.audioTrack)) {
						VideoView.getTnstance().stopAudioThread();
						// 114 marks a failed start; the button is lit only by audioCome.
						camera.setAudioState(114);
					}
				}
			});
		}
	}

	public void reconnectCamera(final Camera camera) {
		// setUI redraws from the state the caller has set, for example 116 to show the spinner.
		setUI();
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				// On success the stream restarts in this same row; otherwise reconnectFail sets -1
				// and shows an error.
				if (AV_Method.getTnstance().remoteDisconnect(camera)) {
					VideoView.getTnstance().startPlayMedia(DeviceListHolder.this, camera);
				} else {
					reconnectFail(camera);
				}
			}
		});
	}

	public void reconnectFail(Camera camera) {
		camera.setVideoState(-1);
		ui(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(R.string.play_video_error);
			}
		});
		// setUI posts its work to the main thread, so it can be called from here on any thread.
		setUI();
	}

	public void deviceThumbAniEnd() {
		setUI();
	}

	public void talkStartSuccess() {
		camera.setTalkState(111);
	}

	public void talkStartFail() {
		camera.setTalkState(-1);
		ui(new Runnable() {
			@Override
			public void run() {
				btn_talk.setBackgroundResource(R.drawable.btn_talk_default);
				ToastUtil.showToast(R.string.operate_failed);
			}
		});
	}

	public void stopTalk() {
		VideoView.getTnstance().stopTalkThread();
		AVAPIs.avSendIOCtrl(camera.getAvChannel(), 849, new byte[8], 8);
		// talkRecord is null when no talk was started or stopTalk already ran, and the release is
		// then skipped.
		if (talkRecord != null) {
			talkRecord.release();
			talkRecord = null;
		}
		camera.setTalkState(-1);
		ui(new Runnable() {
			@Override
			public void run() {
				btn_talk.setBackgroundResource(R.drawable.btn_talk_default);
			}
		});
	}

	private static String now() {
		// Locale.US keeps the digits ASCII whatever the phone's locale, so file names sort in time
		// order; a frame at 09:05:07 gets "_090507" at the end.
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}

	/** The shown frame goes into the photo folder. */
	public void Capture() {
		// With no frame, nothing is saved and no toast shows.
		Bitmap frame = VideoView.getTnstance().getBitmap();
		if (frame == null) {
			return;
		}
		try {
			OutputStream out = new FileOutputStream(new File(FileUtils.getSnapshotDir(), "IMG_" + now() + ".png"));
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			ToastUtil.showToast(R.string.snap_ok);
		} catch (IOException e) {
			ToastUtil.showToast(R.string.operate_failed);
		}
	}

	/** Starts or ends a recording: the frames, ten a second, as Motion JPEG in the video folder. */
	public void Recode() {
		if (isRecode) {
			isRecode = false;
			// The interrupt wakes the thread from its sleep, so it leaves the loop and closes the
			// file without waiting out the 100 ms.
			recorder.interrupt();
			recorder = null;
			ToastUtil.showToast(R.string.recode_ok);
		} else {
			isRecode = true;
			final File file = new File(FileUtils.getRecordDir(), "VID_" + now() + ".mjpeg");
			recorder = new Thread("recorder") {
				@Override
				public void run() {
					try {
						OutputStream out = new FileOutputStream(file);
						// Frames are JPEGs written back to back with no container; the 100 ms
						// sleep allows at most ten a second.
						while (isRecode) {
							Bitmap frame = VideoView.getTnstance().getBitmap();
							if (frame != null) {
								frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
							}
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								break;
							}
						}
						out.close();
					} catch (IOException e) {
						// Comparing with self keeps the failure of an old thread from clearing a
						// newer recording.
						final Thread self = this;
						ui(new Runnable() {
							@Override
							public void run() {
								if (recorder == self) {
									isRecode = false;
									recorder = null;
									setUI();
								}
								ToastUtil.showToast(R.string.operate_failed);
							}
						});
					}
				}
			};
			recorder.start();
		}
		setUI();
	}

	/** The camera's settings: video, Wi-Fi, or taking it off the list. */
	private void settings() {
		// The camera goes into Meltazo's cache under "device_play" before either settings screen
		// starts.
		Meltazo.getInstance().putCache("device_play", camera);
		new AlertDialog.Builder(activity).setTitle(camera.getDeviceName())
				.setItems(new String[] { activity.getString(R.string.set_video), activity.getString(R.string.set_wifi_manage),
						activity.getString(R.string.set_delete_device) }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							activity.startActivity(new Intent(activity, DeviceVideoSetActivity.class));
						} else if (which == 1) {
							activity.startActivity(new Intent(activity, DeviceWifiManageActivity.class));
						} else {
							List<Camera> cameras = FileUtils.getCameraList();
							// The saved list is matched by device id: only the first match is
							// removed, and a null list saves nothing.
							for (int i = 0; cameras != null && i < cameras.size(); i++) {
								if (cameras.get(i).getDeviceId().equals(camera.getDeviceId())) {
									cameras.remove(i);
									break;
								}
							}
							if (cameras != null) {
								FileUtils.saveCameraList(cameras);
							}
							// reload reads the saved list again and drops every row's holder, this
							// one included.
							Meltazo.getInstance().getAdapter().reload();
						}
					}
				}).show();
	}
}
