/*
 * Holds one message string, given at construction and read back through getMsg.
 */
package com.selnevik.event;

public class MediaMsgEvent {

    private String msg;

    public MediaMsgEvent(String s) {
        msg = s;
    }

    public String getMsg() {
        return msg;
    }

}
