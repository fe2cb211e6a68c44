/*
 * Stand-in for the TUTK P2P SDK's IOTC layer (no registry serves it): sessions to the simulated
 * camera. Error codes as the SDK's: -14 invalid session, -90 device not online.
 */
package com.tutk.IOTC;

import java.util.HashSet;
import java.util.Set;

public class IOTCAPIs {

	public static final int IOTC_ER_INVALID_SID = -14;
	public static final int IOTC_ER_DEVICE_NOT_LISTENING = -90;

	static final Set<Integer> sessions = new HashSet<Integer>();
	private static int nextSession;

	public static synchronized int IOTC_Initialize2(int port) {
		return 0;
	}

	public static synchronized int IOTC_DeInitialize() {
		sessions.clear();
		AVAPIs.closeAll();
		return 0;
	}

	public static synchronized int IOTC_Get_SessionID() {
		return nextSession++;
	}

	public static synchronized int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
		if (!SimulatedCamera.UID.equals(uid)) {
			return IOTC_ER_DEVICE_NOT_LISTENING;
		}
		sessions.add(sid);
		return sid;
	}

	public static synchronized int IOTC_Connect_ByUID(String uid) {
		return IOTC_Connect_ByUID_Parallel(uid, IOTC_Get_SessionID());
	}

	public static synchronized int IOTC_Session_Check(int sid, St_SInfo info) {
		if (!sessions.contains(sid)) {
			return IOTC_ER_INVALID_SID;
		}
		System.arraycopy(SimulatedCamera.UID.getBytes(), 0, info.UID, 0, 20);
		return 0;
	}

	public static synchronized void IOTC_Session_Close(int sid) {
		sessions.remove(sid);
		AVAPIs.closeSession(sid);
	}

	public static synchronized int IOTC_Session_Get_Free_Channel(int sid) {
		return sessions.contains(sid) ? 1 : IOTC_ER_INVALID_SID;
	}

	/** The camera answers on the LAN while the phone is on its network or the same one. */
	public static st_LanSearchInfo[] IOTC_Lan_Search(int[] num, int timeoutMs) {
		st_LanSearchInfo info = new st_LanSearchInfo();
		System.arraycopy(SimulatedCamera.UID.getBytes(), 0, info.UID, 0, 20);
		System.arraycopy("127.0.0.1".getBytes(), 0, info.IP, 0, 9);
		info.port = 32761;
		num[0] = 1;
		return new st_LanSearchInfo[] { info };
	}
}
