/*
 * Pairs a device id with an int status; both are set once in the constructor and only read
 * afterward.
 */
package com.selnevik.event;

public class OnConnectCallbackPSB {

    private String mDeviceId;
    private int status;

    public OnConnectCallbackPSB(String deviceId, int s) {
        mDeviceId = deviceId;
        status = s;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getStatus() {
        return status;
    }

}
