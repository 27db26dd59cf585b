/*
 * Holds GB28181 settings: enable flag, stream and transport modes, password, channel lists,
 * registration and heartbeat timing, and SIP server and local addressing. Only the first four
 * fields have setters. The rest are read-only here and stay 0 or null unless assigned from outside
 * these methods.
 */
package com.bean;

import java.util.ArrayList;

/********************************************************************************************************
 *文件名：        com.bean.Gb28181Info.java
 *功能描述：      gb28181参数设置
 **********************************************************************************************************/

public class Gb28181Info {


    /**
     * Filled by reflection from the device's reply; the settings screen sets the rows it lets
     * the user change.
     */
    private boolean Enable;
    private int StreamId;
    private int TransportMode;
    private String Password;
    /**
     * Raw ArrayList, so the element type is not checked; callers must cast each element they read.
     * AlarmChannel is the same.
     */
    private ArrayList Channel;
    private ArrayList AlarmChannel;
    /**
     * The registration and heartbeat values are plain ints; no unit or range is enforced here.
     */
    private int RegisterInterval;
    private int RegisterExpire;
    private int HeartBeat;
    private int HeartBeatTimeout;
    /**
     * The server group and the local SIP group each carry an id, IP, domain and port. IP and
     * domain are separate Strings, and nothing here keeps them consistent.
     */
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

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public int getStreamId() {
        return StreamId;
    }

    public void setStreamId(int streamId) {
        StreamId = streamId;
    }

    public int getTransportMode() {
        return TransportMode;
    }

    public void setTransportMode(int transportMode) {
        TransportMode = transportMode;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    /**
     * Returns the field itself, so changes made through the list show up in this object.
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
