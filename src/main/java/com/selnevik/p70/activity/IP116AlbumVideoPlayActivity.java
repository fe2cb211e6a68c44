/*
 * Plays the album's recorded videos one at a time from a list passed in the launching Intent, with
 * a portrait control bar and a landscape overlay bar kept in sync, swipe navigation, sharing and
 * deletion. initView reads the extras, turns each record's file path into an .mp4 path and loads
 * it into the FullVideoView. The prepared listener then sizes the seek bars, starts playback and
 * the one-second refresh runnable. The runnable keeps reposting itself while isStart is true, and
 * completion moves on to the next entry. The play/pause toggle, the seek listener and the refresh
 * all share isStart, isStop, hour_precision and length, so they must be changed together.
 */
package com.selnevik.p70.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.selnevik.SystemUtility;
import com.selnevik.custom.fullvideoview.FullVideoView;
import com.selnevik.custom.fullvideoview.VideoListBean;
import com.selnevik.p70.IPictureChangeListener;
import com.selnevik.p70.R;
import com.selnevik.p70.bean.AlbumRecord;
import com.selnevik.utils.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * @ClassName: IP116AlbumVideoPlayActivity
 * @Description: IP116S 相册录像文件的播放
 */
public class IP116AlbumVideoPlayActivity extends Activity implements OnGestureListener, OnClickListener, OnTouchListener {

	private static final Log LOG = Log.getLog();

    /**
     * Static so that a listener registered through setOnPictureChangeListener before this activity
     * starts is still seen; it is told about a change after a deletion.
     */
    private static IPictureChangeListener iPictureChangeListener;

	/**
	 * MIME types for the share chooser; the share button passes the video type with the current
	 * mUrl.
	 */
	public static String SHARE_TYPE_IMG = "image/*";
    public static String SHARE_TYPE_VODE = "video/*";

	// 控件
	private ImageButton img_start; //
	/**
	 * Fields ending in _play (and videostart1/seekbar1 views) belong to the landscape overlay
	 * video_relative_play; their twins without the suffix sit in the portrait bottom bar, and
	 * every update writes both.
	 */
	private ImageButton img_start_play; //
	private ImageView img_center_speed; //
	private FullVideoView mFullVideoView; //播放源
	private SeekBar mSeekBar; //视频进度条
	private SeekBar mSeekBar_play; //视频进度条
    /**
     * Index into listHash of the clip being shown; completion and swipes move it and clamp it to
     * 0..listHash.size()-1.
     */
    private int position;// 当前哪个 Position
      /**
       * Taken from the Intent and used only for the first title; later titles use listHash.size().
       */
      private int listSize;// 当前相册的数据数量
	private TextView txt_current_time; //当前播放时间
	private TextView txt_current_time_play; //当前播放时间
	private TextView txt_max_time; //视频总时长
	private TextView txt_max_time_play; //视频总时长
	private ImageView mVideoViewImage;
	private RelativeLayout mWMvideoView;
	private RelativeLayout video_relative_play;
	private RelativeLayout shareanddel; //
	private RelativeLayout play_title; //
	private RelativeLayout video_relative_buttom;
	private RelativeLayout selnevikLogo;
	//底部进度条当前视频位置
	private TextView seekTime,stopTime;
	private LinearLayout linearLayoutCenterSeed;
	private ImageView delBtn;//删除按钮
	private FragmentManager ftm;
	// 定义手势检测器实例
	private GestureDetector detector = new GestureDetector(this); // 手势监听类的实例对象
	// 屏幕宽高
	private int width, height;
	private int Height;
	
	// 视屏宽高
	private int mVideoWidth;
	private int mVideoHeight;
    private int mVideoViewWidth;
    private int mVideoViewHeight;
	// 上一个事件的手指位置
	private float downX = 0, downY = 0;
	private ArrayList<AlbumRecord> listHash; //相册数据
	// 音量调节
	private AudioManager mAudioManager; // 对象
	private int mMaxVolume; // 最大音量
	private int mVolume = -1; // 当前音量
	// 当前亮度的值
	private float mBrightness = -1f;
	// 当前设备的窗口
	private WindowManager wm;
	
	private TextView actionTitle;
	private float moveY =0, moveX = 0, OldMoveX = 0, OldMoveY = 0;

	// 自定义常量
	private static final int RESET_VALUE = 100;
	private int evens = 0;
	// 是否横屏
	private boolean isVH = true;
	// 判断音量调节、进度调节、亮度调节的标识符
	private boolean isVideo = false, isVoice = false, isBright = false;
	/**
	 * True while playback runs; the refresh runnable only reposts itself while this is set.
	 */
	private boolean isStart = false;
	private int wmHeight,wmWidth;
	private VideoListBean bean;
	/**
	 * Thumbnail size of the current clip; ratio = width/height drives the portrait video height,
	 * e.g. a 320x240 thumbnail gives 1.333.
	 */
	private int bWidth, bHeight;
	private float ratio;
	private static final int handKey = 123;
	private String mUrl = "";
	/**
	 * Progress value of the previous drag step, compared with the new one to choose the forward or
	 * backward icon.
	 */
	private int startProgress;
	/**
	 * Seek bar maximum in the unit chosen by hour_precision; completion also sets both bars to
	 * this value.
	 */
	private int length = 60;
	/**
	 * Limits in seconds: 86,400 (one day) and 864,000 (ten days); durations above them switch the
	 * bar to minutes or hours.
	 */
	private static int hour_length_max = 24 * 3600;// 一天这么多秒
	private static int day_length_max = 24 * 10 * 3600;// 10天
	private int hour_precision = 0;// 长度精度,0秒，1分钟，2小时
	private int progress_stride = 0;// 滑动条步伐

	private long actionDown = 0;// 动作开始时间
	private long actionUp = 0;// 动作结束时间
	
	/**
	 * Seek target in milliseconds, computed while dragging and applied with seekTo when the drag
	 * ends.
	 */
	protected long mSeekLength = 0;
	private long mVideo_total_length;
	private long mVideo_current_length;
	/**
	 * Set when the user pauses so the next startPlay resumes from the current spot instead of
	 * rescaling and starting fresh; completion clears it.
	 */
	private boolean isStop = false;
	private String MAXleng;
	/**
	 * Landscape overlay visibility; each tap on the video in landscape flips it.
	 */
	private boolean isCross_screen = true;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    		setContentView(R.layout.ip116s_frag_videoplay);
            // Kept for changeLayout, which reads the display size again on every orientation
            // change.
            wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            // 获取音量调节对象
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // 获取最大音量
            mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 初始化
            initView();
    }
    /**
     * Reads the list and start position from the Intent, binds every view, loads the first clip
     * and registers the prepared and completion listeners that drive playback.
     */
    @SuppressWarnings("unchecked")
	private void initView() {
        // 拿到传过来的数据
        listHash = (ArrayList<AlbumRecord>) getIntent().getSerializableExtra("listHash");
        // Defaults to the first record when the extra is absent.
        position = getIntent().getIntExtra("position", 0);
        listSize = getIntent().getIntExtra("size",0);
        
		actionTitle = (TextView) findViewById(R.id.ip116s_title_center_tv);
        // One-based counter, e.g. position 2 in a list of 10 shows "3/10".
        actionTitle.setText((position+1)+"/"+listSize);
		findViewById(R.id.ip116s_title_left_imgb).setOnClickListener(this);
		((ImageView) findViewById(R.id.playshare_btn)).setOnClickListener(this);

		
        img_start = (ImageButton) findViewById(R.id.video_start);
        video_relative_play = (RelativeLayout) findViewById(R.id.videorelativebuttom1);
        // Hidden until changeLayout finds landscape.
        video_relative_play.setVisibility(View.GONE);
        img_start_play = (ImageButton) findViewById(R.id.videostart1);
        img_start_play.setOnClickListener(this);
        txt_current_time_play = (TextView) findViewById(R.id.videotxtcurrenttime1);
        txt_max_time_play = (TextView) findViewById(R.id.videotxtmaxtime1);
        mSeekBar_play = (SeekBar) findViewById(R.id.seekbar1);
        txt_current_time = (TextView) findViewById(R.id.video_txt_current_time);
        txt_max_time = (TextView) findViewById(R.id.video_txt_max_time);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        img_center_speed = (ImageView)findViewById(R.id.video_img_center_speed);
        video_relative_buttom = (RelativeLayout) findViewById(R.id.video_relative_buttom);
        play_title = (RelativeLayout) findViewById(R.id.play_title);
        shareanddel = (RelativeLayout) findViewById(R.id.shareanddel);
        mWMvideoView = (RelativeLayout)findViewById(R.id.mWMvideoView);
        mWMvideoView.setOnClickListener(this);
        mFullVideoView = (FullVideoView) findViewById(R.id.video_VideoView);
        mVideoViewImage = (ImageView)findViewById(R.id.video_img);
        linearLayoutCenterSeed = (LinearLayout)findViewById(R.id.linearLayout_center_speed);
        seekTime = (TextView)findViewById(R.id.seekTime);
        stopTime = (TextView)findViewById(R.id.stopTime);

        shareanddel.setVisibility(View.VISIBLE); //

        mFullVideoView.setOnTouchListener(this);
        mFullVideoView.requestFocus();
        // 获取当前屏幕尺寸
        width = this.getWindowManager().getDefaultDisplay().getWidth();
        // width is later used by onScroll to turn swipe distance into a fraction of the screen;
        // both values come from the display at creation and are not refreshed on rotation.
        height = this.getWindowManager().getDefaultDisplay().getHeight();
        
        selnevikLogo = (RelativeLayout)findViewById(R.id.selnevik_logo);
        
        delBtn = (ImageView) findViewById(R.id.del_btn);//删除按钮
        delBtn.setOnClickListener(this);
        delBtn.setColorFilter(getResources().getColor(R.color.textcolot));

        // 获取视频播放路径
        mUrl = listHash.get(position).getFilePath();
        // Swaps the last three characters for "mp4", e.g. "/a/clip.png" becomes "/a/clip.mp4", so
        // the record path must end in a three-letter extension.
        mUrl = mUrl.subSequence(0, mUrl.length() - 3) + "mp4";
        // Must exist before startVideo, which writes the name and path into it.
        bean = new VideoListBean();
        //加载视频
    	startVideo(mUrl);

        // One listener serves both bars; it tells them apart only through which bar the user
        // drags.
        mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		mSeekBar_play.setOnSeekBarChangeListener(onSeekBarChangeListener);
        img_start.setOnClickListener(this);
        // Applied once here because onConfigurationChanged only reports later changes; this also
        // sizes the video area.
        changeLayout(getResources().getConfiguration());
        //横屏状态下
        mWMvideoView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Replaces the activity listener set on mWMvideoView earlier; portrait taps do
				// nothing, landscape taps flip isCross_screen and show or hide the overlay bar.
				if(!isVH) return;
				isCross_screen =!isCross_screen;
		    	if(isCross_screen){
			        //底部菜单是否显示
		    		video_relative_play.setVisibility(View.VISIBLE);
		    	}else{
		    		//底部菜单是否显示
		    		video_relative_play.setVisibility(View.GONE);
		    	}
			}
		});	

        //播放控件加载
 		mFullVideoView.setOnPreparedListener(new OnPreparedListener() {
 			// Runs when a loaded clip is ready: chooses the seek bar unit from the duration,
 			// resets both bars, shows the end time, starts playback and the refresh.
 			public void onPrepared(MediaPlayer mediaPlayer) {
 				   mVideo_total_length = mediaPlayer.getDuration();
 				  isStart = true;
 				  img_start.setImageResource(R.drawable.ip116s_ic_24hour_stop);
  				  img_start_play.setImageResource(R.drawable.ip116s_ic_24hour_stop);
                  mVideoViewImage.setVisibility(View.GONE);
  				  mSeekBar.setClickable(true);
  				  mSeekBar_play.setClickable(true);
  				  mVideo_total_length = mFullVideoView.getDuration();
  				  int hour_length = (int) (mVideo_total_length / 1000);
  				  LOG.i("LiveVideo hour_lenth value = " + hour_length);
  				  // E.g. 90,500 ms gives 90 s, below both limits, so the bar counts seconds with
  				  // max 90; 100,000 s exceeds 86,400, so it counts minutes with max 1,666.
  				  if (hour_length > day_length_max) {
  		   				  hour_precision = 2; // 具体到小时
  		   				  mSeekBar.setProgress(0);
  		   				  mSeekBar_play.setProgress(0);
  		   				  length = hour_length / (3600);
	  				  } else if (hour_length > hour_length_max) {
	  					  hour_precision = 1; // 具体到分钟
	  					  mSeekBar.setProgress(0);
		   				  mSeekBar_play.setProgress(0);
		   				  length = hour_length / (60);
	  				  } else {
	  				 	  hour_precision = 0; // 具体到秒
	  				 	  mSeekBar.setProgress(0);
		   				  mSeekBar_play.setProgress(0);
		   				  length = hour_length;
	  				  }
  				  // Clips under one second give hour_length 0, so the bars fall back to a max of
  				  // 60 rather than 0.
  				  if(hour_length > 0){
  					  mSeekBar.setMax(length);
  					  mSeekBar_play.setMax(length);
	  				}else{
	  					mSeekBar.setMax(60);
	  					mSeekBar_play.setMax(60);
	  				}
  				  // Clamped so the minus-1000 below stays non-negative; the shown total is one
  				  // second short, e.g. 90,500 ms prints "01:29".
  				  if(mVideo_total_length < 1000) mVideo_total_length = 1000;
 				  MAXleng =  length2time(mVideo_total_length - 1000);
  				  txt_max_time.setText(MAXleng);
  				  txt_max_time_play.setText(MAXleng);
  				  stopTime.setText(" / "+MAXleng);
 				  mFullVideoView.start();
 				  // An uptime of 0 is already past, so the first refresh runs on the next pass of
 				  // the main loop and then reposts itself.
 				  handler.postAtTime(runnable, 0);
 			}
 		});

 		// 播放完
 		mFullVideoView.setOnCompletionListener(new OnCompletionListener() {
 			@Override
 			public void onCompletion(MediaPlayer mediaPlayer) {
			  // Stops the refresh so the end time written below is not overwritten.
			  handler.removeCallbacks(runnable);
			  mSeekBar.setClickable(false);
			  mSeekBar_play.setClickable(false);	
			  isStop = false;
  			  isStart = false;
   			  txt_current_time.setText(length2time(mVideo_total_length-1000));
 			  txt_current_time_play.setText(length2time(mVideo_total_length-1000));
			  seekTime.setText(length2Htime(mVideo_total_length-1000));
			  mSeekBar.setProgress(length);
			  mSeekBar_play.setProgress(length);
			  linearLayoutCenterSeed.setVisibility(View.GONE);
			  img_start.setImageResource(R.drawable.ip116s_ic_24hour_play);
  			  img_start_play.setImageResource(R.drawable.ip116s_ic_24hour_play);
                  //播放下一首
                  position++;
                  // Auto-advance: startNextVideo only loads the path, and the prepared listener
                  // starts it; after the last clip position stays on the last index.
                  if (position < listHash.size()) {
                      mUrl = listHash.get(position).getFilePath();
                      mUrl = mUrl.subSequence(0, mUrl.length() - 3) + "mp4";
                      startNextVideo(mUrl);
                      actionTitle.setText((position + 1) + "/" + listHash.size());
                  } else {
                      position = listHash.size() - 1;
                  }
 			}
 		});
	}
	
	/**
	 * Loads a clip chosen after startup and re-runs the layout with the new thumbnail ratio and
	 * the display size last stored by changeLayout.
	 */
	private void startNextVideo(String url) {
	    // 创建位图
      bean.setVideo_name("1.mp4");
	     bean.setVideo_path(url);
	     Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(url, Thumbnails.MINI_KIND);
	     // 判断是否有视频
	     if (null == bitmap) {
	          return;
	     }
	     bWidth = bitmap.getWidth();
	     bHeight = bitmap.getHeight();
	     ratio = (float)bWidth / (float)bHeight;
	     setVideo();
	     initVideoWindowLayout(wmHeight,wmWidth);
    }
	/**
	 * First-clip loader; it skips the layout step because initView calls changeLayout right after
	 * it.
	 */
	private void startVideo(String url) {
		// 创建位图
    bean.setVideo_name("1.mp4");
		bean.setVideo_path(url);
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(url, Thumbnails.MINI_KIND);
		// 判断是否有视频
		if (null == bitmap) {
             return;
      }
      bWidth = bitmap.getWidth();
      bHeight = bitmap.getHeight();
      ratio = (float)bWidth / (float)bHeight;
      setVideo();
    }

    public void shareSingleImage(String path, String type) {
        // Builds an ACTION_SEND intent with the file as EXTRA_STREAM and opens the system chooser
        // with an empty title.
        Uri imgUri = SystemUtility.changeUriFromFileStr(path);
        Intent shareImg = new Intent();
        shareImg.setAction(Intent.ACTION_SEND);
        shareImg.putExtra(Intent.EXTRA_STREAM, imgUri);
        shareImg.setType(type);
        startActivity(Intent.createChooser(shareImg, ""));
    }

	/**
	 * 用户点击事件
	 */
    @Override
    public void onClick(View v) {
        // Both start/pause buttons go through startPlay so the two bars stay in step.
        switch (v.getId()) {
        // 左 上角 返回按钮
        case R.id.ip116s_title_left_imgb:
            this.finish();
            break;
        // 竖幕 下 开始暂停按钮
        case R.id.video_start:
            startPlay();
            break;
        //删除按钮
		case R.id.del_btn:
			delVideo();
			break;
        // 横幕 下 开始暂停按钮
        case R.id.videostart1:
            startPlay();
            break;
        case R.id.playshare_btn:
            // 点击开始分享
            if(mUrl==null || mUrl.length()==0) return;
            // Pauses like startPlay's pause branch and sets isStop, so pressing play after sharing
            // resumes rather than restarts.
            if (isStart) {
                // 停止播放
                isStart = false;
                isStop = true;
                mFullVideoView.pause();
                handler.removeCallbacks(runnable);
                img_start.setImageResource(R.drawable.ip116s_ic_24hour_play);
                img_start_play.setImageResource(R.drawable.ip116s_ic_24hour_play);
            }
            shareSingleImage(mUrl, SHARE_TYPE_VODE);
            break;
        default:
            break;
        }

    }

    /**
     * Toggles playback: pausing stops the refresh and marks isStop; starting either resumes or,
     * when isStop is false (before any pause or after completion), rescales the bars like
     * onPrepared and starts again.
     */
    private void startPlay() {
        if (isStart) {
            // 停止播放
            isStart = false;
            isStop = true;
            mFullVideoView.pause();
            handler.removeCallbacks(runnable);
            img_start.setImageResource(R.drawable.ip116s_ic_24hour_play);
            img_start_play.setImageResource(R.drawable.ip116s_ic_24hour_play);
        } else {
            // 开始播放
            isStart = true;
            img_start.setImageResource(R.drawable.ip116s_ic_24hour_stop);
            img_start_play.setImageResource(R.drawable.ip116s_ic_24hour_stop);
            // Resume path: start continues from the paused position and the refresh restarts
            // immediately.
            if (isStop) {
                // 继续播放
                mFullVideoView.start();
                handler.postDelayed(runnable, 0);
            } else {
                // 重新载入播放
                mVideoViewImage.setVisibility(View.GONE);
                mSeekBar.setClickable(true);
                mSeekBar_play.setClickable(true);
                mVideo_total_length = mFullVideoView.getDuration();
                int hour_length = (int) (mVideo_total_length / 1000);
                LOG.i("LiveVideo hour_lenth value = " + hour_length);
                if (hour_length > day_length_max) {
                    hour_precision = 2; // 具体到小时
                    mSeekBar.setProgress(0);
                    mSeekBar_play.setProgress(0);
                    length = hour_length / (3600);
                } else if (hour_length > hour_length_max) {
                    hour_precision = 1; // 具体到分钟
                    mSeekBar.setProgress(0);
                    mSeekBar_play.setProgress(0);
                    length = hour_length / (60);
                } else {
                    hour_precision = 0; // 具体到秒
                    mSeekBar.setProgress(0);
                    mSeekBar_play.setProgress(0);
                    length = hour_length;
                }
                if (hour_length > 0) {
                    mSeekBar.setMax(length);
                    mSeekBar_play.setMax(length);
                } else {
                    mSeekBar.setMax(60);
                    mSeekBar_play.setMax(60);
                }

                if (mVideo_total_length < 1000) mVideo_total_length = 1000;
                txt_max_time.setText(length2time(mVideo_total_length - 1000));
                txt_max_time_play.setText(length2time(mVideo_total_length - 1000));
                stopTime.setText(" / " + length2Htime(mVideo_total_length - 1000));
                mFullVideoView.start();
                handler.postAtTime(runnable, 0);

            }
        }
    }

	//删除视频
	private void delVideo() {
		// Pauses first if playing; the dismiss and cancel handlers below resume whenever playback
		// is not running, which includes a clip that was already paused before the dialog opened.
		if (mFullVideoView != null && isStart) {
			startPlay();
		}
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.ip116s_formatsd_dialog);
		LinearLayout linearLayout = (LinearLayout) dialog
				.findViewById(R.id.dialog_back);
		linearLayout.setVisibility(View.VISIBLE);
		TextView tv_title = (TextView) dialog.findViewById(R.id.dialog_title);
		TextView tv_content = (TextView) dialog
				.findViewById(R.id.dialog_content);
		tv_title.setText(R.string.ip116_archive_album_delete2);
		tv_content.setText(R.string.ip116_archive_album_delete1);
        linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_replay_dialog));

		// The variable btn_ok holds the view with id dialog_cancel and btn_cancel the one with id
		// dialog_ok; the handlers follow the variables, so btn_ok only dismisses and btn_cancel
		// deletes.
		Button btn_ok = (Button) dialog.findViewById(R.id.dialog_cancel);
		Button btn_cancel = (Button) dialog.findViewById(R.id.dialog_ok);
        btn_cancel.setBackgroundResource(R.drawable.ip116_btn_share_white_selector);
        btn_cancel.setTextColor(getResources().getColor(R.color.gray_bg));
        btn_ok.setBackgroundResource(R.drawable.ip116_btn_share_yellow_selector);
        btn_ok.setTextColor(getResources().getColor(R.color.white));

        ((LinearLayout) dialog.findViewById(R.id.prv_background)).setVisibility(View.GONE);// 上面的按钮
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if (mFullVideoView != null && !isStart) {
					startPlay();
				}
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Deletes the .mp4 and the sibling .png with the same base name, e.g. "clip.mp4"
				// and "clip.png"; the length check keeps subSequence in range.
				if (mUrl != null && mUrl.length() > 3) {
                    File file = new File(mUrl);
                    deleteFile(file);
                    String PNGUrl = mUrl.subSequence(0, mUrl.length() - 3) + "png";
                    File file2 = new File(PNGUrl);
                    deleteFile(file2);
				}
                // Notifies the static listener, then closes the player since the current clip is
                // gone.
                if(iPictureChangeListener!=null) iPictureChangeListener.onPictureChange();
                IP116AlbumVideoPlayActivity.this.finish();
				dialog.dismiss();
			}
		});

		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mFullVideoView != null && !isStart) {
					startPlay();
				}
			}
		});
	}

    /**
     * Removes the file when it exists; the result of delete is not checked, so a failed delete is
     * silent.
     */
    public void deleteFile(File file) {
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) {// 判断是否是文件
                file.delete();
            }
            file.delete();
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		// Lets the sensor choose orientation while visible; onStop locks it back to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/**
	 * 配置屏幕 切换的时候 用的方法
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeLayout(newConfig);
	}
	
	/**
	 * Switches between the landscape overlay with fullscreen flags and the portrait title and
	 * bottom bar, then resizes the video area for the current display size, which it also stores
	 * for startNextVideo.
	 */
	private void changeLayout(Configuration newConfig){
		  wmHeight = wm.getDefaultDisplay().getHeight();
		  wmWidth = wm.getDefaultDisplay().getWidth();
		  // Orientations other than landscape or portrait leave isVH, the bars and the window
		  // flags unchanged and only resize.
		  if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isVH = true;
			video_relative_buttom.setVisibility(View.GONE);
			play_title.setVisibility(View.GONE);
			video_relative_play.setVisibility(View.VISIBLE);
			shareanddel.setVisibility(View.GONE);
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			isVH = false;
			video_relative_buttom.setVisibility(View.VISIBLE);
			play_title.setVisibility(View.VISIBLE);
			video_relative_play.setVisibility(View.GONE);
			shareanddel.setVisibility(View.VISIBLE);
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		  if(mFullVideoView!=null){
			 initVideoWindowLayout(wmHeight,wmWidth);
		  }
	}
	
     private void initVideoWindowLayout(int wmHeight,int wmWidth) {
    	 // Portrait: the container is a square of the display width and the video is full width
    	 // with height width/ratio, e.g. 1080 wide at ratio 1.777 gives 607. Landscape fills the
    	 // display and ignores ratio.
    	 if(wmHeight>wmWidth){
    		 mVideoViewWidth = wmWidth;
 	    	 mVideoViewHeight = wmWidth;
 	    	 mVideoWidth = wmWidth;
 	    	 mVideoHeight = (int)((float)wmWidth/ratio);
         }else{
        	 mVideoViewHeight = wmHeight;
        	 mVideoViewWidth = wmWidth;
        	 mVideoWidth = wmWidth;
 	    	 mVideoHeight = wmHeight;
         }
         setAView(mVideoViewWidth, mVideoViewHeight,mVideoWidth, mVideoHeight);
	}

    /**
     * Sizes the container, the video and the logo overlay from the computed sizes.
     */
    private void setAView(int mVideoViewWidth, int mVideoViewHeight,int mVideoWidth,int mVideoHeight) {
        LayoutParams lp = (LayoutParams) mWMvideoView.getLayoutParams();
        // A quarter of the spare height becomes both the top margin and extra container height,
        // e.g. 1080 - 607 = 473, so 118 px of margin and a container 725 px tall.
        int wmarginT = (mVideoViewHeight - mVideoHeight)/4;
        lp.height =  mVideoHeight+wmarginT;
        lp.width = mVideoViewWidth;
        mWMvideoView.setLayoutParams(lp);

        RelativeLayout.LayoutParams params = (LayoutParams) mFullVideoView.getLayoutParams();
        params.height =  mVideoHeight;
        params.width = mVideoWidth;
        // Zero in both layouts shown here, since the video width always equals the container
        // width.
        int wmarginL = (mVideoViewWidth - mVideoWidth)/2;
        params.leftMargin = wmarginL ;
        params.topMargin = wmarginT ;
        mFullVideoView.setLayoutParams(params);

        RelativeLayout.LayoutParams layoutParams = (LayoutParams) selnevikLogo.getLayoutParams();
        layoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT);
        // Fixed pixel size, aligned to the right edge at the video's top margin.
        layoutParams.height = 300;
        layoutParams.width = 700;
        layoutParams.topMargin = wmarginT;
        layoutParams.rightMargin = wmarginL ;
        selnevikLogo.setLayoutParams(layoutParams);
        selnevikLogo.setVisibility(View.VISIBLE);
    }
    /**

	 * 实现密度无关像素转像素

	 */

	public static int dip2px(Context context, float dpValue) {

		// Rounds to the nearest pixel, e.g. 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
		final float scale = context.getResources().getDisplayMetrics().density;

		return (int) (dpValue * scale + 0.5f);

	}

	/**
	 * 计算滑动方向(non-Javadoc)
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 *      android.view.MotionEvent)
	 */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 使用 switch语句获取手势类型
        switch (event.getAction()) {
        // 手指压下屏幕
        case MotionEvent.ACTION_DOWN:
            // After this bookkeeping every event goes to the GestureDetector, whose result is
            // returned; since onDown returns true, the detector keeps receiving the rest of the
            // gesture.
            actionDown = System.currentTimeMillis();
            break;
        // 手指离开屏幕
        case MotionEvent.ACTION_UP:
            actionUp = System.currentTimeMillis();
             // Lifting the finger always hides the centre seek indicator.
             linearLayoutCenterSeed.setVisibility(View.GONE);
            break;
        }
        // 手势事件交给GestureDetector分析
        return detector.onTouchEvent(event);

    }

    /**
     * Clears the gesture mode flags and the stored start point, disables both bars and hides the
     * indicator.
     */
    private void endGesture() {
        isVideo = false;
        isVoice = false;
        isBright = false;
        // 复位
        OldMoveX = 0;
        OldMoveY = 0;
        mSeekBar.setClickable(false);
        mSeekBar_play.setClickable(false);
        linearLayoutCenterSeed.setVisibility(View.GONE);
    }

    /**
     * 加载播放源
     */
    private void setVideo() {
        // Loads the bean's path; the prepared listener set in initView then starts playback.
        mFullVideoView.setVideoPath(bean.getVideo_path());
        mFullVideoView.requestFocus();
    }

    /**
	 * 向左向右滑动触屏切换视频
     */
    // 切换视频中的标识
    private boolean isChangeVideo = false;

    /**
     * Swipe handler: a positive f (finger moved right) goes to the previous clip, a negative f to
     * the next. The index is clamped, so at either end the same clip is reloaded. The refresh is
     * rescheduled one second later.
     */
    private void onVideoSpeed(float f) {
        handler.removeCallbacks(runnable);
        if(isChangeVideo) {
            // A switch is already running: only restore the refresh if playing, and ignore this
            // swipe.
            if (isStart) handler.postDelayed(runnable, 1000);
            return;
        }
        isChangeVideo = true;
        handler.sendEmptyMessageDelayed(RESET_VALUE, 200);
        if(f>0){
            this.position--;
            if(position<0) position = 0;
            if (position >= 0) {
                mUrl = listHash.get(position).getFilePath();
                mUrl = mUrl.subSequence(0, mUrl.length() - 3) + "mp4";
                startNextVideo(mUrl);
                actionTitle.setText((position + 1) + "/" + listHash.size());
            }
        }else if(f<0){
            this.position++;
            if(position>= listHash.size()) position = listHash.size()-1;
            if (position < listHash.size()) {
                mUrl = listHash.get(position).getFilePath();
                mUrl = mUrl.subSequence(0, mUrl.length() - 3) + "mp4";
                startNextVideo(mUrl);
                actionTitle.setText((position + 1) + "/" + listHash.size());
            } 
        }
        handler.postDelayed(runnable, 1000);
        mSeekBar.setClickable(true);
        mSeekBar_play.setClickable(true);
    }

    /**
     * Main-thread handler: RESET_VALUE clears the swipe guard, and handKey reloads the current
     * path.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RESET_VALUE:
                // 复位
                isChangeVideo = false;
                break;
            case handKey:
                setVideo();
                break;
            }
        }
    };

	/**
	 * @param millis
	 *            毫秒数
	 *
	 */
	@SuppressLint("DefaultLocale")
	private String length2time(long millis) {
		// Shows hours only when non-zero, e.g. 3,725,000 ms is "01:02:05" and 89,500 ms is
		// "01:29".
		long second = millis / 1000;
		long minute = second / 60;
		long hour = minute / 60;
		second = second % 60;
		minute = minute % 60;
		if (hour > 0) {
			return String.format("%02d:%02d:%02d", hour, minute,
					second);
		}else{
			return String.format("%02d:%02d", minute,
					second);
		}
	}
	
	/**
	 * Always three fields, e.g. 89,500 ms gives "00:01:29"; used for the centre seek indicator.
	 */
	private String length2Htime(long millis){
		long second = millis / 1000;
		long minute = second / 60;
		long hour = minute / 60;
		second = second % 60;
		minute = minute % 60;
	    return String.format("%02d:%02d:%02d", hour, minute,
					second);
	}

	// ----------------------------------滑动条部分-----------------------------//
	//
	private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Every second: read the position, clamp it to the total, write both time labels and
            // the indicator, then convert to bar units, e.g. 125,000 ms is 125 for seconds or 2
            // for minutes.
            mVideo_current_length = (long) mFullVideoView.getCurrentPosition();
            if (mVideo_current_length >= mVideo_total_length) mVideo_current_length = mVideo_total_length;
            String currentTime = length2time(mVideo_current_length);
            txt_current_time.setText(currentTime);
            txt_current_time_play.setText(currentTime);
            seekTime.setText(length2Htime(mVideo_current_length));
            if (hour_precision == 0) {
                progress_stride =  (int) (mVideo_current_length / 1000);
            } else if (hour_precision == 1) {
                progress_stride = (int) (mVideo_current_length / 1000 / 60);
            } else if (hour_precision == 2) {
                progress_stride = (int) (mVideo_current_length / 1000 / 60 / 60);
            }
            mSeekBar.setProgress(progress_stride);
            mSeekBar_play.setProgress(progress_stride);
            // Reposting only while playing means a pause or completion stops the loop with no
            // extra flag.
            if(isStart){
                  handler.postDelayed(runnable, 1000);
                mSeekBar.setClickable(true);
                mSeekBar_play.setClickable(true);
            }
        }
    };

    private OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
      	// Clamps the target to 0..total, seeks, and refreshes at once; when paused the runnable
      	// runs once and does not repost.
      	if (mSeekLength >= mVideo_total_length) {
			mSeekLength = mVideo_total_length;
		} else if (mSeekLength <= 0) {
			mSeekLength = 0;
		}
		mSeekBar.setClickable(true);
		mSeekBar_play.setClickable(true);
		mFullVideoView.seekTo((int)mSeekLength);
		handler.postDelayed(runnable, 0);
		linearLayoutCenterSeed.setVisibility(View.GONE);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
		   // Stops the refresh so it does not move the bar under the finger; startProgress 0 makes
		   // the first step compare against the start of the bar.
		   linearLayoutCenterSeed.setVisibility(View.VISIBLE);
		   handler.removeCallbacks(runnable);
		   startProgress = 0;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags count; a drag converts bar units back to milliseconds, e.g. 30 in
            // minute mode gives 1,800,000 ms.
            if (fromUser) {
            	LOG.i("progress="+progress);
                if(hour_precision ==1){
                 mSeekLength = (progress * 60 * 1000);
                }else if(hour_precision ==2){
                 mSeekLength = (progress * 60 * 60 * 1000);
                }else if(hour_precision ==0){
                	 mSeekLength = (progress * 1000);
                }
                if (progress - startProgress > 0) {
                    img_center_speed.setImageResource(R.drawable.ip116_ic_replay_speed);
                } else {
                    img_center_speed.setImageResource(R.drawable.ip116_ic_repaly_retreat);
                }
                seekTime.setText(length2Htime(mSeekLength));
				startProgress = progress;
            }
        }
    };

	@Override
	public void onStop() {
		super.onStop();
		// Locks portrait when the activity leaves the screen.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

    @Override
    public void onDestroy() {
        actionTitle.setVisibility(View.GONE);
        // Drops the pending refresh and swipe-reset messages so none touch views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // In landscape every touch-down on the video toggles the overlay bar; returning true lets
        // the detector go on to deliver scrolls.
        if (isVH) {
            isCross_screen = !isCross_screen;
            if (isCross_screen) {
                //底部菜单是否显示
                video_relative_play.setVisibility(View.VISIBLE);
            } else {
                //底部菜单是否显示
                video_relative_play.setVisibility(View.GONE);
            }
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
         return true;
     }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
     // e1 is the touch-down event, so the distances are measured from where the drag began.
     downX = e1.getX();
        downY = e1.getY();
        moveX = e2.getX();
        moveY = e2.getY();

            OldMoveX = downX;
            if(OldMoveX == 0){
                OldMoveY = downY;
            }
            // Counts as a horizontal swipe when the horizontal travel exceeds the vertical one and
            // no volume or brightness gesture is active.
            if (Math.abs(moveY - downY) < Math.abs(moveX - downX) && !isVoice && !isBright) {
                //移除滚动定时
                handler.removeCallbacks(runnable);
                // 向左或向右滑动触屏切换视频
                if (Math.abs(OldMoveX - moveX) > 150) {
                    onVideoSpeed((moveX - OldMoveX)/width);
                } else if (isStart) {
                    handler.postDelayed(runnable, 1000);
                }
                isVideo = true;
            }
        return true;
     }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
     return true;
     }

    /**
     * Stores the listener in the static field, so it applies to any later instance until replaced.
     */
    public static void setOnPictureChangeListener(IPictureChangeListener listener){
        iPictureChangeListener = listener;
    }

}
