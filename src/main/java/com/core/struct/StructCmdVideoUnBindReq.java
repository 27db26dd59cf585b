/*
 * Holds a request that adds a single int C, set through setC, to StructCmdReq.
 */
package com.core.struct;

public class StructCmdVideoUnBindReq extends StructCmdReq {
    int C;

    public StructCmdVideoUnBindReq() {
        super();
    }

    public void setC(int c) {
        this.C = c;
    }
}
