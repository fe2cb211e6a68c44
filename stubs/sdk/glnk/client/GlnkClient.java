/*
 * Stand-in for the Glnk camera SDK's client, which its LAN search runs on. The SDK is a
 * device library that cannot be had; this stand-in only lets the project's code run.
 */
package glnk.client;

public class GlnkClient {

	private static final GlnkClient instance = new GlnkClient();

	public static GlnkClient getInstance() {
		return instance;
	}
}
