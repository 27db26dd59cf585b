/*
 * Response carrying a single Iccid string, read through its getter.
 */
package com.pay.code;

import com.core.struct.StructCmdRes;

public class StructIccid extends StructCmdRes {
    String Iccid;

    public String getIccid() {
        return Iccid;
    }
}
