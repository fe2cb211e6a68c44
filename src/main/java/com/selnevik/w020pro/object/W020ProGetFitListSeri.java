/*
 * Serializable request record with public time, seq, model, usr, uuid and page fields and paired
 * accessors. Its fields match W020ProAddFitSeri plus page, but the two classes share no type, so
 * neither can stand in for the other.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProGetFitListSeri implements Serializable {
    private static final long serialVersionUID = 2946417864600821984L;
    public long time;
    public int seq;
    public String model;
    public String usr;
    public String uuid;
    public int page;

    public int get_page() {
        return page;
    }

    public void set_page(int page) {
        this.page = page;
    }

    public long get_time() {
        return time;
    }

    public void set_time(long time) {
        this.time = time;
    }

    public int get_seq() {
        return seq;
    }

    public void set_seq(int seq) {
        this.seq = seq;
    }

    public String get_model() {
        return model;
    }

    public void set_model(String model) {
        this.model = model;
    }

    public String get_usr() {
        return usr;
    }

    public void set_usr(String usr) {
        this.usr = usr;
    }

    public String get_uuid() {
        return uuid;
    }

    public void set_uuid(String uuid) {
        this.uuid = uuid;
    }
}
