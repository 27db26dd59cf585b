/*
 * Holds a list of Integer day counts alongside the inherited Ack.
 */
package com.core.struct;

import java.util.List;

public class StructServerDayAlarmRes extends StructCmdRes {
    private List<Integer> DayCount;

    public StructServerDayAlarmRes() {
        super();
    }

    /**
     * Returns the list itself, not a copy; it is null if never assigned.
     */
    public List<Integer> getDayCount() {
        return DayCount;
    }
}
