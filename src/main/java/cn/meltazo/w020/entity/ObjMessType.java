/*
 * Holds one type string, null until setType runs.
 */
package cn.meltazo.w020.entity;

/*实体类*/
public class ObjMessType {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
