/*
 * Serializable holder for four string settings. It has the same gongnengState, shifouXiangling and
 * xianglingTime fields as ObjWuxianJinghao plus yinliangType, and every accessor stores or returns
 * the value as given.
 */
package cn.meltazo.w020.entity;

import java.io.Serializable;

/*实体类*/
public class ObjZhujiNeizhiJinghaoData implements Serializable{
    private String gongnengState;
    /**
     * yinliangType is free text here; no accessor limits it to a set of values, and it stays null
     * until set.
     */
    private String yinliangType;
    private String shifouXiangling;

    private String xianglingTime;


    public String getGongnengState() {
        return gongnengState;
    }

    public void setGongnengState(String gongnengState) {
        this.gongnengState = gongnengState;
    }

    public String getYinliangType() {
        return yinliangType;
    }

    public void setYinliangType(String yinliangType) {
        this.yinliangType = yinliangType;
    }

    public String getShifouXiangling() {
        return shifouXiangling;
    }

    public void setShifouXiangling(String shifouXiangling) {
        this.shifouXiangling = shifouXiangling;
    }

    public String getXianglingTime() {
        return xianglingTime;
    }

    public void setXianglingTime(String xianglingTime) {
        this.xianglingTime = xianglingTime;
    }
}
