/*
 * Serializes a request whose body is a single reserved int, and returns the unread
 * ByteArrayOutputStream for the caller to send.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructGetBodyDetectAlarmConfig
{
    private int reserved = 0; //            预留字节

    /**
     * Writes the four bytes of reserved through ReverseDataOutput, logs the struct and returns the
     * buffer. reserved is private and never assigned after its initializer, so it is always 0. The
     * caller takes the bytes with toByteArray.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutput header = new ReverseDataOutput(new DataOutputStream(bos));
        header.writeInt(reserved);//            预留字节

        LogUtil.e("Send : " + toString());

        return bos;
    }

    @Override
    public String toString() {
        return "StructGetBodyDetectAlarmConfig{" +
                "reserved=" + reserved +
                '}';
    }
}
