/*
 * One history entry shown to the user: event type, user, timestamp, trigger type, action text, and
 * time zone with a daylight-saving flag. It also carries preformatted date, time-of-day, weekday
 * and combined strings. Unlike the message classes, it is not Serializable. compareTo reports
 * every pair as equal, so a stable sort such as Collections.sort leaves the entries in their
 * existing order.
 */
package com.selnevik.w020pro.object;

public class W020ProObjHistory implements Comparable<W020ProObjHistory> {
	
	/**
	 * These formatted strings are never derived from time here. Callers must set each one
	 * themselves, so updating only time leaves them showing the old moment.
	 */
	private String hms; //时分秒
	private String ymd; //年月日
	private String week; //星期
	private String ymdhms; //显示用时间

	public int typ;
 	public String user;
 	public long time;
 	public int trig_type;
 	public String text;
 	public int text_change; //是否表示字符串改变
 	
 	public String timezone;
 	public int dst; //时间夏令时
 	
 	private int pid;
 	private int show;
 	private int a_type;
 	
	/**
	 * The no-argument constructor leaves every int at 0 and every String at null.
	 */
	public W020ProObjHistory() {
		
	}
	
	
	public  int get_typ() {
		return typ;
	}
	public  void set_typ(int typ) {
		this.typ = typ;
	}
	/**
	 * The action accessors read and write the text field, so get_action and the public text field
	 * always hold the same value.
	 */
	public String get_action() {
		return text;
	}
	public void set_action(String action) {
		this.text = action;
	}
	
	public void set_text_change(int alert) {
		this.text_change = alert;
	}
	public int get_text_change() {
		return text_change;
	}
	
	public  int get_trig_type() {
		return trig_type;
	}
	public  void set_trig_type(int trig_type) {
		this.trig_type = trig_type;
	}
	
	public  String get_user() {
		return user;
	}
	public  void set_user(String user) {
		this.user = user;
	}
	
	public long get_time() {
		return time;
	}
	public void set_time(long time) {
		this.time = time;
	}
	
	@Override
	public int compareTo(W020ProObjHistory another) {
		return 0;
	}



	public void set_dst(int day_flg) {
		this.dst = day_flg;
		
	}


	public int get_dst() {
		return dst;
	}


	public void set_a_type(int a_type) {
		this.a_type = a_type;		
	}


	public int get_a_type() {
		return a_type;
	}


	public void set_timezone(String timezone) {
		this.timezone = timezone;
	}


	public String get_timezone() {
		return this.timezone;
	}


	public void set_ymdhms(String time) {
		this.ymdhms = time;
		
	}
	public void set_ymd(String ymd) {
		this.ymd = ymd;
		
	}
	public void set_hms(String hms) {
		this.hms = hms;
		
	}
	public String get_ymdhms() {
		return ymdhms;
	}
	public String get_ymd() {
		return ymd;
	}
	public String get_hms() {
		return hms;
	}


	/**
	 * The ShowTime accessors store into the private field show, so the field name differs from the
	 * accessor name.
	 */
	public void set_ShowTime(int showtime) {
		this.show = showtime;
		
	}
	public int get_ShowTime() {
		return this.show;
	}

	public void set_pid(int pid) {
		this.pid = pid;		
	}
	public int get_pid() {
		return this.pid;		
	}


	public void set_week(String week) {
		this.week = week;
		
	}
	public String get_week() {
		return this.week;
		
	}
}
