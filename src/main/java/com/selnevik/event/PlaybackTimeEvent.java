/*
 * Holds a device string plus begin and end times as longs, set once by the constructor.
 */
package com.selnevik.event;

public class PlaybackTimeEvent {

    private String device;
    private long mBegin;
    private long mEnd;

    /**
     * Begin precedes end in the arguments; nothing checks that begin is not after end.
     */
    public PlaybackTimeEvent(String s, long l1, long l2) {
        device = s;
        mBegin = l1;
        mEnd = l2;
    }

    public long getBeiginTime() {
        return mBegin;
    }

    public long getEndTime() {
        return mEnd;
    }

    public String getDevice() {
        return device;
    }

}
