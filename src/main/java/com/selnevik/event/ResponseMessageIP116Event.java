/*
 * Mutable pair of a device id and a message string, set in the constructor and each replaceable
 * later through its own setter.
 */
package com.selnevik.event;

public class ResponseMessageIP116Event {

    ////////////////////////////////相关变量声明区域///////////////////////////////////////

    private String mDeviceId;
    private String mMsg;

    ////////////////////////////////构造方法区/////////////////////////////////////////////

    public ResponseMessageIP116Event(String s, String messge) {
        // The device id comes first and the message second; as both are strings, a swapped call
        // still compiles.
        mDeviceId = s;
        mMsg = messge;
    }

    ////////////////////////////////set get方法区///////////////////////////////////////////

    public void setDeviceId(String id) {
        // Changing a field here alters the shared instance, so any code still holding it reads the
        // new value.
        mDeviceId = id;
    }

    public void setMsg(String s) {
        mMsg = s;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getMsg() {
        return mMsg;
    }

}
