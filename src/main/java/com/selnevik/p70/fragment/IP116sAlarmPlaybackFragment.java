/*
 * Plays a recorded alarm clip from the native player into a GL surface, with pinch zoom,
 * one-finger panning and double-tap reset. onResume starts playback at the alarm's offset over the
 * window from mTime to mTime + 30, mutes music, and schedules a 10-second TIMEOUT and a 30-second
 * PLAY_END. Player buffering events and a "playback_finish" media message post codes to
 * videoHandler, which switches between the progress bar, the replay overlay and the logo. Touch
 * handling keeps currentRatio and translationX/Y as shared state and pushes them to
 * GLRenderer.zoom. onStop stops the player, unmutes and drops pending messages.
 */
package com.selnevik.p70.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevik.AVPlayer.GLRenderer;
import com.selnevik.NativeAgent;
import com.selnevik.database.IP116sAlarm;
import com.selnevik.event.EventMessage;
import com.selnevik.event.MediaMsgEvent;
import com.selnevik.event.PlayerEvent;
import com.selnevik.event.VideoSizeEvent;
import com.selnevik.p70.R;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

public class IP116sAlarmPlaybackFragment extends IP116sSettingBaseFragment implements View.OnTouchListener, GestureDetector.OnGestureListener {
    public static final float SCALE_MAX = 10.0f;
    static final float SMALLER = 0.93f;
    static final float BIGGER = 1.07f;
    /**
     * Zoom-out only keeps shrinking while currentRatio is at or above this floor; otherwise the
     * ratio is set straight back to 1.
     */
    private static final float SCALE_MID = 0.8f;
    /**
     * Message codes for videoHandler; each one picks which of the spinner, the replay overlay and
     * the logo is visible.
     */
    private static final int SHOW_BUFFERING = 0;
    private static final int HIDE_BUFFERING = 1;
    private static final int TIMEOUT = 2;
    private static final int PLAY_END = 3;
    private static final Log LOG = Log.getLog();
    private GestureDetector detector = new GestureDetector(this);
    private View view;
    private ImageButton actionBack;
    private TextView actionCenterTitleName;
    private WindowManager wm;
    private int wmWidth;
    private int wmHeight;
    private RelativeLayout recordFullView;
    private GLSurfaceView glSurfaceView;
    private int mAViewWidth;
    private int mAViewHeight;
    private boolean zoom_picture;
    private int zoomDis;
    /**
     * Zoom factor sent to GLRenderer.zoom, where 1 means unzoomed; onTouch keeps it at 1 or more
     * and grows it only while it is below 10, so it can end slightly above 10.
     */
    private float currentRatio = 1.0F;

    /**
     * True only while one finger is moving; onScroll pans only when it is set, and a double tap
     * resets zoom only when it is clear.
     */
    private boolean Translate = false;
    /**
     * Pan offsets sent with the zoom; onScroll clamps each of them to plus or minus (currentRatio
     * - 1).
     */
    private float translationY = 0.0F;
    private float translationX = 0.0F;
    private float mTmpX = 0.0f;
    private float mTmpY = 0.0f;
    /**
     * Pan offsets captured at ACTION_DOWN, so onScroll adds the total drag to where the pan stood
     * when the gesture began instead of adding up steps.
     */
    private float mTempX;
    private float mTempY;
    /**
     * Double-tap detection state: the number of ACTION_UPs in the current pair and the time of
     * each.
     */
    private int count;
    private long firClick;
    private long secClick;
    private int recState = 0;
    private ImageView ip116s_video_logo;
    private ProgressBar progressBar;
    private RelativeLayout clase_selnevik_rl;
    /**
     * Set by PLAY_END and cleared in onResume; while it is true, videoHandler and the PlayerEvent
     * handler do nothing.
     */
    protected boolean isStop = false;
    /**
     * Bound to the looper of the thread that builds the fragment, so these view changes run there.
     */
    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isStop) {
                return;
            }
            switch (msg.what) {
                case SHOW_BUFFERING:
                    progressBar.setVisibility(View.VISIBLE);
                    clase_selnevik_rl.setVisibility(View.GONE);
                    break;
                case HIDE_BUFFERING:
                    progressBar.setVisibility(View.GONE);
                    clase_selnevik_rl.setVisibility(View.GONE);
                    ip116s_video_logo.setVisibility(View.VISIBLE);
                    // onResume muted music, so the sound comes back 200 ms after the first frame
                    // ends buffering.
                    videoHandler.postDelayed(ringerModeRunnable,200);
                    break;
                case TIMEOUT:
                    clase_selnevik_rl.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    ip116s_video_logo.setVisibility(View.GONE);
                    break;
                case PLAY_END:
                    // isStop is set and the queue is cleared after the player stops, so a queued
                    // TIMEOUT, SHOW_BUFFERING or pending unmute can no longer change the views;
                    // onStop unmutes in any case.
                    NativeAgent.getInstance().stopPlayer();
                    isStop = true;
                    videoHandler.removeCallbacksAndMessages(null);
                    clase_selnevik_rl.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    ip116s_video_logo.setVisibility(View.GONE);
                    break;
            }
        }
    };
    Runnable ringerModeRunnable = new Runnable() {

        @Override
        public void run() {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    };
    private FragmentManager ftm;
    private String actionTitle;
    private IP116sAlarm alarmInfo;
    private TextView Scale_tv;
    private RelativeLayout scaleRelayout;
    private AudioManager audioManager;
    private int mTime;
    private int offset;

    /**
     * Copies the recording time, state and offset from the alarm; value must not be null.
     */
    public IP116sAlarmPlaybackFragment(IP116sAlarm value, String title) {
        alarmInfo = value;
        actionTitle = title;
        mTime = alarmInfo.getRecTime();
        recState = alarmInfo.getRecState();
        offset = alarmInfo.getRecOffset();
    }

    /**
     * A fragment needs a public no-argument constructor to be recreated; its fields then come from
     * setAlarmInfo or from the state restored in onCreate.
     */
    public IP116sAlarmPlaybackFragment() {
    }

    public void setAlarmInfo(IP116sAlarm value) {
        alarmInfo = value;
        mTime = alarmInfo.getRecTime();
        recState = alarmInfo.getRecState();
        offset = alarmInfo.getRecOffset();
    }

    public void setTitle(String title) {
        actionTitle = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each default keeps the value already set through the constructor or setAlarmInfo when a
        // key is absent.
        if (savedInstanceState != null) {
            mTime = savedInstanceState.getInt("rec_time", mTime);
            recState = savedInstanceState.getInt("rec_state", recState);
            offset = savedInstanceState.getInt("rec_offset", offset);
            actionTitle = savedInstanceState.getString("action_title", actionTitle);
        }
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Registration lets the onEvent methods receive bus events; onDestroy unregisters it.
        EventBusFactory.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ip116s_frag_new_alarmplayback, null);
        wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        ftm = getActivity().getSupportFragmentManager();
        initActionTitle();
        initView();
        // Applies the current orientation at once, because onConfigurationChanged only fires on
        // later changes.
        changeLayout(getResources().getConfiguration());
        return view;
    }

    @SuppressLint("NewApi")
    private void initView() {
        //for record full screen
        recordFullView = (RelativeLayout) view.findViewById(R.id.record_FullView);
        glSurfaceView = (GLSurfaceView) view.findViewById(R.id.pt180_glSurfaceView);
        // Binds the GL surface to the native player; this must happen before onResume calls
        // startPlayBack.
        NativeAgent.getInstance().initABView(glSurfaceView);
        scaleRelayout = (RelativeLayout) view.findViewById(R.id.Scale_Relayout);
        ip116s_video_logo = (ImageView) view.findViewById(R.id.ip116s_logo_rlt);
        Scale_tv = (TextView) view.findViewById(R.id.alarm_Scale_tv);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        clase_selnevik_rl = (RelativeLayout) view.findViewById(R.id.clase_play_rl);
        clase_selnevik_rl.setOnClickListener(this);
        glSurfaceView.setOnTouchListener(this);
        glSurfaceView.setFocusable(true);
        glSurfaceView.setClickable(true);
        count = 0;
    }

    /**
     * Sets up the activity's shared title bar: the back button pops the back stack, the title
     * shows actionTitle, and the right button is hidden and cleared.
     */
    private void initActionTitle() {
        setActionTitle();
        actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        actionCenterTitleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        actionBack.setImageResource(R.drawable.ip116s_ic_back);
        actionCenterTitleName.setVisibility(View.VISIBLE);
        actionBack.setVisibility(View.VISIBLE);
        actionCenterTitleName.setOnClickListener(this);
        actionCenterTitleName.setText(actionTitle);
        ImageButton actionRightButton = (ImageButton) getActivity()
                .findViewById(R.id.ip116s_title_right_imgb);
        actionRightButton.setVisibility(View.GONE);
        actionRightButton.setImageDrawable(null);
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ftm.popBackStack();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rotation is allowed while the clip is shown; onStop locks the screen back to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideActionTitle();

        } else {
            showActionTitle();
        }
        progressBar.setVisibility(View.VISIBLE);
        initVideoWindowLayout();
        // TIMEOUT shows the replay overlay after 10 s unless a PlayerEvent with buffering 0
        // removes it first; PLAY_END ends the clip after 30 s even without a finish message.
        NativeAgent.getInstance().startPlayBack(offset, mTime, mTime + 30);
        videoHandler.sendEmptyMessageDelayed(TIMEOUT, 10 * 1000);
        // Cleared here so the handler works again after an earlier PLAY_END set it.
        isStop = false;
        videoHandler.sendEmptyMessageDelayed(PLAY_END, 30 * 1000);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("rec_time", mTime);
        outState.putInt("rec_state", recState);
        outState.putInt("rec_offset", offset);
        outState.putString("action_title", actionTitle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeLayout(newConfig);
    }

    @Override
    public boolean onBack() {
        ftm.popBackStack();
        return true;
    }

    /**
     * Landscape goes fullscreen without the title bar, and portrait brings both back; any other
     * orientation value only resizes the video.
     */
    private void changeLayout(Configuration newConfig) {

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideActionTitle();
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showActionTitle();
            WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        initVideoWindowLayout();
    }

    /**
     * In portrait the video takes the full width at a 1280:720 ratio; for example, a width of 1080
     * gives 1080 * 720 / 1280 = 607 after integer division. In landscape it fills the window.
     */
    private void initVideoWindowLayout() {
        wmHeight = wm.getDefaultDisplay().getHeight();
        wmWidth = wm.getDefaultDisplay().getWidth();
        if (wmHeight > wmWidth) {// 竖屏播放
            mAViewHeight = wmWidth * 720 / 1280;
            mAViewWidth = wmWidth;
        } else {
            mAViewHeight = wmHeight;
            mAViewWidth = wmWidth;
        }
        setAView(mAViewWidth, mAViewHeight);
    }

    /**
     * Reads the wmWidth and wmHeight fields, so initVideoWindowLayout must set them first; the
     * logo margins and size are raw pixel values and are larger in landscape.
     */
    private void setAView(int mAViewWidth, int mAViewHeight) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recordFullView.getLayoutParams();
        lp.height = mAViewHeight;
        lp.width = mAViewWidth;
        recordFullView.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) ip116s_video_logo.getLayoutParams();
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (wmHeight < wmWidth) {
            lp2.topMargin = 49;
            lp2.rightMargin = 49;
            lp2.height = 50;
            lp2.width = 350;
        } else {
            lp2.topMargin = 28;
            lp2.rightMargin = 30;
            lp2.height = 32;
            lp2.width = 248;
        }
        ip116s_video_logo.setLayoutParams(lp2);
    }

    public void onEventMainThread(VideoSizeEvent message) {
        final int h = message.getH();
        final int w = message.getW();
        int tranW = message.getTranW();
        int tranH = message.getTranH();
    }

    /**
     * Pins the scale overlay to the bottom-right corner at 300x200 px, 10 px beyond the x and y
     * offsets passed in.
     */
    private void setAViewRecord(int x, int y) {
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) scaleRelayout.getLayoutParams();
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.height = 200;
        rlp.width = 300;
        rlp.bottomMargin = y + 10;
        rlp.rightMargin = x + 10;
        scaleRelayout.setLayoutParams(rlp);
    }

    /**
     * Buffering 0 means frames are arriving: the pending spinner and timeout are cancelled and the
     * logo is shown. Buffering 1 shows the spinner only if no 0 arrives within 5 s. Other values
     * are ignored.
     */
    public void onEvent(PlayerEvent message) {
        if (isStop) {
            return;
        }
        int type = message.getBuffering();
        if (type == 0) {
            videoHandler.removeMessages(SHOW_BUFFERING);
            videoHandler.removeMessages(TIMEOUT);
            videoHandler.sendEmptyMessage(HIDE_BUFFERING);
        } else if (type == 1) {
            videoHandler.sendEmptyMessageDelayed(SHOW_BUFFERING, 5 * 1000);
        }
    }

    public void onEvent(MediaMsgEvent message) {
        if (TextUtils.isEmpty(message.getMsg())) {
            return;
        }
        // Any message containing "playback_finish" ends the clip after 100 ms through the same
        // PLAY_END path as the 30-second limit.
        if (message.getMsg().contains("playback_finish")) {
            videoHandler.sendEmptyMessageDelayed(PLAY_END, 100);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This class's listener methods return false, so most events fall through to the handling
        // below, while the detector still calls onScroll for drags.
        if (detector.onTouchEvent(event)) {
            return true;
        }
        final int action = event.getAction();
        int total = event.getPointerCount();//获取总点数
        for (int i = 0; i < total; i++) {
            float pointId = event.getX(i);
            float pointIdy = event.getY(i);
        }
        // Two or more fingers mean a pinch, which turns off panning for this event.
        if (event.getPointerCount() < 2) {// 只有一个点还是两个点的区别
            zoom_picture = false;
        } else {
            zoom_picture = true;
            Translate = false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN://主点按下
                if (event.getPointerCount() == 1) {
                    mTempY = translationY;
                    mTempX = translationX;
                }

                break;
            // A second finger went down, so this records the starting distance that later pinch
            // moves compare against.
            case 261://副点按下
                zoomDis = getDistance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    Translate = true;
                } else {
                    Translate = false;
                }
                if (zoom_picture == true) {
                    int gapLenght = getDistance(event);//获取当前两点距离
                    // A 5 px dead zone on each side ignores jitter. Each move step multiplies the
                    // ratio by 0.98 or 1.02, so zooming to 2x takes about 35 steps outward.
                    if (gapLenght - zoomDis < -5) {//当前滑动的距离减去原始的距离，如果小于0说明是缩小
                        if (currentRatio >= SCALE_MID) {
                            currentRatio = currentRatio * 0.98F;// 每次缩小到0.98，缩放到1以下时重置回1
                            // The label keeps the first three characters of the float text: 2.3456
                            // shows "2.3", while 1.0404 gives "1.0" and is shortened to "1".
                            String tempS = currentRatio + "";
                            tempS = tempS.substring(0, 3);
                            if (tempS.substring(2, 3).equals("0")) {
                                tempS = tempS.substring(0, 1);
                            }
                            Scale_tv.setText(tempS + "x");
                            Scale_tv.setVisibility(View.VISIBLE);
                            GLRenderer.zoom(currentRatio, 0, 0);
                            // The ratio starts at 1, so one shrink step renders 0.98 and then
                            // snaps back to 1, and the picture never shrinks below its normal
                            // size.
                            if (currentRatio < 1.0f) {
                                currentRatio = 1.0F;
                                Scale_tv.setText("1x");
                                GLRenderer.zoom(1.0f, 0, 0);
                            }
                        } else {
                            currentRatio = 1.0F;
                            Scale_tv.setText("1x");
                        }
                    } else if (gapLenght - zoomDis > 5) {// 当前两点距离大于原始距离时放大
                        if (currentRatio < 10.0f) {
                            currentRatio = currentRatio * 1.02F;// 放大1.02
                            String tempS = currentRatio + "";
                            tempS = tempS.substring(0, 3);
                            if (tempS.substring(2, 3).equals("0")) {
                                tempS = tempS.substring(0, 1);
                            }
                            GLRenderer.zoom(currentRatio, 0, 0);

                            Scale_tv.setText(tempS + "x");
                            Scale_tv.setVisibility(View.VISIBLE);
                        }
                    }

                    // The baseline moves to the latest distance, so each step compares two
                    // consecutive samples rather than the distance at the start of the pinch.
                    zoomDis = gapLenght;
                }
                break;
            // Two ACTION_UPs within 500 ms reset zoom and pan. For example, lifts at 0 and 300 ms
            // reset them, while lifts at 0 and 800 ms do not. In both cases the counter starts
            // over, so the next tap begins a new pair.
            case MotionEvent.ACTION_UP:
                count++;
                if (count == 1) {
                    firClick = System.currentTimeMillis();

                } else if (count == 2) {
                    secClick = System.currentTimeMillis();
                    if (secClick - firClick < 500) {
                        if (!Translate) {
                            currentRatio = 1.0F;
                            translationX = 0.0F;
                            translationY = 0.0F;
                            GLRenderer.zoom(currentRatio, translationX, translationY);
                            Scale_tv.setText("1x");
                            Scale_tv.setVisibility(View.GONE);
                        }
                    }

                    count = 0;
                    firClick = 0;
                    secClick = 0;
                }
                // Translate is cleared only after the double-tap check, so a drag that ends with
                // the second lift does not count as a tap.
                if (event.getPointerCount() == 1) {
                    Translate = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case 262://副点离开
                break;
            case 6://主点离开
                break;
            default:
                LOG.w("Unknown action " + action);
                break;
        }
        return true;
    }


    /**
     * Pans only during a one-finger drag on a zoomed picture. The drag from the gesture start is
     * scaled by twice the view size; the Y axis is flipped and the result is clamped. Example: at
     * ratio 2 on a 1000 px wide view, a 300 px drag right from 0 gives 0.6, while an 800 px drag
     * gives 1.6, which is clamped to 1.0.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        if (zoom_picture == false) {
            if (Translate == true && currentRatio > 1.0F) {
                distanceY = e1.getY() - e2.getY();
                distanceX = e2.getX() - e1.getX();
                translationY = mTempY + distanceY / mAViewHeight * 2;
                translationX = mTempX + distanceX / mAViewWidth * 2;
                mTmpX = currentRatio - 1.0F;
                mTmpY = currentRatio - 1.0F;
                if (translationX > mTmpX) {
                    translationX = mTmpX;
                }
                if (translationX < -mTmpX) {
                    translationX = -mTmpX;
                }
                if (translationY > mTmpY) {
                    translationY = mTmpY;
                }
                if (translationY < -mTmpY) {
                    translationY = -mTmpY;
                }

                GLRenderer.zoom(currentRatio, translationX, translationY);
            }
        }
        return false;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    /**
     * Returns the distance between the first two pointers, with each component cut to an int
     * before squaring; for example, dx 30 and dy 40 give 50. It returns 0 when there is no second
     * pointer.
     */
    private int getDistance(MotionEvent event) {
        int x, y;
        try {
            x = (int) (event.getX(0) - event.getX(1));
            y = (int) (event.getY(0) - event.getY(1));
        } catch (IllegalArgumentException e) {
            //Caused by: java.lang.IllegalArgumentException: Invalid pointerIndex: pointerIndex=1 pointerCount=1
            e.printStackTrace();
            return 0;
        }
        return (int) (Math.sqrt(x * x + y * y));
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }


    /**
     * Stops the player and unmutes music in case the first frame never arrived. It drops every
     * pending message and runnable but leaves isStop unchanged, so onResume restarts playback
     * cleanly.
     */
    @Override
    public void onStop() {
        super.onStop();
        NativeAgent.getInstance().stopPlayer();
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        videoHandler.removeCallbacksAndMessages(null);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        EventBusFactory.getInstance().unregister(this);
    }

    public void onEvent(EventMessage event) {
    }
}
