/*
 * Serializable holder of three strings, channedid, userid and lauguage, each with a plain getter
 * and setter and no other logic.
 */
package cn.meltazo.w020.net;

import java.io.Serializable;

public class ObjLingPai implements Serializable {
	private String channedid;
	private String userid;
	private String lauguage;
	public String getChannedid() {
		return channedid;
	}
	public void setChannedid(String channedid) {
		this.channedid = channedid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getLauguage() {
		return lauguage;
	}
	public void setLauguage(String lauguage) {
		this.lauguage = lauguage;
	}
}
