/*
 * Serializable command record with public fields and paired accessors for cmd, seq, dev_user,
 * dev_pw, ssid, key, pw_type, app, lan and time. Only cmd, seq and pw_type are ints; the rest are
 * Strings, including time. None of the fields is transient, so every field, dev_pw and key
 * included, is written out when an instance is serialized. The accessors store and return values
 * exactly as given.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProConfigDeviceSeri implements Serializable {
    private static final long serialVersionUID = -140831006240102914L;
    public int cmd;
    public int seq;
    public String dev_user;
    public String dev_pw;
    public String ssid;
    public String key;
    public int pw_type;
    public String app;
    public String lan;
    public String time;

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

    public String get_dev_user() {
        return dev_user;
    }

    public void set_dev_user(String dev_user) {
        this.dev_user = dev_user;
    }

    public String get_dev_pw() {
        return dev_pw;
    }

    public void set_dev_pw(String dev_pw) {
        this.dev_pw = dev_pw;
    }

    public String get_ssid() {
        return ssid;
    }

    public void set_ssid(String ssid) {
        this.ssid = ssid;
    }

    public String get_key() {
        return key;
    }

    public void set_key(String key) {
        this.key = key;
    }

    public int get_pw_type() {
        return pw_type;
    }

    public void set_pw_type(int pw_type) {
        this.pw_type = pw_type;
    }

    public String get_app() {
        return app;
    }

    public void set_app(String app) {
        this.app = app;
    }

    public String get_lan() {
        return lan;
    }

    public void set_lan(String lan) {
        this.lan = lan;
    }

    public String get_time() {
        return time;
    }

    public void set_time(String time) {
        this.time = time;
    }

}
