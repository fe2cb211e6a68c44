/*
 * Holds an ssid and a pass string with plain getters and setters; neither is checked.
 */
package cn.meltazo.w020.entity;

/*实体类*/
public class ObjLogin {
    private String ssid;
    private String pass;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
