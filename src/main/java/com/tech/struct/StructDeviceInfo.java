/*
 * Parses a device status message whose length the caller supplies. The message holds a software
 * version block, then a run of block-device records whose count is derived from that length, then
 * a trailing int.
 */
package com.tech.struct;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StructDeviceInfo extends StructBase{
	/**
	 * readObject never clears this list, so reading twice into the same object appends to the
	 * earlier entries.
	 */
	List<StructEavsBlockDevInfo> listEavsBlockDevInfo = new ArrayList<StructEavsBlockDevInfo>();
	StructEavsSoftwareVersion eavsSoftwareVersion = new StructEavsSoftwareVersion();
	StructEavsBlockDevInfo eavsBlockDevInfo[];
	int enReadStatus;
	
	public List<StructEavsBlockDevInfo> getListEavsBlockDevInfo(){
		return listEavsBlockDevInfo;
	}
	
	public void readObject(DataInput input,int s32Len) throws IOException{
		eavsSoftwareVersion.readObject(input);
		
		// Example: s32Len 160 gives (160 - 128 - 4) / 28 = 1 record. s32Len 120 gives -12 / 28 = 0
		// under Java's truncating division, so no record is read and no exception is thrown.
		int blockDevSize = (s32Len -StructEavsSoftwareVersion.getSize() - 4)  / StructEavsBlockDevInfo.getSize();
		if (blockDevSize < 0) {
			throw new IOException("Invalid block device count: " + blockDevSize);
		}
		for ( int i = 0; i < blockDevSize; i ++){
			StructEavsBlockDevInfo	eavsBlockDevInfo = new StructEavsBlockDevInfo();
			eavsBlockDevInfo.readObject(input);
			listEavsBlockDevInfo.add(eavsBlockDevInfo);
		}
		eavsBlockDevInfo = new StructEavsBlockDevInfo[blockDevSize];
		
		enReadStatus = input.readInt();
	} 
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		stringBuilder.append(eavsSoftwareVersion);
		stringBuilder.append(listEavsBlockDevInfo);
		stringBuilder.append(", enReadStatus = ").append(enReadStatus);
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

	/**
	 * 160 is the length that yields exactly one block-device record: 128 + 28 + 4.
	 */
	public static int getSize() {
		return 160;
	}
}
