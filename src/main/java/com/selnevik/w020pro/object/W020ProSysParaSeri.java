/*
 * Serializable pair of arming delays held as plain ints. out is used when arming and in when
 * disarming. No unit or range is enforced here.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProSysParaSeri implements Serializable{

	private static final long serialVersionUID = -8252078757937832682L;
	
	public int out;//出防时间
	public int in;//退防时间
	
	public int get_out(){
		return out;
	}
	
	public void set_out(int out){
		this.out = out;
	}
	
	public int get_in(){
		return in;
	}
	
	public void set_in(int in){
		this.in = in;
	}
}
