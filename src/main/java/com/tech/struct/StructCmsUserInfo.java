/*
 * Builds the outgoing byte form of a user record: three fixed-width string fields, then the type
 * and operateType ints, written through ReverseDataOutput. Only userId has a setter, so the other
 * fields go out as their initial empty strings and zeros.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructCmsUserInfo {

	private static int STR_SIZE_USER_ID = 32;
	private static int STR_SIZE_USER_NAME = 32;
	private static int STR_SIZE_USER_PASSWORD = 32;
	private int type;
    private int operateType;	
	private String userId = "";
	private String userName = "";
	private String password = "";
	/**
	 * 104 matches the written layout, 32 + 32 + 32 bytes of strings plus two 4-byte ints, provided
	 * StreamUtil writes each string at exactly the width it is given.
	 */
	private char len = 104;
	
    public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * userName goes through the GBK writer while userId and password use the 8859 one; the log
	 * line uses toString, so the password does not reach the log.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byteArrayOutputStream));
        StreamUtil.writeString8859(dataOutput, userId, STR_SIZE_USER_ID);
        StreamUtil.writeStringGbk(dataOutput, userName, STR_SIZE_USER_NAME);
        StreamUtil.writeString8859(dataOutput, password, STR_SIZE_USER_PASSWORD);
        dataOutput.writeInt(type);
        dataOutput.writeInt(operateType);
        LogUtil.d("Send : " + toString());
        return byteArrayOutputStream;
    }
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("CmsUserInfo{ ");
		stringBuilder.append("userId = '").append(userId).append('\'');
		stringBuilder.append(",userName = '").append(userName).append('\'');
		// password is masked, this string ends up in the log
		stringBuilder.append(", password = '").append("***").append('\'');
		stringBuilder.append(", type = ").append(type);
		stringBuilder.append(", operateType = ").append(operateType);
		stringBuilder.append(" }");
		return stringBuilder.toString();
	}

}
