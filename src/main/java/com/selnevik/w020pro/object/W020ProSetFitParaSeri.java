/*
 * Serializable request that sets the parameters of one part. It pairs the usual header (time,
 * sequence number, model, user and device identifier) with a single W020ProPartParaSeri in
 * parts_data. set_parts_data stores the reference, so later changes to that part object show up in
 * this request.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProSetFitParaSeri implements Serializable {
	
	/**
	 * This id is a generated value, not 1. Keep it unchanged, or forms serialized earlier will no
	 * longer read back.
	 */
	private static final long serialVersionUID = 1149881037017697272L;
	public long time;//获取le的时间
	public int seq;//交互序号
	public String model;//设备型号
	public String usr;//用户名
	public String uuid;//设备识别号	
	public W020ProPartParaSeri parts_data;//佩戴的部件
	
	
	
	public W020ProPartParaSeri get_parts_data() {
		return parts_data;
	}
	
	public void set_parts_data(W020ProPartParaSeri parts_data) {
		this.parts_data = parts_data;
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
