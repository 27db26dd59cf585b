/*
 * Holds motion detection settings behind accessors: Enable starts false, Senstive starts as "low",
 * and setters store values unchanged.
 */
package com.dorrifen.bean;

/**
 * 移动侦测信息
 */
public class MoveInfo {

    public MoveInfo() {
    }

    /**
     * 是否打开
     */
    private boolean Enable = false;
    /**
     * 移动侦测灵敏度
     */
    private String Senstive = "low";

    /**
     * Starts null, unlike the other two fields, until setOther is called.
     */
    private String other;

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public String getSenstive() {
        return Senstive;
    }

    public void setSenstive(String senstive) {
        Senstive = senstive;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }


}
