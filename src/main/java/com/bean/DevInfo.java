/*
 * Serializable device record of id, name, area, voice and alarm type. The fields start with
 * capitals, and each setter writes its field straight through, with no checks on null or range.
 */
package com.bean;

import java.io.Serializable;

public class DevInfo implements Serializable{

    private String Id;
    private String Name;
    private String Area;
    private int Voice;//警号
    private int AlarmType;//写卡类型 0:非写卡设备离线，1:写卡设备离线

    public int getAlarmType() {
        return AlarmType;
    }

    /**
     * Any int is stored; values other than 0 and 1 are not rejected.
     */
    public void setAlarmType(int devAlarmType) {
        AlarmType = devAlarmType;
    }

    public int getVoice() {
        return Voice;
    }

    public void setVoice(int devVoice) {
        Voice = devVoice;
    }

    public String getId() {
        return Id;
    }

    public void setId(String devId) {
        Id = devId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String devName) {
        Name = devName;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String devArea) {
        Area = devArea;
    }
}
