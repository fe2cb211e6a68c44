/*
 * Serializable holder for six string settings, each stored and returned unchanged by its setter
 * and getter with no checks.
 */
package cn.meltazo.w020.entity;

import java.io.Serializable;

/*实体类*/
public class ObjTiming implements Serializable {
    private String gongnengState;
    /**
     * time1/baojingAction1 and time2/baojingAction2 are two parallel sets of fields with the same
     * shape. Each value is independent, and nothing here checks that a time has an action or that
     * the two sets differ.
     */
    private String time1;
    private String baojingAction1;
    private String time2;
    private String baojingAction2;
    private String week;


    public String getGongnengState() {
        return gongnengState;
    }

    public void setGongnengState(String gongnengState) {
        this.gongnengState = gongnengState;
    }

    public String getTime1() {
        return time1;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public String getBaojingAction1() {
        return baojingAction1;
    }

    public void setBaojingAction1(String baojingAction1) {
        this.baojingAction1 = baojingAction1;
    }

    public String getTime2() {
        return time2;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    public String getBaojingAction2() {
        return baojingAction2;
    }

    public void setBaojingAction2(String baojingAction2) {
        this.baojingAction2 = baojingAction2;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
