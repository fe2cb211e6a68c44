package com.selnevik.p70;

/**
 * One recorded minute on the SD card: its start in device seconds and its record type ("01"
 * continuous, "02" alarm).
 */
public class IP116sSdTime {

	private int time;
	private String recdType;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getRecdType() {
		return recdType;
	}

	public void setRecdType(String recdType) {
		this.recdType = recdType;
	}

	/**
	 * The minute of the day of the segment, counted from 1.
	 */
	public int getStartPosition() {
		// This is seconds past midnight over 60, plus 1. Time 3725 gives minute 63, and 0 gives 1.
		return time % 86400 / 60 + 1;
	}
}
