/*
 * Serializable album entry with plain accessors. Its natural order compares file names in reverse,
 * so sorting puts the greatest name first.
 */
package com.selnevik.p70.bean;

import java.io.Serializable;

/**
 * A snapshot or recording of the album; the newest (by its name, yyyyMMdd_HHmmss) sorts first.
 */
public class AlbumRecord implements Serializable, Comparable<AlbumRecord> {

	private static final long serialVersionUID = 1L;

	private String filePath;
	private String fileName;
	private String day;
	private String time;
	private boolean flag;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public int compareTo(AlbumRecord another) {
		// The operands are swapped to get descending order. For names "b" and "a", comparing "b"
		// with "a" gives "a".compareTo("b") < 0, so "b" sorts first.
		return another.fileName.compareTo(fileName);
	}
}
