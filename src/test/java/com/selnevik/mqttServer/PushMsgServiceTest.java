/*
 * Runs PushMsgService under Robolectric against the MqttBroker and AccountServer started before
 * each test, then checks what arrives on the shared EventBus. The test registers itself on the
 * bus, so its onEvent methods collect login, device-list, connect and alarm events into one list.
 * await idles the main looper and takes the first event of a given type out of that list. Each
 * test first downloads a token and waits for the login event that follows it; the later tests then
 * build the service and post GetDeviceList.
 */
package com.selnevik.mqttServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Looper;

import com.meltazo.ip6.Meltazo;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.LoginUserEvent;
import com.selnevik.event.OnAlarmPushMsgEvent;
import com.selnevik.event.OnConnectCallbackDIB;
import com.selnevik.p70.R;
import com.selnevik.utils.EventBusFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.AccountServer;
import standin.MqttBroker;

@RunWith(RobolectricTestRunner.class)
public class PushMsgServiceTest {

	private static final String OWNER = "owner@example.com";
	private static final String CAMERA = "0101000001";

	/**
	 * Filled by the onEvent handlers and drained by await. An event that await returns is removed,
	 * so waiting twice for one type needs two events.
	 */
	private final List<Object> events = new ArrayList<Object>();
	private ServiceController<PushMsgService> service;

	public void onEvent(LoginUserEvent event) {
		events.add(event);
	}

	public void onEvent(DeviceListEvent event) {
		events.add(event);
	}

	public void onEvent(OnConnectCallbackDIB event) {
		events.add(event);
	}

	public void onEvent(OnAlarmPushMsgEvent event) {
		events.add(event);
	}

	@SuppressWarnings("unchecked")
	private <T> T await(Class<T> type) throws InterruptedException {
		// Up to 500 rounds with a 20 ms sleep between them, about ten seconds plus looper time,
		// before the AssertionError. Idling the main looper first delivers anything that was
		// posted to the main thread.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (events) {
				for (Object event : events) {
					if (type.isInstance(event)) {
						// Removing during the for-each is followed at once by return, so the
						// iterator is never advanced after the list changes.
						events.remove(event);
						return (T) event;
					}
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Before
	public void setUp() throws Exception {
		// Both servers run and hold the user and the camera before anything logs in. The bus
		// registration comes before any step that can post events, so none are lost.
		MqttBroker.start();
		AccountServer.start();
		AccountServer.addUser(OWNER, "abc123", "Owner");
		AccountServer.addDevice(OWNER, CAMERA, "Front door");
		EventBusFactory.getInstance().register(this);
		NativeAgent.getInstance().getCache().setUsername(OWNER);
		NativeAgent.getInstance().getCache().setPassword("abc123");
	}

	@After
	public void tearDown() {
		// Unregistering first keeps events raised during shutdown out of the list. service stays
		// null in the test that never builds it.
		EventBusFactory.getInstance().unregister(this);
		if (service != null) {
			service.destroy();
		}
		NativeAgent.destroyAllMqtt();
	}

	private void downloadToken() throws InterruptedException {
		// Returns only after a LoginUserEvent has arrived, so the token and the login are in place
		// for the steps that follow.
		SystemUtility.doDownloadUacToken(Meltazo.getInstance(), true);
		await(LoginUserEvent.class);
	}

	@Test
	public void tokenDownloadKeepsTheServerAddressAndLogsInAgain() throws Exception {
		downloadToken();
		// The address must stay the one given by the system property, and the cache must hold the
		// same address and token as SystemUtility.
		assertEquals(System.getProperty("selnevik.reach.url"), SystemUtility.AMuacIP);
		assertEquals(SystemUtility.AMuacIP, NativeAgent.getCache().getAMuacIP());
		assertEquals(SystemUtility.AMToken, NativeAgent.getCache().getAMToken());
		assertNotNull(SystemUtility.AMToken);
	}

	@Test
	public void deviceListBecomesAccountsAndConnectsThem() throws Exception {
		downloadToken();
		// The service is built after the token download, so it starts with a logged-in cache.
		service = Robolectric.buildService(PushMsgService.class).create();
		EventBusFactory.postEvent(new GetDeviceList(Meltazo.getInstance(), OWNER, "abc123"));
		// The device list arrives first. The account it creates must carry the AccountServer
		// nickname, auth 0 and model "300".
		await(DeviceListEvent.class);
		Account camera = NativeAgent.AccountManager.getAccount(CAMERA);
		assertEquals("Front door", camera.getNickName());
		assertEquals(0, camera.getAuth());
		assertEquals("300", camera.getModel());
		// The connect callback comes later, once that account's MQTT link is up, and only then is
		// its status expected to be 1.
		assertEquals(CAMERA, await(OnConnectCallbackDIB.class).getGid());
		assertEquals(1, camera.getMqttStatus());
	}

	@Test
	public void cameraAlarmShowsWithTheCamerasTime() throws Exception {
		downloadToken();
		service = Robolectric.buildService(PushMsgService.class).create();
		EventBusFactory.postEvent(new GetDeviceList(Meltazo.getInstance(), OWNER, "abc123"));
		await(OnConnectCallbackDIB.class);

		// 1600000000 seconds is 12:26:40 UTC of its day. The "+08:00" zone moves that to 20:26:40,
		// the time expected below.
		JSONObject alarm = new JSONObject().put("deviceID", CAMERA)
				.put("itemDef", "{\"itemNameCode\":\"IP116\"}").put("itemEvent", "A0")
				.put("timeStamp", 1600000000L).put("timeZone", "+08:00").put("dst", "0");
		// The alarm travels as a JSON string inside message.response, not as a nested object.
		String payload = new JSONObject().put("message", new JSONObject().put("response", alarm.toString())).toString();
		MqttClient device = new MqttClient(MqttBroker.url(), "camera-" + CAMERA, new MemoryPersistence());
		device.connect();
		// Published with QoS 1 and not retained, on the camera's topic, from a separate client
		// that acts as the device.
		device.publish("00s/01/x/300/" + CAMERA + "/set/101", payload.getBytes(), 1, false);

		OnAlarmPushMsgEvent event = await(OnAlarmPushMsgEvent.class);
		assertEquals(CAMERA, event.getDeviceId());
		assertEquals("20:26:40 GMT+08:00", event.getTime());
		assertEquals("Activity detected by [Front door] at", event.getName());

		// with the app in the background, a notification plays the ringtone picked for the camera
		RunningAppProcessInfo away = new RunningAppProcessInfo(service.get().getPackageName(), 1, null);
		// IMPORTANCE_CACHED makes the app look not in the foreground, so the second alarm goes to
		// a notification.
		away.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(service.get().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(away));
		// Both cache values are set before the second publish, so the notification built for it
		// uses the chosen ringtone.
		NativeAgent.getCache().setIP116DeviceId(CAMERA);
		NativeAgent.getCache().setPusMsgAW1Ringtone(service.get().getString(R.string.ip116_set_bleep));
		device.publish("00s/01/x/300/" + CAMERA + "/set/101", payload.getBytes(), 1, false);
		device.disconnect();
		NotificationManager notifications = service.get().getSystemService(NotificationManager.class);
		// Polls for the notification with id R.string.app_name, failing after 500 rounds of idling
		// and 20 ms sleeps.
		for (int i = 0; shadowOf(notifications).getNotification(R.string.app_name) == null; i++) {
			assertTrue("no notification", i < 500);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The sound is read from the notification's channel rather than from the notification, and
		// must point at the raw bleep resource.
		String channel = shadowOf(notifications).getNotification(R.string.app_name).getChannelId();
		assertEquals(Uri.parse("android.resource://" + service.get().getPackageName() + "/" + R.raw.bleep),
				notifications.getNotificationChannel(channel).getSound());
	}
}
