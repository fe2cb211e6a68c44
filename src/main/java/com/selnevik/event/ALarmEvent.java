/*
 * Carries one boolean flag, set once by the constructor and read back through getFlags.
 */
package com.selnevik.event;

public class ALarmEvent {

    private boolean isFlag;

    public ALarmEvent(boolean flag) {
        isFlag = flag;
    }

    public boolean getFlags() {
        return isFlag;
    }

}
