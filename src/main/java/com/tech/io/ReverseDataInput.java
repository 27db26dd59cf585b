/*
 * Reads little-endian data through the DataInput interface. Each multi-byte value is read
 * big-endian by the wrapped stream and then has its bytes reversed. Single bytes, booleans,
 * readFully and skipBytes pass straight through; floats and doubles are rebuilt from the reversed
 * int and long bits.
 */
package com.tech.io;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 小端读取: DataInput over a DataInputStream that reads multi-byte values in reversed
 * (little-endian) byte order.
 */
public class ReverseDataInput implements DataInput {
    private final DataInputStream m_dis;

    public ReverseDataInput(DataInputStream dis) {
        m_dis = dis;
    }

    @Override
    public void readFully(byte[] arrData) throws IOException {
        m_dis.readFully(arrData);
    }

    @Override
    public void readFully(byte[] arrData, int s32Off, int s32Len) throws IOException {
        m_dis.readFully(arrData, s32Off, s32Len);
    }

    @Override
    public int skipBytes(int s32Count) throws IOException {
        return m_dis.skipBytes(s32Count);
    }

    @Override
    public boolean readBoolean() throws IOException {
        return m_dis.readBoolean();
    }

    @Override
    public byte readByte() throws IOException {
        return m_dis.readByte();
    }

    @Override
    public int readUnsignedByte() throws IOException {
        return m_dis.readUnsignedByte();
    }

    @Override
    public short readShort() throws IOException {
        // Bytes 0x34 0x12 are read as 0x3412 and returned as 0x1234.
        return Short.reverseBytes(m_dis.readShort());
    }

    @Override
    public int readUnsignedShort() throws IOException {
        // The mask undoes sign extension: a short of -1 gives 65535.
        return readShort() & 0xFFFF;
    }

    @Override
    public char readChar() throws IOException {
        return Character.reverseBytes(m_dis.readChar());
    }

    @Override
    public int readInt() throws IOException {
        // Bytes 01 00 00 00 give 1 rather than 16777216.
        return Integer.reverseBytes(m_dis.readInt());
    }

    @Override
    public long readLong() throws IOException {
        return Long.reverseBytes(m_dis.readLong());
    }

    @Override
    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    @Override
    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    @Override
    @SuppressWarnings("deprecation")
    public String readLine() throws IOException {
        return m_dis.readLine();
    }

    @Override
    public String readUTF() throws IOException {
        // Text is not reversed: readLine and the length prefix of readUTF keep DataInputStream's
        // big-endian rules.
        return m_dis.readUTF();
    }
}
