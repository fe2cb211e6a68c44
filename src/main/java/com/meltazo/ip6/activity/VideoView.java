/*
 * Plays one camera's live video, live audio and two-way talk through a single shared instance. A
 * worker thread started by initThread runs a queue of start and stop tasks. startPlayMedia and
 * stopPlayMedia fill that queue while holding a lock on that thread. A start task opens the stream
 * and spawns a receive thread that feeds frames to a native decoder port, and the decoder's
 * onDecFrame callback draws each frame through sourceRect onto targetRect of the SurfaceView.
 * Layout methods and touch handlers adjust those two rectangles, and timers poll flags to tell the
 * UI when the first frame or first audio arrives. initVideo and initThread must run before any
 * playback request.
 */
package com.meltazo.ip6.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.JALLib.JALLib_JNI;
import com.meltazo.ip6.bean.Camera;
import com.meltazo.ip6.holder.DeviceListHolder;
import com.meltazo.ip6.module.AV_Method;
import com.meltazo.ip6.module.g711;
import com.meltazo.ip6.utils.Constant;
import com.meltazo.ip6.utils.LogUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放类
 * 
 */
public class VideoView {
	/**
	 * Created lazily by getTnstance without locking, so the first call should come from one
	 * thread.
	 */
	private static VideoView videoView;
	/**
	 * Loop flag for VideoThread; stopVideoThread clears it, and so does VideoThread itself on a
	 * lost-session code.
	 */
	public boolean startThread = true;
	public boolean audioStartThread = false;
	 
	/**
	 * Stays -1 until initVideo registers a decoder port; both the video and the audio receive
	 * paths push data into this port.
	 */
	private static int decPort = -1;
	/**
	 * Wraps the latest decoded frame array; drawBitmap rewinds it so every copy starts at byte 0.
	 */
	private ByteBuffer byteBuffer;
	/**
	 * Copy of picWidth that refreshPosition uses to choose the 320, 640 or 1280 layout; any other
	 * width keeps the previous sourceRect.
	 */
	private int widthPic;
	private Bitmap bitmap;
	private SurfaceView surfaceView;
	/**
	 * Starts at 0; onDoubleClick cycles it through 0.6, then 2, then back to 0.
	 */
	private float zoom;
	// 判断目前是否已经放大了
	private boolean isZoomIn;
	private PointF lastDownPoint;
	
	// surface显示
	private SurfaceHolder holder;
	/**
	 * Destination area on the surface, set by the layout methods and refreshScreen.
	 */
	private RectF targetRect = new RectF();
	/**
	 * Stays null until a layout method recognizes the frame size; zoomTo and movePic edit it in
	 * place, so it must be set before any zoom or drag.
	 */
	private Rect sourceRect;
	
	// 音频 视频线程
	private Thread videoThread;
	private Thread audioThread;

	// 图像的大小
	private int picWidth;
	/**
	 * Both are 0 until the first decoded frame arrives, which makes refreshScreen return without
	 * changes.
	 */
	private int picHeight;
	
	private Context context;
	private int surfaceHeight;
	/**
	 * Both are read from the view during layout and can be 0 before the view has been measured.
	 */
	private int surfaceWidth;
	
	private DeviceListHolder listHolder;
	private MainActivity activity;
	/**
	 * Loop flag for TalkThread.
	 */
	public boolean recodeStartThread;
	private Thread talkThread;

	private Handler handler;
	/**
	 * putStream sets this after each drawn frame, and the first-frame timer polls it; AudioThread
	 * sets alreadyHaveAudio for the audio timer.
	 */
	private boolean alreadyShow;
	private boolean alreadyHaveAudio;
	/**
	 * Ends the worker loop; stopTask sets it and the worker resets it when it starts.
	 */
	private boolean mIsDestory = false;
	
	// 检查第一帧线程
	private int checkFrameTime = 2000;
	private Timer checkFrame;
	private TimerTask checkFrameTask;
	// 检查第一音频线程
	private Timer checkAudio;
	private TimerTask checkAudioTask;
	// 视频线程任务列表
	private List<TaskRunnable> taskList = new LinkedList<TaskRunnable>();
	// 最近执行的任务
	private TaskRunnable nowTask = null;
	// 执行线程
	private Thread thread;
	/**
	 * acrossScreen sets this to true and refreshPosition sets it to false; it decides whether
	 * callbacks go to the activity or to listHolder.
	 */
	private boolean isScreent = false;
	/**
	 * Camera given to initVideo; the reconnect path and the audio-state check in
	 * stopVideoAudioThread read this one, not the task's camera.
	 */
	private Camera cccamera;
	
	public static VideoView getTnstance() {
		if (videoView == null) {
			videoView = new VideoView();
		}
		return videoView;
	}

	/**
	 * The layout is computed before the port is registered. JAL_StartPort receives this object and
	 * the method name onDecFrame as a string, and its return value becomes the decoder port.
	 */
	public void initVideo(Camera camera, SurfaceView surfaceView, Handler handler) {
		this.cccamera = camera;
		this.handler = handler;
		holder = surfaceView.getHolder();
		this.surfaceView = surfaceView;
		this.refreshPosition(surfaceView);
		decPort = JALLib_JNI.JAL_StartPort(this, "onDecFrame", 0);
	}

	/**
	 * 刷新视频显示的位置
	 */
	public void refreshPosition(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
		holder = surfaceView.getHolder();
		// Portrait layout: full screen width, with the height taken from the frame's aspect ratio,
		// for example 1080 * 3 / 4 = 810 for a 640-wide frame.
		targetRect.right = Constant.screenWidth;
		
		if (widthPic == 320) {
			Constant.HIGHVIDEO = false;
			targetRect.bottom = Constant.screenWidth * 3 / 4;
			sourceRect = new Rect(0, 0, 320, 240);
		} else if (widthPic == 640) {
			Constant.HIGHVIDEO = false;
			targetRect.bottom = Constant.screenWidth * 3 / 4;
			sourceRect = new Rect(0, 0, 640, 480);
		} else if (widthPic == 1280) {
			Constant.HIGHVIDEO = true;
			targetRect.bottom = Constant.screenWidth * 9 / 16;
			sourceRect = new Rect(0, 0, 1280, 720);
		}
		
		LogUtil.d("iii", "widthPic-->   " +  widthPic);			
		LogUtil.d("iii", "targetRect.bottom-->   " +  targetRect.bottom);
		if (sourceRect != null) {
			LogUtil.d("iii", "sourceRect.right-->   " +  sourceRect.right + "   sourceRect.bottom--> "  +  sourceRect.bottom);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = (int) targetRect.right;
		params.height = (int) targetRect.bottom;
		params.topMargin = 10;
		// 这里控制的是其显示窗口的大小，如果改变就会有较大的出入
		if (cccamera.getVideoState() == 111) {
			// New params are applied only when the camera's video state is 111; in any other state
			// the view keeps its old size even though targetRect changed.
			surfaceView.setLayoutParams(params);
		}
		// These reads reflect the last completed layout pass, not the params just set, because
		// setLayoutParams takes effect on the next layout.
		surfaceWidth = surfaceView.getWidth();
		surfaceHeight = surfaceView.getHeight();
		// Once both the surface size and the picture size are known, this can overwrite the
		// targetRect just computed.
		refreshScreen();
		// listHolder is null until startPlayMedia has stored it.
		if (listHolder != null) {
			listHolder.setUI();
		}
		isScreent = false;
	}
	
	/**
	 * Landscape layout. The context must be a MainActivity, because it is cast once and kept for
	 * the talk and audio callbacks.
	 */
	public void acrossScreen(Context context, SurfaceView surfaceView) {
		if (activity == null) {
			activity = (MainActivity) context;
		}
			this.surfaceView = surfaceView;
			holder = surfaceView.getHolder();
			// Landscape layout, so screenHeight becomes the drawn width.
			targetRect.right = Constant.screenHeight;
			if (picHeight == 240) {
				Constant.HIGHVIDEO = false;
				targetRect.bottom = Constant.screenWidth * 4 / 3;
				sourceRect = new Rect(0, 0, 320, 240);
			} else if (picHeight == 480) {
				Constant.HIGHVIDEO = false;
				targetRect.bottom = Constant.screenWidth * 4 / 3;
				sourceRect = new Rect(0, 0, 640, 480);
			} else if (picHeight == 800) {
				Constant.HIGHVIDEO = false;
				targetRect.bottom = Constant.screenWidth * 4 / 3;
				sourceRect = new Rect(0, 0, 800, 480);
			} else if (picHeight == 720) {
				Constant.HIGHVIDEO = true;
				targetRect.bottom = Constant.screenWidth * 16 / 9;
				sourceRect = new Rect(0, 0, 1280, 720);
			} else if (picHeight == 1080) {
				Constant.HIGHVIDEO = true;
				targetRect.bottom =  Constant.screenWidth * 16 / 9;
				sourceRect = new Rect(0, 0, 1920, 1080);
			}

			LogUtil.d("iii", "picHeight-->   " +  picHeight);			
			LogUtil.d("iii", "targetRect.bottom-->   " +  targetRect.bottom);
			if (sourceRect != null) {
				LogUtil.d("iii", "sourceRect.right-->   " +  sourceRect.right + "   sourceRect.bottom--> "  +  sourceRect.bottom);
			}
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT);
			// Replaces the per-size bottom computed above, so the surface is always screenHeight
			// by screenWidth; the branches still decide sourceRect and HIGHVIDEO.
			targetRect.bottom = Constant.screenWidth;
			params.width = (int) targetRect.right;
			params.height = (int) targetRect.bottom;
			
			// 这里控制的是其显示窗口的大小，如果改变就会有较大的出入
			surfaceView.setLayoutParams(params);
			surfaceWidth = surfaceView.getWidth();
			// A height of 0 makes refreshScreen return at once, so the full-screen targetRect
			// stays as set here.
			surfaceHeight = 0;
			activity.setUI(params.width);
			refreshScreen();
			isScreent = true;
	}

	/**
	 * Sizes the surface to the whole screen in portrait orientation and leaves sourceRect
	 * unchanged.
	 */
	public void refreshPositionFullscreen() {
		targetRect.bottom = Constant.screenHeight;
		targetRect.right = Constant.screenWidth;
		LogUtil.d("iii",
				"^^^^^^^^^^^^^  targetRect.right:  " + targetRect.right
						+ "  targetRect.bottom:   " + targetRect.bottom);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.height = (int) targetRect.bottom;
		params.width = (int) targetRect.right;
		surfaceView.setLayoutParams(params);
	}
	
	/**
	 * Example: if camera A is playing and camera B is requested, the queue becomes stop A, then
	 * start B. If the same camera is requested again, it restarts when VIDEO_TIME_OUT is set and
	 * otherwise stops, so a repeat request toggles playback off. With no task, or after a stop, it
	 * starts unless the time-out flag is set.
	 */
	public void startPlayMedia(DeviceListHolder listHolder, Camera camera) {
		this.listHolder = listHolder;
		// Requires initThread first, because the worker thread object is the lock.
		synchronized (thread) {
			if (nowTask == null
					|| nowTask instanceof StopTaskRunnable) {
				// 如果列表是空的   直接播放
				taskList.clear();
				LogUtil.d("iii", "Start TaskRunnable--0->  ");
				if (!Constant.VIDEO_TIME_OUT) {
					taskList.add(new StartTaskRunnable(camera));
				} else {
					taskList.add(new StopTaskRunnable(camera));
				}
			} else if (nowTask instanceof StartTaskRunnable
					) {
				// 如果执行的方法是播放  两种情况   一种是再次播放  一种是先播放  切到下一个camera 就该停止之前的播放
				if (!nowTask.camera.getDeviceId().equals(camera.getDeviceId())) {
					taskList.clear();
					taskList.add(new StopTaskRunnable(nowTask.camera));
					LogUtil.d("iii", "StopTask StartTask--0->  ");
					// 先停止  后开始
					taskList.add(new StartTaskRunnable(camera));
				} else {
					// 是再次播放 判断是否是超时的重播
					taskList.clear();
					LogUtil.d("iii", "Start TaskRunnable Constant.VIDEO_TIME_OUT- 00>  " +  Constant.VIDEO_TIME_OUT);
					// 如果播放过程中超时  就去重连视频
					if (Constant.VIDEO_TIME_OUT) {
						Constant.VIDEO_TIME_OUT = false;
						LogUtil.d("iii", "Start TaskRunnable--1->  ");
						taskList.add(new StartTaskRunnable(nowTask.camera));
					} else {
						LogUtil.d("iii", "Start StopTaskRunnable--1->  ");
						taskList.add(new StopTaskRunnable(nowTask.camera));
					}
				}
			}
			// Wakes the worker from wait so it checks the queue again.
			thread.interrupt();	
		}
	
	}

	/**
	 * Queues a stop only when the last task was a start; otherwise it only wakes the worker.
	 */
	public void stopPlayMedia() {
		synchronized (thread) {
			// 如果之前是播放   那么停止播放的时候先停止之前执行的任务  再停止视频播放
			if (nowTask != null && nowTask instanceof StartTaskRunnable) {
				taskList.clear();
				LogUtil.d("iii", "StopTask stopPlayMedia--->  ");
				taskList.add(new StopTaskRunnable(nowTask.camera));
			}
			thread.interrupt();
		}
	}


	/**
	 * Clearing nowTask makes the next startPlayMedia queue a fresh start. The worker exits after
	 * its current task returns, so initThread must run again before further playback.
	 */
	public void stopTask() {
		if (thread != null) {
			synchronized (thread) {
				mIsDestory = true;
				nowTask = null;
				taskList.clear();
				thread.interrupt();
			}
		}
	}

	
	/**
	 * Single consumer for taskList: it waits on the thread's own monitor while the queue is empty,
	 * and producers wake it with interrupt rather than notify.
	 */
	public void initThread() {
		thread = new Thread() {

			public void run() {

				mIsDestory = false;
				while (!mIsDestory) {
					synchronized (thread) {
						if (taskList.isEmpty()) {
							try {
								thread.wait();
							} catch (InterruptedException e) {
								// Restores the interrupt status before looping back to check the
								// queue.
								thread.interrupt();
							}
							continue;
						}
					}

					synchronized (thread) {
						// The task is taken under the lock but run outside it, so startPlayMedia
						// is not blocked while network calls are in progress.
						nowTask = taskList.remove(0);
					}
					nowTask.run();
				}
			}
		};
		LogUtil.d("iii", "thread start--->  ");
		thread.start();
	}
	
	public Thread getThread() {
		if (thread != null) {
			return thread;
		} else {
			return null;
		}
	}
	/**
	 * iot请求
	 */
	public boolean startLiveVideo(Camera camera) {
		// The receive thread is started only if the device accepted the stream request; on refusal
		// no thread is created and false is returned.
		if (AV_Method.getTnstance().startIpcamStream(camera)) {
			startThread = true;
			videoThread = new Thread(new VideoThread(camera.getAvChannel()),
					"Video Thread");
			videoThread.start();
			return true;
		}
		return false;
	}

	/**
	 * iot音频请求
	 */
	public boolean startLiveAudio(Camera camera, AudioTrack audioTrack) {
		// Same pattern as the video stream; the caller supplies the AudioTrack that the decoded
		// audio is written to.
		if (AV_Method.getTnstance().startAudioStream(camera)) {
			audioStartThread = true;
			audioThread = new Thread(new AudioThread(camera.getAvChannel(),
					audioTrack), "Audio Thread");
			audioThread.start();
			return true;
		}
		return false;
	}
	
	/**
	 * 开始语音对讲
	 */
	public boolean startLiveTalk(Camera camera, AudioRecord recorderInstance) {
		// The talk thread opens its own channel after the device accepts the talk request, and it
		// reports success or failure from there.
		if (AV_Method.getTnstance().startTalkStream(camera)) {
			LogUtil.d("iii", "talk thread start aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
			recodeStartThread = true;
			talkThread = new Thread(new TalkThread(camera, recorderInstance),
					"Talk Thread");
			talkThread.start();
			return true;
		}
		return false;
	}

	/**
	 * 解码端口
	 * 
	 * @return
	 */
	public int getDecPort() {
		return decPort;
	}

	/**
	 * The native decoder calls this for each decoded frame. initVideo passes this name as a
	 * string, so keep the two in step. Only the pixels and the size are used, and it always
	 * returns 1.
	 */
	public int onDecFrame(int nPort, byte[] pBlock, int nSize, int nWidth,
			int nHeight, long lStamp, int nType, int nReserved2) throws InterruptedException {
		putStream(pBlock, nWidth, nHeight);
		return 1;
	}
	
	/**
	 * 获取bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmapNull() {
		bitmap = null;
	}

	/**
	 * 获取流数据
	 */
	public void putStream(byte[] in0, int nWidth, int nHeight) {
		// A zero size means no picture, and alreadyShow is cleared.
		if (nWidth > 0 && nHeight > 0) {
			picWidth = nWidth;
			picHeight = nHeight;
			widthPic = picWidth;
			// 解码回调每帧调用这里进行绘制
			byteBuffer = ByteBuffer.wrap(in0);
			// RGB_565 uses 2 bytes per pixel, so pBlock must hold at least width * height * 2
			// bytes, for example 614400 for 640x480; copyPixelsFromBuffer throws if the buffer is
			// shorter.
			bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
			this.drawBitmap();
			// 显示第一帧的时候 停止了切图像界面的转菊花
			alreadyShow = true;
		} else {
			alreadyShow = false;
		}
	}

	/***
	 * 画图片
	 */
	public void drawBitmap() {// 绘制bitmap
		// lockCanvas returns null while the surface is not ready, and the frame is then skipped.
		Canvas canvas = holder.lockCanvas();
		if (canvas != null && bitmap != null) {
			byteBuffer.rewind();
			bitmap.copyPixelsFromBuffer(byteBuffer);
			canvas.drawColor(Color.BLACK);
			// sourceRect picks the part of the frame that is drawn, so zoom and drag changes show
			// here; while it is null the whole frame is drawn.
			canvas.drawBitmap(bitmap, sourceRect, targetRect, null);
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * 停止线程
	 */
	public boolean stopVideoAudioThread(Camera camera) {
		// Clearing the loop flags first lets the receive loops end before their channel is told to
		// stop.
		stopVideoThread(camera);
		stopAudioThread();
		LogUtil.i("iii", "stopThread  start  ");
		if (cccamera != null) {
			// Marks the video as stopped and sends control code 767 with an empty 8-byte payload
			// on the camera's AV channel.
			camera.setVideoState(112);
			// 表示停止发送数据
			int result = AVAPIs.avSendIOCtrl(camera.getAvChannel(), 767, new byte[8], 8);
			// 关闭播放音频状态 如果音频还在播放中的话 自动再去停止
			LogUtil.d("iii", "stop audio--- state     " + cccamera.getAudioState());
			// The audio state is read from the camera given to initVideo, while the state change
			// and control code 769 go to the camera argument.
			if (cccamera.getAudioState() == 111
					|| cccamera.getAudioState() == 110) {
				LogUtil.d("iii", "stop audio---  ");
				camera.setAudioState(112);
				// 关闭音频的通道 停止发送数据
				AVAPIs.avSendIOCtrl(camera.getAvChannel(),
						769, new byte[8], 8);
			}
			// avClientCleanBuf is called inside this log statement, so deleting the log line would
			// also drop the buffer clean.
			LogUtil.d("iii", "stop --->  " + result +   
			"   cleanBuff -->  " +  AVAPIs.avClientCleanBuf(camera.getAvChannel()));
		}
		// Both states end at -1 in every case, and the method always returns true.
		camera.setVideoState(-1);
		camera.setAudioState(-1);
		LogUtil.i("iii", "stopThread  finish  ");
		return true;
	}
	
	/**
	 * 停止视频线程
	 */
	public void stopVideoThread(Camera camera) {
		// The interrupt cuts short any sleep in VideoThread; the loop itself ends on the cleared
		// flag.
		startThread = false;
		if (videoThread != null) {
			videoThread.interrupt();
		}
		stopCheckVideo();
	}

	/**
	 * 停止音频线程
	 */
	public void stopAudioThread() {
		// The interrupt breaks AudioThread out of its 120 ms wait.
		audioStartThread = false;
		if (audioThread != null) {
			audioThread.interrupt();
		}
		stopCheckAudio();
	}

	/**
	 * 停止对讲线程
	 */
	public void stopTalkThread() {
		// The talk loop checks this flag before each recorded chunk.
		recodeStartThread = false;
		if (talkThread != null) {
			talkThread.interrupt();
		}
	}
	
	/**
	 * 停止检查视频 线程
	 */
	public void stopCheckVideo() {
		// Both the Timer and its task are cancelled and set to null, so a later start builds new
		// ones. This is also called from inside the timer task, where Timer.cancel lets the
		// running task finish.
		if (checkFrame != null) {
			checkFrame.cancel();
			checkFrame = null;
		}
		if (checkFrameTask != null) {
			checkFrameTask.cancel();
			checkFrameTask = null;
		}
	}

	/**
	 * 停止检查音频线程
	 */
	public void stopCheckAudio() {
		if (checkAudio != null) {
			checkAudio.cancel();
			checkAudio = null;
		}
		if (checkAudioTask != null) {
			checkAudioTask.cancel();
			checkAudioTask = null;
		}
	}
	
	/**
	 * 第一帧检测代码
	 */
	public void startCheckFirstFrame() {
		// The first run is after 500 ms and then every 2000 ms; for example, a frame at 1.2 s is
		// noticed at the 2.5 s run. deviceShow runs on the Timer's background thread.
		if (checkFrame != null) {
			checkFrame.cancel();
		}
		if (checkFrameTask != null) {
			checkFrameTask.cancel();
		}
		checkFrame = new Timer();
		checkFrameTask = new TimerTask() {
			public void run() {
				if (alreadyShow ) {
					// 结束加载动画
					LogUtil.i("iii", "deviceShow--------deviceShow--deviceShow-----");
					listHolder.deviceShow();
					stopCheckVideo();
				}
			}
		};
		checkFrame.scheduleAtFixedRate(checkFrameTask, 500, checkFrameTime);
	}

	/**
	 * 第一次收到语音检测代码
	 */
	public void startCheckFirstAudio() {
		// Runs immediately and then every 2000 ms until audio has been seen; the notice goes to
		// the activity in landscape and to listHolder otherwise.
		if (checkAudio != null) {
			checkAudio.cancel();
		}
		if (checkAudioTask != null) {
			checkAudioTask.cancel();
		}
		checkAudio = new Timer();
		checkAudioTask = new TimerTask() {
			public void run() {
				if (alreadyHaveAudio) {
					// 关闭第一次收到语音检测定时器
					stopCheckAudio();
					// 收到语音改变ui
					if (!isScreent) {
						listHolder.audioCome();
					} else {
						activity.audioCome();
					}
				}
			}
		};
		checkAudio.scheduleAtFixedRate(checkAudioTask, 0, checkFrameTime);
	}
	/**
	 * 调整显示比例
	 */
	public void refreshScreen() {
		// Example: surface 1080x810 and frame 1280x720 give a picture ratio of 1.78 against a
		// surface ratio of 1.33. Because the frame is not narrower than the surface, the else
		// branch fits the width: right = 1080 and bottom = 1080 * 720 / 1280 = 607.
		int sw = surfaceWidth;// 当前控件的宽度
		int sh = surfaceHeight;// 当前控件的高度
		int w = picWidth;// 原图的宽度
		int h = picHeight;// 原图的高度
		// 如果是0说明还没有尺寸
		if (sw == 0 || sh == 0 || w == 0 || h == 0) {
			return;
		}
		// 宽高比
		double picBi = (double) w / (double) h;
		double screenBi = (double) sw / (double) sh;
		// For a frame narrower than the surface: if the surface is relatively wider, the frame is
		// stretched over the whole surface; otherwise it fills the width with a proportional
		// height.
		if (w < sw) {
			// 只绘制图边界模式
			if (screenBi > picBi) {
				targetRect.bottom = sh;
				targetRect.right = sw;
				targetRect.top = 0;
				if (targetRect.right < sw) {
					targetRect.left = 0;
				}
			} else {
				targetRect.left = 0;
				targetRect.right = sw;
				targetRect.top = 0;
				// Integer division happens before the value is stored as a float, for example 1080
				// * 480 / 640 = 810.
				targetRect.bottom = (sw * h / w);
			}
		} else {
			// surfaceholder尺寸固定模式
			if (screenBi > picBi) {
				targetRect.bottom = sh;
				targetRect.right = sh * w / h;
				targetRect.top = 0;
				targetRect.left = 0;
			} else {
				targetRect.right = sw;
				targetRect.bottom = sw * h / w;
				targetRect.left = 0;
				targetRect.top = 0;
			}
		}
	}

	// 双击放大
	public void onDoubleClick(MotionEvent e) {
		// Example cycle from zoom 0: the first double tap shows 60% of the frame, the second shows
		// 35%, and the third restores the whole frame.
		if (zoom < 1) {
			if (zoom < 0.25) {
				// 放大
				zoomTo(e, 0.6f);
				zoom = 0.6f;
				isZoomIn = true;
			} else if (zoom < 0.7) {
				zoomTo(e, 0.35f);
				zoom = 2;
				isZoomIn = true;
			}

		} else {
			// 缩小
			zoomTo(e, 1.0f);
			zoom = 0.0f;
			isZoomIn = false;
		}
	}

	private void zoomTo(MotionEvent e, float scale) {
		// Maps the tap from surface pixels to frame pixels, then places a window of scale times
		// the frame size so the tapped point keeps its relative position. Example: frame 640,
		// surface 1080, tap at 540 gives x = 320; scale 0.6 gives width 384 and offset 128, so the
		// window is 128 to 512. Requires nonzero surface sizes and a non-null sourceRect.
		float x = e.getX() / surfaceWidth * picWidth;
		float y = e.getY() / surfaceHeight * picHeight;
		sourceRect.left = 0;
		sourceRect.top = 0;
		sourceRect.right = (int) Math.round((picWidth * scale));
		sourceRect.bottom = (int) Math.round((picHeight * scale));
		// offset
		sourceRect.left += (int) Math.round(x - x * scale);
		sourceRect.top += (int) Math.round(y - y * scale);
		sourceRect.right += (int) Math.round(x - x * scale);
		sourceRect.bottom += (int) Math.round(y - y * scale);
		// 刷新一下
		drawBitmap();
	}

	private float getRealX(float cx) {
		// Converts surface pixels to frame pixels at the current window scale without the offset,
		// which is enough for drag deltas. Example: a 384-pixel window on a 1080-pixel surface
		// turns 100 pixels into about 35.6.
		return cx / surfaceWidth * (sourceRect.right - sourceRect.left);
	}

	private float getRealY(float cy) {
		return cy / surfaceHeight * (sourceRect.bottom - sourceRect.top);
	}

	/* 处理拖拽事件 */
	public boolean onDrag(MotionEvent e) {
		// Drags are consumed only while zoomed in; each move is measured from the previous point.
		if (isZoomIn) {
			PointF point = new PointF(getRealX(e.getX()), getRealY(e.getY()));
			movePic(point, lastDownPoint);
			lastDownPoint = point;
			return true;
		}
		return false;
	}

	/**
	 * This must run at the start of each gesture so that onDrag has a starting point.
	 */
	public void onClick(MotionEvent e) {
		// 获取按下点的坐标
		lastDownPoint = new PointF(getRealX(e.getX()), getRealY(e.getY()));
	}

	/**
	 * Moving the finger left (dx < 0) slides the window right, clamped to the frame while keeping
	 * its width. Example: window 128 to 512, frame 640, dx = -200 gives 328 to 712, which is 72
	 * over the edge, so the window becomes 256 to 640. The vertical axis works the same way.
	 */
	private void movePic(PointF current, PointF last) {
		if (lastDownPoint == null) {
			return;
		}
		float dx = current.x - last.x;
		float dy = current.y - last.y;
		if (dx < 0) {
			if (sourceRect.right < picWidth) {
				sourceRect.left = sourceRect.left + Math.round(Math.abs(dx));
				sourceRect.right = sourceRect.right
						+ Math.round(Math.abs(dx));
				if (sourceRect.right > picWidth) {
					sourceRect.left = sourceRect.left
							- (sourceRect.right - picWidth);
					sourceRect.right = picWidth;
				}
			}
		} else {
			if (sourceRect.left > 0) {
				sourceRect.left = sourceRect.left - Math.round(Math.abs(dx));
				sourceRect.right = sourceRect.right
						- Math.round(Math.abs(dx));
				if (sourceRect.left < 0) {
					sourceRect.right = sourceRect.right - sourceRect.left;
					sourceRect.left = 0;
				}
			}
		}
		if (dy < 0) {
			if (sourceRect.bottom < picHeight) {
				sourceRect.top = sourceRect.top + Math.round(Math.abs(dy));
				sourceRect.bottom = sourceRect.bottom
						+ Math.round(Math.abs(dy));
				if (sourceRect.bottom > picHeight) {
					sourceRect.top = sourceRect.top
							- (sourceRect.bottom - picHeight);
					sourceRect.bottom = picHeight;
				}
			}
		} else {
			if (sourceRect.top > 0) {
				sourceRect.top = sourceRect.top - Math.round(Math.abs(dy));
				sourceRect.bottom = sourceRect.bottom
						- Math.round(Math.abs(dy));
				if (sourceRect.top < 0) {
					sourceRect.bottom = sourceRect.bottom - sourceRect.top;
					sourceRect.top = 0;
				}
			}
		}
		drawBitmap();
	}
	
	/**
	 * IOT
	 * 视频传输线程
	 * 
	 */
	public class VideoThread implements Runnable {
		/**
		 * A positive receive result is the frame length in bytes, passed to the decoder together
		 * with the 16-byte frame info.
		 */
		static final int VIDEO_BUF_SIZE = 100000;
		static final int FRAME_INFO_SIZE = 16;
		private int avIndex;

		public VideoThread(int avIndex) {
			this.avIndex = avIndex;
		}

		public void run() {
			LogUtil.i("iii", "VideoThread-----------start------------------");
			byte[] frameInfo = new byte[FRAME_INFO_SIZE];
			byte[] videoBuffer = new byte[VIDEO_BUF_SIZE];
			int[] outBufSize = new int[1];
			int[] outFrameSize = new int[1];
			int[] outFrmInfoBufSize = new int[1];

			while (startThread) {
				int[] frameNumber = new int[1];
				int ret = AV_Method.avRecvFrameData2(avIndex, videoBuffer,
						VIDEO_BUF_SIZE, outBufSize, outFrameSize, frameInfo,
						FRAME_INFO_SIZE, outFrmInfoBufSize, frameNumber);
				try {
					// Every pass sleeps 30 ms, and an interrupt here is ignored, so only the
					// cleared flag ends the loop.
					Thread.sleep(30);
				} catch (InterruptedException e1) {
				}
				if (ret == -20012) {
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						Thread.interrupted();
						break;
					}
				} else if (ret == -20014) {
					LogUtil.i("iii",
							"Can't resolved server's Domain name when connecting.(%d)");
				} else if (ret == -20013) {
					LogUtil.i("iii",
							"[%s] Incomplete video frame number[%d]");
				} else if (ret == -20015
						|| ret == -20016
						|| ret == -20010) {
					LogUtil.i("iii", "reconnect in thread xx>>vvvvvvvvvvv");
					// On these codes VideoThread ends itself and sets VIDEO_TIME_OUT, so the next
					// startPlayMedia for the same camera restarts instead of stopping. It then
					// marks the camera state as 116 and asks listHolder to reconnect.
					startThread = false;
					// 加入这个 退出线程后  因为界面上已经one界面上已经显示了菊花了   这个线程再发送无用了
					Constant.VIDEO_TIME_OUT = true;
					videoThread.interrupt();
					cccamera.setVideoState(116);
					listHolder.reconnectCamera(cccamera);
					break;
				} else if (ret > 0) {
					JALLib_JNI.JAL_PutFramePortTUTK(decPort, frameInfo,
							FRAME_INFO_SIZE, videoBuffer, ret);
				}
			}
		}
	}
	
	/**
	 * IPC
	 * 音频传输线程
	 * 
	 */
	public class AudioThread implements Runnable {
		int AUDIO_BUF_SIZE = 1024;
		int FRAME_INFO_SIZE = 16;
		byte[] byDataPCM = new byte[AUDIO_BUF_SIZE];
		short[] sDataPCM = new short[AUDIO_BUF_SIZE];
		byte[] audioBuffer = new byte[AUDIO_BUF_SIZE];
		byte[] frameInfo = new byte[FRAME_INFO_SIZE];
		byte[] online_num = new byte[1];
		AudioTrack mAudio = null;
		int avChannel;

		public AudioThread(int avChannel, AudioTrack audioTrack) {
			this.avChannel = avChannel;
			this.mAudio = audioTrack;
		}

		/**
		 * Waits 120 ms while fewer than 3 audio frames are buffered, and stops on a negative
		 * buffer count.
		 */
		public void run() {
			int[] outBufSize = new int[1];
			online_num[0] = 1;

			while (audioStartThread) {
				int ret = AVAPIs.avCheckAudioBuf(avChannel);

				if (ret < 0)
					break;
				if (ret < 3) { // determined by audio frame rate
					try {
						Thread.sleep(120);
					} catch (InterruptedException e) {
						break;
					}

					continue;
				}

				ret = AVAPIs.avRecvAudioData(avChannel, audioBuffer,
						AUDIO_BUF_SIZE, frameInfo, FRAME_INFO_SIZE,
						outBufSize);

				if (ret == -20015
						|| ret == -20016
						|| ret == -20010) {
					audioStartThread = false;
					audioThread.interrupt();
					// Tells the UI handler that audio was lost.
					handler.sendMessage(handler.obtainMessage(4));
					break;
				} else if (ret < 0) {
					continue;
				} else {
					audioStartThread = true;
					alreadyHaveAudio = true;
					// g711 a law 解码
					g711.alaw2linear(audioBuffer, sDataPCM, ret);
					audioBuffer = g711.Shorts2Bytes(sDataPCM);
					// The first two header bytes are overwritten with fixed values before the PCM
					// is passed to the decoder port. A positive result is used as the number of
					// bytes to write to the AudioTrack.
					frameInfo[0] = (byte) 0x8C;
					frameInfo[1] = 0;
					// 播放出来的是收集的数据
					int audioportpp = JALLib_JNI.JAL_PutFramePortTUTK(decPort, frameInfo, 16, audioBuffer, ret * 2);
					LogUtil.d("iii", "audio audioportpp  :  " + audioportpp);
					if (audioportpp > 0)
					{	
						mAudio.write(audioBuffer, 0, audioportpp);	
					}
				}
			}
		}
	}
	

	
	/**
	 * IPC
	 * 语音对讲线程
	 * 
	 */
	public class TalkThread implements Runnable {
		int FRAME_INFO_SIZE = 16;
		int talkret = -1;
		AudioRecord rds = null;
		private Camera camera;
		byte nlen = 0;
		byte[] audioData = new byte[1024];
		byte[] g711Data = new byte[1024];
		byte[] online_num = new byte[1];
		byte[] frameInfo = new byte[FRAME_INFO_SIZE];

		public TalkThread(Camera camera, AudioRecord audioRecode) {
			this.camera = camera;
			rds = audioRecode;
		}

		public void run() {
			LogUtil.i("iii", "talk--------avServStart speakChannel: " + camera.getSpeakChannel());
			// The return value of avServStart6 is the channel used for every send below; a
			// negative value ends the thread after reporting failure.
			int ret = AVAPIs.avServStart6(camera.getSessionId(), null, null,
					5, 0, camera.getSpeakChannel());
			LogUtil.i("iii", "talk--------ret: " + ret);
			if (ret < 0) {
				listHolder.talkStartFail();
				return;
			} else {
				if (!isScreent) {
					listHolder.talkStartSuccess();
				} else {
					activity.talkStartSuccess();
				}
			}

			int lenth = 0;

			online_num[0] = 1;

			rds.startRecording();

			// Each pass reads up to 320 bytes, or 160 samples, encodes them to A-law at one byte
			// per sample, and sends lenth / 2 bytes. nlen counts from 0 to 127 and then wraps.
			while (recodeStartThread) {
				frameInfo = AVIOCTRLDEFs.SFrameInfo.parseContent(
						(short) 139, (byte) 0,
						nlen, online_num[0], (int) System.currentTimeMillis());
				nlen++;
				if (nlen == 128)
					nlen = 0;
				lenth = rds.read(audioData,
						0, 320);
				g711.linear2alaw(g711.Bytes2Shorts(audioData),
						0, g711Data, lenth);
				frameInfo = AVIOCTRLDEFs.SFrameInfo.parseContent(
						(short) 138, (byte) 0,
						nlen, online_num[0], (int) System.currentTimeMillis());
				talkret = AVAPIs.avSendAudioData(ret,
						g711Data, lenth / 2, frameInfo, frameInfo.length);
				LogUtil.i("iii", "talkret: " + talkret);
			}
		}
	}
	
	/**
	 * The camera field is public so that startPlayMedia can compare device IDs with the running
	 * task.
	 */
	private abstract class TaskRunnable implements Runnable {
		public Camera camera;
		public TaskRunnable(Camera camera) {
			this.camera = camera;
		}
	}
	private class StopTaskRunnable extends TaskRunnable {
		public StopTaskRunnable(Camera camera) {
			super(camera);
		}
		@Override
		public void run() {
			// Runs on the worker thread. When GOTONEXT is set, stopTask ends the worker after this
			// task returns.
			LogUtil.d("iii", "stop task  camera--->  " +  camera.getDeviceName());
			// 再一次确定超时视频退出了
			Constant.VIDEO_TIME_OUT = false;
			stopVideoAudioThread(camera);
			if (Constant.GOTONEXT) {
				stopTask();
			}
		}
	}

	private class StartTaskRunnable extends TaskRunnable {

		public StartTaskRunnable(Camera camera) {
			super(camera);
		}

		@Override
		public void run() {
			// The first-frame timer starts before the stream opens. If the stream fails, the timer
			// is cancelled, the state is reset to -1, and the failure is reported with the camera
			// given to initVideo.
			LogUtil.d("iii", "start task  camera--->  " + camera.getDeviceName());
			camera.setVideoState(110);

			startCheckFirstFrame();
			// 开启IPC视频线程
			if (!startLiveVideo(camera)){
				stopCheckVideo();
				listHolder.deviceThumbAniEnd();
				camera.setVideoState(-1);
				// 失败了连接   登录设备播放失败
				listHolder.reconnectFail(cccamera);
				return;
			}
		}
	}
}
