/*
 * Holds four strings (xuhao, type, zone and name), each behind a plain getter and setter. Values
 * are kept as given, so any number in them stays text.
 */
package cn.meltazo.w020.entity;

/*实体类*/
public class ObjOurlet {
    private String xuhao;
    private String type;
    private String zone;
    private String name;

    public String getXuhao() {
        return xuhao;
    }

    public void setXuhao(String xuhao) {
        this.xuhao = xuhao;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
