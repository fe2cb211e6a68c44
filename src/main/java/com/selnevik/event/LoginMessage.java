/*
 * Mutable holder for three strings (an id, a mode and an IP), each replaceable after construction.
 */
package com.selnevik.event;

public class LoginMessage {

    private String mGid;
    private String mIP;
    private String mMode;

    /**
     * Arguments run id, mode, ip; all are strings, so a swap still compiles.
     */
    public LoginMessage(String gId, String mode,String ip) {
        mGid = gId;
        mMode = mode;
        mIP = ip;
    }

    /**
     * setAccount writes the same field getDeviceId reads, so the id set here is what getDeviceId
     * returns.
     */
    public void setAccount(String id) {
        mGid = id;
    }

    public String getDeviceId() {
        return mGid;
    }

    public void setMode(String mode) {
        mMode = mode;
    }

    public String getMode() {
        return mMode;
    }

    public void setIP(String ip) {
        mIP = ip;
    }

    public String getIP() {
        return mIP;
    }

}
