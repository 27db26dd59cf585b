/*
 * Reads a 128-byte software version block, made of a magic int, four 16-byte version strings,
 * three 12-byte strings, a channel byte, a 16-byte sn and 7 reserved bytes. Every string is read
 * through the 8859 reader. Nothing here writes the block back; its values are exposed only through
 * toString.
 */
package com.tech.struct;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.IOException;

public class StructEavsSoftwareVersion {
	private int magic;
	private String ubootVersion;
	private String kernelVersion;
	private String appVersion;
	private String rootfsVersion;
	private String date;
	private String hardWare;
	private String deviceName;
	private byte channel;
	private String sn;
	private String reserved;
	/**
	 * These widths are instance fields, but getSize repeats them as literals, so a change to one
	 * must be made in both places.
	 */
	private int STR_SIZE_VERSION = 16;

	private int STR_SIZE_OTHER = 12;
	private int STR_SIZE_RESERVED = 7;

	/**
	 * Field order here is the wire order: the channel byte sits at offset 104, which puts sn at
	 * 105 and reserved at 121, ending at 128.
	 */
	public void readObject(DataInput input) throws IOException {
		magic = input.readInt();
		ubootVersion = StreamUtil.readString8859(input, STR_SIZE_VERSION);
		kernelVersion = StreamUtil.readString8859(input, STR_SIZE_VERSION);
		appVersion = StreamUtil.readString8859(input, STR_SIZE_VERSION);
		rootfsVersion = StreamUtil.readString8859(input, STR_SIZE_VERSION);
		date = StreamUtil.readString8859(input, STR_SIZE_OTHER);
		hardWare = StreamUtil.readString8859(input, STR_SIZE_OTHER);
		deviceName = StreamUtil.readString8859(input, STR_SIZE_OTHER);
		channel = input.readByte();
		sn = StreamUtil.readString8859(input, STR_SIZE_VERSION);
		reserved = StreamUtil.readString8859(input, STR_SIZE_RESERVED);
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{").append("magic = ").append(magic);
		stringBuilder.append(", ubootVersion  = '").append(ubootVersion).append('\'');
		stringBuilder.append(", kernelVersion = '").append(kernelVersion);
		stringBuilder.append('\'').append(", appVersion = '").append(appVersion);
		stringBuilder.append('\'').append(", rootfsVersion = '").append(rootfsVersion).append('\'');
		stringBuilder.append(", date = '").append(date).append('\'');
		stringBuilder.append(", hardWare = '").append(hardWare).append('\'');
		stringBuilder.append(", deviceName = '").append(deviceName).append('\'');
		stringBuilder.append(", channel = ").append(channel);
		stringBuilder.append(", sn = '").append(sn).append('\'');
		stringBuilder.append(", reserved = '").append(reserved).append('\'');
		stringBuilder.append('}');
		return stringBuilder.toString();
	}

	/**
	 * 4 + 64 + 36 + 1 + 16 + 7 = 128; StructDeviceInfo subtracts this from the message length
	 * before counting block devices.
	 */
	public static int getSize() {
		return 4+16*4+12*3+1+16+7;
	}
}
