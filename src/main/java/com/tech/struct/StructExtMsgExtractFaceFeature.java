/*
 * Builds an outgoing message carrying JPEG data. setJpeg copies the bytes and records their count,
 * and getByteArrayOutputStream writes that count as an int followed by the bytes, through
 * ReverseDataOutput.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructExtMsgExtractFaceFeature {
    private int jpegSize = 0;
    private byte[] jpeg;


    /**
     * Copies the array, so later changes to the caller's array do not reach the message; a null
     * argument fails on its length.
     */
    public void setJpeg(byte[] jpegData) {
        jpeg = new byte[jpegData.length];
        System.arraycopy(jpegData, 0, jpeg, 0, jpegData.length);
        jpegSize = jpegData.length;
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byteArrayOutputStream));
        dataOutput.writeInt(jpegSize);
        // If setJpeg was never called, jpegSize stays 0 and only the 4-byte count is written, so
        // the null array is never touched.
        for (int i = 0; i < jpegSize; i++) {
            dataOutput.writeByte(jpeg[i]);
        }
        LogUtil.e("Send : " + toString());
        return byteArrayOutputStream;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StructExtMsgExtractFaceFeature{");
        sb.append("jpegSize=").append(jpegSize);
        sb.append('}');
        return sb.toString();
    }
}
