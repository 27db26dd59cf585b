/*
 * Holds a single integer Mode, which is 0 if never assigned, alongside the inherited Ack.
 */
package com.core.struct;

public class StructCmdSecurityMode extends StructCmdRes {
    private int Mode;

    public StructCmdSecurityMode() {
        super();
    }

    public int getMode() {
        return Mode;
    }
}
