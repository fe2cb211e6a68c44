/*
 * Stand-in for the vendor's native library behind com.selnevik.NativeAgent (libQBase,
 * libwebrtc_audio, libAVPlayer, not here). The MQTT calls are handed on to Paho: each key (a
 * device id or the account's e-mail) gets one client; connects, messages and losses come back
 * through NativeAgent.onMqttMessageCallback as the library's callbacks did. The player side
 * serves the IP116s camera stand-ins (IP116sCamera): setup-mode scan and key, alarm history pages
 * with thumbnails, the SD card's recorded minutes, live and playback streams (first frame,
 * positions, "playback_finish"), snapshots (PNG) and recordings written where the app asks. Audio
 * and GL calls answer 0.
 */
package standin;

import com.selnevik.NativeAgent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeAgent.class)
public class ShadowNativeAgent {

	/** Alarm history rows a page, as the camera pages them. */
	static final int HISTORY_PAGE = 10;
	private static volatile String connected;
	private static volatile String recording;
	private static volatile Thread player;
	/** The playback speed the app asked for last. */
	public static volatile int speed = 1;
	/** The device time the app sought last. */
	public static volatile long lastSeek;
	private static volatile long seekTo = -1;
	private static volatile boolean paused;
	/** The start and end (device seconds) of the last playback asked for. */
	public static volatile long[] lastPlayback;

	private static final Map<String, MqttClient> clients = new ConcurrentHashMap<String, MqttClient>();
	/** The latest login of each key; a connection that an earlier login started closes itself. */
	private static final Map<String, Object> logins = new ConcurrentHashMap<String, Object>();
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	@Implementation
	protected void setCallBack() {
	}

	// ------------------------------------------------------------------ MQTT

	@Implementation
	protected static int addMqttClient(final String key, final String host, final int port, final String username,
			final String password, final String clientId, final String topic) {
		destroyMqtt(key);
		final Object login = new Object();
		logins.put(key, login);
		new Thread("mqtt-" + key) {
			@Override
			public void run() {
				connect(key, login, host, port, username, password, clientId, topic);
			}
		}.start();
		return 0;
	}

	private static void connect(final String key, Object login, String host, int port, final String username,
			String password, String clientId, String topic) {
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
			synchronized (clients) {
				if (logins.get(key) != login) {
					close(client);
					return;
				}
				clients.put(key, client);
			}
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
		MqttClient client;
		synchronized (clients) {
			logins.remove(key);
			client = clients.remove(key);
		}
		if (client != null) {
			close(client);
		}
		return 0;
	}

	private static void close(MqttClient client) {
		try {
			client.setCallback(null);
			if (client.isConnected()) {
				client.disconnect(0);
			}
			client.close();
		} catch (MqttException e) {
		}
	}

	@Implementation
	protected static int destroyAllMqtt() {
		logins.clear();
		for (String key : clients.keySet()) {
			destroyMqtt(key);
		}
		return 0;
	}

	// ------------------------------------------------------------------ player

	/** A reply or notice of the camera, on a thread of its own as the library sends them. */
	private static void notice(final int type, final String json) {
		new Thread("av-notice") {
			@Override
			public void run() {
				NativeAgent.getInstance().onNativeMsgCallBack(type, json);
			}
		}.start();
	}

	private static String response(JSONObject response) {
		try {
			return new JSONObject().put("message", new JSONObject().put("response", response)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A small picture, as the camera's snapshots and thumbnails come. */
	static byte[] picture() {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, x < 32 ? 0x1E6FD9 : 0x43A047);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return png.toByteArray();
	}

	private static void write(String path, byte[] data) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(data);
			out.close();
		} catch (IOException e) {
		}
	}

	@Implementation
	protected int avConnect(String deviceId, String topic) {
		connected = deviceId;
		return 0;
	}

	@Implementation
	protected static int avDisConnect() {
		connected = null;
		return 0;
	}

	/** Setup mode: the networks the camera sees; the phone's time zone becomes the camera's. */
	@Implementation
	protected static int avGetWifiAndSetTimeZone(String what, String timezone) {
		IP116sCamera camera = IP116sCamera.hotspot;
		if (camera == null) {
			return -1;
		}
		camera.settings.put("timezone", timezone);
		try {
			notice(10, response(camera.scanReply()));
		} catch (JSONException e) {
		}
		return 0;
	}

	@Implementation
	protected static int avGetPasswdFetch(String deviceId, long time) {
		IP116sCamera camera = IP116sCamera.hotspot;
		if (camera == null) {
			return -1;
		}
		try {
			notice(10, response(new JSONObject().put("passwd", camera.key)));
		} catch (JSONException e) {
		}
		return 0;
	}

	/** Setup mode: the camera takes the network and joins it once its hotspot closes. */
	@Implementation
	protected static int avSetWifi(int style, String ssid, String password, String auth, String email) {
		IP116sCamera camera = IP116sCamera.hotspot;
		if (camera == null) {
			return -1;
		}
		camera.settings.put("ssid", ssid);
		camera.settings.put("auth_mode", auth);
		IP116sCamera.hotspot = null;
		try {
			camera.online();
		} catch (MqttException e) {
			return -1;
		}
		return 0;
	}

	/** One page of alarms, newest first, of the days from..to (yyyyMMdd, -1 for all), with thumbnails. */
	@Implementation
	protected static int avNotificationHistory(int page, int from, int to) {
		IP116sCamera camera = IP116sCamera.of(connected);
		if (camera == null) {
			return -1;
		}
		List<Integer> times = new ArrayList<Integer>();
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
		day.setTimeZone(TimeZone.getTimeZone("UTC"));
		for (int time : camera.alarms.descendingKeySet()) {
			int d = Integer.parseInt(day.format(new Date(time * 1000L)));
			if ((from < 0 || d >= from) && (to < 0 || d <= to)) {
				times.add(time);
			}
		}
		try {
			JSONArray rows = new JSONArray();
			int first = page * HISTORY_PAGE;
			for (int i = first; i < Math.min(times.size(), first + HISTORY_PAGE); i++) {
				int time = times.get(i);
				rows.put(new JSONObject().put("index", i).put("zone_dst", 0).put("zone_hour", 0).put("zone_minute", 0)
						.put("rec_time", time).put("rec_state", 1).put("rec_offset", camera.alarms.get(time)).toString());
			}
			final JSONObject reply = new JSONObject().put("action", "history_record_resp").put("page_index", page)
					.put("content_num", rows.length()).put("total_num", times.size())
					.put("final_page", first + HISTORY_PAGE >= times.size() ? 1 : 0).put("his_array", rows);
			final List<Integer> shown = times.subList(Math.min(first, times.size()), Math.min(times.size(), first + HISTORY_PAGE));
			new Thread("av-history") {
				@Override
				public void run() {
					byte[] thumbnail = picture();
					for (int time : shown) {
						NativeAgent.getInstance().onMediaImage(thumbnail, thumbnail.length, time);
					}
					NativeAgent.getInstance().onNativeMsgCallBack(10, response(reply));
				}
			}.start();
		} catch (JSONException e) {
			return -1;
		}
		return 0;
	}

	/** The recorded minutes of a day (yyyyMMdd) on the SD card. */
	@Implementation
	protected static int avGetPlaybackTimeRange(int yyyymmdd) {
		IP116sCamera camera = IP116sCamera.of(connected);
		if (camera == null) {
			return -1;
		}
		Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		start.clear();
		start.set(yyyymmdd / 10000, yyyymmdd / 100 % 100 - 1, yyyymmdd % 100);
		int from = (int) (start.getTimeInMillis() / 1000);
		final List<Integer> minutes = new ArrayList<Integer>(camera.recordings.subMap(from, from + 86400).keySet());
		new Thread("av-range") {
			@Override
			public void run() {
				int[] time = new int[minutes.size()];
				int[] type = new int[minutes.size()];
				for (int i = 0; i < time.length; i++) {
					time[i] = minutes.get(i);
				}
				NativeAgent.getInstance().onNativeSDPlayBackTime(0, time.length, time, type);
			}
		}.start();
		return 0;
	}

	/**
	 * Plays from start to end (device seconds) ten times faster than the camera, and faster again
	 * at a higher speed: the first frame, the position in minutes from the start whenever it
	 * changes, and "playback_finish" at the end.
	 */
	@Implementation
	protected static void avStartPlayback(int type, final String deviceId, final long start, final long end) {
		stopPlaying();
		lastPlayback = new long[] { start, end };
		speed = 1;
		paused = false;
		seekTo = -1;
		player = new Thread("av-playback") {
			@Override
			public void run() {
				NativeAgent agent = NativeAgent.getInstance();
				agent.onNativeVideoCallBack(1, 0);
				long at = start;
				int minute = 0;
				try {
					while (at < end) {
						Thread.sleep(100);
						if (seekTo >= 0) {
							at = seekTo;
							seekTo = -1;
						}
						if (!paused) {
							at += speed;
							agent.onNativeVideoCallBack(0, 0);
							if ((Math.min(at, end) - start) / 60 != minute) {
								minute = (int) ((Math.min(at, end) - start) / 60);
								agent.onNativePlaybackCallBack(minute);
							}
						}
					}
					agent.onNativeMsgCallBack(10, response(new JSONObject().put("action", "playback_finish")));
				} catch (InterruptedException | JSONException e) {
				}
			}
		};
		player.start();
	}

	@Implementation
	protected static int avPausePlayback() {
		paused = true;
		return 0;
	}

	@Implementation
	protected static int avResumePlayback() {
		paused = false;
		return 0;
	}

	@Implementation
	protected static int avPlaybackQuick(int quick) {
		speed = quick;
		return 0;
	}

	@Implementation
	protected static void avSeekPlayback(String deviceId, long time) {
		lastSeek = time;
		seekTo = time;
	}

	private static void stopPlaying() {
		Thread playing = player;
		player = null;
		if (playing != null) {
			playing.interrupt();
		}
	}

	/** Live view: the camera's first frame. */
	@Implementation
	protected static int avStartLive() {
		new Thread("av-live") {
			@Override
			public void run() {
				NativeAgent.getInstance().onNativeVideoCallBack(1, 0);
			}
		}.start();
		return 0;
	}

	@Implementation
	protected static int avStop() {
		stopPlaying();
		return 0;
	}

	@Implementation
	protected int onSnapshot(String path) {
		write(path, picture());
		return 0;
	}

	@Implementation
	protected int onStartRecordMP4(String path) {
		recording = path;
		return 0;
	}

	/** The recording's file; it holds the stream's picture, not a real MP4. */
	@Implementation
	protected int onStopRecordMP4() {
		if (recording != null) {
			write(recording, picture());
			recording = null;
		}
		return 0;
	}
}
