/*
 * Holds one int status, set by the constructor and read back through getStatus.
 */
package com.selnevik.event;

public class P2PstatusEvent {

    private int status;

    public P2PstatusEvent(int s) {
        status = s;
    }

    public int getStatus() {
        return status;
    }

}
