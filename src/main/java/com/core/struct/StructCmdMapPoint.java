/*
 * Holds a list of SubItem rows, each with three strings.
 */
package com.core.struct;

import java.util.List;

/**
 * No constructor is declared, so the default one is used.
 */
public class StructCmdMapPoint extends StructCmdRes {
    private List<SubItem> L;

    public List<SubItem> getL() {
        return L;
    }

    public class SubItem {
        /**
         * These fields are package-private, so other classes in com.core.struct can read or set
         * them directly, not only through the getters.
         */
        String O;
        String A;
        String T;

        public SubItem() {
            super();
        }

        public String getO() {
            return O;
        }

        public String getA() {
            return A;
        }

        public String getT() {
            return T;
        }
    }
}
