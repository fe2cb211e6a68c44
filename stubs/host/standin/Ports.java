/*
 * Helper of the stand-in servers: each listens on the fixed port of its setting (the system
 * properties that surefire sets), once per test process.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

class Ports {

	/**
	 * Whether nothing listens on the port yet; a stand-in started by another Robolectric sandbox
	 * of the same process already holds it.
	 */
	static boolean free(int port) {
		try {
			new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1")).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
