package com.bean;

import java.util.ArrayList;

/********************************************************************************************************
 *文件名：        com.bean.Gb28181Info.java
 *功能描述：      gb28181参数设置
 **********************************************************************************************************/

public class Gb28181Info {


    /**
     * No setters exist, so every field is filled only by reflection or stays at its default of
     * false, 0 or null.
     */
    private boolean Enable;
    private int StreamId;
    private int TransportMode;
    private String Password;
    /**
     * Raw ArrayList: elements come back as Object, and the compiler can't check the type a caller
     * casts them to.
     */
    private ArrayList Channel;
    private ArrayList AlarmChannel;
    private int RegisterInterval;
    private int RegisterExpire;
    private int HeartBeat;
    private int HeartBeatTimeout;
    private String SipServerId;
    private String SipServerIp;
    private String SipServerDomain;
    private int SipServerPort;
    private String SipLocalId;
    private String SipLocalIp;
    private String SipLocalDomain;
    private int SipLocalPort;

    public boolean isEnable() {
        return Enable;
    }

    public int getStreamId() {
        return StreamId;
    }

    public int getTransportMode() {
        return TransportMode;
    }

    public String getPassword() {
        return Password;
    }

    /**
     * Returns the stored list itself; caller edits change this object.
     */
    public ArrayList getChannel() {
        return Channel;
    }

    public ArrayList getAlarmChannel() {
        return AlarmChannel;
    }

    public int getRegisterInterval() {
        return RegisterInterval;
    }

    public int getRegisterExpire() {
        return RegisterExpire;
    }

    public int getHeartBeat() {
        return HeartBeat;
    }

    public int getHeartBeatTimeout() {
        return HeartBeatTimeout;
    }

    public String getSipServerId() {
        return SipServerId;
    }

    public String getSipServerIp() {
        return SipServerIp;
    }

    public String getSipServerDomain() {
        return SipServerDomain;
    }

    public int getSipServerPort() {
        return SipServerPort;
    }

    public String getSipLocalId() {
        return SipLocalId;
    }

    public String getSipLocalIp() {
        return SipLocalIp;
    }

    public String getSipLocalDomain() {
        return SipLocalDomain;
    }

    public int getSipLocalPort() {
        return SipLocalPort;
    }
}
