/*
 * Holds four strings (weiID, result, ip and online) with plain getters and setters. Even online is
 * a string, so testing it means comparing text.
 */
package cn.meltazo.w020.entity;

/*实体类*/
public class ObjServiceAccept49 {
    private String weiID;
    private String result;
    private String ip;
    private String online;

    public String getWeiID() {
        return weiID;
    }

    public void setWeiID(String weiID) {
        this.weiID = weiID;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }
}
