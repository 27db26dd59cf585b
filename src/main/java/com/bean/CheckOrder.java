/*
 * Serializable check order record. Each getter returns its field and each setter stores its value,
 * except the two time getters. Those pass non-empty stored text through DateUtil.utc2Local on
 * every read. The fields always keep the raw text the setter was given, so conversion happens at
 * each get and never on set.
 */
package com.bean;

import com.util.DateUtil;

import java.io.Serializable;

public class CheckOrder implements Serializable {
    private int index;
    private String createTime;
    private String dealTime;
    private String devId;
    private String devName;
    private String orderId;
    private String stewardId;
    private int sdType;
    /**
     * sdType, chType and zoneType are plain ints with no range checks; any value set is returned
     * as is.
     */
    private int chType;
    private int zoneType;
    private String describe;
    private String note1;
    private String note2;

    /**
     * status is not tied to dealTime; setting one does not change the other.
     */
    private int status;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCreateTime() {
        // Null and empty strings skip utc2Local and come back unchanged, so callers must handle
        // both. If this getter's result is passed to setCreateTime, the already converted text is
        // stored, and the next get passes it through utc2Local again.
        if (createTime != null && createTime.length() > 0) {
            return DateUtil.utc2Local(createTime);
        }
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDealTime() {
        // Same rule as getCreateTime: only a non-null, non-empty dealTime is passed to utc2Local.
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

    public int getSdType() {
        return sdType;
    }

    public void setSdType(int sdType) {
        this.sdType = sdType;
    }

    public int getChType() {
        return chType;
    }

    public void setChType(int chType) {
        this.chType = chType;
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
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
