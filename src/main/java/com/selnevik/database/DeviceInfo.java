/*
 * Plain data holder for one device's description as text: gid, product and model ids, alias, auth,
 * a schedule given as period, time and day, and a time zone. No constructor is declared, so all
 * fields start null until their setters run.
 */
package com.selnevik.database;

public class DeviceInfo {
	private String Gid;
	private String ProductID;
	private String ModelID;
	private String DeviceAlias;
	/**
	 * Auth is kept as a String here, while Account.setAuth takes an int, so copying between the
	 * two needs a conversion.
	 */
	private String Auth;
	private String Period;
	private String Time;
	private String Day;
	private String TimeZone;

	public String getGid() {
		return Gid;
	}

	public void setGid(String gid) {
		Gid = gid;
	}

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

	public String getModelID() {
		return ModelID;
	}

	public void setModelID(String modelID) {
		ModelID = modelID;
	}

	public String getDeviceAlias() {
		return DeviceAlias;
	}

	public void setDeviceAlias(String deviceAlias) {
		DeviceAlias = deviceAlias;
	}

	public String getAuth() {
		return Auth;
	}

	public void setAuth(String auth) {
		Auth = auth;
	}

	public String getPeriod() {
		return Period;
	}

	public void setPeriod(String period) {
		Period = period;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getDay() {
		return Day;
	}

	public void setDay(String day) {
		Day = day;
	}

	public String getTimeZone() {
		return TimeZone;
	}

	public void setTimeZone(String timeZone) {
		TimeZone = timeZone;
	}

}
