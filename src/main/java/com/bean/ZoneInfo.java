/*
 * Serializable zone record of name, access type, alarm mode, voice level, area, bound IPC and door
 * flag. Each setter stores its value as given, with no range checks.
 */
package com.bean;

import java.io.Serializable;

/************************************************************
 *文件名：    ZoneInfo.java
 *包含类：    ZoneInfo
 *功能描述：  防区信息类
*************************************************************/
public class ZoneInfo implements Serializable {

    private String Name;
    private int AccessType;// 0(旁路)、1（撤防） 2（布防）
    private int AlarmType; //防区报警方式 (一键报警0什么都不做，1一键报警，2放火5，3逃生门6，4电梯7，5门铃8) 默认为1
    private int Voice; // 灯光或音量， 范围0-3（静音，低，中，高） 默认为1
    private String Area; // 区域
    private String IPC; // 绑定通道 IPC截图名称拼接： 时间_主机ID_IPC号_防区号.jpg
    /**
     * Door defaults to false, so a new ZoneInfo is not marked as access control until
     * setDoor(true) is called.
     */
    private boolean Door; // 防区，门禁标志，true表示为门禁

    /**
     * IPC has a setter but no getter in this class.
     */
    public void setIPC(String IPC) {
        this.IPC = IPC;
    }

    public String getName() {
        return Name;
    }

    public void setName(String devName) {
        Name = devName;
    }

    public int getAccessType() {
        return AccessType;
    }

    public void setAccessType(int accessType) {
        // Any int is stored; values outside 0 to 2 are kept as they are.
        AccessType = accessType;
    }

    public int getAlarmType() {
        return AlarmType;
    }

    public void setAlarmType(int alarmType) {
        AlarmType = alarmType;
    }

    public int getVoice() {
        return Voice;
    }

    public void setVoice(int voice) {
        Voice = voice;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public boolean isDoor() {
        return Door;
    }

    public void setDoor(boolean door) {
        Door = door;
    }
}
