package com.meltazo.ip6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.meltazo.ip6.activity.MainActivity;
import com.meltazo.ip6.bean.Camera;
import com.meltazo.ip6.utils.FileUtils;
import com.tutk.IOTC.SimulatedCamera;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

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

	@Test
	public void aSavedCameraPlays() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.lv_devicelist);
		await(() -> list.getChildCount() > 0);
		View row = list.getChildAt(0);
		row.findViewById(R.id.btn_play).performClick();
		Camera camera = Meltazo.getInstance().getCamera();
		await(() -> camera.getVideoState() == 111);
		assertTrue(SimulatedCamera.video);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ly_button).getVisibility());
	}
}
