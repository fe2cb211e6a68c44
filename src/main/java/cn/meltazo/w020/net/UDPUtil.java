/*
 * Sends a text command as a UDP broadcast on the local Wi-Fi subnet and listens for a reply on a
 * background thread, handing the reply to the registered AcceptDataListener. getSendData listens
 * on a separate socket bound to port 20004, while getSendData1 listens on the same socket that
 * sent. Each listener tries up to five times with a 3-second timeout, and every failed try resends
 * the last broadcast through sendListener. All state is static, so both calls share the send
 * socket, the target address and lastData.
 */
package cn.meltazo.w020.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.meltazo.w020.unit.CG;

import com.meltazo.ip6.utils.Constant;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * UDP工具
 */
public class UDPUtil {
	/**
	 * 最大数据包长度（字节）
	 */
	private static final int MAX_PACKAGE_LENGTH = 1024;

	private static DatagramSocket udp;
	private static DatagramSocket receUdp;
	private static String BROADCASTINETADDRESS = "255.255.255.255";
	private static final int BROADCASTSENDPORT = CG.PORT_NEI;//发送端口
	private static final int BROADCASTACCEPTPORT = 20004;//接收端口
	private static final int OUTTIME = 3000;
	/**
	 * Set by each send so sendLastData can repeat the most recent command after a timeout.
	 */
	private static String lastData;
	/**
	 * Try counters for receive and receivePort; both are reset by getSendData and getSendData1,
	 * and setting one to 5 ends its loop after a reply.
	 */
	private static int count;
	private static int count1;
	public static AcceptDataListener acceptData;
	private static SendDataListener sendListener = new SendDataListener() {
		public void error() {
			sendLastData();
		}
	};

	private static DatagramSocket getDatagramSocket() {
		if (udp == null) {
			try {
				udp = new DatagramSocket();
			} catch (SocketException e) {
				log(e);
			}
		}
		return udp;
	}
	
	private static DatagramSocket getDatagramSocket(int port) {
		if (receUdp == null) {
			try {
				// Created unbound so SO_REUSEADDR can be set before bind, letting port 20004 be
				// bound again after the previous socket is closed.
				receUdp = new DatagramSocket(null);  
				receUdp.setReuseAddress(true);  
				InetSocketAddress socketAddr = new InetSocketAddress(port);
				receUdp.bind(socketAddr);   
			} catch (SocketException e) {
				log(e);
			}
		}
		return receUdp;
	}

	private static void send(final String ip, final int port, final byte[] bytes) {
		// The lookup and send are blocking network calls, so they run off the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				lastData = new String(bytes);
				try {
					InetAddress receiverHost = InetAddress.getByName(ip);
					DatagramPacket dp = new DatagramPacket(bytes, bytes.length, receiverHost, port);
					System.out.println("发送的命令："+new String(bytes));
					getDatagramSocket().send(dp);
				} catch (Exception ex) {
					log(ex);
				}
			}
		}).start();
	}

	private static void receive(final int num) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// After timeouts count goes 1, 2 and on up to 5 with a resend after each; a
				// matching reply sets count to 5 so the loop ends on its next check.
				while(count < num){
					count++;
					System.out.println("次数："+count);
					try {
						byte[] b = new byte[MAX_PACKAGE_LENGTH];
						DatagramPacket dp = new DatagramPacket(b, b.length);
						getDatagramSocket().setSoTimeout(OUTTIME);
						log("等待接收命令");
						getDatagramSocket().receive(dp);
						String data = new String(dp.getData(), 0, dp.getLength());
						if (!"".equals(data.trim()) && data.trim().length() > 0) {
							System.out.println("UDP接收数据:"+data.trim());
							// Replies of six characters or fewer are ignored and the loop waits
							// again without resending.
							if(data.length()>6){
								if(data.indexOf("CGW020SCUDP")>=0){
									count=5;
									accept(data.trim());
								}else if(data.indexOf("CGW020SC02")>=0){
									count=5;
									// For the "CGW020SC02" form, characters 14 to 23 of the
									// trimmed text are passed on after the "CGW020SCUDPGET" prefix
									// that CAccept.get_2 reads; a shorter reply throws, counting
									// as a failed try.
									accept("CGW020SCUDPGET"+data.trim().substring(14, 24));
								}
								if(receUdp!=null)
									receUdp.close();
								receUdp=null;
							}
						}
					} catch (Exception e) {
						// A timeout or any other error resends lastData and discards receUdp
						// before the next try.
						outTime(sendListener);
						if(receUdp!=null)
							receUdp.close();
						receUdp=null;
					}
				}
			}
		}).start();
	}
	
	private static void receivePort(final int num) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while(count1 < num){
					count1++;
					System.out.println("次数："+count1);
					try {
						byte[] b = new byte[MAX_PACKAGE_LENGTH];
						DatagramPacket dp = new DatagramPacket(b, b.length);
						//端口要和接收端相同
						getDatagramSocket(BROADCASTACCEPTPORT).setSoTimeout(OUTTIME);
						getDatagramSocket(BROADCASTACCEPTPORT).receive(dp);
						String data = new String(dp.getData(), 0, dp.getLength());
						if (!"".equals(data.trim()) && data.trim().length() > 0) {
							if(data.length()>6){
								// Unlike receive, any reply over six characters is accepted here,
								// whatever its content.
								count1 = 5;
								System.out.println("接收到数据port："+ data.trim());
								accept(data.trim());
								receUdp.close();
								receUdp=null;
							}
						}
					} catch (Exception e) {
						outTime(sendListener);
						receUdp.close();
						receUdp=null;
					}
				}
			}
		}).start();
	}
	
	protected static void log(Object obj) {
		System.out.println(obj);
	}
	
	public static void getSendData(String sendData){
		String ip = getCurrentIP();
		if(!ip.equals("")){
			// When Wi-Fi is off and CG.BROADCAST is null, the previous address is kept, starting
			// from 255.255.255.255.
			BROADCASTINETADDRESS = ip;
		}
		System.out.println("UDP------>"+BROADCASTINETADDRESS);
		count=0;
		count1=0;
		send(BROADCASTINETADDRESS, BROADCASTSENDPORT,sendData.getBytes());
		//端口要和接收端相同
		receivePort(5);
	}
	
	public static void getSendData1(String sendData){
		String ip = getCurrentIP();
		if(!ip.equals("")){
			BROADCASTINETADDRESS = ip;
		}
		System.out.println("UDP------>"+BROADCASTINETADDRESS);
		count=0;
		count1=0;
		send(BROADCASTINETADDRESS, BROADCASTSENDPORT,sendData.getBytes());
		receive(5);
	}
	
	/**
	 * 获取网络ip
	 * @return
	 */
	public static String getCurrentIP(){
		// A non-null CG.BROADCAST overrides the Wi-Fi lookup.
		if (CG.BROADCAST != null)
			return CG.BROADCAST;
		WifiManager wifiManager = (WifiManager) Constant.context.getSystemService(Context.WIFI_SERVICE);
		if(!wifiManager.isWifiEnabled())
			return "";
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
		int ipAddress = wifiInfo.getIpAddress();  
		String ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "."+"255";
		return ip;
	}

	private static void sendLastData() {
		send(BROADCASTINETADDRESS, BROADCASTSENDPORT,lastData.getBytes());
	}
	
	public static void outTime(SendDataListener listener) {
		if (listener != null)
			listener.error();
	}

	private interface SendDataListener {
		/**
		 * 输出错误
		 */
		void error();
	}
	
	public static void setAcceptDataListener(AcceptDataListener lis) {
		acceptData = lis;
	}

	public static void accept(String data) {
		// With no listener set the reply is dropped.
		if (acceptData != null)
			acceptData.accept(data);
	}
	public interface AcceptDataListener {
		void accept(String data);
	}
}
