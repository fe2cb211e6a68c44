/*
 * Holds a gid, a username and an int status from the constructor, read through getters only.
 */
package com.selnevik.event;

public class OnConnectCallbackDIB {

    private String mgid;
    private String musername;
    private int status;

    /**
     * Gid must come before username; both are strings, so a swap compiles unnoticed.
     */
    public OnConnectCallbackDIB(String gid,String username, int s) {
        mgid = gid;
        musername = username;
        status = s;
    }

    public String getGid() {
        return mgid;
    }

    public int getStatus() {
        return status;
    }

    public String getUsername() {
        return musername;
    }

}
