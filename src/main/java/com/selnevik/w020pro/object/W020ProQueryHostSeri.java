/*
 * Serializable request for the host list. It has the same header as the history query (sequence
 * number, model, user name, device identifier and request time) but no history index. Fields are
 * public and also sit behind getters and setters. Unset strings remain null.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProQueryHostSeri implements Serializable {

	private static final long serialVersionUID = 1L;
	public long time;//获取列表的时间
	public int seq;//交互序号
	public String model;//设备型号
	public String usr;//用户名
	public String uuid;//设备识别号
	
	public long get_time(){
		return time;
	}
	
	public void set_time(long time){
		this.time = time;
	}
	
	public int get_seq(){
		return seq;
	}
	
	public void set_seq(int seq){
		this.seq = seq;
	}
	
	public String get_model(){
		return model;
	}
	
	public void set_model(String model){
		this.model = model;
	}
	
	public String get_usr(){
		return usr;
	}
	
	public void set_usr(String usr){
		this.usr = usr;
	}
	
	public String get_uuid(){
		return uuid;
	}
	
	public void set_uuid(String uuid){
		this.uuid = uuid;
	}
}
