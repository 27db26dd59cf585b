package com.tech.struct;

import com.tech.util.LogUtil;

import java.io.DataInput;
import java.io.IOException;

/**
 * Image parameters of a camera (0x9101 reply picked by its length). The code names no field of
 * this reply, so the layout below is the app's own reading of it, in the style of
 * StructCameraVdaPara: eight 1-byte settings, 24 reserved bytes and the changeinfo int, 36 bytes.
 */
public class StructCameraPara extends StructBase {
    private static final int STR_SIZE_RESERVED = 24;

    private int brightness;    //亮度
    private int contrast;      //对比度
    private int saturation;    //饱和度
    private int hue;           //色度
    private int sharpness;     //锐度
    private int mirror;        //镜像
    private int flip;          //翻转
    private int nightMode;     //夜视模式
    private byte[] reserved = new byte[STR_SIZE_RESERVED];
    private int changeinfo;

    /**
     * Settings are read unsigned (0 to 255); the reserved bytes are kept as read.
     */
    @Override
    public void readObject(DataInput in) throws IOException {
        brightness = in.readUnsignedByte();
        contrast = in.readUnsignedByte();
        saturation = in.readUnsignedByte();
        hue = in.readUnsignedByte();
        sharpness = in.readUnsignedByte();
        mirror = in.readUnsignedByte();
        flip = in.readUnsignedByte();
        nightMode = in.readUnsignedByte();
        in.readFully(reserved);
        changeinfo = in.readInt();
        LogUtil.d("Recv : " + toString());
    }

    @Override
    public String toString() {
        return StructCameraPara.class.getSimpleName() + "{" +
                "brightness = " + brightness +
                ", contrast = " + contrast +
                ", saturation = " + saturation +
                ", hue = " + hue +
                ", sharpness = " + sharpness +
                ", mirror = " + mirror +
                ", flip = " + flip +
                ", nightMode = " + nightMode +
                ", changeinfo = " + changeinfo +
                '}';
    }

    // 8 + 24 reserved + changeinfo
    public static int getSize() {
        return 36;
    }
}
