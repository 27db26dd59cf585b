/*
 * Wraps a list L of alarm entries. AlarmInfo is a non-static inner class, so each instance is tied
 * to an enclosing RspAlarmInfo and must be created as outer.new AlarmInfo(). Its fields are
 * package-private with getters, and only Flag can be changed through a setter.
 */
package com.bean;

import java.util.List;

public class RspAlarmInfo {
    /**
     * L has no initializer, so it is null until assigned; check it before iterating.
     */
    private List<AlarmInfo> L;
    /**
     * Returns the list itself, so edits made through it change this object.
     */
    public List<AlarmInfo> getL() {
        return L;
    }

    public class AlarmInfo{
        /**
         * The fields keep their capitalised names; same-package code can read them without the
         * getters.
         */
        int Flag;
        int AlarmCh;
        String AlarmCodeId;
        String AlarmCodeName;
        String AlarmId;
        int Area;
        String AlarmPicture;
        int AlarmState;
        String AlarmText;
        /**
         * AlarmTime and the other time fields are raw Strings here; unlike the order classes,
         * nothing converts them on read.
         */
        String AlarmTime;
        int AlarmTypeId;
        String AlarmVideo;
        String DealAlarmBeginTime;
        String DealAlarmEndTime;
        String DealAlarmRemark;
        String DealAlarmUserId;
        String DealAlarmUserName;
        String GotAlarmTime;
        String GotAlarmUserId;
        String GotAlarmUserName;
        /**
         * Height, Latitude and Longitude are floats, so they keep only about seven significant
         * digits; a longitude with nine digits loses its last places.
         */
        float Height;
        float Latitude;
        float Longitude;
        String Name;
        String UserId;
        int Zone;
        String ZoneName;

        public int getFlag() {
            return Flag;
        }

        /**
         * The only setter in AlarmInfo; every other field is read-only through this class.
         */
        public void setFlag(int flag) {
            Flag = flag;
        }

        public int getAlarmCh() {
            return AlarmCh;
        }

        public String getAlarmCodeId() {
            return AlarmCodeId;
        }

        public String getAlarmCodeName() {
            return AlarmCodeName;
        }

        public String getAlarmId() {
            return AlarmId;
        }

        public String getAlarmPicture() {
            return AlarmPicture;
        }

        public int getAlarmState() {
            return AlarmState;
        }

        public String getAlarmText() {
            return AlarmText;
        }

        public String getAlarmTime() {
            return AlarmTime;
        }

        public int getAlarmTypeId() {
            return AlarmTypeId;
        }

        public String getAlarmVideo() {
            return AlarmVideo;
        }

        public int getArea() {
            return Area;
        }

        public String getDealAlarmBeginTime() {
            return DealAlarmBeginTime;
        }

        public String getDealAlarmEndTime() {
            return DealAlarmEndTime;
        }

        public String getDealAlarmRemark() {
            return DealAlarmRemark;
        }

        public String getDealAlarmUserId() {
            return DealAlarmUserId;
        }

        public String getDealAlarmUserName() {
            return DealAlarmUserName;
        }

        public String getGotAlarmTime() {
            return GotAlarmTime;
        }

        public String getGotAlarmUserId() {
            return GotAlarmUserId;
        }

        public String getGotAlarmUserName() {
            return GotAlarmUserName;
        }

        public float getHeight() {
            return Height;
        }

        public float getLatitude() {
            return Latitude;
        }

        public float getLongitude() {
            return Longitude;
        }

        public String getName() {
            return Name;
        }

        public String getUserId() {
            return UserId;
        }

        public int getZone() {
            return Zone;
        }

        public String getZoneName() {
            return ZoneName;
        }
    }
}
