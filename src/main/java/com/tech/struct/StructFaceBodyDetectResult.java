/*
 * Parses a 32-byte detection record from a byte array, read through ReverseDataInput: id, a float
 * score, label, image width and height as shorts, and four box edges. Values are read into locals
 * and copied to the fields only once every read has succeeded, so an object never holds a mix of
 * old and new values. Only id and score have getters; the rest appear in toString.
 */
package com.tech.struct;

import com.tech.io.ReverseDataInput;
import com.tech.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class StructFaceBodyDetectResult {
    private int id = 0;
    private float score = 0;
    private int label = 0;
    private short imgWidth = 0;
    private short imgHeight = 0;
    private int left = 0;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;

    /**
     * Byte count: 4 + 4 + 4 + 2 + 2 + 4 * 4 = 32, and any bytes past that are ignored. The
     * IOException is rethrown as an unchecked IllegalArgumentException, so callers declare nothing
     * but must catch that type to handle a bad buffer.
     */
    public void readObject(byte[] buf) {
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(buf);
        final DataInput dataInput = new ReverseDataInput(new DataInputStream(inputStream));
        // A read failure is passed to the caller, and the fields keep their earlier values.
        try {
            final int id = dataInput.readInt();
            final float score = dataInput.readFloat();
            final int label = dataInput.readInt();
            final short imgWidth = dataInput.readShort();
            final short imgHeight = dataInput.readShort();
            final int left = dataInput.readInt();
            final int top = dataInput.readInt();
            final int right = dataInput.readInt();
            final int bottom = dataInput.readInt();
            this.id = id;
            this.score = score;
            this.label = label;
            this.imgWidth = imgWidth;
            this.imgHeight = imgHeight;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        } catch (IOException e) {
            throw new IllegalArgumentException("Incomplete StructFaceBodyDetectResult record", e);
        }
        // Logs only after a complete read.
        LogUtil.e("Recv : " + toString());
    }

    public int getId() {
        return id;
    }

    public float getScore() {
        return score;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StructFaceBodyDetectResult{");
        sb.append("id=").append(id);
        sb.append(", score=").append(score);
        sb.append(", label=").append(label);
        sb.append(", imgWidth=").append(imgWidth);
        sb.append(", imgHeight=").append(imgHeight);
        sb.append(", left=").append(left);
        sb.append(", top=").append(top);
        sb.append(", right=").append(right);
        sb.append(", bottom=").append(bottom);
        sb.append('}');
        return sb.toString();
    }
}
