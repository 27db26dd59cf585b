/*
 * Holds a type, an area index set through setDeviceInfo, and a device map kept by reference, so
 * every holder of that map sees the same changes.
 */
package com.tech.struct;

import java.util.HashMap;

public class StructDeviceClassify {
	private int type;
	private int areaIndexNum;
	/**
	 * Null until setDevMap is called.
	 */
	private HashMap<String, Object> devMap;
	public StructDeviceClassify(){
	}

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setDeviceInfo(int index) {
		areaIndexNum = index;
	}

	public void setDevMap(HashMap<String, Object> map){
		this.devMap = map;
	}
	
	public HashMap<String, Object> getDevMap (){
		return devMap;
	}
}
