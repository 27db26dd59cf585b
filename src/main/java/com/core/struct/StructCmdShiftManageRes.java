/*
 * Holds a shift response on top of the inherited Ack: a name, a work mode, an overall start and
 * end string, and three time windows. Each window has its own start, end and enable flag, laid out
 * the same way as in StructCmdAccessManageRes. Only getters are declared.
 */
package com.core.struct;

public class StructCmdShiftManageRes extends StructCmdRes {
    private String Name;
    /**
     * Reads 0 when never assigned.
     */
    private int WorkMode;
    private String TimeStart;
    private String TimeEnd;
    private String FirstStart;
    private String FirstEnd;
    /**
     * The enable flags default to false and the window strings to null, so an unset window has
     * null bounds and a false flag.
     */
    private boolean FirstEnable;
    private String SecondStart;
    private String SecondEnd;
    private boolean SecondEnable;
    private String ThirdStart;
    private String ThirdEnd;
    private boolean ThirdEnable;

    public StructCmdShiftManageRes() {
        super();
    }

    public int getWorkMode() {
        return WorkMode;
    }

    public String getTimeStart() {
        return TimeStart;
    }

    public String getTimeEnd() {
        return TimeEnd;
    }

    public String getFirstStart() {
        return FirstStart;
    }

    public String getFirstEnd() {
        return FirstEnd;
    }

    public boolean isFirstEnable() {
        return FirstEnable;
    }

    public String getSecondStart() {
        return SecondStart;
    }

    public String getSecondEnd() {
        return SecondEnd;
    }

    public boolean isSecondEnable() {
        return SecondEnable;
    }

    public String getThirdStart() {
        return ThirdStart;
    }

    public String getThirdEnd() {
        return ThirdEnd;
    }

    public boolean isThirdEnable() {
        return ThirdEnable;
    }

    public String getName() {
        return Name;
    }
}
