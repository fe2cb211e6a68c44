/*
 * Holds one final message string, fixed at construction and read back through getMsg.
 */
package com.selnevik.event;

public class OnUserMsgEvent {
    private final String msg;

    public OnUserMsgEvent(String s) {
        msg = s;
    }

    public String getMsg() {
        return msg;
    }

}
