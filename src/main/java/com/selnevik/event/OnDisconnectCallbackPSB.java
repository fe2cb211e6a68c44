/*
 * Holds only a device id string, set by the constructor and never changed.
 */
package com.selnevik.event;

public class OnDisconnectCallbackPSB {

    private String mDeviceId;

    public OnDisconnectCallbackPSB(String s) {
        mDeviceId = s;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

}
