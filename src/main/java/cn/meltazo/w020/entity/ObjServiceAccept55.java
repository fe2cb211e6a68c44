/*
 * Holds one id string, null until set.
 */
package cn.meltazo.w020.entity;

/*实体类*/
public class ObjServiceAccept55 {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
