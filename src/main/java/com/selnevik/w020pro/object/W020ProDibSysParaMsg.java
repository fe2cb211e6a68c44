/*
 * Serializable message with public seq, model, uuid and user fields and a nested
 * W020ProSysParaSeri, each with paired accessors. This class uses user where the request records
 * use usr.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProDibSysParaMsg implements Serializable {
    private static final long serialVersionUID = 1L;
    public int seq;
    public String model;
    public String uuid;
    public String user;
    /**
     * The field starts with a capital letter, so the setter below can assign it without this.
     */
    public W020ProSysParaSeri SysPara;

    public void set_user(String user) {
        this.user = user;
    }

    public String get_user() {
        return user;
    }

    public W020ProSysParaSeri get_SysPara() {
        return SysPara;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment reaches the
     * field.
     */
    public void set_SysPara(W020ProSysParaSeri sysPara) {
        SysPara = sysPara;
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

    public String get_uuid() {
        return uuid;
    }

    public void set_uuid(String uuid) {
        this.uuid = uuid;
    }
}
