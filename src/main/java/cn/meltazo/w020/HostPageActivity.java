/*
 * Runs the main screen of an alarm host controller as two swipeable pages: one with arm, home and
 * disarm buttons and one with a settings list. Taps send requests through Net.getSendNeiwai, and
 * the replies come back as strings to `handler`, which picks a branch by the title
 * CAccept.getTitle reads ("54", "58", "53", "51", "01" or "50") and updates the views. The static
 * numNow and numLast carry the selected mode: the click handlers set numNow, and the reply
 * branches apply it through transitionChange. onCreate also starts a version check on handler2,
 * which can download an APK, compare its signer with the installed app and open it for install.
 * appStart is set by onResume and cleared by onStop, and both the reply handler and pushed alarm
 * events do nothing while it is false.
 */
package cn.meltazo.w020;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.meltazo.w020.entity.ObjAccept53;
import cn.meltazo.w020.entity.ObjAlarmInfo;
import cn.meltazo.w020.entity.ObjClientSend50;
import cn.meltazo.w020.entity.ObjDeviceAccept54;
import cn.meltazo.w020.entity.ObjMessType;
import cn.meltazo.w020.entity.ObjOurlet;
import cn.meltazo.w020.entity.ObjResult;
import cn.meltazo.w020.entity.ObjWuxianJinghao;
import cn.meltazo.w020.entity.ObjZhujiData;
import cn.meltazo.w020.entity.ObjZhujiNeizhiJinghaoData;
import cn.meltazo.w020.ftp.FTP;
import cn.meltazo.w020.ftp.HttpResponseHandler;
import cn.meltazo.w020.ftp.HttpUtil;
import cn.meltazo.w020.net.CAccept;
import cn.meltazo.w020.net.CSend;
import cn.meltazo.w020.net.Net;
import cn.meltazo.w020.unit.CG;
import cn.meltazo.w020.unit.CGF;
import cn.meltazo.w020.unit.MeltazoDialog;
import cn.meltazo.w020.unit.LogcatFileManager;
import cn.meltazo.w020.view.SlipButton;
import cn.meltazo.w020.view.wheel.ArrayWheelAdapter;
import cn.meltazo.w020.view.wheel.OnWheelChangedListener;
import cn.meltazo.w020.view.wheel.WheelView;

import com.meltazo.ip6.Meltazo;
import com.meltazo.ip6.screenLock.PassActivity;
import com.meltazo.ip6.utils.Constant;
import com.meltazo.ip6.utils.ToastUtil;
import com.selnevik.SystemUtility;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HostPageActivity extends WBaseActivity {

	private android.widget.LinearLayout line10;
	private TextView hostpage2Text4, hostpage2Text5;

	/**
	 * Shared host data, filled in place by CAccept.get_51 and sent back whole by CSend.get_51. A
	 * null getOutTime() is how the settings rows tell that no 51 reply has arrived yet.
	 */
	public static ObjZhujiData zhuji = new ObjZhujiData();
	ObjWuxianJinghao wuxian = new ObjWuxianJinghao();
	ObjZhujiNeizhiJinghaoData neizhi = new ObjZhujiNeizhiJinghaoData();
	/**
	 * Passed to both CAccept.get_51 and CSend.get_51, so a change made by a parse goes out
	 * unchanged with the next 51 request.
	 */
	List<ObjOurlet> listOurlet = new ArrayList<ObjOurlet>();
	ObjOurlet ourlet = new ObjOurlet();

	private ImageView hostPage1ImageShefang, hostPage1ImageZaijia,
			hostPage1ImageChefang;
	private ImageView hostpage2ImageRefresh, hostpage2ImageRotate;
	private LinearLayout hostpage2Linear1, hostpage2Linear2, hostpage2Linear3,
			hostpage2Linear4, hostpage2Linear5,
	 hostpage2Linear6,
			hostpage2Linear7,hostpage2Linear9, hostpage2Linear10,
			hostpage2Linear11;
	private ImageView hostpage1ImageTupian;

	private SlipButton hostpage2SlipButton;
	private Button hostpage1BtnWifi;
	private Button EnterIP6; // 输入ip6进入

	
	
	
	
	/**
	 * Mode index, 0, 1 or 2. numNow is the mode just asked for or just reported, and numLast is
	 * the mode last drawn. Both are static, so their values carry over to a new instance of this
	 * activity.
	 */
	private static int numNow = 1, numLast = 1;
	/**
	 * Stays true while a 51 refresh is waiting for its reply. The 15 s timeout tasks report
	 * failure only if it is still true. A 51 reply, message 170, a failed 50 reply or selecting
	 * page 0 sets it to false.
	 */
	private boolean animBool = true;
	Animation operatingAnim;
	private ArrayList<View> pageViews;
	private ViewGroup viewPics, hostpageGroups;
	private ViewPager hostpagePager;
	private View view1, view2;
	private ImageView[] imageViews;
	private ImageView imageView;

	/**
	 * Time of the last Back press that showed the "press again" toast, in milliseconds. onKeyDown
	 * uses it for the 2 s double-press exit.
	 */
	private long lastClickBack = 0;
	/**
	 * Handles two internal signals (what 1 stops the spinner, what 170 reports a network error)
	 * and otherwise reads msg.obj as a reply string. onCreate and onResume install it as
	 * Net.handler.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Nothing is handled while the activity is stopped, so no dialog or view update starts
			// from the background.
			if (!appStart) {
				return;
			}
			if (msg.what == 1) {
				hostpage2ImageRotate.clearAnimation();
				return;
			} else if (msg.what == 170) {
				animBool = false;
				hostpage2ImageRotate.clearAnimation();
				MeltazoDialog.showMessageDialog(R.string.networkexception);
				return;
			}

			// A message that is neither of the two internal codes must carry the reply text, and a
			// null obj is dropped here.
			final String data = (String) msg.obj;
			if (data == null) {
				return;
			}
			// Status reply. It carries the current mode, the history flag and possibly an alarm to
			// show. The upload dialog is closed whether the parse succeeds or fails.
			if ("54".equals(CAccept.getTitle(data))) {
				CG.FirstTime = false;
				MeltazoDialog.showUploading.close();

				ObjDeviceAccept54 obj = new ObjDeviceAccept54();
				ObjResult res = new ObjResult();
				if (CAccept.get_54(data, obj, res)) {

					System.out.println("模块--》" + obj.getMode());
					// Any mode value other than "0", "1" or "2" leaves numNow as it was, so
					// transitionChange then redraws the mode last asked for.
					if (obj.getMode().equals("0")) {
						numNow = 0;
					} else if (obj.getMode().equals("1")) {
						numNow = 1;
					} else if (obj.getMode().equals("2")) {
						numNow = 2;
					}
					transitionChange(numLast, numNow);
					numLast = numNow;
					// Runs only while "HisIsShow" has never been saved. A flag of "1" saves "1"
					// and shows the history row, and onCreate then shows it on later launches too.
					// An empty flag hides the row. Any other value changes nothing.
					if (CGF.getSaveData("HisIsShow").isEmpty()) {
						if (obj.getBaojingFlag().isEmpty() == false) {
							if (obj.getBaojingFlag().equals("1")) {
								CGF.setSaveData("HisIsShow", "1");
								hostpage2Linear10.setVisibility(LinearLayout.VISIBLE);
								line10.setVisibility(LinearLayout.VISIBLE);
							}
						} else {
							hostpage2Linear10.setVisibility(LinearLayout.GONE);
							line10.setVisibility(LinearLayout.GONE);
						}
					}

					// When this state field is "1", an alarm dialog is built from the type text,
					// the zone and serial text, and the formatted time.
					if (obj.getBaojingjiechuState().equals("1")) {
						String baojingType = CGF.getAlarmTypetoString(obj
								.getBaojingType());
						String baojingZoneHao = CGF.getAlarmZonetoString(
								obj.getBaojingZone(), obj.getBaojingXuhao());
						String time = "";

						// Reorders a 14-character time string by position: characters 4–5, 6–7 and
						// 0–3 joined with dots, then 8–9, 10–11 and 12–13 joined with colons. A
						// non-empty value shorter than 14 characters makes substring throw.
						if (obj.getBaojingTime().isEmpty() == false) {
							time = obj.getBaojingTime().substring(4, 6) + "."
									+ obj.getBaojingTime().substring(6, 8) + "."
									+ obj.getBaojingTime().substring(0, 4)
									+ " "
									+ obj.getBaojingTime().substring(8, 10)
									+ ":"
									+ obj.getBaojingTime().substring(10, 12)
									+ ":"
									+ obj.getBaojingTime().substring(12, 14);
						}

						MeltazoDialog.showDialogAlarm(baojingType + "\n"
								+ baojingZoneHao, time);
					}
				} else {
					// Result "01" opens the fail dialog, and any other failed result shows the
					// R.string.shebeibuzaixian message. The 53, 51 and 50 branches use the same
					// split.
					if (res.getResult().equals("01")) {
						MeltazoDialog.showFailDialog(HostPageActivity.this);
					} else {
						MeltazoDialog
								.showMessageDialog(R.string.shebeibuzaixian);
					}
				}
				return;
			} else if ("58".equals(CAccept.getTitle(data))) {
				MeltazoDialog.showUploading.close();
				// Reply to the request sent from SysnTimeDialog. Only the single character at
				// index 14 is read: "0" shows operate_success and anything else shows
				// caozuoshibai.
				if (data.substring(14, 15).equals("0")) {
					MeltazoDialog.showMessageDialog(R.string.operate_success);
				} else {
					MeltazoDialog.showMessageDialog(R.string.caozuoshibai);
				}
				return;
			} else if ("53".equals(CAccept.getTitle(data))) {

				MeltazoDialog.showUploading.close();
				ObjAccept53 obj = new ObjAccept53();
				ObjResult res = new ObjResult();
				// Reply to a mode button. The buttons have already set numNow, so a successful
				// parse whose mode field is "1" draws that mode and records it in numLast.
				if (CAccept.get_53(data, obj, res)) {
					if (obj.getMode().equals("1")) {
						transitionChange(numLast, numNow);
						numLast = numNow;
					}
				} else {
					if (res.getResult().equals("01")) {
						MeltazoDialog.showMessageDialog(R.string.caozuoshibai);
					} else {
						MeltazoDialog
								.showMessageDialog(R.string.shebeibuzaixian);
					}
				}
				return;

				// 51
			} else if ("51".equals(CAccept.getTitle(data))) {
				// Reply to a 51 request. get_51 fills zhuji, listOurlet, neizhi, wuxian and ourlet
				// in place. Type "00" also copies the exit and entry delays into the labels and
				// into chu and ru, so the wheel dialogs open on the host's values.
				ObjMessType mt = new ObjMessType();
				ObjResult res = new ObjResult();
				MeltazoDialog.showUploading.close();

				// Cleared before parsing, so the pending 15 s timeout stays silent even when the
				// parse fails.
				animBool = false;

				if (CAccept.get_51(data, mt, zhuji, listOurlet, neizhi, wuxian,
						ourlet, res)) {
					if ("00".equals(mt.getType())) {
						hostpage2Text4.setText(zhuji.getOutTime() + " "
								+ getString(R.string.miao));
						hostpage2Text5.setText(zhuji.getEntryTime() + " "
								+ getString(R.string.miao));
						chu = zhuji.getOutTime();
						ru = zhuji.getEntryTime();
					}
					if ("01".equals(mt.getType())) {
					}
					if ("03".equals(mt.getType())) {
					}
					if ("04".equals(mt.getType())) {
					}
					if ("05".equals(mt.getType())) {
					}
				} else {
					if (res.getResult().equals("01")) {
						MeltazoDialog.showMessageDialog(R.string.caozuoshibai);
					} else {
						MeltazoDialog
								.showMessageDialog(R.string.shebeibuzaixian);
					}
				}

				// 稍后停止刷新动画
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Waits on a background thread so the UI thread keeps running. The what 1
						// message then goes through the appStart check like any other message.
						try {
							Thread.sleep(500);
						} catch (InterruptedException e2) {
							e2.printStackTrace();
						}
						Message mesg = new Message();
						mesg.what = 1;
						handler.sendMessage(mesg);
					}
				}).start();
			}

			// The 51 branch above has no return, so its reply also reaches these checks, but a
			// reply has a single title and matches at most one branch.
			if ("01".equals(CAccept.getTitle(data))) {
				ObjAlarmInfo alarmInfo = new ObjAlarmInfo();
				CAccept.get_01(data, alarmInfo);
				String alarmType = CGF.getAlarmTypetoString(alarmInfo
						.getAlarmType());
				System.out.println("alarmInfo.getXuhao() ----> "
						+ alarmInfo.getXuhao() + "   **01** ----> "
						+ CGF.getSaveName("01"));
				MeltazoDialog.showDialogAlarm(alarmType
						+ "\n"
						+ CGF.getAlarmZonetoString(alarmInfo.getAlarmZone(),
								alarmInfo.getXuhao()),
						alarmInfo.getAlarmTime());
			}

			ObjClientSend50 obj = new ObjClientSend50();
			ObjResult res = new ObjResult();
			if ("50".equals(CAccept.getTitle(data))) {
				if (CAccept.get_50(data, obj, res)) {
					// 把ip存起来 最新内网ip
					CGF.setSaveData(CG.IntranetIP, obj.getIp());
					// The host's address has just been saved under the CG.IntranetIP key. The
					// request in Net.lastSendData is then sent again, so the request that led to
					// this 50 exchange is retried.
					Net.getSendNeiwai(Net.lastSendData);
				} else {
					animBool = false;
					hostpage2ImageRotate.clearAnimation();
					if (res.getResult().equals("01")) {
						MeltazoDialog.showFailDialog(HostPageActivity.this);
					} else {
						MeltazoDialog
								.showMessageDialog(R.string.shebeibuzaixian);
					}

				}
				return;
			}
		};
	};

	/**
	 * Setting Net.handler first lets replies to requests made during start-up arrive here. Both
	 * pages are inflated and wired before the pager is built. hostpage2 parses chu and ru in the
	 * delay dialogs, which works because the field initializers ("000") run before onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Net.handler = handler;
		
		
		
		
		CGF.RegisterGCM(HostPageActivity.this);
		CGF.SaveCurrentItem(0);
		// Makes sure the host object has a neizhi data object before anything reads it.
		if (zhuji.getZhujiNeizhijinhaoData() == null)
			zhuji.setZhujiNeizhijinhaoData(new ObjZhujiNeizhiJinghaoData());
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();

		view1 = inflater.inflate(R.layout.hostpage1, null);
		hostpage1();
		pageViews.add(view1);

		view2 = inflater.inflate(R.layout.hostpage2, null);
		hostpage2();
		
		CG.FirstTime = getIntent().getBooleanExtra("flag", false);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_img);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		pageViews.add(view2);

		// One indicator dot per page, two here. The first dot starts selected, to match the
		// pager's starting page.
		imageViews = new ImageView[pageViews.size()];

		viewPics = (ViewGroup) inflater.inflate(R.layout.activity_hostpage,
				null);
		hostpageGroups = (ViewGroup) viewPics.findViewById(R.id.hostpageGroup);
		hostpagePager = (ViewPager) viewPics.findViewById(R.id.hostpagePager);
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(HostPageActivity.this);
			LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 20 px left margin spaces the dots apart inside hostpageGroup.
			lpl.leftMargin = 20;
			imageView.setLayoutParams(lpl);

			imageViews[i] = imageView;

			if (i == 0) {
				// 默认选中第一张图片
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_choose);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_default);
			}
			hostpageGroups.addView(imageViews[i]);
		}
		setContentView(viewPics);

		hostpagePager.setAdapter(new GuidePageAdapter());
		hostpagePager.setOnPageChangeListener(new GuidePageChangeListener());
		
		System.out.println("CGF.GetCurrentItem()---> " + CGF.GetCurrentItem());
		hostpagePager.setCurrentItem(CGF.GetCurrentItem());

		// One-time check. When the saved "PassONOFF" is "1" or "2", it is changed to "2" and
		// PassActivity opens with ONOFF "2". Constant.a is set so that onResume sends a status
		// request, and CG.boolOne is cleared so that later creations skip this while it stays
		// false.
		if (CG.boolOne) {
			if (CGF.getSaveData("PassONOFF").equals("1")
					|| (CGF.getSaveData("PassONOFF").equals("2"))) {
				CGF.setSaveData("PassONOFF", "2");
				Intent intent = new Intent(Constant.context, PassActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ONOFF", "2");
				intent.putExtras(bundle);
				startActivity(intent);
				Constant.a = true;
				CG.boolOne = false;
			}
		}

		// Applies the saved history flag at start-up, using the same rule as the status-reply
		// branch.
		if (CGF.getSaveData("HisIsShow").isEmpty() == false) {
			hostpage2Linear10.setVisibility(LinearLayout.VISIBLE);
			line10.setVisibility(LinearLayout.VISIBLE);
		} else {
			hostpage2Linear10.setVisibility(LinearLayout.GONE);
			line10.setVisibility(LinearLayout.GONE);
		}
		// Registers for EventBus so onEventMainThread receives pushed alarms. onDestroy
		// unregisters. The push service's dialog and button maps are cleared here.
		EventBusFactory.getInstance().register(this);
		PushMsgService.DialogHashMap.clear();
		PushMsgService.ButtonHashMap.clear();

		 // Download progress overlay inside the activity layout. It stays hidden until handler2
		 // case 3 makes it visible.
		 Progresslayout = (LinearLayout) viewPics.findViewById(R.id.processlayout);
		 ShowProgress = (TextView) viewPics.findViewById(R.id.processshow);
		 Progressbar = (ProgressBar) viewPics.findViewById(R.id.progress_horizontal_color);
		 Progressbar.setIndeterminate(false);
		
		
		 // Starts the update check. handler2 case 1 asks the update URL for the newest version
		 // code.
		 handler2.sendEmptyMessage(1);
		
		 // This click listener does nothing and the touch listener below returns true, so the
		 // overlay takes every touch and the pages behind it cannot be used during a download.
		 Progresslayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		 
		
		 Progresslayout.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		
		
	}

	// 用于渐变
	private void transitionChange(int lastMode, int newMode) {
		// Only newMode decides the images. 0 uses the disarm background and highlights Chefang, 1
		// uses the arm background and highlights Shefang, and 2 uses the zaijia background and
		// highlights Zaijia. Any other value changes nothing.
		switch (newMode) {
		case 0:
			hostpage1ImageTupian
					.setBackgroundResource(R.drawable.buttom_bg_disarm);
			hostPage1ImageShefang
					.setBackgroundResource(R.drawable.btn_default_shefang);
			hostPage1ImageZaijia
					.setBackgroundResource(R.drawable.btn_default_zaijia);
			hostPage1ImageChefang
					.setBackgroundResource(R.drawable.btn_click_chefang);
			break;
		case 1:
			hostpage1ImageTupian.setBackgroundResource(R.drawable.buttom_bg_arm);
			hostPage1ImageShefang
					.setBackgroundResource(R.drawable.btn_click_shefang);
			hostPage1ImageZaijia
					.setBackgroundResource(R.drawable.btn_default_zaijia);
			hostPage1ImageChefang
					.setBackgroundResource(R.drawable.btn_default_chefang);
			break;
		case 2:
			hostpage1ImageTupian
					.setBackgroundResource(R.drawable.buttom_bg_zaijia);
			hostPage1ImageShefang
					.setBackgroundResource(R.drawable.btn_default_shefang);
			hostPage1ImageZaijia
					.setBackgroundResource(R.drawable.btn_click_zaijia);
			hostPage1ImageChefang
					.setBackgroundResource(R.drawable.btn_default_chefang);
			break;
		default:
			break;
		}
	}

	/**
	 * The switch follows the saved "PassONOFF", since PassActivity may have changed it. An empty
	 * or "0" value also sets Constant.a, so the status request below is sent. Constant.a is
	 * cleared after sending, so one request goes out each time it is set, and Net.handler is set
	 * back to this activity's handler.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		appStart = true;
		CG.language = Locale.getDefault().getLanguage();
		
		if (CGF.getSaveData("PassONOFF").equals("0")
				|| CGF.getSaveData("PassONOFF").equals("") ) {
			hostpage2SlipButton.setCheck(false);
			Constant.a = true;
		} else {
			hostpage2SlipButton.setCheck(true);
		}
		System.out.println("resume~~~~~" + Constant.a);

		if (Constant.a) {
			MeltazoDialog.showUploading.show(15000);
			Net.getSendNeiwai(CSend.get_54(CGF
					.getSaveData(CG.DevicePseudoID)));
			Net.handler = handler;
			Constant.a = false;
		}
		
	}

	/**
	 * Binds page 1. Each mode button shows the 15 s upload dialog, sends a 53 request with "1",
	 * "2" or "0", and sets numNow to the same number so the 53 reply can draw it.
	 */
	public void hostpage1() {

		hostPage1ImageShefang = (ImageView) view1
				.findViewById(R.id.hostPage1ImageShefang);
		hostPage1ImageShefang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				MeltazoDialog.showUploading.show(15000);
				Net.getSendNeiwai(CSend.get_53(
						CGF.getSaveData(CG.DevicePseudoID), "1"));
				numNow = 1;
			}

		});

		hostPage1ImageZaijia = (ImageView) view1
				.findViewById(R.id.hostPage1ImageZaijia);
		hostPage1ImageZaijia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				MeltazoDialog.showUploading.show(15000);
				Net.getSendNeiwai(CSend.get_53(
						CGF.getSaveData(CG.DevicePseudoID), "2"));
				numNow = 2;
			}

		});

		hostPage1ImageChefang = (ImageView) view1
				.findViewById(R.id.hostPage1ImageChefang);
		hostPage1ImageChefang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				MeltazoDialog.showUploading.show(15000);
				Net.getSendNeiwai(CSend.get_53(
						CGF.getSaveData(CG.DevicePseudoID), "0"));
				numNow = 0;
			}

		});

		hostpage1ImageTupian = (ImageView) view1
				.findViewById(R.id.hostpage1ImageTupian);

		// 第一页 重新配网button
		hostpage1BtnWifi = (Button) view1.findViewById(R.id.hostpage1BtnWifi);
		// After confirmation this resets the pairing: the device ID and history flag are cleared,
		// the saved page goes back to 0, the activities tracked by Meltazo are finished and
		// one-key configuration opens.
		hostpage1BtnWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(HostPageActivity.this)
						.setTitle(R.string.tishi)
						.setMessage(R.string.quedingchongxinpeiwang)
						.setPositiveButton(R.string.queding,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												HostPageActivity.this,
												OneKeyConfigActivity.class);
										Meltazo.getInstance().finishActivity();
										CGF.setSaveData(CG.DevicePseudoID, "");
										CGF.setSaveData("HisIsShow", "");
										CGF.SaveCurrentItem(0);
										startActivity(intent);
										finish();
									}
								}).setNegativeButton(R.string.quxiao, null)
						.setCancelable(true).show();
			}
		});

		// Opens IP116TypeActivity on top of this screen. This activity is not finished.
		EnterIP6 = (Button) view1.findViewById(R.id.EnterIP6);
		EnterIP6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				 Intent intent = new Intent(HostPageActivity.this,
				 IP116TypeActivity.class);
				 HostPageActivity.this.startActivity(intent);
			}
		});

	}

	/**
	 * Binds page 2 and sets the password switch from the saved "PassONOFF". Most rows refuse to
	 * open until a 51 reply has filled zhuji. The About row and the time-sync row do not check.
	 * The delay dialogs are built last, because they need the labels and rows bound above.
	 */
	public void hostpage2() {

		hostpage2ImageRotate = (ImageView) view2
				.findViewById(R.id.hostpage2ImageRotate);

		hostpage2ImageRefresh = (ImageView) view2
				.findViewById(R.id.hostpage2ImageRefresh);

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
		hostpage2Linear9 = (LinearLayout) view2.findViewById(R.id.hostpage2Linear9);

		hostpage2Linear10 = (LinearLayout) view2.findViewById(R.id.hostpage2Linear10);

		hostpage2Linear11 = (LinearLayout) view2.findViewById(R.id.hostpage2Linear11);
		
		line10 =  (LinearLayout) view2.findViewById(R.id.line10);

		hostpage2Text4 = (TextView) view2.findViewById(R.id.hostpage2Text4);
		hostpage2Text5 = (TextView) view2.findViewById(R.id.hostpage2Text5);
		hostpage2SlipButton = (SlipButton) view2
				.findViewById(R.id.hostpage2SlipButton);

		System.out.println("----------------->"
				+ CGF.getSaveData("PassONOFF"));
		if (CGF.getSaveData("PassONOFF").equals("")
				|| CGF.getSaveData("PassONOFF").equals("0")) {
			hostpage2SlipButton.setCheck(false);
		} else {
			hostpage2SlipButton.setCheck(true);
		}

		// Manual refresh. It starts the spinner, sends a 51 query (type 0) and sets animBool. The
		// AsyncTask then waits 15 s off the UI thread and shows the timeout message only if no
		// reply has cleared animBool by then.
		hostpage2ImageRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				hostpage2ImageRotate.startAnimation(operatingAnim);
				// 发51给主机
				Net.getSendNeiwai(CSend.get_51(
						CGF.getSaveData(CG.DevicePseudoID), 0, zhuji,
						neizhi, wuxian, listOurlet));

				animBool = true;

				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							// 在子线程中实现sleep
							Thread.sleep(15000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (animBool) {
							hostpage2ImageRotate.clearAnimation();
							MeltazoDialog.showMessageDialog(R.string.chaoshishibai);
						}
					}
				}.execute();

			}

		});
		hostpage2Linear1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getOutTime() stays null until a 51 reply fills zhuji. Each row that opens a
				// settings screen finishes this activity, so that screen replaces this one.
				if (zhuji.getOutTime() == null) {
					MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
					return;
				}

				MeltazoDialog.showUploading.close();
				Intent intent = new Intent(HostPageActivity.this,
						AccessoriesActivity.class);
				startActivity(intent);
				finish();
			}
		});

		hostpage2Linear2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (zhuji.getOutTime() == null) {
					MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
					return;
				}

				Intent intent = new Intent(HostPageActivity.this,
						NeizhijinghaoActivity.class);
				startActivity(intent);
				finish();

			}
		});

		hostpage2Linear3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (zhuji.getOutTime() == null) {
					MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
					return;
				}

				Intent intent = new Intent(HostPageActivity.this,
						WuxianjinghaoActivity.class);
				startActivity(intent);
				finish();

			}
		});

		
		 hostpage2Linear6.setOnClickListener(new View.OnClickListener() {
		
		
		 @Override
		 public void onClick(View arg0) {
		
		 if (zhuji.getOutTime() == null) {
		 MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
		 return;
		 }
		 // AutoArmDisarm receives the host data as a serialized extra under "zhuji".
		 Intent intent = new Intent(HostPageActivity.this,
		 AutoArmDisarm.class);
		 Bundle bundle = new Bundle();
		 bundle.putSerializable("zhuji", (ObjZhujiData) zhuji);
		 intent.putExtras(bundle);
		 startActivity(intent);
		 finish();
		 }
		
		 });
		
		hostpage2Linear9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MeltazoDialog.showUploading.close();
				Intent intent = new Intent(HostPageActivity.this,
						AboutActivity.class);
				startActivity(intent);
				finish();

			}
		});

		hostpage2Linear10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (zhuji.getOutTime() == null) {
					MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
					return;
				}
				MeltazoDialog.showUploading.close();
				Intent intent = new Intent(HostPageActivity.this,
						QueryHistory.class);
				startActivity(intent);
				finish();

			}
		});

		hostpage2Linear11.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SysnTimeDialog();
			}
		});

		 // Turning the switch on opens PassActivity with ONOFF "1", and turning it off opens it
		 // with "0". onResume reads "PassONOFF" again afterwards, so the switch follows what
		 // PassActivity saved.
		 hostpage2SlipButton.SetOnChangedListener(new SlipButton.OnChangedListener() {
		 @Override
		 public void OnChanged(final boolean CheckState) {
		 if (CheckState)
		 {
		 Intent intent = new
		 Intent(HostPageActivity.this,PassActivity.class);
		 Bundle bundle=new Bundle();
		 bundle.putString("ONOFF", "1");
		 intent.putExtras(bundle);
		 startActivity(intent);
		
		 }
		 else
		 {
		 Intent intent = new
		 Intent(HostPageActivity.this,PassActivity.class);
		 Bundle bundle=new Bundle();
		 bundle.putString("ONOFF", "0");
		 intent.putExtras(bundle);
		 startActivity(intent);
		
		 }
		 }
		 } );

		// Each call builds its dialog once and attaches it to the click listener of its row.
		exitDelayTime();
		entryDelayTime();
	}

	
	
	/**
	 * Asks for confirmation, then sends a 58 request under the 15 s upload dialog. The "58" branch
	 * of `handler` reports the result.
	 */
	public void SysnTimeDialog()
	{
		new AlertDialog.Builder(HostPageActivity.this)
        .setIcon(android.R.drawable.ic_dialog_info)
        .setMessage(getResources().getString(R.string.SynTime)+"?")
        .setNegativeButton(getResources().getString(R.string.cancel),  null)
        .setCancelable(false)
        .setPositiveButton(getResources().getString(R.string.queding),
               new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int whichButton) {
                       dialog.dismiss();
                       MeltazoDialog.showUploading.show(15000);
               		Net.getSendNeiwai(CSend.get_58(
    						CGF.getSaveData(CG.DevicePseudoID)));
                   }
               }).show();
		
	}
	
	
	
	/**
	 * 弹出离开延时窗口
	 */
	private void exitDelayTime() {
		// The wheel lists R.array.timeyanchi, and its starting index is the first two characters
		// of chu read as an int. With "000" it starts at 0, and with "045" it starts at
		// parseInt("04") = 4. A chu shorter than two characters makes substring throw.
		View delayView = getLayoutInflater().inflate(R.layout.dialog_delay,
				null);
		final WheelView wv = (WheelView) delayView.findViewById(R.id.delayWheel1);
		TextView quxiao = (TextView) delayView.findViewById(R.id.delayTextQuxiao);
		TextView save = (TextView) delayView.findViewById(R.id.delayTextSave);
		final String[] timeyanchi = getResources().getStringArray(
				R.array.timeyanchi);
		wv.setAdapter(new ArrayWheelAdapter<String>(timeyanchi));
		wv.setVisibleItems(5);
		wv.setCurrentItem(Integer.parseInt(chu.substring(0, 2)));// 设置默认时间
		wv.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Every wheel move writes the chosen entry into chu and the label right away. The
				// host receives the value only on Save.
				chu = timeyanchi[newValue];

				hostpage2Text4.setText(chu + " "
						+ getResources().getString(R.string.miao));

			}
		});

		final Dialog alertDialog = new Dialog(this, R.style.my_dialog);
		alertDialog.setContentView(delayView);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies chu into zhuji and sends a 51 with type 1, which carries zhuji, neizhi,
				// wuxian and listOurlet together. The "51" branch handles the reply.
				alertDialog.cancel();
				zhuji.setOutTime(chu);
				// 发51给主机
				MeltazoDialog.showUploading.show(15000);
				Net.getSendNeiwai(CSend.get_51(
						CGF.getSaveData(CG.DevicePseudoID), 1, zhuji,
						neizhi, wuxian, listOurlet));

			}
		});

		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel throws away the wheel choice by restoring chu and the label from zhuji.
				alertDialog.cancel();

				chu = zhuji.getOutTime();
				hostpage2Text4.setText(chu + " "
						+ getResources().getString(R.string.miao));
			}
		});

		hostpage2Linear4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refuses until a 51 reply has filled zhuji. On each opening the wheel moves back
				// to chu, because an earlier Cancel may have left it somewhere else.
				if (zhuji.getEntryTime() == null) {
					MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
					return;
				}
				alertDialog.show();
				wv.setCurrentItem(Integer.parseInt(chu.substring(0, 2)));// 设置默认时间

			}
		});
	}

	/**
	 * 弹出进入延时窗口
	 */
	private void entryDelayTime() {
		// Entry delay dialog, built like exitDelayTime but using ru, hostpage2Text5,
		// hostpage2Linear5 and zhuji's entry time.
		View delayView = getLayoutInflater().inflate(R.layout.dialog_delay,
				null);
		final WheelView wv1 = (WheelView) delayView.findViewById(R.id.delayWheel1);
		TextView quxiao1 = (TextView) delayView.findViewById(R.id.delayTextQuxiao);
		TextView save1 = (TextView) delayView.findViewById(R.id.delayTextSave);
		final String[] timeyanchi = getResources().getStringArray(
				R.array.timeyanchi);
		wv1.setAdapter(new ArrayWheelAdapter<String>(timeyanchi));
		wv1.setVisibleItems(5);
		wv1.setCurrentItem(Integer.parseInt(ru.substring(0, 2)));// 设置默认时间

		wv1.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				ru = timeyanchi[newValue] + "";

				hostpage2Text5.setText(ru + " "
						+ getResources().getString(R.string.miao));

			}
		});

		final Dialog alertDialog = new Dialog(this, R.style.my_dialog);
		alertDialog.setContentView(delayView);
		save1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
				// Saves ru into zhuji and sends the full 51 update with type 1, just as the exit
				// dialog does.
				zhuji.setEntryTime(ru);
				// 发51给主机
				MeltazoDialog.showUploading.show(15000);
				Net.getSendNeiwai(CSend.get_51(
						CGF.getSaveData(CG.DevicePseudoID), 1, zhuji,
						neizhi, wuxian, listOurlet));
			}
		});

		quxiao1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ru = zhuji.getEntryTime();
				hostpage2Text5.setText(ru + " "
						+ getResources().getString(R.string.miao));
				alertDialog.cancel();
			}
		});

		hostpage2Linear5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (zhuji.getEntryTime() == null) {
					MeltazoDialog.showMessageDialog(R.string.shujuqingqiushibai);
					return;
				}
				alertDialog.show();
				wv1.setCurrentItem(Integer.parseInt(ru.substring(0, 2)));// 设置默认时间
			}
		});
	}

	/**
	 * Back has to be pressed twice within 2000 ms to exit. The first press sets lastClickBack = 0,
	 * and presses at 5000 and 6500 ms exit, while presses at 5000 and 7500 ms only show the toast
	 * twice. The exit path stops logging, closes the network, resets the saved page, finishes the
	 * tracked activities and ends the process.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 判断用户是否点击了"返回键"
			long currentTime = System.currentTimeMillis();
			if ((currentTime - lastClickBack) > 2000) {
				ToastUtil.showToast(R.string.click_back_again);
				lastClickBack = currentTime;
				// tuichu makes sure this broadcast goes out at most once per activity instance.
				if (!tuichu) {
					Intent intent = new Intent();
					intent.setAction("exit_close_broadcasts");
					sendBroadcast(intent);
					tuichu = true;
				}
				return true;
			} else {
				LogcatFileManager.getInstance(this).stop();
				Net.getClose();
				CGF.SaveCurrentItem(0);
				Meltazo.getInstance().finishActivity();
				System.exit(0);
			}

		}
		// Keys other than Back are not consumed here.
		return false;
	}

	/**
	 * Delay values as strings. The "000" start keeps the substring(0, 2) parse in the dialog
	 * builders working before any 51 reply.
	 */
	String chu = "000", ru = "000";

	boolean tuichu = false;
	private boolean appStart = false;

	/**
	 * Clears appStart and removes all queued messages from both handlers, so replies and progress
	 * updates that arrive while stopped are lost.
	 */
	@Override
	public void onStop() {
		super.onStop();
		appStart = false;
		handler2.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
	}

	// 接收报警事件
	public void onEventMainThread(OnAlarmPushMsgEvent event) {
		// EventBus delivers this on the main thread. The alarm is shown only while the activity is
		// started and only for device IDs that SystemUtility.isP70Device accepts.
		if (!appStart) {
			return;
		}
		String time = event.getTime();
		String name = event.getName();
		String deviceId = event.getDeviceId();
		if (SystemUtility.isP70Device(deviceId)) {
			PushMsgService.showBuild(deviceId, time, name, HostPageActivity.this);
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so EventBus keeps no reference to this activity
		// after it is gone.
		EventBusFactory.getInstance().unregister(this);

	}

	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	 public LinearLayout Progresslayout; 
	 public ProgressBar Progressbar;
	 public TextView ShowProgress;
	

	 /**
	  * Local download folder on external storage. ApkName is also the remote file name under
	  * /W020Apk/.
	  */
	 @SuppressLint("SdCardPath")
	 public String Localpath=Environment.getExternalStorageDirectory() + "/download/";

	 public String ApkName="Selnevik_W020.apk";		
	 
	 
	 
	 String Address_Http = CG.UPDATE_URL;
	 
	 /**
	  * Step names that the FTP progress listener compares with currentStep. Only FTP_DOWN_SUCCESS
	  * and FTP_DOWN_LOADING lead to any action.
	  */
	 public final static String FTP_CONNECT_SUCCESSS = "FTP_CONNECT_SUCCESSS";	
	 public final static String FTP_CONNECT_FAIL = "FTP_CONNECT_FAIL";	
	 public final static String FTP_DISCONNECT_SUCCESS = "FTP_DISCONNECT_SUCCESS";	
	 public final static String FTP_FILE_NOTEXISTS = "FTP_FILE_NOTEXISTS";	
	 public final static String FTP_DOWN_LOADING = "FTP_DOWN_LOADING";	
	 public final static String FTP_DOWN_SUCCESS = "FTP_DOWN_SUCCESS";	
	 public final static String FTP_DOWN_FAIL = "FTP_DOWN_FAIL";	
	 public final static String FTP_DELETEFILE_SUCCESS = "FTP_DELETEFILE_SUCCESS";	
	 public final static String FTP_DELETEFILE_FAIL = "FTP_DELETEFILE_FAIL";	
	
	  public static final String TAG="MainActivity";
	  
	  /**
	   * Latest percentage from the download thread. handler2 reads it when handling what 5.
	   */
	  long msgProcess;
	 /**
	  * Update flow: 1 asks for the newest version, and IsUpdate then sends 2 to prompt or 4 when
	  * none is needed. No case handles 4, so the flow ends there. Confirming the prompt sends 3,
	  * which shows the overlay and starts DownFile. Progress comes back as 5, and a failure or a
	  * signer mismatch comes back as 6, whose prompt leads back to 3.
	  */
	 @SuppressLint("HandlerLeak")
	Handler handler2 =new Handler(){

		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what)
			{
			case 1:
				HttpUtil.SendRequest_App(Address_Http, new HttpResponseHandler()
				{
					public void onSuccess(String PCversion, String DeviceUIDs)
			        {
						IsUpdate(PCversion);
			        }
					public void onFailure() 
					{
						// When the version request fails, the flow ends the same way as when the
						// app is already current.
						handler2.sendEmptyMessage(4);
					}
				});	
				break;
				
			case 2:	
				IsUpdateApk(R.string.IsUpdateToTheNewestApk);
				break;
						
			case 3:
				// Once the overlay is visible it takes all touches, and no case in this handler
				// hides it again.
				Progresslayout.setVisibility(View.VISIBLE);//显示进度
				ShowProgress.setText(getResources().getString(R.string.Updating)+"  0%");
				DownFile(ApkName);
				break;
				
			case 5:
				ShowProgress.setText(getResources().getString(R.string.Updating)+"  "+msgProcess+"%");
				Progressbar.setProgress((int)(msgProcess+1));
				break;			
			case 6:
				IsUpdateApk(R.string.Retry);
				break;
			
			}
		}
	};
	
	
	/**
	 * Downloads on a new thread, so the listener callbacks also run off the UI thread and send
	 * their UI changes to handler2 as messages. Any exception sends 6, which offers a retry.
	 */
	public void DownFile(final String filename)
	{
		new Thread(new Runnable() 
		{	
			@Override
			public void run() 
			{
				try 
				{
					FTP ftp = new FTP();
					ftp.downloadSingleFile("/W020Apk/"+filename, 
							Localpath, 
							filename, new FTP.DownLoadProgressListener() 
							{
								@Override
								public void onDownLoadProgress(String currentStep, long downProcess, File file) 
								{
									Log.i(TAG, currentStep);
									if (currentStep.equals(FTP_DOWN_SUCCESS)) 
									{
										Log.i(TAG, "-----xiazai--successful");
										// The file is opened for install only if its signer
										// matches this app. On a mismatch the file is deleted and
										// a retry is offered.
										if (hasSameSignerAsApp(file))
										{
											openFile(file);   //安装
											finish();
										}
										else
										{
											file.delete();
											handler2.sendEmptyMessage(6);
										}
									} 
									else if (currentStep.equals(FTP_DOWN_LOADING)) 
									{
										Log.i(TAG, "-----xiazai---"+downProcess + "%");
										// Stores the percentage before sending what 5, so handler2
										// reads the new value.
										msgProcess = downProcess;
										handler2.sendEmptyMessage(5);
									}
								}
							});
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					handler2.sendEmptyMessage(6);
				}
			}
		}).start();
	}
	
	/**
	 * Returns false when the file is missing or not a regular file, cannot be parsed, has no
	 * signatures, or declares a package name other than this app's. Otherwise it compares the
	 * installed app's signature array with the archive's using Arrays.equals, so length, order and
	 * each Signature must all match.
	 */
	private boolean hasSameSignerAsApp(File file)
	{
		if (file == null || !file.isFile())
		{
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName))
		{
			return false;
		}
		try
		{
			// NameNotFoundException can only mean this app's own package was not found. It is
			// caught below and treated as a mismatch.
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Opens the package installer with ACTION_VIEW and the APK MIME type. NEW_TASK and the
	 * read-URI grant let the installer open the URI that SystemUtility builds. Any exception is
	 * printed and ignored.
	 */
	public void openFile(File file) 
	{
		try 
		{
			System.out.println("OpenFile ---> " + file.getName());
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri uri = SystemUtility.changeUriFromFileStr(file.getAbsolutePath());
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares this app's versionCode with the server's value read as an int. For example, 12
	 * against "13" sends 2 (prompt), and 12 against "12" or "11" sends 4. A non-numeric value is
	 * caught and nothing is sent, so the flow stops.
	 */
	public void IsUpdate(String ftpversion) 
	{
		int version = 0;
		int FtpVersion = 0;
		try
		{
			PackageInfo info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			version = info.versionCode;
			FtpVersion = Integer.parseInt(ftpversion);
			System.out.println("version ---> " + version);
			System.out.println("ftpversion ---> " + FtpVersion);
			if (version < FtpVersion) 
			{
				handler2.sendEmptyMessage(2);
			}
			else 
			{
				handler2.sendEmptyMessage(4);
			}
		} 
		catch (PackageManager.NameNotFoundException | NumberFormatException e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * The dialog cannot be cancelled and has only a confirm button, so the one way out is to start
	 * the download (message 3). The update prompt and the retry prompt both use it.
	 */
	public void IsUpdateApk(int RstringID) 
	{
		new AlertDialog.Builder(HostPageActivity.this)
				.setTitle(R.string.tishi)
				.setMessage(RstringID)
				.setPositiveButton(R.string.queding,
						new DialogInterface.OnClickListener() 
						{
					public void onClick(DialogInterface dialog,
							int which) {
						// 开始下载新版本
						handler2.sendEmptyMessage(3);
					}
				}).setCancelable(false).show();
	}
	
	/**
	 * Keeps the indicator dots and the saved page index in step with the pager, and loads data for
	 * the page that was selected.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			CGF.SaveCurrentItem(arg0);

			// Each pass sets the selected dot and resets every other dot, so exactly one dot ends
			// up highlighted.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0]
						.setBackgroundResource(R.drawable.page_indicator_choose);
				if (arg0 != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_default);
				}
			}
			// Page 0 clears animBool, so a pending refresh timeout stays silent, and sends a
			// status request. Page 1 sends a 51 query with the spinner and a 15 s timeout, like
			// the refresh button, unless the launching intent set "flagApp" to false. A missing
			// extra counts as true.
			if (arg0 == 0) {
				animBool = false;

				MeltazoDialog.showUploading.show(15000);
				Net.getSendNeiwai(CSend.get_54(
						CGF.getSaveData(CG.DevicePseudoID)));
			} else {
				// 如果为第二页 则发与主机请求
				if(getIntent().getBooleanExtra("flagApp", true))
				{
					
				
				animBool = true;
				hostpage2ImageRotate.startAnimation(operatingAnim);

				// 发51给主机
				Net.getSendNeiwai(CSend.get_51(
						CGF.getSaveData(CG.DevicePseudoID), 0, zhuji,
						neizhi, wuxian, listOurlet));
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							// 在子线程中实现sleep
							Thread.sleep(15000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (animBool) {
							hostpage2ImageRotate.clearAnimation();
							MeltazoDialog.showMessageDialog(R.string.chaoshishibai);
						}
					}
				}.execute();
			}
			}

		}
	}

	/**
	 * Serves the two views inflated in onCreate. Each view is its own page key, which
	 * isViewFromObject checks by identity. instantiateItem adds the view to the pager and
	 * destroyItem removes it, so the views are kept and reused rather than inflated again.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public void startUpdate(View arg0) {

		}
	}
}
