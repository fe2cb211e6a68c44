/*
 * Holds outTime and entryTime strings, one ObjZhujiNeizhiJinghaoData and a list of ObjTiming, and
 * is Serializable so the whole object can be written by Java serialization. That works only if the
 * nested object and every list element are serializable too, or null. getListTiming returns the
 * very list that was set, so edits through it change this object.
 */
package cn.meltazo.w020.entity;

import java.io.Serializable;
import java.util.List;

/*实体类*/
public class ObjZhujiData implements Serializable {
    private String outTime;
    private String entryTime;
    private ObjZhujiNeizhiJinghaoData zhujiNeizhijinhaoData;
    private List<ObjTiming> listTiming;

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public ObjZhujiNeizhiJinghaoData getZhujiNeizhijinhaoData() {
        return zhujiNeizhijinhaoData;
    }

    public void setZhujiNeizhijinhaoData(ObjZhujiNeizhiJinghaoData zhujiNeizhijinhaoData) {
        this.zhujiNeizhijinhaoData = zhujiNeizhijinhaoData;
    }

    public List<ObjTiming> getListTiming() {
        return listTiming;
    }

    public void setListTiming(List<ObjTiming> listTiming) {
        this.listTiming = listTiming;
    }
}
