/*
 * Stand-in for the W020 Pro alarm host: an MQTT client on the stand-in broker (MqttBroker) that
 * takes the app's commands on 00s/01/W/020/<id>/post/110 and answers on .../set/110, computed
 * from the host's own state (mode, delays, sirens, schedules, accessories, history, time zone,
 * date format, firmware): 1001 query, 1004 accessory pages, 1005 history pages, 2000 settings,
 * 2002 firmware and time-zone actions, 2003 pairing, 2004 delete, 2005 rename and retype.
 * alarm() and offline() push 1002 and 1003 as the host does; once offline, the host answers no
 * command until start() brings it back.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * start() must run first, since send() publishes through the client it connects; a later start()
 * only calls MqttBroker.start() again and sets the host back online, keeping the state,
 * accessories and pids set up the first time. Each incoming command goes through a single-thread
 * executor that takes the class lock. So commands are answered one at a time and never interleave
 * with alarm() or offline(), which take the same lock. While offline, answer() drops a command
 * without a reply. Accessory and history pages count from 1 with ten entries each: page 2 covers
 * indexes 10 to 19, and its finish flag is 1 once 20 reaches the accessory count. Pids come from a
 * counter that deletion never lowers, so a removed pid is not given out again.
 */
public class W020ProHost implements MqttCallback {

	public static final String DEVICE_ID = "W020P0000001";
	static final int PAGE = 10;
	static final int MAX_ACCESSORIES = 30;

	/** "arm", "home" or "disarm". */
	public static String mode = "disarm";
	public static int exitDelay = 30, entryDelay = 20;
	public static JSONObject inSiren, wSiren;
	public static JSONArray timers;
	public static String tzName = "Asia/Shanghai", fwVer = "1.2.0";
	public static int tmFm, otaUp;
	/** Accessories: pid, attr (0 remote control, 1 normal, 2 home, 3 24-hour zone), name. */
	public static final List<JSONObject> parts = new ArrayList<JSONObject>();
	/** History, newest first. */
	public static final List<JSONObject> history = new ArrayList<JSONObject>();

	private static MqttClient client;
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();
	private static int nextPid;
	private static boolean online;

	public static synchronized void start() throws Exception {
		MqttBroker.start();
		online = true;
		if (client != null) {
			return;
		}
		inSiren = new JSONObject().put("en", 1).put("time", 3).put("tone", 1).put("vol", 1);
		wSiren = new JSONObject().put("time", 2).put("tone", 1);
		timers = new JSONArray()
				.put(new JSONObject().put("en", 1).put("time1", 2200).put("time2", 700).put("arm_sw", "on")
						.put("disarm_sw", "on").put("cycle", 0x7c))
				.put(new JSONObject().put("en", 0).put("time1", 2300).put("time2", 800).put("arm_sw", "on")
						.put("disarm_sw", "off").put("cycle", 0x03));
		addPart(0, "Remote");
		addPart(1, "Door");
		client = new MqttClient(MqttBroker.url(), "w020pro-host", new MemoryPersistence());
		client.setCallback(new W020ProHost());
		client.connect();
		client.subscribe("00s/01/W/020/" + DEVICE_ID + "/post/110", 1);
	}

	private static JSONObject addPart(int attr, String name) throws JSONException {
		JSONObject part = new JSONObject().put("pid", ++nextPid).put("attr", attr).put("name", name);
		parts.add(part);
		return part;
	}

	private static void record(int typ, String text, String user, int aType) throws JSONException {
		JSONObject entry = new JSONObject().put("typ", typ).put("pid", 0).put("text", text).put("user", user)
				.put("text_change", 0).put("trig_type", 0).put("timezone", "+00:00").put("dst", 0)
				.put("time", System.currentTimeMillis() / 1000);
		if (aType > 0) {
			entry.put("a_type", aType);
		}
		history.add(0, entry);
	}

	private static void send(int cmd, JSONObject msg) throws JSONException, MqttException {
		client.publish("00s/01/W/020/" + DEVICE_ID + "/set/110",
				new JSONObject().put("cmd", cmd).put("msg", msg).toString().getBytes(), 1, false);
	}

	private static JSONObject result(String result) throws JSONException {
		return new JSONObject().put("result", result);
	}

	static JSONObject state() throws JSONException {
		return new JSONObject().put("model", "W020").put("seq", 23).put("uuid", DEVICE_ID).put("hw_model", "W020P")
				.put("mode", mode).put("tz_name", tzName).put("tz_up", 0).put("ota_up", otaUp).put("lan", "en")
				.put("fw_ver", fwVer).put("time", System.currentTimeMillis() / 1000).put("tm_fm", tmFm).put("app_id", 1)
				.put("SysPara", new JSONObject().put("in", entryDelay).put("out", exitDelay)).put("InSiren", inSiren)
				.put("WSiren", wSiren).put("timer", timers);
	}

	/** Pushes an accessory's alarm (1002) and keeps it in the history. */
	public static synchronized void alarm(String name, String text, int aType) throws Exception {
		record(11, name + " " + text, "", aType);
		send(1002, new JSONObject().put("alarm_status", 1).put("model", "W020").put("uuid", DEVICE_ID)
				.put("alarm_msg", new JSONObject().put("a_type", aType).put("name", name).put("text", text)
						.put("time", System.currentTimeMillis() / 1000)));
	}

	/** Tells the app that the host went offline (1003). */
	public static synchronized void offline() throws Exception {
		send(1003, new JSONObject().put("offline", 1));
		online = false;
	}

	/**
	 * Answers on a thread of its own: a publish that waits for its acknowledgement must not hold
	 * up the client's callback thread.
	 */
	@Override
	public void messageArrived(String topic, final MqttMessage message) {
		worker.execute(new Runnable() {
			public void run() {
				synchronized (W020ProHost.class) {
					try {
						JSONObject command = new JSONObject(new String(message.getPayload()));
						answer(command.getInt("cmd"), command.getJSONObject("msg"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private static void answer(int cmd, JSONObject msg) throws Exception {
		if (!online) {
			return;
		}
		if (cmd == 1001) {
			send(1001, state());
		} else if (cmd == 1004) {
			int page = msg.getInt("page");
			JSONArray data = new JSONArray();
			for (int i = (page - 1) * PAGE; i >= 0 && i < parts.size() && i < page * PAGE; i++) {
				data.put(parts.get(i));
			}
			send(1004, new JSONObject().put("finish", page * PAGE >= parts.size() ? 1 : 0).put("page", page)
					.put("parts_data", data));
		} else if (cmd == 1005) {
			int index = msg.getInt("his_index");
			JSONArray data = new JSONArray();
			for (int i = (index - 1) * PAGE; i >= 0 && i < history.size() && i < index * PAGE; i++) {
				data.put(history.get(i));
			}
			send(1005, new JSONObject().put("his_num", data.length()).put("his_data", data));
		} else if (cmd == 2000) {
			if (msg.has("SysPara")) {
				exitDelay = msg.getJSONObject("SysPara").getInt("out");
				entryDelay = msg.getJSONObject("SysPara").getInt("in");
			}
			if (msg.has("mode") && !msg.getString("mode").equals(mode)) {
				mode = msg.getString("mode");
				record(10, mode, "android_app", 0);
			}
			inSiren = msg.optJSONObject("InSiren") != null ? msg.getJSONObject("InSiren") : inSiren;
			wSiren = msg.optJSONObject("WSiren") != null ? msg.getJSONObject("WSiren") : wSiren;
			timers = msg.optJSONArray("timer") != null ? msg.getJSONArray("timer") : timers;
			tmFm = msg.optInt("tm_fm", tmFm);
			send(2000, result("success"));
		} else if (cmd == 2002) {
			JSONObject upgrade = msg.getJSONObject("upgrade");
			if (upgrade.optInt("tz_up") == 1) {
				tzName = upgrade.getString("tz_name");
			}
			String url = upgrade.optString("fw_url", "");
			if (upgrade.optInt("fw_up") == 1 && url.length() == 0) {
				send(2002, result("fail"));
				return;
			}
			send(2002, result("success"));
			if (upgrade.optInt("fw_up") == 1) {
				fwVer = url.substring(url.lastIndexOf('/') + 1);
				otaUp = 3;
				send(1001, state());
			}
		} else if (cmd == 2003) {
			if (parts.size() >= MAX_ACCESSORIES) {
				send(2003, result("over"));
			} else {
				addPart(1, "Accessory " + (nextPid + 1));
				send(2003, result("success").put("remote", "0"));
			}
		} else if (cmd == 2004) {
			if (msg.getString("part_remove").equals("all")) {
				parts.clear();
			} else {
				JSONArray ids = msg.getJSONArray("parts_id");
				for (int i = 0; i < ids.length(); i++) {
					for (int j = parts.size() - 1; j >= 0; j--) {
						if (parts.get(j).getInt("pid") == ids.getJSONObject(i).getInt("pid")) {
							parts.remove(j);
						}
					}
				}
			}
			send(2004, result("success"));
		} else if (cmd == 2005) {
			JSONArray data = msg.getJSONArray("parts_data");
			for (int i = 0; i < data.length(); i++) {
				for (JSONObject part : parts) {
					if (part.getInt("pid") == data.getJSONObject(i).getInt("pid")) {
						part.put("attr", data.getJSONObject(i).getInt("attr")).put("name",
								data.getJSONObject(i).getString("name"));
					}
				}
			}
			send(2005, result("success"));
		}
	}

	@Override
	public void connectionLost(Throwable cause) {
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}
