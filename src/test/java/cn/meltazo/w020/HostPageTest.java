package cn.meltazo.w020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import cn.meltazo.w020.unit.CG;
import cn.meltazo.w020.unit.CGF;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.meltazo.ip6.utils.Constant;

import standin.W020Host;

@RunWith(RobolectricTestRunner.class)
public class HostPageTest {

	/**
	 * Runs the main looper until the condition holds, for at most 60 s: the app's AsyncTasks run
	 * one after another, and its 15 s spinner timers may come first.
	 */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// 3000 rounds with a 20 ms sleep give the 60 s limit; idle runs whatever the background
		// tasks posted back to the main thread.
		for (int i = 0; i < 3000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The phone is registered with the stand-in host, as the setup leaves it. */
	static void registered() throws Exception {
		W020Host.start();
		W020Host.pseudoId = "8000000001";
		Constant.context = org.robolectric.RuntimeEnvironment.getApplication();
		CG.language = "en";
		CGF.setSaveData(CG.START, "START");
		CGF.setSaveData(CG.DevicePseudoID, W020Host.pseudoId);
		CGF.setSaveData("ServerIp", W020Host.LOCALHOST);
		CGF.setSaveData("ServerPort", String.valueOf(W020Host.relayPort()));
	}

	private HostPageActivity page;

	@Before
	public void setUp() throws Exception {
		registered();
		// Mode 0 makes the page start with the disarm picture that the first test waits for.
		W020Host.mode = "0";
		page = Robolectric.buildActivity(HostPageActivity.class).setup().get();
	}

	private int picture() {
		return shadowOf(page.findViewById(R.id.hostpage1ImageTupian).getBackground()).getCreatedFromResId();
	}

	@Test
	public void armHomeAndDisarmChangeTheHostAndThePage() throws Exception {
		await(() -> picture() == R.drawable.buttom_bg_disarm && !ShadowDialog.getLatestDialog().isShowing());

		page.findViewById(R.id.hostPage1ImageShefang).performClick();
		// Each tap is awaited until both the host's mode and the page's picture have caught up: 1
		// with arm, 2 with home, 0 with disarm.
		await(() -> "1".equals(W020Host.mode) && picture() == R.drawable.buttom_bg_arm);
		page.findViewById(R.id.hostPage1ImageZaijia).performClick();
		await(() -> "2".equals(W020Host.mode) && picture() == R.drawable.buttom_bg_zaijia);
		page.findViewById(R.id.hostPage1ImageChefang).performClick();
		await(() -> "0".equals(W020Host.mode) && picture() == R.drawable.buttom_bg_disarm);
	}

	@Test
	public void anAlarmFromTheHostShowsTheAlarmDialog() throws Exception {
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		W020Host.alarm("01", "01", "00");
		await(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			TextView content = dialog.findViewById(R.id.alarmTextContent);
			// The content view is checked too, because the latest dialog may still be another one
			// that lacks it.
			return dialog.isShowing() && content != null;
		});
		TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.alarmTextContent);
		assertTrue(content.getText().toString().startsWith(page.getString(R.string.jinjibaojing)));
	}

	@Test
	public void timeSyncSetsTheHostsClock() throws Exception {
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		W020Host.clock = "";
		page.findViewById(R.id.hostpage2Linear11).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A 15-character clock means the host received a time; its first 8 characters must equal
		// those of CGF.getCurrDate().
		await(() -> W020Host.clock.length() == 15);
		assertEquals(CGF.getCurrDate().substring(0, 8), W020Host.clock.substring(0, 8));
	}
}
