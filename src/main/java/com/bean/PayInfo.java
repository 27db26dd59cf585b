/*
 * Holds one payment or package record as plain private fields with getters and setters. It covers
 * user identity, prices, SMS and phone counts and quotas, coin figures, a display name and image
 * resource for a payment type, and an optional time window. Every field is a primitive or a
 * String, so default Java serialization covers the whole object.
 */
package com.bean;

import java.io.Serializable;

public class PayInfo implements Serializable{

	private String UserAccount;
	private String UserName;
	private String UserId;
	private int reType;
	
	/**
	 * Package price, which the card and meal adapters format with %.2f, so 9.999 shows as 10.00.
	 */
	private double price;		
	private double smsPrice;		
	private double phonePrice;		
	/**
	 * Package counts that the meal adapter shows as label:value.
	 */
	private int smsNum, phoneNum;
	private int Coin, Cycle, Event;	
	private String reTypeId;	
	private String addtime;	
	private String orderIndex;	
	private int RemaSmsNum;
	private int RemaPhoneNum;

	/**
	 * Label text of a payment-type cell in the grouped pay adapter.
	 */
	private String TypeName;
	private String devId;
	/**
	 * Passed to ImageView.setImageResource, so it must be a drawable resource id, and the default
	 * 0 names no resource.
	 */
	private int src;
	private String otherId;
	/**
	 * Quota counters start at 0, and nothing here checks one against another, so CntSms may exceed
	 * MaxSms.
	 */
	private int SmsCount = 0;
	private int TelCount = 0;
	private int MaxSms = 0;
	private int CntSms = 0;
	private int MaxTel = 0;
	private int CntTel = 0;
	private int DaySms = 0;
	private int UseSms = 0;
	private int DayTel = 0;
	private int UseTel = 0;
	/**
	 * The time window defaults to off with empty start and end strings, so these getters return
	 * non-null until a setter passes null.
	 */
	private boolean UseTime=false; 
	private String StartTime="";
	private String EndTime="";
	private boolean OtherPrioriy=false;
	/**
	 * Coin figures are plain ints, and no link is kept between CoinRemain, CoinUsed and Coin.
	 */
	private int CoinRemain;	
	private int CoinUsed;	

	
	
	public int getMaxSms() {
		return MaxSms;
	}

	public void setMaxSms(int maxSms) {
		MaxSms = maxSms;
	}

	public int getCntSms() {
		return CntSms;
	}

	public void setCntSms(int CntSms) {
		this.CntSms = CntSms;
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

	/**
	 * Null until setTypeName is called, since TypeName has no initializer.
	 */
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
	
	
	public int getRemaSmsNum() {
		return RemaSmsNum;
	}

	public void setRemaSmsNum(int remaSmsNum) {
		this.RemaSmsNum = remaSmsNum;
	}
	
	public int getRemaPhoneNum() {
		return RemaPhoneNum;
	}

	public void setRemaPhoneNum(int remaPhoneNum) {
		this.RemaPhoneNum = remaPhoneNum;
	}

	public String getUserAccount() {
		return UserAccount;
	}

	public void setUserAccount(String uSERACCOUNT) {
		UserAccount = uSERACCOUNT;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String uSERNAME) {
		UserName = uSERNAME;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String uSERID) {
		UserId = uSERID;
	}

	public int getReType() {
		return reType;
	}

	public void setReType(int reType) {
		this.reType = reType;
	}	

	public void setReTypeId(String reTypeId) {
		this.reTypeId = reTypeId;
	}
	
	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	/**
	 * Returns the stored double, and the adapters round only for display, so the value keeps full
	 * precision.
	 */
	public double getPrice() {
		return price;
	}

	/**
	 * Stores any double as given, and the adapters display it unchanged apart from rounding.
	 */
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
	

	public int getCoinRemain() {
		return CoinRemain;
	}

	public void setCoinRemain(int coinRemain) {
		CoinRemain = coinRemain;
	}
	

	public int getCoinUsed() {
		return CoinUsed;
	}

	public void setCoinUsed(int coinused) {
		CoinUsed = coinused;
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

	/**
	 * This Cycle is independent of the cycle number AdapterCard prints, which comes from the row
	 * position.
	 */
	public void setCycle(int Cycle) {
		this.Cycle = Cycle;
	}
}
