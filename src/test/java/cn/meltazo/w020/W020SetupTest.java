package cn.meltazo.w020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.meltazo.w020.unit.CG;
import cn.meltazo.w020.unit.CGF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.W020Host;

@RunWith(RobolectricTestRunner.class)
public class W020SetupTest {

	/** Runs the main looper until the activity starts another one, for at most 20 s. */
	static Intent awaitNext(Activity activity) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("nothing started");
	}

	@Before
	public void setUp() throws Exception {
		W020Host.start();
	}

	@Test
	public void oneKeySetupReachesTheHostPageWithTheRegisteredId() throws Exception {
		OneKeyConfigActivity setup = Robolectric.buildActivity(OneKeyConfigActivity.class).setup().get();
		((EditText) setup.findViewById(R.id.onekeyEditName)).setText("HomeWiFi");
		((EditText) setup.findViewById(R.id.onekeyEditPass)).setText("secret12");
		setup.findViewById(R.id.onekeyButtonConfig).performClick();

		Intent next = awaitNext(setup);
		assertEquals(HostPageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("HomeWiFi", W020Host.ssid);
		assertEquals("secret12", W020Host.password);
		assertNotNull(W020Host.pseudoId);
		assertEquals(W020Host.pseudoId, CGF.getSaveData(CG.DevicePseudoID));
	}
}
