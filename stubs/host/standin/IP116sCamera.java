/*
 * Stand-in for IP116s cameras. The MQTT side: a client on the stand-in broker (MqttBroker) per
 * camera takes the app's requests on 00s/01/x/300/<id>/post/111
 * ({"message":{"subject":"video","request":{"action":..}}}) and answers on .../set/102 with
 * {"message":{"response":"<json>"}} from the camera's own settings (device info, mirror/flip,
 * video mode and frequency, motion sensor, time zone, date format, SD card, Wi-Fi scan and
 * config, firmware). A camera on a Wi-Fi network keeps {"online":"1"} retained on .../set/100, as a
 * camera reports itself online. The media side (alarm history, SD recordings, snapshots) is served
 * through ShadowNativeAgent's player calls from the same state.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IP116sCamera implements MqttCallback {

	static final Map<String, IP116sCamera> cameras = new ConcurrentHashMap<String, IP116sCamera>();
	/** The camera whose own hotspot the phone is on, in setup mode; null when none. */
	public static volatile IP116sCamera hotspot;

	public final String id;
	/** The values the camera reports, by the keys of its replies. */
	public final Map<String, String> settings = new LinkedHashMap<String, String>();
	/** The networks the camera sees: SSID -> auth mode. */
	public final Map<String, String> networks = new LinkedHashMap<String, String>();
	/** Alarm clips by their time (device seconds) -> their offset on the card. */
	public final TreeMap<Integer, Integer> alarms = new TreeMap<Integer, Integer>();
	/** Recorded minutes on the SD card, by their start (device seconds). */
	public final TreeMap<Integer, Integer> recordings = new TreeMap<Integer, Integer>();
	/** The key the camera hands out in setup mode, appended to the admin password. */
	public final String key = "k3y/7";
	private MqttClient client;

	private IP116sCamera(String id) {
		this.id = id;
	}

	/** The camera as it leaves the factory. */
	private synchronized void reset() {
		settings.clear();
		networks.clear();
		alarms.clear();
		recordings.clear();
		settings.put("fw_version", "1.0.0");
		settings.put("video_mode", "2");
		settings.put("video_freq", "0");
		settings.put("mirror_state", "0");
		settings.put("flip_state", "0");
		settings.put("pir_sn_mode", "1");
		settings.put("timezone", "UTC");
		settings.put("date_format", "0");
		settings.put("sd_card_state", "1");
		networks.put("Home", "WPA2");
		networks.put("Cafe", "NONE");
	}

	/** The camera with this id, powered on with factory settings; on a network (online) or in setup mode. */
	public static synchronized IP116sCamera start(String id, boolean online) throws Exception {
		MqttBroker.start();
		IP116sCamera camera = cameras.get(id);
		if (camera == null) {
			camera = new IP116sCamera(id);
			camera.client = new MqttClient(MqttBroker.url(), "camera-" + id, new MemoryPersistence());
			camera.client.setCallback(camera);
			camera.client.connect();
			camera.client.subscribe("00s/01/x/300/" + id + "/post/111", 1);
			cameras.put(id, camera);
		}
		camera.reset();
		if (online) {
			camera.online();
		} else {
			hotspot = camera;
		}
		return camera;
	}

	static IP116sCamera of(String id) {
		return id == null ? null : cameras.get(id);
	}

	/** Joins the network and says so; the message stays for whoever subscribes later. */
	public void online() throws MqttException {
		settings.put("ssid", settings.containsKey("ssid") ? settings.get("ssid") : "Home");
		client.publish("00s/01/x/300/" + id + "/set/100", "{\"msg\":\"{\\\"online\\\":\\\"1\\\"}\"}".getBytes(), 1, true);
	}

	public String get(String key) {
		return settings.get(key);
	}

	private JSONArray scan() throws JSONException {
		JSONArray list = new JSONArray();
		int rssi = 90;
		for (Map.Entry<String, String> network : networks.entrySet()) {
			list.put(new JSONObject().put("ssid", network.getKey()).put("rssi", String.valueOf(rssi))
					.put("auth_mode", network.getValue()));
			rssi -= 30;
		}
		return list;
	}

	/** The networks as the setup-mode reply carries them. */
	JSONObject scanReply() throws JSONException {
		return new JSONObject().put("device_id", id).put("scan_result_array", scan());
	}

	/** Carries out one request and gives the keys it changed, or all of them for get_device_info. */
	synchronized JSONObject handle(JSONObject request) throws JSONException {
		String action = request.getString("action");
		Map<String, String> changed = new LinkedHashMap<String, String>();
		if (action.equals("get_device_info")) {
			changed.putAll(settings);
		} else if (action.equals("pir_sensor_switch")) {
			changed.put("pir_sn_mode", request.getString("state"));
			if (request.has("pir_sensitivity")) {
				changed.put("pir_sensitivity", request.getString("pir_sensitivity"));
			}
		} else if (action.equals("mirror_flip")) {
			changed.put("mirror_state", request.getString("mirror_state"));
			changed.put("flip_state", request.getString("flip_state"));
		} else if (action.equals("video_switch")) {
			changed.put("video_mode", request.getString("video_mode"));
		} else if (action.equals("video_freq")) {
			changed.put("video_freq", request.getString("state"));
		} else if (action.equals("timezone_set")) {
			changed.put("timezone", request.getString("timezone"));
		} else if (action.equals("date_format")) {
			changed.put("date_format", request.getString("format_type"));
		} else if (action.equals("fw_up")) {
			String url = request.getString("fw_url");
			changed.put("fw_version", url.substring(url.lastIndexOf('/') + 1));
		} else if (action.equals("sd_format")) {
			recordings.clear();
			alarms.clear();
			changed.put("sd_card_state", "1");
		} else if (action.equals("sd_record_switch")) {
			changed.put("sd_record", request.getString("state"));
		} else if (action.equals("sd_record_round")) {
			changed.put("sd_round", request.getString("state"));
		} else if (action.equals("wifi_config")) {
			changed.put("ssid", request.getString("ssid"));
		} else if (action.equals("ptz_ctrl")) {
			changed.put("ptz_dir", request.getString("ptz_dir"));
		} else if (action.equals("led_switch") || action.equals("priv_mode")) {
			changed.put(action, request.getString("state"));
		} else if (action.equals("playback_quick")) {
			changed.put("playback_speed", request.getString("speed"));
		}
		settings.putAll(changed);
		JSONObject reply = new JSONObject();
		for (Map.Entry<String, String> entry : changed.entrySet()) {
			reply.put(entry.getKey(), entry.getValue());
		}
		if (action.equals("wifi_scan")) {
			reply.put("scan_result_array", scan());
		}
		return reply;
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		try {
			JSONObject request = new JSONObject(new String(message.getPayload())).getJSONObject("message")
					.getJSONObject("request");
			JSONObject reply = handle(request);
			final byte[] payload = new JSONObject().put("message", new JSONObject().put("response", reply.toString()))
					.toString().getBytes();
			// answered off the client's own callback thread, which must not wait for a delivery
			new Thread() {
				@Override
				public void run() {
					try {
						client.publish("00s/01/x/300/" + id + "/set/102", payload, 1, false);
					} catch (MqttException e) {
					}
				}
			}.start();
		} catch (JSONException e) {
		}
	}

	@Override
	public void connectionLost(Throwable cause) {
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}
