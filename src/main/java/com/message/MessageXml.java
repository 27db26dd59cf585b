/*
 * Builds a platform XML request from named fields and sends it over the shared NetManage link
 * under a fixed request number.
 */
package com.message;

import com.MaApplication;
import com.ndk.manage.NetManage;
import com.tech.xml.XmlDevice;

import java.util.HashMap;

/**
 * XML requests to the platform that several screens share.
 */
public class MessageXml {
    // 请求号: 设置报警开关
    private static final int TAP_SET_ALARM_SWITCH = 3747;

    // 打开(1)/关闭(0)设备的一个报警码
    public static void regSetAlarmSwitch(String strDevId, String strAlarmCode, int s32Enable) {
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmData.put("DevId", XmlDevice.setStrValue(strDevId));
        hmData.put("AlarmCode", XmlDevice.setStrValue(strAlarmCode));
        // Enable is encoded as a number and the other fields as strings.
        hmData.put("Enable", XmlDevice.setS32Value(s32Enable));
        // The native send targets the device last given to NetManage.setDeviceId, not strDevId.
        // The reply arrives at NetManage's Handler as 4660.
        NetManage.getSingleton().reqTap(XmlDevice.setSimplePara("Pat", "SetAlarmSwitch", hmData), TAP_SET_ALARM_SWITCH);
    }
}
