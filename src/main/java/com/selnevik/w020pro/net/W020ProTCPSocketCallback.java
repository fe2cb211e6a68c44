/*
 * Contract through which the socket classes report connection events and each received chunk of
 * bytes. The int constants label the disconnected, connected and data states.
 */
package com.selnevik.w020pro.net;

public interface W020ProTCPSocketCallback {

    public static int TCP_CONNECTED = 1;
    public static int TCP_DISCONNECTED = 0;
    public static int TCP_DATA = 2;

    public void tcp_disconnect();

    public void tcp_out_time();

    public void tcp_connected();

    public void tcp_connect_fail();

    public void tcp_connect_out_time();

    public void tcp_receive(byte[] b);
}
