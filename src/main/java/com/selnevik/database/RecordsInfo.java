/*
 * Carries one event record and builds its display labels. getAlarmName reads text, type, nickName,
 * pid and a_type, and getAlarmDstTimezone reads timeZone and dst. The fields from mAlarmTime
 * through mType have no accessors and are not read in this class.
 */
package com.selnevik.database;

import android.text.TextUtils;

public class RecordsInfo {
    private String timeZone;
    private int dst;
    private Long Time;
    private String day;
    private String year;
    private String text;
    private int a_type;
    private int type;
    private int trig_type;
    private int text_change;
    private String nickName;
    private int pid;
    private Long mAlarmTime;
    private String mAlarmTimeYear;
    private String mAlarmTimeDay;
    private String mAlarmTimeZone;
    private String mAlarmType;
    private String mAlarmName;
    private Integer mType;

    public void setTimeZone(String timeZone){
        this.timeZone =timeZone;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setDst(int dst){
        this.dst =dst;
    }

    public int getDst() {
        return dst;
    }

    public void setTime(Long Time){
        this.Time =Time;
    }

    public Long getTime() {
        return Time;
    }


    public void setTrigType(int trig_type){
        this.trig_type =trig_type;
    }

    /**
     * Returns the stored trigger type; the index parameter does not affect the result.
     */
    public int getTrigType(int index){
        return trig_type;
    }
    public void setTextChange(int text_change){
        this.text_change =text_change;
    }

    public int getTextChange(int index){
        return text_change;
    }

    public void setText(String text){
        this.text =text;
    }

    public String getText() {
        return text;
    }

    public void setTyp(int type){
        this.type =type;
    }

    public int getTyp() {
        return type;
    }

    public void setTimeDay(String day){
        this.day =day;
    }

    public String getTimeDay() {
        return day;
    }
    public void setTimeYear(String year){
        this.year =year;
    }

    public String getTimeYear(){
        return year;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName){
        this.nickName=nickName;
    }

    /**
     * Starts from "Armed" and changes it for the text "disarm" or "home". Type 10 appends who
     * acted: " by Remote Control" when nickName is null or empty, otherwise " by " plus the
     * nickname, so text "home" with nickname Keypad gives "Home Armed by Keypad". Any other type
     * discards that label and calls Aw1AlarmType, passing the record's text as the name.
     */
    public String getAlarmName(){
        String alarmname="Armed";
        if (TextUtils.equals("arm",text)){
            alarmname="Armed";
        }
        if (TextUtils.equals("disarm",text)){
            alarmname="Disarmed";
        }
        if (TextUtils.equals("home",text)){
            alarmname="Home Armed";
        }

        if (type==10){
            if (nickName==null||nickName.length()==0){
                alarmname+=" by Remote Control";
            }else {
                alarmname+=" by "+nickName;
            }
        }else {
            alarmname= Aw1AlarmType(pid,a_type,text);
        }
        return alarmname;
    }

    public void setPid(int pid) {
        this.pid =pid;
    }
    public int getPid(){
        return pid;
    }

    public void setAType(int a_type){
        this.a_type =a_type;
    }
    public int getAType() {
        return a_type;
    }

    /**
     * Picks a prefix by a_type: 1 plain alarm, 2 tamper, 3 SOS, 4 low battery, 8 low voltage, 9
     * power disconnected and 10 power connected. Other codes fall back to "Alarm by", and pid is
     * not used. The third argument goes into the text followed by a trailing space, so a_type 2
     * with "Door" gives "Tamper Alarm by Door ".
     */
    public String Aw1AlarmType(int pid, int a_type,String nickName) {
        String stringName = "Alarm by "+nickName+" ";
        if (a_type == 1) {
            stringName = "Alarm by "+nickName+" ";
        }else if (a_type == 2) {
            stringName = "Tamper Alarm by "+nickName+" ";
        }else if (a_type == 3) {
            stringName = "SOS Alarm by "+nickName+" ";
        }else if (a_type == 4) {
            stringName = "Low Battery by "+nickName+" ";
        }else if (a_type == 8) {
            stringName = "Low Voltage by "+nickName+" ";
        }else if (a_type == 9) {
            stringName = "Power Disconnected by "+nickName+" ";
        }else if (a_type == 10) {
            stringName = "Power Connected by "+nickName+" ";
        }
        return stringName;
    }

    /**
     * Appends " DST" only when dst is positive; for zero or a negative value, timeZone is returned
     * unchanged.
     */
    public String getAlarmDstTimezone(){
        String mTimezone=timeZone;
        if (dst>0){
            mTimezone=timeZone+" DST";
        }

        return mTimezone;
    }

}
