/*
 * Stand-in for the HiFlying SmartLink SDK (the vendor jar is not served by any registry). The
 * real SDK hides the Wi-Fi name and password in broadcast packets that a device in setup mode
 * sniffs. This one sends them plainly, "SMARTLINK#ssid#password", by UDP to the address and port
 * of the smartlink.target and smartlink.port system properties, once a second; a device that
 * answers "SMARTLINK_OK#mac#ip" is linked, else the listener hears onTimeOut after 60 s.
 */
package com.hiflying.smartlink.v3;

import android.content.Context;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class SnifferSmartLinker {

	private static final SnifferSmartLinker instance = new SnifferSmartLinker();

	private OnSmartLinkListener listener;
	private volatile Thread worker;

	public static SnifferSmartLinker getInstence() {
		return instance;
	}

	public void setOnSmartLinkListener(OnSmartLinkListener listener) {
		this.listener = listener;
	}

	public void start(Context context, final String password, final String ssid) throws Exception {
		final DatagramSocket socket = new DatagramSocket();
		socket.setBroadcast(true);
		socket.setSoTimeout(1000);
		final InetAddress target = InetAddress.getByName(System.getProperty("smartlink.target", "255.255.255.255"));
		final int port = Integer.getInteger("smartlink.port", 49999);
		final byte[] settings = ("SMARTLINK#" + ssid + "#" + password).getBytes("UTF-8");
		worker = new Thread("smartlink") {
			@Override
			public void run() {
				long end = System.currentTimeMillis() + 60000;
				try {
					while (worker == this && System.currentTimeMillis() < end) {
						socket.send(new DatagramPacket(settings, settings.length, target, port));
						DatagramPacket reply = new DatagramPacket(new byte[256], 256);
						try {
							socket.receive(reply);
						} catch (SocketTimeoutException e) {
							continue;
						}
						String[] answer = new String(reply.getData(), 0, reply.getLength(), "UTF-8").split("#");
						if (answer.length == 3 && answer[0].equals("SMARTLINK_OK")) {
							OnSmartLinkListener l = listener;
							if (l != null) {
								l.onLinked(new SmartLinkedModule(answer[1], answer[2]));
								l.onCompleted();
							}
							return;
						}
					}
					OnSmartLinkListener l = listener;
					if (worker == this && l != null) {
						l.onTimeOut();
					}
				} catch (Exception e) {
					OnSmartLinkListener l = listener;
					if (l != null) {
						l.onTimeOut();
					}
				} finally {
					socket.close();
				}
			}
		};
		worker.start();
	}
}
