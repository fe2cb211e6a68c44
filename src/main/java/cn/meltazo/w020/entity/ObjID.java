/*
 * Holds a single id string, null until set.
 */
package cn.meltazo.w020.entity;

/*实体类*/
public class ObjID {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
