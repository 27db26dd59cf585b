/*
 * Response describing one card by user, Msisdn, Iccid, Imsi, operator tab and three time strings;
 * unlike the other responses here it is Serializable, and Imsi, ExpireTime and Iccid can be
 * overwritten through setters.
 */
package com.pay.code;

import com.core.struct.StructCmdRes;

import java.io.Serializable;

public class StructImei extends StructCmdRes implements Serializable {
	String UserId;
	String Msisdn;
	String Iccid;
	String Imsi;
	String OperatorTab;
	String ActivateTime;
	String DeliveryTime;
	String ExpireTime;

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

	/**
	 * The setter replaces the value outright and applies no format check to the time string.
	 */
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
