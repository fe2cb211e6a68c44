/*
 * Holds one buffering indicator, kept as an int rather than a boolean.
 */
package com.selnevik.event;

public class PlayerEvent {

    private int isBuffering;

    public PlayerEvent(int i) {
        isBuffering = i;
    }

    public int getBuffering() {
        return isBuffering;
    }

}
