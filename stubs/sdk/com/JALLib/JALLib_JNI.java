/*
 * Stand-in for the vendor's native decoder library JALLib (not served by any registry). A video
 * frame of the camera stand-in (width, height, frame number) is drawn as moving colour bars in
 * RGB565 and handed to the port's callback, as the decoder would; audio is PCM already and goes
 * back as it is.
 */
package com.JALLib;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class JALLib_JNI {

	private static final Map<Integer, Object[]> ports = new HashMap<Integer, Object[]>();
	private static int nextPort;
	private static final short[] BARS = { (short) 0xFFFF, (short) 0xFFE0, 0x07FF, 0x07E0, (short) 0xF81F, (short) 0xF800, 0x001F, 0 };

	public static synchronized int JAL_Init() {
		return 0;
	}

	public static synchronized int JAL_UnInit() {
		ports.clear();
		return 0;
	}

	/** A decoder port that calls method(port, block, size, width, height, stamp, type, reserved) of callback. */
	public static synchronized int JAL_StartPort(Object callback, String method, int type) {
		ports.put(nextPort, new Object[] { callback, method });
		return nextPort++;
	}

	public static synchronized int JAL_StopPort(int port) {
		ports.remove(port);
		return 0;
	}

	public static int JAL_PutFramePortTUTK(int port, byte[] frameInfo, int infoLength, byte[] data, int length) {
		int codec = (frameInfo[0] & 0xFF) | (frameInfo[1] & 0xFF) << 8;
		if (codec != 0x4E) {
			return length; // audio: already PCM
		}
		Object[] target;
		synchronized (JALLib_JNI.class) {
			target = ports.get(port);
		}
		if (target == null || length < 8) {
			return -1;
		}
		ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		int width = in.getShort(), height = in.getShort(), frame = in.getInt();
		ByteBuffer rgb = ByteBuffer.allocate(width * height * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rgb.putShort(BARS[((x + frame * 4) * BARS.length / width) % BARS.length]);
			}
		}
		try {
			Method m = target[0].getClass().getMethod((String) target[1], int.class, byte[].class, int.class, int.class,
					int.class, long.class, int.class, int.class);
			m.invoke(target[0], port, rgb.array(), width * height * 2, width, height, (long) frame, 0, 0);
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
}
