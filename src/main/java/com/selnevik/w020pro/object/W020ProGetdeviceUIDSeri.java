/*
 * Serializable result record with public cmd, seq, String time, model, uid and rst fields and a
 * list of W020ProSSIDInfoSeri entries, each with accessors.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;
import java.util.List;

public class W020ProGetdeviceUIDSeri implements Serializable {
    private static final long serialVersionUID = -4497974976204599250L;
    public int cmd;
    public int seq;
    public String time;
    public String model;
    public String uid;
    public int rst;
    /**
     * Its accessors are getSsid_Info and setSsid_Info, not names built from SsidInfolist, so
     * renaming the field leaves them unchanged.
     */
    public List<W020ProSSIDInfoSeri> SsidInfolist;

    public List<W020ProSSIDInfoSeri> getSsid_Info() {
        return SsidInfolist;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through this record.
     */
    public void setSsid_Info(List<W020ProSSIDInfoSeri> ssidInfo) {
        this.SsidInfolist = ssidInfo;
    }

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

    public String get_model() {
        return model;
    }

    public void set_model(String model) {
        this.model = model;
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
