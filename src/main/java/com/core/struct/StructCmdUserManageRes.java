/*
 * Holds a response with a list of SubItem rows, each made of two package-private strings exposed
 * through getters.
 */
package com.core.struct;

import java.util.List;

public class StructCmdUserManageRes extends StructCmdRes {
    private List<SubItem> L;

    public StructCmdUserManageRes() {
        super();
    }

    public List<SubItem> getL() {
        return L;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing StructCmdUserManageRes.
     */
    public class SubItem {
        String I;
        String N;

        public SubItem() {
            super();
        }

        public String getI() {
            return I;
        }

        public String getN() {
            return N;
        }
    }
}
