/*
 * Holds an ip string and an int port; the port is 0 until setPort runs.
 */
package cn.meltazo.w020.entity;

/*实体类*/
public class ObjService {
    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
