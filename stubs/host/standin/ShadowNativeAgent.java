/*
 * Stand-in for the vendor's native library behind com.selnevik.NativeAgent (libQBase,
 * libwebrtc_audio, libAVPlayer, not here). The MQTT calls are handed on to Paho: each key (a
 * device id or the account's e-mail) gets one client; connects, messages and losses come back
 * through NativeAgent.onMqttMessageCallback as the library's callbacks did. The player, audio
 * and GL calls answer 0.
 */
package standin;

import com.selnevik.NativeAgent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeAgent.class)
public class ShadowNativeAgent {

	private static final Map<String, MqttClient> clients = new ConcurrentHashMap<String, MqttClient>();
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	@Implementation
	protected void setCallBack() {
	}

	// ------------------------------------------------------------------ MQTT

	@Implementation
	protected static int addMqttClient(final String key, final String host, final int port, final String username,
			final String password, final String clientId, final String topic) {
		destroyMqtt(key);
		new Thread("mqtt-" + key) {
			@Override
			public void run() {
				connect(key, host, port, username, password, clientId, topic);
			}
		}.start();
		return 0;
	}

	private static void connect(final String key, String host, int port, final String username, String password,
			String clientId, String topic) {
		try {
			MqttClient client = new MqttClient("tcp://" + host + ":" + port, clientId, new MemoryPersistence());
			client.setCallback(new MqttCallback() {
				@Override
				public void connectionLost(Throwable cause) {
					clients.remove(key);
					NativeAgent.getInstance().onMqttMessageCallback(2, 0, username, key, null, null);
				}

				@Override
				public void messageArrived(String topic, MqttMessage message) {
					NativeAgent.getInstance().onMqttMessageCallback(0, 0, username, key, topic,
							new String(message.getPayload()));
				}

				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {
				}
			});
			MqttConnectOptions options = new MqttConnectOptions();
			options.setCleanSession(true);
			options.setUserName(username);
			if (password != null) {
				options.setPassword(password.toCharArray());
			}
			client.connect(options);
			if (topic != null && topic.length() > 0) {
				client.subscribe(topic, 1);
			}
			clients.put(key, client);
			NativeAgent.getInstance().onMqttMessageCallback(1, 1, username, key, null, null);
		} catch (MqttException e) {
			NativeAgent.getInstance().onMqttMessageCallback(1, 0, username, key, null, null);
		}
	}

	@Implementation
	protected static int onMqttSubTopic(String key, String topic) {
		MqttClient client = clients.get(key);
		try {
			if (client != null) {
				client.subscribe(topic, 1);
				return 0;
			}
		} catch (MqttException e) {
		}
		return -1;
	}

	@Implementation
	protected static int onMqttUnSubTopic(String key, String topic) {
		MqttClient client = clients.get(key);
		try {
			if (client != null) {
				client.unsubscribe(topic);
				return 0;
			}
		} catch (MqttException e) {
		}
		return -1;
	}

	/**
	 * Hands the message to the client on a sender thread, as the library does: the caller (often
	 * the main thread) never waits for the broker's acknowledgement.
	 */
	@Implementation
	protected static int onMqttPublishMsg(String key, final String topic, final String message) {
		final MqttClient client = clients.get(key);
		if (client == null) {
			return -1;
		}
		sender.execute(new Runnable() {
			public void run() {
				try {
					client.publish(topic, message.getBytes(), 1, false);
				} catch (MqttException e) {
				}
			}
		});
		return 0;
	}

	@Implementation
	protected static int destroyMqtt(String key) {
		MqttClient client = clients.remove(key);
		if (client != null) {
			try {
				client.setCallback(null);
				if (client.isConnected()) {
					client.disconnect(0);
				}
				client.close();
			} catch (MqttException e) {
			}
		}
		return 0;
	}

	@Implementation
	protected static int destroyAllMqtt() {
		for (String key : clients.keySet()) {
			destroyMqtt(key);
		}
		return 0;
	}
}
