/*
 * Drives the IP116s camera screens end to end under Robolectric. Each test logs in through
 * AccountScreensTest, with AccountServer holding the user and one camera and an IP116sCamera
 * answering as that camera, then taps through settings, album, notifications, playback or AP
 * setup. Results are read back from the camera object, from what AccountServer recorded, from the
 * screens, and from values that ShadowNativeAgent keeps. setUp waits until the camera is online,
 * chosen for live view and has reported its firmware version, so each test starts from a settled
 * live screen; tearDown stops everything through AccountScreensTest.stopAll.
 */
package com.selnevik.p70;

import static com.selnevik.activity.AccountScreensTest.await;
import static com.selnevik.activity.AccountScreensTest.login;
import static com.selnevik.activity.AccountScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.AccountScreensTest;
import com.selnevik.activity.IP116sMainActivity;
import com.selnevik.custom.gridimage.ImagePagerActivity;
import com.selnevik.custom.slipview.PullToRefreshListView;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.custom.view.TuneWheel;
import com.selnevik.p70.activity.IP116AlbumVideoPlayActivity;
import com.selnevik.p70.activity.P70ApWifiActivity;
import com.selnevik.p70.fragment.IP116sAPGuideFragment;
import com.selnevik.p70.fragment.IP116sLiveVideoFragment;

import cn.meltazo.w020.W020SettingsTest;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.AccountServer;
import standin.IP116sCamera;
import standin.ShadowNativeAgent;

@RunWith(RobolectricTestRunner.class)
public class IP116sCameraTest {

	static final String OWNER = "viewer@example.com";
	static final String CAMERA = "0101000021";
	private IP116sCamera camera;
	private IP116sMainActivity main;

	@Before
	public void setUp() throws Exception {
		// Every media source reports a duration of 100 ms with no preparation delay, so video
		// screens can prepare players.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		AccountServer.start();
		AccountServer.addUser(OWNER, "abc123", "Viewer");
		AccountServer.addDevice(OWNER, CAMERA, "Porch");
		// The camera runs before login, so it can answer as soon as the account lists it.
		camera = IP116sCamera.start(CAMERA, true);
		// nothing known of the camera from an earlier test
		NativeAgent.getInstance().getMemoryCache().set(CAMERA + "fw_version", "");
		// Clearing the accounts makes the login build the camera's account anew, so the online
		// check below sees a fresh state.
		NativeAgent.AccountManager.clear();
		main = login(OWNER, "abc123");
		await(() -> NativeAgent.AccountManager.getAccount(CAMERA) != null
				&& NativeAgent.AccountManager.getAccount(CAMERA).getOnline() == 1);
		// the live view shows the only camera
		await(() -> CAMERA.equals(NativeAgent.getCache().getIP116DeviceId()));
		// and has asked the camera for its settings
		await(() -> NativeAgent.getInstance().getMemoryCache().get(CAMERA + "fw_version").length() > 0);
	}

	@After
	public void tearDown() {
		AccountScreensTest.stopAll();
	}

	/** Taps an entry of the popup that shows. */
	private static void popup(int id) {
		// Takes the latest popup the application showed, so it must come straight after the tap
		// that opened it. Idling runs the click's handlers.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void openSettings() throws InterruptedException {
		tap(main, R.id.ip116s_title_right_imgb);
		popup(R.id.ip116s_live_menu_settings);
		// The quality text view appears only once the settings layout is inflated.
		await(() -> main.findViewById(R.id.ip116s_video_quality_tv) != null);
	}

	private String text(int id) {
		// Throws if the view is missing, which is why waits that read text after a screen change
		// check findViewById first.
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void videoSettingsChangeTheCameraAndTheScreen() throws Exception {
		openSettings();
		await(() -> text(R.id.ip116s_video_quality_tv).equals(main.getString(R.string.ip116_quality_hight)));
		tap(main, R.id.ip116s_video_quality_rlt);
		// In the quality popup the third button picks low, which the camera stores as video_mode
		// "0".
		popup(R.id.ip116s_popwind_three_btn);
		await(() -> "0".equals(camera.get("video_mode"))
				&& text(R.id.ip116s_video_quality_tv).equals(main.getString(R.string.ip116_quality_low)));

		tap(main, R.id.ip116s_video_flip_rlt);
		// The fourth flip choice sets mirror and flip together, both "1" on the camera.
		popup(R.id.ip116s_popwind_four_btn);
		await(() -> "1".equals(camera.get("mirror_state")) && "1".equals(camera.get("flip_state"))
				&& text(R.id.ip116s_video_flip_tv).equals(main.getString(R.string.ip116_flip_tv_flip_mirror)));

		tap(main, R.id.ip116s_video_standard_rlt);
		popup(R.id.ip116s_popwind_three_btn);
		// The third standard button picks 60 Hz, stored as video_freq "1".
		await(() -> "1".equals(camera.get("video_freq"))
				&& text(R.id.ip116s_video_standard_tv).equals(main.getString(R.string.ip116_frequency_60hz)));

		((SwitchButton) main.findViewById(R.id.ip116_motion_SwitchBtn)).setChecked(false);
		// Turning the motion switch off on the main settings page reaches the camera as
		// pir_sn_mode "0".
		await(() -> "0".equals(camera.get("pir_sn_mode")));

		((TextView) main.findViewById(R.id.ip116s_home_et)).setText("Back door");
		// The nickname is sent when leaving the page, and AccountServer must then hold it as the
		// alias.
		main.onBackPressed();
		await(() -> "Back door".equals(AccountServer.alias(CAMERA)));
	}

	@Test
	public void settingsScreensChangeTheCamera() throws Exception {
		openSettings();
		tap(main, R.id.ip116s_time_setting_rlt);
		tap(main, R.id.ip116s_date_format_dmy);
		tap(main, R.id.ip116s_device_timezone_rlt);
		// The device zone is expected to follow the phone's default zone after the timezone row is
		// tapped.
		String zone = TimeZone.getDefault().getID();
		// Picking day-month-year reaches the camera as date_format "2".
		await(() -> "2".equals(camera.get("date_format")) && zone.equals(camera.get("timezone"))
				&& zone.equals(text(R.id.ip116s_device_timezone_tv)));
		main.onBackPressed();

		tap(main, R.id.ip116s_sd_card_rlt);
		// Checked right away rather than polled, so the SD state must already be shown when the
		// page opens.
		assertEquals(main.getString(R.string.ip116_sd_present), text(R.id.ip116s_sd_state_tv));
		((SwitchButton) main.findViewById(R.id.ip116s_sd_record_sb)).setChecked(true);
		await(() -> "1".equals(camera.get("sd_record")));
		main.onBackPressed();
		tap(main, R.id.ip116s_sd_card_rlt);
		// Reopening the SD page must show the recording switch as the camera now reports it.
		await(() -> ((SwitchButton) main.findViewById(R.id.ip116s_sd_record_sb)).isChecked());
		main.onBackPressed();

		tap(main, R.id.ip116_motion_rlt);
		tap(main, R.id.ip116s_motion_high);
		// The high sensitivity reaches the camera and the app's memory cache as "3".
		await(() -> "3".equals(camera.get("pir_sensitivity"))
				&& "3".equals(NativeAgent.getInstance().getMemoryCache().get(CAMERA + "pir_sensitivity")));
		main.onBackPressed();
		// turning motion off later keeps the sensitivity
		tap(main, R.id.ip116_motion_rlt);
		((SwitchButton) main.findViewById(R.id.ip116s_motion_sb)).setChecked(false);
		await(() -> "0".equals(camera.get("pir_sn_mode")));
		// After motion is switched off, the camera still holds sensitivity "3".
		assertEquals("3", camera.get("pir_sensitivity"));
		main.onBackPressed();

		tap(main, R.id.ip116s_network_config_rlt);
		ListView networks = (ListView) main.findViewById(R.id.ip116s_change_wifi_lv);
		// The camera reports two networks. Position 1 picks the second, which must end up as the
		// camera's ssid "Cafe" once the dialog is confirmed.
		await(() -> networks.getAdapter().getCount() == 2);
		networks.performItemClick(null, 1, 1);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> "Cafe".equals(camera.get("ssid")));

		tap(main, R.id.ip116s_push_message_rlt);
		tap(main, R.id.ip116s_push_add_email_rlt);
		AccountScreensTest.type(main, R.id.ip116s_email_verify_email, "alerts@example.com");
		tap(main, R.id.ip116_email_verify_send);
		// The verification code is polled from AccountServer, then typed back in, and the address
		// must become the camera's push mail.
		await(() -> AccountServer.mailedCode("alerts@example.com") != null);
		AccountScreensTest.type(main, R.id.ip116_email_verify_code, AccountServer.mailedCode("alerts@example.com"));
		tap(main, R.id.ip116s_email_verify_bt);
		await(() -> "alerts@example.com".equals(AccountServer.pushMail(CAMERA)));
	}

	@Test
	public void firmwareUpdateAndDeleteTheCamera() throws Exception {
		// The camera now reports an older version. Asking the live fragment for device infos again
		// makes the app store it in the memory cache.
		camera.settings.put("fw_version", "0.9.0");
		((IP116sLiveVideoFragment) main.getSupportFragmentManager().findFragmentByTag("LiveVideoFragmentTag")).sendGetDeviceInfos();
		await(() -> "0.9.0".equals(NativeAgent.getInstance().getMemoryCache().get(CAMERA + "fw_version")));
		openSettings();
		// With 0.9.0 stored, the settings page shows the new-firmware mark.
		await(() -> main.findViewById(R.id.ip116s_new_firmware_imgv).getVisibility() == View.VISIBLE);
		tap(main, R.id.ip116s_fireware_update_rlt);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_1).performClick();
		// After the update is confirmed, the camera must report 1.0.0 and the row text must be
		// ip116_fw_updated formatted with that version. The null check keeps text from reading a
		// missing view.
		await(() -> "1.0.0".equals(camera.get("fw_version")) && main.findViewById(R.id.ip116s_fw_update_tv) != null
				&& text(R.id.ip116s_fw_update_tv).equals(main.getString(R.string.ip116_fw_updated, "1.0.0")));
		main.onBackPressed();

		await(() -> main.findViewById(R.id.ip116s_delete_device_rlt) != null);
		tap(main, R.id.ip116s_delete_device_rlt);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_1).performClick();
		// Deleting must remove the camera from AccountServer and from the local accounts.
		await(() -> !AccountServer.hasDevice(CAMERA) && NativeAgent.AccountManager.getAccount(CAMERA) == null);
	}

	@Test
	public void aSnapshotAndARecordingShowInTheAlbumOpenShareAndDelete() throws Exception {
		// One snapshot, then the record button twice to start and stop a recording.
		tap(main, R.id.ip116s_live_snapshot_imgb);
		tap(main, R.id.ip116s_live_record_imgb);
		tap(main, R.id.ip116s_live_record_imgb);
		File pictures = new File(SystemUtility.getSnapshotPath(CAMERA));
		File videos = new File(SystemUtility.getRecordPath(CAMERA));
		// The recording leaves two files in its folder, of which one ends in .mp4; the album's
		// video list counts one entry.
		await(() -> pictures.list() != null && pictures.list().length == 1 && videos.list() != null
				&& videos.list().length == 2);

		tap(main, R.id.ip116s_title_right_imgb);
		popup(R.id.ip116s_live_menu_album);
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		// getView with no convert view builds a fresh row for position 0, and clicking its picture
		// opens the pager.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.albumpic_item).performClick();
		ImagePagerActivity photo = AccountScreensTest.next(main, ImagePagerActivity.class);
		photo.findViewById(R.id.playshare_btn).performClick();
		// Sharing starts a chooser intent rather than a specific app.
		Intent share = shadowOf(photo).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		photo.findViewById(R.id.del_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// Confirming the delete dialog removes the only picture from the snapshot folder.
		await(() -> pictures.list().length == 0);

		tap(main, R.id.album_videos);
		ListView list = (ListView) main.findViewById(R.id.swipeMenuListView);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		String mp4 = videos.listFiles((dir, name) -> name.endsWith(".mp4"))[0].getPath();
		// A 320 by 240 frame at time 0 is registered for the mp4 path, so reading a frame from it
		// returns a bitmap.
		ShadowMediaMetadataRetriever.addFrame(mp4, 0, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		list.performItemClick(null, 0, 0);
		IP116AlbumVideoPlayActivity player = AccountScreensTest.next(main, IP116AlbumVideoPlayActivity.class);
		player.findViewById(R.id.playshare_btn).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(player).getNextStartedActivity().getAction());
		player.findViewById(R.id.del_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		await(() -> videos.list().length == 0);
	}

	/** The user deletes a picture and leaves the app, whose screens close before the album has listed its pictures again. */
	@Test
	public void theAppClosesRightAfterADeleteInTheAlbum() throws Exception {
		File pictures = new File(SystemUtility.getSnapshotPath(CAMERA));
		tap(main, R.id.ip116s_live_snapshot_imgb);
		// The first snapshot must be on disk before the second is taken.
		await(() -> pictures.list() != null && pictures.list().length == 1);
		// pictures are named by the second
		Thread.sleep(1000);
		tap(main, R.id.ip116s_live_snapshot_imgb);
		await(() -> pictures.list().length == 2);
		tap(main, R.id.ip116s_title_right_imgb);
		popup(R.id.ip116s_live_menu_album);
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		tap(main, R.id.ip116s_title_right_imgb);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.albumpic_item).performClick();
		tap(main, R.id.del_btn2);
		// the listing that the delete starts ends only after the screens have closed
		List<Runnable> listing = new ArrayList<Runnable>();
		// AsyncTasks started from now on are held in listing instead of running. Resetting right
		// after the click limits this to tasks started by the delete.
		ShadowPausedAsyncTask.overrideExecutor(listing::add);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		ShadowPausedAsyncTask.reset();
		// The screens close first, and only then do the held tasks run, with an idle to deliver
		// their results to closed screens.
		AccountScreensTest.stopAll();
		listing.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		// One of the two pictures remains, so the delete took effect even though the listing ended
		// after the close.
		assertEquals(1, pictures.list().length);
	}

	@Test
	public void notificationsPageFilterByDayAndPlayAClip() throws Exception {
		// Only the hour is set to 0, so midnight keeps the current minute and second. Yesterday
		// gets 12 alarms a minute apart from one hour after that point, and today gets 3 at +60,
		// +120 and +180 seconds.
		Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		today.set(Calendar.HOUR_OF_DAY, 0);
		int midnight = (int) (today.getTimeInMillis() / 1000);
		for (int i = 0; i < 12; i++) {
			camera.alarms.put(midnight - 86400 + 3600 + i * 60, 100 + i);
		}
		for (int i = 0; i < 3; i++) {
			camera.alarms.put(midnight + 60 + i * 60, 200 + i);
		}
		tap(main, R.id.ip116s_title_right_imgb);
		popup(R.id.ip116s_live_menu_notifications);
		PullToRefreshListView pulled = (PullToRefreshListView) main.findViewById(R.id.ip116_PullToRefresh_lv);
		ListView list = pulled.getRefreshableView();
		// rows count from 1, after the pull header
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		// The last loaded row is brought into view before the pull of -600, which is expected to
		// load the other 5: 15 rows plus the header, 16.
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		W020SettingsTest.pull(pulled, -600);
		await(() -> list.getAdapter().getCount() == 16);

		tap(main, R.id.ip116s_title_right_imgb);
		PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView days = (GridView) calendar.getContentView().findViewById(R.id.p70_calendar_grid);
		// Each cell whose day of month and month match today's is clicked, before the calendar's
		// OK.
		for (int i = 0; i < days.getAdapter().getCount(); i++) {
			Calendar cell = Calendar.getInstance();
			cell.setTime((Date) days.getAdapter().getItem(i));
			if (cell.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)
					&& cell.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
				days.performItemClick(null, i, i);
			}
		}
		calendar.getContentView().findViewById(R.id.p70_calendar_ok).performClick();
		// Only today's 3 alarms are left, plus the header: 4.
		await(() -> list.getAdapter().getCount() == 4);

		list.performItemClick(null, 1, 1);
		// Row 1 is expected to play midnight + 180, the latest of today's alarms, so the newest
		// comes first. The close-play layout must show and the progress bar must be gone.
		await(() -> ShadowNativeAgent.lastPlayback != null && ShadowNativeAgent.lastPlayback[0] == midnight + 180
				&& main.findViewById(R.id.clase_play_rl).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.progressBar).getVisibility() == View.GONE);
	}

	/** A finger drags the view by dx pixels, from its middle. */
	private static void drag(View view, int dx) {
		long t = SystemClock.uptimeMillis();
		int x = view.getWidth() / 2;
		// All three events share one down time, 5 ms apart, at height 10, moving dx pixels from
		// the view's middle.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_MOVE, x + dx, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x + dx, 10, 0));
	}

	@Test
	public void sdPlaybackOfADayWithSeekAndSpeed() throws Exception {
		Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		// ten is 10:00 UTC today, in seconds. 30 recordings follow, a minute apart.
		int ten = (int) (today.getTimeInMillis() / 1000) + 10 * 3600;
		for (int i = 0; i < 30; i++) {
			camera.recordings.put(ten + i * 60, 0);
		}
		tap(main, R.id.ip116s_title_right_imgb);
		popup(R.id.ip116s_live_menu_playback);
		TuneWheel wheel = (TuneWheel) main.findViewById(R.id.ip116s_playback_seekbar_down_twh_c);
		tap(main, R.id.ip116s_playback_play_down_imgv);
		// The playback must cover the day's recordings from ten to ten + 29 × 60 + 59 = ten +
		// 1799, the end of the last minute.
		await(() -> ShadowNativeAgent.lastPlayback != null && ShadowNativeAgent.lastPlayback[0] == ten
				&& ShadowNativeAgent.lastPlayback[1] == ten + 29 * 60 + 59
				&& main.findViewById(R.id.ip116s_playback_buffer_pbar).getVisibility() == View.GONE);

		// paused, the ruler is dragged ten minutes on, and the playback resumes there
		tap(main, R.id.ip116s_playback_play_down_imgv);
		// A drag of 10 dp to the left must seek exactly 600 seconds past ten.
		drag(wheel, (int) (-10 * main.getResources().getDisplayMetrics().density));
		await(() -> ShadowNativeAgent.lastSeek == ten + 10 * 60);
		tap(main, R.id.ip116s_playback_play_down_imgv);

		tap(main, R.id.ip116s_playback_speed_down_imgv);
		// One tap on the speed control must set speed 2 and show "x2".
		await(() -> ShadowNativeAgent.speed == 2 && "x2".equals(text(R.id.ip116_playback_speed_tv)));
	}

	/** The phone's Wi-Fi is on this network. */
	private static void onWifi(String ssid) {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wifi).setConnectionInfo(info);
		// Sets the reported SSID on the shadow connection info and turns Wi-Fi on.
		wifi.setWifiEnabled(true);
	}

	/** The setup screens up to the list of the networks that a new camera sees. */
	private P70ApWifiActivity apSetupToTheNetworks() throws Exception {
		// Fine location is granted before setup starts, so the screens can read Wi-Fi details.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// the guide keeps its page across screens; a new setup starts on page 1
		IP116sAPGuideFragment.pageCount = 1;
		// AP is reset as well as pageCount, so no state from another test carries into the guide.
		IP116sAPGuideFragment.AP = 0;
		tap(main, R.id.add_dev);
		P70ApWifiActivity setup = AccountScreensTest.next(main, P70ApWifiActivity.class);
		tap(setup.findViewById(R.id.ip116s_next_btn));
		tap(setup.findViewById(R.id.ip116s_next_btn2));
		// the phone joins the camera's hotspot in the system settings and comes back
		tap(setup.findViewById(R.id.ip116s_next_btn));
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());
		// The phone now reports the camera's hotspot. Resuming the screen makes it check the
		// connection, and the progress bar going away marks that check as done.
		onWifi("selnevik P70 0022");
		AccountScreensTest.resume(setup);
		await(() -> setup.findViewById(R.id.ip116_ap_connecting_pbar).getVisibility() == View.GONE);
		tap(setup.findViewById(R.id.ip116s_next_btn));

		await(() -> setup.findViewById(R.id.ip116s_wifilist_lv) != null);
		ListView networks = (ListView) setup.findViewById(R.id.ip116s_wifilist_lv);
		// the camera's two networks and "Others"
		await(() -> networks.getAdapter() != null && networks.getAdapter().getCount() == 3);
		return setup;
	}

	@Test
	public void apSetupAddsTheCameraAndItComesOnline() throws Exception {
		String fresh = "0101000022";
		// A second camera starts with false passed to start, to be added by the setup.
		IP116sCamera added = IP116sCamera.start(fresh, false);
		P70ApWifiActivity setup = apSetupToTheNetworks();
		ListView networks = (ListView) setup.findViewById(R.id.ip116s_wifilist_lv);
		networks.performItemClick(null, 0, 0);
		AccountScreensTest.type(setup, R.id.ip116s_process_set_pwd_et, "secret12");
		setup.findViewById(R.id.ip116s_next_btn).performClick();
		// Row 0 with the typed password must reach the new camera as ssid "Home".
		await(() -> "Home".equals(added.get("ssid")));

		// the camera's hotspot closes and the phone is back on the home network
		onWifi("Home");
		// The connectivity broadcast lets the setup screen notice that the phone is back on
		// "Home".
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> setup.findViewById(R.id.star_tbtn) != null);
		// By the time the star button shows, AccountServer must list the logged-in user as owner
		// of the new camera.
		assertEquals(OWNER, AccountServer.owner(fresh));
		setup.findViewById(R.id.star_tbtn).performClick();
		assertTrue(setup.isFinishing());
		// The main screen must list two devices, with the new one online.
		await(() -> AccountScreensTest.devices(main) == 2 && NativeAgent.AccountManager.getAccount(fresh).getOnline() == 1);
	}

	/** A network typed in under "Others" goes to the camera with the security that its picker shows. */
	@Test
	public void apSetupSendsANetworkTypedIn() throws Exception {
		IP116sCamera added = IP116sCamera.start("0101000022", false);
		P70ApWifiActivity setup = apSetupToTheNetworks();
		ListView networks = (ListView) setup.findViewById(R.id.ip116s_wifilist_lv);
		// Row 2 is "Others", where the SSID and password are typed by hand.
		networks.performItemClick(null, 2, 2);
		AccountScreensTest.type(setup, R.id.ip116s_process_set_ssid_et2, "Office");
		AccountScreensTest.type(setup, R.id.ip116s_process_set_pwd_et2, "secret12");
		tap(setup.findViewById(R.id.ip116s_next_btn));
		await(() -> "Office".equals(added.get("ssid")));
		// The camera must receive WPA2, the security shown by the picker, along with the typed
		// SSID.
		assertEquals("WPA2", added.get("auth_mode"));
	}
}
