/*
 * Serializable pair holding a network SSID name and an int signal value. Both are stored exactly
 * as given, with no range check on the signal.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProSSIDInfoSeri implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String SsidName;
	public int SsidSignal;

	

	public String getSsidName() {
		return SsidName;
	}
	public void setSsidName(String choose) {
		SsidName = choose;
	}
	public int getSsidSignal() {
		return SsidSignal;
	}
	public void setSsidSignal(int choose) {
		SsidSignal= choose;
	}
	
	
}
