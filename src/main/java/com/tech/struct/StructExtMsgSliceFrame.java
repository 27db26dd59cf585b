/*
 * Reads a 24-byte slice header of four ints and a long from a caller-supplied DataInput and logs
 * it; only cmd has a getter.
 */
package com.tech.struct;

import com.tech.util.LogUtil;

import java.io.DataInput;
import java.io.IOException;

public class StructExtMsgSliceFrame {
    private int cmd = 0; /* ExtCMD */
    private int totalSize = 0;
    private int sliceSize = 0;
    private int endFlag = 0;
    private long token = 0;

    public int getCmd() {
        return cmd;
    }

    /**
     * Fields are assigned as they are read, so a failure partway leaves the earlier fields new and
     * the later ones from the previous read; the log runs only if all five reads succeed.
     */
    public void readObject(DataInput input) throws IOException {
        cmd = input.readInt();
        totalSize = input.readInt();
        sliceSize = input.readInt();
        endFlag = input.readInt();
        token = input.readLong();
        LogUtil.e("Recv : " + toString());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StructExtMsgSliceFrame{");
        sb.append("cmd=").append(cmd);
        sb.append(", totalSize=").append(totalSize);
        sb.append(", sliceSize=").append(sliceSize);
        sb.append(", endFlag=").append(endFlag);
        sb.append(", token=").append(token);
        sb.append('}');
        return sb.toString();
    }
}
