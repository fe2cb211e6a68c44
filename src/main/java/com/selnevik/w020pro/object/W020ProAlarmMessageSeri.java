package com.selnevik.w020pro.object;

import java.io.Serializable;

/**
 * The host's last alarm as the host page shows it: who raised it and when.
 */
public class W020ProAlarmMessageSeri implements Serializable {

	/**
	 * Fixed, so serialized copies stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;

	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
