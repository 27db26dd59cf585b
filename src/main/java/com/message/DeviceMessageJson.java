/*
 * Builds JSON command messages for a remote device and hands them to the NetManage singleton. Each
 * static method creates a fresh JSONObject with Cmd, Id, User and Def headers and adds any
 * command-specific fields. It encodes the object's string form to bytes, calls setDeviceId with
 * the target id, and then sends with reqDeviceJson or reqDeviceJsonNew. Methods share no state in
 * this class, so they can be called in any order; the only shared object is the NetManage
 * singleton. Any exception while building or sending is printed and swallowed, so callers get no
 * return value or failure signal.
 */
package com.message;

import com.MaApplication;
import com.bean.Gb28181Info;
import com.bean.Light;
import com.ndk.manage.NetManage;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static request builders with no fields. Get and set commands for one setting mostly come as
 * neighbouring Cmd numbers, such as 7819 and 7820 for the gesture pair or 7829 and 7830 for the
 * liquid interval.
 */
public class DeviceMessageJson {
    /**
     * Asks the device strDevId for its function info with Cmd 7126. The request is sent with User
     * 0, not the logged-in account.
     */
    public static void reqGetDevFunction(String strDevId){
        LogUtil.d("reqGetDevFunction");
        try {
            // Cmd is the numeric command and Def its symbolic name. Id is the target device and
            // User is 0 here; the same four keys open every message in this class.
            JSONObject object = new JSONObject();
            object.put("Cmd", 7126);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_FUNCTION_INFO");
            // String.getBytes() with no argument encodes with the platform default charset, so the
            // bytes on the wire depend on that default.
            byte[] msg = object.toString().getBytes();
            // The same device id goes to setDeviceId first, and the send follows on the same
            // singleton; every method keeps this order.
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            // A failure anywhere above lands here, including a JSON error or a runtime error from
            // NetManage. The stack trace is printed and the method returns normally.
            e.printStackTrace();
        }
    }
    public static void ReqGetTemHum(String strDevId) {
        LogUtil.d("ReqGetTemHum");
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 1213);
            object.put("Id", MaApplication.getCtrlDevId());
            object.put("User", MaApplication.getAccount());
            object.put("Def", "JSON_DEV_GET_TEMPERATURE_HUMIDITY");

            object.put("I", strDevId );
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends eight temperature and humidity settings from listParam by position. The list must hold
     * at least eight entries, or listParam.get throws and the catch drops the request unsent.
     * Entries after index 7 are ignored, and a null list is dropped the same way.
     */
    public static void ReqSetTemHum(String strDevId, List<StructXmlParam> listParam) {
        LogUtil.d("ReqSetTemHum");
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 1214);
            object.put("Id", MaApplication.getCtrlDevId());
            object.put("User", MaApplication.getAccount());
            object.put("Def", "JSON_DEV_SET_TEMPERATURE_HUMIDITY");
            // Even indices are read as booleans and odd ones as ints, and they go to keys out of
            // alphabetical order. Index 0 goes to C, 1 to A, 2 to D, 3 to B, 4 to G, 5 to E, 6 to
            // H and 7 to F. Reordering listParam therefore changes which key each value lands in.
            object.put("C", XmlDevice.getBolValue (listParam.get(0).getXmlVal() ) );
            object.put("A", XmlDevice.getS32Value (listParam.get(1).getXmlVal() ) );
            object.put("D", XmlDevice.getBolValue (listParam.get(2).getXmlVal() ) );
            object.put("B", XmlDevice.getS32Value (listParam.get(3).getXmlVal() ) );
            object.put("G", XmlDevice.getBolValue (listParam.get(4).getXmlVal() ) );
            object.put("E", XmlDevice.getS32Value (listParam.get(5).getXmlVal() ) );
            object.put("H", XmlDevice.getBolValue (listParam.get(6).getXmlVal() ) );
            object.put("F", XmlDevice.getS32Value (listParam.get(7).getXmlVal() ) );

            object.put("I", strDevId );
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the gesture parameter with Cmd 7819; reqSetGesturePara below writes it with 7820.
     */
    public static void reqGetGesturePara(String strDevId){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7819);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_GESTURE_PARA");
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the boolean bValue unchanged as Enable with Cmd 7820.
     */
    public static void reqSetGesturePara(String strDevId, boolean bValue){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7820);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_GESTURE_PARA");
            object.put("Enable", bValue);
            byte[] msg = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the statistics parameter with Cmd 7821; its setter is 7822.
     */
    public static void reqGetStatistPara(String strDevId){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7821);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_STATISTICS_PARA");
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends bValue as Enable with Cmd 7822, in the same shape as the gesture setter.
     */
    public static void reqSetStatistPara(String strDevId, boolean bValue){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7822);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_STATISTICS_PARA");
            object.put("Enable", bValue);
            byte[] msg = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the voice trigger parameter with Cmd 7823. Unlike the gesture and statistics pairs,
     * this pair sends through reqDeviceJsonNew.
     */
    public static void reqGetPhoneTiggerPara(String strDevId){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7823);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_VOICE_TRIGGER_PARA");
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJsonNew(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes the voice trigger Enable flag with Cmd 7824, sent through reqDeviceJsonNew as its
     * getter is.
     */
    public static void reqSetPhoneTiggerPara(String strDevId, boolean bValue){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7824);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_VOICE_TRIGGER_PARA");
            object.put("Enable", bValue);
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJsonNew(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends switch state S from strLight.getS() with Num fixed at 0, through reqDeviceJsonNew. A
     * null strLight throws before any send and is caught.
     */
    public static void reqSetSwitch(String strDevId, Light strLight){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 1403);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_SWITCH_CTRL_OLD");
            object.put("Num", 0);
            object.put("S", strLight.getS());
            byte[] msg = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJsonNew(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads switch durations with Cmd 7825 through reqDeviceJsonNew. s32Offset goes out unchanged
     * as Offset.
     */
    public static void reqGetDurationTime(String strDevId, int s32Offset){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7825);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_SWITCH_DURATION");
            object.put("Offset", s32Offset);
            // Count is fixed at 10 on every call; for example reqGetDurationTime(id, 20) sends
            // Offset 20 and Count 10.
            object.put("Count", 10);
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJsonNew(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes one switch duration with Cmd 7826. Num is fixed at 0 and s32D is sent as D with no
     * range check.
     */
    public static void reqSetDurationTime(String strDevId, int s32D){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7826);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_SWITCH_DURATION");
            object.put("Num", 0);
            object.put("D", s32D);
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJsonNew(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the temperature data interval with Cmd 7831 through reqDeviceJson.
     */
    public static void reqGetTemInterval(String strDevId){
        LogUtil.d("reqGetShadowTel4gSos");
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7831);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_DATA_TEMPERATURE_PARA");
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the temperature interval with Cmd 7832. s32Type is passed through as Interval with no
     * bounds check, so a value of 0 or below reaches the device as given.
     */
    public static void reqSetTemInterval(String strDevId, int s32Type){
        LogUtil.d("reqGetShadowTel4gSos");
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7832);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_DATA_TEMPERATURE_PARA");
            object.put("Interval", s32Type);
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the liquid data interval with Cmd 7829.
     */
    public static void reqGetWaterInterval(String strDevId){
        LogUtil.d("reqGetShadowTel4gSos");
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7829);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_DATA_LIQUID_PARA");
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the liquid interval with Cmd 7830, passing s32Type as Interval unchanged, as the
     * temperature setter does.
     */
    public static void reqSetWaterInterval(String strDevId, int s32Type){
        LogUtil.d("reqGetShadowTel4gSos");
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7830);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_DATA_LIQUID_PARA");
            object.put("Interval", s32Type);
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the heartbeat data interval with Cmd 7827.
     */
    public static void reqGetHeartInterval(String strDevId){
        LogUtil.d("reqGetShadowTel4gSos");
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7827);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_DATA_HEARTBEAT_PARA");
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the heartbeat interval with Cmd 7828, with s32Type sent unchanged as Interval.
     */
    public static void reqSetHeartInterval(String strDevId, int s32Type){
        LogUtil.d("reqGetShadowTel4gSos");
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7828);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_DATA_HEARTBEAT_PARA");
            object.put("Interval", s32Type);
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the phone number settings with Cmd 7023. User here is MaApplication.getAccount()
     * rather than 0, while the matching setter below sends 0.
     */
    public static void reqGetTel(String strDevId){
        LogUtil.d("reqGetTel");
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7023);
            object.put("Id", strDevId);
            object.put("User", MaApplication.getAccount());
            object.put("Def", "JSON_CMD_GET_TEL");

            byte[] msg = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes phone number settings with Cmd 7024 from a loosely typed map. Count must map to an
     * Integer, Enable to a Boolean and L to a JSONArray. Any other value type throws
     * ClassCastException, which is caught, so nothing is sent; a null map is dropped the same way.
     */
    public static void reqSetTel(String strDevId, Map<String, Object> mapPara){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7024);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_TEL");
            // Count and Enable are optional and are only added when their key is present. For a
            // map holding only L, the message is the four headers plus L.
            if (mapPara.containsKey("Count")){
                object.put("Count", (Integer)mapPara.get("Count"));
            }
            if (mapPara.containsKey("Enable")){
                object.put("Enable", (Boolean)mapPara.get("Enable"));
            }
            // L is written without a containsKey check. A missing or null L leaves the key out, as
            // the existing comment explains for null values in the GB28181 setter.
            object.put("L", (JSONArray) mapPara.get("L"));
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the environment status with Cmd 1215; its setter is 1216.
     */
    public static void reqGetEnvStatus(String strDevId){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 1215);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_DEV_GET_ENV_STATUS");
            byte[] msg = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes the environment status with Cmd 1216, sending one integer Para.
     */
    public static void reqSetEnvStatus(String strDevId, int s32Para){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 1216);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_DEV_SET_ENV_STATUS");
            // s32Para is an int sent as Para with no check here.
            object.put("Para", s32Para);

            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the video block setting with Cmd 7813.
     */
    public static void reqGetVideoPrivacy(String strDevId){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7813);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_VIDEO_BLOCK");

            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes the video block Status with Cmd 7814, with status passed through as an int.
     */
    public static void reqSetVideoPrivacy(String strDevId, int status){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7814);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_VIDEO_BLOCK");
            object.put("Status", status);
            byte[] msg = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the device show information with Cmd 7128, with no extra fields.
     */
    public static void reqGetDevShow(String strDevId){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7128);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_DEV_SHOW");
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the motion enable setting with Cmd 7817; reqSetMoveCheck writes it with 7818.
     */
    public static void reqGetMoveCheck(String strDevId){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7817);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_MOTION_ENABLE_PARA");
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends enable as Enable with Cmd 7818. Its keys are added in a different order from the other
     * setters, but the set of keys is the same shape.
     */
    public static void reqSetMoveCheck(String strDevId, boolean enable){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7818);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Enable", enable);
            object.put("Def", "JSON_CMD_SET_MOTION_ENABLE_PARA");
            byte[] msg = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the emergency phone parameters with Cmd 7815; reqSetOneKeyParam writes them with 7816.
     */
    public static void reqGetOneKeyParam(String strDevId){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7815);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_VIDEO_EMERGENCY_PHONE_PARA");

            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the emergency phone message by matching each entry's title against known substrings.
     * Only matched entries add fields, so an empty list sends just the four headers. A null list,
     * or an entry with a null title, throws and is caught.
     */
    public static void reqSetOneKeyParam(String strDevId, List<StructXmlParam> list){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7816);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_VIDEO_EMERGENCY_PHONE_PARA");
            // Entries are visited in list order. Two entries matching the same key leave the later
            // value, because put replaces an existing key.
            for (int i = 0; i < list.size(); i++){
                // The else-if chain takes the first substring that the title contains and ignores
                // titles matching none. For example, titles PoliceTel and RepeatCallTimes add
                // PoliceTelHad true, PoliceTel as a string, and RepeatCallTimes as an int.
                if (list.get(i).getTitle().contains("RepeatCallTimes")){
                    object.put("RepeatCallTimes", XmlDevice.getS32Value(list.get(i).getXmlVal()));
                }else if (list.get(i).getTitle().contains("SecurityOfficeTel")){
                    // Each phone number is sent with a companion flag set to true; RepeatCallTimes
                    // is the one matched field without such a flag.
                    object.put("SecurityOfficeTelHad", true);
                    object.put("SecurityOfficeTel", XmlDevice.getStrValue(list.get(i).getXmlVal()));
                }else if (list.get(i).getTitle().contains("PoliceTel")){
                    object.put("PoliceTelHad", true);
                    object.put("PoliceTel", XmlDevice.getStrValue(list.get(i).getXmlVal()));
                }else if (list.get(i).getTitle().contains("EmergencyTel")){
                    object.put("EmergencyTelHad", true);
                    object.put("EmergencyTel", XmlDevice.getStrValue(list.get(i).getXmlVal()));
                }else if (list.get(i).getTitle().contains("EmergencyCenterTel")){
                    object.put("EmergencyCenterTelHad", true);
                    object.put("EmergencyCenterTel", XmlDevice.getStrValue(list.get(i).getXmlVal()));
                }else if (list.get(i).getTitle().contains("VoiceAlarmTel")){
                    object.put("VoiceAlarmTelHad", true);
                    object.put("VoiceAlarmTel", XmlDevice.getStrValue(list.get(i).getXmlVal()));
                }
            }
            byte[] msg = object.toString().getBytes();
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the one-key clear command, Cmd 1604, with no extra fields. It sits next to arm 1601,
     * stay 1602 and disarm 1603 below.
     */
    public static void reqOneKeyClear(String strDevId){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 1604);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_ONE_KEY_CLEAR");

            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads device info with Cmd 7124. Like reqGetTel, it sends the logged-in account as User.
     */
    public static void getDevInfo(String strDevId){
        try {
        JSONObject object = new JSONObject();
        object.put("Cmd", 7124);
        object.put("Id", strDevId);
        object.put("User", MaApplication.getAccount());
        object.put("Def", "JSON_CMD_GET_DEV_INFO");

        byte[] msg = object.toString().getBytes();

        NetManage.getSingleton().setDeviceId(strDevId);
        NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switch control with Cmd 1402. strId picks the target inside device strDevId, and strDevId
     * also goes to setDeviceId.
     */
    public static void reqCtrlSwitch(String strDevId, String strId, int s32position){
        try{
            JSONObject object = new JSONObject();
            object.put("Cmd", 1402);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SWITCH_CTRL_EX");
            // I names what is switched: a light's I, or the device id for the whole device. R is
            // always 1, and S carries s32position unchanged.
            object.put("I", strId);
            object.put("S", s32position);
            object.put("R", 1);
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * One-key arm, Cmd 1601, with only the four header fields.
     */
    public static void reqOneKeyArm(String strDevId){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 1601);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_ONE_KEY_ARM");

            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-key stay, Cmd 1602. Cmd is added after Id and User here, but the message carries the
     * same four keys as its siblings.
     */
    public static void reqOneKeyStay(String strDevId){
        try {
            JSONObject object = new JSONObject();
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Cmd", 1602);
            object.put("Def", "JSON_CMD_ONE_KEY_STAY");
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-key disarm, Cmd 1603, with only the header fields.
     */
    public static void reqOneKeyDisarm(String strDevId){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 1603);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_ONE_KEY_DISARM");

            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the switch list with Cmd 1409. It goes through reqDeviceJsonNew, as reqSetSwitch does
     * for writing a switch state.
     */
    public static void reqLightInfo(String strDevId){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 1409);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SWITCH_GET");
            byte[] msg = object.toString().getBytes();

            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJsonNew(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the GB28181 settings with Cmd 7081; reqSetGb28181Data writes them with 7082.
     */
    public static void reqGetGb28181Data(String strDevId) {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7081);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_GET_GB28181");
            byte[] msg = object.toString().getBytes();
            // As in the other requests, the id is set on NetManage before the send.
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes the full GB28181 settings from one Gb28181Info with Cmd 7082. Every field is sent on
     * each call, so a field the caller did not fill goes out with whatever the getter returns.
     */
    public static void reqSetGb28181Data(String strDevId, Gb28181Info gb28181Info){
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", 7082);
            object.put("Id", strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_SET_GB28181");
            // gb28181Info must be non-null, or the request is dropped through the catch. Each
            // field is copied as its getter returns it (the channel lists as JSON arrays), and a
            // getter returning null leaves that key out of the message.
            object.put("Enable", gb28181Info.isEnable());
            object.put("StreamId", gb28181Info.getStreamId() );
            object.put("TransportMode", gb28181Info.getTransportMode() );
            object.put("Password", gb28181Info.getPassword() );
            // The null checks keep a missing channel list from reaching the JSONArray constructor,
            // so a null list means the Channel or AlarmChannel key is left out.
            object.put("Channel", gb28181Info.getChannel() == null ? null : new JSONArray(gb28181Info.getChannel()));
            object.put("AlarmChannel", gb28181Info.getAlarmChannel() == null ? null : new JSONArray(gb28181Info.getAlarmChannel()));
            object.put("RegisterInterval", gb28181Info.getRegisterInterval() );
            object.put("RegisterExpire", gb28181Info.getRegisterExpire() );
            object.put("HeartBeat", gb28181Info.getHeartBeat() );
            object.put("HeartBeatTimeout", gb28181Info.getHeartBeatTimeout() );

            // The SIP server fields are identity, IP, domain and port, copied one for one from
            // their getters; the SIP local fields below follow the same pattern.
            object.put("SipServerId", gb28181Info.getSipServerId() );
            object.put("SipServerIp", gb28181Info.getSipServerIp() );
            object.put("SipServerDomain", gb28181Info.getSipServerDomain() );
            object.put("SipServerPort", gb28181Info.getSipServerPort() );

            object.put("SipLocalId", gb28181Info.getSipLocalId() );
            object.put("SipLocalIp", gb28181Info.getSipLocalIp() );
            object.put("SipLocalDomain", gb28181Info.getSipLocalDomain() );
            object.put("SipLocalPort", gb28181Info.getSipLocalPort() );

            byte[] msg = object.toString().getBytes();
            // As with the get request, setDeviceId precedes this send.
            NetManage.getSingleton().setDeviceId(strDevId);
            NetManage.getSingleton().reqDeviceJson(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
