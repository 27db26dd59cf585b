/*
 * Serializable alarm-response order record. Setters store each value raw. The two time getters
 * pass non-empty stored text through DateUtil.utc2Local on each read; every other getter returns
 * its field unchanged.
 */
package com.bean;

import com.util.DateUtil;

import java.io.Serializable;

public class PoliceOrder implements Serializable {
    private int index;
    private String createTime;
    private String dealTime;
    private String devId;
    /**
     * PoliceId is capitalised, unlike its neighbours; getPoliceId and setPoliceId are its
     * accessors.
     */
    private String PoliceId;
    private String devName;
    private String stewardId;
    private String alarmId;
    /**
     * policeCid and alarmId are separate Strings, and nothing here ties one to the other.
     */
    private String policeCid;
    private String pictureName;
    private String alarmNote;
    private String note1;
    private String note2;
    /**
     * status is a free int with no checks.
     */
    private int status;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCreateTime() {
        // Null and empty createTime bypass utc2Local and are returned as stored. Any other value
        // is converted on each call. A converted result passed back to setCreateTime would be
        // converted again on the next read.
        if (createTime != null && createTime.length() > 0) {
            return DateUtil.utc2Local(createTime);
        }
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDealTime() {
        // Mirrors getCreateTime for dealTime, including returning null and empty values unchanged.
        if (dealTime != null && dealTime.length() > 0) {
            return DateUtil.utc2Local(dealTime);
        }
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getPoliceId() {
        return PoliceId;
    }

    public void setPoliceId(String PoliceId) {
        this.PoliceId = PoliceId;
    }

    public String getStewardId() {
        return stewardId;
    }

    public void setStewardId(String stewardId) {
        this.stewardId = stewardId;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getPoliceCid() {
        return policeCid;
    }

    public void setPoliceCid(String policeCid) {
        this.policeCid = policeCid;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public String getAlarmNote() {
        return alarmNote;
    }

    /**
     * The parameter is named alarm but it writes alarmNote; alarmId is a separate field.
     */
    public void setAlarmNote(String alarm) {
        this.alarmNote = alarm;
    }

    public String getNote1() {
        return note1;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }

    public String getNote2() {
        return note2;
    }

    public void setNote2(String note2) {
        this.note2 = note2;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
