package cn.meltazo.w020.unit;

import android.content.Context;

/**
 * Shared constants and process-wide mutable state; the non-final fields can be reassigned from
 * anywhere, so readers see whatever was written last.
 */
public class CG {

	public static final String START = "START";

	public static boolean bool = false;
	/**
	 * True until the first screen of the process has shown the app lock.
	 */
	public static boolean boolOne = true;

	public static String LogInfo = "W020log";

	public static String SpecialByte = "cg%";

	public static final String EMAIL = "EMAIL";

	public static Context Context = null;

	public static boolean yao = true;

	/**
	 * These strings are used as keys, not values; the actual data lives under these names in
	 * stored preferences.
	 */
	public static String UserID = "UserID";
	public static String DeviceID = "DeviceID";
	public static String DevicePseudoID = "DevicePseudoID";

	public static String IntranetIP = "IntranetIP";
	public static String IntranetPort = "IntranetPort";

	public static boolean FirstTime = false;
	
	/**
	 * The directory server's port; like the other hosts and ports here, a system property of the
	 * same name can point it elsewhere.
	 */
	public static final int PORT = Integer.getInteger("w020.directory.port", 30010);
	public static final String IP = "172.16.1.103";
	
	/**
	 * The host's own port: UDP discovery, and TCP in AP mode at DEVICE_AP_IP.
	 */
	public static final int PORT_NEI = Integer.getInteger("w020.device.port", 20003);
	public static final String DEVICE_AP_IP = System.getProperty("w020.device.ap.ip", "192.168.1.100");

	/**
	 * Where UDP discovery is sent instead of the Wi-Fi subnet's broadcast address, when set.
	 */
	public static final String BROADCAST = System.getProperty("w020.udp.broadcast");

	/**
	 * The app update check (HTTP) and the APK download (FTP).
	 */
	public static final String UPDATE_URL = System.getProperty("w020.update.url",
			"http://updates.example/Verson/?user=W020&pw=YOUR_PASSWORD");
	public static final String FTP_HOST = System.getProperty("w020.ftp.host", "files.example");
	public static final int FTP_PORT = Integer.getInteger("w020.ftp.port", 21);

	/**
	 * Also serves as the name of the preferences file that CGF reads and writes for general saved
	 * data.
	 */
	public static String ISTRUE = "ISTRUE";

	public static final String PassONOFF = "PassONOFF";
	
	public static final String TEMPNET = "TEMPNET";

	/**
	 * The directory server that tells where a host's relay server is.
	 */
	public static final String YUMING = System.getProperty("w020.directory.host", "www.device-gateway.example");
	public static final String WEI = "\r\n";

	public static final String TOUS = "CGW020SC";
	public static final String TOUC = "CGW020CS";

	public static final String MINGLing = "5555";
	
	/**
	 * Fifteen seconds expressed in milliseconds: 15 * 1000 = 15000.
	 */
	public static final int OUTTIME = 15*1000; //15s 

	public static final String androidType = "1";

	
	public static String language;

}
