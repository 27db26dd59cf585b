/*
 * Holds three telephone strings and three paired int values on top of the inherited Ack. Each
 * value has only a getter.
 */
package com.core.struct;

public class StructCmdOneKeyAlarm extends StructCmdRes {
    private String FireTel;
    private String EmergencyTel;
    private String AssistanceTel;
    /**
     * The ints default to 0 and the strings to null when never assigned.
     */
    private int FireUion;
    private int EmergencyUion;
    private int AssistanceUion;

    public StructCmdOneKeyAlarm() {
        super();
    }

    public String getFireTel() {
        return FireTel;
    }

    public String getEmergencyTel() {
        return EmergencyTel;
    }

    public String getAssistanceTel() {
        return AssistanceTel;
    }

    public int getFireUion() {
        return FireUion;
    }

    public int getEmergencyUion() {
        return EmergencyUion;
    }

    public int getAssistanceUion() {
        return AssistanceUion;
    }
}
