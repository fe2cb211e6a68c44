/*
 * Holds a device id, a time string and a name, set once by the constructor in that order and read
 * through getters.
 */
package com.selnevik.event;

public class OnNotificationPushMsgEvent {
    private String mTime;
    private String mName;
    private String mDeviceId;

    /**
     * The time is stored as passed, with no parsing or format check.
     */
    public OnNotificationPushMsgEvent(String deviceId, String time, String name) {
        mDeviceId = deviceId;
        mTime = time;
        mName = name;
    }
    public String getTime(){
        return mTime;
    }
    public String getName(){
        return mName;
    }
    public String getDeviceId(){
        return mDeviceId;
    }
}
