/*
 * Stand-in for the Glnk camera SDK's LAN search (see GlnkClient). No Glnk camera answers on
 * this machine, so a search finds none and finishes at once.
 */
package glnk.client;

public class LanSearcher {

	private final OnLanSearchListener listener;

	public LanSearcher(GlnkClient client, OnLanSearchListener listener) {
		this.listener = listener;
	}

	public void start() {
		listener.onSearchFinish();
	}

	public void stop() {
	}
}
