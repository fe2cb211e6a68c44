/*
 * Checks where the splash screen leads. On a first run it opens the guide, and once START is saved
 * it opens setup; with a saved pseudo id it opens the host page. It also checks that the guide's
 * start button appears only on the last page and opens setup.
 */
package cn.meltazo.w020;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.meltazo.w020.unit.CG;
import cn.meltazo.w020.unit.CGF;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Intent splashNext() {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// One second on the main looper lets the splash timer fire and start the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensTheGuideThenSetup() {
		// The first splash run saves START itself, so the second run in the same test skips the
		// guide.
		assertEquals("cn.meltazo.w020.PageGuideActivity", splashNext().getComponent().getClassName());
		assertEquals("START", CGF.getSaveData(CG.START));
		assertEquals("cn.meltazo.w020.OneKeyConfigActivity", splashNext().getComponent().getClassName());
	}

	@Test
	public void savedDeviceOpensTheHostPage() {
		CGF.setSaveData(CG.START, "START");
		CGF.setSaveData(CG.DevicePseudoID, "5000002501");
		assertEquals("cn.meltazo.w020.HostPageActivity", splashNext().getComponent().getClassName());
	}

	@Test
	public void lastGuidePageGoesToSetup() {
		PageGuideActivity guide = Robolectric.buildActivity(PageGuideActivity.class).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.guide_pager);
		android.view.View start = guide.findViewById(R.id.guide_start);
		assertEquals(android.view.View.INVISIBLE, start.getVisibility());
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		assertEquals(android.view.View.VISIBLE, start.getVisibility());
		start.performClick();
		assertEquals("cn.meltazo.w020.OneKeyConfigActivity",
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}
}
