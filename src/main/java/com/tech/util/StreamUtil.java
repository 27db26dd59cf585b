/*
 * Helpers for the fixed-size binary records moved through DataInput and DataOutput. A string is
 * written as exactly s32Size bytes: the encoded text is cut or zero-padded to that width, and a
 * null string becomes all zeros. A read always consumes s32Size bytes and decodes only up to the
 * first zero byte, so a field filled to its full width has no terminator and is read whole. Byte
 * arrays go through one unsigned byte per int, so values 0..255 survive a write and read round
 * trip.
 */
package com.tech.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 流工具: fixed-width string fields of the binary structs. A field is written as the encoded bytes,
 * cut or padded with 0 to its width; it is read back up to the first 0 byte.
 */
public class StreamUtil {
    private static final String CHARSET_8859 = "ISO-8859-1";
    private static final String CHARSET_GBK = "GBK";

    /** 写字符串 (系统默认编码) */
    public static void writeString(DataOutput out, String strValue, int s32Size) throws IOException {
        // Uses the device's default charset, so the bytes depend on the platform setting, unlike
        // the fixed ISO-8859-1 and GBK variants.
        writeFixed(out, strValue, s32Size, Charset.defaultCharset().name());
    }

    public static void writeString8859(DataOutput out, String strValue, int s32Size) throws IOException {
        writeFixed(out, strValue, s32Size, CHARSET_8859);
    }

    public static void writeStringGbk(DataOutput out, String strValue, int s32Size) throws IOException {
        writeFixed(out, strValue, s32Size, CHARSET_GBK);
    }

    public static String readString8859(DataInput in, int s32Size) throws IOException {
        return readFixed(in, s32Size, CHARSET_8859);
    }

    public static String readStringGbk(DataInput in, int s32Size) throws IOException {
        return readFixed(in, s32Size, CHARSET_GBK);
    }

    /** 读取字节数组, 每个字节按无符号数存入int */
    public static int[] readByteToInt(DataInput in, int s32Size) throws IOException {
        int[] arrValue = new int[s32Size];
        for (int i = 0; i < s32Size; i++) {
            arrValue[i] = in.readUnsignedByte();
        }
        return arrValue;
    }

    /** 每个int写为一个字节 */
    public static void writeIntToByte(DataOutput out, int[] arrValue) throws IOException {
        for (int s32Value : arrValue) {
            // writeByte keeps only the low 8 bits: 256 is written as 0 and 300 as 44.
            out.writeByte(s32Value);
        }
    }

    private static void writeFixed(DataOutput out, String strValue, int s32Size, String strCharset) throws IOException {
        byte[] arrData = strValue == null ? new byte[0] : strValue.getBytes(strCharset);
        byte[] arrField = new byte[s32Size];
        // Cuts by byte count, not by character: a 33-byte encoding in a 32-byte field loses its
        // last byte, even when that byte is part of a multibyte character.
        System.arraycopy(arrData, 0, arrField, 0, Math.min(arrData.length, s32Size));
        out.write(arrField);
    }

    private static String readFixed(DataInput in, int s32Size, String strCharset) throws IOException {
        byte[] arrField = new byte[s32Size];
        // readFully blocks until every byte has arrived and throws EOFException if the stream ends
        // first, so the next field always starts at the right offset.
        in.readFully(arrField);
        int s32Len = 0;
        while (s32Len < s32Size && arrField[s32Len] != 0) {
            s32Len++;
        }
        return new String(arrField, 0, s32Len, strCharset);
    }
}
