/*
 * Pairs a topic string with a message string; the constructor takes the topic first, and neither
 * field changes afterward.
 */
package com.selnevik.event;

public class OnLANMsg {

    private String mTopic;
    private String mMsg;

    public OnLANMsg(String sTopic, String sMsg) {
        mTopic = sTopic;
        mMsg = sMsg;
    }

    public String getTopic() {
        return mTopic;
    }

    public String getMsg() {
        return mMsg;
    }

}
