/*
 * Holds an id and a mode as strings, each with a getter and setter; both stay null until set.
 */
package cn.meltazo.w020.entity;

/*实体类*/
public class ObjAccept53 {
    private String id;
    private String mode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
