/*
 * Holds a single integer Interval, which is 0 if never assigned, together with the inherited Ack.
 */
package com.core.struct;

public class StructCmdInterval extends StructCmdRes {
    private int Interval;

    public StructCmdInterval() {
        super();
    }

    public int getInterval() {
        return Interval;
    }
}
