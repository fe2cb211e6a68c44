/*
 * Holds five strings about one alarm (id, xuhao, alarmZone, alarmType and alarmTime), each read
 * and written only through its getter and setter. Nothing parses or checks them: a field is null
 * until its setter runs and keeps whatever format the caller gives.
 */
package cn.meltazo.w020.entity;

/*实体类*/
public class ObjAlarmInfo {
    private String id;
    private String xuhao;
    private String alarmZone;
    private String alarmType;
    private String alarmTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getXuhao() {
        return xuhao;
    }

    public void setXuhao(String xuhao) {
        this.xuhao = xuhao;
    }

    public String getAlarmZone() {
        return alarmZone;
    }

    public void setAlarmZone(String alarmZone) {
        this.alarmZone = alarmZone;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }
}
