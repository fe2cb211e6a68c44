/*
 * Robolectric tests that drive the W020 settings screens against W020Host, whose static fields
 * hold the host's side of each setting. Each test sets a field, builds a screen and waits with
 * HostPageTest.await until the screen shows the value. It then changes the value through a wheel
 * dialog, switch or picker, presses save and waits until the field holds the new encoded string.
 * setUp runs HostPageTest.registered() before every test, idle() serves as an await condition,
 * hostSettings() builds the data the schedule screen is started with, and pull() drags the history
 * list.
 */
package cn.meltazo.w020;

import static cn.meltazo.w020.HostPageTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.meltazo.w020.entity.ObjMessType;
import cn.meltazo.w020.entity.ObjOurlet;
import cn.meltazo.w020.entity.ObjResult;
import cn.meltazo.w020.entity.ObjWuxianJinghao;
import cn.meltazo.w020.entity.ObjZhujiData;
import cn.meltazo.w020.entity.ObjZhujiNeizhiJinghaoData;
import cn.meltazo.w020.net.CAccept;
import cn.meltazo.w020.unit.CGF;
import cn.meltazo.w020.view.SlipButton;
import cn.meltazo.w020.view.wheel.WheelView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.W020Host;

@RunWith(RobolectricTestRunner.class)
public class W020SettingsTest {

	@Before
	public void setUp() throws Exception {
		HostPageTest.registered();
	}

	/**
	 * True when no dialog has been shown yet or the latest one has closed, so a test can wait
	 * until a screen is done with its dialog before clicking.
	 */
	private static boolean idle() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing();
	}

	@Test
	public void exitDelayIsReadAndSaved() throws Exception {
		W020Host.exitDelay = "030";
		HostPageActivity page = Robolectric.buildActivity(HostPageActivity.class).setup().get();
		// The page may put up a dialog as it opens; the refresh is pressed only after that has
		// closed.
		await(W020SettingsTest::idle);
		page.findViewById(R.id.hostpage2ImageRefresh).performClick();
		TextView exit = page.findViewById(R.id.hostpage2Text4);
		// Only the leading digits are compared, so anything the label adds after 030 does not
		// affect the check.
		await(() -> exit.getText().toString().startsWith("030"));

		page.findViewById(R.id.hostpage2Linear4).performClick();
		Dialog wheelDialog = ShadowDialog.getLatestDialog();
		((WheelView) wheelDialog.findViewById(R.id.delayWheel1)).setCurrentItem(6);
		// With the wheel on item 6, saving must leave the host's exit delay at 060.
		wheelDialog.findViewById(R.id.delayTextSave).performClick();
		await(() -> "060".equals(W020Host.exitDelay));
	}

	@Test
	public void accessoriesAreListedRenamedZonedSavedAndPaired() throws Exception {
		AccessoriesActivity screen = Robolectric.buildActivity(AccessoriesActivity.class).setup().get();
		ViewGroup rows = screen.findViewById(R.id.accessLinearAdd);
		// The rows are built one per host entry, so a count equal to W020Host.accessories.size()
		// shows they have loaded.
		await(() -> rows.getChildCount() == W020Host.accessories.size());

		((EditText) rows.getChildAt(0).findViewById(R.id.peijianTextName)).setText("Front door");
		rows.getChildAt(0).findViewById(R.id.peijianImageType).performClick();
		Dialog zone = ShadowDialog.getLatestDialog();
		((WheelView) zone.findViewById(R.id.zoneWheel)).setCurrentItem(1);
		zone.findViewById(R.id.zoneTextSave).performClick();
		// The typed name and zone item 1 take effect only when the title's save is pressed.
		// Afterwards the host's first entry reads 01012, and the name is kept locally, readable
		// through CGF.getSaveName under the entry's first two characters, 01.
		screen.findViewById(R.id.titleTextSave).performClick();
		await(() -> "01012".equals(W020Host.accessories.get(0)));
		assertEquals("Front door", CGF.getSaveName("01"));

		((EditText) rows.getChildAt(0).findViewById(R.id.peijianTextName)).setText("Back door");
		// The count is taken before pairing so the checks below are relative to however many
		// entries the host started with.
		int before = W020Host.accessories.size();
		// trigger("03") is called before the add button is pressed; confirming the dialog's
		// positive button must then grow both the rows and W020Host.accessories by one.
		W020Host.trigger("03");
		screen.findViewById(R.id.accessBtnAdd).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> rows.getChildCount() == before + 1);
		assertEquals(before + 1, W020Host.accessories.size());
		// a name typed but not saved yet stays when the rows are rebuilt
		assertEquals("Back door", ((EditText) rows.getChildAt(0).findViewById(R.id.peijianTextName)).getText().toString());
	}

	/** The host's settings as the host page reads them (51, 00) and hands them on. */
	private static ObjZhujiData hostSettings() {
		ObjZhujiData zhuji = new ObjZhujiData();
		zhuji.setZhujiNeizhijinhaoData(new ObjZhujiNeizhiJinghaoData());
		String data = W020Host.params("000");
		// The frame follows the 51 reply layout: header, the registered pseudo id, result 0, the
		// data's length padded to four digits, the data and CRLF; a 48-character data string, for
		// example, gets 0048. Only zhuji is returned, so the other objects filled by get_51 are
		// discarded.
		CAccept.get_51("CGW020SC515555" + W020Host.pseudoId + "0" + String.format("%04d", data.length()) + data + "\r\n",
				new ObjMessType(), zhuji, new ArrayList<ObjOurlet>(), new ObjZhujiNeizhiJinghaoData(),
				new ObjWuxianJinghao(), new ObjOurlet(), new ObjResult());
		return zhuji;
	}

	@Test
	public void scheduleTakesItsWeekDays() throws Exception {
		// In schedule 1 the last seven characters, 0000011, are the week days, and the first
		// character is what turning the switch on changes.
		W020Host.schedules[1] = "023001080000000011";
		Intent intent = new Intent().putExtra("zhuji", hostSettings());
		AutoArmDisarm schedule = Robolectric.buildActivity(AutoArmDisarm.class, intent).setup().get();
		((SlipButton) schedule.findViewById(R.id.autoSlip2)).performClick();

		schedule.findViewById(R.id.autoLinearRepeat2).performClick();
		// Robolectric records the started week screen instead of launching it, so the test builds
		// WeekActivity from that intent and later feeds its result back with receiveResult.
		Intent weekIntent = shadowOf(schedule).getNextStartedActivityForResult().intent;
		WeekActivity week = Robolectric.buildActivity(WeekActivity.class, weekIntent).setup().get();
		ListView days = week.findViewById(R.id.weekList);
		// Tapping the first day adds it, so the days become 1000011, which the repeat label must
		// show in the form CGF.getWeekXingqi gives.
		days.getChildAt(0).findViewById(R.id.adapter_week_Linear).performClick();
		week.findViewById(R.id.titleTextSave).performClick();
		shadowOf(schedule).receiveResult(weekIntent, Activity.RESULT_OK, shadowOf(week).getResultIntent());
		assertEquals(CGF.getWeekXingqi("1000011"), ((TextView) schedule.findViewById(R.id.autoTextRepeat2)).getText().toString());

		schedule.findViewById(R.id.titleTextSave).performClick();
		// Saving sends both changes: 023001080000000011 becomes 123001080001000011, with the first
		// character and the first day character turned to 1.
		await(() -> W020Host.schedules[1].equals("123001080001000011"));
	}

	@Test
	public void builtInSirenVolumeIsSaved() throws Exception {
		// The second character, 1 here, is the volume and is shown as the di string; choosing
		// wheel item 2 and saving stores 3 in that place, giving 1311.
		W020Host.siren = "1111";
		NeizhijinghaoActivity screen = Robolectric.buildActivity(NeizhijinghaoActivity.class).setup().get();
		TextView volume = screen.findViewById(R.id.neizhiText1);
		await(() -> screen.getString(R.string.di).equals(volume.getText().toString()));
		screen.findViewById(R.id.neizhiLinear1).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		((WheelView) wheel.findViewById(R.id.yinliangWheel)).setCurrentItem(2);
		wheel.findViewById(R.id.yinliangTextSave).performClick();
		await(() -> "1311".equals(W020Host.siren));
	}

	@Test
	public void wirelessSirenSwitchesAreSaved() throws Exception {
		// All three characters start at 1; the first switch must show checked with no dialog up
		// before it is clicked, and turning it off changes only the first character, giving 011.
		W020Host.wireless = "111";
		WuxianjinghaoActivity screen = Robolectric.buildActivity(WuxianjinghaoActivity.class).setup().get();
		SlipButton on = screen.findViewById(R.id.wuxianSlipButton1);
		await(() -> on.isChecked() && idle());
		on.performClick();
		await(() -> W020Host.wireless.equals("011"));
	}

	@Test
	public void historyPagesDownAndUp() throws Exception {
		// Fifteen records that differ only in their two-digit day, 01 to 15: more than the ten the
		// list first shows, so a second page of five is left to load.
		W020Host.history.clear();
		for (int i = 0; i < 15; i++) {
			W020Host.history.add("11" + "01" + "00" + String.format("202612%02d", i + 1) + "1200007");
		}
		QueryHistory screen = Robolectric.buildActivity(QueryHistory.class).setup().get();
		ListView list = screen.historylistview.getRefreshableView();
		// ten rows and the pull header
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		// Selecting row 9 and idling puts the list at its last loaded row, where pulling up by 600
		// px loads the remaining five: 15 rows plus the header make 16.
		list.setSelection(9);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pull(screen.historylistview, -600);
		await(() -> list.getAdapter().getCount() == 16);
	}

	/** A finger drags the history list by dy pixels. */
	public static void pull(android.view.View view, int dy) {
		long t = android.os.SystemClock.uptimeMillis();
		// The drag starts at the view's vertical middle at x 100 and moves in ten equal steps 1 ms
		// apart; with dy -600 each step is 60 px up, and the finger lifts 600 px above where it
		// went down.
		int y = view.getHeight() / 2;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, android.view.MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 11, android.view.MotionEvent.ACTION_UP, 100, y + dy, 0));
	}
}
