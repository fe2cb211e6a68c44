/*
 * Serializable result record with public cmd, seq, time, uid and rst fields and paired accessors.
 * time is held as a String, not a number.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProApResultSeri implements Serializable {
    private static final long serialVersionUID = 1L;
    public int cmd;
    public int seq;
    public String time;
    public String uid;
    public int rst;

    public int get_cmd() {
        return cmd;
    }

    public void set_cmd(int cmd) {
        this.cmd = cmd;
    }

    public int get_seq() {
        return seq;
    }

    public void set_seq(int seq) {
        this.seq = seq;
    }

    public String get_time() {
        return time;
    }

    public void set_time(String time) {
        this.time = time;
    }

    public String get_uid() {
        return uid;
    }

    public void set_uid(String uid) {
        this.uid = uid;
    }

    public int get_rst() {
        return rst;
    }

    public void set_rst(int rst) {
        this.rst = rst;
    }
}
