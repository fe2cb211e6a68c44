/*
 * Stand-in for the TUTK P2P SDK's AV layer (no registry serves it): AV channels to the simulated
 * camera. IOCTRL requests change or read the camera's state and queue the camera's reply (type +
 * 1; 865 for the quality request 864). Video comes as frames of a test pattern, 15 a second:
 * width and height (2 bytes each) and the frame number (4 bytes), little-endian, which the JAL
 * decoder stand-in draws. Audio comes as a 400 Hz tone in G.711 A-law, 40 ms a call. The phone's
 * voice (talk) goes over the channel that the phone serves (avServStart6) and no other.
 */
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class AVAPIs {

	public static final int AV_ER_WRONG_VIEWACCorPWD = -20009;
	public static final int AV_ER_INVALID_SID = -20010;
	public static final int AV_ER_DATA_NOREADY = -20012;
	public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;

	private static class Channel {
		final int sid;
		/** The session channel that the phone serves (talk), -1 for a client channel. */
		int served = -1;
		final LinkedList<byte[]> replies = new LinkedList<byte[]>();
		long nextFrame;
		int frameNo;
		int tone;

		Channel(int sid) {
			this.sid = sid;
		}
	}

	private static final Map<Integer, Channel> channels = new HashMap<Integer, Channel>();
	private static int nextIndex;

	static synchronized void closeAll() {
		channels.clear();
	}

	static synchronized void closeSession(int sid) {
		channels.values().removeIf(c -> c.sid == sid);
	}

	public static synchronized int avInitialize(int maxChannels) {
		return 0;
	}

	public static synchronized int avDeInitialize() {
		channels.clear();
		return 0;
	}

	public static synchronized int avClientStart2(int sid, String account, String password, long timeoutSec,
			int[] servType, int channel, int[] resend) {
		if (!IOTCAPIs.sessions.contains(sid)) {
			return AV_ER_INVALID_SID;
		}
		if (!"admin".equals(account) || !SimulatedCamera.password.equals(password)) {
			return AV_ER_WRONG_VIEWACCorPWD;
		}
		int index = nextIndex++;
		channels.put(index, new Channel(sid));
		return index;
	}

	public static synchronized int avServStart6(int sid, String account, String password, int timeoutSec,
			int servType, int channel) {
		if (!IOTCAPIs.sessions.contains(sid)) {
			return AV_ER_INVALID_SID;
		}
		// the camera joins a channel served anew, so an earlier server on it is gone
		channels.values().removeIf(c -> c.sid == sid && c.served == channel);
		int index = nextIndex++;
		Channel served = new Channel(sid);
		served.served = channel;
		channels.put(index, served);
		return index;
	}

	public static synchronized void avClientStop(int avIndex) {
		channels.remove(avIndex);
	}

	public static synchronized void avClientExit(int sid, int channel) {
	}

	public static synchronized int avClientCleanBuf(int avIndex) {
		return 0;
	}

	public static synchronized int avClientCleanAudioBuf(int avIndex) {
		return 0;
	}

	private static byte[] reply(int value, int at) {
		byte[] b = new byte[8];
		b[at] = (byte) value;
		return b;
	}

	private static String text(byte[] data, int from, int length) {
		String s = new String(data, from, length);
		int end = s.indexOf('\0');
		return end < 0 ? s : s.substring(0, end);
	}

	public static synchronized int avSendIOCtrl(int avIndex, int type, byte[] data, int length) {
		Channel channel = channels.get(avIndex);
		if (channel == null) {
			return AV_ER_SESSION_CLOSE_BY_REMOTE;
		}
		byte[] reply = null;
		switch (type) {
		case 511: // start video
			SimulatedCamera.video = true;
			break;
		case 767: // stop video
			SimulatedCamera.video = false;
			break;
		case 768: // start audio
			SimulatedCamera.audio = true;
			break;
		case 769: // stop audio
			SimulatedCamera.audio = false;
			break;
		case 848: // speaker on
			SimulatedCamera.speaker = true;
			break;
		case 849: // speaker off
			SimulatedCamera.speaker = false;
			break;
		case 832: { // Wi-Fi list: count, then ssid[32] mode enctype signal status
			ByteBuffer b = ByteBuffer.allocate(4 + 36 * SimulatedCamera.networks.length).order(ByteOrder.LITTLE_ENDIAN);
			b.putInt(SimulatedCamera.networks.length);
			for (String[] n : SimulatedCamera.networks) {
				byte[] ssid = new byte[32];
				System.arraycopy(n[0].getBytes(), 0, ssid, 0, n[0].length());
				b.put(ssid).put((byte) 1).put((byte) 4).put((byte) Integer.parseInt(n[1]))
						.put((byte) (n[0].equals(SimulatedCamera.ssid) ? 1 : 0));
			}
			reply = b.array();
			break;
		}
		case 834: // set Wi-Fi: ssid[32] password[32] mode enctype
			SimulatedCamera.ssid = text(data, 0, 32);
			SimulatedCamera.wifiPassword = text(data, 32, 32);
			reply = reply(0, 4);
			break;
		case 802:
			reply = reply(SimulatedCamera.quality, 4);
			break;
		case 864:
			SimulatedCamera.quality = data[4];
			reply = reply(0, 3);
			break;
		case 882:
			reply = reply(SimulatedCamera.orientation, 4);
			break;
		case 880:
			SimulatedCamera.orientation = data[4];
			reply = reply(0, 4);
			break;
		default:
			return -20000;
		}
		if (reply != null) {
			channel.replies.add(ByteBuffer.allocate(4 + reply.length).putInt(type == 864 ? 865 : type + 1).put(reply).array());
		}
		return 0;
	}

	/** The oldest queued reply: its type in type[0]; AV_ER_DATA_NOREADY while there is none. */
	public static int avRecvIOCtrl(int avIndex, int[] type, byte[] buf, int max, int timeoutMs) {
		long end = System.currentTimeMillis() + Math.min(timeoutMs, 3000);
		while (true) {
			synchronized (AVAPIs.class) {
				Channel channel = channels.get(avIndex);
				if (channel == null) {
					return AV_ER_SESSION_CLOSE_BY_REMOTE;
				}
				if (!channel.replies.isEmpty()) {
					ByteBuffer reply = ByteBuffer.wrap(channel.replies.removeFirst());
					type[0] = reply.getInt();
					int length = Math.min(reply.remaining(), max);
					reply.get(buf, 0, length);
					return length;
				}
			}
			if (System.currentTimeMillis() >= end) {
				return AV_ER_DATA_NOREADY;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return AV_ER_DATA_NOREADY;
			}
		}
	}

	public static synchronized int avRecvFrameData2(int avIndex, byte[] buf, int bufMax, int[] outBufSize,
			int[] outFrameSize, byte[] frameInfo, int frameInfoMax, int[] outFrmInfoBufSize, int[] frameIdx) {
		Channel channel = channels.get(avIndex);
		if (channel == null) {
			return AV_ER_SESSION_CLOSE_BY_REMOTE;
		}
		long now = System.currentTimeMillis();
		if (!SimulatedCamera.video || now < channel.nextFrame) {
			return AV_ER_DATA_NOREADY;
		}
		channel.nextFrame = now + 66;
		ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).putShort((short) SimulatedCamera.WIDTH)
				.putShort((short) SimulatedCamera.HEIGHT).putInt(channel.frameNo);
		byte[] info = AVIOCTRLDEFs.SFrameInfo.parseContent((short) 0x4E, (byte) 1, (byte) 0, (byte) 1, (int) now);
		System.arraycopy(info, 0, frameInfo, 0, Math.min(info.length, frameInfoMax));
		frameIdx[0] = channel.frameNo++;
		outBufSize[0] = 8;
		outFrameSize[0] = 8;
		outFrmInfoBufSize[0] = 16;
		return 8;
	}

	public static synchronized int avCheckAudioBuf(int avIndex) {
		if (!channels.containsKey(avIndex)) {
			return AV_ER_SESSION_CLOSE_BY_REMOTE;
		}
		return SimulatedCamera.audio ? 3 : 0;
	}

	public static synchronized int avRecvAudioData(int avIndex, byte[] buf, int max, byte[] info, int infoMax,
			int[] frameIdx) {
		Channel channel = channels.get(avIndex);
		if (channel == null) {
			return AV_ER_SESSION_CLOSE_BY_REMOTE;
		}
		if (!SimulatedCamera.audio) {
			return AV_ER_DATA_NOREADY;
		}
		int n = Math.min(320, max);
		for (int i = 0; i < n; i++, channel.tone++) {
			buf[i] = alaw((short) (8000 * Math.sin(2 * Math.PI * 400 * channel.tone / 8000)));
		}
		byte[] frame = AVIOCTRLDEFs.SFrameInfo.parseContent((short) 0x8A, (byte) 0, (byte) 0, (byte) 1, 0);
		System.arraycopy(frame, 0, info, 0, Math.min(frame.length, infoMax));
		return n;
	}

	/** G.711 A-law of one 16-bit sample. */
	private static byte alaw(short sample) {
		int sign = sample >= 0 ? 0xD5 : 0x55;
		int value = Math.min(Math.abs((int) sample), 32635) >> 3;
		int exponent = 7;
		for (int mask = 0x800; (value & mask) == 0 && exponent > 0; mask >>= 1) {
			exponent--;
		}
		int mantissa = (value >> (exponent == 0 ? 1 : exponent)) & 0x0F;
		return (byte) (((exponent << 4) | mantissa) ^ sign);
	}

	public static synchronized int avSendAudioData(int avIndex, byte[] data, int length, byte[] info, int infoLength) {
		Channel channel = channels.get(avIndex);
		if (channel == null || channel.served < 0) {
			return AV_ER_SESSION_CLOSE_BY_REMOTE;
		}
		SimulatedCamera.talkBytes += length;
		return 0;
	}
}
