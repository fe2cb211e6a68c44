/*
 * Holds one device gid string, set at construction and returned by getDeviceGid.
 */
package com.selnevik.event;

public class DeviceEvent {
    private String mGid;

    public DeviceEvent(String gid) {
        this.mGid = gid;
    }

    public String getDeviceGid() {
        return mGid;
    }
}
