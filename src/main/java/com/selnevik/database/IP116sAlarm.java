/*
 * Describes one recorded alarm entry and turns its epoch-second timestamp into display strings.
 * Callers set the fields, including rec_time, and must call updateTime before getAlarmTime or
 * getAlarmDay return anything other than null or a value set by setAlarmDay. The constructor's
 * argument picks the day format, not the entry index, which is set separately through setIndex.
 */
package com.selnevik.database;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class IP116sAlarm {
	
	private int index;
	
	private int zone_dst;
	private int zone_hour;
	private int zone_minute;
	private int rec_state;
	private int rec_time;
	
    /**
     * The date style is chosen in the constructor: 1 gives month/day/year, 2 gives day/month/year,
     * and any other value gives year/month/day.
     */
    private int indexSdf=0;
	private int offset;
    private SimpleDateFormat sdf = new SimpleDateFormat(
            "HH:mm:ss", Locale.US);
    private SimpleDateFormat sdf_ymd = new SimpleDateFormat(
            "yyyy/MM/dd", Locale.US);
    private SimpleDateFormat sdf_mdy = new SimpleDateFormat(
            "MM/dd/yyyy", Locale.US);
    private SimpleDateFormat sdf_dmy = new SimpleDateFormat(
            "dd/MM/yyyy", Locale.US);
    
    /**
     * Formatting uses GMT+0, so the zone and DST fields stored here do not shift the displayed
     * time.
     */
    TimeZone tzone = TimeZone.getTimeZone("GMT+0");

    private String alarmTime;
    private String alarmDay;

	public IP116sAlarm(int index) {
		indexSdf = index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	public void setZoneDst(int zone_dst){
		this.zone_dst = zone_dst;
	}
	public void setZoneHour(int zone){
		this.zone_hour = zone;
	}

	public int getIndex(){
		return this.index;
	}
	public int getZoneDst(){
		return this.zone_dst;
	}
	public int getZoneHour(){
		return this.zone_hour;
	}

	public void setZoneMinute(int zone_minute){
		this.zone_minute = zone_minute;
	}
	public int getZoneMinute(){
		return this.zone_minute;
	}
	public void setRecState(int rec_state){
		this.rec_state = rec_state;
	}
	public int getRecState(){
		return this.rec_state;
	}
	public void setRecTime(int rec_time){
		this.rec_time = rec_time;
	}
	public int getRecTime(){
		return this.rec_time;
	}
	public String getAlarmTime(){
		return this.alarmTime;

	}
	public String getAlarmDay(){
		return this.alarmDay;

	}

	public int getRecOffset() {
		return this.offset;
	}

	public void setRecOffset(int offset) {
		this.offset = offset;
	}
	
	public void updateTime() {

		tzone = TimeZone.getTimeZone("GMT+0");
		// rec_time is cast to long before it is multiplied by 1000, which avoids int overflow. For
		// example, 86400 becomes 00:00:00 on 1970/01/02 in the default style.
		Date date = new Date((long) (rec_time) * 1000);
		sdf.setTimeZone(tzone);
		this.alarmTime = sdf.format(date);

		if(indexSdf == 1){
			sdf_mdy.setTimeZone(tzone);
			this.alarmDay = sdf_mdy.format(date);
		}else if(indexSdf == 2){
			sdf_dmy.setTimeZone(tzone);
			this.alarmDay = sdf_dmy.format(date);
		}else {
			sdf_ymd.setTimeZone(tzone);
			this.alarmDay = sdf_ymd.format(date);
		}

	}
	public void setAlarmDay(String DayTime){
		this.alarmDay = DayTime;
	}

}
