/*
 * Serializes a remote node's connection settings into a fixed-layout record through
 * ReverseDataOutput. Setters fill the fields. getByteArrayOutputStream then writes the strings at
 * the STR_SIZE_ widths, the port as an int and four single bytes, logs a summary and returns the
 * buffer.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructNetInfo
{
	/**
	 * These are the widths passed to StreamUtil for each string. If StreamUtil writes exactly
	 * these widths, the record is 64+128+4+32+16+32+16+4 = 296 bytes.
	 */
	private int STR_SIZE_NAME   				= 64;
	private int STR_SIZE_DOMAIN   				= 128;
	private int STR_SIZE_ID                  		= 32;
	private int STR_SIZE_PSW                  		= 16;
	private int STR_SIZE_DID                  		= 32;
	private int STR_SIZE_UUID                  		= 16;

	private String	name	= "IPC";		//Node Name
	private String	domain	= "203.0.113.10";	// Domain name
	private int		port	= 8000;				// Port number
	private String	id	= "";						// Host id
	private String	psw	= "";						// Login password
	private String	did	= "";
	/**
	 * uuid and mode are private and have no setters, so this class always sends them as an empty
	 * string and 0.
	 */
	private String	uuid	= "";
	private char		ch	= 0;					// Channel number
	private char		type	= 1;				    // Type of remote channel
	private char		flag	= 0;
	private char		mode	= 0;					// Mode of channel, Main, auxiliary stream

	public StructNetInfo()
	{

	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public int getCh()
	{
		return ch;
	}

	/**
	 * The int is narrowed to a char, and DataOutput.write(int) later keeps only its low eight
	 * bits. For example, 300 is stored as char 300 and sent as the byte 44.
	 */
	public void setCh(int ch)
	{
		this.ch = (char) ch;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getPsw()
	{
		return psw;
	}

	public void setPsw(String psw)
	{
		this.psw = psw;
	}

	public String getDid()
	{
		return did;
	}

	public void setDid(String did)
	{
		this.did = did;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = (char) type;
	}

	public char getFlag()
	{
		return flag;
	}

	public void setFlag(char flag)
	{
		this.flag = flag;
	}

	/**
	 * Write order is the wire layout: name and domain via writeString, then the four identifiers
	 * via writeString8859, then port and the four one-byte fields. Moving any write shifts every
	 * later offset.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutput dos = new ReverseDataOutput(new DataOutputStream(bos));

		StreamUtil.writeString(dos, name, STR_SIZE_NAME);
		StreamUtil.writeString(dos, domain, STR_SIZE_DOMAIN);
		dos.writeInt(port);
		StreamUtil.writeString8859(dos, id, STR_SIZE_ID);
		StreamUtil.writeString8859(dos, psw, STR_SIZE_PSW);
		StreamUtil.writeString8859(dos, did, STR_SIZE_DID);
		StreamUtil.writeString8859(dos, uuid, STR_SIZE_UUID);
		dos.write(ch);
		dos.write(type);
		dos.write(flag);
		dos.write(mode);

		LogUtil.d("Send : "+ toString());

		return bos;
	}

	@Override
	public String toString() {
		// the password is masked so it never reaches the log
		return "{"
				+"name  = '" + name + '\''
				+", domain  = '" + domain + '\''
				+", port = " + port
				+", id = '" + id + '\''
				+", psw = '" + "******" + '\''
				+", did = '" + did + '\''
				+", uuid = '" + uuid + '\''
				+", ch = " + (int) ch
				+", type = " + (int) type
				+"}";
	}

}
