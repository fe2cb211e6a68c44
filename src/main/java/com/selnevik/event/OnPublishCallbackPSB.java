/*
 * Holds a single device id string, fixed by the constructor and read by getDeviceId.
 */
package com.selnevik.event;

public class OnPublishCallbackPSB {

    private String mDeviceId;

    public OnPublishCallbackPSB(String s) {
        mDeviceId = s;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

}
