package cn.meltazo.w020.net;

/**
 * TCP回调函数
 * 
 *
 */
public interface TCPSocketCallback {
	/**
	 * tcp断开连接标识
	 */
	public static final int TCP_DISCONNECTED = 0;
	/**
	 * tcp已连接标识
	 */
	public static final int TCP_CONNECTED = 1;
	/**
	 * tcp读数据中
	 */
	public static final int TCP_DATA = 2;
	/**
	 * tcp连接超时
	 */
	public void tcp_connect_out_time();
	/**
	 * tcp接收数据回调函数
	 * @param data
	 */
	void tcp_receive(byte[] data);
	/**
	 * tcp断开连接回调函数
	 */
	void tcp_disconnect();
	/**
	 * tcp写入数据失败
	 */
	void tcp_out_time();

	/**
	 * TCP连接服务器成功回调函数
	 */
	void tcp_connected();
	
	/**
	 * TCP连接服务器失败
	 */
	void tcp_connect_fail();
}
