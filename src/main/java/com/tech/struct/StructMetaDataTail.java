/*
 * Decodes the twelve-byte trailer of a metadata area (a count, a marker and a check value) from a
 * byte array through ReverseDataInput. Only the count is exposed; magic and crcVal are logged but
 * not checked here.
 */
package com.tech.struct;

import com.tech.io.ReverseDataInput;
import com.tech.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class StructMetaDataTail
{
    private int metaDataCount = 0; //4. 附加数据的个数
    private int magic = 0; //4. 附加数据区标记
    private int crcVal = 0; //4. 附加数据头部分计算出来的校验位

    public int getLength()
    {
        return 4 + 4 + 4;
    }

    /**
     * If a read fails, the IOException is printed and the fields read before it keep their new
     * values. The log line still runs afterwards.
     */
    public void readObject(byte[] data)
    {
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        DataInput dis = new ReverseDataInput(new DataInputStream(is));
        try {
            metaDataCount = dis.readInt();
            magic = dis.readInt();
            crcVal = dis.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.e("Recv : "+ toString());
    }

    @Override
    public String toString() {
        return "StructMetaDataTail{" +
                "metaDataCount=" + metaDataCount +
                ", magic=" + magic +
                ", crcVal=" + crcVal +
                '}';
    }

    public int getMetaDataCount() {
        return metaDataCount;
    }
}
