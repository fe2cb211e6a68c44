/*
 * Wraps one java.net.Socket per connection attempt: connect opens it with a timeout and data
 * streams, write sends and flushes, read blocks and passes each received chunk to the callback,
 * and disconnect tears everything down and reports tcp_disconnect. Every event goes to the
 * TCPSocketCallback given at construction.
 */
package cn.meltazo.w020.net;

import android.util.Log;

import cn.meltazo.w020.unit.CG;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP工厂类
 * 
 *
 */
public class TCPSocketFactory {
	private TCPSocketCallback callback;
	private DataOutputStream out;
	private DataInputStream in;
	private Socket mSocket;
	private byte[] buffer = new byte[1024];
	private byte[] tmpBuffer;
	/**
	 * Connect timeout in milliseconds, 10000 unless setTimeOut is called before connect.
	 */
	private int timeOut = 10000;

	@SuppressWarnings("unused")
	private TCPSocketFactory() {
		super();
	}

	/**
	 * @param callback
	 */
	public TCPSocketFactory(TCPSocketCallback callback) {
		super();
		this.callback = callback;
	}

	/**
	 * 创建连接
	 * 
	 * @param ip
	 *            ip地址
	 * @param port
	 *            端口
	 * @throws IOException
	 */
	public void connect(String ip, int port) throws IOException {
		// A new Socket on each call, since a closed socket cannot be reconnected; a timeout throws
		// SocketTimeoutException to the caller instead of reaching the else branch.
		this.mSocket = new Socket();
		InetSocketAddress address = new InetSocketAddress(ip, port);
		mSocket.connect(address, timeOut);
		if (isConnected()) {
			out = new DataOutputStream(mSocket.getOutputStream());
			in = new DataInputStream(mSocket.getInputStream());
			callback.tcp_connected();
		} else {
			callback.tcp_connect_fail();
			Log.i(CG.LogInfo, "tcp_connect_fail");
		}
	}

	/**
	 * 设置超时连接时间，默认10秒
	 * 
	 * @param timeOut
	 */
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	/**
	 * 判断是否已连接
	 * 
	 * @return
	 */
	public boolean isConnected() {
		if(mSocket!=null&&!mSocket.isClosed()) {
			return mSocket.isConnected();
		}
		return false;
	}

	/**
	 * 写数据
	 * 
	 * @param tmpBuffer
	 * @throws IOException
	 */
	public void write(byte[] tmpBuffer) throws IOException {
		// Before connect or after disconnect out is null and the bytes are dropped without error.
		if (out != null) {
			out.write(tmpBuffer);
			out.flush();
		}
	}
	
	public void setUnOutTime(){
		try {
			mSocket.setSoTimeout(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读数据超时
	 */
	public void setReadOutTime(){
		try {
			// A 5000 ms read timeout makes a blocked read throw, which read turns into disconnect;
			// the 0 in setUnOutTime means wait forever.
			mSocket.setSoTimeout(5000);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 断开连接，释放资源
	 */
	public void disconnect() {
	    try{
	        if(mSocket != null){
    			if (!mSocket.isInputShutdown()) {  
    				mSocket.shutdownInput();  
    			}  
    			if (!mSocket.isOutputShutdown()) {  
    				mSocket.shutdownOutput();  
    			}  
	        }
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			if(mSocket!=null&&!mSocket.isClosed()) {
				mSocket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// In finally, so tcp_disconnect fires even when nothing was open or closing failed,
			// and the nulled fields turn later write and read calls into no-ops.
			callback.tcp_disconnect();
			out = null;
			in = null;
			mSocket = null;
		}
	}

	/**
	 * 读数据
	 */
	public void read() {
		try {
			if(in!=null){
				int size ;
				// in.read returns -1 at end of stream, ending the loop; each chunk of up to 1024
				// bytes is copied into an array of exact length, so a 37-byte reply gives a
				// 37-byte array, because buffer is reused by the next read.
				while ((size = in.read(buffer)) > 0) {
					tmpBuffer = new byte[size];
					System.arraycopy(buffer, 0, tmpBuffer, 0, size);
					callback.tcp_receive(tmpBuffer);
					tmpBuffer = null;
				}
			}
		} catch (IOException e) {
			disconnect();
		}
	}
}
