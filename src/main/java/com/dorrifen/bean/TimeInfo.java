/*
 * Holds date format, time format and system time in static fields, so every instance's getters and
 * setters read and write one shared copy. A setter called on any TimeInfo changes the value that
 * all instances return.
 */
package com.dorrifen.bean;

/**
 * TimeInfo
 */
public class TimeInfo {
    /**
     * 日期格式
     */
    public static String DateTimeFormat;

    /**
     * 时间格式
     */
    public static String TimeFormat;
    /**
     * 系统时间
     */
    public static String SystemTime;

    public String getDateTimeFormat() {
        return DateTimeFormat;
    }

    /**
     * Writes the static field, so the new format is returned by every TimeInfo.
     */
    public void setDateTimeFormat(String dateTimeFormat) {
        DateTimeFormat = dateTimeFormat;
    }

    public String getTimeFormat() {
        return TimeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        TimeFormat = timeFormat;
    }

    public String getSystemTime() {
        return SystemTime;
    }

    public void setSystemTime(String systemTime) {
        SystemTime = systemTime;
    }
}
