/*
 * Serializable holder for a single detector part index, exposed as a public field and as a
 * getter/setter pair.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProPartsIDSeri implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int pid;//探头对应IO靠前的序号
	
	public int get_pid(){
		return pid;
	}
	
	public void set_pid(int pid){
		this.pid = pid;
	}
}
