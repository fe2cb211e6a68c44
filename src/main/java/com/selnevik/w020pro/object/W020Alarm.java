/*
 * Plain holder of an alarm's name, int type code, text and long time, set and read through paired
 * accessors that perform no checks or conversions.
 */
package com.selnevik.w020pro.object;

public class W020Alarm {
    private String name;
    private int a_type;
    private String text;
    private long time;

    public void set_name(String name) {
        this.name = name;
    }

    public void set_a_type(int a_type) {
        this.a_type = a_type;
    }

    public void set_text(String text) {
        this.text = text;
    }

    public void set_time(long time) {
        this.time = time;
    }

    public String get_name() {
        return name;
    }

    public int get_a_type() {
        return a_type;
    }

    public String get_text() {
        return text;
    }

    public long get_time() {
        return time;
    }
}
