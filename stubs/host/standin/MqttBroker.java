/*
 * Stand-in for the MQTT servers the app talks to (the account's user channel and each device's
 * channel): one Moquette broker on 127.0.0.1, shared by the app and the stand-in devices.
 */
package standin;

import io.moquette.broker.Server;

import java.io.IOException;
import java.util.Properties;

public class MqttBroker {

	private static Server server;

	/**
	 * Starts the broker on the port of the selnevik.mqtt.port setting, unless it runs already.
	 */
	public static synchronized void start() throws IOException {
		if (server == null && Ports.free(port())) {
			Properties config = new Properties();
			config.setProperty("host", "127.0.0.1");
			config.setProperty("port", String.valueOf(port()));
			config.setProperty("websocket_port", "disabled");
			config.setProperty("allow_anonymous", "true");
			config.setProperty("persistence_enabled", "false");
			server = new Server();
			server.startServer(config);
		}
	}

	public static int port() {
		return Integer.getInteger("selnevik.mqtt.port");
	}

	public static String url() {
		return "tcp://127.0.0.1:" + port();
	}
}
