/*
 * Runs the app's main screen, which has a sliding left menu beside a swappable content fragment
 * and a full-screen landscape player drawn over them. onCreate loads four native libraries and
 * starts the IOTC, AV, JAL and thread-pool layers before it builds any views, so every later call
 * into those layers depends on that order. Rotation pulls the current camera from the Meltazo
 * singleton. showPopup then takes the surface view, handler and device list holder from it, and
 * the popup buttons, listen toggle, push-to-talk and video gestures all act on that shared camera.
 * Two back presses within two seconds close each saved camera's sessions on a background task and
 * then end the process.
 */
package com.meltazo.ip6.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.meltazo.w020.unit.CGF;

import com.JALLib.JALLib_JNI;
import com.meltazo.ip6.BaseActivity;
import com.meltazo.ip6.Meltazo;
import com.meltazo.ip6.R;
import com.meltazo.ip6.adapter.DeviceListAdapter;
import com.meltazo.ip6.bean.Camera;
import com.meltazo.ip6.bitmap.ImageCache;
import com.meltazo.ip6.bitmap.ImageFetcher;
import com.meltazo.ip6.bitmap.ImageHttpFetcher;
import com.meltazo.ip6.fragment.FragmentDeviceListView;
import com.meltazo.ip6.fragment.FragmentMyFolder;
import com.meltazo.ip6.fragment.LeftSlidingMenuFragment;
import com.meltazo.ip6.holder.DeviceListHolder;
import com.meltazo.ip6.module.AV_Method;
import com.meltazo.ip6.module.IOTC_Method;
import com.meltazo.ip6.preference.GlobalPrefs;
import com.meltazo.ip6.screenLock.PassActivity;
import com.meltazo.ip6.screenLock.ScreenObserver;
import com.meltazo.ip6.utils.Constant;
import com.meltazo.ip6.utils.DensityConverter;
import com.meltazo.ip6.utils.FileUtils;
import com.meltazo.ip6.utils.LogUtil;
import com.meltazo.ip6.utils.ThreadPoolUtil;
import com.meltazo.ip6.utils.ToastUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import java.util.List;

/**
 * The activity is the click listener for the menu and popup buttons, the touch listener for the
 * talk button and the gesture listener that onTouch feeds, so one instance handles all three input
 * paths.
 */
public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener, View.OnTouchListener,
        GestureDetector.OnGestureListener {

    private ImageButton ivTitleBtnLeft;
    private Button btn_folder_choose;
    /**
     * Holds the time in milliseconds of the last back press that showed the exit toast. It starts
     * at 0, so the first press always takes the toast branch.
     */
    private long lastClickBack = 0;
    /**
     * True while the folder button reads edit and false while it reads cancel. onClick and
     * setEditModeule flip the flag and the text together, and showFolderChoose resets it to true.
     */
    private boolean isChoose = true;
    private SlidingMenu leftSlidingMenu;
    private Fragment leftFrag;
    /**
     * onClick, showContent and onFinish read this to choose fragment-specific actions.
     * initLeftRightSlidingMenu and switchContent are where it is assigned.
     */
    private Fragment currentFragment; // save current fragment.

    /**
     * Plays 8000 Hz mono 16-bit PCM in stream mode and lives as long as the activity. Audio starts
     * and stops it, and a talk hold stops it while listening is active.
     */
    public AudioTrack audioTrack;
    /**
     * Captures from the microphone in the same 8000 Hz mono 16-bit format. The same object is
     * passed to startLiveTalk on every talk hold.
     */
    private AudioRecord audioRecord;
    private DeviceListAdapter mAdapter;
    private ListView listView;
    private DeviceListHolder deviceListHolder;
    /**
     * When this is true, audioCome skips its success toast. onClick clears it before a listen that
     * the user starts from the audio button.
     */
    public boolean fromTalk;
    /**
     * Set false on talk-button down and true on release or cancel. It is public, and within this
     * class it is only written.
     */
    public boolean isOntouchUp;
    /**
     * Time of the last single tap on the video, which onDown uses to spot a second tap within 250
     * ms. A double tap resets it to 0, so a third tap starts a new pair.
     */
    private long lastClickScreen;
    private Handler handler;
    private SurfaceView surfaceView;
    private FrameLayout content_frame;
    /**
     * Static so that getImageFetcher can return it without an instance. Each onCreate replaces it,
     * and onDestroy closes its cache.
     */
    private static ImageFetcher mPhotoFetcher;
    private ImageHttpFetcher mHttpPhotoFetcher;

    private boolean isScreen = false;
    private MyReceiver receiver;
    private boolean isShowBotton = false; // 竖屏 底部按钮是否显示
    private GestureDetector gestureDetector;

    private boolean isShowPopup = false;// 横屏 是否显示布局（底部按钮，标题，播放图标，摄像头列表）

    /**
     * Stays null until onConfigurationChanged reads it from Meltazo. The popup click handlers,
     * Audio, audioCome, the gestures and onTouch all dereference it, so they may only run after a
     * rotation has set it.
     */
    private Camera camera;
    private ScreenObserver mScreenObserver;
    private View mainView;
    private ImageView lv_back;
    private View include_main_title;
    private ProgressDialog mProgressDialog;

    private View record_show_layout_popup;// 录制时显示的时间
    private View lyBB_popup;// 显示摄像头列表
    private View ly_button_popup;// 点击屏幕显示底部按钮
    private View ly_loading_view_popup;// 黑色加载view
    private SurfaceView surface_popup;// 全屏播放,替换播放页面
    private Button btn_play_popup;
    private ImageView iv_talk_middle_popup;// 说话时候屏幕中间，随音量上下增长。
    private ImageView iv_connect_load_popup;// 连接设备进度条
    private ImageView logo_video_popup;// 当前播放状态可以
    private View ly_device_thumb_popup;// 预览页面
    private ImageView iv_device_thumb_popup;// 设备停留页面
    private ImageView iv_loading_play_popup;// 大的播放图标
    private ImageView iv_video_dot_popup;// 收藏图标

    private Button btn_snap_popup;// 拍照
    private Button btn_recode_popup;// 录制
    private Button btn_talk_popup;// 说话
    private Button btn_audio_popup;// 音频

    /**
     * Becomes true once the exit broadcast has been sent, so onKeyDown sends that broadcast at
     * most once per activity instance.
     */
    boolean tuichu = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The libraries load before any IOTC, AV or JAL call below, because those calls go through
        // JNI and cannot link until their native code is loaded.
        System.loadLibrary("IOTCAPIs");
        System.loadLibrary("AVAPIs");
        System.loadLibrary("JSocket");
        System.loadLibrary("JALLib");

        // 初始化
        IOTC_Method.getInstance().initIOTC();
        // IOTC is initialised before AV here. onFinish shuts them down the other way round, AV
        // first and IOTC last.
        AV_Method.getTnstance().AVInitialize();
        JALLib_JNI.JAL_Init();
        ThreadPoolUtil.init();
        Meltazo meltazo = Meltazo.getInstance();
        // Adds this activity to the Meltazo activity list; onDestroy removes it again.
        meltazo.addActivity(this);
        initView();
        // Screen on and off callbacks toggle BaseActivity.isScreen and may raise the lock page.
        // onDestroy stops the observer.
        mScreenObserver = new ScreenObserver(this);
        mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                doSomethingOnScreenOn();
            }

            @Override
            public void onScreenOff() {
                doSomethingOnScreenOff();
            }
        });

        content_frame = (FrameLayout) findViewById(R.id.content_frame);

        // getMinBufferSize returns the smallest workable buffer in bytes for this rate, channel
        // and encoding. In MODE_STREAM, data is written to the track after play is called instead
        // of being loaded all at once.
        int bufSamplerateAudioTrack = AudioTrack.getMinBufferSize(8000,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSamplerateAudioTrack,
                AudioTrack.MODE_STREAM);

        int bufSamplerateAudioRecord = AudioRecord.getMinBufferSize(8000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Capture uses the same rate and sample format as playback and the minimum input buffer
        // for those settings.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSamplerateAudioRecord);

        // The activity is its own OnGestureListener. onTouch hands events to this detector, so
        // onDown and onScroll see touches on the talk button as well.
        gestureDetector = new GestureDetector(this, this);

        // The receiver listens for screen on, screen off, unlock and system-dialog close, which
        // pull the UI out of the landscape player, and for a custom test action that allows sensor
        // rotation. RECEIVER_NOT_EXPORTED keeps other apps from sending to it, while system
        // broadcasts still arrive.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.test");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.USER_PRESENT");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Records that the screen is on, which arms the screen-off handler to act on the next off
     * event.
     */
    private void doSomethingOnScreenOn() {
        LogUtil.i("iii", "Screen is on");
        LogUtil.i("iii", Meltazo.currentActivity().getClass().getName());
        BaseActivity.isScreen = true;

    }

    /**
     * Acts once per on and off cycle, because the flag check ignores repeated off events until a
     * screen-on sets it again. When the lock setting is 1 or 2 and the lock page is not already in
     * front, the setting is forced to 2 and PassActivity starts with ONOFF set to 2.
     */
    private void doSomethingOnScreenOff() {
        if (BaseActivity.isScreen) {
            LogUtil.i("iii", "Screen is off");
            LogUtil.i("iii", Meltazo.currentActivity().getClass().getName());
            BaseActivity.isScreen = false;
            // The front-activity test compares full class-name strings, so renaming or moving
            // PassActivity would make this condition always pass.
            if (!Meltazo.currentActivity().getClass().getName().equals("com.meltazo.ip6.screenLock.PassActivity")
                    && (CGF.getSaveData("PassONOFF").equals("1") || CGF.getSaveData("PassONOFF").equals("2"))) {
                CGF.setSaveData("PassONOFF", "2");
                Intent intent = new Intent(Meltazo.getInstance(), PassActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ONOFF", "2");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * @Title: initView
     * @Description: 初始化view
     * @return void
     */
    private void initView() {
        // Set up the ImageCache, which caches images in memory and disk for
        // later reference.
        mPhotoFetcher = new ImageFetcher(getApplicationContext(), DensityConverter.dp2px(this, 100),
                DensityConverter.dp2px(this, 75));

        // Both fetchers get the same 100 by 75 dp target size, converted to pixels for this
        // display.
        mHttpPhotoFetcher = new ImageHttpFetcher(getApplicationContext(), DensityConverter.dp2px(this, 100),
                DensityConverter.dp2px(this, 75));
        // Only the local photo fetcher gets a black placeholder while images load.
        mPhotoFetcher.setLoadingImage(android.R.color.black);
        // The two fetchers get separate cache names, photo_thumbs and http, so their entries are
        // kept apart.
        mPhotoFetcher.addImageCache(getSupportFragmentManager(), new ImageCache.ImageCacheParams(this, "photo_thumbs"));
        mHttpPhotoFetcher.addImageCache(getSupportFragmentManager(), new ImageCache.ImageCacheParams(this, "http"));

        include_main_title = findViewById(R.id.include_main_title);
        ivTitleBtnLeft = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
        btn_folder_choose = (Button) findViewById(R.id.btn_folder_choose);
        mainView = findViewById(R.id.mainView);
        ivTitleBtnLeft.setOnClickListener(this);
        btn_folder_choose.setOnClickListener(this);

        // Clears GlobalPrefs' cached preferences before the menus and fragments below read them.
        GlobalPrefs.getPreferences(this).removeCachedPrefs();
        // 初始化左右侧滑菜单
        initLeftRightSlidingMenu();
    }

    // 主界面隐藏标题栏
    public void mainTitleGone() {
        include_main_title.setVisibility(View.GONE);
    }

    // 主界面显示标题栏
    public void mainTitleVisible() {
        include_main_title.setVisibility(View.VISIBLE);
    }

    /**
     * @Title: initLeftRightSlidingMenu
     * @Description: 加载左右侧边栏布局
     * @return void
     */
    private void initLeftRightSlidingMenu() {
        // The device list is always the first content page, and Constant.list is reset to 0 each
        // time it is installed here.
        currentFragment = new FragmentDeviceListView();
        Constant.list = 0;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment).commit();
        // The menu layout is set before the transaction that targets main_left_fragment, so that
        // container exists when the commit runs.
        setBehindContentView(R.layout.main_left_layout);
        FragmentTransaction leftFragmentTransaction = getSupportFragmentManager().beginTransaction();
        leftFrag = new LeftSlidingMenuFragment();
        leftFragmentTransaction.replace(R.id.main_left_fragment, leftFrag);
        leftFragmentTransaction.commit();

        // customize the SlidingMenu
        leftSlidingMenu = getSlidingMenu();
        // setBehindOffset(200) a few lines below is called later and replaces the offset taken
        // from this dimension resource.
        leftSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // A fade of 0.35 partly darkens the content as the menu opens. Full-screen touch mode lets
        // a swipe anywhere open the menu; showPopup turns swipes off during landscape play and
        // closePopup turns them back on.
        leftSlidingMenu.setFadeDegree(0.35f);
        leftSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // 设置slding menu的几个主要属性
        leftSlidingMenu.setShadowDrawable(R.drawable.shadow);
        leftSlidingMenu.setFadeEnabled(true);
        // The menu behind scrolls at a third of the content's speed.
        leftSlidingMenu.setBehindScrollScale(0.333f);
        leftSlidingMenu.setBehindOffset(200);

        // Opening the menu stops any media the gallery adapter is handling, but only when Meltazo
        // currently holds both the adapter and its list view.
        leftSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                // 如果相册在录像操作，则停止
                mAdapter = Meltazo.getInstance().getAdapter();
                listView = Meltazo.getInstance().getListView();
                if (mAdapter != null && listView != null) {
                    mAdapter.stopReleaseMedia(listView);
                }
            }
        });
        // The popup views must be looked up before initLinster attaches listeners to them, or
        // those calls would hit null references.
        initView1();
        initLinster();
    }

    @Override
    public void onClick(View v) {
        // One handler covers the title menu button, the folder edit toggle and the landscape
        // player's controls; views are matched by identity.
        if (v == ivTitleBtnLeft) {
            leftSlidingMenu.showMenu();
        } else if (v == btn_folder_choose) {
            // Uses the same label toggle as setEditModeule, edit to cancel and back, with isChoose
            // tracking which label is shown.
            if (isChoose) {
                isChoose = false;
                btn_folder_choose.setText(getResources().getString(R.string.cancel));
            } else {
                isChoose = true;
                btn_folder_choose.setText(getResources().getString(R.string.edit));
            }
            // Only the folder page is told about the toggle, through the myfolder_send_broadcast
            // action.
            if (currentFragment instanceof FragmentMyFolder) {
                // 刷新相册
                Intent intent = new Intent();
                intent.setAction("myfolder_send_broadcast");
                sendBroadcast(intent);
            }
        } else if (v == surface_popup) {
            // Taps on the visible full-screen surface show or hide the bottom controls, and
            // isShowBotton records which state is current.
            if (surface_popup.isShown()) {
                if (isShowBotton) {
                    ly_button_popup.setVisibility(View.GONE);
                } else {
                    ly_button_popup.setVisibility(View.VISIBLE);
                }
                isShowBotton = !isShowBotton;
            }
        } else if (v == btn_snap_popup) {
            // Snapshot and record only act in video state 111; in any other state the tap is
            // ignored.
            if (camera.getVideoState() == 111) {
                // 拍照
                deviceListHolder.Capture();
            }
        } else if (v == btn_recode_popup) {
            // The button image and the timer overlay are chosen from the holder's isRecode value
            // as it stood before Recode is called.
            if (camera.getVideoState() == 111) {
                if (deviceListHolder.isRecode) {
                    deviceListHolder.isRecode = true;
                    btn_recode_popup.setBackgroundResource(R.drawable.btn_recode_default);
                    record_show_layout_popup.setVisibility(View.INVISIBLE);
                } else {
                    deviceListHolder.isRecode = false;
                    btn_recode_popup.setBackgroundResource(R.drawable.btn_recode_click);
                    record_show_layout_popup.setVisibility(View.VISIBLE);
                }
                deviceListHolder.Recode();
            }

        } else if (v == btn_audio_popup) {
            // Clearing fromTalk makes audioCome show its success toast for a listen the user
            // started.
            fromTalk = false;
            Audio();
        }
    }

    /**
     * @Category 设置编辑模式 修改底部按钮的文字
     */
    public void setEditModeule() {
        // Lets fragments flip the edit and cancel label the way a tap on the folder button does,
        // but without sending the folder broadcast.
        if (isChoose) {
            isChoose = false;
            btn_folder_choose.setText(getResources().getString(R.string.cancel));
        } else {
            isChoose = true;
            btn_folder_choose.setText(getResources().getString(R.string.edit));
        }
    }

    /**
     * replace fragment. respective to the item in leftMenu
     */
    public void switchContent(Fragment fragment) {
        // currentFragment is set before the commit, so later instanceof checks see the new page
        // even though the transaction runs asynchronously.
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        getSlidingMenu().showContent();
    }

    @Override
    public void showContent() {
        // Besides showing the content, this scrolls the device list to its end when
        // Constant.SCROLLBOTTOM is set and the device list is the current page.
        getSlidingMenu().showContent();
        if (Constant.SCROLLBOTTOM && currentFragment instanceof FragmentDeviceListView) {
            ((FragmentDeviceListView) currentFragment).goToBottom();
        }
    }

    /**
     * Each time the folder button is shown it goes back to the edit label with isChoose set to
     * true, so a leftover cancel state does not carry over.
     */
    public void showFolderChoose() {
        btn_folder_choose.setVisibility(View.VISIBLE);
        btn_folder_choose.setText(getResources().getString(R.string.edit));
        isChoose = true;
    }

    public void hideFolderChoose() {
        btn_folder_choose.setVisibility(View.INVISIBLE);
    }

    // 标题栏保持显示
    public void hideMainTitle() {
        include_main_title.setVisibility(View.VISIBLE);
    }

    public void showMainTitle() {
        include_main_title.setVisibility(View.VISIBLE);
    }

    /**
     * Both casts depend on leftFrag being the LeftSlidingMenuFragment created in
     * initLeftRightSlidingMenu, which is the only value it is given.
     */
    public void DeviceListSelected() {
        ((LeftSlidingMenuFragment) leftFrag).showDeviceListView();
    }

    public void AddDeviceSelected() {
        ((LeftSlidingMenuFragment) leftFrag).showAddDeviceView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child activity that returns result code 10 raises Constant.ADD_NEW_DEVICE_SUCCESS;
        // the request code is not consulted.
        if (resultCode == 10) {
            Constant.ADD_NEW_DEVICE_SUCCESS = true;
        }
    }

    /**
     * @Category activity 生命周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onRestart runs before onResume, so it still sees the value onUserLeaveHint set. Clearing
        // the flag here stops a later restart from acting on an old leave.
        Meltazo.bool = false;
        // Re-enables the fetcher work that onPause told to exit early.
        if (mPhotoFetcher != null)
            mPhotoFetcher.setExitTasksEarly(false);
        if (mHttpPhotoFetcher != null)
            mHttpPhotoFetcher.setExitTasksEarly(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPhotoFetcher != null) {
            // Each fetcher is unpaused, told to exit its tasks early and flushed, which is the
            // counterpart of the calls in onResume.
            mPhotoFetcher.setPauseWork(false);
            mPhotoFetcher.setExitTasksEarly(true);
            mPhotoFetcher.flushCache();
        }

        if (mHttpPhotoFetcher != null) {
            mHttpPhotoFetcher.setPauseWork(false);
            mHttpPhotoFetcher.setExitTasksEarly(true);
            mHttpPhotoFetcher.flushCache();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes both image caches, stops the screen observer and unregisters the receiver that
        // onCreate registered.
        Meltazo.removeActivity(this);

        if (mPhotoFetcher != null)
            mPhotoFetcher.closeCache();
        if (mHttpPhotoFetcher != null)
            mHttpPhotoFetcher.closeCache();

        if (mScreenObserver != null) {
            mScreenObserver.stopScreenStateUpdate();
        }

        unregisterReceiver(receiver);
    }

    /**
     * Returns the fetcher created by the most recent onCreate, because the static field is
     * overwritten each time.
     */
    public static ImageFetcher getImageFetcher() {
        return mPhotoFetcher;
    }

    public ImageHttpFetcher getImageHttpFetcher() {
        return mHttpPhotoFetcher;
    }

    /**
     * @Title: showDialog
     * @Description: 显示圆形进度对话框
     * @param resId
     * @return void
     */
    private void dialogShow(int resId) {
        // The dialog is indeterminate and cannot be cancelled, so it stays up until onFinish's
        // task dismisses it just before the process exits.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(resId));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    /**
     * 退出
     */
    private void onFinish() {
        // The thread pool and JAL shut down on the main thread first. The progress dialog then
        // stays up while the IOTC and AV teardown runs in the background.
        ThreadPoolUtil.uninit();
        JALLib_JNI.JAL_UnInit();
        dialogShow(R.string.waiting);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The device list's onDestroyView is called directly from the task's background
                // thread before the sessions are closed.
                if (currentFragment instanceof FragmentDeviceListView) {
                    currentFragment.onDestroyView();
                }
                // A null or empty camera list skips the per-session loop and goes straight to the
                // global shutdown.
                List<Camera> cameraList = FileUtils.getCameraList();
                if (cameraList != null && cameraList.size() > 0) {
                    for (Camera camera : cameraList) {
                        // 先释放AV资源再释放IOTC资源
                        LogUtil.i("iii", "exit clean");
                        LogUtil.i("iii", "SessionId" + camera.getSessionId() + "-----AvChannel" + camera.getAvChannel());
                        AVAPIs.avClientExit(camera.getSessionId(), camera.getAvChannel());
                        IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
                    }
                }
                // Global deinitialisation runs only after the loop has handled every saved camera.
                AVAPIs.avDeInitialize();
                IOTCAPIs.IOTC_DeInitialize();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The dialog is dismissed before System.exit ends the whole process, not just this
                // activity.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                System.exit(0);
                super.onPostExecute(result);
            }
        }.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed while the landscape player or the menu is showing.
            if (isShowPopup) {
                // 横屏播放 禁用返回键
                return true;
            }
            if (leftSlidingMenu.isMenuShowing()) {
                return true;
            }

            // For example, a press at 10000 ms with lastClickBack at 0 shows the toast and stores
            // 10000. A second press at 11500 ms is only 1500 ms later, so it calls onFinish, while
            // a press at 12500 ms shows the toast again. Because the test is strictly greater
            // than, a press at exactly 12000 ms still exits.
            long curTime = System.currentTimeMillis();
            if (curTime - lastClickBack > 2000) {
                ToastUtil.showToast(R.string.click_back_again);
                lastClickBack = curTime;

                // The exit_close_broadcasts action goes out only with the first toast in this
                // activity's lifetime.
                if (!tuichu) {
                    Intent intent = new Intent();
                    intent.setAction("exit_close_broadcasts");
                    sendBroadcast(intent);
                    tuichu = true;
                }

                return true;
            }
            onFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Marks that the user chose to leave, for example with the home key. onRestart reads this
        // flag to decide whether to show the lock page.
        Meltazo.bool = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Meltazo meltazo = Meltazo.getInstance();
        // bool is reached through the instance here but is the same static field written as
        // Meltazo.bool elsewhere. The check and the PassActivity start match the screen-off path,
        // without the front-activity test.
        if (meltazo.bool) {
            if (CGF.getSaveData("PassONOFF").equals("1") || CGF.getSaveData("PassONOFF").equals("2")) {
                CGF.setSaveData("PassONOFF", "2");
                Intent intent = new Intent(Meltazo.getInstance(), PassActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ONOFF", "2");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    // 音频播放监听
    public void Audio() {
        // camera must already be set, because it is read before the state check.
        LogUtil.d("iii", "camera.getVideoState()  " + camera.getVideoState());
        // 音频开启必须是在设备在播放的时候
        if (camera.getVideoState() != 111) {
            return;
        }
        // Audio state -1 or 114 starts listening, and 111 or 115 stops it. Any other value, such
        // as 110 or 112 while a start or stop is in progress, makes the tap do nothing.
        switch (camera.getAudioState()) {
            case -1:
            case 114:
                // 发送打开Audio命令
                camera.setAudioState(110);
                // Local playback starts before the stream request, and the failure path below
                // stops it again.
                audioTrack.play();
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // The start work runs on a background thread. On failure it stops the
                        // audio thread, sets state 114, stops the track and stops the stream
                        // before the toast appears.
                        VideoView.getTnstance().startCheckFirstAudio();
                        if (!VideoView.getTnstance().startLiveAudio(camera, audioTrack)) {
                            VideoView.getTnstance().stopAudioThread();
                            camera.setAudioState(114);
                            audioTrack.stop();
                            AV_Method.getTnstance().stopAudioStream(camera);
                            return false;
                        }
                        return true;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        if (!result) {
                            ToastUtil.showToast(R.string.operate_failed);
                        }
                    }
                }.execute();
                break;
            case 111:
            case 115:
                // 发送关闭Audio命令
                camera.setAudioState(112);
                // Local playback stops at once, before the device confirms.
                if (audioTrack != null) {
                    audioTrack.stop();
                }
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        VideoView.getTnstance().stopAudioThread();
                        // The IO control and the buffer clean run only when the stream stop
                        // succeeds. The task counts as successful if either native call returns 0,
                        // so a send of -1 with a clean of 0 still gives true.
                        boolean result = AV_Method.getTnstance().stopAudioStream(camera);
                        if (result && camera != null) {
                            byte[] reqData = new byte[8];
                            // 769: 关闭音频的IO控制命令
                            int test = AVAPIs.avSendIOCtrl(camera.getAvChannel(), 769, reqData, 8);
                            int iRet = AVAPIs.avClientCleanAudioBuf(camera.getAvChannel());
                            LogUtil.d("iii", "stopAudio --->  " + test + "   cleanAudioBuff -->  " + iRet);
                            return test == 0 || iRet == 0;
                        }
                        return false;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        // Success sets state -1, so the next tap starts listening again. Failure
                        // sets 115, which keeps the stop branch reachable for a retry.
                        if (result) {
                            camera.setAudioState(-1);
                            if (btn_audio_popup != null) {
                                btn_audio_popup.setBackgroundResource(R.drawable.btn_audio_default);
                            }
                        } else {
                            camera.setAudioState(115);
                            ToastUtil.showToast(R.string.operate_failed);
                            btn_audio_popup.setBackgroundResource(R.drawable.btn_audio_click);
                        }
                    }
                }.execute();
                break;
            default:
                break;
        }
    }

    // 监听到音频串过来就打开
    public void audioCome() {
        // The button change is posted to the main thread so this can be called from a stream
        // thread. The state becomes 111 straight away, possibly before the button has changed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_audio_popup.setBackgroundResource(R.drawable.btn_audio_click);
                if (!fromTalk) {
                    ToastUtil.showToast(R.string.operate_success);
                }
            }
        });
        camera.setAudioState(111);
    }

    public void talkStartSuccess() {
        LogUtil.d("iii", "talk start success:   ");
        // Talk state 111 is set on the calling thread, and all view work goes through
        // runOnUiThread.
        camera.setTalkState(111);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv_talk_middle_popup.setVisibility(View.VISIBLE);
                // The animation comes from the cn.meltazo.w020 R class, not from this app's R.
                iv_talk_middle_popup.setImageResource(cn.meltazo.w020.R.anim.talk_anim);

                // The frames start from a later post on the view instead of right away, after the
                // drawable has been set and the view has been through another pass.
                final AnimationDrawable animationDrawable = (AnimationDrawable) iv_talk_middle_popup.getDrawable();
                iv_talk_middle_popup.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("iii", "talk anim start:   ");
                        animationDrawable.start();
                    }
                });
            }
        });
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        // 双击屏幕放大

        if (camera.getVideoState() != 111) {
            return false;
        }
        // For example, a tap at 5000 ms followed by one at 5200 ms gives 200, which is under 250,
        // so the second tap is a double click and lastClickScreen drops to 0. A second tap at 5300
        // ms is instead handled as a new single click and stored.
        if ((System.currentTimeMillis() - lastClickScreen) < 250) {
            LogUtil.i("iii", "onDoubleClick");
            lastClickScreen = 0;
            VideoView.getTnstance().onDoubleClick(arg0);
            return false;
        }
        // The first tap of a pair is still sent as a single click before it is known whether a
        // second tap will follow. Every path in onDown returns false.
        VideoView.getTnstance().onClick(arg0);
        lastClickScreen = System.currentTimeMillis();
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolling pans the video only in state 111, and onDrag's result decides whether the
        // gesture is consumed.
        if (camera.getVideoState() != 111) {
            return false;
        }
        if (VideoView.getTnstance().onDrag(e2)) {
            return true;
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Set on talk-button down and reset to 0 by a short release. The delayed thread checks it to
     * decide whether to start talking.
     */
    long press_time;
    long up_time;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The talk button uses raw touch events, not clicks, so holding it starts a talk and
        // releasing it stops the talk. After the talk handling, the event goes on to the gesture
        // detector, except when a short release returns early.
        if (v == btn_talk_popup) {
            if (camera.getVideoState() == 111) {
                LogUtil.d("iii", "talk camera.getTalkState()  :   " + camera.getTalkState());
                LogUtil.d("iii", "talk touch event.getAction()  :   " + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isOntouchUp = false;
                    press_time = System.currentTimeMillis();
                    // A plain thread waits 500 ms so that the checks below run only after the
                    // press has lasted that long.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            // 在500 时间内没有松手
                            if (camera.getTalkState() == 110 || camera.getTalkState() == 112) {
                                return;
                            }
                            // For example, a press at 1000 ms released at 1300 ms is under 500 ms,
                            // so the release handler zeroes press_time and this check skips the
                            // start. If the button is still held when the thread wakes at about
                            // 1500 ms, press_time is still 1000 and talk goes ahead.
                            if (press_time != 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.d("iii", "talk Down Down  camera.getAudioState():   " + camera.getAudioState());
                                        btn_talk_popup.setBackgroundResource(R.drawable.btn_audio_default);
                                        // When audio state is 111 the playback track is stopped
                                        // while the microphone is in use.
                                        if (camera.getAudioState() == 111) {
                                            if (audioTrack != null) {
                                                audioTrack.stop();
                                            }
                                        }

                                    }
                                });
                                // Only talk state -1 or 114 starts a session. Setting 110 first
                                // means a second hold during the start ends at the check above.
                                if (camera.getTalkState() == -1 || camera.getTalkState() == 114) {
                                    camera.setTalkState(110);
                                    if (audioRecord != null) {
                                        // startLiveTalk runs in a task launched from this worker
                                        // thread. On failure the talk state goes to 114, a toast
                                        // appears and the button and indicator are reset.
                                        new AsyncTask<Void, Void, Boolean>() {
                                            @Override
                                            protected Boolean doInBackground(Void... params) {
                                                boolean result = VideoView.getTnstance().startLiveTalk(camera, audioRecord);
                                                return result;
                                            }

                                            @Override
                                            protected void onPostExecute(Boolean result) {
                                                if (!result) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            camera.setTalkState(114);
                                                            ToastUtil.showToast(R.string.operate_failed);
                                                            btn_talk_popup.setBackgroundResource(R.drawable.btn_talk_default);
                                                            iv_talk_middle_popup.setVisibility(View.INVISIBLE);
                                                        }
                                                    });
                                                }
                                            }
                                        }.execute();
                                    }
                                }
                            }

                        }
                    }).start();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    LogUtil.d("iii", "talk UP up up  up  up up up up   ");
                    // Release or cancel hides the talk indicator and resets the button, whatever
                    // the timing.
                    isOntouchUp = true;
                    up_time = System.currentTimeMillis();
                    iv_talk_middle_popup.setVisibility(View.INVISIBLE);
                    if (btn_talk_popup != null)
                        btn_talk_popup.setBackgroundResource(R.drawable.btn_talk_default);
                    // A release within 500 ms of the press only shows the hold hint and returns
                    // false without passing the event to the gesture detector. Longer holds call
                    // stopTalk on the holder.
                    if (up_time - press_time < 500) {
                        ToastUtil.showToast(R.string.talk_press);
                        press_time = 0;
                        return false;
                    }
                    deviceListHolder.stopTalk();
                }
            }
        }

        return gestureDetector.onTouchEvent(event);

    }

    /**
     * While isShowPopup is true, screen on, screen off, unlock and system-dialog close each lock
     * the screen to portrait and close the landscape player. The test action switches to sensor
     * orientation whether or not the player is showing.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (isShowPopup) {

                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    // 开屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    closePopup();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // 锁屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    closePopup();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    // 解锁
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    closePopup();
                } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    closePopup();
                }

            }
            if (action.equals("android.intent.action.test")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    public SurfaceView getSurfaceView() {
        return surface_popup;
    }

    public void playCamera(final Camera camera) {
        // 保存当前播放设备的ID
        Constant.CURRENT_DEVICE_ID = camera.getDeviceId();
        LogUtil.i("iii", "videoplay---222--->");
        // If the session check and the AV client start both succeed, playback passes to VideoView
        // and the thread returns. Every other outcome, including a wrong password, sets video
        // state -1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("iii", "videoplay---222--yyyyyyyy->");
                if (IOTC_Method.getInstance().CheckSessionAlive(camera)) {
                    boolean isSuccess = AV_Method.getTnstance().initClientStart(camera);
                    if (isSuccess) {
                        // 连接成功，开始播放媒体流
                        VideoView.getTnstance().startPlayMedia(deviceListHolder, camera);
                        return;
                    } else {
                        // -20009: 账号或密码错误
                        if (camera.getAvChannel() == -20009) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(R.string.password_wrong);
                                }
                            });
                        }
                    }
                }
                camera.setVideoState(-1);

            }

        }).start();
    }

    private void initLinster() {
        // The play button, the surface and the other popup buttons go through onClick; only the
        // talk button uses onTouch, for press-and-hold.
        btn_play_popup.setOnClickListener(this);
        surface_popup.setOnClickListener(this);
        btn_snap_popup.setOnClickListener(this);
        btn_recode_popup.setOnClickListener(this);
        btn_talk_popup.setOnTouchListener(this);
        btn_audio_popup.setOnClickListener(this);
    }

    private void initView1() {
        // Looks up the views of the landscape player overlay inside the main layout; initLinster
        // needs these before it can attach listeners.
        surface_popup = (SurfaceView) findViewById(R.id.surface_1);

        lyBB_popup = findViewById(R.id.lyBB);
        ly_button_popup = findViewById(R.id.ly_button);
        ly_loading_view_popup = findViewById(R.id.ly_loading_view);
        record_show_layout_popup = findViewById(R.id.record_show_layout);

        btn_play_popup = (Button) findViewById(R.id.btn_play);
        iv_talk_middle_popup = (ImageView) findViewById(R.id.iv_talk_middle);
        iv_connect_load_popup = (ImageView) findViewById(R.id.iv_connect_load);
        logo_video_popup = (ImageView) findViewById(R.id.logo_video);
        ly_device_thumb_popup = findViewById(R.id.ly_device_thumb);
        iv_device_thumb_popup = (ImageView) findViewById(R.id.iv_device_thumb);
        iv_loading_play_popup = (ImageView) findViewById(R.id.iv_loading_play);
        iv_video_dot_popup = (ImageView) findViewById(R.id.iv_video_dot);

        btn_snap_popup = (Button) findViewById(R.id.btn_snap);
        btn_recode_popup = (Button) findViewById(R.id.btn_recode);
        btn_talk_popup = (Button) findViewById(R.id.btn_talk);
        btn_audio_popup = (Button) findViewById(R.id.btn_audio);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The camera is read again from Meltazo on each configuration change. While its video
        // state is 111, sensor rotation is allowed, portrait closes the player and landscape opens
        // it. With no camera, or any other state, the screen is locked to portrait.
        int orientation = getResources().getConfiguration().orientation;
        camera = Meltazo.getInstance().getCamera();
        if (camera != null && camera.getVideoState() == 111) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏
                closePopup();
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                showPopup();
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 美化布局
     */
    public void setUI(int title_warning) {
        // Positions the recording icon and timer from the screen width. The right margin is the
        // width minus title_warning plus 100, so a 1920 px width with title_warning 1800 gives 220
        // px.
        WindowManager wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int dpi_hei = wManager.getDefaultDisplay().getHeight();
        int dpi_wid = wManager.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.topMargin = 10;
        params.rightMargin = (dpi_wid - title_warning) + 100;
        logo_video_popup.setLayoutParams(params);
        // The timer's width is 0.078125 of the screen width, which is 150 px on a 1920 px screen.
        RelativeLayout.LayoutParams param_show_ = new RelativeLayout.LayoutParams((int) (dpi_wid * 0.078125f),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param_show_.addRule(RelativeLayout.BELOW, logo_video_popup.getId());
        param_show_.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        param_show_.rightMargin = (dpi_wid - title_warning) + 100;
        record_show_layout_popup.setLayoutParams(param_show_);
        // The record button and timer are synced to the holder's isRecode flag, so
        // deviceListHolder must already have been set by showPopup.
        if (deviceListHolder.isRecode) {
            btn_recode_popup.setBackgroundResource(R.drawable.btn_recode_click);
            record_show_layout_popup.setVisibility(View.VISIBLE);
        } else {
            btn_recode_popup.setBackgroundResource(R.drawable.btn_recode_default);
            record_show_layout_popup.setVisibility(View.INVISIBLE);
        }
    }

    public void showPopup() {
        // isShowPopup controls the back key and the receiver's handlers, so it is set before
        // anything else changes.
        isShowPopup = true;
        mainTitleGone();
        lyBB_popup.setVisibility(View.VISIBLE);
        // Menu swipes are turned off during landscape play; closePopup restores full-screen
        // swipes.
        leftSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        // The surface view, handler and holder are fetched from Meltazo each time the player
        // opens, and closePopup only acts once surfaceView has been set here.
        surfaceView = Meltazo.getInstance().getSurfaceView();
        handler = Meltazo.getInstance().getHandler();
        deviceListHolder = Meltazo.getInstance().getDeviceListHolder();
        surfaceView.setVisibility(View.GONE);
        content_frame.setVisibility(View.GONE);
        surface_popup.setVisibility(View.VISIBLE);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Constant.screenWidth = wm.getDefaultDisplay().getHeight();
        Constant.screenHeight = wm.getDefaultDisplay().getWidth();
        // The inline surface and the content frame are hidden before VideoView switches output to
        // the full-screen surface.
        VideoView.getTnstance().acrossScreen(this, surface_popup);
        // The holder's audio button shows the click image only for audio state 111 and the default
        // image for every other state.
        if (camera.getAudioState() != 111) {
            deviceListHolder.getBtn_Audio().setBackgroundResource(R.drawable.btn_audio_default);
        } else if (camera.getAudioState() == 111) {
            deviceListHolder.getBtn_Audio().setBackgroundResource(R.drawable.btn_audio_click);
        }
    }

    public void closePopup() {
        // surfaceView is null until showPopup has run, so a call before then does nothing.
        if (surfaceView != null) {
            isShowPopup = false;
            mainTitleVisible();
            lyBB_popup.setVisibility(View.GONE);
            leftSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int screenHeight = wm.getDefaultDisplay().getHeight();
            int screenWidth = wm.getDefaultDisplay().getWidth();
            // The current display sizes are written back before VideoView moves output to the
            // inline surface again.
            Constant.screenWidth = screenWidth;
            Constant.screenHeight = screenHeight;
            surface_popup.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
            content_frame.setVisibility(View.VISIBLE);
            VideoView.getTnstance().refreshPosition(surfaceView);

            if (camera.getAudioState() != 111) {
                deviceListHolder.getBtn_Audio().setBackgroundResource(R.drawable.btn_audio_default);
            } else if (camera.getAudioState() == 111) {
                deviceListHolder.getBtn_Audio().setBackgroundResource(R.drawable.btn_audio_click);
            }
        }
    }
}
