package com.tech.struct;

import com.tech.util.LogUtil;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reply to 0xF001001A, the answer to StructGetBodyDetectAlarmConfig. It follows the result int
 * that VideoSurfaceEx reads itself. The code names no field of it, so the layout is the app's own
 * reading: enable flag, sensitivity, alarm interval in seconds and a reserved int, 4 bytes each.
 */
public class StructBodyDetectAlarmConfig {
    private int enable;        //人形检测报警开关
    private int sensitivity;   //灵敏度
    private int interval;      //报警间隔(秒)
    private int reserved;      //预留字节

    public void readObject(DataInput input) throws IOException {
        enable = input.readInt();
        sensitivity = input.readInt();
        interval = input.readInt();
        reserved = input.readInt();
        LogUtil.e("Recv : " + toString());
    }

    @Override
    public String toString() {
        return "StructBodyDetectAlarmConfig{enable=" + enable + ", sensitivity=" + sensitivity
                + ", interval=" + interval + ", reserved=" + reserved + '}';
    }
}
