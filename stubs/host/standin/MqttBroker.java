/*
 * Stand-in for the MQTT servers the app talks to (the account's user channel and each device's
 * channel): one Moquette broker on 127.0.0.1, shared by the app and the stand-in devices.
 */
package standin;

import io.moquette.broker.Server;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

public class MqttBroker {

	private static Server server;
	private static int port;

	/**
	 * Starts the broker once per process and points the app's MQTT settings at it.
	 *
	 * @return the broker's port on 127.0.0.1
	 */
	public static synchronized int start() throws IOException {
		if (server == null) {
			ServerSocket probe = new ServerSocket(0);
			port = probe.getLocalPort();
			probe.close();
			Properties config = new Properties();
			config.setProperty("host", "127.0.0.1");
			config.setProperty("port", String.valueOf(port));
			config.setProperty("websocket_port", "disabled");
			config.setProperty("allow_anonymous", "true");
			config.setProperty("persistence_enabled", "false");
			server = new Server();
			server.startServer(config);
		}
		System.setProperty("selnevik.mqtt.host", "127.0.0.1");
		System.setProperty("selnevik.mqtt.port", String.valueOf(port));
		return port;
	}

	public static String url() {
		return "tcp://127.0.0.1:" + port;
	}
}
