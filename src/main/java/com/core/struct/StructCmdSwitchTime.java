/*
 * Holds a list of SubItem entries, each carrying one int D.
 */
package com.core.struct;

import java.util.List;

public class StructCmdSwitchTime extends StructCmdRes {
    private List<SubItem> L;

    public StructCmdSwitchTime() {
        super();
    }

    public List<SubItem> getL() {
        return L;
    }

    public class SubItem {
        /**
         * This field is package-private, so code in com.core.struct can set it without a setter.
         */
        int D;

        public SubItem() {
            super();
        }

        public int getD() {
            return D;
        }
    }
}
