package com.core.struct;

/**
 * Base of the JSON command structs: the "Cmd" field every request and reply carries. Filled by
 * field name from the JSON text (JsonUtil.stringToClass).
 */
public class StructCmdReq {
    private int Cmd;

    public StructCmdReq() {
        super();
    }

    public int getCmd() {
        return Cmd;
    }
}
