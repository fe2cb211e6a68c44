/*
 * Serializable siren settings used for the WSiren field. It holds only tone and sounding time,
 * without the enable and volume values kept by W020ProInSirenSeri.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProWSirenSeri implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int tone;	//音调
	public int time;	//警号时间
	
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
