/*
 * Reads one 28-byte block-device record: three ints and a 16-byte GBK name.
 */
package com.tech.struct;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.IOException;

public class StructEavsBlockDevInfo {
	private long exist;
	private long capacity;
	private long freeSpace;
	private String devName;
	private int STR_SIZE_NAME = 16;

	public long getExist() {
		return exist;
	}

	public long getCapacity() {
		return capacity;
	}

	public long getFreeSpace() {
		return freeSpace;
	}

	public void readObject(DataInput input) throws IOException {
		// Each int is read signed and widened to long, so a field with its top bit set comes out
		// negative rather than above 2^31 - 1.
		exist = input.readInt();
		capacity = input.readInt();
		freeSpace = input.readInt();
		devName = StreamUtil.readStringGbk(input, STR_SIZE_NAME);
	}
	 
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{ exist = ").append(exist);
		stringBuilder.append(", capacity = ").append(capacity);
		stringBuilder.append(", freeSpace = ").append(freeSpace);
		stringBuilder.append(", devName = '").append(devName).append('\'');
		stringBuilder.append(" }");
		return stringBuilder.toString();
	}

	/**
	 * StructDeviceInfo divides by this to count records, so it must match what readObject
	 * consumes.
	 */
	static int getSize() {
		return 4+4+4+16;
	}
}
