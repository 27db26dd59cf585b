/*
 * Serializes an alarm-video transfer request made of an account, an alarm number, a server IP and
 * a port. The setters fill these fields, and they are written in that order through
 * ReverseDataOutput.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructTransAlarmVideo {
	/**
	 * One shared width for all three strings. If StreamUtil writes exactly this many bytes for
	 * each, the request is 32+32+32+4 = 100 bytes.
	 */
	private int STR_SIZE        	= 32;

	private String account  = "";        //用户账号
	private String alarmNumber  = "";   //警情编号
	private String dbIp  = "";     //库服务器IP
	private int dbPort = 0;      //库服务器端口
	
	public StructTransAlarmVideo()
	{
		
	}
	
	public void setAccount(String account) 
	{
		this.account = account;
	}
	
	public void setAlarmNumber(String alarmNumber) 
	{
		this.alarmNumber = alarmNumber;
	}

	public void setDbIp(String dbIp) 
	{
		this.dbIp = dbIp;
	}
	
	public void setDbPort(int dbPort) 
	{
		this.dbPort = dbPort;
	}

	/**
	 * account and alarmNumber go through writeString, and dbIp goes through writeString8859.
	 * Swapping lines changes the byte layout the receiver reads. The method logs the values and
	 * returns the buffer for toByteArray.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutput dos = new ReverseDataOutput(new DataOutputStream(bos));

		StreamUtil.writeString(dos, account, STR_SIZE);
		StreamUtil.writeString(dos, alarmNumber, STR_SIZE);
		StreamUtil.writeString8859(dos, dbIp, STR_SIZE);
		dos.writeInt(dbPort);

		LogUtil.d("Send : "+ toString());

		return bos;
	}

	@Override
	public String toString() {
		return "{"
				+"account  = '" + account + '\''
				+", alarmNumber  = '" + alarmNumber + '\''
				+", dbIp = '" + dbIp + '\''
				+", dbPort = " + dbPort
				+"}";
	}

}
