/*
 * Decodes a twelve-byte metadata index entry from a byte array through ReverseDataInput into type,
 * offset and size. getLength returns those twelve bytes, so the caller knows how much readObject
 * consumes.
 */
package com.tech.struct;

import com.tech.io.ReverseDataInput;
import com.tech.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class StructMetaDataInfo
{
    private int type = 0; //4. 附加数据类型: 1-UART数据; 2-GPS数据;
    private int offset = 0; //4. UART数据距离索引头部偏移 (GPS数据紧跟位于UART数据之后)
    private int size = 0; //4. UART数据总大小/GPS数据总大小

    public int getType() {
        return type;
    }

    public int getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }

    public int getLength()
    {
        return 4 + 4 + 4;
    }

    /**
     * Reads three ints in order and ignores any bytes past the first twelve. If a read fails, the
     * IOException is printed, any fields read before it keep their new values, and the rest keep
     * their old ones. The log line still runs.
     */
    public void readObject(byte[] data)
    {
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        DataInput dis = new ReverseDataInput(new DataInputStream(is));
        try {
            type = dis.readInt();
            offset = dis.readInt();
            size = dis.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.e("Recv : "+ toString());
    }

    @Override
    public String toString() {
        return "StructMetaDataInfo{" +
                "type=" + type +
                ", offset=" + offset +
                ", size=" + size +
                '}';
    }
}
