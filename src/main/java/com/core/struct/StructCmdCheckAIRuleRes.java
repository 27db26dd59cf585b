/*
 * Holds an AI-check rule response on top of the inherited Ack: two flags, a sensitivity, a ratio
 * value and a type string.
 */
package com.core.struct;

public class StructCmdCheckAIRuleRes extends StructCmdRes {
    private boolean Enable;
    private boolean ShowCheckBox;
    private int Sensitivity;
    private int DstRadio;
    private String DstType;

    public StructCmdCheckAIRuleRes() {
        super();
    }

    public boolean isEnable() {
        return Enable;
    }

    public boolean isShowCheckBox() {
        return ShowCheckBox;
    }

    public int getSensitivity() {
        return Sensitivity;
    }

    public int getDstRadio() {
        return DstRadio;
    }

    public String getDstType() {
        return DstType;
    }
}
