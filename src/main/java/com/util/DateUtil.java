/*
 * Date and time helpers built on Calendar and SimpleDateFormat. Most return the current moment, or
 * a day's start or end, shifted by a field and amount and formatted as "yyyy-MM-dd HH:mm:ss" in
 * the device time zone. Others convert such strings between local time and UTC, between the two
 * camera layouts, or between a time of day and its count of seconds. Every formatter is created
 * per call with Locale.US, so digits stay ASCII and no instance is shared between threads.
 */
package com.util;

import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具: times as "yyyy-MM-dd HH:mm:ss" for query ranges, local/UTC conversion, calendar parts and
 * the camera (Ruishi) time forms.
 */
public class DateUtil {
    /** 通用时间格式 */
    private static final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
    /** 瑞视设备时间格式 */
    private static final String FORMAT_RUISHI = "yyyy-MM-dd'T'HH:mm:ss";
    /** 瑞视设置界面时间格式 */
    private static final String FORMAT_RUISHI_PICKER = "yyyyMMdd HH:mm:ss";

    private static String format(Calendar calendar) {
        return new SimpleDateFormat(FORMAT_TIME, Locale.US).format(calendar.getTime());
    }

    /** 当天 (加days天) 的 00:00:00 */
    private static String getDayStart(int s32Days) {
        Calendar calendar = Calendar.getInstance();
        // The day is shifted before the time is set, and Calendar carries across months, so -1 on
        // the first of a month gives the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, s32Days);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return format(calendar);
    }

    /** 当天 (加days天) 的 23:59:59 */
    private static String getDayEnd(int s32Days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, s32Days);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return format(calendar);
    }

    /** 现在加上 (field, amount) */
    private static String getTimeFromNow(int s32Field, int s32Amount) {
        Calendar calendar = Calendar.getInstance();
        // Month and year steps clamp the day to the target month's length. Example: one month back
        // from a 31st lands on the 30th when the month before has 30 days.
        calendar.add(s32Field, s32Amount);
        return format(calendar);
    }

    public static String getTodayStartTime() {
        return getDayStart(0);
    }

    public static String getTodayEndTime() {
        return getDayEnd(0);
    }

    public static String getYesterdayStartTime() {
        return getDayStart(-1);
    }

    public static String getYesterdayEndTime() {
        return getDayEnd(-1);
    }

    /** 七天前的 00:00:00 */
    public static String getBeforeWeekStart() {
        return getDayStart(-7);
    }

    public static String getCurrentTime() {
        return getTimeFromNow(Calendar.SECOND, 0);
    }

    /** 24小时前 */
    public static String getYesterdayTime() {
        return getTimeFromNow(Calendar.DAY_OF_MONTH, -1);
    }

    public static String getLastMonthTime() {
        return getTimeFromNow(Calendar.MONTH, -1);
    }

    public static String getLastThreeMonthTime() {
        return getTimeFromNow(Calendar.MONTH, -3);
    }

    public static String getNextYearTime() {
        return getTimeFromNow(Calendar.YEAR, 1);
    }

    /** 现在加years年 */
    public static String getCurrentTimeYear(int s32Years) {
        return getTimeFromNow(Calendar.YEAR, s32Years);
    }

    /** 现在加days天 */
    public static String getCurrentTimeDay(int s32Days) {
        return getTimeFromNow(Calendar.DAY_OF_MONTH, s32Days);
    }

    /** 当天日期 yyyy-MM-dd */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** 本地录像文件名用的时间 */
    public static String getCurrentTimeLocalVideo() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 当前月份 (1-12) */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentMonthDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** 某年某月 (1-12) 的天数 */
    public static int getMonthDays(int s32Year, int s32Month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, and Calendar months are 0-based, hence s32Month -
        // 1. Example: month 2 gives 29 in a leap year and 28 otherwise.
        calendar.clear();
        calendar.set(s32Year, s32Month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 时区偏移小时数, 如 "8" */
    public static String getTimeZone() {
        // Integer division keeps whole hours, truncating toward zero, so an offset of 5 h 30 min
        // gives "5" and -3 h 30 min gives "-3". The offset is taken for the current moment, so it
        // includes daylight saving when that is active.
        return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000);
    }

    /** 日期选择不能晚于今天 */
    public static void setDatePicker(DatePicker datePicker) {
        datePicker.setMaxDate(System.currentTimeMillis());
    }

    /** 是否为 HH:mm 格式 */
    public static boolean IsRightTimeType(String strTime) {
        // Both parts need exactly two digits: "09:05" and "23:59" match, while "9:05" and "24:00"
        // do not. Null gives false.
        return strTime != null && strTime.matches("([01]\\d|2[0-3]):[0-5]\\d");
    }

    /** 本地时间转UTC (格式 yyyy-MM-dd HH:mm:ss), 无法解析时原样返回 */
    public static String local2UTC(String strLocal) {
        return convert(strLocal, TimeZone.getDefault(), TimeZone.getTimeZone("UTC"));
    }

    /** UTC转本地时间, 无法解析时原样返回 */
    public static String utc2Local(String strUtc) {
        return convert(strUtc, TimeZone.getTimeZone("UTC"), TimeZone.getDefault());
    }

    private static String convert(String strTime, TimeZone zoneFrom, TimeZone zoneTo) {
        SimpleDateFormat sdfFrom = new SimpleDateFormat(FORMAT_TIME, Locale.US);
        sdfFrom.setTimeZone(zoneFrom);
        SimpleDateFormat sdfTo = new SimpleDateFormat(FORMAT_TIME, Locale.US);
        sdfTo.setTimeZone(zoneTo);
        try {
            // Parsing in one zone and formatting in the other moves the clock by the difference
            // between the offsets. Example: 08:00:00 local at UTC+8 becomes 00:00:00 UTC of the
            // same day. Null input ends in the NullPointerException catch and comes back as null.
            return sdfTo.format(sdfFrom.parse(strTime));
        } catch (ParseException | NullPointerException e) {
            return strTime;
        }
    }

    /** "yyyyMMdd HH:mm:ss" 中的时间转为当天秒数 */
    public static int getTimeDateNum(String strTime) {
        // Only the part after the first space is read; without a space, indexOf gives -1 and the
        // whole string is used. Example: a value ending in " 01:02:03" gives 3600 + 120 + 3 =
        // 3723. Missing or non-numeric parts throw, since nothing is caught here.
        String[] arrPart = strTime.substring(strTime.indexOf(' ') + 1).split(":");
        return Integer.parseInt(arrPart[0]) * 3600 + Integer.parseInt(arrPart[1]) * 60 + Integer.parseInt(arrPart[2]);
    }

    /** 设备时间 (yyyy-MM-dd'T'HH:mm:ss) 转为设置界面格式 (yyyyMMdd HH:mm:ss) */
    public static String getRuishiDateTime(String strTime) {
        return reformat(strTime, FORMAT_RUISHI, FORMAT_RUISHI_PICKER);
    }

    /** 设置界面格式转为设备时间 */
    public static String setRuishiDateTime(String strTime) {
        return reformat(strTime, FORMAT_RUISHI_PICKER, FORMAT_RUISHI);
    }

    private static String reformat(String strTime, String strFrom, String strTo) {
        try {
            // A string that fails to parse in the source layout, or null, comes back unchanged.
            return new SimpleDateFormat(strTo, Locale.US).format(new SimpleDateFormat(strFrom, Locale.US).parse(strTime));
        } catch (ParseException | NullPointerException e) {
            return strTime;
        }
    }

    /** 当天秒数转为 HH:mm:ss */
    public String getHourMinSec(int s32Seconds) {
        // Inverse of getTimeDateNum: 3723 gives "01:02:03", and 86400 or more gives hours above 23
        // rather than wrapping.
        return String.format(Locale.US, "%02d:%02d:%02d", s32Seconds / 3600, s32Seconds / 60 % 60, s32Seconds % 60);
    }
}
