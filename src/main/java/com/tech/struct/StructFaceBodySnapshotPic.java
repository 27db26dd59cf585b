/*
 * Parses a snapshot message from a byte array: a 16-byte header of magic, id, jpeg size and an
 * unused int, then that many JPEG bytes. A bad message does not throw; readObject resets magic,
 * id, size and jpeg, prints the trace and still logs. score and feature are never read from the
 * message and change only through their setters.
 */
package com.tech.struct;

import com.tech.io.ReverseDataInput;
import com.tech.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class StructFaceBodySnapshotPic {
    private int magic = 0;
    private int id = 0;
    private int size = 0;
    private float score;
    private float[] feature;

    private byte[] jpeg;

    /**
     * Returns the internal array, not a copy.
     */
    public byte[] getJpeg() {
        return jpeg;
    }

    public int getId() {
        return id;
    }

    public int getMagic() {
        return magic;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float[] getFeature() {
        return feature;
    }

    /**
     * Copies element by element, so the caller may reuse its array; a null argument fails on its
     * length.
     */
    public void setFeature(float[] feature) {
        this.feature = new float[feature.length];
        for (int i = 0; i < feature.length; i++) {
            this.feature[i] = feature[i];
        }
    }

    public void readObject(byte[] buf) {
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(buf);
        final DataInput dataInput = new ReverseDataInput(new DataInputStream(inputStream));
        try {
            this.magic = dataInput.readInt();
            this.id = dataInput.readInt();
            this.size = dataInput.readInt();
            // feature size, not used
            dataInput.readInt();
            // available() counts the bytes left after the header, so a 116-byte buffer allows size
            // up to 100; a negative or larger size is rejected before allocating.
            if (size < 0 || size > inputStream.available()) {
                throw new IOException("Invalid jpeg size: " + size);
            }
            this.jpeg = new byte[size];
            for (int i = 0; i < size; i++) {
                this.jpeg[i] = dataInput.readByte();
            }
        } catch (IOException e) {
            // score and feature keep their earlier values, unlike the fields reset here.
            this.magic = 0;
            this.id = 0;
            this.size = 0;
            this.jpeg = null;
            e.printStackTrace();
        }
        LogUtil.e("Recv : " + toString());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StructFaceBodySnapshotPic{");
        sb.append("magic=").append(magic);
        sb.append(", id=").append(id);
        sb.append(", size=").append(size);
        sb.append('}');
        return sb.toString();
    }
}
