/*
 * Holds only a device id string, set at construction and never changed afterward.
 */
package com.selnevik.event;

public class OnSubscribeCallbackDIB {

    private String mDeviceId;

    public OnSubscribeCallbackDIB(String s) {
        mDeviceId = s;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

}
