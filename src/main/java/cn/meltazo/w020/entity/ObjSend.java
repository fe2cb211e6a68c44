/*
 * Serializable holder for five string fields. Four of them have a getter and setter pair that
 * stores and returns the value as given, with no checks, so null is kept as null.
 */
package cn.meltazo.w020.entity;

import java.io.Serializable;

/*实体类*/
public class ObjSend implements Serializable{
    private String userid;
    private String shebeiid;
    /**
     * currentTime is kept as text, and its format is whatever the caller puts in.
     */
    private String currentTime;
    private String macAddress;
    private String wifiPass;


    public String getShebeiid() {
        return shebeiid;
    }

    public void setShebeiid(String shebeiid) {
        this.shebeiid = shebeiid;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getWifiPass() {
        return wifiPass;
    }

    public void setWifiPass(String wifiPass) {
        this.wifiPass = wifiPass;
    }
}
