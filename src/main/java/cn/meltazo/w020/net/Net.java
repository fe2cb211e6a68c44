/*
 * Keeps one shared TCP connection in static state and relays every received reply, as a String in
 * Message.obj, to the public handler while CG.yao is true. getStart and getStart1 each replace
 * connect with a new TCPSocketConnect and start it on a background thread; they differ in what is
 * written once connected: getStart writes lastSendData, while getStart1 writes a fresh Cmd=50
 * request. getSend and getSendNeiwai write on the open connection, and getSendNeiwai reconnects
 * through getStart1 to the saved server address when none is open. getClose clears connect and
 * lastSendData, so the next getSendNeiwai starts over.
 */
package cn.meltazo.w020.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.meltazo.w020.entity.ObjService;
import cn.meltazo.w020.unit.CG;
import cn.meltazo.w020.unit.CGF;

public class Net {
	public static boolean isResetLogin = false;

	// 内外网标志
	public static boolean boolNeiwai = false;

	public static ObjService objService = new ObjService();

	private static TCPSocketConnect connect;

	public static String lastSendData;

	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread that first loads Net;
	 * it is public and non-final, so whichever Handler is assigned receives the messages.
	 */
	public static Handler handler = new Handler() {
	};

	private static TCPSocketCallback tcpSocketCallback = new TCPSocketCallback() {

		@Override
		public void tcp_connected() {

			// lastSendData is set by getStart before its thread starts, so the first request goes
			// out as soon as the socket connects.
			if (null != lastSendData) {
				connect.write(lastSendData.getBytes());
			}
		}

		@Override
		public void tcp_receive(byte[] data) {

			String str = new String(data);

			Log.i(CG.LogInfo, "返回的数据:" + str);

			if (CG.yao) {
				Message msg = new Message();
				msg.obj = str;
				handler.sendMessage(msg);
			}

		}

		@Override
		public void tcp_disconnect() {
			Log.i(CG.LogInfo, "断开链接");
		}

		@Override
		public void tcp_connect_fail() {
			Log.i(CG.LogInfo, "链接失败");
		}

		@Override
		public void tcp_out_time() {
			Log.i(CG.LogInfo, "读取数据超时");
		}

		@Override
		public void tcp_connect_out_time() {
			Log.i(CG.LogInfo, "链接超时");
		}

	};

	// 开始TCP——Socket连接并发送
	public static void getStart(final String ip, final int port,
			final String sendData) {

		connect = new TCPSocketConnect(tcpSocketCallback);

		lastSendData = sendData;

		new Thread(new Runnable() {

			@Override
			public void run() {

				if (ip.indexOf("www.") > 0) {

					if (connect.isAddressYuming(ip)) {

						connect.setAddressPort(port);

						Log.i(CG.LogInfo, "IP地址："
								+ connect.isAddressYuming(ip));

						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						new Thread(connect).start();
					}
				} else {

					Log.i(CG.LogInfo, "iP：" + ip + ";端口号：" + port);

					connect.setAddress(ip, port);

					new Thread(connect).start();
				}
			}
		}).start();

	}

	// 发送
	public static void getSend(String request) {

		// Requires a prior getStart or getStart1, because connect is dereferenced without a null
		// check; when not connected, the request is only kept in lastSendData.
		lastSendData = request;

		if (connect.getIsConnect()) {
			connect.write(request.getBytes());
		}

	}

	// 发送内网
	public static void getSendNeiwai(String request) {
		if (CGF.isNetworkAvailable()) {
			// Exceptions, such as a non-numeric saved ServerPort, are swallowed, so a failed send
			// makes no report.
			try {

				if (connect == null) {

					getStart1(CGF.getSaveData("ServerIp"),
							Integer.parseInt(CGF.getSaveData("ServerPort")),
							request);

				} else

				if (connect.getIsConnect()) {
					connect.write(request.getBytes());
				} else {

					getStart1(CGF.getSaveData("ServerIp"),
							Integer.parseInt(CGF.getSaveData("ServerPort")),
							request);

				}
			} catch (Exception e) {

			}
		}else{
			// Without a network, message what 170 goes to the handler in place of a reply.
			handler.sendEmptyMessage(170);
		}

	}

	private static TCPSocketCallback tcpSocketCallback1 = new TCPSocketCallback() {

		@Override
		public void tcp_connected() {

			// The request passed to getStart1 is not written here; it only has to be non-null, and
			// a Cmd=50 request built from the saved pseudo ID and the MAC address is sent instead.
			if (null != lastSendData) {

				String sendData = CSend.get_50(
						CGF.getSaveData(CG.DevicePseudoID),
						CGF.getMacAddress());

				connect.write(sendData.getBytes());
			}
		}

		@Override
		public void tcp_receive(byte[] data) {

			String str = new String(data);

			Log.i(CG.LogInfo, "返回的数据:" + str);

			if (CG.yao) {
				Message msg = new Message();
				msg.obj = str;
				handler.sendMessage(msg);
			}

		}

		@Override
		public void tcp_disconnect() {
			Log.i(CG.LogInfo, "断开链接");
		}

		@Override
		public void tcp_connect_fail() {
			Log.i(CG.LogInfo, "链接失败");
		}

		@Override
		public void tcp_out_time() {
			Log.i(CG.LogInfo, "读取数据超时");
		}

		@Override
		public void tcp_connect_out_time() {
			Log.i(CG.LogInfo, "链接超时");
		}

	};

	// 开始TCP——Socket连接, 连上后发送Cmd=50
	public static void getStart1(final String ip, final int port,
			final String sendData) {

		connect = new TCPSocketConnect(tcpSocketCallback1);

		lastSendData = sendData;

		new Thread(new Runnable() {

			@Override
			public void run() {

				if (ip.indexOf("www.") > 0) {

					Log.i(CG.LogInfo, "域名IP：" + ip);

					if (connect.isAddressYuming(ip)) {

						connect.setAddressPort(port);

						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						new Thread(connect).start();
					}
				} else {

					Log.i(CG.LogInfo, "iP：" + ip + ";端口号：" + port);

					connect.setAddress(ip, port);

					new Thread(connect).start();
				}
			}
		}).start();

	}


	public static void getClose() {

		if (connect != null) {
			connect.disconnect();
		}

		// Clearing connect makes the next getSendNeiwai open a new connection; getSend needs
		// getStart or getStart1 to run first again.
		connect = null;

		lastSendData = null;

		Log.i(CG.LogInfo, "关闭整个网络通信");
	}

}
