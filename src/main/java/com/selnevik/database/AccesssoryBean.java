/*
 * Holds one accessory record: a numeric id, a display name and two integer type codes. The
 * constructor sets all four together, and each can later be read or replaced through its own
 * get/set pair with no checks.
 */
package com.selnevik.database;

public class AccesssoryBean {
    private int mPid;
    private String mAcName;//name
    private int mAcType;
    private int mSenosrType;

    /**
     * Arguments are stored as given, with no validation, so a null acName stays null.
     */
    public AccesssoryBean(int pid, String acName, int acType, int senosrType) {
        mPid = pid;
        mAcName = acName;
        mAcType = acType;
        mSenosrType = senosrType;
    }

    public int getmPid() {
        return mPid;
    }

    public void setmPid(int mPid) {
        this.mPid = mPid;
    }

    public String getmAcName() {
        return mAcName;
    }

    public void setmAcName(String mAcName) {
        this.mAcName = mAcName;
    }

    public int getmAcType() {
        return mAcType;
    }

    public void setmAcType(int mAcType) {
        this.mAcType = mAcType;
    }

    public int getmSenosrType() {
        return mSenosrType;
    }

    public void setmSenosrType(int mSenosrType) {
        this.mSenosrType = mSenosrType;
    }
}
