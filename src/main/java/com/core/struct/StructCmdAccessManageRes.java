/*
 * Holds a response that adds a pass-right type, a name and three time windows to the Ack inherited
 * from StructCmdRes. Each window has a start string, an end string and its own enable flag. The
 * class has only getters, so none of these values can be changed through its own methods.
 */
package com.core.struct;

public class StructCmdAccessManageRes extends StructCmdRes {
    private int PassRightType;
    private String FirstStart;
    private String FirstEnd;
    /**
     * If never assigned, each enable flag is false and each start or end string is null, so an
     * unset window has null bounds and a false flag.
     */
    private boolean FirstEnable;
    private String SecondStart;
    private String SecondEnd;
    private boolean SecondEnable;
    private String ThirdStart;
    private String ThirdEnd;
    private boolean ThirdEnable;
    private String Name;

    public StructCmdAccessManageRes() {
        super();
    }

    public int getPassRightType() {
        return PassRightType;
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
