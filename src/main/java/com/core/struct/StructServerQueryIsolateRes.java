/*
 * Holds a paged isolation-query response. Offset, Count and Total default to 0, and a list of
 * StructServerQueryIsolatetSub rows holds the records. Each row mixes strings, ints and two float
 * coordinates, and every value has a getter.
 */
package com.core.struct;

import java.util.List;

public class StructServerQueryIsolateRes extends StructCmdRes {
    private int Offset = 0;
    private int Count = 0;
    private int Total = 0;
    private List<StructServerQueryIsolatetSub> L;

    public StructServerQueryIsolateRes() {
        super();
    }

    /**
     * Returns 0 if the offset was never assigned.
     */
    public int getOffset() {
        return Offset;
    }

    /**
     * Returns the held list reference, not a copy.
     */
    public List<StructServerQueryIsolatetSub> getL() {
        return L;
    }

    /**
     * Non-static inner class, so each row needs an enclosing StructServerQueryIsolateRes. Its
     * fields are package-private, so other code in com.core.struct can also set them directly.
     */
    public class StructServerQueryIsolatetSub {
        String UserId;
        String Name;
        String Pwd;
        String CreateTime;
        String EndDate;
        int AreaId;
        String Mobile;
        /**
         * These coordinates are stored as float, so they keep only about seven significant digits
         * before any widening.
         */
        float Longitude;
        float Latitude;
        String StartTime;
        String EndTime;
        /**
         * These int fields read 0 when never assigned.
         */
        int IsolateStatus;
        String StreetKey;
        String CommunityKey;
        int IsForceCancel;
        String CancelReason;
        String IsolateReason;

        public StructServerQueryIsolatetSub() {
            super();
        }

        /**
         * Widens the stored float to double. The result carries the float's rounding error rather
         * than more precision: for example, 0.1f becomes 0.10000000149011612.
         */
        public double getLongitude() {
            return Longitude;
        }

        /**
         * Widens the float the same way, with the same precision loss as getLongitude.
         */
        public double getLatitude() {
            return Latitude;
        }

        public String getUserId() {
            return UserId;
        }

        public String getName() {
            return Name;
        }

        public String getPwd() {
            return Pwd;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public String getEndDate() {
            return EndDate;
        }

        public int getAreaId() {
            return AreaId;
        }

        public String getMobile() {
            return Mobile;
        }

        public String getStartTime() {
            return StartTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public int getIsolateStatus() {
            return IsolateStatus;
        }

        public String getStreetKey() {
            return StreetKey;
        }

        public String getCommunityKey() {
            return CommunityKey;
        }

        public int getIsForceCancel() {
            return IsForceCancel;
        }

        public String getCancelReason() {
            return CancelReason;
        }

        public String getIsolateReason() {
            return IsolateReason;
        }
    }
}
