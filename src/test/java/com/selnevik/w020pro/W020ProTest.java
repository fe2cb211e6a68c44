/*
 * Robolectric tests that drive the W020 Pro host screens against a host and account server started
 * in setUp. Each test opens the host page through hostPage, which also runs the push service the
 * page starts and waits for the host's first answer. The test then taps through one screen and
 * waits until W020ProHost's fields or the account server show the change. The test object is
 * registered on the event bus and counts logins, connect callbacks and host answers in volatile
 * fields, so polled conditions see writes made on other threads. tearDown closes every MQTT client
 * and drains the main looper before destroying the page and service, so nothing carries into the
 * next test.
 */
package com.selnevik.w020pro;

import static cn.meltazo.w020.HostPageTest.await;
import static cn.meltazo.w020.W020MoreTest.shownAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.meltazo.w020.R;
import cn.meltazo.w020.W020SettingsTest;

import com.meltazo.ip6.Meltazo;
import com.meltazo.ip6.screenLock.PassActivity;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.W020ProPushMsgService;
import com.selnevik.custom.view.WheelView;
import com.selnevik.event.LoginUserEvent;
import com.selnevik.event.OnConnectCallbackDIB;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.w020pro.activity.W020ProAccessoriesActivity;
import com.selnevik.w020pro.activity.W020ProAutoArmDisarm;
import com.selnevik.w020pro.activity.W020ProDateFormatActivity;
import com.selnevik.w020pro.activity.W020ProEditNameActivity;
import com.selnevik.w020pro.activity.W020ProHostPageActivity;
import com.selnevik.w020pro.activity.W020ProNeizhijinghaoActivity;
import com.selnevik.w020pro.activity.W020ProProductUpdateActivity;
import com.selnevik.w020pro.activity.W020ProQueryHistory;
import com.selnevik.w020pro.activity.W020ProTimeZoneActivity;
import com.selnevik.w020pro.activity.W020ProWeekActivity;
import com.selnevik.w020pro.activity.W020ProWuxianjinghaoActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.AccountServer;
import standin.W020ProHost;

@RunWith(RobolectricTestRunner.class)
public class W020ProTest {

	/**
	 * Used only by hostIsRenamed, as the account server user, the device owner and the cached
	 * username.
	 */
	private static final String OWNER = "owner@example.com";

	private ServiceController<W020ProPushMsgService> service;
	private ActivityController<W020ProHostPageActivity> page;
	/**
	 * Set by any LoginUserEvent; the tests that need the account's token wait on it before opening
	 * the host page.
	 */
	private volatile boolean loggedIn;
	/**
	 * hostPage waits for this to reach exactly 1, and hostOfflineTwiceShowsTheNotice checks that
	 * it stays at 1.
	 */
	private volatile int hostAnswers;
	/**
	 * Counts every connect callback; the first comes from the page's own connect, so a count of 2
	 * means the page has connected again.
	 */
	private volatile int connects;

	/**
	 * The bus finds these handlers by their parameter type once setUp registers this object.
	 */
	public void onEvent(LoginUserEvent event) {
		loggedIn = true;
	}

	public void onEvent(OnConnectCallbackDIB event) {
		connects++;
	}

	public void onEvent(ResponseMessageEvent event) {
		// A plain text match, so it only counts bodies serialized without a space, such as
		// {"cmd":1001,...}; "cmd": 1001 would not count.
		if (event.getMsg().contains("\"cmd\":1001")) {
			hostAnswers++;
		}
	}

	/** The host page's device id is configured, as a finished setup leaves it. */
	@Before
	public void setUp() throws Exception {
		// Both servers must be up before the agent or any page connects to them.
		W020ProHost.start();
		AccountServer.start();
		// the screens' alarm beep
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// The device id goes into the cache before the agent is created and before any page reads
		// it.
		NativeAgent.getCache().setGid(W020ProHost.DEVICE_ID);
		NativeAgent.getInstance();
		// Clears accounts left by an earlier test, so loggedIn only turns true after this test's
		// own login.
		NativeAgent.AccountManager.clear();
		EventBusFactory.getInstance().register(this);
	}

	@After
	public void tearDown() {
		EventBusFactory.getInstance().unregister(this);
		// Closes all MQTT clients, so no connect or message callback from this test reaches the
		// bus after it.
		NativeAgent.destroyAllMqtt();
		// the bus hands main-thread events on through one pending message; one that the test's end
		// drops leaves the bus waiting for it, and no later test gets a main-thread event
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// a page left on the bus would answer the next test's 1003 too
		if (page != null) {
			// Runs the page's remaining lifecycle in order; a test may already have paused and
			// stopped it and restarted it.
			page.pause().stop().destroy();
		}
		if (service != null) {
			service.destroy();
		}
	}

	private static boolean idle() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing();
	}

	/**
	 * The host page on a fresh start, once it shows the host's answer: the system runs the push
	 * service that the page starts, and nothing is tapped. The other screens read the answer from
	 * the cache.
	 */
	private W020ProHostPageActivity hostPage() throws Exception {
		// setup() takes the page through create, start and resume, and the page starts the push
		// service on the way.
		page = Robolectric.buildActivity(W020ProHostPageActivity.class).setup();
		// Robolectric only records started services, so the service is built from the intent the
		// page recorded; startCommand passes flags 0 and start id 1.
		service = Robolectric.buildService(W020ProPushMsgService.class, shadowOf(page.get()).getNextStartedService())
				.create().startCommand(0, 1);
		TextView exit = page.get().findViewById(R.id.hostpage2Text4);
		// Waits for both the first 1001 answer and the page showing it: with exitDelay 30 the text
		// must begin "30 ".
		await(() -> hostAnswers == 1 && exit.getText().toString().startsWith(W020ProHost.exitDelay + " "));
		return page.get();
	}

	/** Picks a row on the screen's bottom wheel and confirms it. */
	private static void pick(int wheel, int row, int submit) {
		// The popup must already be open from an earlier click; the latest one the application saw
		// is taken.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) popup.getContentView().findViewById(wheel)).setSelection(row);
		popup.getContentView().findViewById(submit).performClick();
	}

	private static boolean ticked() {
		// Advances the main looper by 10 ms of fake time so runnables posted with a delay can
		// fire, and always returns true, so it can lead an await condition or make await poll
		// exactly once.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
		return true;
	}

	private static int image(ImageView view) {
		// The resource id the drawable was built from, compared with R.drawable ids because
		// drawables don't compare by content.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void hostPageShowsTheModeAndArmsAndDisarms() throws Exception {
		// Mode "home" must show the zaijia picture, and the entry delay reads as the number, a
		// space and the seconds unit.
		W020ProHost.mode = "home";
		W020ProHostPageActivity page = hostPage();
		ImageView picture = page.findViewById(R.id.hostpage1ImageTupian);
		assertEquals(R.drawable.pro_buttom_bg_zaijia, image(picture));
		assertEquals(W020ProHost.entryDelay + " " + page.getString(R.string.pro_miao),
				((TextView) page.findViewById(R.id.hostpage2Text5)).getText().toString());

		page.findViewById(R.id.hostPage1ImageShefang).performClick();
		// Waits for both the host's mode and the picture, so the host taking the command and the
		// page showing its answer are each checked.
		await(() -> "arm".equals(W020ProHost.mode) && image(picture) == R.drawable.pro_buttom_bg_arm);
		page.findViewById(R.id.hostPage1ImageChefang).performClick();
		await(() -> "disarm".equals(W020ProHost.mode) && image(picture) == R.drawable.pro_buttom_bg_disarm);
	}

	/**
	 * The page logs in again on the first 1003; the host, still offline, answers nothing, so the
	 * second 1003 shows the notice.
	 */
	@Test
	public void hostOfflineTwiceShowsTheNotice() throws Exception {
		W020ProHostPageActivity page = hostPage();
		W020ProHost.offline();
		// the page waits to log in again without holding up the screen
		for (int i = 0; connects < 2; i++) {
			assertTrue("timed out", i < 1500);
			long start = System.nanoTime();
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			assertTrue("the screen froze", System.nanoTime() - start < 2000000000L);
			Thread.sleep(20);
		}
		// the push service asks the host again, and an answer would have come by now
		Thread.sleep(500);
		await(W020ProTest::ticked);
		Thread.sleep(500);
		W020ProHost.offline();
		String notice = page.getString(R.string.pro_shebeibuzaixian);
		await(() -> shownAlert(page, notice) != null);
		// Only hostPage's first answer was counted, so the host stayed silent after going offline.
		assertEquals(1, hostAnswers);
	}

	/** The user turns the lock on and leaves the password screen without saving: nothing more is asked. */
	@Test
	public void lockLeftUnsavedStaysOff() throws Exception {
		W020ProHostPageActivity screen = hostPage();
		CompoundButton lock = screen.findViewById(R.id.hostpage2SlipButton);
		lock.performClick();
		Intent asked = shadowOf(screen).getNextStartedActivity();
		// Turning the lock on opens the password screen with ONOFF "1".
		assertEquals("1", asked.getStringExtra("ONOFF"));
		// The page goes to the background, as it would behind the password screen, before that
		// screen is built from the recorded intent.
		page.pause().stop();
		PassActivity pass = Robolectric.buildActivity(PassActivity.class, asked).setup().get();
		pass.findViewById(R.id.titleButtonBack).performClick();
		// Coming back without saving must leave the switch off and start no second password
		// screen.
		page.restart().start().resume();
		assertFalse(lock.isChecked());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void exitAndEntryDelaysAreSet() throws Exception {
		W020ProHost.exitDelay = 30;
		W020ProHostPageActivity page = hostPage();
		page.findViewById(R.id.hostpage2Linear4).performClick();
		// The awaits expect row 6 of the exit wheel to be 60 s and row 1 of the entry wheel to be
		// 10 s.
		pick(R.id.wheel_first, 6, R.id.wheel_submit);
		await(() -> W020ProHost.exitDelay == 60);
		page.findViewById(R.id.hostpage2Linear5).performClick();
		pick(R.id.wheel_first, 1, R.id.wheel_submit);
		// exitDelay is checked again so that setting the entry delay cannot reset the exit delay.
		await(() -> W020ProHost.entryDelay == 10 && W020ProHost.exitDelay == 60);
	}

	@Test
	public void bothSirensAreSet() throws Exception {
		hostPage();
		// Opened after hostPage, so the screen reads the host's answer from the cache.
		W020ProNeizhijinghaoActivity builtIn = Robolectric.buildActivity(W020ProNeizhijinghaoActivity.class).setup().get();
		builtIn.findViewById(R.id.neizhiLinear1).performClick();
		pick(R.id.wheel_first, 2, R.id.wheel_submit);
		// the third volume is the host's 3
		await(() -> W020ProHost.inSiren.optInt("vol") == 3);
		builtIn.findViewById(R.id.neizhiLinear1).performClick();
		// Reopening the wheel must show row 2 again, so the screen maps the host's volume 3 back
		// to its row.
		assertEquals(2, ((WheelView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.wheel_first)).getSelectedItemPosition());

		W020ProWuxianjinghaoActivity wireless = Robolectric.buildActivity(W020ProWuxianjinghaoActivity.class).setup().get();
		wireless.findViewById(R.id.wuxianLinear3).performClick();
		pick(R.id.wheel_first, 4, R.id.wheel_submit);
		await(() -> W020ProHost.wSiren.optInt("time") == 5);
	}

	@Test
	public void scheduleTakesItsWeekDays() throws Exception {
		hostPage();
		W020ProAutoArmDisarm schedule = Robolectric.buildActivity(W020ProAutoArmDisarm.class).setup().get();
		schedule.findViewById(R.id.autoLinearRepeat2).performClick();
		// The schedule asks for the week picker for a result; the picker is built from that intent
		// and its result is handed back by hand.
		Intent weekIntent = shadowOf(schedule).getNextStartedActivityForResult().intent;
		W020ProWeekActivity week = Robolectric.buildActivity(W020ProWeekActivity.class, weekIntent).setup().get();
		ListView days = week.findViewById(R.id.weekList);
		days.getChildAt(2).findViewById(R.id.adapter_week_Linear).performClick();
		week.findViewById(R.id.titleTextSave).performClick();
		shadowOf(schedule).receiveResult(weekIntent, Activity.RESULT_OK, shadowOf(week).getResultIntent());

		// Saving sends the schedule; the second timer must read 0x10 for Wed plus 0x02 for Sat
		// plus 0x01 for Sun.
		schedule.findViewById(R.id.titleTextSave).performClick();
		// Mon..Sun as bits from the high end: Sat, Sun and now Wed
		await(() -> W020ProHost.timers.optJSONObject(1).optInt("cycle") == 0x13);
	}

	@Test
	public void accessoriesAreListedAddedRenamedAndDeleted() throws Exception {
		hostPage();
		W020ProAccessoriesActivity screen = Robolectric.buildActivity(W020ProAccessoriesActivity.class).setup().get();
		ViewGroup rows = screen.findViewById(R.id.accessLinearAdd);
		await(() -> rows.getChildCount() == W020ProHost.parts.size());

		int before = W020ProHost.parts.size();
		screen.findViewById(R.id.accessBtnAdd).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> rows.getChildCount() == before + 1);

		((EditText) rows.getChildAt(1).findViewById(R.id.peijianTextName)).setText("Front door");
		rows.getChildAt(1).findViewById(R.id.peijianImageType).performClick();
		// Type row 1 must give attr 2 on the host, and the new name must be saved with it.
		pick(R.id.wheel_first, 1, R.id.wheel_submit);
		screen.findViewById(R.id.save).performClick();
		await(() -> "Front door".equals(W020ProHost.parts.get(1).optString("name"))
				&& W020ProHost.parts.get(1).optInt("attr") == 2);

		int pid = W020ProHost.parts.get(0).optInt("pid");
		screen.findViewById(R.id.delete).performClick();
		// Drains the main looper so the rows show their delete marks before one is tapped.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		rows.getChildAt(0).findViewById(R.id.peijianImageDelete).performClick();
		screen.findViewById(R.id.deletesome).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The count returns to what it was, and the first part's pid changed, so the removed part
		// was the first one.
		await(() -> W020ProHost.parts.size() == before && W020ProHost.parts.get(0).optInt("pid") != pid);
	}

	@Test
	public void historyPagesDownAndUp() throws Exception {
		W020ProHost.history.clear();
		// 15 rows, more than one page of 10.
		for (int i = 0; i < 15; i++) {
			W020ProHost.history.add(new JSONObject().put("typ", 11).put("pid", 2).put("text", "Door " + i)
					.put("user", "").put("text_change", 0).put("trig_type", 0).put("timezone", "+08:00")
					.put("dst", 0).put("time", 1600000000L + i).put("a_type", 1));
		}
		hostPage();
		W020ProQueryHistory screen = Robolectric.buildActivity(W020ProQueryHistory.class).setup().get();
		ListView list = screen.historylistview.getRefreshableView();
		// the screen draws each page 10 ms after it arrives; the list counts the pull header too
		await(() -> ticked() && list.getAdapter() != null && list.getAdapter().getCount() == 11);
		// With the list at its last row the pull asks for the next page, so 10 rows plus the
		// header become 15 plus the header.
		list.setSelection(9);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		W020SettingsTest.pull(screen.historylistview, -600);
		await(() -> ticked() && list.getAdapter().getCount() == 16);
	}

	@Test
	public void timeZoneAndDateFormatAreSet() throws Exception {
		SystemUtility.doDownloadUacToken(Meltazo.getInstance(), true);
		await(() -> loggedIn);
		hostPage();
		W020ProTimeZoneActivity zones = Robolectric.buildActivity(W020ProTimeZoneActivity.class).setup().get();
		ListView list = zones.findViewById(R.id.timezoneList);
		String tokyo = (String) list.getAdapter().getItem(0);
		// Reads items until one ends with Asia/Tokyo; if none does, getItem eventually throws and
		// the test fails.
		for (int i = 0; !tokyo.endsWith("Asia/Tokyo"); i++) {
			tokyo = (String) list.getAdapter().getItem(i);
		}
		((EditText) zones.findViewById(R.id.searchview)).setText(tokyo);
		zones.findViewById(R.id.titleTextSave).performClick();
		await(() -> "Asia/Tokyo".equals(W020ProHost.tzName));

		W020ProDateFormatActivity format = Robolectric.buildActivity(W020ProDateFormatActivity.class).setup().get();
		format.findViewById(R.id.formatLinear1).performClick();
		pick(R.id.format_day, 2, R.id.device_submit);
		await(() -> W020ProHost.tmFm == 2);
		// Row 2 must reach both the host and the local cache, as "2".
		assertEquals("2", NativeAgent.getCache().getDateFormat());
	}

	@Test
	public void firmwareIsUpdatedToTheNewerVersion() throws Exception {
		SystemUtility.doDownloadUacToken(Meltazo.getInstance(), true);
		await(() -> loggedIn);
		W020ProHost.fwVer = "1.9.0";
		W020ProHost.otaUp = 0;
		hostPage();
		W020ProProductUpdateActivity update = Robolectric.buildActivity(W020ProProductUpdateActivity.class).setup().get();
		View button = update.findViewById(R.id.update);
		// 1.10.0 is newer than 1.9.0
		await(() -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_1).performClick();
		// A string compare would rank 1.10.0 below 1.9.0, so offering and installing it needs a
		// compare by number per part.
		await(() -> "1.10.0".equals(W020ProHost.fwVer));
		await(() -> update.findViewById(R.id.purchLinear).getVisibility() == View.VISIBLE
				&& update.findViewById(R.id.updating).getVisibility() == View.GONE);
	}

	@Test
	public void hostIsRenamed() throws Exception {
		// The account must own the device for the alias to be changed on the account server, and
		// login needs the cached username.
		AccountServer.addUser(OWNER, "abc123", "Owner");
		AccountServer.addDevice(OWNER, W020ProHost.DEVICE_ID, "W020 Pro");
		NativeAgent.getCache().setUsername(OWNER);
		SystemUtility.doDownloadUacToken(Meltazo.getInstance(), true);
		await(() -> loggedIn);
		// The edit screen is built directly after the tap, with no intent, so it reads the current
		// host from the cache.
		hostPage().findViewById(R.id.hostpage2Linear0).performClick();
		W020ProEditNameActivity edit = Robolectric.buildActivity(W020ProEditNameActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.editName)).setText("Shop");
		edit.findViewById(R.id.titleTextSave).performClick();
		await(() -> "Shop".equals(AccountServer.alias(W020ProHost.DEVICE_ID)));
	}
}
