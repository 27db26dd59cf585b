/*
 * Builds and parses a header of four magic bytes, a short size and a char message id.
 * getByteArrayOutputStream writes these through ReverseDataOutput. readObject reads the same
 * layout from a caller-supplied DataInput, then reads as many payload bytes as data already holds.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructHeaderBlue
{
	private final String TAG = "StructNew_" + StructHeaderBlue.class.getSimpleName();
	/**
	 * The constructor sets this array and readObject overwrites it in place. getAu8Magic returns
	 * this same array, so writing to it changes what is sent.
	 */
	private byte[] au8Magic;
	private short data_size;
	private char msgid;
	/**
	 * Created empty and never resized in this class, so the payload loop in readObject reads zero
	 * bytes.
	 */
	private byte[] data;
	public StructHeaderBlue() {
		au8Magic = new byte[4];
		au8Magic[0] = (byte) 0xAA;
		au8Magic[1] = (byte) 0x55;
		au8Magic[2] = (byte) 0xAA;
		au8Magic[3] = (byte) 0x55;
		data = new byte[0];
		data_size = 0;
		// msgid has no setter, so a freshly built header sends this value until readObject
		// replaces it.
		msgid = 0x6001;
	}

	public byte[] getAu8Magic() {
		return au8Magic;
	}

	public void setData_size(short data_size) {
		this.data_size = data_size;
	}

	public void readObject(DataInput dataInput) throws IOException
	{
		for(int i = 0;i < au8Magic.length;i++) {
			au8Magic[i] = dataInput.readByte();
		}
		data_size = dataInput.readShort();
		msgid = dataInput.readChar();
		for(int i = 0;i < data.length;i++) {
			data[i] = dataInput.readByte();
		}
		Log.d(TAG,"Recv : "+ toString());
	}

	/**
	 * Emits 4 magic bytes, 2 bytes for data_size and 2 for msgid, 8 in all; data is not written.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutput header = new ReverseDataOutput(new DataOutputStream(bos));
		for(int i = 0;i < au8Magic.length;i++) {
			header.writeByte(au8Magic[i]);
		}
		header.writeShort(data_size);
		header.writeChar(msgid);
		return bos;
	}

	@Override
	public String toString() {
		return "{ "+ au8Magic+", "+data_size+","+(int) msgid+", "+data+" }";
	}
}
