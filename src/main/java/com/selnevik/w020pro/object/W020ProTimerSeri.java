/*
 * Serializable definition of one arming timer: an enable flag, two time values, whether to arm at
 * the start point and disarm at the end point, and a repeat mode.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProTimerSeri implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int en;//启定时器 0为关闭定时器
	public int time1;//定时时间
	/**
	 * time2 has no checks against time1, so an end earlier than the start is stored unchanged.
	 */
	public int time2;
	/**
	 * The switches are Strings compared as text. A value other than Y or N is stored as is.
	 */
	public String arm_sw;//Y为在开始时间点布防；N为不布防
	public String disarm_sw;//Y为在结束时间点撤防；N为不撤防
	/**
	 * cycle is a bare int, so a value outside 0 to 4 is accepted here without error.
	 */
	public int cycle;//定时器重复模式 0 不重复 1 每天 2 每星期 3 周一~五 4周末
	
	public int get_en(){
		return en;
	}
	
	public void set_en(int en){
		this.en = en;
	}
	
	public int get_time1(){
		return time1;
	}
	
	public void set_time1(int time1){
		this.time1 = time1;
	}
	
	public int get_time2(){
		return time2;
	}
	
	public void set_time2(int time2){
		this.time2 = time2;
	}
	
	public String get_arm_sw(){
		return arm_sw;
	}
	
	public void set_arm_sw(String arm_sw){
		this.arm_sw = arm_sw;
	}
	
	public String get_disarm_sw(){
		return disarm_sw;
	}
	
	public void set_disarm_sw(String disarm_sw){
		this.disarm_sw = disarm_sw;
	}
	
	public int get_cycle(){
		return cycle;
	}
	
	public void set_cycle(int cycle){
		this.cycle = cycle;
	}
}
