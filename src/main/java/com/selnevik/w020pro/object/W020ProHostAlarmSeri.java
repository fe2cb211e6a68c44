/*
 * Serializable alarm report from a host: the exchange sequence number, the device model, the
 * device identifier and an alarm status. Each value is a public field and also has a plain getter
 * and setter. Values are stored as given, with no checks.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProHostAlarmSeri implements Serializable {

	private static final long serialVersionUID = 1L;
	public int seq;//交互序号
	public String model;//设备型号
	public String uuid;//设备识别号
	public int alarm_statues;//报警状态 0没有报警 非0有报警
	
	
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
	
	public String get_uuid(){
		return uuid;
	}
	
	public void set_uuid(String uuid){
		this.uuid = uuid;
	}
	
	public int get_alarm_statues(){
		return alarm_statues;
	}
	
	public void set_alarm_statues(int alarm_statues){
		this.alarm_statues = alarm_statues;
	}
}
