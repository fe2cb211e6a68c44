/*
 * Mutable holder for an int control response code, a boolean result and a byte array, each with a
 * setter and a getter.
 */
package com.selnevik.event;

public class RecvIOCtrlRESP {

    private int mctrlRESP;
    private byte[] mReserved;
    private boolean mRet;

    /**
     * The constructor takes the boolean before the byte array, unlike the field order.
     */
    public RecvIOCtrlRESP(int ctrlResp, boolean ret, byte[] reserved) {
        mctrlRESP = ctrlResp;
        mRet = ret;
        mReserved = reserved;
    }

    public void setCtrlRESP(int c) {
        mctrlRESP = c;
    }

    public int getCtrlRESP() {
        return mctrlRESP;
    }

    public void setStatus(boolean s) {
        mRet = s;
    }

    public boolean getStatus() {
        return mRet;
    }

    public void setReserved(byte[] r) {
        mReserved = r;
    }

    /**
     * Returns the stored array itself, so changes through it reach every holder.
     */
    public byte[] getReserved() {
        return mReserved;
    }

}
