/*
 * Serializable alarm message with public fields for name, text, type code, int time and pid, each
 * with a paired accessor. Unlike W020Alarm, time is an int here, so a long value needs a cast.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProAlarmMessage implements Serializable {
    private static final long serialVersionUID = -996839050647871015L;
    public String name;
    public String text;
    public int a_type;
    public int time;
    public int pid;

    public void set_pid(int pid) {
        this.pid = pid;
    }

    public int get_pid() {
        return pid;
    }

    public void set_a_type(int a_type) {
        this.a_type = a_type;
    }

    public int get_a_type() {
        return a_type;
    }

    public void set_time(int time) {
        this.time = time;
    }

    public int get_time() {
        return time;
    }

    public void set_name(String name) {
        this.name = name;
    }

    public String get_name() {
        return name;
    }

    public void set_text(String text) {
        this.text = text;
    }

    public String get_text() {
        return text;
    }
}
