/*
 * Robolectric tests of the IP6 camera screens against SimulatedCamera, whose static fields record
 * what the app sends and set what it reads back. Before each test FileUtils saves one camera with
 * the simulated UID and password, so MainActivity lists it. After each test the main screen's
 * controller is paused, stopped and destroyed. The helpers build on one another and share the
 * controller, main and row fields: open builds MainActivity, list waits for the camera's row, and
 * play presses its play button and waits for video. settings needs list first and opens an item of
 * the row's settings menu as its own activity.
 */
package com.meltazo.ip6;

import static com.selnevik.activity.AccountScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.meltazo.w020.IP116TypeActivity;
import cn.meltazo.w020.view.wheel.WheelView;

import com.meltazo.ip6.activity.AddFinalActivity;
import com.meltazo.ip6.activity.DeviceVideoSetActivity;
import com.meltazo.ip6.activity.DeviceWifiManageActivity;
import com.meltazo.ip6.activity.HelpDocumentAcitivity;
import com.meltazo.ip6.activity.IntroHelpActivity;
import com.meltazo.ip6.fragment.FragmentDeviceListView;
import com.meltazo.ip6.fragment.FragmentMore;
import com.meltazo.ip6.fragment.FragmentMyFolder;
import com.meltazo.ip6.preference.GlobalPrefs;

import com.meltazo.ip6.activity.MainActivity;
import com.meltazo.ip6.bean.Camera;
import com.meltazo.ip6.utils.FileUtils;
import com.tutk.IOTC.SimulatedCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

	/**
	 * The main looper is idled before each check so posted callbacks run; up to 1500 checks 20 ms
	 * apart, about 30 s, then the test fails.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	@Before
	public void setUp() {
		Camera camera = new Camera();
		camera.setDeviceId(SimulatedCamera.UID);
		camera.setDeviceName("Living room");
		camera.setDevicePassword(SimulatedCamera.password);
		List<Camera> cameras = new ArrayList<Camera>();
		cameras.add(camera);
		FileUtils.saveCameraList(cameras);
	}

	/**
	 * Set by open, so tearDown only tears down a main screen that a test built.
	 */
	private org.robolectric.android.controller.ActivityController<MainActivity> controller;
	private MainActivity main;
	private View row;

	/** The main screen goes, so its camera stops playing. */
	@org.junit.After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private MainActivity open() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	/** The main screen with the saved camera in its list. */
	private void list() throws Exception {
		main = open();
		ListView list = main.findViewById(R.id.lv_devicelist);
		await(() -> list.getChildCount() > 0);
		row = list.getChildAt(0);
	}

	/** The main screen with the saved camera playing in its row. */
	private Camera play() throws Exception {
		list();
		row.findViewById(R.id.btn_play).performClick();
		// Waits until the Meltazo instance holds a camera whose video state is 111, the value the
		// audio and talk states also reach when running; they return to -1 when stopped.
		await(() -> Meltazo.getInstance().getCamera() != null && Meltazo.getInstance().getCamera().getVideoState() == 111);
		return Meltazo.getInstance().getCamera();
	}

	/** The row's wrench, then an item of the camera's settings: the screen it opens. */
	private <T extends android.app.Activity> T settings(int item, Class<T> screen) {
		tap(row.findViewById(R.id.iv_device_set));
		// The wrench opens a list dialog; item 0 leads to video settings and item 1 to Wi-Fi
		// settings in these tests. The screen is then built from the intent main started, since
		// Robolectric only records it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private Fragment content() {
		// Idling first lets the click's fragment transaction commit before the frame is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void aSavedCameraPlays() throws Exception {
		play();
		assertTrue(SimulatedCamera.video);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ly_button).getVisibility());
	}

	@Test
	public void turningThePhoneShowsThePictureInFullScreen() throws Exception {
		play();
		// In landscape a tap on the picture must show the button bar inside lyBB and hide the
		// content frame; back in portrait the row is shown again and lyBB is gone.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		tap(main.findViewById(R.id.surface_1));
		assertTrue(main.findViewById(R.id.lyBB).findViewById(R.id.ly_button).isShown());
		assertEquals(View.GONE, main.findViewById(R.id.content_frame).getVisibility());

		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(row.isShown());
		assertEquals(View.GONE, main.findViewById(R.id.lyBB).getVisibility());
	}

	@Test
	public void theMenuSwitchesListFolderAndMore() throws Exception {
		main = open();
		main.findViewById(R.id.in_myfolder).performClick();
		assertTrue(content() instanceof FragmentMyFolder);
		main.findViewById(R.id.in_more).performClick();
		assertTrue(content() instanceof FragmentMore);
		main.findViewById(R.id.in_devicelist).performClick();
		assertTrue(content() instanceof FragmentDeviceListView);
	}

	@Test
	public void snapshotAndRecordingAreListedInMyFolder() throws Exception {
		// Both folders are emptied so the counts below are of this test's files only.
		for (File f : FileUtils.getSnapshotDir().listFiles()) f.delete();
		for (File f : FileUtils.getRecordDir().listFiles()) f.delete();
		play();
		row.findViewById(R.id.btn_snap).performClick();
		row.findViewById(R.id.btn_recode).performClick();
		// Recording runs for half a second between the two presses. The file is awaited until it
		// has data, since it may be finished after the second press returns.
		Thread.sleep(500);
		row.findViewById(R.id.btn_recode).performClick();
		assertEquals(1, FileUtils.getSnapshotDir().listFiles().length);
		await(() -> FileUtils.getRecordDir().listFiles().length == 1 && FileUtils.getRecordDir().listFiles()[0].length() > 0);

		main.findViewById(R.id.in_myfolder).performClick();
		View folder = content().getView();
		GridView grid = folder.findViewById(R.id.myGridView);
		// The grid shows the one photo, and after btn_myvideo the one recording.
		assertEquals(1, grid.getAdapter().getCount());
		folder.findViewById(R.id.btn_myvideo).performClick();
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void audioAndTalkStartAndStop() throws Exception {
		Camera camera = play();
		row.findViewById(R.id.btn_audio).performClick();
		await(() -> camera.getAudioState() == 111);
		assertTrue(SimulatedCamera.audio);
		row.findViewById(R.id.btn_audio).performClick();
		await(() -> camera.getAudioState() == -1 && !SimulatedCamera.audio);

		// the voice reaches the camera each time the button is held
		View talk = row.findViewById(R.id.btn_talk);
		// Holding twice checks that talk starts again after a release. Each hold waits until the
		// speaker is on, the state is 111 and talkBytes grows past its value at that moment;
		// releasing must then stop both at once, with no waiting.
		for (int hold = 0; hold < 2; hold++) {
			long t = SystemClock.uptimeMillis();
			talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
			await(() -> SimulatedCamera.speaker && camera.getTalkState() == 111);
			int voice = SimulatedCamera.talkBytes;
			await(() -> SimulatedCamera.talkBytes > voice);
			talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
			assertEquals(-1, camera.getTalkState());
			assertTrue(!SimulatedCamera.speaker);
		}
	}

	@Test
	public void aCameraIsAddedOnItsOwnWifi() throws Exception {
		// The camera list is emptied first, so a size of 1 afterwards is the added camera.
		FileUtils.saveCameraList(new ArrayList<Camera>());
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("selnevikIP6");
		// The phone's Wi-Fi connection and its SSID are set before the add screen is built; the
		// screen then must show a device id ending in the simulated UID.
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		AddFinalActivity add = Robolectric.buildActivity(AddFinalActivity.class).setup().get();
		TextView id = add.findViewById(R.id.tv_deviceId);
		await(() -> id.getText().toString().endsWith(SimulatedCamera.UID));

		((EditText) add.findViewById(R.id.et_device_name)).setText("Garden");
		((EditText) add.findViewById(R.id.et_device_pass)).setText(SimulatedCamera.password);
		add.findViewById(R.id.getlistbutton).performClick();
		ListView networks = add.findViewById(R.id.lv_wifilist);
		// getlistbutton fills the list with one row per network the simulated camera offers.
		await(() -> networks.getAdapter() != null && networks.getAdapter().getCount() == SimulatedCamera.networks.length);

		((EditText) add.findViewById(R.id.et_device_wifiname)).setText("Office");
		((EditText) add.findViewById(R.id.et_device_wifipass)).setText("pass5678");
		add.findViewById(R.id.btn_add_ok).performClick();
		// Confirming must store the camera in the list and send the chosen network name and
		// password to the camera.
		await(() -> FileUtils.getCameraList() != null && FileUtils.getCameraList().size() == 1);
		assertEquals(SimulatedCamera.UID, FileUtils.getCameraList().get(0).getDeviceId());
		assertEquals("Office", SimulatedCamera.ssid);
		assertEquals("pass5678", SimulatedCamera.wifiPassword);
	}

	/** A finger turns the wheel on by the given rows. */
	private static void turn(WheelView wheel, int rows) {
		// One row is taken as 60 dp, converted to pixels with the display density and multiplied
		// by rows: at density 1, two rows are 120 px.
		int step = (int) (60 * wheel.getResources().getDisplayMetrics().density) * rows;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		for (int i = 1; i <= 10; i++) {
			// The finger moves up from y 400 in ten equal steps 300 ms apart and lifts 3300 ms
			// after it went down.
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 300, MotionEvent.ACTION_MOVE, 50, 400 - step * i / 10, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3300, MotionEvent.ACTION_UP, 50, 400 - step, 0));
	}

	@Test
	public void videoQualityAndFlipAreReadAndSet() throws Exception {
		// Quality 1 must show as high, and orientation 0 as defaulted once the progress view is
		// hidden.
		SimulatedCamera.quality = 1;
		SimulatedCamera.orientation = 0;
		list();
		DeviceVideoSetActivity set = settings(0, DeviceVideoSetActivity.class);
		TextView quality = set.findViewById(R.id.tv_gs_quality);
		TextView flip = set.findViewById(R.id.tv_gs_flip);
		await(() -> !set.findViewById(R.id.video_pro).isShown() && set.getString(R.string.defaulted).equals(flip.getText().toString()));
		assertEquals(set.getString(R.string.high), quality.getText().toString());

		WheelView wheel = set.findViewById(R.id.view_wheel);
		tap(set.findViewById(R.id.ly_video_quality));
		turn(wheel, 2);
		assertEquals(set.getString(R.string.low), quality.getText().toString());
		tap(set.findViewById(R.id.ly_video_flip));
		turn(wheel, 3);
		assertEquals(set.getString(R.string.fullall), flip.getText().toString());
		// beside the wheel
		tap(set.findViewById(R.id.big_view));
		// After that tap the camera must hold quality 4 and orientation 3, the values the low and
		// fullall choices are sent as.
		await(() -> SimulatedCamera.quality == 4 && SimulatedCamera.orientation == 3);

		tap(set.findViewById(R.id.iv_video_quality_back));
		// A second visit must read the new values back from the camera rather than keep the first
		// screen's.
		DeviceVideoSetActivity again = settings(0, DeviceVideoSetActivity.class);
		TextView flipAgain = again.findViewById(R.id.tv_gs_flip);
		await(() -> !again.findViewById(R.id.video_pro).isShown() && again.getString(R.string.fullall).equals(flipAgain.getText().toString()));
		assertEquals(again.getString(R.string.low), ((TextView) again.findViewById(R.id.tv_gs_quality)).getText().toString());
	}

	@Test
	public void eachVisitListsTheCamerasWifiAfterAChangeToo() throws Exception {
		SimulatedCamera.ssid = "HomeWiFi";
		list();
		// Four visits. On the second, row 1 is chosen and given a password, after which the
		// camera's network must be Cafe. The later visits check that the list and the
		// current-network label still hold after that change.
		for (int visit = 0; visit < 4; visit++) {
			DeviceWifiManageActivity wifi = settings(1, DeviceWifiManageActivity.class);
			await(() -> !wifi.findViewById(R.id.wifi_pro).isShown());
			ListView list = wifi.findViewById(R.id.lv_wifilist);
			// the network in use is shown above the list, not in it
			assertEquals(SimulatedCamera.networks.length - 1, list.getAdapter().getCount());
			assertEquals(SimulatedCamera.ssid, ((TextView) wifi.findViewById(R.id.tv_current_wifi)).getText().toString());
			if (visit == 1) {
				list.performItemClick(list.getChildAt(1), 1, 1);
				Dialog dialog = ShadowDialog.getLatestDialog();
				((EditText) dialog.findViewById(R.id.et_set_wifipass)).setText("office99");
				tap(dialog.findViewById(R.id.btn_ok));
				await(() -> "office99".equals(SimulatedCamera.wifiPassword));
				assertEquals("Cafe", SimulatedCamera.ssid);
			}
			tap(wifi.findViewById(R.id.iv_wifi_back));
		}
	}

	@Test
	@Config(qualifiers = "de")
	public void helpShowsThePageOfTheLanguage() {
		// The qualifier and the default locale are both German, and the finally block puts the
		// default locale back to US so other tests do not run in German.
		java.util.Locale.setDefault(java.util.Locale.GERMAN);
		try {
			HelpDocumentAcitivity help = Robolectric.buildActivity(HelpDocumentAcitivity.class).setup().get();
			WebView page = help.findViewById(R.id.wv_webview);
			assertEquals("file:///android_asset/IP6DE.htm", shadowOf(page).getLastLoadedUrl());
		} finally {
			java.util.Locale.setDefault(java.util.Locale.US);
		}
	}

	@Test
	public void theCameraEntryShowsTheIntroOnceThenTheMainScreen() {
		// The preference is set to false before the first press; the intro then appears on that
		// press only, and the second press opens MainActivity directly.
		GlobalPrefs.getPreferences(RuntimeEnvironment.getApplication()).putLoginShowIntro(false);
		IP116TypeActivity type = Robolectric.buildActivity(IP116TypeActivity.class).setup().get();
		type.findViewById(cn.meltazo.w020.R.id.typeIP6).performClick();
		Intent intro = shadowOf(type).getNextStartedActivity();
		assertEquals(IntroHelpActivity.class.getName(), intro.getComponent().getClassName());

		IntroHelpActivity help = Robolectric.buildActivity(IntroHelpActivity.class, intro).setup().get();
		help.findViewById(R.id.intro_start).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

		type.findViewById(cn.meltazo.w020.R.id.typeIP6).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(type).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theExitItemTearsTheCameraSdkDown() throws Exception {
		Camera camera = play();
		SecurityManager previous = System.getSecurityManager();
		// the menu's exit ends the process; here the end is caught instead
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		boolean exited = false;
		try {
			main.findViewById(R.id.in_logout).performClick();
			// Idles the looper until the exit throws out of it; if no exit comes within about 30
			// s, await's AssertionError fails the test.
			await(() -> false);
		} catch (SecurityException e) {
			exited = true;
		} finally {
			// The previous security manager is restored whether or not the exit happened.
			System.setSecurityManager(previous);
		}
		assertTrue(exited);
		// The camera's session must no longer pass IOTC_Session_Check, which gives a negative
		// result, and its video must be off.
		assertTrue(com.tutk.IOTC.IOTCAPIs.IOTC_Session_Check(camera.getSessionId(), new com.tutk.IOTC.St_SInfo()) < 0);
		assertTrue(!SimulatedCamera.video);
	}
}
