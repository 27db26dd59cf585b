/*
 * Carries one user's payment and usage data as a serializable bean: identity strings, SMS and call
 * quotas with their used counts, a time-window flag with start and end strings, order details with
 * unit prices, and coin balance figures. Nothing is computed; each field is only stored and
 * returned through its accessor, so callers must keep related values, such as a maximum and its
 * used count, consistent themselves. A fresh instance reads as zero quotas, an inactive flag and
 * empty window strings.
 */
package com.pay.bean;

import java.io.Serializable;

/**
 * Implements Serializable so instances can pass through Java object serialization; every field is
 * a primitive or a String, so the whole object serializes without extra types.
 */
public class PayInfo implements Serializable
{
	/**
	 * Identity strings have no initializer, so they stay null until set.
	 */
	private String UserId;
	private String UserAccount;
	private String UserName;
	private String devId;
	private String otherId;
	private int src;
	private String TypeName;
	
	/**
	 * Explicitly zeroed counters: until a setter runs, each quota and used count below reads as 0.
	 */
	private int UseTel=0;
	private int CntTel=0;
	private int MaxSms=0;//最大短信数目
	private int CntSms=0;//已用短信
	private int MaxTel=0;//最大通话数量
	private int DaySms=0;//每天最大短信
	private int UseSms=0;//已用今天短信
	private int DayTel=0;//每天最大通话数量
	/**
	 * Starts false, and the two window strings start empty rather than null, so callers can read
	 * them without a null check.
	 */
	private boolean UseTime=false; //是否激活时间
	private String StartTime=""; //开始时间
	private String EndTime=""; //结束时间
	
	/**
	 * Starts false; it is only stored here, and no ordering is applied by this class.
	 */
	private boolean OtherPrioriy=false; //优先还是不优先
	public boolean isUseTime() {
		return UseTime;
	}
	public void setUseTime(boolean useTime) {
		UseTime = useTime;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public boolean isOtherPrioriy() {
		return OtherPrioriy;
	}
	public void setOtherPrioriy(boolean otherPrioriy) {
		OtherPrioriy = otherPrioriy;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	public int getSrc() {
		return src;
	}
	public void setSrc(int src) {
		this.src = src;
	}
	public String getOtherId() {
		return otherId;
	}
	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}
	public String getDevId() {
		return devId;
	}
	public void setDevId(String devId) {
		this.devId = devId;
	}
	private int SmsCount=0;  //发送短信数目
	private int TelCount=0;//通话数目
	
	
	public int getMaxSms() {
		return MaxSms;
	}
	public void setMaxSms(int maxSms) {
		MaxSms = maxSms;
	}
	public int getCntSms() {
		return CntSms;
	}
	public void setCntSms(int cntSms) {
		CntSms = cntSms;
	}
	public int getMaxTel() {
		return MaxTel;
	}
	public void setMaxTel(int maxTel) {
		MaxTel = maxTel;
	}
	public int getCntTel() {
		return CntTel;
	}
	public void setCntTel(int cntTel) {
		CntTel = cntTel;
	}
	public int getDaySms() {
		return DaySms;
	}
	public void setDaySms(int daySms) {
		DaySms = daySms;
	}
	public int getUseSms() {
		return UseSms;
	}
	public void setUseSms(int useSms) {
		UseSms = useSms;
	}
	public int getDayTel() {
		return DayTel;
	}
	public void setDayTel(int dayTel) {
		DayTel = dayTel;
	}
	public int getUseTel() {
		return UseTel;
	}
	public void setUseTel(int useTel) {
		UseTel = useTel;
	}
	
	
	/**
	 * No initializer, so both remaining counts default to 0 like the other int fields.
	 */
	private int RemaSmsNum;//短信数量
	private int RemaPhoneNum;//电话数量
	public int getRemaSmsNum() {
		return RemaSmsNum;
	}
	public void setRemaSmsNum(int remaSmsNum) {
		RemaSmsNum = remaSmsNum;
	}
	public int getRemaPhoneNum() {
		return RemaPhoneNum;
	}
	public void setRemaPhoneNum(int remaPhoneNum) {
		RemaPhoneNum = remaPhoneNum;
	}
	public String getUserAccount() {
		return UserAccount;
	}
	public void setUserAccount(String userAccount) {
		UserAccount = userAccount;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	/**
	 * Integer category code; reTypeId below holds the matching identifier as a string.
	 */
	private int reType;//充值分类
	public int getReType() {
		return reType;
	}
	public void setReType(int reType) {
		this.reType = reType;
	}
	
	public void setReTypeId(String reTypeId) {
		this.reTypeId = reTypeId;
	}
	private String reTypeId;//充值分类编号
	/**
	 * Order time is kept as a string; no date parsing happens here.
	 */
	private String addtime;//订单添加时间
	/**
	 * Total and unit prices are double values stored exactly as given, with no rounding or range
	 * check.
	 */
	private double price;//订单总价格
	private String orderIndex;//订单号码
	private double smsPrice;//短信单次价格
	private double phonePrice;//电话每分钟的价格
	/**
	 * Quantity counts for the order, separate from the quota counters above.
	 */
	private int smsNum;//短信数量
	private int phoneNum;//电话数量
	
	
	
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getOrderIndex() {
		return orderIndex;
	}
	public void setOrderIndex(String orderIndex) {
		this.orderIndex = orderIndex;
	}
	public double getSmsPrice() {
		return smsPrice;
	}
	public void setSmsPrice(double smsPrice) {
		this.smsPrice = smsPrice;
	}
	public double getPhonePrice() {
		return phonePrice;
	}
	public void setPhonePrice(double phonePrice) {
		this.phonePrice = phonePrice;
	}
	public int getSmsNum() {
		return smsNum;
	}
	public void setSmsNum(int smsNum) {
		this.smsNum = smsNum;
	}
	public int getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(int phoneNum) {
		this.phoneNum = phoneNum;
	}
	
	/**
	 * Coin figures have no initializer and default to 0; they are plain ints, so a caller adding
	 * to them must handle overflow itself.
	 */
	private int CoinRemain;//剩余币数
	private int CoinUsed;//花费币数
	private int Event;//消费类型
	private int Coin;//充值币数
	/**
	 * Stored as an int with no unit conversion in this class.
	 */
	private int Cycle;//充值时常

	
	
	public int getCoinRemain() {
		return CoinRemain;
	}
	public void setCoinRemain(int coinRemain) {
		CoinRemain = coinRemain;
	}
	public int getCoinUsed() {
		return CoinUsed;
	}
	public void setCoinUsed(int coinUsed) {
		CoinUsed = coinUsed;
	}
	public int getEvent() {
		return Event;
	}
	public void setEvent(int event) {
		Event = event;
	}
	public int getCoin() {
		return Coin;
	}
	public void setCoin(int coin) {
		Coin = coin;
	}
	public int getCycle() {
		return Cycle;
	}
	public void setCycle(int cycle) {
		Cycle = cycle;
	}
	
	
}
