/*
 * Serializable envelope that pairs an int command code with a message body typed only as
 * Serializable. This lets different request objects travel inside one outer type, and readers must
 * cast msg according to cmd.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProTitleCmdSeri implements Serializable{

	private static final long serialVersionUID = 1L;
	public Serializable msg;
	public int cmd;
	
	public Serializable get_msg(){
		return msg;
	}

	public void set_msg(Serializable msg){
		this.msg = msg;
	}

	public int get_cmd(){
		return cmd;
	}

	public void set_cmd(int cmd){
		this.cmd = cmd;
	}

}
