/*
 * Holds an id, an ip and an online value, all as strings, with plain getters and setters; nothing
 * is parsed or checked.
 */
package cn.meltazo.w020.entity;

/*实体类*/
public class ObjClientSend50 {
    private String id;
    private String ip;
    private String online;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
