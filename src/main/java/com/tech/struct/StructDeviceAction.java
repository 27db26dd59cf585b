/*
 * Collects the actions reported for one device. addDeviceAction wraps its arguments in a
 * DeviceAction and appends it to the list made in the constructor, and getActionList hands out
 * that same live list.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

public class StructDeviceAction {
	private int devNo;
	private String errNo;
	private List<DeviceAction> listAction;
	
	public StructDeviceAction(){
		listAction = new ArrayList<DeviceAction>();
	}
	public void setErrNo(String errNo){
		this.errNo = errNo;
	}
	
	public List<DeviceAction> getActionList(){
		return listAction;
	}
	
	public void setmDevNo(int devNo){
		this.devNo = devNo;
	}
	
	/**
	 * No duplicate check, so adding the same action twice yields two entries; name becomes the
	 * action's actionName.
	 */
	public void addDeviceAction( int devNum,  String name,  int cmd,  int status, String strStatus,  String strCmd  ){
		DeviceAction action = new DeviceAction(devNum, name, cmd, status, strStatus, strCmd);
		listAction.add(action);
	}
	
	/**
	 * Non-static inner class, so each instance needs an enclosing StructDeviceAction, as
	 * addDeviceAction provides; multiPointSel stays 0 unless set.
	 */
	public class DeviceAction{
		private String actionName;
		private int actionCmd;
		private int intStatus;
		private String status;
		private String cmd;
		private int devNum;
		private int multiPointSel = 0;
		
		public DeviceAction(int devNum, String actionName, int actionCmd, int intStatus, String status, String cmd){
			this.actionName = actionName;
			this.actionCmd = actionCmd;
			this.intStatus = intStatus;
			this.status = status;
			this.cmd = cmd;
			this.devNum=devNum;
		}
		public String getActionName(){
			return actionName;
		}
		public int getActionCmd(){
			return actionCmd;
		}
		
		public void setMultiPointSel(int multiPointSel) {
			this.multiPointSel = multiPointSel;
		}
	}
}
