/*
 * Holds one SMS history record for a device: device name and id, the moibelId value, an integer
 * type code and a send time kept as text. Every field is read and written through plain getters
 * and setters, with no checks.
 */
package com.pay.bean;

public class HistorySmsInfo {
	private String deviceName;
	private String moibelId; 
	private String deviceId;
	private int smsType; //类型
	/**
	 * Kept as a string; nothing here parses or validates its format.
	 */
	private String sendTime;
	
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getMoibelId() {
		return moibelId;
	}
	public void setMoibelId(String moibelId) {
		this.moibelId = moibelId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public int getSmsType() {
		return smsType;
	}
	public void setSmsType(int smsType) {
		this.smsType = smsType;
	}
	
}
