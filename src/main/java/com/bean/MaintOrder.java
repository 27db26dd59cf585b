/*
 * Serializable maintenance order record with plain getters and setters. createTime and dealTime
 * are stored raw and, when non-empty, pass through DateUtil.utc2Local on each read. approveNote
 * has a setter but no getter.
 */
package com.bean;

import com.util.DateUtil;

import java.io.Serializable;

public class MaintOrder implements Serializable {
    private int index;
    private String createTime;
    private String dealTime;
    private String devId;
    private String devName;
    private String orderId;
    private String stewardId;
    /**
     * faultType is a String, unlike the int type codes in CheckOrder.
     */
    private String faultType;
    private String problem;
    private String pictureName;
    /**
     * status accepts any int; nothing here limits it or links it to dealTime.
     */
    private int status;
    private String note1;
    private String note2;

    private String approveNote;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCreateTime() {
        // Null or empty text is returned untouched. Any other value goes through utc2Local on each
        // call, so feeding the result back into setCreateTime would convert it twice on the next
        // read.
        if (createTime != null && createTime.length() > 0) {
            return DateUtil.utc2Local(createTime);
        }
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDealTime() {
        // Same as getCreateTime: dealTime is converted only when it is non-null and non-empty.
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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStewardId() {
        return stewardId;
    }

    public void setStewardId(String stewardId) {
        this.stewardId = stewardId;
    }

    public String getFaultType() {
        return faultType;
    }

    public void setFaultType(String faultType) {
        this.faultType = faultType;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public void setApproveNote(String approveNote) {
        this.approveNote = approveNote;
    }
}
