/*
 * Serializable result pairing an int cmd with a nested W020ProHostMessageSeri. Serializing it
 * requires msg to be null or of a Serializable class.
 */
package com.selnevik.w020pro.object;

import java.io.Serializable;

public class W020ProDibResultSeri implements Serializable {
    private static final long serialVersionUID = 2291301906237450231L;
    public int cmd;
    public W020ProHostMessageSeri msg;

    public W020ProHostMessageSeri get_msg() {
        return msg;
    }

    public void set_msg(W020ProHostMessageSeri msg) {
        this.msg = msg;
    }

    public int get_cmd() {
        return cmd;
    }

    public void set_cmd(int cmd) {
        this.cmd = cmd;
    }
}
