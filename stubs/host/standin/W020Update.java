/*
 * Stand-in for the W020 app's update servers on 127.0.0.1: the HTTP version check (POST to the
 * w020.update.url setting) and the FTP server (w020.ftp.host / w020.ftp.port, user FTP_USER)
 * that holds the APK under /W020Apk/. publish() puts a new version there.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class W020Update {

	public static final String APK = "Selnevik_W020.apk";

	/** The newest version on the server; the app's own (1014) until publish(). */
	static int version = 1014;
	private static File root;
	private static boolean started;

	public static synchronized void start() throws IOException {
		URI url = URI.create(System.getProperty("w020.update.url"));
		if (started || !Ports.free(url.getPort())) {
			return;
		}
		started = true;
		root = Files.createTempDirectory("w020-ftp").toFile();
		new File(root, "W020Apk").mkdirs();

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
		http.createContext(url.getPath(), new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String reply;
				synchronized (W020Update.class) {
					reply = "{\"data_params\":{\"verson\":\"" + version + "\",\"name\":\"" + APK + "\"}}";
				}
				byte[] bytes = reply.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		http.start();

		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(Integer.getInteger("w020.ftp.port"));
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("FTP_USER");
		user.setPassword("FTP_PASSWORD");
		user.setHomeDirectory(root.getAbsolutePath());
		List<Authority> authorities = new ArrayList<Authority>();
		authorities.add(new WritePermission());
		user.setAuthorities(authorities);
		try {
			factory.getUserManager().save(user);
			FtpServer ftp = factory.createServer();
			ftp.start();
		} catch (FtpException e) {
			throw new IOException(e);
		}
	}

	/** A new version of the app is put on the servers. */
	public static synchronized void publish(int newVersion, byte[] apk) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(root, "W020Apk/" + APK));
		out.write(apk);
		out.close();
		version = newVersion;
	}
}
