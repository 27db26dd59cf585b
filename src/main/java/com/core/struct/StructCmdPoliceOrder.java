/*
 * Holds a response whose payload is a list of StructCmdDevPoeSub rows, each with twelve strings
 * and two ints. Rows are read only through getters, and the class adds nothing else to the
 * inherited Ack.
 */
package com.core.struct;

import java.util.List;

public class StructCmdPoliceOrder extends StructCmdRes {
    private List<StructCmdDevPoeSub> L;

    public StructCmdPoliceOrder() {
        super();
    }

    /**
     * Returns the held list reference, not a copy; it is null if never assigned.
     */
    public List<StructCmdDevPoeSub> getL() {
        return L;
    }

    /**
     * This nested type is separate from the same-named classes in StructCmdCheckOrderRes and
     * StructCmdMaintOrder, which have different fields. It is non-static, so each instance needs
     * an enclosing StructCmdPoliceOrder.
     */
    public class StructCmdDevPoeSub {
        private String C;
        private String P;
        private String I;
        private String N;
        private String O;
        private String M;
        private int B;
        private String A;
        private String E;
        private String U;
        private String V;
        private String D;
        private String R;
        private int S;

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

        public String getA() {
            return A;
        }

        public String getE() {
            return E;
        }

        public String getU() {
            return U;
        }

        public String getV() {
            return V;
        }

        public String getD() {
            return D;
        }

        public String getR() {
            return R;
        }

        public int getS() {
            return S;
        }
    }
}
