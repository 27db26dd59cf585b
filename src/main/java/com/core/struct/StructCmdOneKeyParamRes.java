/*
 * Holds a response pairing five telephone strings with five boolean "Had" flags, plus a
 * repeat-call count, on top of the inherited Ack. Nothing in the class links a flag to its string,
 * so a true flag can coexist with a null number. Every value is reachable only through getters.
 */
package com.core.struct;

public class StructCmdOneKeyParamRes extends StructCmdRes {
    private boolean SecurityOfficeTelHad;
    private boolean PoliceTelHad;
    private boolean EmergencyTelHad;
    private boolean EmergencyCenterTelHad;
    private boolean VoiceAlarmTelHad;
    /**
     * Defaults to 0 when never assigned.
     */
    private int RepeatCallTimes;
    private String SecurityOfficeTel;
    private String PoliceTel;
    private String EmergencyTel;
    private String EmergencyCenterTel;
    private String VoiceAlarmTel;

    public StructCmdOneKeyParamRes() {
        super();
    }

    public int getRepeatCallTimes() {
        return RepeatCallTimes;
    }

    public boolean isSecurityOfficeTelHad() {
        return SecurityOfficeTelHad;
    }

    public String getSecurityOfficeTel() {
        return SecurityOfficeTel;
    }

    public boolean isPoliceTelHad() {
        return PoliceTelHad;
    }

    public String getPoliceTel() {
        return PoliceTel;
    }

    public boolean isEmergencyTelHad() {
        return EmergencyTelHad;
    }

    public String getEmergencyTel() {
        return EmergencyTel;
    }

    public boolean isEmergencyCenterTelHad() {
        return EmergencyCenterTelHad;
    }

    public String getEmergencyCenterTel() {
        return EmergencyCenterTel;
    }

    public boolean isVoiceAlarmTelHad() {
        return VoiceAlarmTelHad;
    }

    public String getVoiceAlarmTel() {
        return VoiceAlarmTel;
    }
}
