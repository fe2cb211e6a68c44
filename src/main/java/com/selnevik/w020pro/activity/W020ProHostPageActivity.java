/*
 * Runs the control screen for one host device as two swipeable pages. The first page arms, disarms
 * or sets home mode. The second page holds settings such as the exit and entry delays, the time
 * zone and a screen-lock switch. Commands are built by W020ProCore and sent through
 * W020ProPushMsgService under the device id uid. Replies reach onEventMainThread, which posts
 * codes to mHandler; the handler repaints from the host and parameter objects that the push
 * service keeps in the app cache under uid plus "HostMessageSeri" and "SysParaSeri". Each refresh
 * spins an icon and starts a timer task; animBool and thread decide whether a reply or the timer
 * stops the spin.
 */
package com.selnevik.w020pro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meltazo.w020.APDirectionsActivity;
import cn.meltazo.w020.R;
import cn.meltazo.w020.unit.CG;
import cn.meltazo.w020.unit.CGF;

import com.meltazo.ip6.activity.MainActivity;
import com.meltazo.ip6.screenLock.PassActivity;
import com.meltazo.ip6.utils.Constant;
import com.selnevik.SystemUtility;
import com.meltazo.ip6.Meltazo;
import com.selnevik.NativeAgent;
import com.selnevik.W020ProPushMsgService;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.event.DeviceDeletedEvent;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.utils.Log;
import com.selnevik.utils.SelnevikDialog;
import com.selnevik.w020pro.AnalyzeUtil.W020ProAnalyzeUtilly;
import com.selnevik.w020pro.Util.W020ProUtility;
import com.selnevik.w020pro.core.W020ProCore;
import com.selnevik.w020pro.object.W020ProAlarmMessageSeri;
import com.selnevik.w020pro.object.W020ProHostMessageSeri;
import com.selnevik.w020pro.object.W020ProInSirenSeri;
import com.selnevik.w020pro.object.W020ProSysParaSeri;
import com.selnevik.w020pro.object.W020ProWSirenSeri;
import com.selnevik.w020pro.view.W020ProHostWheel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pages are inflated with a null root, and mHandler is an anonymous inner Handler; those are
 * the two lint checks silenced here.
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class W020ProHostPageActivity extends W020ProWBaseActivity implements
		View.OnClickListener {

	private static final Log LOG = Log.getLog();

	private ImageButton EnterIP6;
	public ImageButton hostpage1BtnWifi;
	private TextView zoneName;
	private W020ProHostWheel menuWindow;
	// uid is read from the cache in onCreate. It addresses every command, prefixes every cache
	// key, and filters incoming replies by device id. mtimeZone holds only the text shown in
	// zoneName.
	private String uid, mtimeZone;
	// The reply most recently parsed by onEventMainThread.
	private JSONObject responseMsg;
	public ImageView hostpage2ImageRotate, hostPage1ImageShefang,
			hostPage1ImageChefang, hostPage1ImageZaijia, imageView,
			hostpage2ImageRefresh, hostpage1ImageTupian;
	public LinearLayout hostpage2Linear0, hostpage2Linear1, hostpage2Linear2,
			hostpage2Linear3, hostpage2Linear4, hostpage2Linear5,
			hostpage2Linear6, hostpage2Linear7, hostpage2Linear9,
			hostpage2Linear10, hostpage2Linear11, line10;
	private LinearLayout hostpage2Linear12;
	public ArrayList<View> pageViews;
	public View view1, view2;
	public TextView hostpage2Text4, hostpage2Text5;
	public SwitchButton hostpage2SlipButton;
	// True while a refresh waits for an answer, so the timer's onPostExecute stops the spin.
	// Message 2 sets it false when the answer arrives first.
	public boolean animBool = true;
	public ImageView[] imageViews;
	public ViewGroup viewPics, hostpageGroups;
	public ViewPager hostpagePager;
	// The last mode asked for from page one ("arm", "home" or "disarm"). It stays "no" until one
	// of those buttons is pressed. Being static, it outlives this activity instance.
	public static String numNow = "no";
	// The last mode painted by transitionChange. It keeps "no" until a known mode string has been
	// shown.
	public static String isMode = "no";
	// These start as empty objects, so a click that comes before any cached data still has
	// something to send or pass on. hostMessage and sysParaSeri are later replaced from the cache;
	// the two siren objects are only handed to their screens.
	private W020ProHostMessageSeri hostMessage = new W020ProHostMessageSeri();
	private W020ProSysParaSeri sysParaSeri = new W020ProSysParaSeri();
	private W020ProInSirenSeri inSirenSeri = new W020ProInSirenSeri();
	private W020ProWSirenSeri wSirenSeri = new W020ProWSirenSeri();
	private Animation operatingAnim;
	// String resource shown by handler message 4. Callers set it just before sending that message.
	private int ShowNotice = R.string.pro_caozuoshibai;
	// Set to 4 or 5 when a delay wheel opens, so onBirthCallBack knows whether the picked value is
	// the exit or the entry delay. At 0 the callback does nothing.
	protected int CurrentView = 0;
	// Counts login retries after a 1003 reply. A 1001 reply resets it.
	private int mLoginCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Constant.context = this;
		LayoutInflater inflater = getLayoutInflater();

		pageViews = new ArrayList<View>();
		// Both pages are inflated without a parent; the pager adapter attaches them later.
		// hostpage1 and hostpage2 look up views inside them, so those calls must come after this.
		view1 = inflater.inflate(R.layout.pro_hostpage1, null);
		view2 = inflater.inflate(R.layout.pro_hostpage2, null);

		hostpage1();
		hostpage2();
		// Read after the page views are wired. It must be set before the sends and cache lookups
		// further down.
		uid = mainApp.getCache().getGid();

		// The order of the adds fixes the page positions: view1 is page 0 and view2 is page 1.
		pageViews.add(view1);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_img);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		pageViews.add(view2);

		// One indicator dot per page. The array is sized after both adds, so it has two slots.
		imageViews = new ImageView[pageViews.size()];

		viewPics = (ViewGroup) inflater.inflate(R.layout.pro_activity_hostpage,
				null);
		hostpageGroups = (ViewGroup) viewPics.findViewById(R.id.hostpageGroup);
		hostpagePager = (ViewPager) viewPics.findViewById(R.id.hostpagePager);

		// Dot 0 starts as chosen and the rest as default, each with a 20-pixel left margin. The
		// loop matches the pager's starting state only when the saved "Item" is 0.
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			p.leftMargin = 20;
			imageView.setLayoutParams(p);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.pro_page_indicator_choose);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.pro_page_indicator_default);
			}
			hostpageGroups.addView(imageViews[i]);
		}

		setContentView(viewPics);

		hostpagePager.setAdapter(new GuidePageAdapter());// 设置数据提供者
		hostpagePager.setOnPageChangeListener(new GuidePageChangeListener());// 设置事件监听者
		// Reopens the page saved by onPageSelected. The back key stores 0, so leaving with back
		// returns to page one next time.
		hostpagePager.setCurrentItem(W020ProUtility.getInt("Item"));

		// When Meltazo.bool is set and the saved lock value is "1" or "2", the value becomes "2"
		// and PassActivity opens with ONOFF "2". Clearing Meltazo.bool keeps a later onCreate from
		// asking again while the flag stays false.
		if (Meltazo.bool
				&& (CGF.getSaveData("PassONOFF").equals("1") || CGF
						.getSaveData("PassONOFF").equals("2"))) {
			CGF.setSaveData("PassONOFF", "2");
			Constant.a = true;
			Meltazo.bool = false;
			Intent intent = new Intent(Meltazo.getInstance(),
					PassActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("ONOFF", "2");
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// A pending alarm from the push service is shown once and its flag cleared. onResume
		// repeats this for alarms that arrive while the screen is hidden.
		if (W020ProPushMsgService.newAlarm) {
			W020ProAlarmMessageSeri alarmMess = (W020ProAlarmMessageSeri) mainApp
					.getCache(uid + "AlarmMess");
			showPushMsgBuild(alarmMess.getTime(), alarmMess.getName());
			W020ProPushMsgService.newAlarm = false;
		}
		// The service is started before the first query goes out through it.
		startForegroundService(new Intent(this, W020ProPushMsgService.class));
		W020ProPushMsgService.senMsg(W020ProCore.getInstance()
				.getQueryHostPara(), uid);
		// Cached objects are shown at once, before the host answers. Message 2 repaints only when
		// parameters were cached.
		if ((W020ProHostMessageSeri) mainApp.getCache(uid + "HostMessageSeri") != null) {
			hostMessage = (W020ProHostMessageSeri) mainApp.getCache(uid
					+ "HostMessageSeri");
		}
		if ((W020ProSysParaSeri) mainApp.getCache(uid + "SysParaSeri") != null) {
			sysParaSeri = (W020ProSysParaSeri) mainApp.getCache(uid
					+ "SysParaSeri");
			mHandler.sendEmptyMessage(2);
		}
	}

	// Message codes: 2 repaints the mode and delays and stops the spin; 3 repaints only the mode;
	// 4 shows ShowNotice; 5 queries again and reloads from the cache. The handler is bound to the
	// thread that builds the activity, so its cases touch views directly.
	Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 2:
				// Any exception in this repaint is printed and ends the case early. That can leave
				// the spin running until the timer ends.
				try {
					// Appending "" turns a null mode into the string "null". That matches no case
					// in transitionChange, so the buttons stay as they were.
					transitionChange(hostMessage.get_mode() + "");
					hostpage2Text4.setText(sysParaSeri.get_out() + " "
							+ getString(R.string.pro_miao));
					hostpage2Text5.setText(sysParaSeri.get_in() + " "
							+ getString(R.string.pro_miao));
					// Cancelling with interrupt wakes the timer's sleep. A cancelled AsyncTask
					// skips onPostExecute, so only this case stops the spin.
					if (thread != null) {
						thread.cancel(true);
						thread = null;
					}
					animBool = false;
					hostpage2ImageRotate.clearAnimation();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				transitionChange(hostMessage.get_mode() + "");
				break;
			case 4:
				SelnevikDialog.showMessageDialog(ShowNotice);
				break;
			case 5:
				SelnevikDialog.showUploading.showNoDialog(5000);
				// Same query-and-reload sequence as in onCreate.
				W020ProPushMsgService.senMsg(W020ProCore.getInstance()
						.getQueryHostPara(), uid);
				if ((W020ProHostMessageSeri) mainApp.getCache(uid
						+ "HostMessageSeri") != null) {
					hostMessage = (W020ProHostMessageSeri) mainApp
							.getCache(uid + "HostMessageSeri");
				}
				if ((W020ProSysParaSeri) mainApp.getCache(uid + "SysParaSeri") != null) {
					sysParaSeri = (W020ProSysParaSeri) mainApp.getCache(uid
							+ "SysParaSeri");
					mHandler.sendEmptyMessage(2);
				}
				break;
			}

		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		if (W020ProPushMsgService.newAlarm) {
			W020ProAlarmMessageSeri alarmMess = (W020ProAlarmMessageSeri) mainApp
					.getCache(uid + "AlarmMess");
			showPushMsgBuild(alarmMess.getTime(), alarmMess.getName());
			W020ProPushMsgService.newAlarm = false;
		}
		// Records the current system language in CG.language on every resume.
		CG.language = Locale.getDefault().getLanguage();

		// A saved value of "0" or empty means the lock is off. Constant.a is set true only in that
		// case.
		if (CGF.getSaveData("PassONOFF").equals("0")
				|| CGF.getSaveData("PassONOFF").equals("")) {
			hostpage2SlipButton.setChecked(false);
			Constant.a = true;
		} else {
			hostpage2SlipButton.setChecked(true);
		}

		// Same refresh as the refresh button, but with a 5-second timer. thread is replaced
		// without cancelling a task already running.
		hostpage2ImageRotate.startAnimation(operatingAnim);
		W020ProPushMsgService.senMsg(W020ProCore.getInstance()
				.getQueryHostPara(), uid);
		animBool = true;
		// doInBackground only sleeps off the main thread. onPostExecute then runs on the main
		// thread, where the view may be touched.
		thread = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(5000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (animBool) {
					hostpage2ImageRotate.clearAnimation();
				}
			}
		}.execute();
		// The label shows whatever hostMessage holds at resume; message 2 does not update it.
		if (hostMessage != null) {
			mtimeZone = hostMessage.get_time_zone();
		}
		// Keeps only the text after the first "/". For example, "America/Argentina/Buenos_Aires"
		// becomes "Argentina/Buenos_Aires". Null becomes an empty label.
		if (mtimeZone == null) {
			mtimeZone = "";
		} else if (mtimeZone.contains("/")) {
			mtimeZone = mtimeZone.substring(mtimeZone.indexOf("/") + 1,
					mtimeZone.length());
		}
		zoneName.setText(mtimeZone);
	}

	// Looks up the page-one views and routes their clicks to onClick. hostpage1ImageTupian gets no
	// listener; it only shows the mode background.
	public void hostpage1() {
		hostPage1ImageShefang = (ImageView) view1
				.findViewById(R.id.hostPage1ImageShefang);
		hostPage1ImageShefang.setOnClickListener(this);
		hostPage1ImageZaijia = (ImageView) view1
				.findViewById(R.id.hostPage1ImageZaijia);
		hostPage1ImageZaijia.setOnClickListener(this);
		hostPage1ImageChefang = (ImageView) view1
				.findViewById(R.id.hostPage1ImageChefang);
		hostPage1ImageChefang.setOnClickListener(this);
		hostpage1ImageTupian = (ImageView) view1
				.findViewById(R.id.hostpage1ImageTupian);
		hostpage1BtnWifi = (ImageButton) view1
				.findViewById(R.id.hostpage1BtnWifi);
		EnterIP6 = (ImageButton) view1.findViewById(R.id.EnterIP6);
		EnterIP6.setOnClickListener(this);
		hostpage1BtnWifi.setOnClickListener(this);
	}

	// Looks up the page-two views. hostpage2Linear7, hostpage2Linear11 and line10 are found but
	// get no click listener.
	public void hostpage2() {
		hostpage2ImageRotate = (ImageView) view2
				.findViewById(R.id.hostpage2ImageRotate);
		hostpage2ImageRefresh = (ImageView) view2
				.findViewById(R.id.hostpage2ImageRefresh);
		hostpage2Linear0 = (LinearLayout) view2
				.findViewById(R.id.hostpage2Linear0);
		hostpage2Linear1 = (LinearLayout) view2
				.findViewById(R.id.hostpage2Linear1);
		hostpage2Linear2 = (LinearLayout) view2
				.findViewById(R.id.hostpage2Linear2);
		hostpage2Linear3 = (LinearLayout) view2
				.findViewById(R.id.hostpage2Linear3);
		hostpage2Linear4 = (LinearLayout) view2
				.findViewById(R.id.hostpage2Linear4);
		hostpage2Linear5 = (LinearLayout) view2
				.findViewById(R.id.hostpage2Linear5);
		hostpage2Linear6 = (LinearLayout) view2
				.findViewById(R.id.hostpage2Linear6);
		hostpage2Linear7 = (LinearLayout) view2
				.findViewById(R.id.hostpage2Linear7);
		hostpage2Linear9 = (LinearLayout) view2
				.findViewById(R.id.hostpage2Linear9);
		hostpage2Linear10 = (LinearLayout) view2
				.findViewById(R.id.hostpage2Linear10);
		hostpage2Linear11 = (LinearLayout) view2
				.findViewById(R.id.hostpage2Linear11);
		hostpage2Linear12 = (LinearLayout) view2
				.findViewById(R.id.hostpage2Linear12);
		zoneName = (TextView) view2.findViewById(R.id.zoneNameText);
		line10 = (LinearLayout) view2.findViewById(R.id.line10);
		hostpage2Text4 = (TextView) view2.findViewById(R.id.hostpage2Text4);
		hostpage2Text5 = (TextView) view2.findViewById(R.id.hostpage2Text5);
		hostpage2SlipButton = (SwitchButton) view2
				.findViewById(R.id.hostpage2SlipButton);

		hostpage2ImageRefresh.setOnClickListener(this);
		hostpage2Linear0.setOnClickListener(this);
		hostpage2Linear1.setOnClickListener(this);
		hostpage2Linear2.setOnClickListener(this);
		hostpage2Linear3.setOnClickListener(this);
		hostpage2Linear4.setOnClickListener(this);
		hostpage2Linear5.setOnClickListener(this);
		hostpage2Linear6.setOnClickListener(this);
		hostpage2Linear9.setOnClickListener(this);
		hostpage2Linear10.setOnClickListener(this);
		hostpage2Linear12.setOnClickListener(this);

		// Sets the switch before its listener is attached, so the initial state opens no
		// PassActivity.
		if (CGF.getSaveData("PassONOFF").equals("")
				|| CGF.getSaveData("PassONOFF").equals("0")) {
			hostpage2SlipButton.setChecked(false);
		} else {
			hostpage2SlipButton.setChecked(true);
		}

		// Toggling the switch opens PassActivity with "1" to enable the lock or "0" to disable it.
		// onResume's setChecked, which puts the switch back to the saved state, opens nothing.
		hostpage2SlipButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == !(CGF.getSaveData("PassONOFF").equals("0")
								|| CGF.getSaveData("PassONOFF").equals(""))) {
							return;
						}
						if (isChecked) {
							Intent intent = new Intent(
									W020ProHostPageActivity.this,
									PassActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("ONOFF", "1");
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							Intent intent = new Intent(
									W020ProHostPageActivity.this,
									PassActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("ONOFF", "0");
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// A missing login token is fetched first. The click is then handled either way.
		if (!SystemUtility.mLoginFlag) {
			SystemUtility.doDownloadUacToken(this, false);
		}
		switch (v.getId()) {
		case R.id.EnterIP6:
			Intent intent1 = new Intent(this, MainActivity.class);
			startActivity(intent1);
			break;
		case R.id.hostpage1BtnWifi:
			// After confirmation, the cached gid is cleared, Meltazo.finishActivity is called,
			// APDirectionsActivity is opened and this screen closes. Cancel only dismisses the
			// dialog.
			new AlertDialog.Builder(this)
					.setMessage(R.string.pro_quedingchongxinpeiwang)
					.setPositiveButton(R.string.selnevik_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									NativeAgent.getCache()
											.setGid(null);
									Meltazo.getInstance().finishActivity();
									Intent intent = new Intent(
											W020ProHostPageActivity.this,
											APDirectionsActivity.class);
									startActivity(intent);

									finish();
								}
							}).setNegativeButton(R.string.pro_quxiao, null)
					.setCancelable(true).show();
			break;

		// ////////////////////////////1界面////////////////////////////
		case R.id.hostPage1ImageShefang:
			// The mode is written into hostMessage before the host confirms it. The buttons
			// repaint only on a successful 2000 reply or a 1001 refresh. Arm uses 10000 for the
			// indicator, the other two use 8000.
			SelnevikDialog.showUploading.showNoDialog(10000);
			numNow = "arm";
			hostMessage.set_mode(numNow);
			String cmd1 = W020ProCore.getInstance().setDevicemode(numNow,
					hostMessage);
			W020ProPushMsgService.senMsg(cmd1, uid);
			break;
		case R.id.hostPage1ImageZaijia:
			SelnevikDialog.showUploading.showNoDialog(8000);
			numNow = "home";
			hostMessage.set_mode(numNow);
			String cmd2 = W020ProCore.getInstance().setDevicemode(numNow,
					hostMessage);
			W020ProPushMsgService.senMsg(cmd2, uid);
			break;
		case R.id.hostPage1ImageChefang:
			SelnevikDialog.showUploading.showNoDialog(8000);
			numNow = "disarm";
			hostMessage.set_mode(numNow);
			String cmd3 = W020ProCore.getInstance().setDevicemode(numNow,
					hostMessage);
			W020ProPushMsgService.senMsg(cmd3, uid);
			break;
		// ////////////////////////////2界面////////////////////////////
		case R.id.hostpage2ImageRefresh:
			// Like the refresh in onResume, except that the timer waits 8 seconds before stopping
			// the spin.
			hostpage2ImageRotate.startAnimation(operatingAnim);
			W020ProPushMsgService.senMsg(W020ProCore.getInstance()
					.getQueryHostPara(), uid);
			animBool = true;
			thread = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(8000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					if (animBool) {
						hostpage2ImageRotate.clearAnimation();
					}
				}

			}.execute();
			break;
		case R.id.hostpage2Linear1:
			// intent1 is reused for every screen that is opened.
			intent1 = new Intent(this, W020ProAccessoriesActivity.class);
			startActivity(intent1);
			break;
		case R.id.hostpage2Linear2:
			intent1 = new Intent(this, W020ProNeizhijinghaoActivity.class);
			intent1.putExtra("InSiren", inSirenSeri);
			intent1.putExtra("HostMsg", hostMessage);
			startActivity(intent1);
			break;
		case R.id.hostpage2Linear3:
			intent1 = new Intent(this, W020ProWuxianjinghaoActivity.class);
			intent1.putExtra("WSiren", wSirenSeri);
			intent1.putExtra("HostMsg", hostMessage);
			startActivity(intent1);
			break;
		case R.id.hostpage2Linear4:
			CurrentView = 4;
			// The wheel's starting row is the first two characters of the formatted delay, its
			// tens of seconds: for example, 30 seconds gives "030" and row 3.
			String exitTime = W020ProUtility.getChangeStr(sysParaSeri.get_out());
			int cv = Integer.parseInt(exitTime.substring(0, 2));
			// The wheel sits at the bottom centre of hostpage_m. onBirthCallBack applies the value
			// to the row that CurrentView names.
			menuWindow = new W020ProHostWheel(this, cv);
			menuWindow.showAtLocation(
					(View) view2.findViewById(R.id.hostpage_m),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.hostpage2Linear5:
			CurrentView = 5;
			String entryTime = W020ProUtility
					.getChangeStr(sysParaSeri.get_in());
			// Same wheel start as for the exit delay, applied to the entry delay.
			int cv1 = Integer.parseInt(entryTime.substring(0, 2));
			menuWindow = new W020ProHostWheel(this, cv1);
			menuWindow.showAtLocation(
					(View) view2.findViewById(R.id.hostpage_m),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.hostpage2Linear6:
			intent1 = new Intent(this, W020ProAutoArmDisarm.class);
			intent1.putExtra("HostMsg", hostMessage);
			startActivity(intent1);
			break;
		case R.id.hostpage2Linear10:
			intent1 = new Intent(this, W020ProQueryHistory.class);
			startActivity(intent1);
			break;
		case R.id.hostpage2Linear9:
			intent1 = new Intent(this, W020ProAboutActivity.class);
			startActivity(intent1);
			break;
		case R.id.hostpage2Linear0:
			intent1 = new Intent(this, W020ProEditNameActivity.class);
			startActivity(intent1);
			break;
		case R.id.hostpage2Linear12:
			intent1 = new Intent(this, W020ProTimeZoneActivity.class);
			startActivity(intent1);
			break;
		}
	}

	// Each known mode sets the background, highlights one button, resets the other two and records
	// isMode. Any other string changes nothing. The parameter hides the static numNow.
	public void transitionChange(String numNow) {
		if (numNow.equals("disarm")) {
			hostpage1ImageTupian.setImageResource(R.drawable.pro_buttom_bg_disarm);
			hostPage1ImageShefang.setImageResource(R.drawable.pro_btn_default_shefang);
			hostPage1ImageZaijia.setImageResource(R.drawable.pro_btn_default_zaijia);
			hostPage1ImageChefang.setImageResource(R.drawable.pro_btn_click_chefang);
			isMode = "disarm";
		} else if (numNow.equals("arm")) {
			hostpage1ImageTupian.setImageResource(R.drawable.pro_buttom_bg_arm);
			hostPage1ImageShefang.setImageResource(R.drawable.pro_btn_click_shefang);
			hostPage1ImageZaijia.setImageResource(R.drawable.pro_btn_default_zaijia);
			hostPage1ImageChefang.setImageResource(R.drawable.pro_btn_default_chefang);
			isMode = "arm";
		} else if (numNow.equals("home")) {
			hostpage1ImageTupian.setImageResource(R.drawable.pro_buttom_bg_zaijia);
			hostPage1ImageShefang.setImageResource(R.drawable.pro_btn_default_shefang);
			hostPage1ImageZaijia.setImageResource(R.drawable.pro_btn_click_zaijia);
			hostPage1ImageChefang.setImageResource(R.drawable.pro_btn_default_chefang);
			isMode = "home";
		}
	}

	// The label changes before the host answers, and nothing here reverts it on failure. For
	// example, "30" sets the text to "30" plus the seconds string, calls set_out(30) and sends the
	// whole parameter object. Text that is not a number throws NumberFormatException.
	public void onBirthCallBack(String delayTime) { // 回调方法

		if (CurrentView == 4) {
			hostpage2Text4.setText(delayTime
					+ getResources().getString(R.string.pro_miao));
			sysParaSeri.set_out(Integer.parseInt(delayTime));
			SelnevikDialog.showUploading.showNoDialog(5000);
			String cmd = W020ProCore.getInstance().setDeviceSyspara(sysParaSeri);
			W020ProPushMsgService.senMsg(cmd, uid);
		} else if (CurrentView == 5) {
			hostpage2Text5.setText(delayTime
					+ getResources().getString(R.string.pro_miao));
			sysParaSeri.set_in(Integer.parseInt(delayTime));
			SelnevikDialog.showUploading.showNoDialog(5000);
			String cmd = W020ProCore.getInstance().setDeviceSyspara(sysParaSeri);
			W020ProPushMsgService.senMsg(cmd, uid);
		}
	}

	// Serves the two prebuilt page views. Because instantiateItem returns the view itself,
	// isViewFromObject is an identity check.
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Removing the view detaches it, so a later instantiateItem can add the same instance
		 * again. Pages are never rebuilt.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		/**
		 * No pager state is saved; the "Item" setting restores the page instead.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * The default result reports every page as unchanged, which fits the fixed list.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The saved position is what onCreate restores on the next start.
			W020ProUtility.saveInt("Item", position);

			// Each pass re-marks the chosen dot and resets any other. For example, position 1
			// gives dot 1 chosen and dot 0 default.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.pro_page_indicator_choose);

				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.pro_page_indicator_default);
				}
			}
		}
	}

	// The latest spin timer from onResume or the refresh button. Message 2 cancels it and sets it
	// to null.
	private AsyncTask<Void, Void, Void> thread;

	// Only the base class runs here. The timer and any delayed login post are left alone.
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stores page 0 so the next start opens page one, then closes the screen. The method
		// returns false for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			W020ProUtility.saveInt("Item", 0);
			finish();
			break;
		}
		return false;
	}

	// Replies for other devices are ignored. For this device the uploading indicator closes before
	// parsing. Code 1001 reloads and repaints; 2000 repaints the mode or shows a failure; 2002
	// shows only a failure; 1003 retries login. Other codes, and a malformed message that throws
	// JSONException, do nothing more.
	public void onEventMainThread(ResponseMessageEvent event) {
		String deviceId = event.getDeviceId();
		String message = event.getMsg();

		try {
			if (uid.equals(deviceId)) {

				SelnevikDialog.showUploading.close();
				responseMsg = new JSONObject(message);
				if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 1001) {
					// the push service has cached what the host answered: the page shows that
					if (mainApp.getCache(uid + "SysParaSeri") != null) {
						// Both objects are reloaded whenever parameters are cached. hostMessage
						// has no null check of its own, and message 2 catches the resulting
						// failure.
						hostMessage = (W020ProHostMessageSeri) mainApp.getCache(uid + "HostMessageSeri");
						sysParaSeri = (W020ProSysParaSeri) mainApp.getCache(uid + "SysParaSeri");
					}
					mHandler.sendEmptyMessage(2);
					mLoginCount = 0;
				} else if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 2000) {
					if (W020ProAnalyzeUtilly.getsethostinfo_return(responseMsg)) {
						mHandler.sendEmptyMessage(3);
					} else {
						ShowNotice = R.string.pro_caozuoshibai;
						mHandler.sendEmptyMessage(4);
					}
				} else if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 2002) {
					if (!W020ProAnalyzeUtilly
							.getsethostinfo_return(responseMsg)) {
						ShowNotice = R.string.pro_caozuoshibai;
						mHandler.sendEmptyMessage(4);
					}
				} else if (W020ProAnalyzeUtilly.getreturn_cmd(responseMsg) == 1003) {
					// The first 1003 schedules one login and counts it. A second 1003 before any
					// 1001 shows the pro_shebeibuzaixian notice instead. For example, 1003 moves
					// the count from 0 to 1, the next 1003 gives the notice, and a 1001 resets the
					// count to 0.
					if (mLoginCount < 1) {
						// The login attempt waits 3 seconds, without holding up the screen.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								W020ProPushMsgService.loginHost();
							}
						}, 3000);
						mLoginCount++;
					} else {
						ShowNotice = R.string.pro_shebeibuzaixian;
						mHandler.sendEmptyMessage(4);
					}
				}
			}
		} catch (JSONException e) {

		}
	}

	// Only a true status opens the dialog. OK leaves the same way as the network reconfigure
	// button; cancel only dismisses.
	public void onEventMainThread(DeviceDeletedEvent event) {
		boolean status = event.getDeviceDeleteInfo();
		if (status) {

			new AlertDialog.Builder(this)
					.setTitle(R.string.selnevik_note)
					.setMessage(R.string.shibai)
					.setPositiveButton(R.string.selnevik_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									NativeAgent.getCache()
											.setGid(null);
									Meltazo.getInstance().finishActivity();
									Intent intent = new Intent(
											W020ProHostPageActivity.this,
											APDirectionsActivity.class);
									startActivity(intent);

									finish();
								}
							}).setNegativeButton(R.string.pro_quxiao, null)
					.setCancelable(true).show();
		}
	}

}
