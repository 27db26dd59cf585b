/*
 * Response carrying a count and a list of card records; with no setters here, the fields stay at 0
 * and null until something in this package assigns them.
 */
package com.pay.code;

import com.core.struct.StructCmdRes;

import java.util.List;

public class StructCardInfo extends StructCmdRes{
	int Count;
	List<CardInfo> L;


	public int getCount() {
		return Count;
	}

	public List<CardInfo> getL() {
		return L;
	}

	/**
	 * Non-static inner class, so each CardInfo can only be created through an enclosing
	 * StructCardInfo instance.
	 */
	public class CardInfo {
		String UserId;
		String Msisdn;
		String OperatorTab;
		String ActivateTime;
		String DeliveryTime;
		String ExpireTime;
		String Iccid;

		public String getUserId() {
			return UserId;
		}

		public String getMsisdn() {
			return Msisdn;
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

		public String getIccid() {
			return Iccid;
		}
	}
}
