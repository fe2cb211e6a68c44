/*
 * Mutable record of one shared device: the device's auth, alias and id, a share alias, schedule
 * values (day, period, time, time zone), a user email and a mode id. Each String field has a
 * getter/setter pair with no validation, and toString flattens them all into one bracketed line.
 */
package com.selnevik;

public class AMShareDevice {

	private String auth = null;
	private String day = null;
	private String deviceAlias = null;
	private String deviceId = null;
	private String period = null;

	private String shareAlias;
	private String time;
	private String timeZone;
	private String usetEmail;
	private String ModeID;
	private boolean isCheck;

	public String getPeriod() {
		return this.period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getAuth() {
		return this.auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getDay() {
		return this.day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDeviceAlias() {
		return this.deviceAlias;
	}

	public void setDeviceAlias(String deviceAlias) {
		this.deviceAlias = deviceAlias;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getShareAlias() {
		return this.shareAlias;
	}

	public void setShareAlias(String shareAlias) {
		this.shareAlias = shareAlias;
	}

	public String getTime() {
		return this.time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTimeZone() {
		return this.timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getUsetEmail() {
		return this.usetEmail;
	}

	public void setUsetEmail(String usetEmail) {
		this.usetEmail = usetEmail;
	}

	public String getModeID() {
		return this.ModeID;
	}

	/**
	 * The parameter is modeID but the field is ModeID, so getModeID and setModeID read and write
	 * the same value despite the case difference.
	 */
	public void setModeID(String modeID) {
		this.ModeID = modeID;
	}

	@Override
	public String toString() {
		// Joins the ten String fields in declaration order as name=value pairs. An unset field
		// prints as the text null, for example "AMShareDevice [auth=null, day=null, ...]". The
		// boolean isCheck is not included.
		return "AMShareDevice [auth=" + this.auth + ", day=" + this.day + ", deviceAlias=" + this.deviceAlias
				+ ", deviceId=" + this.deviceId + ", period=" + this.period + ", shareAlias=" + this.shareAlias
				+ ", time=" + this.time + ", timeZone=" + this.timeZone + ", usetEmail=" + this.usetEmail
				+ ", ModeID=" + this.ModeID + "]";
	}

}
