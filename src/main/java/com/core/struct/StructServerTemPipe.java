/*
 * Holds a paged response. Offset, Count and Total default to 0, and a list of TemPipe rows holds
 * the records. Each row has two strings, one float, seven ints and a trailing string, all readable
 * through getters only.
 */
package com.core.struct;

import java.util.List;

public class StructServerTemPipe extends StructCmdRes {
    private int Offset = 0;
    private int Count = 0;
    private int Total = 0;
    private List<TemPipe> L;

    public StructServerTemPipe() {
        super();
    }

    /**
     * Returns the held list itself; null if never assigned.
     */
    public List<TemPipe> getL() {
        return L;
    }

    /**
     * Non-static inner class, so each TemPipe instance requires an enclosing StructServerTemPipe.
     */
    public class TemPipe {
        private String I;
        private String N;
        /**
         * This is the only float in the row, and getT returns it without widening; the int fields
         * default to 0.
         */
        private float T;
        private int V;
        private int D;
        private int G;
        private int S;
        private int K;
        private int B;
        private String Y;

        public TemPipe() {
            super();
        }

        public String getI() {
            return I;
        }

        public String getN() {
            return N;
        }

        public float getT() {
            return T;
        }

        public int getV() {
            return V;
        }

        public int getD() {
            return D;
        }

        public int getG() {
            return G;
        }

        public int getS() {
            return S;
        }

        public int getK() {
            return K;
        }

        public int getB() {
            return B;
        }

        public String getY() {
            return Y;
        }
    }
}
