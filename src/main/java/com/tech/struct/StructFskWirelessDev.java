/*
 * Accumulates wireless device entries, each a StructSettingWirelessAutoCode built from a type,
 * code and position. Alongside them it holds request fields (total, offset, a continue flag and an
 * error string) that are only stored and returned.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

public class StructFskWirelessDev {

    private List<StructSettingWirelessAutoCode> list = new ArrayList<StructSettingWirelessAutoCode>();
	/**
	 * Appends without checking for an existing position or code, so repeats become separate
	 * entries in the live list getList returns.
	 */
	public void addFskWirelessDev( int t_type,  String t_code,  int pos){
		StructSettingWirelessAutoCode wirelessAutoCode = new StructSettingWirelessAutoCode();
		wirelessAutoCode.setCode(t_code);
		wirelessAutoCode.setPosition(pos);
		wirelessAutoCode.setType(t_type);
		list.add(wirelessAutoCode);
	}
	
	public List<StructSettingWirelessAutoCode> getList(){
		return list;
	}
	
	private String strErrNo;
	private int s32total=0;
	private int s32ReqOffset=0;
	private boolean bReqContinue = false;
	
	public boolean isbReqContinue() {
		return bReqContinue;
	}
	public void setbReqContinue(boolean bReqContinue) {
		this.bReqContinue = bReqContinue;
	}
	public int getS32ReqOffset() {
		return s32ReqOffset;
	}
	public void setS32ReqOffset(int s32ReqOffset) {
		this.s32ReqOffset = s32ReqOffset;
	}
	public int getS32total() {
		return s32total;
	}
	public void setS32total(int s32total) {
		this.s32total = s32total;
	}
	public void setStrErrNo(String strErrNo){
		this.strErrNo = strErrNo;
	}
	
}
