/*
 * Holds a gid, a username, a topic and a message, the four strings passed to the constructor in
 * that order.
 */
package com.selnevik.event;

public class OnMessageCallbackDIB {

    /**
     * Only the gid is final; the other fields have no setters, so they too keep their constructed
     * values.
     */
    private final String mGid;
    private String mUsername;
    private String mTopic;
    private String mMsg;

    public OnMessageCallbackDIB(String s, String username, String t, String msg) {
        mGid = s;
        mUsername = username;
        mTopic = t;
        mMsg = msg;
    }

    public String getTopic() {
        return mTopic;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getGid() {
        return mGid;
    }

    public String getUsername() {
        return mUsername;
    }

}
