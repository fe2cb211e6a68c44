/*
 * Stand-in for the W020 alarm host and its servers, all on 127.0.0.1 at the ports of the w020.*
 * and smartlink.* settings:
 * - the host itself: UDP discovery (CGW020CSUDPGETID), the AP-mode port (Cmd 48, TCP) and the
 *   SmartLink receiver that takes the Wi-Fi name and password;
 * - the directory server (CGC -> CGS1 + the relay's address);
 * - the relay server with the host behind it: Cmd 49, 50, 51 (every form), 53, 54, 58, and the
 *   unsolicited alarm 01 that alarm() sends.
 * It keeps the host's state (mode, sirens, delays, schedules, accessories, history, clock) and
 * computes every reply from the request and that state.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class W020Host {

	/** The id printed on the host. */
	public static final String DEVICE_ID = "5000002501";
	public static final String LOCALHOST = "127.0.0.1";
	/** Accessories the host takes at most. */
	static final int MAX_ACCESSORIES = 16;
	static final int HISTORY_PAGE = 10;

	/** The id the server gave this phone's registration (Cmd 49), null before. */
	public static String pseudoId;
	/** 0 disarmed, 1 armed, 2 home. */
	public static String mode = "0";
	/** Built-in siren: on, volume (0 mute, 1 low, 2 high), ring, ringing minutes. */
	public static String siren = "1111";
	/** Wireless siren: on, ring, ringing minutes. */
	public static String wireless = "111";
	public static String exitDelay = "030";
	public static String entryDelay = "020";
	/** Two schedules: on, arm HHmm, arm action, disarm HHmm, disarm action, days Mon..Sun. */
	public static String[] schedules = { "022001070001111100", "023001080000000011" };
	/** Accessories: number (2), type (2), zone (1: 0 fixed, 1 normal, 2 home). */
	public static final List<String> accessories = new ArrayList<String>();
	/** History records, newest last: "10" + status + date + time + day, or "11" + number + type + .... */
	public static final List<String> history = new ArrayList<String>();
	/** The accessory that was triggered for pairing (type), null when none. */
	public static String triggered;
	/** The last alarm: number, zone, type, time; alarmOn while it is not cleared. */
	public static String alarm = "000000000000000000000";
	public static boolean alarmOn;
	/** The host's clock offset, set by Cmd 58. */
	public static String clock = "";
	/** The Wi-Fi the host was given by SmartLink or in AP mode. */
	public static String ssid, password;

	private static boolean started;
	private static int relayPort;
	private static OutputStream phone;

	public static synchronized void start() throws IOException {
		int devicePort = Integer.getInteger("w020.device.port");
		if (started || !Ports.free(devicePort)) {
			return;
		}
		started = true;
		accessories.add("01011");
		accessories.add("02022");
		final DatagramSocket discovery = new DatagramSocket(new InetSocketAddress(LOCALHOST, devicePort));
		daemon(new Runnable() {
			public void run() {
				udp(discovery);
			}
		});
		final DatagramSocket smartLink = new DatagramSocket(new InetSocketAddress(LOCALHOST,
				Integer.getInteger("smartlink.port")));
		daemon(new Runnable() {
			public void run() {
				udp(smartLink);
			}
		});
		serve(new ServerSocket(devicePort, 5, InetAddress.getByName(LOCALHOST)));
		serve(new ServerSocket(Integer.getInteger("w020.directory.port"), 5, InetAddress.getByName(LOCALHOST)));
		ServerSocket relay = new ServerSocket(0, 5, InetAddress.getByName(LOCALHOST));
		relayPort = relay.getLocalPort();
		serve(relay);
	}

	/** The relay server's port, which the directory server hands out. */
	public static int relayPort() {
		return relayPort;
	}

	/** Someone triggers an accessory of this type while the app pairs ("00" a remote control). */
	public static synchronized void trigger(String type) {
		triggered = type;
	}

	/** The host raises an alarm and tells the phone (Cmd 01); the zone "00" is the remote. */
	public static synchronized void alarm(String number, String zone, String type) throws IOException {
		String time = now();
		alarm = number + zone + type + time;
		alarmOn = true;
		history.add("11" + number + type + time);
		if (phone != null) {
			phone.write(("CGW020SC015555" + pseudoId + number + zone + type + time + "\r\n").getBytes());
			phone.flush();
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "w020-host");
		t.setDaemon(true);
		t.start();
	}

	private static String now() {
		Calendar c = Calendar.getInstance();
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(c.getTime())
				+ ((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
	}

	private static String nn(String s) {
		return String.format("%02d", s.length());
	}

	private static void udp(DatagramSocket socket) {
		byte[] buffer = new byte[1024];
		while (true) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				String request = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
				String reply = null;
				synchronized (W020Host.class) {
					if (request.startsWith("CGW020CSUDPGETID")) {
						reply = "CGW020SCUDPGET" + DEVICE_ID + "\r\n";
					} else if (request.startsWith("SMARTLINK#")) {
						String[] parts = request.split("#", -1);
						ssid = parts[1];
						password = parts[2];
						reply = "SMARTLINK_OK#ACCF23000001#" + LOCALHOST;
					}
				}
				if (reply != null) {
					byte[] bytes = reply.getBytes("UTF-8");
					socket.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void serve(final ServerSocket server) {
		daemon(new Runnable() {
			public void run() {
				while (true) {
					final Socket socket;
					try {
						socket = server.accept();
					} catch (IOException e) {
						return;
					}
					daemon(new Runnable() {
						public void run() {
							talk(socket);
						}
					});
				}
			}
		});
	}

	/** Each read is one request, as the app sends them; each reply is one write. */
	private static void talk(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				String reply;
				synchronized (W020Host.class) {
					reply = answer(new String(buffer, 0, n, "UTF-8").trim(), out);
				}
				if (reply != null) {
					out.write(reply.getBytes("UTF-8"));
					out.flush();
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	static String answer(String request, OutputStream out) {
		if (request.startsWith("CGC")) {
			if (request.substring(3).equals(DEVICE_ID.substring(0, 8))) {
				String port = String.valueOf(relayPort);
				return "CGS1" + nn(LOCALHOST) + LOCALHOST + nn(port) + port + "\r\n";
			}
			return "CGS01";
		}
		if (!request.startsWith("CGW020CS") || request.length() < 10) {
			return null;
		}
		String cmd = request.substring(8, 10);
		if (cmd.equals("48")) {
			// NN + ssid + security + NN + password + time
			int l = Integer.parseInt(request.substring(10, 12));
			ssid = request.substring(12, 12 + l);
			int l2 = Integer.parseInt(request.substring(13 + l, 15 + l));
			password = request.substring(15 + l, 15 + l + l2);
			return "CGW020SC48" + DEVICE_ID + "\r\n";
		}
		if (cmd.equals("49")) {
			if (!request.substring(10, 18).equals(DEVICE_ID.substring(0, 8))) {
				return "CGW020SC49" + "0000000000" + "1" + "01\r\n";
			}
			if (pseudoId == null) {
				pseudoId = String.format("%010d", (long) (Math.random() * 1e10));
			}
			return "CGW020SC49" + pseudoId + "0" + nn(LOCALHOST) + LOCALHOST + "1\r\n";
		}
		String id = request.substring(14, 24);
		String head = "CGW020SC" + cmd + "5555" + id;
		if (!id.equals(pseudoId)) {
			return head + "101\r\n";
		}
		phone = out;
		if (cmd.equals("50")) {
			return head + "0" + nn(LOCALHOST) + LOCALHOST + "1\r\n";
		} else if (cmd.equals("53")) {
			mode = request.substring(24, 25);
			alarmOn = false;
			// the history's status codes: 00 armed, 01 disarmed, 02 home
			history.add("10" + (mode.equals("1") ? "00" : mode.equals("0") ? "01" : "02") + now());
			return head + "01\r\n";
		} else if (cmd.equals("54")) {
			return head + "0" + mode + "0" + (alarmOn ? "1" : "0") + alarm.substring(0, 6) + (history.isEmpty() ? "0" : "1")
					+ alarm.substring(6) + "\r\n";
		} else if (cmd.equals("58")) {
			clock = request.substring(24, 39);
			return "CGW020SC585555" + "0" + pseudoId + "\r\n";
		} else if (cmd.equals("51")) {
			String data = params(request.substring(28));
			if (data.startsWith("!")) {
				return head + "1" + data.substring(1) + "\r\n";
			}
			return head + "0" + String.format("%04d", data.length()) + data + "\r\n";
		}
		return null;
	}

	/** The host's answer to a 51 value; "!" and an error code when it refuses. */
	public static String params(String v) {
		String code = v.substring(0, 2);
		if (code.equals("00")) {
			return "00" + siren + exitDelay + entryDelay + schedules[0] + schedules[1];
		} else if (code.equals("01")) {
			siren = v.substring(2, 6);
			exitDelay = v.substring(6, 9);
			entryDelay = v.substring(9, 12);
			schedules[0] = v.substring(12, 30);
			schedules[1] = v.substring(30, 48);
			return "010";
		} else if (code.equals("03")) {
			// 09 nothing was triggered, 08 a remote control was added, 07 no room
			if (triggered == null) {
				return "!09";
			}
			String type = triggered;
			triggered = null;
			if (type.equals("00")) {
				return "!08";
			}
			if (accessories.size() >= MAX_ACCESSORIES) {
				return "!07";
			}
			String number = String.format("%02d", accessories.size() + 1);
			accessories.add(number + type + "1");
			return "03" + number + type + "1";
		} else if (code.equals("04") || code.equals("09")) {
			StringBuilder sb = new StringBuilder(code).append(String.format("%02d", accessories.size()));
			for (String a : accessories) {
				sb.append(code.equals("04") ? a.substring(0, 4) : a);
			}
			return sb.toString();
		} else if (code.equals("05")) {
			siren = v.substring(2, 6);
			wireless = v.substring(6, 9);
			return "051";
		} else if (code.equals("06")) {
			return "06" + siren + wireless;
		} else if (code.equals("10")) {
			int count = Integer.parseInt(v.substring(2, 4));
			accessories.clear();
			for (int i = 0; i < count; i++) {
				accessories.add(v.substring(4 + i * 5, 9 + i * 5));
			}
			return "100";
		} else if (code.equals("12")) {
			// newest first, pages of ten from the 1-based position
			int start = Integer.parseInt(v.substring(2, 5));
			StringBuilder records = new StringBuilder();
			int count = 0;
			for (int i = history.size() - start; i >= 0 && count < HISTORY_PAGE; i--, count++) {
				records.append(history.get(i));
			}
			return "12" + v.substring(2, 5) + String.format("%02d", count) + records;
		}
		return "!09";
	}
}
