/*
 * Holds four int values and four Boolean values on top of the inherited Ack, each readable only
 * through a getter.
 */
package com.core.struct;

public class StructCmdTemHum extends StructCmdRes {
    private int A;
    private int B;
    /**
     * These fields are Boolean wrappers, not primitives, so their getters can return null;
     * unboxing a null result into a boolean throws NullPointerException.
     */
    private Boolean C;
    private Boolean D;
    private int E;
    private int F;
    private Boolean G;
    private Boolean H;

    public StructCmdTemHum() {
        super();
    }

    public int getA() {
        return A;
    }

    public int getB() {
        return B;
    }

    public Boolean getC() {
        return C;
    }

    public Boolean getD() {
        return D;
    }

    public int getE() {
        return E;
    }

    public int getF() {
        return F;
    }

    public Boolean getG() {
        return G;
    }

    public Boolean getH() {
        return H;
    }
}
