package com.selnevik.w020pro.object;

import java.io.Serializable;

/**
 * Settings of the built-in siren.
 */
public class W020ProInSirenSeri implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * The meaning of each value comes from the device and is not checked here.
	 */
	public int en; //状态
	public int vol; //音量
	public int tone;	//音调
	public int time;	//内置警号时间
	
	public int get_en(){
		return en;
	}
	public void set_en(int en){
		this.en = en;
	}
	
	public int get_vol(){
		return vol;
	}
	public void set_vol(int vol){
		this.vol = vol;
	}
	
	public int get_tone(){
		return tone;
	}
	public void set_tone(int tone){
		this.tone = tone;
	}
	
	public int get_time(){
		return time;
	}
	public void set_time(int time){
		this.time = time;
	}
	
}
