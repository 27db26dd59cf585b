package com.tech.struct;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.IOException;

/**
 * Base of the fixed-layout binary structs of the device protocol. A struct overrides the direction
 * it supports; the base reads nothing and writes nothing.
 */
public class StructBase {

    // 从输入流读取结构体
    public void readObject(DataInput input) throws IOException {
    }

    // 结构体序列化后的字节流
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        return new ByteArrayOutputStream();
    }
}
