/*
 * Holds a response made of a list of SubItem entries. Each entry carries seven strings and two
 * ints, all readable only through getters. The response also keeps a Total that defaults to 0.
 */
package com.core.struct;

import java.util.List;

public class StructCmdAttendanceManageRes extends StructCmdRes {
    private int Total = 0;
    private List<SubItem> L;

    public StructCmdAttendanceManageRes() {
        super();
    }

    /**
     * Returns the held list itself, so changes by the caller show up here; it is null if never
     * assigned.
     */
    public List<SubItem> getL() {
        return L;
    }

    /**
     * Non-static inner class, so each SubItem instance belongs to an enclosing
     * StructCmdAttendanceManageRes and cannot be created without one.
     */
    public class SubItem {
        private String J;
        private String I;
        private String N;
        private String V;
        private String S;
        private String E;
        private int W;
        private int D;
        private String T;

        public SubItem() {
            super();
        }

        public String getJ() {
            return J;
        }

        public String getI() {
            return I;
        }

        public String getN() {
            return N;
        }

        public String getV() {
            return V;
        }

        public String getS() {
            return S;
        }

        public String getE() {
            return E;
        }

        public int getW() {
            return W;
        }

        public int getD() {
            return D;
        }

        public String getT() {
            return T;
        }
    }
}
