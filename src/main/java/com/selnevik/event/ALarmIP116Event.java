/*
 * Wraps a list of IP116sAlarm records handed in at construction.
 */
package com.selnevik.event;

import com.selnevik.database.IP116sAlarm;

import java.util.ArrayList;

public class ALarmIP116Event {

    /**
     * The constructor replaces this empty list with its argument, even when that argument is null.
     */
    private ArrayList<IP116sAlarm> alarmList = new ArrayList<>();

    public ALarmIP116Event(ArrayList<IP116sAlarm> alarms) {
        alarmList = alarms;
    }

    public ArrayList<IP116sAlarm> getAlarmList() {
        // A null list is swapped for an empty one here, so callers of getAlarmList get a non-null
        // list.
        if (alarmList == null) {
            alarmList = new ArrayList<>();
        }
        return alarmList;
    }

}
