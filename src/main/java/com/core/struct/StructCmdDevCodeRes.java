/*
 * Holds a paged response: Count, Offset and Total default to 0, and a list of SubItem entries
 * holds the rows. Each row has two strings and two ints.
 */
package com.core.struct;

import java.util.List;

public class StructCmdDevCodeRes extends StructCmdRes {
    private int Count = 0;
    private int Offset = 0;
    private int Total = 0;
    private List<SubItem> L;

    public StructCmdDevCodeRes() {
        super();
    }

    public List<SubItem> getL() {
        return L;
    }

    /**
     * Non-static inner class, so each instance is bound to an enclosing StructCmdDevCodeRes.
     */
    public class SubItem {
        private String I;
        private String N;
        private int T;
        private int Z;

        public SubItem() {
            super();
        }

        public String getI() {
            return I;
        }

        public String getN() {
            return N;
        }

        public int getT() {
            return T;
        }

        public int getZ() {
            return Z;
        }
    }
}
