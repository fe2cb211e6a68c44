/*
 * Serializable holder for ten string values. Each is written and read through a plain setter and
 * getter with no checks or conversion, so null or any other value is stored as given and returned
 * unchanged.
 */
package cn.meltazo.w020.entity;

import java.io.Serializable;

/*实体类*/
public class ObjDeviceAccept54 implements Serializable{
    /**
     * Every field is a String and stays null until its setter is called. Any number or flag
     * carried here is kept as text, and parsing it is left to whoever reads it.
     */
    private String id;
    private String successType;
    private String mode;
    private String result;
    private String baojingjiechuState;
    private String baojingXuhao;
    private String baojingZone;
    private String baojingType;
    private String baojingTime;
    private String baojingflag;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSuccessType() {
        return successType;
    }

    public void setSuccessType(String successType) {
        this.successType = successType;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getBaojingjiechuState() {
        return baojingjiechuState;
    }

    public void setBaojingjiechuState(String baojingjiechuState) {
        this.baojingjiechuState = baojingjiechuState;
    }

    public String getBaojingXuhao() {
        return baojingXuhao;
    }

    public void setBaojingXuhao(String baojingXuhao) {
        this.baojingXuhao = baojingXuhao;
    }

    public String getBaojingZone() {
        return baojingZone;
    }

    public void setBaojingZone(String baojingZone) {
        this.baojingZone = baojingZone;
    }

    public String getBaojingType() {
        return baojingType;
    }

    public void setBaojingType(String baojingType) {
        this.baojingType = baojingType;
    }

    public String getBaojingTime() {
        return baojingTime;
    }

    public void setBaojingTime(String baojingTime) {
        this.baojingTime = baojingTime;
    }

    /**
     * The accessor pair is spelled getBaojingFlag/setBaojingFlag while the field is baojingflag,
     * so the bean property name taken from these methods differs in case from the field name.
     */
    public String getBaojingFlag() {
        return baojingflag;
    }
    public void setBaojingFlag(String baojingFlag) {
        this.baojingflag = baojingFlag;
    }
}
