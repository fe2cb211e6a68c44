/*
 * Keeps one TCP connection to a LAN device at the given IP on port 20003, and exchanges framed
 * messages with it. The constructor, the heartbeat and failed sends all rebuild the connection the
 * same way: release the read thread, close the socket, then start InitSocketThread. Outgoing text
 * goes out as one write of a fixed 3-byte header, a length field and the UTF-8 body. ReadThread
 * splits incoming bytes back into frames and posts each body, tagged with Gid, on the event bus.
 * The background threads and the main-looper Handler all read and replace mSocket, mReadThread,
 * sendTime and isStartSocket.
 */
package com.selnevik.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.selnevik.event.OnLANMsg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

public class LANSocket {

	private static final Log LOG = Log.getLog();
	private Socket mSocket;
	private ReadThread mReadThread;
	private Handler mHandler;
	/**
	 * 60 000 ms. This is both how often the heartbeat runs and how long the connection may go
	 * without a successful send before it is rebuilt.
	 */
	private static final long HEART_BEAT_RATE = 1 * 60 * 1000;

	/**
	 * Set only by a successful sendMsg. At 0, the first heartbeat after connecting sees a huge gap
	 * and reconnects, unless something was sent during that minute.
	 */
	private long sendTime = 0L;
	private int PORT = 20003;
	private String IP = "";
	private String Gid;
	/**
	 * Cleared only by socketStop. It stops the heartbeat from rescheduling itself and ends the
	 * read loop.
	 */
	private boolean isStartSocket = false;

	// 心跳检测：超过心跳间隔未发送数据则重建socket
	private Runnable heartBeatRunnable = new Runnable() {

		@Override
		public void run() {
			if (isStartSocket) {
				// Example: if the last send was at t=10 000 and the check runs at t=75 000, the
				// gap is 65 000, which is at least 60 000, so the connection is rebuilt.
				if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
					// Drops any other queued heartbeat runs before initSocket posts its own.
					mHandler.removeCallbacks(heartBeatRunnable);
					mReadThread.release();
					releaseLastSocket(mSocket);
					new InitSocketThread().start();
				}
				// Keeps the check repeating every minute until socketStop clears isStartSocket.
				mHandler.postDelayed(this, HEART_BEAT_RATE);
			}
		}
	};

	/**
	 * 初始化Socket
	 */
	public LANSocket(String ip, String gid,Context context) {
		// Posting to the main looper makes every heartbeat run on the UI thread.
		mHandler = new Handler(context.getMainLooper());
		isStartSocket = true;
		IP = ip;
		Gid = gid;
		LOG.i("pt180 ip --->" + IP+"/gid:"+Gid);
		// With a null or empty IP no connection is attempted, so mSocket stays null and sendMsg
		// returns -1 after its 3 s wait.
		if(IP != null && IP.length() > 0){
			new InitSocketThread().start();
		}
	}
	
	/**
	 * pt180 发包
	 * @param sendMsg
	 */
	public void sendLANMsg(final String sendMsg){

		new Thread(new Runnable() {

			@Override
			public void run() {
				// On any negative result, this tears the connection down, reconnects on another
				// thread and sends once more. That retry waits up to 3 s for the new socket, and
				// its result is ignored.
				if (sendMsg(sendMsg) < 0) {
					isStartSocket = true;
					mHandler.removeCallbacks(heartBeatRunnable);
					if (mReadThread != null) {
						mReadThread.release();
					}
					releaseLastSocket(mSocket);
					new InitSocketThread().start();
					sendMsg(sendMsg);
				}
			}
		}).start();
	}

	/**
	 * 发送消息
	 **/
	public int sendMsg(String msg) {
		// Polls for mSocket, which InitSocketThread sets: 10 tries 300 ms apart, so at most about
		// 3 s.
		for(int i =0;i< 10;i ++){
			if(null != mSocket){
				break;
			}
			SystemClock.sleep(300);
		}
		// Returns -1 if there is no socket, -2 if it is closed or its output is shut down, -3 on
		// an IOException, and 0 after a full frame is flushed.
		if(null == mSocket){
			return -1;
		}
		try {
			if (mSocket.isClosed() || mSocket.isOutputShutdown()) {
				return -2;
			}
			OutputStream os = mSocket.getOutputStream();

			// The length field holds the UTF-8 byte count of the body.
			short msgSize = (short) msg.getBytes("utf-8").length;
			// The frame is these three fixed bytes, then the bytes from MyUtil.toHH, then the
			// body. ReadThread expects exactly two big-endian length bytes here.
			byte[] head = new byte[]{1,3,2};
			byte[] msgSizeBit =  MyUtil.toHH(msgSize);
			byte[] msgBytes = msg.getBytes("utf-8");
			byte[] headAndMsgSizeBit = new byte[head.length + msgSizeBit.length];
			System.arraycopy(head, 0, headAndMsgSizeBit, 0, head.length);
			System.arraycopy(msgSizeBit, 0, headAndMsgSizeBit, head.length, msgSizeBit.length);
			
			byte[] dataBytes = new byte[headAndMsgSizeBit.length + msgBytes.length];
			System.arraycopy(headAndMsgSizeBit,  0, dataBytes, 0, headAndMsgSizeBit.length);
			System.arraycopy(msgBytes,  0, dataBytes, headAndMsgSizeBit.length, msgBytes.length);
			os.write(dataBytes);
			os.flush();
			sendTime = System.currentTimeMillis();// 每次发送成功数据，就改一下最后成功发送的时间，节省心跳间隔时间
		} catch (IOException e) {
			e.printStackTrace();
			return -3;
		}
		return 0;
	}


	/**
	 * 初始化Socket
	 */
	private void initSocket() {

		// mSocket is assigned before connect, so sendMsg may find a socket that is not connected
		// yet. A failed connect is only logged; the read thread and the heartbeat still start, and
		// the heartbeat later rebuilds the connection.
		mSocket = new Socket();
		try {
			mSocket.connect(new InetSocketAddress(IP, PORT));
		} catch (IOException e) {
			e.printStackTrace();
		}
		mReadThread = new ReadThread(mSocket);
		mReadThread.start();
		mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);// 初始化后，就开始心跳检测
	}

	// 初始化线程
	class InitSocketThread extends Thread {
		@Override
		public void run() {
			super.run();
			initSocket();
		}
	}

	/**
	 * 释放socket
	 * 
	 * @param mSocket
	 */
	private void releaseLastSocket(Socket mSocket) {

		if (null != mSocket) {
			try {
				if (!mSocket.isClosed()) {
					mSocket.close();
				}
				// The field is cleared whichever socket was passed in, so ReadThread.release also
				// resets mSocket. If close throws, the field keeps its value.
				this.mSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止 socket 通讯
	 */
	public void socketStop() {
		LOG.e("socketStop");
		isStartSocket = false;
		if (mHandler != null) {
			mHandler.removeCallbacks(heartBeatRunnable);
		}
		if (mReadThread != null) {
			mReadThread.release();
		}
		releaseLastSocket(mSocket);
	}

	// 读取消息的线程类
	public class ReadThread extends Thread {
		private InputStream inputStream;
		private Socket socket;
		private boolean isStart = true;
		int available; 

		public ReadThread(Socket socket) {
			this.socket = socket;
		}

		// 释放资源
		public void release() {
			isStart = false;
			releaseLastSocket(socket);
		}

		// 接收消息
		@SuppressLint("NewApi")
		@Override
		public void run() {
			super.run();
			try {
				while (isStart && isStartSocket && socket != null && !socket.isClosed()) {
					inputStream = socket.getInputStream();
					available = inputStream.available();
					// Waits, 200 ms at a time, until at least 4 bytes are buffered before reading
					// anything.
					if(available < 4){
						SystemClock.sleep(200);
						continue;
					}

					byte[] readBuff = new byte[available];
					inputStream.read(readBuff);
					
					// Parses all frames in one read; a frame whose body is cut off is completed by
					// reading its remaining bytes from the stream.
					for(int i =0; i < readBuff.length - 4 ; ){
						byte head[] = new byte[1];
						head[0] = readBuff[i ++];
						byte head2[] = new byte[1];
						head2[0] = readBuff[i ++];
						byte head3[] = new byte[1];
						head3[0] = readBuff[i ++];
						
						byte buff[] = new byte[2];
						buff[0] = readBuff[i ++];
						buff[1] = readBuff[i ++];
						int msgLength= 0;
						// Unsigned big-endian 16-bit length, 0 to 65535. Example: bytes 0x01 0x02
						// give 258.
						msgLength = ((buff[0] & 0xff) << 8) | (buff[1] & 0xff);
						
						if(readBuff.length - i < msgLength){
							int have = readBuff.length;
							// Grows the buffer to end exactly at this frame's body, then reads
							// until it is full. End of stream (n < 0) ends the thread.
							readBuff = Arrays.copyOf(readBuff, i + msgLength);
							while(have < readBuff.length){
								int n = inputStream.read(readBuff, have, readBuff.length - have);
								if(n < 0){
									return;
								}
								have += n;
							}
						}
						byte[] msgBuff = new byte[msgLength];
						System.arraycopy(readBuff, i, msgBuff, 0, msgLength);

						i +=  msgLength;
						// Decodes with the platform default charset, which is UTF-8 on Android.
						String responseStr = new String(msgBuff);
						LOG.i("socket request:"+responseStr);
						EventBusFactory.getInstance().post(new OnLANMsg(Gid,responseStr));
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
