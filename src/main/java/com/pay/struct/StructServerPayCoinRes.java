/*
 * Paged command response listing coin balance changes, each entry giving a time, order id, event
 * code, signed coin change and the remaining balance. Only the list is exposed; the paging fields
 * default to 0.
 */
package com.pay.struct;

import com.core.struct.StructCmdRes;

import java.util.List;

//币变动记录
public class StructServerPayCoinRes extends StructCmdRes
{
	private int Offset=0;
	private int Count=0;
	private int Total=0;
	private List <StructServerPayCoin> L;
	
	/**
	 * Non-static inner class, so each entry needs an enclosing response instance to exist.
	 */
	public class StructServerPayCoin
	{
		private String Time;
		private int OrderId; 	//订单号,为0表示时间不足
		private int Event; //充值类型 1 充值 2 使用服务 3管理员修改
		private int CoinUsed;//这里有正负,充值正，-服务
		private int CoinRemain;//剩余币
		/**
		 * Read-only accessors; entries carry no setters.
		 */
		public int getOrderId() {
			return OrderId;
		}
		public int getEvent() {
			return Event;
		}
		public int getCoinUsed() {
			return CoinUsed;
		}
		public int getCoinRemain() {
			return CoinRemain;
		}
		public String getTime() {
			return Time;
		}
		
	}

	public List<StructServerPayCoin> getL() {
		return L;
	}
}
