/*
 * Serializable description of one detector part: its index, kind attribute, name and a selection
 * flag. Choose is a String, so "1" and "0" must be compared as text, not as numbers.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProPartParaSeri implements Serializable{

	private static final long serialVersionUID = 1L;
	public int pid;//探头对应IO靠前的序号
	public int attr;//探头种类属性
	public String name;//探头名
	public String Choose;//设置是否选中：Choose=1 为选中，Choose=0为未选中
	

	
	public String getChoose() {
		return Choose;
	}

	public void setChoose(String choose) {
		Choose = choose;
	}

	public int get_pid(){
		return pid;
	}
	
	public void set_pid(int pid){
		this.pid = pid;
	}
	
	public int get_attr(){
		return attr;
	}
	
	public void set_attr(int attr){
		this.attr = attr;
	}
	
	public String get_name(){
		return name;
	}
	
	public void set_name(String name){
		this.name = name;
	}
}
