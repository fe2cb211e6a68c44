/*
 * Alarm history record held in public String fields plus one int, with getters and setters that
 * read and write those same fields. Because the fields are public, callers can also assign them
 * directly and bypass the setters.
 */
package cn.meltazo.w020.entity;

/*实体类*/
public class ObjHistory {

    public String AlarmYear;
    public String AlarmHour;
    public String FitType;
    public String FitNum;
    public String FitAlarmType;
    public String AlarmWeek;

    public String HistoryType;

    /**
     * IsShow starts at 0 and is reached through getShowStute and setShowStute, whose names don't
     * match the field, so look for those methods rather than for IsShow accessors.
     */
    public int IsShow;


    public int getShowStute() {
        return IsShow;
    }

    public void setShowStute(int showStute) {
        this.IsShow = showStute;
    }


    public String getHistoryType() {
        return HistoryType;
    }

    public void setHistoryType(String historyType) {
        this.HistoryType = historyType;
    }

    public String getAlarmYear() {

        return AlarmYear;
    }

    public void setAlarmYear(String alarmYear) {
        AlarmYear = alarmYear;
    }

    public String getAlarmHour() {
        return AlarmHour;
    }

    public void setAlarmHour(String alarmHour) {
        AlarmHour = alarmHour;
    }

    public String getFitType() {
        return FitType;
    }

    public void setFitType(String fitType) {
        FitType = fitType;
    }

    public String getFitNum() {
        return FitNum;
    }

    public void setFitNum(String fitNum) {
        FitNum = fitNum;
    }

    public String getFitAlarmType() {
        return FitAlarmType;
    }

    public void setFitAlarmType(String fitAlarmType) {
        FitAlarmType = fitAlarmType;
    }

    public String getAlarmWeek() {
        return AlarmWeek;
    }

    public void setAlarmWeek(String alarmWeek) {
        AlarmWeek = alarmWeek;
    }
}
