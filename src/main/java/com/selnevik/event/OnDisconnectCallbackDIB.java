/*
 * Holds a gid and a username, in that constructor order, with getters only and no status value.
 */
package com.selnevik.event;

public class OnDisconnectCallbackDIB {

    private String mGid;
    private String musername;

    public OnDisconnectCallbackDIB(String s, String username) {
        mGid = s;
        musername = username;
    }

    public String getGid() {
        return mGid;
    }

    public String getUsername() {
        return musername;
    }

}
