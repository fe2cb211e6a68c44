/*
 * Plain data holder for one device account, which also names the columns of the "ppcam_table"
 * table through its string constants. Each field is set and read on its own through accessors, and
 * nothing links them, so callers must fill in whatever they later read. AccountManager keys its
 * list and maps by getGid, so the gid should be set before an account is added there.
 */
package com.selnevik.database;

import android.provider.BaseColumns;

/**
 * Implementing BaseColumns brings in the standard _ID and _COUNT column names alongside the
 * constants below.
 */
public class Account implements BaseColumns {
	public static final String ACCOUNT_TABLE_NAME = "ppcam_table";
	public static final String GID = "_gid";
	public static final String USERNAME = "_username";
	public static final String PASSWD = "_passwd";
	public static final String SELECTED = "_selected";
	public static final String ATTRIBUTE = "_attribute";
	public static final String POSITION = "_position";
	public static final String MODEL = "_model";
	public static final String NICKNAME = "_nickname";

	private String mGid;
	private String mUsername;
	private String mPasswd;
	private String mClientId;
	private int Auth;
	private int mSelected;
	private String mAttribute;
	private int mPosition;
	private String mModel;
	private String mNickName;
	private String mProductID;
	private String mDay;
	private String mArm;

	private String mTime;
	private String mPeriod;
	private String mCmdDomain;
	private String mCmdIP;

	private int mOnline;

    private int status;

    /**
     * The no-argument form leaves every field at its Java default: null for strings, 0 for ints
     * and false for the P2P flag.
     */
    public Account() {

	}

	/**
	 * Sets only the username and password; the gid stays null until setGid, and AccountManager
	 * would key such an account under null.
	 */
	public Account(String username, String password) {
		mUsername = username;
		mPasswd = password;
	}

	public String getGid() {
		return mGid;
	}

	public void setGid(String gid) {
		mGid = gid;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String username) {
		mUsername = username;
	}

	public String getPasswd() {
		return mPasswd;
	}

	public void setPasswd(String passwd) {
		mPasswd = passwd;
	}

	public int getSelected() {
		return mSelected;
	}

	public void setSelected(int selected) {
		mSelected = selected;
	}

	public void setAttribute(String attribute) {
		mAttribute = attribute;
	}

	public String getAttribute() {
		return mAttribute;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

	public void setModel(String model) {
		mModel = model;
	}

	public String getModel() {
		return mModel;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public String getNickName() {
		return mNickName;
	}

	@Override
	public String toString() {
		return "Account [mGid=" + mGid + ", mUsername=" + mUsername
				+ ", mPasswd=" + mPasswd + ", mAuth=" + Auth + ", mSelected="
				+ mSelected + ", mAttribute=" + mAttribute + ", mPosition="
				+ mPosition + ", mModel=" + mModel + ", mNickName="
				+ mNickName + "]";
	}

	/**
	 * Auth is the only field without the m prefix; toString prints it as mAuth.
	 */
	public void setAuth(int Auth) {
		this.Auth = Auth;
	}

	public int getAuth() {
		return this.Auth;
	}

	public void setProductID(String ProductID) {
		this.mProductID = ProductID;
	}

	public String getProductID() {
		return this.mProductID;
	}

	public void setCmdDomain(String CmdDomain) {
		this.mCmdDomain = CmdDomain;
	}

	public String getCmdDomain() {
		return this.mCmdDomain;
	}

	public void setCmdIP(String CmdIP) {
		this.mCmdIP = CmdIP;
	}

	public String getCmdIP() {
		return this.mCmdIP;
	}

	public void setOnline(int Online) {
		this.mOnline = Online;
	}

	public int getOnline() {
		return this.mOnline;
	}

	public void setClientId(String ClientId) {
		this.mClientId = ClientId;
	}

	public String getClientId() {
		return this.mClientId;
	}

	/**
	 * The value is stored in mArm, so the accessor names and the field name differ.
	 */
	public void setArmRecord(String ArmRecord) {
		this.mArm = ArmRecord;
	}

	public String getArmRecord() {
		return this.mArm;
	}

	/**
	 * Period, time and day are raw strings, and no format is enforced here.
	 */
	public String getmPeriod() {
		return mPeriod;
	}

	public void setmPeriod(String mPeriod) {
		this.mPeriod = mPeriod;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public String getmDay() {
		return mDay;
	}

	public void setmDay(String mDay) {
		this.mDay = mDay;
	}

    /**
     * Peer-to-peer connection flag, kept apart from the integer MQTT status below; it starts false
     * and only setP2PConnect changes it.
     */
    private boolean isStatus = false;
    public void setP2PConnect(boolean statusis) {
        this.isStatus = statusis;
    }

    public boolean isP2PConnect() {
        return isStatus;
    }

    /**
     * Stores into the field named status, which toString does not print.
     */
    public void setMqttStatus(int statusis) {
        this.status = statusis;
    }

    public int getMqttStatus() {
        return status;
    }


}
