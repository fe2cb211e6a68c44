/*
 * Holds one W020Alarm received as a push message, set at construction and returned unchanged by
 * getW020Alarm.
 */
package com.selnevik.event;

import com.selnevik.w020pro.object.W020Alarm;

public class OnW020AlarmPushMsgEvent {
    private W020Alarm alarm;

    public OnW020AlarmPushMsgEvent(W020Alarm w020Alarm) {
        this.alarm = w020Alarm;
    }

    public W020Alarm getW020Alarm() {
        return alarm;
    }
}
