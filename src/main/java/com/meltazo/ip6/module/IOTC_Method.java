package com.meltazo.ip6.module;

import com.meltazo.ip6.bean.Camera;
import com.meltazo.ip6.utils.LogUtil;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_SInfo;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's use of the TUTK session layer: start-up, sessions to a camera, LAN search.
 */
public class IOTC_Method {

	private static final IOTC_Method instance = new IOTC_Method();

	public static IOTC_Method getInstance() {
		return instance;
	}

	public void initIOTC() {
		LogUtil.i("iii", "IOTC_Initialize2 " + IOTCAPIs.IOTC_Initialize2(0));
	}

	/**
	 * Whether the camera has a live session; a camera without one is connected again by its UID.
	 */
	public boolean CheckSessionAlive(Camera camera) {
		// A negative session id is never checked, only replaced.
		if (camera.getSessionId() >= 0 && IOTCAPIs.IOTC_Session_Check(camera.getSessionId(), new St_SInfo()) >= 0) {
			return true;
		}
		if (camera.getSessionId() >= 0) {
			// The dead session is closed before its id is overwritten.
			IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
		}
		int sid = IOTCAPIs.IOTC_Connect_ByUID(camera.getDeviceId());
		// A failed connect stores its negative code, so the next call connects again.
		camera.setSessionId(sid);
		return sid >= 0;
	}

	/**
	 * The cameras on the phone's network, named by their UID.
	 */
	public List<Camera> mLanSearch() {
		List<Camera> cameras = new ArrayList<Camera>();
		st_LanSearchInfo[] found = IOTCAPIs.IOTC_Lan_Search(new int[1], 2000);
		// A null result gives an empty list; this method never returns null.
		if (found != null) {
			for (st_LanSearchInfo info : found) {
				Camera camera = new Camera();
				// trim also drops trailing zero bytes, since they sort below a space.
				camera.setDeviceId(new String(info.UID).trim());
				camera.setDeviceName(camera.getDeviceId());
				cameras.add(camera);
			}
		}
		return cameras;
	}
}
