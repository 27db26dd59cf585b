/*
 * Command response carrying a single Iccid string, exposed only through a getter.
 */
package com.pay.struct;

import com.core.struct.StructCmdRes;

public class StructIccidRes extends StructCmdRes 
{
	String Iccid;

	public String getIccid() {
		return Iccid;
	}
	
}
