/*
 * Plays back the recordings stored on a camera's SD card for one chosen day, and lets the user
 * seek, pause, change speed, zoom, take snapshots and record clips. The flow for a day starts with
 * NativeAgent.avGetPlaybackTimeRange. A PlayBackEvent then delivers the list of recording entries
 * into sdTimeList, and MyTask turns that list into 1440 per-minute markers for both TuneWheel seek
 * bars. Playback, seeking and end-of-playback all go through videoHandler messages, which share
 * the fields position, seektime, onStartTime, isPlay and isPausePlayback with the click listeners
 * and event handlers. A PLAYWAIT message, sent ten seconds after each range request, resets the
 * play controls if no entries have arrived by then.
 */
package com.selnevik.p70.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevik.AVPlayer.GLRenderer;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.custom.view.TuneWheel;
import com.selnevik.custom.view.TuneWheel.OnValueChangeListener;
import com.selnevik.custom.view.TuneWheel.OnValueFinishChangeListener;
import com.selnevik.event.EventMessage;
import com.selnevik.event.MediaMsgEvent;
import com.selnevik.event.PlayBackEvent;
import com.selnevik.event.PlayerEvent;
import com.selnevik.event.PlayerPTSEvent;
import com.selnevik.event.StartRecordEvent;
import com.selnevik.event.VideoSizeEvent;
import com.selnevik.p70.ICalenderCallback;
import com.selnevik.p70.IP116sSdTime;
import com.selnevik.p70.P70Calender;
import com.selnevik.p70.R;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.MyUtil;
import com.meltazo.ip6.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SD卡录像页面
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class IP116sPlayBackFragment extends IP116sSettingBaseFragment implements OnTouchListener,
		OnGestureListener, ICalenderCallback{
	private static final Log LOG = Log.getLog();
	private android.view.View view;
	private WindowManager wm;
	private String deviceId;
	/**
	 * Lowest zoom ratio at which a pinch-in still scales down; below it the ratio is set straight
	 * back to 1.
	 */
	private static final float SCALE_MID = 0.80f;
	/**
	 * Upper bound for pinch zoom; each pinch-out step multiplies currentRatio by 1.02 only while
	 * it is below this value.
	 */
	public static final float SCALE_MAX = 10.0f;
	private int wmWidth, wmHeight,mBeginDay = -1,mBeginMonth = -1,mBeginYear = -1;
	private int mAViewHeight, mAViewWidth;
	private boolean zoom_picture = false;
	/**
	 * Recording entries for the selected day, replaced whole by each PlayBackEvent; SEEK_TIME and
	 * the play button read its first and last entries for start and end times.
	 */
	private ArrayList<IP116sSdTime> sdTimeList = new ArrayList<IP116sSdTime>();
	/**
	 * One slot per minute of the day (1440), holding "0" for no recording or "1"/"2" by recording
	 * type; MyTask rebuilds it.
	 */
	private ArrayList<String> sdList = new ArrayList<String>();
	private GestureDetector detector = new GestureDetector(this);
	private RelativeLayout rec_rlt,fullview_rlt;
	private LinearLayout haveSD,noSD;
	/**
	 * isTimeRange stays true until a PlayBackEvent has delivered the entries, so that pressing
	 * play in that state requests the range again instead of starting playback.
	 */
	private boolean isStartRecord, isPausePlayback, isTimeRange, Translate, isPlay;
	private ImageView  playCross_imgv, speedCross_imgv, snapshotCross_imgv, play_down_imgv, snapshot_down_imgv, record_down_imgv, speed_down_imgv, recordCross_imgv;
	private TextView time_down_tv, rectiming_tv;
	private TuneWheel seekbar_down_twh_c;
	private GLSurfaceView glSurfaceView;
	private LinearLayout ctrl_down_llt, ctrl_seekHor_llt;
	/**
	 * count tallies ACTION_UP events for double-tap detection; recordNum counts the one-second
	 * timer ticks of the current clip.
	 */
	private int count, recordNum;
	private Timer timer = null;
	/**
	 * Monitor held while record_oClickListener toggles between startRecord and stopRecord.
	 */
	private byte[] lock = new byte[0];
	private byte[] lockShoot = new byte[100];
	private ImageView play_imgb;
	/**
	 * Seek-bar position in minutes of the day (0..1439); the PTS handler, the drag listener and
	 * SEEK_TIME all update it.
	 */
	private int position;
	private ProgressBar buffer_pbar;
	private RelativeLayout scale_rlt;
	/**
	 * Time of the last ACTION_DOWN, used to tell a short tap (under 100 ms) apart for toggling the
	 * landscape seek bar.
	 */
	private long t0;
	private TextView scale_tv;
	/**
	 * currentRatio is the zoom factor passed to GLRenderer.zoom; translationX/Y are the pan
	 * offsets, mTempX/Y hold them at touch-down and mTmpX/Y hold the pan limit.
	 */
	private float currentRatio = 1.0f, translationY, translationX, mTempX, mTempY, mTmpX, mTmpY;
	private TuneWheel seekBarHor_twh_c;
	/**
	 * seektime is the device time that SEEK_TIME computes; sd_Type stays -1 and is passed to every
	 * startPlayBack call.
	 */
	private int seektime, sd_Type = -1;
	private String sdEnable;
	private TextView timeHor_tv, playback_speed_tv, h_speed_tv;
	private ImageView  rec_imgv,logo_rlt;
	private View shootback_v;
	private String day,month,titleDay;
	private P70Calender menuWindow;
	/**
	 * Timestamps of the first and second tap; two taps under 500 ms apart reset zoom and pan.
	 */
	private long firClick, secClick;
	/**
	 * Holds the latest MyTask so that it can be cancelled before a new one starts or when the
	 * fragment stops.
	 */
	private AsyncTask<Void, Void, ArrayList<String>> onStartTask;
	private int currentDay = -1,currentMonth = -1,currentYear = -1;
	/**
	 * Current playback speed multiplier, cycling 1, 2, 4; snapshot and record are refused unless
	 * it is 1.
	 */
	private int isSpeed = 1;
	/**
	 * Set when the last seek was clamped to the final entry; the next seek before the first entry
	 * then restarts playback rather than seeking.
	 */
	private boolean isShowSeekbar = false, isSeekMax = false, isSeeking = false;
	private String recordDate,date;
	private FragmentManager ftm;
	private TextView actionTime;
	private ImageButton actionBack, gettime_imgb;
	/**
	 * Seek-bar minute at which playback began; each PlayerPTSEvent adds its pts to it to place the
	 * wheel.
	 */
	protected int onStartTime;
	private Calendar calendar;

	/**
	 * Sent 2000 ms after the player reports buffering; a stop report removes it first, so short
	 * stalls never show the spinner.
	 */
	private static final int SHOW_BUFFERING = 0;

	private static final int HIDE_BUFFERING = 1;

	private static final int SEEK_TIME = 2;

	private static final int SHOW_PTS = 3;

	/**
	 * Timeout check sent 10000 ms after each range request; if sdTimeList is still empty it resets
	 * the play controls.
	 */
	private static final int PLAYWAIT = 4;

	/**
	 * Posted 100 ms after a MediaMsgEvent whose text contains "playback_finish"; it resets
	 * playback, recording and zoom state.
	 */
	private static final int PLAY_END = 10;

	/**
	 * Finger spacing in pixels from the last pinch event; each move compares the new spacing
	 * against it.
	 */
	private int zoomDis;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for MediaMsgEvent, PlayerEvent, PlayerPTSEvent, PlayBackEvent and the other
		// handlers below; onDestroy unregisters.
		EventBusFactory.getInstance().register(this);
		calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to get a 1..12 month for the packed date and
		// the title.
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Zero-pads month and day to two digits, for example 3 becomes "03".
		if (currentMonth < 10) {
			month = "0" + currentMonth;
		}else {
			month = currentMonth+"";
		}
		if (currentDay < 10) {
			day = "0" + currentDay;
		}else {
			day = currentDay+"";
		}
		titleDay = currentYear+"/"+month+"/"+day;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must be inflated before initActionTitle and initView, because both look up
		// views and changeLayout resizes them.
		view = inflater.inflate(R.layout.ip116s_frag_playback, null);
		wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		ftm = getActivity().getSupportFragmentManager();
		deviceId = getCache().getIP116DeviceId();
		// Prefills all 1440 minute slots with "0" so that the wheels have a full empty day until
		// MyTask delivers real markers.
		for (int i = 0; i < 1440; i++) {
			sdList.add("0");
		}
		initActionTitle();
		initView();
		changeLayout(getResources().getConfiguration());
		isTimeRange = true;
		// The cached SD state is keyed by the device id; null or "0" is treated as no card, which
		// hides the player and disables the calendar button.
		sdEnable = mMemoryCache.get(deviceId + "sd_card_state");
		LOG.i("sdEnable==" + sdEnable);
		if (sdEnable != null && !sdEnable.equals("0")) {
			noSD.setVisibility(View.GONE);
			haveSD.setVisibility(View.VISIBLE);
			// The timeout is queued before the range request, so a reply that never comes still
			// restores the idle play UI after ten seconds.
			videoHandler.sendEmptyMessageDelayed(PLAYWAIT, 10000);
			// Packs the date as one decimal number with month and day in two digits each, for
			// example month 3 day 7 ends in ...0307.
			NativeAgent.avGetPlaybackTimeRange(currentYear * 10000 + currentMonth * 100 + currentDay);
		}else {
			noSD.setVisibility(View.VISIBLE);
			haveSD.setVisibility(View.GONE);
			gettime_imgb.setClickable(false);
		}
		return view;
	}

	private void initActionTitle() {
		// 获取ActionBar
		setActionTitle();
		actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		gettime_imgb = (ImageButton) getActivity().findViewById(R.id.ip116s_title_right_imgb);
		actionTime = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		actionBack.setImageResource(R.drawable.ip116s_ic_back);
		gettime_imgb.setImageResource(R.drawable.ip116s_replay_time);
		// Date format index cached per device; getTitleTime uses it to pick the order of year,
		// month and day.
		date = mApp.getMemoryCache().get(deviceId+ "date_format");
		// The title widgets belong to the host activity, not this fragment's layout, so they are
		// found through getActivity().
		actionTime.setText(getTitleTime(currentYear, currentMonth, currentDay));
		actionBack.setOnClickListener(this);
		gettime_imgb.setOnClickListener(this);
		actionBack.setVisibility(View.VISIBLE);
		actionTime.setVisibility(View.VISIBLE);
		gettime_imgb.setVisibility(View.VISIBLE);
	}

	private String getTitleTime(int currentYear, int currentMonth, int currentDay) {
		// Fallback title with unpadded month and day, kept when no format index is cached or the
		// index is -1.
		String title = currentYear+"/"+currentMonth+"/"+currentDay;
		String month = currentMonth+"";
		String day = currentDay+"";
		if (currentMonth < 10) {
			month = "0" + currentMonth;
		}
		if (currentDay < 10) {
			day = "0" + currentDay;
		}
		// Index 0 gives year/month/day, 1 gives month/day/year and 2 gives day/month/year, all
		// zero-padded.
		List<String> timeList =  new ArrayList<String>();
		timeList.add(currentYear+"/"+month+"/"+day);
		timeList.add(month+"/"+day+"/"+currentYear);
		timeList.add(day+"/"+month+"/"+currentYear);
		
		if (date !=null && !date.isEmpty()) {
			// The cached string is parsed as an integer, so a non-numeric value throws
			// NumberFormatException here.
			int index = Integer.valueOf(date);
			if (index!=-1) {
				title = timeList.get(index);
			}
		}
		return title;
	}

	@SuppressLint("NewApi")
	private void initView() {
		noSD = (LinearLayout) view.findViewById(R.id.noSD);
		haveSD = (LinearLayout) view.findViewById(R.id.haveSD);
		fullview_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_playback_fullview_rlt);
		glSurfaceView = (GLSurfaceView) view.findViewById(R.id.ip116s_playback_gl);
		logo_rlt = (ImageView) view.findViewById(R.id.ip116s_playback_logo_rlt);
		rec_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_playback_rec_rlt);
		rectiming_tv = (TextView) view.findViewById(R.id.ip116s_playback_rectiming_tv);
		playback_speed_tv = (TextView) view.findViewById(R.id.ip116_playback_speed_tv);
		shootback_v = view.findViewById(R.id.ip116s_playback_shootback_v);
		scale_tv = (TextView) view.findViewById(R.id.ip116s_playback_scale_tv);
		rec_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_rec_imgv);
		scale_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_playback_scale_rlt);
		ctrl_down_llt = (LinearLayout) view.findViewById(R.id.ip116s_playback_ctrl_down_llt);
		ctrl_seekHor_llt = (LinearLayout) view.findViewById(R.id.ip116s_playback_seekHor_llt);
		snapshotCross_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_snapshotCross_imgv);
		speed_down_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_speed_down_imgv);
		speedCross_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_speedCross_imgv);
		recordCross_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_recordCross_imgv);
		playCross_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_playCross_imgv);
		play_down_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_play_down_imgv);
		play_imgb = (ImageView) view.findViewById(R.id.ip116s_playback_play_imgb);
		buffer_pbar = (ProgressBar) view.findViewById(R.id.ip116s_playback_buffer_pbar);
		snapshot_down_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_snapshot_down_imgv);
		record_down_imgv = (ImageView) view.findViewById(R.id.ip116s_playback_record_down_imgv);
		time_down_tv = (TextView) view.findViewById(R.id.ip116s_playback_time_down_tv);
		seekbar_down_twh_c = (TuneWheel) view.findViewById(R.id.ip116s_playback_seekbar_down_twh_c);
		timeHor_tv = (TextView) view.findViewById(R.id.ip116s_playback_timeHor_tv);
		seekBarHor_twh_c = (TuneWheel) view.findViewById(R.id.ip116s_playback_seekBarHor_twh_c);
		h_speed_tv = (TextView) view.findViewById(R.id.ip116s_playback_h_speed_tv);
		// 录像回看拖动条监听事件
		seekbar_down_twh_c.setValueChangeListener(onValueChangeListener);
		seekBarHor_twh_c.setValueChangeListener(onValueChangeListener);
		seekbar_down_twh_c.setValueFinishChangeListener(onValueFinishChangeListener);
		seekBarHor_twh_c.setValueFinishChangeListener(onValueFinishChangeListener);
		snapshot_down_imgv.setOnClickListener(snapshot_oClickListener);
		snapshotCross_imgv.setOnClickListener(snapshot_oClickListener);
		speed_down_imgv.setOnClickListener(speed_oClickListener);
		speedCross_imgv.setOnClickListener(speed_oClickListener);
		record_down_imgv.setOnClickListener(record_oClickListener);
		recordCross_imgv.setOnClickListener(record_oClickListener);
		play_down_imgv.setOnClickListener(play_oClickListener);
		play_imgb.setOnClickListener(play_oClickListener);
		playCross_imgv.setOnClickListener(play_oClickListener);
		glSurfaceView.setOnTouchListener(this);
		fullview_rlt.setOnClickListener(this);
		glSurfaceView.setFocusable(true);
		glSurfaceView.setClickable(true);
		rec_rlt.setVisibility(View.GONE);
		timeHor_tv.setVisibility(View.GONE);
		// Hands the GL surface to the native player so that decoded frames render into it.
		NativeAgent.getInstance().initABView(glSurfaceView);
		// Shows the floating time label only while a finger is down on the landscape wheel;
		// returning false lets the wheel still handle the drag.
		seekBarHor_twh_c.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					timeHor_tv.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
					timeHor_tv.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				return false;
			}
		});

	}

	private void startRecord() {
		// The timestamp is kept in recordDate so that onStop can find this clip's files by name
		// and delete them if it stays too short.
		recordDate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		String recordPath = SystemUtility.getRecordPath(deviceId);
		String fileNameImg = SystemUtility.VIDEO_FILE_NAME+recordDate+".png";
	    // A PNG thumbnail is saved with the same base name as the MP4 before saving starts.
	    NativeAgent.getInstance().snapshot(recordPath, fileNameImg);
		String fileNameMp4 = SystemUtility.VIDEO_FILE_NAME+recordDate+".mp4";
		// Reset before the timer starts, so that the first tick shows the formatted value of 0.
		recordNum = 0;
		NativeAgent.getInstance().startSave(recordPath, fileNameMp4);
		isStartRecord = true;
		record_down_imgv.setImageResource(R.drawable.ip116_btn_video_pre);
		recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_pre);
		// Daemon timer ticking every 1000 ms with no initial delay; each tick posts a
		// StartRecordEvent, and onEventMainThread updates the elapsed-time label and recordNum
		// from it.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			public void run() {
				EventBusFactory.getInstance().postDelayed(new StartRecordEvent(rectiming_tv), 0);
			}
			}, 0, 1000);
		rec_rlt.setVisibility(View.VISIBLE);
	}
	
	public void onEvent(MediaMsgEvent event) {
		// Matches by substring, so any native message containing "playback_finish" triggers
		// PLAY_END.
		if(event.getMsg().contains("playback_finish")){
			videoHandler.sendEmptyMessageDelayed(PLAY_END, 100);
		}
	}

	private void stopRecord() {
		rectiming_tv.setVisibility(View.GONE);
		rec_rlt.setVisibility(View.GONE);
		record_down_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
		recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
		// Cancelling the timer stops the StartRecordEvent ticks; a stopped Timer cannot be reused,
		// so startRecord creates a new one each time.
		timer.cancel();
		isStartRecord = false;
		NativeAgent.getInstance().stopSave();
	}

	// 截图
	OnClickListener snapshot_oClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Snapshots need a frame on screen and 1x speed; otherwise the click is ignored or a
			// toast explains the speed requirement.
			if (!isPlay) {
				return;
			}
			if (isSpeed != 1) {
				ToastUtil.showToast(getString(R.string.ip116_speed_zhangtingzhuangtai));
				return;
			}
			snapshot_down_imgv.setImageResource(R.drawable.ip116_btn_snap_click);
			snapshotCross_imgv.setImageResource(R.drawable.ip116_btn_snap_click);
			// Swaps the button icons back after 200 ms so that the press flashes briefly.
			videoHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						snapshot_down_imgv.setImageResource(R.drawable.ip116_btn_snap_default);
						snapshotCross_imgv.setImageResource(R.drawable.ip116_btn_snap_default);
					}
			}, 200);
			synchronized (lockShoot) {
				// Calls native snapshot on a new thread, named with the current second, so that
				// the click handler does not wait for the file write.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());//20011228_000000
						String picFileName = SystemUtility.PIC_FILE_NAME+date+".png";
						String snapshotPath = SystemUtility.getSnapshotPath(deviceId);
						NativeAgent.getInstance().snapshot(snapshotPath, picFileName);
					}
				}).start();
			}
			// Flashes the overlay view from 30% opacity to transparent over 300 ms as a shutter
			// effect.
			ObjectAnimator shutter_animator = ObjectAnimator.ofFloat(shootback_v, "alpha", new float[] {0.3f,0} );
			shutter_animator.setDuration(300);
			shutter_animator.start();
			Capture();
		}
	};

	// 录像
	OnClickListener record_oClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Recording has the same conditions as snapshots: playback active and speed 1x.
			if (!isPlay) {
				return;
			}
			if (isSpeed != 1) {
				ToastUtil.showToast(getString(R.string.ip116_speed_zhangtingzhuangtai));
				return;
			}
			synchronized (lock) {
				if (!isStartRecord) {
					startRecord();
				} else {
					stopRecord();
				}
			}
		}
	};

	// 拖动结束监听，人为拖动结束
	OnValueFinishChangeListener onValueFinishChangeListener = new OnValueFinishChangeListener() {

		@Override
		public void onValueFinishChange(float value) {
			// The wheel value is in minutes; position ends equal to its integer part, since
			// hour*60+sec rebuilds min, e.g. 125.7 gives hour 2, sec 5, position 125.
			int min = (int) value;
			int hour = min / 60;
			int sec = min % 60;
			String secStr = "";
			if (sec < 10) {
				secStr += "0";
			}
			secStr += sec;
			String minStr = "";
			if (hour < 10) {
				minStr += "0";
			}
			minStr += hour;
			position = hour*60+sec;
			// Replaces any pending seek and waits one second, so that several quick releases lead
			// to a single seek using the latest position.
			videoHandler.removeMessages(SEEK_TIME);
			videoHandler.sendEmptyMessageDelayed(SEEK_TIME, 1000);
			// Clearing the flag lets the next drag cancel a queued seek again in onValueChange.
			isSeeking = false;
			timeHor_tv.setVisibility(View.GONE);
		}
	};

		// 拖动回调
		OnValueChangeListener onValueChangeListener = new OnValueChangeListener() {
	
			@Override
			public void onValueChange(float value) {
				//拖动条滑动的时候关闭录像
				if (isStartRecord) {
					// Recording stops as soon as the user drags, so that a clip never spans a jump
					// in time.
					stopRecord();
				}
				int min = (int) value;
				// Formats the minute value as HH:mm, e.g. 75 gives "01:15".
				int hour = min / 60;
				int sec = min % 60;
	
				String secStr = "";
				if (sec < 10) {
					secStr += "0";
				}
				secStr += sec;
	
				String minStr = "";
				if (hour < 10) {
					minStr += "0";
				}
				minStr += hour;
				String timeTemp = new StringBuilder().append(minStr).append(":").append(secStr).toString();
				time_down_tv.setText(timeTemp);
				timeHor_tv.setText(timeTemp);
				// On the first change of a drag, any queued SEEK_TIME is dropped so that a seek
				// from an earlier release does not fire mid-drag.
				if (!isSeeking) {
					videoHandler.removeMessages(SEEK_TIME);
					isSeeking = true;
				}
			}
		};
		
		// 播放 暂停
		OnClickListener play_oClickListener = new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// Play is ignored until a PlayBackEvent has delivered at least one entry.
				if (sdTimeList.size() < 1) {
					return;
				}
				isSeeking = false;
				if (!isPlay) {
					isPlay = true;
					play_imgb.setVisibility(View.GONE);
					play_down_imgv.setImageResource(R.drawable.ip116s_ic_stop);
					playCross_imgv.setImageResource(R.drawable.ip116s_ic_stop);
					buffer_pbar.setVisibility(View.VISIBLE);
					// The range is not loaded yet, so the list is cleared and requested again;
					// onEventMainThread(PlayBackEvent) starts playback once it arrives, because
					// isPlay is already true.
					if (isTimeRange) {
						sdTimeList.clear();
						NativeAgent.avGetPlaybackTimeRange(currentYear * 10000 + currentMonth * 100 + currentDay);
						videoHandler.sendEmptyMessageDelayed(PLAYWAIT, 10000);
					}else {
						isPlay = true;
						// After a pause the native player resumes in place; otherwise a fresh
						// playback is started.
						if (isPausePlayback) {
							NativeAgent.avResumePlayback();
						} else {
							// The end time is the start of the last entry plus 59, which is one
							// minute past that entry's start if times are in seconds.
							int startTime = sdTimeList.get(0).getTime();
							int endTime = sdTimeList.get(sdTimeList.size() - 1).getTime();
							// seektime is 0 after a reset and otherwise set by SEEK_TIME; above
							// 1000000 playback starts from the seek point, and onStartTime is
							// position+1 because SEEK_TIME leaves position one below the wheel's
							// minute.
							if (seektime > 1000000) {
								onStartTime = position + 1;
								NativeAgent.getInstance().startPlayBack(sd_Type, seektime, endTime + 59);
							}else {
								// Playing from the first entry puts the wheel at that entry's
								// minute plus one.
								onStartTime = sdTimeList.get(0).getStartPosition() + 1;
								NativeAgent.getInstance().startPlayBack(sd_Type, startTime, endTime + 59);
							}
						}
					}
				} else {
					// Pausing also ends any recording in progress and makes the wheels clickable,
					// since a paused stream has no frames to save.
					isPlay = false;
					play_imgb.setVisibility(View.VISIBLE);
					videoHandler.removeMessages(SHOW_BUFFERING);
					videoHandler.removeMessages(HIDE_BUFFERING);
					playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
					play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
					buffer_pbar.setVisibility(View.GONE);
					if (isStartRecord) {
						record_down_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
						recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
						rec_rlt.setVisibility(View.GONE);
						isStartRecord = false;
						if (timer != null) {
							timer.cancel();
						}
						NativeAgent.getInstance().stopSave();
						seekbar_down_twh_c.setClickable(true);
						seekBarHor_twh_c.setClickable(true);
					}
					// Set so that the next play press calls avResumePlayback instead of starting
					// over.
					isPausePlayback = true;
					NativeAgent.avPausePlayback();
				}
			}
		};
		
	// 回放时间倍数切换
	OnClickListener speed_oClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isPlay) {
				return;
			}
			if (isStartRecord) {
				ToastUtil.showToast(getString(R.string.ip116_live_zhangtingzhuangtai));
				return;
			}
			// Cycles the speed 1x, 2x, 4x, back to 1x, updating both speed labels and the native
			// playback rate; it is blocked while recording.
			if (isSpeed == 1) {
				isSpeed = 2;
				playback_speed_tv.setText("x2");
				h_speed_tv.setText("x2");
				speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_pre);
				speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_pre);
				NativeAgent.avPlaybackQuick(2);
			} else if (isSpeed == 2) {
				isSpeed = 4;
				playback_speed_tv.setText("x4");
				h_speed_tv.setText("x4");
				speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_pre);
				speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_pre);
				NativeAgent.avPlaybackQuick(4);
			} else if (isSpeed == 4) {
				isSpeed = 1;
				playback_speed_tv.setText("");
				h_speed_tv.setText("");
				speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
				speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
				NativeAgent.avPlaybackQuick(1);
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Back pops this fragment; the right title button opens the calendar popup, which reports
		// the chosen day through onBirthCallBack.
		if (id == R.id.ip116s_title_left_imgb) {
			ftm.popBackStack();
		}else if (id == R.id.ip116s_title_right_imgb) {
			// mBeginDay, mBeginMonth and mBeginYear keep their initial -1 values when passed to
			// the calendar.
			menuWindow = new P70Calender(getActivity(), this , mBeginDay, mBeginMonth, mBeginYear);
			menuWindow.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resets the UI to stopped at 1x speed with the play icon visible; the native player state
		// is not touched here.
		zoom_picture = false;
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hideActionTitle();
			ctrl_down_llt.setVisibility(View.GONE);
			ctrl_seekHor_llt.setVisibility(View.VISIBLE);
			h_speed_tv.setVisibility(View.VISIBLE);
			isShowSeekbar = true;
		} else {
			showActionTitle();
			ctrl_seekHor_llt.setVisibility(View.GONE);
			ctrl_down_llt.setVisibility(View.VISIBLE);
			h_speed_tv.setVisibility(View.GONE);
			isShowSeekbar = false;
		}
		// isShowSeekbar is forced to false after the branch, whatever the orientation.
		isShowSeekbar = false;
		play_imgb.setVisibility(View.VISIBLE);
		play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
		playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
		isSpeed = 1;
		playback_speed_tv.setText("");
		h_speed_tv.setText("");
		speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
		speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
		buffer_pbar.setVisibility(View.GONE);
		
		// Recomputes the video area size for the current screen dimensions.
		initVideoWindowLayout();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeLayout(newConfig);
	}

	private void changeLayout(Configuration newConfig) {
		// Landscape hides the title and portrait controls and turns the window fullscreen with no
		// layout limits; portrait undoes both flags.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hideActionTitle();
			ctrl_down_llt.setVisibility(View.GONE);
			ctrl_seekHor_llt.setVisibility(View.VISIBLE);
			h_speed_tv.setVisibility(View.VISIBLE);
			// FLAG_FULLSCREEN is set by updating the window attributes, while
			// FLAG_LAYOUT_NO_LIMITS uses addFlags; both are needed for edge-to-edge video.
			WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getActivity().getWindow().setAttributes(attrs);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			isShowSeekbar = true;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			showActionTitle();
			ctrl_seekHor_llt.setVisibility(View.GONE);
			ctrl_down_llt.setVisibility(View.VISIBLE);
			h_speed_tv.setVisibility(View.GONE);
			WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setAttributes(attr);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			isShowSeekbar = false;
		}
		// The floating time label is hidden on every layout change, whatever its state during a
		// drag.
		timeHor_tv.setVisibility(View.GONE);
		initVideoWindowLayout();
	}

	private void initVideoWindowLayout() {
		wmHeight = wm.getDefaultDisplay().getHeight();
		wmWidth = wm.getDefaultDisplay().getWidth();
		if (wmHeight > wmWidth) {
			// Portrait uses full width at a 16:9 ratio, e.g. width 1080 gives 1080*720/1280 = 607
			// pixels of height.
			mAViewHeight = wmWidth * 720 / 1280;
			mAViewWidth = wmWidth;
		} else {
			// Landscape fills the whole display.
			mAViewHeight = wmHeight;
			mAViewWidth = wmWidth;
		}
		setAView(mAViewWidth, mAViewHeight);
	}

	private void setAView(int width, int height) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fullview_rlt.getLayoutParams();
		params.height = height;
		params.width = width;
		fullview_rlt.setLayoutParams(params);
		
		// The recording badge and the logo get fixed pixel margins and sizes, larger in landscape
		// (wider than tall) than in portrait.
		RelativeLayout.LayoutParams recParams = (RelativeLayout.LayoutParams) rec_rlt.getLayoutParams();
		RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) logo_rlt.getLayoutParams();
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		if (wmHeight < wmWidth) {//横屏
			logoParams.topMargin = 49;
			logoParams.rightMargin =49;
			logoParams.height = 50;
			logoParams.width = 350;
			recParams.topMargin = 80;
			recParams.leftMargin = 20;
		}else {
			logoParams.topMargin = 28;
			logoParams.rightMargin =30;
			logoParams.height = 32;
			logoParams.width = 248;
			recParams.topMargin = 35;
			recParams.leftMargin = 20;
		}
		logo_rlt.setLayoutParams(logoParams);
		rec_rlt.setLayoutParams(recParams);
	}
	
	public void onEventMainThread(StartRecordEvent event) {
		if (isStartRecord) {
			// Shows the elapsed time formatted from recordNum, then counts up, so each one-second
			// tick adds one.
			String num2time = MyUtil.num2time(recordNum);
			rectiming_tv.setText(num2time);
			rectiming_tv.setVisibility(View.VISIBLE);
			recordNum++;
		}
	}
	
	private Handler videoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The play button is hidden in both buffering states; HIDE_BUFFERING also shows the
			// logo overlay.
			case SHOW_BUFFERING:
				play_imgb.setVisibility(View.GONE);
				buffer_pbar.setVisibility(View.VISIBLE);
				break;
			case HIDE_BUFFERING:
				play_imgb.setVisibility(View.GONE);
				buffer_pbar.setVisibility(View.GONE);
				logo_rlt.setVisibility(View.VISIBLE);
				break;
			case SHOW_PTS :
				break;
			// Only acts if no entries have arrived within ten seconds; otherwise the PlayBackEvent
			// has already set up the controls.
			case PLAYWAIT:
				if (sdTimeList.size() < 1) {
					play_imgb.setVisibility(View.VISIBLE);
					playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
					play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
					buffer_pbar.setVisibility(View.GONE);
					isPlay = false;
					return;
				}
				break;
			case PLAY_END:
				// Leaving fast playback also resets the native rate to 1x and restores the
				// snapshot and record buttons.
				if (isSpeed != 1) {
					isSpeed = 1;
					playback_speed_tv.setText("");
					speed_down_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
					speedCross_imgv.setImageResource(R.drawable.ip116s_ic_speed_nor);
					NativeAgent.avPlaybackQuick(1);
					initSnapRecord();
				}
				isPlay = false;
				play_imgb.setVisibility(View.VISIBLE);
				videoHandler.removeMessages(SHOW_BUFFERING);
				videoHandler.removeMessages(HIDE_BUFFERING);
				playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
				play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
				buffer_pbar.setVisibility(View.GONE);
				if (isStartRecord) {
					record_down_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
					recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
					rec_rlt.setVisibility(View.GONE);
					isStartRecord = false;
					if (timer != null) {
						timer.cancel();
					}
					NativeAgent.getInstance().stopSave();
				}
				// Clears pause, zoom and pan state, stops the player and resets seektime, so that
				// the next play press starts a fresh playback from the first entry.
				isPausePlayback = false;
				currentRatio = 1;
				translationY = 0;
				translationX = 0;
				mTmpX = 0;
				mTmpY = 0;
				NativeAgent.getInstance().stopPlayer();
				seektime = 0;
				isTimeRange = false;
				// Moves the wheels back to the first entry's minute, or 0 when the list is empty.
				position = sdTimeList.size() > 0 ? sdTimeList.get(0).getStartPosition() : 0;
				seekbar_down_twh_c.setPosition(position);
				seekBarHor_twh_c.setPosition(position);
				videoHandler.removeMessages(PLAYWAIT);
				play_imgb.setVisibility(View.VISIBLE);
				buffer_pbar.setVisibility(View.GONE);
				play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
				playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
				// A negative start minute is clamped to 0 before it becomes onStartTime.
				if (position < 0) {
					position = 0;
				}
				onStartTime = position;
				seekBarHor_twh_c.setPosition(position);
				seekbar_down_twh_c.setPosition(position);
				break;
			case SEEK_TIME:
				// Converts the wheel minute to a device time and snaps it to a real recording
				// entry before seeking.
				int size = sdTimeList.size();
				if (size > 0) {
					int time0 = sdTimeList.get(0).getTime();
					int position0 = sdTimeList.get(0).getStartPosition();
					// Each minute of offset from the first entry adds 60, e.g. first time 1000 at
					// minute 600 and position 610 gives 1000 + 10*60 = 1600.
					seektime = time0 + (position - position0) * 60;
					IP116sSdTime sdtime = sdTimeList.get(size - 1);
					// seektime lies before both the first and the last entry, so it is clamped to
					// the first entry.
					if (time0 > seektime && sdtime.getTime() > seektime) {
						seektime = time0;
						position = position0;
						// After a seek that was clamped to the end, playback is restarted from the
						// first entry instead of seeking.
						if (!isSeekMax) {
							NativeAgent.avSeekPlayback(deviceId, seektime);
						}else {
							NativeAgent.getInstance().startPlayBack(sd_Type, seektime, sdtime.getTime() + 59);
						}
						isSeekMax = false;
					}else if (time0 < seektime && sdtime.getTime() < seektime) {
						seektime = sdtime.getTime();
						position = sdtime.getStartPosition();
						NativeAgent.avSeekPlayback(deviceId, seektime);
						isSeekMax = true;
					}else if (time0 <= seektime && sdtime.getTime() >= seektime) {
						// Scans for the first entry whose time exceeds seektime and takes the one
						// before it, e.g. entries 1000, 1600, 2200 with seektime 1700 snap to
						// 1600; if none exceeds it, seektime stays unchanged.
						for (int i = 1; i < sdTimeList.size(); i++) {
							IP116sSdTime sdtimeCurrent = sdTimeList.get(i);
							IP116sSdTime sdtimeLast = sdTimeList.get(i-1);
							if (sdtimeCurrent.getTime() > seektime) {
								seektime = sdtimeLast.getTime();
								position = sdtimeLast.getStartPosition();
								break;
							}
						}
						NativeAgent.avSeekPlayback(deviceId, seektime);
						isSeekMax = false;
					}
					// Both wheels show the snapped minute.
					seekbar_down_twh_c.setPosition(position);
					seekBarHor_twh_c.setPosition(position);
					// Left one below the displayed minute; the play handler adds 1 back when it
					// starts playback from seektime.
					position--;
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	 
	   /**
	    * 恢复截图和录像按钮的默认图标，并设置按钮可点击
	    */
	private void initSnapRecord() {
		snapshot_down_imgv.setImageResource(R.drawable.ip116_btn_snap_default);
		snapshotCross_imgv.setImageResource(R.drawable.ip116_btn_snap_default);
		record_down_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
		recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
		snapshot_down_imgv.setClickable(true);
		snapshotCross_imgv.setClickable(true);
		record_down_imgv.setClickable(true);
		recordCross_imgv.setClickable(true);
	}

	public void onEventMainThread(VideoSizeEvent event) {
		// Reads the video size values without storing them; setAViewRecord, which would place
		// overlays from such offsets, is not called here.
		event.getH();
		event.getW();
		event.getTranW();
		event.getTranH();
	}

	/**
	 * Places the recording badge, the logo and the zoom label with fixed sizes, offset from the
	 * given horizontal and vertical margins.
	 */
	private void setAViewRecord(int wDis, int hDis) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rec_rlt.getLayoutParams();
		params.height = 300;
		params.width = 700;
		params.topMargin = hDis+30;
		params.leftMargin = wDis+10;
		rec_rlt.setLayoutParams(params);
		RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) logo_rlt.getLayoutParams();
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		logoParams.height = 300;
		logoParams.width = 700;
		logoParams.topMargin = hDis+5;
		logoParams.rightMargin = wDis+10;
		logo_rlt.setLayoutParams(logoParams);
		RelativeLayout.LayoutParams scaleParams = (RelativeLayout.LayoutParams) scale_rlt.getLayoutParams();
		scaleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		scaleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		scaleParams.height = 200;
		scaleParams.width = 300;
		scaleParams.bottomMargin = hDis+5;
		scaleParams.rightMargin = wDis+10;
		scale_rlt.setLayoutParams(scaleParams);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops every pending handler message so that no SEEK_TIME, PLAYWAIT or PLAY_END runs
		// after the fragment stops.
		videoHandler.removeCallbacksAndMessages(null);
		// 返回竖屏
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// A clip that recorded fewer than four timer ticks is deleted together with its thumbnail,
		// both found by the shared recordDate name.
		if (recordDate != null && (recordNum < 4)) {
			String videoName = SystemUtility.VIDEO_FILE_NAME+recordDate+".mp4";
			String videoPath = SystemUtility.getRecordPath(deviceId, videoName);
			SystemUtility.deleteFile(new File(videoPath));
			String snapshotName = SystemUtility.VIDEO_FILE_NAME+recordDate+".png";
			String imgPath = SystemUtility.getRecordPath(deviceId, snapshotName);
			SystemUtility.deleteFile(new File(imgPath));
		}
		
		isPlay = false;
		isPausePlayback = false;
		videoHandler.removeMessages(SHOW_BUFFERING);
		videoHandler.removeMessages(HIDE_BUFFERING);
		// Ends any active recording with the same steps as stopRecord before the player is
		// stopped.
		if (isStartRecord) {
			record_down_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
			recordCross_imgv.setImageResource(R.drawable.ip116_btn_video_nor);
			rec_rlt.setVisibility(View.GONE);
			isStartRecord = false;
			if (timer != null) {
				timer.cancel();
			}
			NativeAgent.getInstance().stopSave();
		}
		NativeAgent.getInstance().stopPlayer();
		showActionTitle();
		// A still-running MyTask is cancelled so that its result does not update the wheels after
		// stop.
		if (onStartTask != null && onStartTask.getStatus() != Status.FINISHED) {
			onStartTask.cancel(true);
		}
		isSpeed =1;
		seekbar_down_twh_c.setClickable(true);
		seekBarHor_twh_c.setClickable(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The gesture detector sees every event first, and its onScroll handles panning; it
		// returns false, so handling continues below.
		if (detector.onTouchEvent(event)) {
			return true;
		}
		
		int action = event.getAction();
		int pointerCount = event.getPointerCount();
		
		// Reads each pointer's coordinates without using them.
		for (int i = 0; i < pointerCount; i++) {
			event.getX(i);
			event.getY(i);
		}
		// Two or more fingers mean pinch zoom, which also cancels any single-finger pan.
		if (event.getPointerCount() < 2) {
			zoom_picture = false;
		} else {
			zoom_picture = true;
			Translate = false;
		}
		switch (action) {
		case MotionEvent.ACTION_UP:
			// Two ACTION_UP events under 500 ms apart with no drag between them reset zoom to 1x;
			// the counter clears after every second up, whatever the interval.
			count++;
			if (count == 1) {
				firClick=System.currentTimeMillis();
			} else if (count == 2) {
				secClick=System.currentTimeMillis();
				if (secClick-firClick < 500&&!Translate) {
					currentRatio = 1;
					translationX = 0;
					translationY = 0;
					GLRenderer.zoom(currentRatio, translationX, translationY);
					scale_tv.setText("1x");
					scale_tv.setVisibility(View.GONE);
				}
				count = 0;
				firClick = 0;
				secClick = 0;
			}
			
			// A tap shorter than 100 ms with one finger in landscape toggles the landscape
			// seek-bar panel.
			if (System.currentTimeMillis()-t0 < 100
					&&!zoom_picture 
					&& mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (isShowSeekbar) {
					ctrl_seekHor_llt.setVisibility(View.GONE);
				}else {
					ctrl_seekHor_llt.setVisibility(View.VISIBLE);
				}
				isShowSeekbar = !isShowSeekbar ;
			}
			// Releasing the last finger ends the pan state.
			if (event.getPointerCount() == 1) {
				Translate = false;
			}
		break;
		case MotionEvent.ACTION_DOWN:
			// Records the touch-down time and the current pan offsets, which onScroll adds the
			// drag delta to.
			t0=System.currentTimeMillis();
			if (event.getPointerCount() == 1) {
				mTempY = translationY;
				mTempX = translationX;
			}
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:
			// The second finger's arrival sets the base spacing for the pinch.
			zoomDis = getDistance(event);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
			break;
		// A single moving finger marks a pan, which onScroll acts on when zoomed in.
		case MotionEvent.ACTION_MOVE:
			//单指移动图片
			if (event.getPointerCount() == 1) {
				Translate = true;
			}else {
				Translate = false;
			}
			// Pinch steps use a 5-pixel dead band; each move beyond it scales by 0.98 or 1.02 and
			// then makes the new spacing the base.
			if (zoom_picture) {
			//双指缩放图片
				int distance = getDistance(event);
				if (distance - zoomDis < -5) {//缩小
					if (currentRatio >= SCALE_MID) {
						currentRatio *= 0.98f;
						// The label keeps the first three characters and drops a trailing ".0",
						// e.g. 1.02 becomes "1.0" then "1x", and 1.25 becomes "1.2x".
						String scaletext = (currentRatio+"");
						scaletext = scaletext.substring(0,3);
						if (scaletext.substring(2,3).equals("0")) {
							scaletext = scaletext.substring(0, 1);
						}
						scale_tv.setText(scaletext+"x");
						scale_tv.setVisibility(View.VISIBLE);
						GLRenderer.zoom(currentRatio, 0, 0);
						// Zooming out never goes below 1x; an undershoot is set back to 1 and the
						// label is hidden.
						if (currentRatio < 1) {
							currentRatio = 1;
							scale_tv.setText("1x");
							GLRenderer.zoom(currentRatio, 0, 0);
							scale_tv.setVisibility(View.GONE);
						}
					}else {
						currentRatio = 1;
						scale_tv.setText("1x");
						scale_tv.setVisibility(View.GONE);
					}
				}else if ((distance - zoomDis) > 5) {//放大
					if (currentRatio < SCALE_MAX) {
						currentRatio *= 1.02f;
						String scaletext = (currentRatio+"");
						scaletext = scaletext.substring(0,3);
						if (scaletext.substring(2,3).equals("0")) {
							scaletext = scaletext.substring(0, 1);
						}
						GLRenderer.zoom(currentRatio, 0, 0);
						scale_tv.setText(scaletext+"x");
						scale_tv.setVisibility(View.VISIBLE);
					}
				}
				zoomDis = distance;
			}
			break;
		default:
			LOG.w("Unknown action " + action);
			break;
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Panning only applies to one-finger drags while zoomed above 1x.
		if (zoom_picture || !Translate || currentRatio <= 1) {
			return false;
		}
		float x1 = e1.getX();
		float y1 = e1.getY();
		float x2 = e2.getX();
		float y2 = e2.getY();
		// The drag is scaled so that a move across the full view equals 2 units; the y difference
		// is reversed because screen y grows downward, e.g. 540 px across a 1080 px view adds 1.0.
		translationY = mTempY + (y1-y2)/mAViewHeight*2;
		translationX = mTempX + (x2-x1)/mAViewWidth*2;
		// The pan limit is the ratio minus 1, so at 1.5x the offsets are clamped to ±0.5 and the
		// image edges stay in view.
		mTmpX = currentRatio - 1;
		mTmpY = currentRatio - 1;
		if (translationX > mTmpX) {
			translationX = mTmpX;
		}

		if (translationX < -(mTmpX)) {
			translationX = -(mTmpX);
		}

		if (translationY > mTmpY) {
			translationY = mTmpY;
		}

		if (translationY < -(mTmpY)) {
			translationY = -(mTmpY);
		}
		GLRenderer.zoom(currentRatio, translationX, translationY);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	private int getDistance(MotionEvent event) {
		// Spacing between the first two pointers, with each delta truncated to int before
		// squaring, e.g. 30 and 40 give 50.
		double sqrt = 0;
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			int valueX = (int) x;
			int valueY = (int) y;
			sqrt = Math.sqrt(valueX * valueX + valueY * valueY);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return 0;
		}
		return (int) sqrt;
	}
	/**
	 * Builds the per-minute marker list for the wheels off the UI thread from a snapshot of
	 * sdTimeList.
	 */
	class MyTask extends AsyncTask<Void, Void, ArrayList<String>> {

		private ArrayList<IP116sSdTime> times;

		@Override
		protected void onPreExecute() {
			// The copy is taken on the UI thread before the background work, so later changes to
			// sdTimeList do not affect this run.
			times = new ArrayList<IP116sSdTime>(sdTimeList);
		}

		@Override
		protected ArrayList<String> doInBackground(Void... arg0) {
			ArrayList<String> list = new ArrayList<String>();
			// One "0" per minute of the day; entries with a start minute below 1 are skipped.
			for (int i = 0; i < 1440; i++) {
				list.add("0");
			}
			for (int i = 0; i < times.size(); i++) {
				IP116sSdTime sdtime = times.get(i);
				String recdType = sdtime.getRecdType();
				int startPosition = sdtime.getStartPosition();
				// A start minute of 61 marks index 60; type "01" writes "1", "02" writes "2", and
				// other types leave "0".
				if (startPosition >= 1) {
					if (recdType.equals("01")) {
						list.set(startPosition - 1, "1");
					} else if (recdType.equals("02")) {
						list.set(startPosition - 1, "2");
					}
				}
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(ArrayList<String> result) {
			// The wheels are only updated with a non-empty list.
			sdList = result;
			if (seekbar_down_twh_c !=null && result!=null && result.size()>0) {
				seekbar_down_twh_c.setRecordIndex(result);
			}
			if (seekBarHor_twh_c !=null && result!=null && result.size()>0) {
				seekBarHor_twh_c.setRecordIndex(result);
			}
		}

	}
	
	private void showBuild() {
		// Shows a tip dialog about SD recording that closes on its button or on a touch outside
		// it.
		final Dialog build = new Dialog(mContext, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_tips);
		build.setCanceledOnTouchOutside(true);
		TextView tips_tv = (TextView) build.findViewById(R.id.tips_tv);
		tips_tv.setText(R.string.selnevik_sd_record_tips);
		Button selnevik_tips_btn = (Button) build.findViewById(R.id.selnevik_tips_btn);
		selnevik_tips_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the event bus that onCreate registered with.
		EventBusFactory.getInstance().unregister(this);
	}

	@Override
	public void onBirthCallBack(int currentDay, int extraDay, int currentMonth,
			int extraMonth, int currentYear, int extraYear) {
		// A day is applied only if all three values are set; it stops recording and playback and
		// rebuilds the markers from the now empty list, which clears the wheels.
		if(currentDay != -1 && currentMonth != -1 && currentYear != -1){
			if (isStartRecord) {
				stopRecord();
			}
			NativeAgent.getInstance().stopPlayer();
			sdTimeList.clear();
			if (onStartTask != null && onStartTask.getStatus() != Status.FINISHED) {
				onStartTask.cancel(true);
			}
			// Any earlier MyTask still running is cancelled first, so that its older markers
			// cannot overwrite this one.
			onStartTask = new MyTask().execute();
			position = 0;
			seekBarHor_twh_c.setPosition(position);
			seekbar_down_twh_c.setPosition(position);
			this.currentYear = currentYear;
			this.currentMonth = currentMonth;
			this.currentDay = currentDay;
			actionTime.setText(getTitleTime(this.currentYear, this.currentMonth, this.currentDay));
			isTimeRange = true;
			isPausePlayback = false;
			seektime = 0;
			videoHandler.sendEmptyMessageDelayed(PLAYWAIT, 10000);
			// Requests the new day's range with a fresh ten-second PLAYWAIT timeout.
			NativeAgent.avGetPlaybackTimeRange(this.currentYear * 10000 + this.currentMonth * 100 + this.currentDay);
		}
	}
	
	public void onBirthCallBack(String day, String month, String year) {
		
	}

	public void onEvent(EventMessage event) {
		
	}

	public void onEvent(PlayerEvent event) {
		// Buffering state 0 hides the spinner at once and cancels a pending show; state 1 shows it
		// only after 2000 ms; state 2 posts an empty SHOW_PTS.
		int state = event.getBuffering();
		if (state == 0) { // stop
			if (isPlay) {
				videoHandler.removeMessages(SHOW_BUFFERING);
				videoHandler.sendEmptyMessage(HIDE_BUFFERING);
			}
		} else if (state == 1) {// start
			if (isPlay) {
				videoHandler.sendEmptyMessageDelayed(SHOW_BUFFERING, 2000);
			}
		} else if (state == 2) {// pts
			videoHandler.sendEmptyMessageDelayed(SHOW_PTS, 0);
		}
	}
	
	public void onEventMainThread(PlayerPTSEvent event) {
		int pts = event.getPTS();
		// Adds the player's pts to the starting minute and moves both wheels to the result.
		position = onStartTime+pts;
		seekbar_down_twh_c.setPosition(position);
		seekBarHor_twh_c.setPosition(position);
	}
	
	public void onEventMainThread(PlayBackEvent event) {
		// Takes the event's list as the new sdTimeList and marks the range as loaded.
		sdTimeList = event.getSDTime();
		seektime = 0;
		isTimeRange = false;
		if (sdTimeList.size() > 0) {
			position = sdTimeList.get(0).getStartPosition();
			seekbar_down_twh_c.setPosition(position);
			seekBarHor_twh_c.setPosition(position);
			videoHandler.removeMessages(PLAYWAIT);
			// If play was pressed while the range was loading, playback now runs from the first
			// entry to one minute past the last entry's start.
			if (isPlay) {
				int startTime = sdTimeList.get(0).getTime();
				int endTime = sdTimeList.get(sdTimeList.size()-1).getTime();
				NativeAgent.getInstance().startPlayBack(sd_Type, startTime, endTime + 59);
			}else {
				play_imgb.setVisibility(View.VISIBLE);
				buffer_pbar.setVisibility(View.GONE);
				play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
				playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
			}
			// The start minute is set again and clamped to 0 or above before onStartTime takes it
			// for the PTS handler.
			position = sdTimeList.get(0).getStartPosition();
			if (position < 0) {
				position = 0;
			}
			onStartTime = position;
			seekBarHor_twh_c.setPosition(position);
			seekbar_down_twh_c.setPosition(position);
		}else {
			position = 0;
			onStartTime = position;
			play_imgb.setVisibility(View.VISIBLE);
			play_down_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
			playCross_imgv.setImageResource(R.drawable.ip116_btn_play_nor);
			buffer_pbar.setVisibility(View.GONE);
			// With no entries, the tip dialog is shown only when the cached SD state is exactly
			// "1".
			if (sdEnable != null && sdEnable.equals("1")) {
				showBuild();
			}
		}
		isTimeRange = false;
		// Each range reply rebuilds the markers, cancelling any MyTask still running from an
		// earlier reply.
		if (onStartTask != null && onStartTask.getStatus() != Status.FINISHED) {
			onStartTask.cancel(true);
		}
		onStartTask = new MyTask().execute();
	}
}
