/*
 * Holds result, listlocation and dataleng as strings. The accessors for listlocation are spelled
 * getlistlocation and setlistlocation, lowercase after get and set, so callers must use those
 * exact names.
 */
package cn.meltazo.w020.entity;

/*实体类*/
public class ObjResult {
    private String result;
    private String listlocation;
    private String dataleng;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getlistlocation() {
        return listlocation;
    }

    public void setlistlocation(String listlocation) {
        this.listlocation = listlocation;
    }

    public String getDataleng() {
        return dataleng;
    }

    public void setDataleng(String dataleng) {
        this.dataleng = dataleng;
    }
}
