/*
 * Holds a single int pts value, set at construction and read through getPTS.
 */
package com.selnevik.event;

public class PlayerPTSEvent {

    private int pts;

    public PlayerPTSEvent(int p) {
        pts = p;
    }

    public int getPTS() {
        return pts;
    }

}
