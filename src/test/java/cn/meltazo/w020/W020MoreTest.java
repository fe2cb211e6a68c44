package cn.meltazo.w020;

import static cn.meltazo.w020.HostPageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.meltazo.w020.unit.CG;
import cn.meltazo.w020.unit.CGF;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.meltazo.ip6.screenLock.PassActivity;
import com.renvavan.GCMNotificationIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.W020Update;

@RunWith(RobolectricTestRunner.class)
public class W020MoreTest {

	@Before
	public void setUp() throws Exception {
		HostPageTest.registered();
	}

	private static void type(PassActivity lock, String digits) {
		for (char c : digits.toCharArray()) {
			// Each digit taps the view named passNum plus that digit, e.g. "12" taps passNum1 and
			// then passNum2.
			int id = lock.getResources().getIdentifier("passNum" + c, "id", lock.getPackageName());
			lock.findViewById(id).performClick();
		}
	}

	private static PassActivity lock(String onOff) {
		// The ONOFF extra picks the lock screen's job: this test uses 1 to set a code, 2 to check
		// it and 0 to turn the lock off.
		return Robolectric.buildActivity(PassActivity.class, new Intent().putExtra("ONOFF", onOff)).setup().get();
	}

	@Test
	public void appLockIsSetVerifiedAndSwitchedOff() throws Exception {
		CGF.setSaveData("PassONOFF", "0");
		HostPageActivity page = Robolectric.buildActivity(HostPageActivity.class).setup().get();
		// With PassONOFF at 0, the slip button opens the lock screen with ONOFF 1.
		page.findViewById(R.id.hostpage2SlipButton).performClick();
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(PassActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getExtras().getString("ONOFF"));

		PassActivity set = lock("1");
		// The code is typed twice; matching entries finish the screen and save PassONOFF as 1.
		type(set, "1234");
		type(set, "1234");
		assertTrue(set.isFinishing());
		assertEquals("1", CGF.getSaveData("PassONOFF"));

		PassActivity unlock = lock("2");
		// A wrong code keeps the screen open with the mismatch hint; the right one finishes it.
		type(unlock, "1111");
		assertEquals(unlock.getString(R.string.mimabupipeiqingchongshi),
				((TextView) unlock.findViewById(R.id.passTishi)).getText().toString());
		type(unlock, "1234");
		assertTrue(unlock.isFinishing());

		PassActivity off = lock("0");
		type(off, "1234");
		// Turning the lock off clears both the flag and the saved code.
		assertEquals("0", CGF.getSaveData("PassONOFF"));
		assertEquals("", CGF.getSaveData("PassNum"));
	}

	@Test
	public void aboutOpensItsScreensAndDeleteUserForgetsTheHost() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.aboutLinear1).performClick();
		assertEquals(ProductIntroductionActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		about.findViewById(R.id.aboutLinear3).performClick();
		assertEquals(PurchaseUltimateEditionActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		PurchaseUltimateEditionActivity version = Robolectric.buildActivity(PurchaseUltimateEditionActivity.class).setup().get();
		assertTrue(((TextView) version.findViewById(R.id.version)).getText().toString().endsWith("11.4"));

		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.feedbackEdit)).setText("Works well");
		feedback.findViewById(R.id.feedbackBtnSend).performClick();
		// The send button starts a chooser, and the mail intent wrapped in it carries the typed
		// text.
		Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Works well", mail.getStringExtra(Intent.EXTRA_TEXT));

		DeleteUserActivity delete = Robolectric.buildActivity(DeleteUserActivity.class).setup().get();
		delete.findViewById(R.id.deleteUserBtn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the confirm button's work run before the pseudo id is checked and setup is
		// expected.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("", CGF.getSaveData(CG.DevicePseudoID));
		assertEquals(OneKeyConfigActivity.class.getName(), shadowOf(delete).getNextStartedActivity().getComponent().getClassName());
	}

	/** The screen's alert dialog that shows this message, or null; other screens may show theirs. */
	public static AlertDialog shownAlert(Activity screen, String message) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// A dialog wraps its screen's context, so comparing the base context ties each dialog
			// to one screen.
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& ((ContextWrapper) dialog.getContext()).getBaseContext() == screen
					&& message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
		W020Update.start();
		W020Update.publish(1015, new byte[20000]);
		try {
			HostPageActivity page = Robolectric.buildActivity(HostPageActivity.class).setup().get();
			String offer = page.getString(R.string.IsUpdateToTheNewestApk);
			await(() -> shownAlert(page, offer) != null);
			shownAlert(page, offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TextView progress = page.findViewById(R.id.processshow);
			// the download runs to its end; the test file is not signed as the app, so it is offered again
			await(() -> progress.getText().toString().endsWith("100%") && shownAlert(page, page.getString(R.string.Retry)) != null);
		} finally {
			W020Update.publish(1014, new byte[0]);
		}
	}

	@Test
	public void gcmAndBaiduMessagesMakeNotifications() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		StringBuilder hex = new StringBuilder();
		for (char c : "Front door opened".toCharArray()) {
			// Each character becomes four hex digits of its code, e.g. 'F' gives 0046, the form
			// the GCM service is fed here.
			hex.append(String.format("%04x", (int) c));
		}
		Intent gcm = new Intent().putExtra("message", hex.toString());
		Robolectric.buildIntentService(GCMNotificationIntentService.class, gcm).create().handleIntent();
		Notification w020 = shadowOf(nm).getNotification(R.string.app_name_w020);
		// The title keeps a leading space, and the notification's id is the app name's string id.
		assertEquals(" Front door opened", w020.extras.getString(Notification.EXTRA_TITLE));

		new MyPushMessageReceiver().onReceive(app, new Intent(PushMessageReceiver.ACTION_RECEIVE)
				.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_MESSAGE)
				.putExtra("message", "{\"description\":\"Host armed\"}"));
		// The description in the Baidu message's JSON becomes the text of notification 1.
		assertEquals("Host armed", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
	}
}
