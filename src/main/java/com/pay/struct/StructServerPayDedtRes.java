/*
 * Command response listing per-user deduction settings: each entry holds SMS and call counts,
 * total and daily limits with their used amounts, an other id with a priority flag, and a
 * time-window flag with start and end strings. Offset and Total default to 0 and are not exposed;
 * callers read only the list, and every entry field is read-only.
 */
package com.pay.struct;

import com.core.struct.StructCmdRes;

import java.util.List;

//扣费设置
public class StructServerPayDedtRes extends StructCmdRes
{
	private int Offset=0;
	private int Total=0;
	private List <StructServerPayCoin> L;
	
	/**
	 * A different type from the same-named nested class in StructServerPayCoinRes; each name is
	 * scoped to its enclosing class, so code using both must qualify them.
	 */
	public class StructServerPayCoin
	{
		private String UserId;
		private String Name; 
		private int SmsCount; 	//短信数目
		private int TelCount; //通话数目
		private String OtherId; //其他ID
		private int MaxSms; //最大短信
		private int CntSms;//已用短信
		private int MaxTel;//最大通话数量
		private int CntTel;//已用通话
		private int DaySms;//每天最大短信
		private int UseSms;//已用今天短信
		private int DayTel;//每天最大通话数量
		private int UseTel;//已用今天通话
		/**
		 * Unlike the same-named fields in PayInfo, these have no initializers, so the flag
		 * defaults to false and both time strings stay null unless filled in.
		 */
		private boolean UseTime; //是否激活时间
		private String StartTime; //开始时间
		private String EndTime; //结束时间
		private boolean OtherPrioriy; //优先还是不优先
		public String getUserId() {
			return UserId;
		}
		public String getName() {
			return Name;
		}
		public int getSmsCount() {
			return SmsCount;
		}
		public int getTelCount() {
			return TelCount;
		}
		public String getOtherId() {
			return OtherId;
		}
		public int getMaxSms() {
			return MaxSms;
		}
		public int getCntSms() {
			return CntSms;
		}
		public int getMaxTel() {
			return MaxTel;
		}
		public int getCntTel() {
			return CntTel;
		}
		public int getDaySms() {
			return DaySms;
		}
		public int getUseSms() {
			return UseSms;
		}
		public int getDayTel() {
			return DayTel;
		}
		public int getUseTel() {
			return UseTel;
		}
		public boolean isUseTime() {
			return UseTime;
		}
		public String getStartTime() {
			return StartTime;
		}
		public String getEndTime() {
			return EndTime;
		}
		public boolean isOtherPrioriy() {
			return OtherPrioriy;
		}
		
		
	}
	public List<StructServerPayCoin> getL() {
		return L;
	}

}
