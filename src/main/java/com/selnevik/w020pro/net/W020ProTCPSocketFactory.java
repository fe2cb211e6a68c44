/*
 * Wraps one java.net.Socket for W020ProTCPSocketConnect: connect opens a new socket and its data
 * streams, write sends bytes, read loops and hands each received chunk to the callback, and
 * disconnect tears everything down. Connection events and data go out through
 * W020ProTCPSocketCallback. All three socket fields become null after disconnect until the next
 * connect.
 */
package com.selnevik.w020pro.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class W020ProTCPSocketFactory {
    private Socket mSocket = null;
    private DataOutputStream out = null;
    private DataInputStream in = null;
    /**
     * Fixed 2048-byte receive buffer, so one callback delivers at most 2048 bytes.
     */
    private byte[] buffer = new byte[2048];
    private byte[] tmpBuffer = null;
    /**
     * Connect timeout in milliseconds; setTimeOut affects only the next connect.
     */
    private int timeOut = 10000;

    private W020ProTCPSocketCallback callback = null;

    public W020ProTCPSocketFactory(W020ProTCPSocketCallback callback) {
        this.callback = callback;
    }

    public void connect(String ip, int port) throws IOException {
        // A new Socket is created on every call, so a closed socket is never reused.
        mSocket = new Socket();
        SocketAddress socAddress = new InetSocketAddress(ip, port);
        mSocket.connect(socAddress, timeOut);
        if (isConnected()) {
            out = new DataOutputStream(mSocket
                    .getOutputStream());
            in = new DataInputStream(mSocket.getInputStream());
            callback.tcp_connected();
        } else {
            callback.tcp_connect_fail();
        }
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public boolean isConnected() {
        // Gives false when no socket exists or it has been closed, otherwise the socket's
        // connected flag.
        return mSocket == null || mSocket.isClosed() ? false : mSocket
                .isConnected();
    }

    public void write(byte[] writes) throws IOException {
        // Does nothing when no connection is open, because out is null then.
        if (out != null) {
            out.write(writes);
            out.flush();
        }
    }

    public void setUnOutTime() {
        try {
            // Zero means reads wait without limit; like setReadOutTime, this needs connect to have
            // run so that mSocket is non-null.
            mSocket.setSoTimeout(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setReadOutTime() {
        try {
            // Reads then fail after 5000 ms with no data.
            mSocket.setSoTimeout(5000);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called repeatedly: each step checks for null or already-closed state.
     */
    public void disconnect() {
        try {
            if (mSocket != null) {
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
            if (mSocket != null && !mSocket.isClosed()) {
                mSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The callback fires on every call, even when nothing was open, and the fields are
            // then reset so that isConnected and write see no socket.
            callback.tcp_disconnect();
            out = null;
            in = null;
            mSocket = null;
        }
    }

    /**
     * Returns at once when no input stream exists; otherwise it loops until the stream ends.
     */
    public void read() {
        try {

            int len = 0;

            if (in != null) {
                while (true) {
                    len = in.read(buffer);
                    // A return of -1 means the peer closed the stream, which ends the loop without
                    // calling disconnect here.
                    if (len <= 0) {
                        return;
                    }
                    tmpBuffer = new byte[len];
                    // Copies exactly len bytes into a fresh array the callback can keep; a read of
                    // 300 bytes yields a 300-byte array.
                    System.arraycopy(buffer, 0, tmpBuffer, 0, len);
                    callback.tcp_receive(tmpBuffer);
                    tmpBuffer = null;
                }
            }
        } catch (IOException e) {
            // An I/O error closes the connection, which also fires tcp_disconnect.
            disconnect();
        }
    }


}
