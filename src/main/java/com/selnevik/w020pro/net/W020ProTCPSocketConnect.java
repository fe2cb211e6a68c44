/*
 * Runs a TCP client loop on the thread that executes run, with a separate writer thread for
 * outgoing bytes. The address must be set first, through setAddress, setAddressIp, setAddressPort
 * or isAddressYuming, and then run must be started on its own thread. Each pass connects through
 * W020ProTCPSocketFactory, starts WriteRunnable, reads until the stream ends, then waits on lock.
 * disconnect or resetConnect wakes it, and it either reconnects or exits, depending on isConnect.
 */
package com.selnevik.w020pro.net;

import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

public class W020ProTCPSocketConnect implements Runnable {
    private boolean isConnect = false;// 控制socket连接数据接收循环
    private boolean isWrite = false;
    /**
     * The queue is static, so every instance shares it, and the writer and run both clear it.
     */
    private static Vector<byte[]> datas = new Vector<byte[]>();// 存放等待发送的数据
    /**
     * run holds this monitor while connected and waits on it after each failed or finished
     * connection.
     */
    private Object lock = new Object();// 锁
    private W020ProTCPSocketFactory mSocket = null;
    private String ip = null;// socket连接ip
    private int port = -1;// socket连接端口
    /**
     * Set by resetConnect; run sends the bytes of resetSend once after the next successful
     * connect, then clears the flag.
     */
    private boolean isResetSend = false;
    private String resetSend = "";

    private W020ProTCPSocketCallback callback;
    private WriteRunnable writeRunnable;

    public W020ProTCPSocketConnect(W020ProTCPSocketCallback callback) {
        super();
        this.callback = callback;
        mSocket = new W020ProTCPSocketFactory(callback);
        writeRunnable = new WriteRunnable();
    }

    @Override
    public void run() {
        // 检查用户设置的Ip和端口
        if ((ip == null) || (port == -1)) {
            // run returns without connecting when the address or port is unset, so both must be
            // set before the thread starts.
            return;
        }
        this.isConnect = true;
        while (this.isConnect) {
            synchronized (lock) {
                try {
                    // 连接
                    mSocket.connect(ip, port);
                } catch (SocketTimeoutException e) {
                    callback.tcp_connect_out_time();// 回调方法
                    // A connect timeout ends run for good, so retrying needs a new thread running
                    // this object.
                    return;
                } catch (Exception e) {
                    // 连接失败出现异常
                    e.printStackTrace();
                    try {
                        mSocket.disconnect();
                        // Blocks until disconnect or resetConnect notifies the lock. The loop then
                        // retries, or exits once disconnect has cleared isConnect.
                        lock.wait();
                    } catch (Exception e1) {
                    }
                    continue;
                }
                // isWrite is set before the writer starts so that the writer's loop does not end
                // at once; each successful connect starts a fresh writer thread.
                this.isWrite = true;
                new Thread(this.writeRunnable).start();
                if (isResetSend) {// 重连认证
                    // 重新发送登录请求
                    write(resetSend.getBytes());
                }
                isResetSend = false;
                try {
                    // read blocks while this thread holds lock, until the peer closes the stream
                    // or an IOException occurs. That is why the notifiers below take the lock on
                    // separate threads.
                    mSocket.read();
                } finally {
                    mSocket.disconnect();
                    // Drops unsent buffers so that a later connection does not send data queued
                    // for the old one.
                    datas.clear();
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Reports the socket's own state, not the isConnect loop flag.
     */
    public boolean getIsConnect() {

        return mSocket.isConnected();

    }

    /**
     *  Socket连接断开
     */
    public void disconnect(){
        this.isConnect = false;
        if(mSocket.isConnected()){
            mSocket.disconnect();
        }else{
            mSocket.disconnect();
        }
        writeRunnable.stop();
        // The notify runs on a new thread because the caller would otherwise block on lock until
        // run leaves read and waits.
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }).start();
    }

    // 重新连接
    public void resetConnect(String login) {
        // Stopping the writer and closing the socket makes read in run return; the notifier thread
        // then wakes run to connect again.
        writeRunnable.stop();
        mSocket.disconnect();
        new Thread(new Runnable() {

            @Override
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
        // run reads these fields only after it reconnects, and then queues resetSend as the first
        // write.
        isResetSend = true;
        resetSend = login;
    }

    public void write(byte[] write) {
        writeRunnable.write(write);
    }

    /**
     * On any failure this closes the socket, which ends read in run, and returns false. The 1 ms
     * sleep spaces consecutive buffers.
     */
    private boolean writes(byte[] write) {
        try {
            mSocket.write(write);
            Thread.sleep(1);
            return true;
        } catch (Exception e) {
            mSocket.disconnect();
            return false;
        }
    }

    // 将域名解析为IP地址
    public boolean isAddressYuming(String yuming) {
        try {
            InetAddress x = InetAddress.getByName(yuming);
            // Stores the resolved numeric address text, which run then connects to.
            this.ip = x.getHostAddress();
            return true;
        } catch (UnknownHostException e) {
            // Resolution failure is reported as tcp_connect_fail and leaves ip unchanged.
            callback.tcp_connect_fail();
            return false;
        }
    }

    // 设置IP
    public void setAddressIp(String ip) {
        this.ip = ip;
    }

    // 设置端口
    public void setAddressPort(int Port) {
        this.port = Port;
    }

    // 设置连接地址
    public void setAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /**
     * Sends queued buffers on its own thread and sleeps on wlock while the queue is empty.
     */
    private class WriteRunnable implements Runnable {

        private Object wlock = new Object();

        @Override
        public void run() {
            while (isWrite) {
                synchronized (wlock) {
                    if (datas.size() <= 0) {
                        try {
                            wlock.wait();
                        } catch (InterruptedException e) {
                            continue;
                        }
                    }
                    // If isWrite is cleared during the drain, the remaining buffers are removed
                    // without being sent.
                    while (datas.size() > 0) {
                        byte[] buffer = datas.remove(0);
                        if (isWrite) {
                            writes(buffer);
                        } else {
                            wlock.notify();
                        }
                    }
                }
            }
        }

        public void write(byte[] write) {
            synchronized (wlock) {
                // Clearing first keeps only the newest unsent buffer: write(a) then write(b)
                // before the writer wakes sends only b.
                datas.clear();
                datas.add(write);
                wlock.notify();
            }
        }

        /**
         * Notifying wakes a waiting writer so that its loop sees isWrite false and ends.
         */
        public void stop() {
            synchronized (wlock) {
                isWrite = false;
                wlock.notify();
            }
        }
    }

}
