package com.meltazo.ip6.module;

import com.meltazo.ip6.bean.Camera;
import com.meltazo.ip6.utils.LogUtil;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

/**
 * The app's use of the TUTK AV layer: the client channel to a camera and its IOCTRL requests
 * (TUTK numbering; every request starts with the channel, 0).
 */
public class AV_Method {

	private static final AV_Method instance = new AV_Method();

	public static AV_Method getTnstance() {
		return instance;
	}

	public void AVInitialize() {
		LogUtil.i("iii", "avInitialize " + AVAPIs.avInitialize(32));
	}

	/**
	 * Opens the camera's AV channel as "admin" with its password; a failure is kept as the
	 * camera's channel (-20009 wrong password).
	 */
	public boolean initClientStart(Camera camera) {
		// Any non-negative channel is taken as open. A negative one, such as a kept failure, makes
		// the next call try again.
		if (camera.getAvChannel() >= 0) {
			return true;
		}
		int av = AVAPIs.avClientStart2(camera.getSessionId(), "admin", camera.getDevicePassword(), 20000, new int[1], 0,
				new int[1]);
		// The result is stored even when negative, so later requests see the error code as the
		// channel.
		camera.setAvChannel(av);
		return av >= 0;
	}

	private static boolean send(Camera camera, int type, byte[] data) {
		// The request goes out on the camera's stored channel. A negative return from the library
		// counts as failure.
		return AVAPIs.avSendIOCtrl(camera.getAvChannel(), type, data, data.length) >= 0;
	}

	public boolean startIpcamStream(Camera camera) {
		return send(camera, 0x1FF, new byte[8]);
	}

	public boolean startAudioStream(Camera camera) {
		return send(camera, 0x300, new byte[8]);
	}

	public boolean stopAudioStream(Camera camera) {
		return send(camera, 0x301, new byte[8]);
	}

	/**
	 * The camera's speaker on, on a free channel of the session that becomes the camera's speak
	 * channel.
	 */
	public boolean startTalkStream(Camera camera) {
		int channel = IOTCAPIs.IOTC_Session_Get_Free_Channel(camera.getSessionId());
		// When there is no free channel, the speak channel keeps its old value.
		if (channel < 0) {
			return false;
		}
		camera.setSpeakChannel(channel);
		byte[] data = new byte[8];
		// The cast keeps only the low eight bits of the channel.
		data[0] = (byte) channel;
		return send(camera, 0x350, data);
	}

	public boolean getWifiList(Camera camera) {
		return send(camera, 0x340, new byte[8]);
	}

	/**
	 * ssid[32], password[32], mode, enctype, reserved[10]
	 */
	public boolean setCurrentWifi(int avIndex, String ssid, String password) {
		// 76 = 32 + 32 + 1 + 1 + 10. Strings longer than 32 bytes are cut, and a full 32 bytes
		// leaves no terminating zero. getBytes uses the platform's default charset.
		byte[] data = new byte[76];
		byte[] s = ssid.getBytes();
		byte[] p = password.getBytes();
		System.arraycopy(s, 0, data, 0, Math.min(32, s.length));
		System.arraycopy(p, 0, data, 32, Math.min(32, p.length));
		data[64] = 1;
		data[65] = 4;
		// This goes to the given index, not to a camera's stored channel.
		return AVAPIs.avSendIOCtrl(avIndex, 0x342, data, data.length) >= 0;
	}

	public boolean getVideoQuality(Camera camera) {
		return send(camera, 0x322, new byte[8]);
	}

	/**
	 * @param quality 1 high, 2 middle, 4 low; the camera answers 865
	 */
	public boolean setVideoQuality(Camera camera, byte quality) {
		byte[] data = new byte[8];
		// Bytes 0 to 3 stay 0 for the channel, and the value goes in byte 4.
		data[4] = quality;
		return send(camera, 0x360, data);
	}

	public boolean setVideoModule(Camera camera, byte quality) {
		return setVideoQuality(camera, quality);
	}

	public boolean getVideoOrien(Camera camera) {
		return send(camera, 0x372, new byte[8]);
	}

	/**
	 * @param mode 0 normal, 1 flip, 2 mirror, 3 both
	 */
	public boolean setVideoOrien(Camera camera, byte mode) {
		byte[] data = new byte[8];
		data[4] = mode;
		return send(camera, 0x370, data);
	}

	/**
	 * After the camera closed the link: a new session and channel.
	 */
	public boolean remoteDisconnect(Camera camera) {
		// The channel is stopped before its session is closed. Both are then set to -1, so
		// CheckSessionAlive connects again by UID and initClientStart opens a new channel rather
		// than reusing the old one.
		AVAPIs.avClientStop(camera.getAvChannel());
		IOTCAPIs.IOTC_Session_Close(camera.getSessionId());
		camera.setAvChannel(-1);
		camera.setSessionId(-1);
		// No channel is tried when the session fails.
		return IOTC_Method.getInstance().CheckSessionAlive(camera) && initClientStart(camera);
	}

	public static int avRecvFrameData2(int avIndex, byte[] buf, int bufMax, int[] outBufSize, int[] outFrameSize,
			byte[] frameInfo, int frameInfoMax, int[] outFrmInfoBufSize, int[] frameIdx) {
		return AVAPIs.avRecvFrameData2(avIndex, buf, bufMax, outBufSize, outFrameSize, frameInfo, frameInfoMax,
				outFrmInfoBufSize, frameIdx);
	}
}
