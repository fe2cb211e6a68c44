/*
 * Mutable pair of a device id and a body string, each readable and replaceable after construction.
 */
package com.selnevik.event;

public class SendMessage {

    ////////////////////////////////相关参数声明区域/////////////////////////////////
    private String deviceId;
    private String body;


    ////////////////////////////////构造方法区////////////////////////////////////////

    public SendMessage(String s, String b) {
        // The device id comes first and the body second; both are strings, so a swap compiles.
        deviceId = s;
        body = b;
    }

    ////////////////////////////////get set 方法区///////////////////////////////////

    public void setDeviceId(String id) {
        deviceId = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Replacing the body leaves the device id untouched, so one instance can carry a new body for
     * the same device.
     */
    public void setBody(String b) {
        body = b;
    }

    public String getBody() {
        return body;
    }

}
