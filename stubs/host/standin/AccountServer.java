/*
 * Stand-in for the account server ("UAC"), its reach server and the push subscription server:
 * one HTTP server on 127.0.0.1 (port of the selnevik.reach.url setting) that keeps users,
 * sign-up and reset codes, devices, shares and push subscriptions in memory and answers the
 * app's requests from that state. Every reply carries "status" as a string; a refusal comes
 * with HTTP 400. The codes it "mails" are printed and kept for mailedCode(). It also serves the
 * user guide, a one-page PDF, under /download/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountServer implements HttpHandler {

	/** Shares of one device at most. */
	static final int SHARE_LIMIT = 5;

	static class User {
		String password;
		String nick = "";
		byte[] photo;
	}

	static class Device {
		String gid, owner, alias, timezone = "";
		int order;
	}

	static class Share {
		String gid, owner, user, auth, period = "", time = "", day = "", timezone = "", alias = "";
	}

	private static HttpServer server;
	private static final Random random = new Random();

	static final Map<String, User> users = new LinkedHashMap<String, User>();
	/** e-mail -> the last code mailed to it (sign-up, reset, push e-mail). */
	static final Map<String, String> codes = new HashMap<String, String>();
	/** e-mails whose code was checked, so a password may be set. */
	static final List<String> verified = new ArrayList<String>();
	static final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	static final List<Share> shares = new ArrayList<Share>();
	static final Map<String, List<String>> subscriptions = new HashMap<String, List<String>>();
	static final Map<String, String> pushMails = new HashMap<String, String>();
	static final List<String> feedback = new ArrayList<String>();
	/** token -> e-mail ("" for the app token of the reach server). */
	static final Map<String, String> tokens = new HashMap<String, String>();
	/** The newest camera firmware: version and summary. */
	static String firmwareVersion = "1.0.0";
	/** The latest firmware of the W020 Pro host. */
	static String w020FirmwareVersion = "1.10.0";
	static String firmwareSummary = "";

	public static synchronized void start() throws IOException {
		int port = URI.create(System.getProperty("selnevik.reach.url")).getPort();
		if (server == null && Ports.free(port)) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", new AccountServer());
			server.start();
		}
	}

	/** The code last mailed to this address, or null. */
	public static synchronized String mailedCode(String email) {
		return codes.get(email);
	}

	/** A registered user, for a run that starts with an account; devices and shares of an earlier one are gone. */
	public static synchronized void addUser(String email, String password, String nick) {
		for (Iterator<Device> it = devices.values().iterator(); it.hasNext();) {
			if (it.next().owner.equals(email)) {
				it.remove();
			}
		}
		for (Iterator<Share> it = shares.iterator(); it.hasNext();) {
			Share share = it.next();
			if (share.owner.equals(email) || share.user.equals(email)) {
				it.remove();
			}
		}
		User user = new User();
		user.password = password;
		user.nick = nick;
		users.put(email, user);
	}

	/** A device on the user's account, as the camera's setup would add it. */
	public static synchronized void addDevice(String owner, String gid, String alias) {
		Device device = new Device();
		device.gid = gid;
		device.owner = owner;
		device.alias = alias;
		device.order = devices.size();
		devices.put(gid, device);
	}

	/** A device's name as the server keeps it. */
	/** The e-mail that gets the camera's alarms, or null. */
	public static synchronized String pushMail(String gid) {
		return pushMails.get(gid);
	}

	/** The account the device is on, or null. */
	public static synchronized String owner(String gid) {
		Device device = devices.get(gid);
		return device == null ? null : device.owner;
	}

	public static synchronized boolean hasDevice(String gid) {
		return devices.containsKey(gid);
	}

	/** The feedback posted last, as the app sent it. */
	public static synchronized String lastFeedback() {
		return feedback.isEmpty() ? null : feedback.get(feedback.size() - 1);
	}

	public static synchronized String nick(String email) {
		return users.get(email).nick;
	}

	/** The right of a share ("advance", "general"), or null when the device isn't shared with the user. */
	public static synchronized String shareAuth(String gid, String user) {
		Share share = share(gid, user);
		return share == null ? null : share.auth;
	}

	/** The name the owner gave the user of a share, or null when the device isn't shared with the user. */
	public static synchronized String shareAlias(String gid, String user) {
		Share share = share(gid, user);
		return share == null ? null : share.alias;
	}

	public static synchronized String alias(String gid) {
		Device device = devices.get(gid);
		return device == null ? null : device.alias;
	}

	private static String mail(String email) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(email, code);
		System.out.println("[account server] mail to " + email + ": code " + code);
		return code;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} else {
					q.put("", URLDecoder.decode(pair, "UTF-8"));
				}
			}
		}
		String dcsn = exchange.getRequestHeaders().getFirst("dcsn");
		String secret = dcsn == null ? null : URLDecoder.decode(dcsn, "UTF-8");
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			body.write(buffer, 0, n);
		}
		Object reply;
		synchronized (AccountServer.class) {
			try {
				reply = answer(exchange.getRequestURI().getPath(), q, secret, body.toByteArray());
			} catch (JSONException e) {
				reply = new JSONObject(java.util.Collections.singletonMap("status", "400"));
			}
		}
		byte[] bytes;
		String type = "application/json";
		int code = 200;
		if (reply instanceof byte[]) {
			bytes = (byte[]) reply;
			type = exchange.getRequestURI().getPath().endsWith(".pdf") ? "application/pdf" : "image/jpeg";
		} else if (reply == null) {
			bytes = new byte[0];
			code = 404;
		} else {
			JSONObject json = (JSONObject) reply;
			if (json.has("html")) {
				bytes = json.optString("html").getBytes("UTF-8");
				type = "text/html";
			} else {
				bytes = json.toString().getBytes("UTF-8");
				String status = json.optString("status", "200");
				code = status.startsWith("2") ? 200 : 400;
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** A one-page PDF that reads "User guide", with the byte offsets of its objects. */
	static byte[] guide() {
		String text = "BT /F1 18 Tf 20 40 Td (User guide) Tj ET";
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 100] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
	}

	private static JSONObject status(String status) throws JSONException {
		return new JSONObject().put("status", status);
	}

	private static String newToken(String email) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, email);
		return token;
	}

	private Object answer(String path, Map<String, String> q, String secret, byte[] body) throws JSONException {
		String email = q.get("email");
		User user = email == null ? null : users.get(email);
		if (path.equals("/uac/reach")) {
			String base = System.getProperty("selnevik.reach.url");
			JSONObject uib = new JSONObject().put("Return status", "200").put("token", newToken(""))
					.put("uacDomain", base);
			return new JSONObject().put("uibReturn", uib.toString());
		}
		if (path.equals("/dcweb/checkzone")) {
			// the query is a zone id, as the W020 Pro time zone screen sends it
			String zone = q.get("");
			return zone != null && java.util.TimeZone.getTimeZone(zone).getID().equals(zone) ? status("200")
					: status("404");
		}
		if (path.startsWith("/download/")) {
			return guide();
		}
		if (path.equals("/uac/feedback")) {
			feedback.add(new String(body));
			return status("200");
		}
		if (!tokens.containsKey(q.get("token"))) {
			return status("465");
		}
		if (path.equals("/uac/login")) {
			if (user == null || user.password == null) {
				return status("466");
			}
			if (!user.password.equals(secret)) {
				return status("462");
			}
			return status("200").put("token", newToken(email));
		} else if (path.equals("/uac/logout")) {
			return status("200");
		} else if (path.equals("/uac/signup/code")) {
			if (user != null && user.password != null) {
				return status("463");
			}
			mail(email);
			return status("200");
		} else if (path.equals("/uac/reset/code")) {
			if (user == null) {
				return status("466");
			}
			mail(email);
			return status("200");
		} else if (path.equals("/uac/signup") || path.equals("/uac/reset/verify")) {
			if (email == null || !q.get("code").equals(codes.get(email))) {
				return status("470");
			}
			codes.remove(email);
			verified.add(email);
			if (user == null) {
				users.put(email, new User());
			}
			return status("200");
		} else if (path.equals("/uac/password")) {
			if (user == null || !verified.remove(email) || secret == null) {
				return status("466");
			}
			user.password = secret;
			return status("200");
		} else if (path.equals("/uac/nickname")) {
			if (user == null || user.password == null || !user.password.equals(secret)) {
				return status("462");
			}
			user.nick = q.get("nick");
			return status("200");
		} else if (path.equals("/uac/user/info")) {
			return user == null ? status("466") : status("200").put("nick", user.nick);
		} else if (path.equals("/uac/user/photo")) {
			if (user == null) {
				return status("466");
			}
			if (body.length > 0) {
				user.photo = body;
				return status("200");
			}
			return user.photo;
		} else if (path.equals("/uac/user/activated")) {
			return user != null && user.password != null ? status("200") : status("466");
		} else if (path.equals("/uac/devices")) {
			return deviceList(email);
		} else if (path.equals("/uac/device/add")) {
			return addDevice(q, tokens.get(q.get("token")));
		} else if (path.equals("/uac/device/remove")) {
			Device device = devices.get(q.get("deviceID"));
			if (device != null && device.owner.equals(email)) {
				devices.remove(device.gid);
				for (Iterator<Share> it = shares.iterator(); it.hasNext();) {
					if (it.next().gid.equals(device.gid)) {
						it.remove();
					}
				}
			} else {
				Share share = share(q.get("deviceID"), email);
				shares.remove(share);
			}
			return status("200");
		} else if (path.equals("/uac/device/alias")) {
			Device device = devices.get(q.get("deviceID"));
			if (device == null || !device.owner.equals(email)) {
				return status("467");
			}
			device.alias = q.get("alias");
			return status("200");
		} else if (path.equals("/uac/device/info")) {
			Device device = devices.get(q.get("deviceID"));
			return device == null ? status("467") : status("200").put("deviceID", device.gid).put("deviceAlias", device.alias);
		} else if (path.equals("/uac/device/set")) {
			Device device = devices.get(q.get("deviceID"));
			if (device == null) {
				return status("467");
			}
			device.timezone = q.get("timezone");
			device.alias = q.get("host");
			return status("200");
		} else if (path.equals("/uac/share/alias")) {
			Share share = share(q.get("deviceID"), email);
			if (share == null) {
				return status("467");
			}
			share.alias = q.get("alias");
			return status("200");
		} else if (path.equals("/uac/share/list")) {
			JSONArray list = new JSONArray();
			for (Share share : shares) {
				if (share.owner.equals(email)) {
					Device device = devices.get(share.gid);
					list.put(new JSONObject().put("auth", share.auth).put("day", share.day)
							.put("deviceAlias", device.alias).put("deviceID", share.gid).put("period", share.period)
							.put("shareAlias", share.alias).put("timezone", share.timezone)
							.put("userEmail", share.user).put("time", share.time).put("modelID", "300"));
				}
			}
			return status("200").put("list", new JSONObject().put("shareDevice", list).toString());
		} else if (path.equals("/uac/share/update")) {
			JSONArray list = new JSONObject(new String(body)).getJSONArray("devices");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				Share share = share(item.getString("deviceID"), item.getString("userEmail"));
				if (share != null) {
					share.auth = item.optString("auth", share.auth);
					share.alias = item.optString("shareAlias", share.alias);
					share.period = item.optString("period", share.period);
					share.time = item.optString("time", share.time);
					share.day = item.optString("day", share.day);
					share.timezone = item.optString("timezone", share.timezone);
				}
			}
			return status("200");
		} else if (path.equals("/uac/password/change")) {
			JSONObject json = new JSONObject(new String(body));
			User changing = users.get(json.optString("userEmail"));
			if (changing == null) {
				return status("466");
			}
			if (!json.optString("oldPw").equals(changing.password)) {
				return status("464");
			}
			changing.password = json.getString("newPw");
			return status("200");
		} else if (path.equals("/uac/fw")) {
			JSONObject fw = new JSONObject().put("fwVer", firmwareVersion).put("summary", firmwareSummary)
					.put("forceUpdate", "0").put("url", System.getProperty("selnevik.reach.url") + "/fw/" + firmwareVersion);
			return status("200").put("mcuFW", fw.toString());
		} else if (path.equals("/uac/fw/w020")) {
			JSONObject fw = new JSONObject().put("fwVer", w020FirmwareVersion)
					.put("url", System.getProperty("selnevik.reach.url") + "/fw/w020/" + w020FirmwareVersion);
			return status("200").put("mcuFW", fw);
		} else if (path.equals("/uac/pushmail/code")) {
			mail(q.get("mail"));
			return status("200");
		} else if (path.equals("/uac/pushmail/add")) {
			if (!q.get("code").equals(codes.get(q.get("mail")))) {
				return status("470");
			}
			pushMails.put(q.get("deviceID"), q.get("mail"));
			return status("200");
		} else if (path.equals("/uac/lost")) {
			return new JSONObject().put("html", "<html><body><h3>Lost phone</h3><p>Log out " + email
					+ " on every phone from the account page.</p></body></html>");
		} else if (path.equals("/psb/subscribe")) {
			JSONObject json = new JSONObject(new String(body));
			List<String> gids = new ArrayList<String>();
			JSONArray list = json.getJSONArray("devices");
			for (int i = 0; i < list.length(); i++) {
				gids.add(list.getJSONObject(i).getString("deviceID"));
			}
			subscriptions.put(json.getString("udid"), gids);
			return status("200");
		} else if (path.equals("/psb/unsubscribe")) {
			JSONObject json = new JSONObject(new String(body));
			List<String> gids = subscriptions.get(json.getString("udid"));
			if (gids != null) {
				gids.remove(json.getString("deviceID"));
			}
			return status("200");
		} else if (path.equals("/psb/invite")) {
			mail(new JSONObject(new String(body)).optString("inviteEmail"));
			return status("200");
		}
		return null;
	}

	private static Share share(String gid, String user) {
		for (Share share : shares) {
			if (share.gid.equals(gid) && share.user.equals(user)) {
				return share;
			}
		}
		return null;
	}

	/**
	 * The owner adds a device with auth "admin[:key]"; a share gives it to the user of the
	 * request's e-mail with the rights of auth.
	 */
	private Object addDevice(Map<String, String> q, String requester) throws JSONException {
		String gid = q.get("deviceID");
		String auth = q.get("auth");
		Device device = devices.get(gid);
		if (auth.startsWith("admin")) {
			if (device != null && !device.owner.equals(q.get("email"))) {
				return status("468");
			}
			if (device == null) {
				addDevice(q.get("email"), gid, "");
			}
			devices.get(gid).timezone = q.get("timezone");
			return status("200");
		}
		if (device == null || !device.owner.equals(requester)) {
			return status("467");
		}
		Share share = share(gid, q.get("email"));
		if (share == null) {
			int count = 0;
			for (Share s : shares) {
				count += s.gid.equals(gid) ? 1 : 0;
			}
			if (count >= SHARE_LIMIT) {
				return status("600");
			}
			share = new Share();
			share.gid = gid;
			share.owner = requester;
			share.user = q.get("email");
			shares.add(share);
		}
		share.auth = auth;
		share.period = q.get("period");
		share.time = q.get("time");
		share.day = q.get("day");
		share.timezone = q.get("timezone");
		return status("200");
	}

	/**
	 * The user's own devices and those shared with the user; a device's MQTT server is the
	 * stand-in broker.
	 */
	private Object deviceList(String email) throws JSONException {
		JSONArray list = new JSONArray();
		String broker = System.getProperty("selnevik.mqtt.host");
		for (Device device : devices.values()) {
			Share share = share(device.gid, email);
			if (device.owner.equals(email) || share != null) {
				JSONObject item = new JSONObject().put("deviceID", device.gid).put("deviceAlias", device.alias)
						.put("enu_modelid", "300").put("productID", "IP116s").put("deviceOrder", device.order)
						.put("cmdDomain", broker).put("cmdIP", broker);
				if (share == null) {
					item.put("auth", "admin").put("period", "").put("time", "").put("day", "");
				} else {
					item.put("auth", share.auth).put("period", share.period).put("time", share.time).put("day", share.day);
				}
				list.put(item.toString());
			}
		}
		if (list.length() == 0) {
			return status("467");
		}
		return status("200").put("reqAMSvr", "0").put("list", new JSONObject().put("list", list).toString());
	}
}
