/*
 * Holds a paged device-query response. Offset, Count and Total default to 0, and a list of
 * StructServerQueryDevInfoSimpleSub rows holds the records. Each row has an id string, a name
 * string and three ints, readable through getters.
 */
package com.core.struct;

import java.util.List;

public class StructServerQueryDevInfoSimpleRes extends StructCmdRes {
    private int Offset = 0;
    private int Count = 0;
    private int Total = 0;

    private List<StructServerQueryDevInfoSimpleSub> L;

    public StructServerQueryDevInfoSimpleRes() {
        super();
    }

    /**
     * Returns the held list itself; null if never assigned.
     */
    public List<StructServerQueryDevInfoSimpleSub> getL() {
        return L;
    }

    /**
     * Non-static inner class, so each row needs an enclosing StructServerQueryDevInfoSimpleRes.
     */
    public class StructServerQueryDevInfoSimpleSub {
        private String UserId;
        private String Name;
        /**
         * The ints default to 0 when never assigned.
         */
        private int Online;
        private int Type;
        private int AreaId;

        public StructServerQueryDevInfoSimpleSub() {
            super();
        }

        public String getUserId() {
            return UserId;
        }

        public String getName() {
            return Name;
        }

        public int getOnline() {
            return Online;
        }

        public int getType() {
            return Type;
        }

        public int getAreaId() {
            return AreaId;
        }
    }
}
