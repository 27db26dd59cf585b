/*
 * Holds a response with an enable flag, an alarm interval and a per-day alarm count. It also keeps
 * a list of SubItem time slots, each with a work flag and start and end strings.
 */
package com.core.struct;

import java.util.List;

public class StructCmdPIRParametRes extends StructCmdRes {
    private boolean Enable;
    private int AlarmInterval;
    private int AlarmCntPerDay;
    private List<SubItem> L;

    public StructCmdPIRParametRes() {
        super();
    }

    public boolean isEnable() {
        return Enable;
    }

    public int getAlarmInterval() {
        return AlarmInterval;
    }

    public int getAlarmCntPerDay() {
        return AlarmCntPerDay;
    }

    /**
     * Returns the held list itself; null if never assigned.
     */
    public List<SubItem> getL() {
        return L;
    }

    /**
     * Non-static inner class, so each instance requires an enclosing StructCmdPIRParametRes. It
     * holds a work flag and a start and an end string.
     */
    public class SubItem {
        private boolean Work;
        private String Start;
        private String End;

        public SubItem() {
            super();
        }

        public String getStart() {
            return Start;
        }

        public String getEnd() {
            return End;
        }

        public boolean isWork() {
            return Work;
        }
    }
}
