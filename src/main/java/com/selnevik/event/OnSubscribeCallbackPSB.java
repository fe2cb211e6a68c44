/*
 * Carries a single device id string from the constructor, with a getter and no setter.
 */
package com.selnevik.event;

public class OnSubscribeCallbackPSB {

    private String mDeviceId;

    public OnSubscribeCallbackPSB(String s) {
        mDeviceId = s;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

}
