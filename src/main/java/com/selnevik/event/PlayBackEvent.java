/*
 * Bundles an int day, an int count and a list of IP116sSdTime entries, all set by the constructor.
 */
package com.selnevik.event;

import com.selnevik.p70.IP116sSdTime;

import java.util.ArrayList;

public class PlayBackEvent {

    private int day;
    private int count;
    /**
     * This empty list is overwritten by the constructor, so getSDTime returns null if null was
     * passed.
     */
    private ArrayList<IP116sSdTime> sdTimeList = new ArrayList<>();

    public PlayBackEvent(int startTime, int sum, ArrayList<IP116sSdTime> list) {
        // The startTime argument is stored as day and sum as count; count is never checked against
        // the list size.
        day = startTime;
        count = sum;
        sdTimeList = list;
    }

    public int getDay() {
        return day;
    }

    public ArrayList<IP116sSdTime> getSDTime() {
        return sdTimeList;
    }

    public int getCount() {
        return count;
    }

}
