/*
 * Holds only a device id string, set at construction; there is no setter.
 */
package com.selnevik.event;

public class OnPublishCallbackDIB {

    private String mDeviceId;

    public OnPublishCallbackDIB(String s) {
        mDeviceId = s;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

}
