/*
 * Holds a device id and a message string; the message is read back through getResponseMsg, not
 * getMsg.
 */
package com.selnevik.event;

public class OnMessageCallbackPSB {

    private String mDeviceId;
    private String mMsg;

    public OnMessageCallbackPSB(String s, String msg) {
        mDeviceId = s;
        mMsg = msg;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getResponseMsg() {
        return mMsg;
    }

}
