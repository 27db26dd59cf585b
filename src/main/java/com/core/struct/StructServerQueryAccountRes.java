/*
 * Holds a paged account-query response. Offset, Count and Total default to 0, and a list of
 * StructServerQueryAccountSub rows carries the records. Each row holds an id, a name, a password
 * string, a remark, two numbered contact slots, an email, creation and end strings and an int area
 * id. Every value is exposed only through getters, so neither the page nor its rows can be changed
 * through this class.
 */
package com.core.struct;

import java.util.List;

public class StructServerQueryAccountRes extends StructCmdRes{
    private int Offset = 0;
    private int Count = 0;
    private int Total = 0;

    private List<StructServerQueryAccountSub> L;

    public StructServerQueryAccountRes() {
        super();
    }

    /**
     * Returns 0 if the response never set an offset.
     */
    public int getOffset() {
        return Offset;
    }

    /**
     * Returns the held list reference; null if never assigned.
     */
    public List<StructServerQueryAccountSub> getL() {
        return L;
    }

    /**
     * Non-static inner class, so each row instance requires an enclosing
     * StructServerQueryAccountRes.
     */
    public class StructServerQueryAccountSub {
        private String UserId;
        private String Name;
        private String Pwd;
        private String Remark;
        /**
         * The fields ending in 1 and in 2 form two parallel contact slots, each with a name, a
         * mobile, an address and a phone; either slot can be partly or fully null.
         */
        private String LinkName1;
        private String LinkMobile1;
        private String LinkAddress1;
        private String LinkPhone1;
        private String LinkName2;
        private String LinkMobile2;
        private String LinkAddress2;
        private String LinkPhone2;
        private String Email;
        private String CreateTime;
        private String EndDate;
        /**
         * This is the only non-string field in the row and defaults to 0.
         */
        private int AreaId;

        public StructServerQueryAccountSub() {
            super();
        }

        public int getAreaId() {
            return AreaId;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public String getEmail() {
            return Email;
        }

        public String getEndDate() {
            return EndDate;
        }

        public String getLinkAddress1() {
            return LinkAddress1;
        }

        public String getLinkAddress2() {
            return LinkAddress2;
        }

        public String getLinkMobile1() {
            return LinkMobile1;
        }

        public String getLinkMobile2() {
            return LinkMobile2;
        }

        public String getLinkName1() {
            return LinkName1;
        }

        public String getLinkName2() {
            return LinkName2;
        }

        public String getLinkPhone1() {
            return LinkPhone1;
        }

        public String getLinkPhone2() {
            return LinkPhone2;
        }

        public String getName() {
            return Name;
        }

        /**
         * Returns the stored string as it is held.
         */
        public String getPwd() {
            return Pwd;
        }

        public String getRemark() {
            return Remark;
        }

        public String getUserId() {
            return UserId;
        }
    }
}
