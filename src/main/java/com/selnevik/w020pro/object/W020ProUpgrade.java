/*
 * Serializable upgrade notice. It holds a firmware flag and URL, a time-zone name and flag, and a
 * nested payload in upgrade. Only upgrade is public; the other four fields are private and are
 * reached through their accessors.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProUpgrade implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The payload is typed only as Serializable, so readers must cast it to the concrete class
	 * they expect.
	 */
	public Serializable upgrade;
	private int fw_up;
	private String fw_url;
	
	private String tz_name;
	private int tz_up;
	
	public  Serializable get_upgrade() {
		return upgrade;
	}

	public void set_upgrade(Serializable upgrade) {
		this.upgrade = upgrade;
	}
	
	public int get_fw_up() {
		return fw_up;
	}

	public void set_fw_up(int fw_up) {
		this.fw_up = fw_up;
	}
	
	public String get_fw_url() {
		return fw_url;
	}

	public void set_fw_url(String fw_url) {
		this.fw_url = fw_url;
	}
	public String get_tz_name() {
		return tz_name;
	}
	public void set_tz_name(String value) {
		this.tz_name = value;
	}
	
	public void set_tz_up(int value) {
		tz_up = value;
	}
	public int get_tz_up() {
		return tz_up;
	}
	
}
