/*
 * Pairs a name with a choose flag; the flag starts false, as Java gives boolean fields, until
 * setChoose runs.
 */
package cn.meltazo.w020.entity;

/*实体类*/
public class ObjWeek {
    private String name;
    private boolean choose;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
