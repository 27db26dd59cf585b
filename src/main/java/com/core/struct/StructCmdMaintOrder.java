/*
 * Holds a response whose payload is a list of StructCmdDevPoeSub rows. Each row carries eleven
 * strings and two ints. Only getters are declared, so rows are read-only through this class.
 */
package com.core.struct;

import java.util.List;

public class StructCmdMaintOrder extends StructCmdRes {
    private List<StructCmdDevPoeSub> L;

    public StructCmdMaintOrder() {
        super();
    }

    /**
     * Returns the list reference itself; null if never assigned.
     */
    public List<StructCmdDevPoeSub> getL() {
        return L;
    }

    /**
     * This is its own nested type, distinct from the same-named classes in StructCmdCheckOrderRes
     * and StructCmdPoliceOrder, which have different fields. It is non-static, so each instance
     * requires an enclosing StructCmdMaintOrder.
     */
    public class StructCmdDevPoeSub {
        private String C;
        private String P;
        private String I;
        private String N;
        private String O;
        private String M;
        private int B;
        private String U;
        private String R;
        private int S;
        private String D;
        private String Q;
        private String W;

        public StructCmdDevPoeSub() {
            super();
        }

        public int getB() {
            return B;
        }

        public String getC() {
            return C;
        }

        public String getP() {
            return P;
        }

        public String getI() {
            return I;
        }

        public String getN() {
            return N;
        }

        public String getO() {
            return O;
        }

        public String getM() {
            return M;
        }

        public String getQ() {
            return Q;
        }

        public String getW() {
            return W;
        }

        public String getD() {
            return D;
        }

        public String getU() {
            return U;
        }

        public int getS() {
            return S;
        }

        public String getR() {
            return R;
        }
    }
}
