/*
 * Robolectric tests of the two ways the app puts the W020 host on Wi-Fi: one-key setup and AP
 * mode. Before each test W020Host.start() runs and CG.language is set. Each test fills in the
 * network name and password, presses the button, and checks that W020Host received them, that
 * HostPageActivity is started, and that the host's pseudo id is saved under CG.DevicePseudoID.
 * awaitNext pumps the main looper until the screen starts its next activity.
 */
package cn.meltazo.w020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import cn.meltazo.w020.unit.CG;
import cn.meltazo.w020.unit.CGF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import standin.W020Host;

@RunWith(RobolectricTestRunner.class)
public class W020SetupTest {

	/** Runs the main looper until the activity starts another one, for at most 20 s. */
	static Intent awaitNext(Activity activity) throws InterruptedException {
		// The looper is idled before each check so work posted to the main thread can start the
		// activity; getNextStartedActivity removes the intent it returns, so each call sees the
		// next start.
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
		// set by the splash, which the app always passes first
		CG.language = "en";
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
		// The id the host registered must also be the one saved on the phone.
		assertEquals(W020Host.pseudoId, CGF.getSaveData(CG.DevicePseudoID));
	}

	@Test
	public void apModeSetupReachesTheHostPage() throws Exception {
		// Cleared so the wait below ends only when the new network name has reached the host.
		W020Host.ssid = null;
		NetActivity net = Robolectric.buildActivity(NetActivity.class).setup().get();
		((EditText) net.findViewById(R.id.netTextWifi)).setText("Office");
		((EditText) net.findViewById(R.id.netEditPass)).setText("pass5678");
		net.findViewById(R.id.titleTextSave).performClick();
		// This loop sleeps without idling the main looper, so ssid can only be set from another
		// thread; it gives up after 500 tries of 20 ms, 10 s.
		for (int i = 0; i < 500 && W020Host.ssid == null; i++) {
			Thread.sleep(20);
		}
		assertEquals("pass5678", W020Host.password);

		// the phone goes back to the home Wi-Fi while the host joins it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		ConnectivityManager cm = (ConnectivityManager) net.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The looper is first advanced 25 s of virtual time so delayed steps run; then the phone
		// reports a connected Wi-Fi network, and the connectivity broadcast lets the screen notice
		// it.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		net.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

		assertEquals(HostPageActivity.class.getName(), awaitNext(net).getComponent().getClassName());
		assertEquals(W020Host.pseudoId, CGF.getSaveData(CG.DevicePseudoID));
		assertEquals("Office", W020Host.ssid);
	}
}
