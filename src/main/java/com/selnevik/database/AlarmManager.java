/*
 * Holds the state of one alarm query: a time window with a start index, a count, and the list of
 * IP116sAlarm entries built for it. SelnevikManager keeps one shared instance, so every caller
 * going through it sees the same window and list.
 */
package com.selnevik.database;

import android.content.Context;

import com.selnevik.utils.Log;

import java.util.ArrayList;

public class AlarmManager {

	private static final Log LOG = Log.getLog();

	private Context mCtx;

	private String alarmStartTime;
	private String alarmEndTime;
	private int alarmCount;
	private int alarmStartIndex;
	private ArrayList<IP116sAlarm> AlarmInfoList = new ArrayList<IP116sAlarm>();

	public AlarmManager(Context ctx) {
		mCtx = ctx;
	}

	public synchronized void setCount(int alarmCount) {
		this.alarmCount = alarmCount;
	}

	public synchronized int getCount() {
		return this.alarmCount;
	}
	
	/**
	 * Replaces the start time, end time and start index in one call; the getters read them back
	 * separately.
	 */
	public void setAlarmTime(String startTimer, String endTime, int startIndex){
		this.alarmStartTime = startTimer;
		this.alarmEndTime =endTime;
		this.alarmStartIndex = startIndex;
	}

	public synchronized String getStartTime() {
		return this.alarmStartTime;
	}
	public synchronized String getEndTime() {
		return this.alarmEndTime;
	}

	public synchronized int getStartIndex() {
		return this.alarmStartIndex;
	}
	/**
	 * Recreates an empty list when setAlarmInfoList has stored null, so this getter never returns
	 * null.
	 */
	public synchronized ArrayList<IP116sAlarm> getAlarmInfoList() {
		if(this.AlarmInfoList == null){
			this.AlarmInfoList = new ArrayList<IP116sAlarm>();
		}
		return this.AlarmInfoList;
	}
	public synchronized void clearAlarmInfoList() {
		this.AlarmInfoList.clear();
	}

	public synchronized void setAlarmInfoList(
			ArrayList<IP116sAlarm> AlarmInfoList) {
		this.AlarmInfoList = AlarmInfoList;
	}
}
