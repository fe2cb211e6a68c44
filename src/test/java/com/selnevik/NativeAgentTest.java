/*
 * Runs NativeAgent against a local MQTT broker under Robolectric and checks three things: adding a
 * device channel connects and turns a device's publish into an OnMessageCallbackDIB event; the
 * agent's MemoryCache stores and erases keys; and EventBusFactory.postDelayed holds an event back
 * for exactly its delay. Events reach the tests through the two onEvent methods, which queue them
 * in events for the test to poll.
 */
package com.selnevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.selnevik.database.Account;
import com.selnevik.event.OnConnectCallbackDIB;
import com.selnevik.event.OnMessageCallbackDIB;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.MemoryCache;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.MqttBroker;

@RunWith(RobolectricTestRunner.class)
public class NativeAgentTest {

	/**
	 * Filled by the onEvent handlers and drained by polls in the tests; add throws once ten events
	 * are waiting.
	 */
	private final BlockingQueue<Object> events = new ArrayBlockingQueue<Object>(10);

	/**
	 * Only events for gid P70A000001 are kept, so callbacks for any other account cannot satisfy a
	 * poll.
	 */
	public void onEvent(OnConnectCallbackDIB event) {
		if ("P70A000001".equals(event.getGid())) {
			events.add(event);
		}
	}

	public void onEvent(OnMessageCallbackDIB event) {
		if ("P70A000001".equals(event.getGid())) {
			events.add(event);
		}
	}

	@After
	public void tearDown() {
		// Without this, the MQTT clients and the bus registration would carry over into the next
		// test.
		NativeAgent.destroyAllMqtt();
		EventBusFactory.getInstance().unregister(this);
	}

	@Test
	public void deviceChannelConnectsAndReceivesMessages() throws Exception {
		MqttBroker.start();
		NativeAgent agent = NativeAgent.getInstance();
		Account account = new Account();
		account.setGid("P70A000001");
		NativeAgent.AccountManager.addAccount(account);
		// Registered before the client is added, so the connect callback cannot be missed.
		EventBusFactory.getInstance().register(this);

		agent.NativeAddMqttClientDIB("P70A000001", "127.0.0.1", MqttBroker.port(),
				"and_P70A000001", "token", "client1", "00s/01/x/300/P70A000001/set/#");
		// poll gives null after ten seconds without an event, so a failed connect shows up as a
		// NullPointerException on the next line.
		OnConnectCallbackDIB connected = (OnConnectCallbackDIB) events.poll(10, TimeUnit.SECONDS);
		assertEquals(1, connected.getStatus());
		assertEquals(1, account.getMqttStatus());

		// A second client publishes as the device would, and set/100 falls under the agent's
		// subscription filter ending in set/#.
		MqttClient device = new MqttClient(MqttBroker.url(), "device1", new MemoryPersistence());
		device.connect();
		device.publish("00s/01/x/300/P70A000001/set/100", "{\"msg\":\"{}\"}".getBytes(), 1, false);
		device.disconnect();
		OnMessageCallbackDIB message = (OnMessageCallbackDIB) events.poll(10, TimeUnit.SECONDS);
		assertEquals("P70A000001", message.getGid());
		assertEquals("00s/01/x/300/P70A000001/set/100", message.getTopic());
		assertEquals("{\"msg\":\"{}\"}", message.getMsg());
	}

	@Test
	public void memoryCacheKeepsAndErasesKeys() {
		MemoryCache cache = NativeAgent.getInstance().getMemoryCache();
		cache.set("P70A000001mirror_state", "1");
		assertEquals("1", cache.get("P70A000001mirror_state"));
		assertEquals(1, cache.get_int("P70A000001mirror_state"));
		cache.removeKey("P70A000001mirror_state");
		assertEquals("", cache.get("P70A000001mirror_state"));
	}

	@Test
	public void postDelayedDeliversAfterItsDelay() {
		EventBusFactory.getInstance().register(this);
		EventBusFactory.getInstance().postDelayed(new OnConnectCallbackDIB("P70A000001", "u", 1), 800);
		// Robolectric's main looper advances only when told to. After 799 ms the 800 ms delay has
		// not elapsed, and the next millisecond delivers the event.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(799, TimeUnit.MILLISECONDS);
		assertTrue(events.isEmpty());
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
		assertEquals(1, events.size());
	}
}
