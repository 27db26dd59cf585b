/*
 * Holds a response with a name and two lists of Integer day values, adding these to the inherited
 * Ack.
 */
package com.core.struct;

import java.util.ArrayList;

public class StructCmdDepartManageRes extends StructCmdRes {
    private String Name;
    private ArrayList<Integer> ShiftDay;
    private ArrayList<Integer> PassingRightDay;

    public StructCmdDepartManageRes() {
        super();
    }

    /**
     * Both list getters return the held ArrayList itself, so caller edits affect this object.
     */
    public ArrayList<Integer> getPassingRightDay() {
        return PassingRightDay;
    }

    public ArrayList<Integer> getShiftDay() {
        return ShiftDay;
    }

    public String getName() {
        return Name;
    }
}
