/*
 * Holds a device id, a time string and a name, all set once by the constructor and never changed,
 * since there are no setters.
 */
package com.selnevik.event;

public class OnAlarmPushMsgEvent {
    private String mTime;
    private String mName;
    private String mDeviceId;

    /**
     * Order is device id, time, name; the time stays a raw string with no parsing.
     */
    public OnAlarmPushMsgEvent(String deviceid, String tinme, String name) {
        mDeviceId = deviceid;
        mTime = tinme;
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
