/*
 * Holds a device string, a channel id, an array of IP strings and an array of int ports, all set
 * by the constructor.
 */
package com.selnevik.event;

public class P2PPeerAddrEvent {

    private String mDevice;
    private int mChannelId;
    private String[] mIpArray;
    private int[] mPortArray;

    public P2PPeerAddrEvent(String device,int channleId,String[] ipArray,int[] portArray){
        mDevice = device;
        mChannelId = channleId;
        // Both arrays are stored as given, not copied, and nothing checks that their lengths
        // match.
        mIpArray = ipArray;
        mPortArray = portArray;
    }

    public String getDevice(){
        return mDevice;
    }
    public int getChannelId(){
        return mChannelId;
    }
    /**
     * Returns the stored array itself, so writes through it change what later callers of this
     * getter see.
     */
    public String[] getIpArray(){
        return mIpArray;
    }
    public int[] getPortArray(){
        return mPortArray;
    }

}
