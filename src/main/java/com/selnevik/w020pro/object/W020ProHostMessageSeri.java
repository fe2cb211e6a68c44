/*
 * Serializable snapshot of a host's settings. It holds identity, language, firmware version, time
 * zone, a clock timestamp and the arming mode. It also nests a timer list, the delay times and the
 * two siren setting objects. Most fields are public and mirrored by getter and setter pairs.
 * ota_up, tz_up and hw_model are private and are reached only through their accessors. Setters
 * store the reference they are given, so a caller that changes a list or sub-object it passed in,
 * or got back, changes this message too.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;
import java.util.List;

public class W020ProHostMessageSeri implements Serializable{

	/**
	 * The version id stays fixed at 1. Changing it stops instances serialized under the old id
	 * from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	public int seq;//交互序号
	public String model;//设备型号
	public String uuid;//设备识别号
	public String lan;//当前中英文
	public String fw_ver;//设备版本号
	public String time_zone;//设备所在时区
	public long time;//系统时间 时间戳
	public String mode;//布防模式
	private int set_tz_up;
	private int ota_up;
	private int tz_up;
	private String hw_model;

	/**
	 * This stays null until set_timer is called or the field is assigned, so readers must allow
	 * for a missing timer list.
	 */
	public List<W020ProTimerSeri> timer;//定时器
	
	public W020ProSysParaSeri SysPara;//延时报警
	
	public W020ProWSirenSeri WSiren;
	
	public W020ProInSirenSeri InSiren;

	public int tm_fm;//时间格式
	/**
	 * Like every int field here, appid is 0 until set.
	 */
	public int appid;
	
	public  int getAppid() {
		return appid;
	}
	public  void setAppid(int appid) {
		this.appid = appid;
	}
	
	public void set_tm_fm(int tm_fm){
		this.tm_fm = tm_fm;
	}
	
	public int get_tm_fm(){
		return tm_fm;
	}
	
	public List<W020ProTimerSeri> get_timer() {
		return timer;
	}

	public void set_timer(List<W020ProTimerSeri> timer) {
		this.timer = timer;
	}

	public W020ProWSirenSeri get_WSiren() {
		return WSiren;
	}

	public void set_WSiren(W020ProWSirenSeri WSiren) {
		this.WSiren = WSiren;
	}

	public W020ProInSirenSeri get_InSiren() {
		return InSiren;
	}

	public void set_InSiren(W020ProInSirenSeri InSiren) {
		this.InSiren = InSiren;
	}

	public W020ProSysParaSeri get_SysPara() {
		return SysPara;
	}

	public void set_SysPara(W020ProSysParaSeri SysPara) {
		this.SysPara = SysPara;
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
	
	public String get_mode(){
		return mode;
	}
	
	public void set_mode(String mode){
		this.mode = mode;
	}
	
	public String get_uuid(){
		return uuid;
	}
	
	public void set_uuid(String uuid){
		this.uuid = uuid;
	}
	
	public String get_time_zone(){
		return time_zone;
	}
	
	public void set_time_zone(String time_zone){
		this.time_zone = time_zone;
	}
	
	public String get_fw_ver(){
		return fw_ver;
	}
	
	public void set_fw_ver(String fw_ver){
		this.fw_ver = fw_ver;
	}
	
	public String get_lan(){
		return lan;
	}
	
	public void set_lan(String lan){
		this.lan = lan;
	}
	
	public long get_time(){
		return time;
	}
	
	public void set_time(long time){
		this.time = time;
	}
	public void set_hw_model(String value)
	{
		hw_model = value;
	}
	public String get_hw_model()
	{
		return hw_model;
	}
	public void set_tz_up(int value)
	{
		tz_up = value;
	}
	public int get_tz_up()
	{
		return tz_up;
	}
	public void set_ota_up(int value)
	{
		ota_up = value;
	}
	public int get_ota_up(int value)
	{
		return ota_up;
	}
	
}
