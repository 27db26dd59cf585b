/*
 * Holds NTP time settings: an enable flag, server name, time zone and sync interval. Public fields
 * and the getter and setter pairs act on the same values, which start false, null and 0.
 */
package com.dorrifen.bean;

/**
 * SysTimeInfo
 */
public class SysTimeInfo {

    /**
     * NTP服务开关
     */
    public boolean Enable;

    /**
     * 服务器名称
     */
    public String ServerName;

    /**
     * 时区
     */
    public String TimeZone;
    /**
     * 同步间隔
     */
    public int TimeSyncInterval;

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public String getServerName() {
        return ServerName;
    }

    public void setServerName(String serverName) {
        ServerName = serverName;
    }

    public String getTimeZone() {
        return TimeZone;
    }

    public void setTimeZone(String timeZone) {
        TimeZone = timeZone;
    }

    public int getTimeSyncInterval() {
        return TimeSyncInterval;
    }

    /**
     * Stores the interval as given, without any range check.
     */
    public void setTimeSyncInterval(int timeSyncInterval) {
        TimeSyncInterval = timeSyncInterval;
    }
}
