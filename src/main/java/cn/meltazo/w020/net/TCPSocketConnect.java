/*
 * Keeps one TCP client connection alive on a background thread: run connects through
 * TCPSocketFactory, starts a WriteRunnable thread that sends queued bytes, then blocks in read
 * until the link drops. After each drop or failed connect it waits on lock until disconnect or
 * resetConnect wakes it. setAddress or isAddressYuming must supply ip and port before the thread
 * starts, or run returns at once. A connect timeout ends the thread for good after reporting
 * tcp_connect_out_time, while any other connect error waits for a wake-up and then retries.
 */
package cn.meltazo.w020.net;

import android.util.Log;

import cn.meltazo.w020.unit.CG;

import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * TCP连接
 * 
 *
 */
public class TCPSocketConnect implements Runnable {
	private TCPSocketCallback callback;
	private TCPSocketFactory mSocket;
	private boolean isConnect = false;
	private boolean isWrite = false;
	private WriteRunnable writeRunnable;
	private Object lock = new Object();
	/**
	 * Static, so one pending-send queue is shared by every instance; WriteRunnable.write keeps at
	 * most one entry in it.
	 */
	private static Vector<byte[]> datas = new Vector<byte[]>();
	private String ip = null;
	private int port = -1;
	private boolean isResetSend = false;
	private String resetSend = "";
	
	/**
	 * @param callback
	 */
	public TCPSocketConnect(TCPSocketCallback callback) {
		super();
		this.callback = callback;
		this.mSocket = new TCPSocketFactory(callback);
		writeRunnable = new WriteRunnable();
	}

	/**
	 * <p>
	 * </p>
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		if(ip == null || port == -1) return ;
		this.isConnect = true;
		// Only disconnect clears isConnect, so each wake-up from resetConnect loops back to a
		// fresh connect.
		while (isConnect) {
			synchronized (lock) {
				try {
					Log.i(CG.LogInfo, ">TCP连接服务器<");
					mSocket.connect(this.ip, this.port);
					Log.i(CG.LogInfo, "mSocket------------>"+mSocket);
					Log.i(CG.LogInfo, "ip------------>"+ip);
					Log.i(CG.LogInfo, "port------------>"+port);
				} catch (SocketTimeoutException e) {
					callback.tcp_connect_out_time();
					return ;
				}catch (Exception e) {
					e.printStackTrace();
					try {
						Log.i(CG.LogInfo, ">TCP连接服务器失败,断开链接<");
						mSocket.disconnect();
						lock.wait();
					} catch (Exception ex) {
					}
					continue;
				}
				Log.i(CG.LogInfo, ">TCP连接服务器成功<");
				// isWrite must be true before the send thread starts, or its loop ends at once.
				isWrite = true;
				new Thread(writeRunnable).start();
				// The message given to resetConnect is sent once, on the first successful
				// reconnect, and then dropped.
				if (isResetSend)
					write(resetSend.getBytes());
				isResetSend = false;
				try {
					// 读取服务器返回的数据
					mSocket.read();
				}finally{
					Log.i(CG.LogInfo, ">TCP连接中断<");
					mSocket.disconnect();
					// Data queued for the dropped link is discarded so it is not sent on the next
					// connection.
					datas.clear();
					try {
						// wait releases lock, letting the notify thread from disconnect or
						// resetConnect in; without a wake-up this thread stays parked here.
						lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		Log.i(CG.LogInfo, ">=TCP结束连接线程=<");
	}

	/**
	 * @return 是否已连接
	 */
	public boolean getIsConnect() {
		return this.mSocket.isConnected();
	}

	/**
	 * 断开连接
	 */
	public void disconnect() {
		this.isConnect = false;
		if(this.mSocket.isConnected()){
			this.mSocket.disconnect();
		}else{
			this.mSocket.disconnect();
		}
		writeRunnable.stop();
		// Wake run from its wait so the loop sees isConnect and ends.
		new Thread(new Runnable() {
			public void run() {
				synchronized (lock) {
					lock.notifyAll();
				}
			}
		}).start();
	}

	/**
	 * 重置连接
	 */
	public void resetConnect(String str) {
		Log.i(CG.LogInfo, ">TCP重置连接<");
		writeRunnable.stop(); 
		mSocket.disconnect();
		// The notify runs on its own thread because run holds lock through read; that thread gets
		// lock only once closing the socket ends read and run reaches wait, so the caller never
		// blocks.
		new Thread(new Runnable() {
			public void run() {
				synchronized (lock) {
					try {
						lock.notify();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		isResetSend = true;
		resetSend = str;
	}

	/**
	 * 发送消息
	 * 
	 * @param data
	 */
	public void write(byte[] data) {
		Log.i(CG.LogInfo, "发送数据："+new String(data));
		this.writeRunnable.write(data);
	}
	
	public void setAddress(String ip,int port){
		this.ip = ip;
		this.port = port;
	}
	
	public void setAddressIp(String ip){
		this.ip = ip;
	}
	
	public void setAddressPort(int port){
	}
	
	/**
	 * 发送数据
	 * 
	 * @param data
	 * @return
	 */
	private boolean writes(byte[] data) {
		try {
			mSocket.write(data);
			Thread.sleep(1);
		} catch (Exception e) {
			// A failed write closes the socket, which ends read in run and sends it to wait for a
			// wake-up.
			mSocket.disconnect();
			return false;
		}
		return true;
	}
	
	private class WriteRunnable implements Runnable {
		private Object wlock = new Object();

		private WriteRunnable() {
		}

		public void run() {
			Log.i(CG.LogInfo, ">TCP发送线程开启<");
			while (isWrite) {
				synchronized (wlock) {
					if (datas.size() <= 0) {
						try {
							// Sleeps until write or stop notifies wlock.
							wlock.wait();
						} catch (InterruptedException e) {
							continue;
						}
					}
					while (datas.size() > 0) {
						byte[] tmpData = datas.remove(0);
						if (isWrite) {
							writes(tmpData);
						} else {
							wlock.notify();
						}
					}
				}
			}
			Log.i(CG.LogInfo, ">TCP发送线程结束<");
		}
		
		public void write(byte[] data) {
			synchronized (wlock) {
				// Clearing first lets a newer message replace one not yet sent, so only the latest
				// is delivered.
				datas.clear();
				datas.add(data);
				wlock.notify();
			}
		}
		
		public void stop() {
			synchronized (wlock) {
				isWrite = false;
				wlock.notify();
			}
		}
		
	}
	
	/**
	 * 根据域名，取得ip，判断是否正确
	 * @param addr
	 * @return
	 */
	public boolean isAddressYuming(String addr){
		try {
            // Accepts a host name or dotted address and stores the numeric form in ip for the next
            // run; on failure it reports tcp_connect_fail and leaves ip unchanged.
            InetAddress addresss = InetAddress.getByName(addr);
            ip = addresss.getHostAddress();
		} catch (UnknownHostException e){
			callback.tcp_connect_fail();
			return false;
		}
		return true;
	}
}
