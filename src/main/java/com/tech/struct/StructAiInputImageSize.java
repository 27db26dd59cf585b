package com.tech.struct;

import com.tech.util.LogUtil;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reply to 0xF0010014: the image size the device's AI module takes as input. It follows the
 * result int that VideoSurfaceEx reads itself. The code names no field of it, so width then
 * height as ints is the app's own reading.
 */
public class StructAiInputImageSize {
    private int width;
    private int height;

    public void readObject(DataInput input) throws IOException {
        width = input.readInt();
        height = input.readInt();
        LogUtil.e("Recv : " + toString());
    }

    @Override
    public String toString() {
        return "StructAiInputImageSize{width=" + width + ", height=" + height + '}';
    }
}
