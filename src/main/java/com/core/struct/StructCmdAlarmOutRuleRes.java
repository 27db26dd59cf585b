/*
 * Holds an alarm-output rule response on top of the inherited Ack: picture, light and sound
 * switches, light duration, alarm count, voice choice, an output string and a string array.
 */
package com.core.struct;

public class StructCmdAlarmOutRuleRes extends StructCmdRes {
    private boolean SendPic;
    private boolean AlarmLight;
    private boolean SoundEnable;
    private int LightContinue;
    private int AlarmCount;
    private int VoiceSelect;
    private String OutIo;
    private String[] L;

    public StructCmdAlarmOutRuleRes() {
        super();
    }

    public boolean isSendPic() {
        return SendPic;
    }

    public boolean isAlarmLight() {
        return AlarmLight;
    }

    public boolean isSoundEnable() {
        return SoundEnable;
    }

    public int getLightContinue() {
        return LightContinue;
    }

    public int getAlarmCount() {
        return AlarmCount;
    }

    public int getVoiceSelect() {
        return VoiceSelect;
    }

    public String getOutIo() {
        return OutIo;
    }

    /**
     * Returns the array itself rather than a copy, so a caller that writes to its elements changes
     * this object; it is null if never assigned.
     */
    public String[] getL() {
        return L;
    }
}
