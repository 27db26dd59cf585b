/*
 * Paged command response listing recharge card records, each giving time, user id, coin amount,
 * cycle, status and order id. Offset, Count and Total default to 0 and have no accessors; only the
 * list is exposed.
 */
package com.pay.struct;

import com.core.struct.StructCmdRes;

import java.util.List;

//充值卡
public class StructServerPayCardRes extends StructCmdRes
{
	private int Offset=0;
	private int Count=0;
	private int Total=0;
	private List <ServerPayCard> L;
	
	/**
	 * Non-static inner class, so each instance is tied to an enclosing response object and cannot
	 * be built without one.
	 */
	public class ServerPayCard
	{
		private String Time;
		private String UserId;
		private int Coin;
		private int Cycle;
		private int Status;
		private int OrderId;	
		
		public String getUserId() {
			return UserId;
		}
		public int getCoin() {
			return Coin;
		}
		public int getCycle() {
			return Cycle;
		}
		public int getStatus() {
			return Status;
		}
		public int getOrderId() {
			return OrderId;
		}
		public String getTime() {
			return Time;
		}
		
	}
	public List<ServerPayCard> getL() {
		return L;
	}
}
