package cn.meltazo.w020.unit;

import android.content.Context;

/**
 * Shared constants and process-wide mutable state; the non-final fields can be reassigned from
 * anywhere, so readers see whatever was written last.
 */
public class CG {

	public static final String START = "START";

	public static boolean bool = false;
	public static boolean boolOne = false;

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
	
	public static final int PORT = 30010;
	public static final String IP = "172.16.1.103";
	
	public static final int PORT_NEI = 20003;

	/**
	 * Also serves as the name of the preferences file that CGF reads and writes for general saved
	 * data.
	 */
	public static String ISTRUE = "ISTRUE";

	public static final String PassONOFF = "PassONOFF";
	
	public static final String TEMPNET = "TEMPNET";

	public static final String YUMING = "www.device-gateway.example";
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
