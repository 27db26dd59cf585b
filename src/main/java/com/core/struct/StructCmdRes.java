/*
 * Base response type that adds an integer Ack, which is 0 if never assigned, to StructCmdReq; most
 * classes in this package extend it.
 */
package com.core.struct;

public class StructCmdRes extends StructCmdReq {
    private int Ack;

    public StructCmdRes() {
        super();
    }

    public int getAck() {
        return Ack;
    }
}
