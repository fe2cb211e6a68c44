/*
 * Holds four ints, a width and height and then a second width and height pair, set once in that
 * order.
 */
package com.selnevik.event;

public class VideoSizeEvent {

    private int mW;
    private int mH;
    private int mTran_w;
    private int mTran_h;

    /**
     * None of the four values is range-checked, so zero or negative sizes pass through unchanged.
     */
    public VideoSizeEvent(int w, int h,int tran_w,int tran_h) {
        mW = w;
        mH = h;
        mTran_w = tran_w;
        mTran_h = tran_h;
    }

    public int getH() {
        return mH;
    }

    public int getW() {
        return mW;
    }

    public int getTranW() {
        return mTran_w;
    }

    public int getTranH() {
        return mTran_h;
    }

}
