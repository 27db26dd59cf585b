/*
 * Writes little-endian data through the DataOutput interface. The bytes of each multi-byte value
 * are reversed before the wrapped DataOutputStream writes it big-endian. Bytes, booleans and byte
 * arrays pass straight through; floats and doubles go out as their reversed int and long bits, so
 * ReverseDataInput reads them back.
 */
package com.tech.io;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 小端写入: DataOutput over a DataOutputStream that writes multi-byte values in reversed
 * (little-endian) byte order.
 */
public class ReverseDataOutput implements DataOutput {
    private final DataOutputStream m_dos;

    public ReverseDataOutput(DataOutputStream dos) {
        m_dos = dos;
    }

    @Override
    public void write(int s32Byte) throws IOException {
        m_dos.write(s32Byte);
    }

    @Override
    public void write(byte[] arrData) throws IOException {
        m_dos.write(arrData);
    }

    @Override
    public void write(byte[] arrData, int s32Off, int s32Len) throws IOException {
        m_dos.write(arrData, s32Off, s32Len);
    }

    @Override
    public void writeBoolean(boolean bValue) throws IOException {
        m_dos.writeBoolean(bValue);
    }

    @Override
    public void writeByte(int s32Value) throws IOException {
        m_dos.writeByte(s32Value);
    }

    @Override
    public void writeShort(int s32Value) throws IOException {
        // The cast keeps the low 16 bits; 0x1234 is written as 0x34 0x12.
        m_dos.writeShort(Short.reverseBytes((short) s32Value));
    }

    @Override
    public void writeChar(int s32Value) throws IOException {
        m_dos.writeChar(Character.reverseBytes((char) s32Value));
    }

    @Override
    public void writeInt(int s32Value) throws IOException {
        // The value 1 is written as 01 00 00 00.
        m_dos.writeInt(Integer.reverseBytes(s32Value));
    }

    @Override
    public void writeLong(long s64Value) throws IOException {
        m_dos.writeLong(Long.reverseBytes(s64Value));
    }

    @Override
    public void writeFloat(float fValue) throws IOException {
        writeInt(Float.floatToIntBits(fValue));
    }

    @Override
    public void writeDouble(double dValue) throws IOException {
        writeLong(Double.doubleToLongBits(dValue));
    }

    @Override
    public void writeBytes(String strValue) throws IOException {
        // Only the low byte of each char is written, so byte order does not apply.
        m_dos.writeBytes(strValue);
    }

    @Override
    public void writeChars(String strValue) throws IOException {
        // Each char goes out little-endian through writeChar, unlike DataOutputStream.writeChars.
        for (int i = 0; i < strValue.length(); i++) {
            writeChar(strValue.charAt(i));
        }
    }

    @Override
    public void writeUTF(String strValue) throws IOException {
        // writeUTF keeps its big-endian length prefix.
        m_dos.writeUTF(strValue);
    }
}
