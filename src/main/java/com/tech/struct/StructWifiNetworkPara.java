package com.tech.struct;

import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.IOException;

/**
 * Wi-Fi network parameters of a camera (0x9101 reply picked by its length). The code names no
 * field of this reply, so the layout below is the app's own reading of it, in the style of
 * StructNetworkPara: four 1-byte flags, a 32-byte SSID, a 64-byte password, address, mask and
 * gateway (4 bytes each), a 6-byte mac and 14 reserved bytes, 132 bytes in all.
 */
public class StructWifiNetworkPara extends StructBase {
    private static final int STR_SIZE_SSID = 32;
    private static final int STR_SIZE_PSW = 64;
    private static final int STR_SIZE_IP = 4;
    private static final int STR_SIZE_MAC = 6;
    private static final int STR_SIZE_RESERVED = 14;

    private int isEnable;      //WiFi开关
    private int dhcp;          //dhcp, 1-启动，0-禁用
    private int encrypType;    //加密类型
    private int authMode;      //认证方式
    private String ssid;       //热点名称
    private String password;   //密码
    private int[] localIp;     //本地ip
    private int[] mask;        //子网掩码
    private int[] gateWay;     //网关
    private int[] mac;         //mac地址
    private String reserved;

    @Override
    public void readObject(DataInput in) throws IOException {
        isEnable = in.readByte();
        dhcp = in.readByte();
        encrypType = in.readByte();
        authMode = in.readByte();
        ssid = StreamUtil.readString8859(in, STR_SIZE_SSID);
        password = StreamUtil.readString8859(in, STR_SIZE_PSW);
        localIp = StreamUtil.readByteToInt(in, STR_SIZE_IP);
        mask = StreamUtil.readByteToInt(in, STR_SIZE_IP);
        gateWay = StreamUtil.readByteToInt(in, STR_SIZE_IP);
        mac = StreamUtil.readByteToInt(in, STR_SIZE_MAC);
        reserved = StreamUtil.readString8859(in, STR_SIZE_RESERVED);
        LogUtil.d("Recv : " + toString());
    }

    @Override
    public String toString() {
        return StructWifiNetworkPara.class.getSimpleName() + "{" +
                "isEnable = " + isEnable +
                ", dhcp = " + dhcp +
                ", encrypType = " + encrypType +
                ", authMode = " + authMode +
                ", ssid = '" + ssid + '\'' +
                String.format(", localIp = '%d.%d.%d.%d'", localIp[0], localIp[1], localIp[2], localIp[3]) +
                String.format(", mask = '%d.%d.%d.%d'", mask[0], mask[1], mask[2], mask[3]) +
                String.format(", gateWay = '%d.%d.%d.%d'", gateWay[0], gateWay[1], gateWay[2], gateWay[3]) +
                String.format(", mac = '%02x-%02x-%02x-%02x-%02x-%02x'", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]) +
                '}';
    }

    // 4 + 32 + 64 + 3 * 4 + 6 + 14
    public static int getSize() {
        return 132;
    }
}
