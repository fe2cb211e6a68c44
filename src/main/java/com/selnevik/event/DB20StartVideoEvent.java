/*
 * Holds one int status code, set once by the constructor and read through getStatus.
 */
package com.selnevik.event;

public class DB20StartVideoEvent {

    private int status;

    public DB20StartVideoEvent(int s) {
        status = s;
    }

    public int getStatus() {
        return status;
    }

}
