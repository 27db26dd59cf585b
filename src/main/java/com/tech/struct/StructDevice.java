package com.tech.struct;

import java.io.Serializable;

/**
 * Holds a device number and name. status starts at 0. Lists of it travel in intents.
 */
public class StructDevice implements Serializable {
	int devNo;
	String name;
	int status=0;
	
	public int getDevNo() {
		return devNo;
	}

	public void setDevNo(int devNo) {
		this.devNo = devNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	
 }
