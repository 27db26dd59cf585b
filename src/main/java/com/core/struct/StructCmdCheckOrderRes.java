/*
 * Holds a response whose payload is a list of StructCmdDevPoeSub entries. Each entry mixes string
 * and int values, exposed only through getters. The class adds nothing else to the Ack inherited
 * from StructCmdRes.
 */
package com.core.struct;

import java.util.List;

public class StructCmdCheckOrderRes extends StructCmdRes {
    private List<StructCmdDevPoeSub> L;

    public StructCmdCheckOrderRes() {
        super();
    }

    /**
     * Returns the held list reference, not a copy; it is null if never assigned.
     */
    public List<StructCmdDevPoeSub> getL() {
        return L;
    }

    /**
     * This nested type is separate from the same-named nested classes in StructCmdMaintOrder and
     * StructCmdPoliceOrder, which declare different fields, so their instances are not
     * interchangeable. As a non-static inner class, each instance needs an enclosing
     * StructCmdCheckOrderRes.
     */
    public class StructCmdDevPoeSub {
        private String C;
        private String P;
        private String I;
        private String N;
        private String O;
        private String M;
        private int B;
        private int H;
        private int J;
        private int Z;
        private String D;
        private String R;
        private String V;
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

        public int getH() {
            return H;
        }

        public int getJ() {
            return J;
        }

        public int getZ() {
            return Z;
        }

        public String getD() {
            return D;
        }

        public String getR() {
            return R;
        }

        public String getV() {
            return V;
        }

        public int getS() {
            return S;
        }
    }
}
