/*
 * Robolectric tests that drive the account screens the way a user would, against a local
 * AccountServer and MqttBroker that setUp starts for each test. The static helpers (build, next,
 * login, tap, tapRow, await) are shared with other test classes. Every screen or service they
 * start goes into started, and tearDown's stopAll destroys them so that nothing carries over into
 * the next test. Steps that wait on a server reply poll with await.
 */
package com.selnevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevik.NativeAgent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.p70.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServer;
import standin.MqttBroker;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	static final String OWNER = "owner@example.com";
	static final String CAMERA = "0101000001";

	/**
	 * Polls for up to 1500 rounds. Each round runs the main looper 20 ms ahead and then sleeps 20
	 * ms of real time so that HTTP threads can answer, which gives about 30 s in all before the
	 * AssertionError.
	 */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	@Before
	public void setUp() throws Exception {
		// the camera screens' shutter sound
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Every test begins with the owner, password abc123, and one camera. The user is added
		// before the device because the device is added to that user.
		MqttBroker.start();
		AccountServer.start();
		AccountServer.addUser(OWNER, "abc123", "Owner");
		AccountServer.addDevice(OWNER, CAMERA, "Front door");
	}

	/** What the tests started, so that nothing of one test still listens on the bus in the next. */
	static final List<ComponentController<?, ?>> started = new ArrayList<ComponentController<?, ?>>();

	@After
	public void tearDown() {
		// Runs after every test, whether it passed or failed.
		stopAll();
	}

	/**
	 * Activities go through pause, stop and destroy, while services are only destroyed. The list
	 * is cleared so that the next test starts with none.
	 */
	public static void stopAll() {
		for (ComponentController<?, ?> component : started) {
			if (component instanceof ActivityController) {
				((ActivityController<?>) component).pause().stop().destroy();
			} else {
				((ServiceController<?>) component).destroy();
			}
		}
		started.clear();
		NativeAgent.destroyAllMqtt();
		// the file provider keeps the storage folders of the test that used it first; each test has its own
		try {
			// This is FileProvider's private static cache, read by reflection. If the field is
			// missing the test fails with an AssertionError instead of silently keeping stale
			// paths.
			Field roots = FileProvider.class.getDeclaredField("sCache");
			roots.setAccessible(true);
			((Map<?, ?>) roots.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in on the login screen and returns the main screen it opens, started and resumed. */
	public static IP116sMainActivity login(String email, String password) throws InterruptedException {
		// The screen is built with a null intent, as when the app is launched.
		final LoginActivity login = build(LoginActivity.class, null);
		// the system runs the push service that the login screen starts
		Intent service = shadowOf(login).getNextStartedService();
		// The first service the login screen started must be the push service.
		assertEquals(PushMsgService.class.getName(), service.getComponent().getClassName());
		// Only onCreate runs on the push service; onStartCommand is not called.
		started.add(Robolectric.buildService(PushMsgService.class, service).create());
		((EditText) login.findViewById(R.id.loginEditEmail)).setText(email);
		((EditText) login.findViewById(R.id.loginEditPass)).setText(password);
		// The main screen opens only after the server replies, so next() has to wait for it.
		login.findViewById(R.id.loginBtnLogin).performClick();
		return next(login, IP116sMainActivity.class);
	}

	/** The screen that this one opens next, started and resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
		// An array, so that the lambda can store the intent it found.
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call sees the next screen
		// only once.
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return build(expected, next[0]);
	}

	public static <T extends Activity> T build(Class<T> type, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so the returned screen can
		// be tapped at once.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** The user leaves the screen for another app and comes back. */
	public static void resume(Activity screen) {
		// Finds the controller by identity. A screen that was not built through build() is left as
		// it is.
		for (ComponentController<?, ?> component : started) {
			if (component.get() == screen) {
				((ActivityController<?>) component).pause().stop().restart().start().resume();
			}
		}
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Sign-up and forgot-password share these steps: e-mail, mailed code, the new password twice. */
	private SignUpSetPwdActivity emailCodePassword(boolean signUp, String email, String password) throws Exception {
		// signUp picks the sign-up link or the forgot-password link. Both then go through the same
		// three screens.
		LoginActivity login = build(LoginActivity.class, null);
		login.findViewById(signUp ? R.id.loginSignup : R.id.loginForgetpwd).performClick();
		SignUpEmailActivity mail = next(login, SignUpEmailActivity.class);
		type(mail, R.id.signUpEditEmail, email);
		mail.findViewById(R.id.signUpNext).performClick();
		SignUpCodeActivity code = next(mail, SignUpCodeActivity.class);
		// The code is the one the server recorded as mailed to this address.
		type(code, R.id.signUpCode, AccountServer.mailedCode(email));
		code.findViewById(R.id.signUpNext).performClick();
		SignUpSetPwdActivity pwd = next(code, SignUpSetPwdActivity.class);
		type(pwd, R.id.signUpPwd, password);
		type(pwd, R.id.reSignUpPwd, password);
		// The caller checks where this leads: sign-up goes on to the user name screen, and a reset
		// goes to the OK screen.
		pwd.findViewById(R.id.signUpNext).performClick();
		return pwd;
	}

	@Test
	public void signUpThroughEveryStepThenLogIn() throws Exception {
		// Walks the whole sign-up. The photo screen is skipped without choosing a picture.
		SignUpSetPwdActivity pwd = emailCodePassword(true, "new@example.com", "xyz789");
		SignUpUserNameActivity name = next(pwd, SignUpUserNameActivity.class);
		type(name, R.id.signUpUserName, "Newcomer");
		name.findViewById(R.id.signUpNext).performClick();
		SignUpPhotoActivity photo = next(name, SignUpPhotoActivity.class);
		photo.findViewById(R.id.signUpNext).performClick();
		SignUpOKActivity ok = next(photo, SignUpOKActivity.class);
		ok.findViewById(R.id.registerBtnok).performClick();
		next(ok, LoginActivity.class);
		IP116sMainActivity main = login("new@example.com", "xyz789");
		// The new nickname shows once the main screen has loaded the user's info.
		await(() -> "Newcomer".equals(((TextView) main.findViewById(R.id.userName)).getText().toString()));
	}

	@Test
	public void forgotPasswordSetsANewOne() throws Exception {
		// The reset ends on the OK screen, and then only the new password logs in.
		SignUpSetPwdActivity pwd = emailCodePassword(false, OWNER, "new456");
		next(pwd, SignUpOKActivity.class);
		login(OWNER, "new456");
	}

	@Test
	public void logoutReturnsToLogin() throws Exception {
		// Two ways out: the account page's row (log_out_rl) and the menu's entry (tvLogout). Both
		// ask the same question in a dialog.
		IP116sMainActivity main = login(OWNER, "abc123");
		tap(main, R.id.profile_image);
		tap(main, R.id.log_out_rl);
		// the account screen's row asks as the menu does; "no" stays logged in
		TextView asked = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
		assertEquals(main.getString(R.string.selnevik_main_left_log_out_content), asked.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		main.findViewById(R.id.tvLogout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		next(main, LoginActivity.class);
		// After logout the cached password is gone and the account list is empty.
		assertEquals(null, NativeAgent.getCache().getPassword());
		assertEquals(0, NativeAgent.AccountManager.getAccountList().size());
	}

	/** Taps a view of row 0 of a list of the main screen, once the list shows. */
	public static void tapRow(IP116sMainActivity main, int list, int view) throws InterruptedException {
		// Waits until the list is on screen. getView(0, null, …) builds a fresh row from the
		// adapter, so the click runs the adapter's listener for row 0 even if that row is not
		// drawn.
		await(() -> main.findViewById(list) != null);
		ListView listView = (ListView) main.findViewById(list);
		listView.getAdapter().getView(0, null, listView).findViewById(view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A person taps only what shows. */
	public static void tap(View view) {
		// Idling first lets queued layout and visibility changes run before isShown is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.isShown());
		view.performClick();
	}

	/**
	 * Unlike tap(View), this does not check that the view shows. It idles both before and after
	 * the click.
	 */
	public static void tap(IP116sMainActivity main, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shareACameraChangeItsRuleAndStopSharing() throws Exception {
		String friend = "friend@example.com";
		AccountServer.addUser(friend, "pw1234", "Friend");
		IP116sMainActivity main = login(OWNER, "abc123");
		// The owner's camera must be listed before the share screens can offer it.
		await(() -> devices(main) == 1);
		tap(main, R.id.tvMyShares);
		tap(main, R.id.ip116s_title_right_imgb);
		type(main, R.id.add_account_et, friend);
		type(main, R.id.add_account_name_et, "Runa H");
		tapRow(main, R.id.selnevik_shares_listView, R.id.access_itme_set);
		tap(main, R.id.share_full_access_rl);
		tap(main, R.id.ip116s_title_right_imgb);
		tap(main, R.id.ip116s_title_right_imgb);
		// "advance" is the full-access right (AM_AUTH_ADVANCE in SystemUtility).
		await(() -> "advance".equals(AccountServer.shareAuth(CAMERA, friend)));
		// The alias reaches the server as well, and the list then shows it.
		await(() -> "Runa H".equals(AccountServer.shareAlias(CAMERA, friend)));

		main.onBackPressed();
		await(() -> main.findViewById(R.id.user_share_lv) != null
				&& ((ListView) main.findViewById(R.id.user_share_lv)).getAdapter().getCount() == 1);
		ListView users = (ListView) main.findViewById(R.id.user_share_lv);
		assertEquals("Runa H", ((TextView) users.getAdapter().getView(0, null, users).findViewById(R.id.user_name)).getText().toString());
		// the same friend again is refused
		tap(main, R.id.ip116s_title_right_imgb);
		type(main, R.id.add_account_et, friend);
		type(main, R.id.add_account_name_et, "Friend");
		tapRow(main, R.id.selnevik_shares_listView, R.id.access_itme_set);
		tap(main, R.id.ip116s_title_right_imgb);
		tap(main, R.id.ip116s_title_right_imgb);
		assertEquals(main.getString(R.string.selnevik_left_share_share_already), ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		await(() -> main.findViewById(R.id.user_share_lv) != null
				&& ((ListView) main.findViewById(R.id.user_share_lv)).getAdapter().getCount() == 1);
		// Opens the existing share of the friend to change its rule.
		tapRow(main, R.id.user_share_lv, R.id.access_icon_name_ly);
		tapRow(main, R.id.selnevik_shares_listView, R.id.access_itme_set);
		tap(main, R.id.share_read_only_rl);
		tap(main, R.id.share_mode_week_tv);
		tap(main, R.id.checkbox_mon);
		tap(main, R.id.ip116s_title_right_imgb);
		// Read-only is stored as "general".
		await(() -> "general".equals(AccountServer.shareAuth(CAMERA, friend)));

		tapRow(main, R.id.selnevik_shares_listView, R.id.access_itme_set);
		tap(main, R.id.share_stop_share_rl);
		// Stopping the share removes the friend's right entirely, so the server returns null.
		await(() -> AccountServer.shareAuth(CAMERA, friend) == null);
	}

	@Test
	public void renameTheNicknameAndChangeThePassword() throws Exception {
		IP116sMainActivity main = login(OWNER, "abc123");
		tap(main, R.id.profile_image);
		EditText nick = (EditText) main.findViewById(R.id.ip116s_account_user_et);
		nick.setText("Boss");
		// The nickname is committed by the keyboard's Done action. The await after the next tap
		// checks that it reached the server.
		nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
		tap(main, R.id.changpwdBtn);
		await(() -> "Boss".equals(AccountServer.nick(OWNER)));
		type(main, R.id.oldPwdEditText, "abc123");
		type(main, R.id.newPwdEditText, "new789");
		type(main, R.id.conNewPwdEditText, "new789");
		tap(main, R.id.ip116s_title_right_imgb);
		String changed = main.getString(R.string.selnevik_toast_mimaxiugaichenggong);
		await(() -> changed.equals(ShadowToast.getTextOfLatestToast()));

		// once more, and the user goes back before the server answers
		tap(main, R.id.changpwdBtn);
		type(main, R.id.oldPwdEditText, "new789");
		type(main, R.id.newPwdEditText, "abc456");
		type(main, R.id.conNewPwdEditText, "abc456");
		// performClick without idling, so the back tap comes before the server's reply is handled.
		main.findViewById(R.id.ip116s_title_right_imgb).performClick();
		main.findViewById(R.id.ip116s_title_left_imgb).performClick();
		// The late reply still updates the cached password, and the account page (changpwdBtn)
		// shows again.
		await(() -> "abc456".equals(NativeAgent.getCache().getPassword()));
		assertTrue(main.findViewById(R.id.changpwdBtn).isShown());
		// A fresh login with the second password proves that the server took it.
		login(OWNER, "abc456");
	}

	@Test
	public void feedbackPostsToTheServer() throws Exception {
		IP116sMainActivity main = login(OWNER, "abc123");
		tap(main, R.id.tvAbout);
		tap(main, R.id.other_feedback_rlt);
		type(main, R.id.et_feedback_input, "The night picture\nis dark");
		tap(main, R.id.btn_send);
		await(() -> AccountServer.lastFeedback() != null);
		JSONObject sent = new JSONObject(AccountServer.lastFeedback());
		assertEquals(OWNER, sent.getString("userEmail"));
		// The line break typed in the text is sent as a space.
		assertEquals("The night picture is dark", sent.getString("msg"));
		String thanks = main.getString(R.string.feedback_succ);
		await(() -> ShadowDialog.getLatestDialog() != null && thanks.equals(((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.text_content)).getText().toString()));
	}

	@Test
	public void theUserGuideIsDownloadedAndOpened() throws Exception {
		IP116sMainActivity main = login(OWNER, "abc123");
		tap(main, R.id.tvAbout);
		tap(main, R.id.other_userGuide_rlt);
		final Intent[] viewer = new Intent[1];
		await(() -> (viewer[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
		assertEquals("application/pdf", viewer[0].getType());
		// The guide is saved under external storage at p70/help_p70.pdf and opened as a PDF.
		File guide = new File(Environment.getExternalStorageDirectory(), "p70/help_p70.pdf");
		// Only the file name is compared, since the URI comes from FileProvider on newer systems
		// and from a file URI on older ones.
		assertTrue(viewer[0].getData().getPath().endsWith(guide.getName()));
		assertTrue(new String(Files.readAllBytes(guide.toPath()), "US-ASCII").startsWith("%PDF"));
	}

	public static int devices(IP116sMainActivity main) {
		// The device list must already be on screen; otherwise this throws a NullPointerException
		// out of await instead of retrying.
		return ((ListView) main.findViewById(R.id.ip116_devices_list_lv)).getAdapter().getCount();
	}

	@Test
	public void loginListsTheAccountsCamerasAndRefreshes() throws Exception {
		AccountServer.addUser("lister@example.com", "abc123", "Lister");
		AccountServer.addDevice("lister@example.com", "0101000011", "Hall");
		IP116sMainActivity main = login("lister@example.com", "abc123");
		await(() -> devices(main) == 1);
		ListView list = (ListView) main.findViewById(R.id.ip116_devices_list_lv);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Hall", ((TextView) row.findViewById(R.id.device_name_tv)).getText().toString());

		AccountServer.addDevice("lister@example.com", "0101000012", "Garden");
		// freshData reloads the list from the server, which now holds a second camera.
		main.freshData();
		await(() -> devices(main) == 2);
	}

	@Test
	public void aWrongPasswordShowsTheAccountError() throws Exception {
		LoginActivity login = build(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.loginEditEmail)).setText(OWNER);
		((EditText) login.findViewById(R.id.loginEditPass)).setText("wrong1");
		login.findViewById(R.id.loginBtnLogin).performClick();
		// This is the text that getFailType gives for status 462.
		String expected = login.getString(R.string.selnevik_toast_status_accounterror);
		await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		// A failed login opens no other screen.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}
}
