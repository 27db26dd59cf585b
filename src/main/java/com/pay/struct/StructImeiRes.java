/*
 * Serializable command response describing one record: Iccid, Imsi, Msisdn, OperatorTab, a user id
 * and three time strings. Setters exist only for Imsi, ExpireTime and Iccid; all other fields are
 * only read.
 */
package com.pay.struct;

import com.core.struct.StructCmdRes;

import java.io.Serializable;

public class StructImeiRes extends StructCmdRes implements Serializable
{
	String Iccid;
	/**
	 * All three times are raw strings; nothing here parses or compares them.
	 */
	String ExpireTime;
	String DeliveryTime;
	String ActivateTime;
	String OperatorTab;
	String Imsi;
	String Msisdn;
	String UserId;
	public String getMsisdn() {
		return Msisdn;
	}
	public void setImsi(String imsi) {
		Imsi = imsi;
	}
	public String getOperatorTab() {
		return OperatorTab;
	}
	public String getActivateTime() {
		return ActivateTime;
	}
	public String getDeliveryTime() {
		return DeliveryTime;
	}
	public String getExpireTime() {
		return ExpireTime;
	}
	public void setExpireTime(String expireTime) {
		ExpireTime = expireTime;
	}
	public String getUserId() {
		return UserId;
	}
	public String getIccid() {
		return Iccid;
	}
	public void setIccid(String iccid) {
		Iccid = iccid;
	}
	
}
