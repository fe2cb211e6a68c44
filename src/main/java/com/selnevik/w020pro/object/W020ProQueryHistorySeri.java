/*
 * Serializable request for history records. It carries the exchange sequence number, device model,
 * user name, device identifier, the request time and a history index. Every field is public and
 * also has a matching getter and setter. Nothing is validated: unset strings stay null and unset
 * numbers stay 0.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProQueryHistorySeri implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public int his_index;
	public long time;//获取历史记录的时间
	public int seq;//交互序号
	public String model;//设备型号
	public String usr;//用户名
	public String uuid;//设备识别号
	
	public int get_his_index(){
		return his_index;
	}
	
	public void set_his_index(int his_index){
		this.his_index = his_index;
	}
	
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
