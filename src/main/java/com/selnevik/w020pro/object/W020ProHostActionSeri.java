/*
 * Serializable record with public time, seq, model, usr and uuid fields and private upgrade,
 * test_mod and app_id fields. The private fields can be reached only through their accessors.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProHostActionSeri implements Serializable {
    private static final long serialVersionUID = 1L;
    public long time;
    public int seq;
    public String model;
    public String usr;
    public String uuid;
    /**
     * Typed as Serializable, so any serializable value can be held here and is written out with
     * this object.
     */
    private Serializable upgrade;
    private int test_mod;
    private int app_id;

    /**
     * This accessor uses getX naming, while the others here use get_x, so code looking members up
     * by name must allow for both.
     */
    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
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

    public void set_test_mod(int test_mod) {
        this.test_mod = test_mod;
    }

    /**
     * The int argument is ignored; the stored test_mod is returned regardless of the value passed.
     */
    public int get_test_mod(int test_mod) {
        return this.test_mod;
    }

    public void set_upgrade(Serializable upgrade) {
        this.upgrade = upgrade;
    }

    public Serializable get_upgrade() {
        return upgrade;
    }

}
