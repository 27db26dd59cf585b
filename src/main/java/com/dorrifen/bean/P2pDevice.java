/*
 * Describes one device: its did, login, status, network data, channel and capability flags, held
 * in public mutable fields that callers set directly. Strings start empty, and ints and booleans
 * start at 0 or false. The class is Serializable, so an instance can be written and restored with
 * Java object serialization.
 */
package com.dorrifen.bean;

import java.io.Serializable;

/**
 * 设备信息
 */
public class P2pDevice implements Serializable {


    /**
     * The only setter in the class; the other fields are assigned directly.
     */
    public void setSupportStorage(boolean supportStorage) {
        this.supportStorage = supportStorage;
    }

    /**
     * 设备序列号ID
     */
    public String did = "";
    /**
     * 登录用户名
     */
    public String username = "";

    /**
     * 登录密码
     */
    public String password = "";

    /**
     * 在线状态
     */

    public int status = 0;

    /**
     * 设备mac地址
     */

    public String mac = "";

    /**
     * wifi名称
     */
    public String wifiName = "";

    /**
     * wifi密码
     */
    public String wifiPwd = "";
    /**
     * 支持通道个数
     */
    public int chSize = 0;
    /**
     * 通道索引
     */
    public int channel;

    /**
     * 是否共享设备
     */
    public boolean sharedDevice = false;
    //设备类型
    public String attr1 = "";
    public String attr3 = "";

    /**
     * 绑定码
     */
    public String sCode = "";

    /*是否支持双向语音对讲（全双工模式）*/
    public boolean supportFullDuplex = false;//默认不支持

    /*设备是否支持录像*/
    public boolean supportStorage = false;

    /**
     * Prints *** in place of password and wifiPwd so that neither appears in the text;
     * supportFullDuplex and supportStorage are not included.
     */
    @Override
    public String toString() {
        return "P2PDevice{" +
                "did='" + did + '\'' +
                ", username='" + username + '\'' +
                ", password='***'" +
                ", status=" + status +
                ", mac=" + mac +
                "', wifiName=" + wifiName +
                "', wifiPwd=***" +
                "', chSize=" + chSize +
                ", channel=" + channel +
                ", sharedDevice=" + sharedDevice +
                ", attr1='" + attr1 + '\'' +
                ", attr3='" + attr3 + '\'' +
                ", sCode='" + sCode + '\'' +
                '}';


    }
}
