/*
 * Stand-in for the TUTK P2P SDK (no registry serves it): the one IP6 camera that the SDK stand-in
 * reaches, kept in memory. Its state is what its answers are computed from: UID, password, the
 * Wi-Fi networks it sees and the one it uses, video quality and flip, and what it streams.
 */
package com.tutk.IOTC;

public class SimulatedCamera {

	public static final String UID = "IP6SIM0000000000001A";
	public static String password = "888888";
	/** The networks the camera sees: name, signal (0-100). */
	public static final String[][] networks = { { "HomeWiFi", "90" }, { "Office", "60" }, { "Cafe", "30" } };
	/** The network the camera uses, "" before it is given one. */
	public static String ssid = "";
	public static String wifiPassword = "";
	/** 1 high, 2 middle, 4 low. */
	public static int quality = 1;
	/** 0 normal, 1 flip, 2 mirror, 3 both. */
	public static int orientation = 0;
	/** What the phone turned on. */
	public static volatile boolean video, audio, speaker;
	/** Bytes of the phone's voice that arrived (talk). */
	public static volatile int talkBytes;
	public static final int WIDTH = 640, HEIGHT = 480;
}
