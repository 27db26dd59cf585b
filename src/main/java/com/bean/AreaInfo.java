/*
 * Serializable record of one area: its number, type, name, alarm status, and SMS and phone modes.
 * These are kept in public fields, which the getters and setters also reach.
 */
package com.bean;

import java.io.Serializable;

/**
 * Descriptor:区域信息
 */

public class AreaInfo  implements Serializable {

    public int areaNo;
    public int type;//0：关闭防区；1:延时防区 2:即时防区 3:24小时防区 4:火警防区 5:钥匙防区 6:内部防区(立即防区)
    public String name;
    public int alarmStatus;
    /**
     * smsMode and telMode, like type, have setters but no getters, so they are read through the
     * public fields.
     */
    public int smsMode;
    public int telMode;



    public int getAreaNo() {
        return areaNo;
    }

    public void setAreaNo(int areaNo) {
        this.areaNo = areaNo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public void setSmsMode(int smsMode) {
        this.smsMode = smsMode;
    }

    public void setTelMode(int telMode) {
        this.telMode = telMode;
    }
}
