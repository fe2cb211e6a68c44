/*
 * Stand-in for the Glnk camera SDK's LAN search callback (see GlnkClient).
 */
package glnk.client;

public interface OnLanSearchListener {

	void onSearched(String gid, String ip);

	void onSearchFinish();
}
