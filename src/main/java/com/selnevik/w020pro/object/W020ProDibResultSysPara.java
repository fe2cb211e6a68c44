/*
 * Serializable result pairing an int cmd with a nested W020ProDibSysParaMsg. The nested object is
 * written together with it when serialized.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProDibResultSysPara implements Serializable {
    private static final long serialVersionUID = 1L;
    public int cmd;
    public W020ProDibSysParaMsg msg;

    public W020ProDibSysParaMsg get_msg() {
        return msg;
    }

    public void set_msg(W020ProDibSysParaMsg msg) {
        this.msg = msg;
    }

    public int get_cmd() {
        return cmd;
    }

    public void set_cmd(int cmd) {
        this.cmd = cmd;
    }
}
