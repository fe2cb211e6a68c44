/*
 * Mutable pair of a device id and a message string, both set by the constructor and replaceable
 * through setters.
 */
package com.selnevik.event;

public class ResponseMessageEvent {

    ////////////////////////////////相关变量声明区域///////////////////////////////////////

    private String mDeviceId;
    private String mMsg;

    ////////////////////////////////构造方法区/////////////////////////////////////////////

    public ResponseMessageEvent(String s, String messge) {
        // The first argument is the device id and the second the message; both are strings, so a
        // swap compiles.
        mDeviceId = s;
        mMsg = messge;
    }

    ////////////////////////////////set get方法区///////////////////////////////////////////

    public void setDeviceId(String id) {
        // Setters change this instance in place, so every other holder of the same object sees the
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
