/*
 * Builds JSON command messages and sends each one as soon as it is built, mostly to the server
 * and, in reqGetTel and reqSetTel, to a device. Every method is static and returns nothing, so any
 * reply must arrive through NetManage. Each method fills a fresh JSONObject with a numeric Cmd, a
 * Def name and usually the logged-in account from MaApplication. It then turns the object into
 * bytes and hands them to the NetManage singleton. Several methods come in pairs with the same
 * filters, the second adding Offset and a fixed Count for paged queries. Every exception is caught
 * and printed, so a failure sends nothing and the caller is not told.
 */
package com.message;

import com.MaApplication;
import com.ndk.manage.NetManage;
import com.tech.util.LogUtil;
import com.util.DateUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发送服务器指令
 */

public class ServiceMessage {

    /**
     * Sends command 8825 with the account, a user id, an event code and a time range. Both bounds
     * go through DateUtil.local2UTC first, so callers pass local times and the server receives
     * converted ones. Id and User go out as empty strings here, while most other methods send User
     * as the number 0.
     */
    public static void reqPayCoinCount(String StartData,String EndData,
                                       String userId,int event){
        try {

            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8825);
            json.put("Id","");
            json.put("User", "");
            json.put ("Def","JSON_SERVER_COIN_QUERY_PAY_COUNT");
            json.put("Account", MaApplication.getAccount());
            json.put("UserId", userId);
            json.put ("BeginTime",DateUtil.local2UTC(StartData));
            json.put ("EndTime",DateUtil.local2UTC(EndData));
            json.put ("Event",event);
            // toString() gives compact JSON and getBytes() encodes it with the platform default
            // charset; 60958 is the same fixed value passed with every server request in this
            // class.
            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data,60958 );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Page request matching reqPayCoinCount, with the same fields and the same local-to-UTC
     * conversion. It adds Offset as the caller gives it and a Count fixed at 5 entries per
     * request.
     */
    public static void reqPayCoinInfo(String StartData,String EndData,
                                      String userId,int event,int offset ){
        try {

            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8826);
            json.put("Id","");
            json.put("User", "");
            json.put ("Def","JSON_SERVER_COIN_QUERY_PAY_INFO");
            json.put("Account", MaApplication.getAccount());
            json.put("UserId", userId);
            json.put ("BeginTime",DateUtil.local2UTC(StartData));
            json.put ("EndTime",DateUtil.local2UTC(EndData));
            json.put ("Event",event);
            json.put ("Offset",offset);
            json.put ("Count",5);
            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data,60958 );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends 8585 with only the account and the given user id as filters.
     */
    public static void reqIccIdInfo(String UserId){
        try {

            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8585);
            json.put("Id","");
            json.put("User", 0);
            json.put ("Def","JSON_SERVER_QUERY_ARREARS_ICCID");
            json.put("Account", MaApplication.getAccount());
            json.put("UserId", UserId);
            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data,60958 );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same shape as reqIccIdInfo; only Cmd 8586 and its Def differ.
     */
    public static void reqImeiInfo(String UserId){
        try {

            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8586);
            json.put("Id","");
            json.put("User", 0);
            json.put ("Def","JSON_SERVER_QUERY_ARREARS_BY_IMEI");
            json.put("Account", MaApplication.getAccount());
            json.put("UserId", UserId);
            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data,60958 );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike most requests here, the caller's value goes into Id rather than UserId, and no user
     * id is sent.
     */
    public static void reqArrearsNum(String Id){
        try {

            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8588);
            json.put("Id",Id);
            json.put("User", 0);
            json.put ("Def","JSON_SERVER_QUERY_ARREARS_COUNT");
            json.put("Account", MaApplication.getAccount());
            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data,60958 );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Pages with the caller's offset and a fixed Count of 5. No time range or user id is included,
     * so the account is the only filter.
     */
    public static void reqArrearsInfo(int offset){
        try {

            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8589);
            json.put("Id","");
            json.put("User", 0);
            json.put ("Def","JSON_SERVER_QUERY_ARREARS_INFO");
            json.put("Account", MaApplication.getAccount());
            json.put("Offset", offset);
            json.put("Count", 5);
            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data,60958 );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends only Cmd, Id, User and Def. The account is placed in Id and there is no Account field,
     * unlike the other account-based requests in this class.
     */
    public static void reqCostCoin (){
        try {

            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8592);
            json.put("Id",MaApplication.getAccount());
            json.put("User", 0);
            json.put ("Def","JSON_SERVER_QUERY_ARREARS_COST");
            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data,60958 );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes no arguments: Imei and Iccid go out as empty strings and Cycle is fixed at 1, so every
     * call sends the same message for the current account.
     */
    public static void reqCostCoinPay ( ){
        try {

            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8593);
            json.put("Id","");
            json.put("User", 0);
            json.put ("Def","JSON_SERVER_QUERY_ARREARS_PAY");
            json.put("Account", MaApplication.getAccount());
            json.put("Imei", "");
            json.put("Iccid", "");
            json.put("Cycle", 1);
            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data,60958 );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike reqPayCoinCount, the begin and end times are sent exactly as passed, with no UTC
     * conversion, so any conversion is left to the caller.
     */
    public static void reqArrearsPayCount (String StartData,String EndData,
                                      String userId,int Status ){
        try {

            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8594);
            json.put("Id","");
            json.put("User", 0);
            json.put ("Def","JSON_SERVER_ARREARS_PAY_COUNT");
            json.put("Account", MaApplication.getAccount());
            json.put("UserId", userId);
            json.put ("BeginTime",StartData);
            json.put ("EndTime",EndData);
            json.put ("Status",Status);
            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data,60958 );
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Paged companion of reqArrearsPayCount, with the same unconverted times and Status filter,
     * plus the caller's Offset and a Count fixed at 5.
     */
    public static void reqArrearsPayInfo (String StartData,String EndData,
                                      String userId,int Status ,int offset){
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8595);
            json.put("Id","");
            json.put("User", 0);
            json.put ("Def","JSON_SERVER_ARREARS_PAY_INFO");
            json.put("Account", MaApplication.getAccount());
            json.put("UserId", userId);
            json.put ("BeginTime",StartData);
            json.put ("EndTime",EndData);
            json.put ("Status",Status);
            json.put ("Offset",offset);
            json.put ("Count",5);
            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data,60958 );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The device id goes into Id and no account is sent, so the request is keyed by the device
     * alone.
     */
    public static void reqGetMapKey(String strDevId){
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8614);
            json.put("Id",strDevId);
            json.put("User", 0);
            json.put ("Def","JSON_SERVER_MAP_KEY");
            byte[] data = json.toString().getBytes();

            NetManage.getSingleton().reqServerJson(data, 60958);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Field names differ from the pay queries: the range uses StartTime rather than BeginTime, and
     * the device id is sent as UserId. The times are passed through unconverted.
     */
    public static void reqGetMapPointCount(String strDevId, String strStTime, String strEndTime) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8448);
            json.put("Id", "");
            json.put("User", 0);
            json.put("Account", MaApplication.getAccount());
            json.put ("UserId",strDevId);
            json.put ("StartTime",strStTime);
            json.put ("EndTime",strEndTime);
            json.put ("Def","JSON_SERVER_POSITION_COUNT");

            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, 60958);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Paged companion of reqGetMapPointCount with the same filters and Offset as given. Count is
     * fixed at 10, double the page size of the pay and arrears queries.
     */
    public static void reqGetMapPointInfo (String strDevId,String strStTime,String strEndTime,int s32Offset){
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8449);
            json.put("Id","");
            json.put("User", 0);
            json.put("Account", MaApplication.getAccount());
            json.put ("UserId",strDevId);
            json.put ("StartTime",strStTime);
            json.put ("EndTime",strEndTime);
            json.put ("Offset", s32Offset);
            json.put("Count", 10);
            json.put ("Def","JSON_SERVER_POSITION_INFO");
            byte[] data = json.toString().getBytes();

            NetManage.getSingleton().reqServerJson(data, 60958 );
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads a per-device setting by sending the device id as UserId, with no Account field;
     * reqSetAlarmNotice writes the same setting with Cmd 8459.
     */
    public static void reqGetAlarmNotice (String strDevId){
        try{
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8458);
            json.put("Id","");
            json.put("UserId",strDevId);
            json.put("User", 0);
            json.put ("Def","JSON_SERVER_GET_DEV_NO_ALARM_NOTICE");

            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, 60958);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same fields as reqGetAlarmNotice plus Interval, which is sent exactly as given with no range
     * check.
     */
    public static void reqSetAlarmNotice (String strDevId,int s32Interval) {
        try{
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8459);
            json.put("Id","");
            json.put("UserId",strDevId);
            json.put("User", 0);
            json.put ("Def","JSON_SERVER_SET_DEV_NO_ALARM_NOTICE");
            json.put ("Interval",s32Interval);

            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, 60958);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up a record by alarm id together with the account; no device or user id is sent.
     */
    public static void reqGetAlarmRecord (String strAlarmId) {
        try{
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8519);
            json.put("Id","");
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_GET_ALARM_AUDIO");
            json.put("Account", MaApplication.getAccount());
            json.put("AlarmId", strAlarmId);

            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, 60958);

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the device id in both Id and UserId, together with the account and Flag -1, the same
     * flag reqSetShadowTel4gSos uses when writing.
     */
    public static void reqGetShadowTel4gSos (String strDevId){
        LogUtil.d("reqGetShadowTel4gSos");
        try{
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8540);
            json.put("Id",strDevId);
            json.put("UserId",strDevId);
            json.put("User", 0);
            json.put("Account", MaApplication.getAccount());
            json.put ("Def","JSON_SERVER_GET_DEV_SHADOW");
            json.put("Flag", -1);
            byte[] data = json.toString().getBytes();

            NetManage.getSingleton().reqServerJson(data, 60958);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Goes through reqDeviceJson instead of reqServerJson, with no second argument. It also puts
     * the account in User, where the other requests send 0 or an empty string.
     */
    public static void reqGetTel (String strDevId){
        LogUtil.d("reqGetTel");
        try{
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 7023);
            json.put("Id",strDevId);
            json.put("User", MaApplication.getAccount());
            json.put ("Def","JSON_CMD_GET_TEL");
            byte[] data = json.toString().getBytes();

            NetManage.getSingleton().reqDeviceJson(data);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends to the device path; mapPara must not be null, and Count and Enable are copied only
     * when present. The casts unbox Count as an Integer and Enable as a Boolean. A value of
     * another type throws ClassCastException, which is caught and printed, and nothing is sent.
     */
    public static void reqSetTel (String strDevId, Map<String,Object> mapPara){
        try{
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 7024);
            json.put("Id",strDevId);
            json.put("User", 0);
            json.put ("Def","JSON_CMD_SET_TEL");
            if (mapPara.containsKey("Count")){
                json.put("Count", (int)mapPara.get("Count"));
            }
            if (mapPara.containsKey("Enable")){
                json.put("Enable", (boolean)mapPara.get("Enable"));
            }
            // L is copied with no presence check and must be a JSONArray or absent; any other type
            // fails the cast and aborts the send.
            json.put("L", (JSONArray)mapPara.get("L"));

            byte[] data = json.toString().getBytes();
            // The target device id is set on the shared NetManage singleton before reqDeviceJson
            // sends the bytes, so this order must be kept.
            NetManage.getSingleton().setDeviceId(strDevId);

            NetManage.getSingleton().reqDeviceJson(data);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes a device shadow to the server. Each entry of listFun is parsed from its toString() as
     * a JSON object with an int Cmd, and the telephone entry (Cmd 7024) is updated from mapPara.
     * The whole list then goes out as L. listFun is modified in place, so the caller afterwards
     * sees both the removed extra 7024 entries and the replaced entry.
     */
    public static void reqSetShadowTel4gSos (String strDevId,ArrayList listFun,Map<String,Object> mapPara){
        try{
            // Drop every 7024 entry after the first one
            boolean bFirstFound = false;
            for (int i = 0; i < listFun.size();i++) {
                // An entry whose text is not a JSON object, or that lacks an integer Cmd, throws
                // here and the whole request is abandoned.
                JSONObject jsonItem = new JSONObject(listFun.get(i).toString());
                int s32Cmd = jsonItem.getInt("Cmd");
                // The first 7024 entry, at whatever index, is kept and receives L below.
                if(s32Cmd==7024 && !bFirstFound){
                    bFirstFound = true;
                }else if(s32Cmd==7024){
                    listFun.remove(i);
                    // Stepping back keeps the entry that shifted into index i from being skipped.
                    // Example: [7024 A, 5 B, 7024 C, 7024 D] removes C at i=2, retries i=2 and
                    // removes D, leaving [A, B].
                    i--;
                }
            }

            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8541);
            json.put("Id",strDevId);
            json.put("User", 0);
            json.put("UserId",strDevId);
            json.put("Account", MaApplication.getAccount());
            json.put ("Def","JSON_SERVER_SET_DEV_SHADOW");
            json.put("Flag", -1);
            // After the first loop at most one 7024 entry remains, so the branch below runs at
            // most once. If there is none, mapPara is ignored and the list is sent unchanged.
            for (int i = 0; i < listFun.size();i++){
                JSONObject jsonItem = new JSONObject(listFun.get(i).toString());
                int s32Cmd = jsonItem.getInt("Cmd");
                if(s32Cmd==7024){
                    // The entry's L is replaced by the one from mapPara. Count and Enable are
                    // overwritten only when mapPara has them; otherwise the entry keeps its own
                    // values.
                    jsonItem.put("L", (JSONArray)mapPara.get("L"));
                    if (mapPara.containsKey("Count")){
                        jsonItem.put("Count", mapPara.get("Count"));
                    }
                    if (mapPara.containsKey("Enable")){
                        jsonItem.put("Enable", mapPara.get("Enable"));
                    }
                    // The parsed and edited JSONObject replaces the original element, so that
                    // entry is serialised as an object; other entries go into the array as they
                    // were in the list.
                    listFun.set(i,jsonItem);
                }
            }
            // new JSONArray(listFun) takes the list's current elements, so the removals and edits
            // above must finish before this line.
            json.put("L",new JSONArray(listFun));
            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, 60958);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Count request for a device and time range, sending the device id as UserId and
     * StartTime/EndTime unconverted; reqTemPipeInfo pages through the same filters.
     */
    public static void reqTemPipeNum (String strDevId,String strStTime,String strEndTime){
        LogUtil.d("reqGetShadowTel4gSos");
        try{
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8400);
            json.put("Id","");
            json.put("User", 0);
            json.put("Account", MaApplication.getAccount());
            json.put("Def", "JSON_SERVER_HEAT_PIPE_COUNT");
            json.put("UserId", strDevId);
            json.put("StartTime", strStTime);
            json.put("EndTime", strEndTime);

            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, 60958);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Paged companion of reqTemPipeNum, with Offset as given and Count fixed at 10. The offset
     * comes before the times in the argument list, unlike reqGetMapPointInfo. User is sent as an
     * empty string where reqTemPipeNum sends 0.
     */
    public static void reqTemPipeInfo (String strDevId,int s32Offset,String strStTime,String strEndTime){
        LogUtil.d("reqGetShadowTel4gSos");
        try{
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("Cmd", 8401);
            json.put("Id","");
            json.put("User", "");
            json.put("Account", MaApplication.getAccount());
            json.put("Def", "JSON_SERVER_HEAT_PIPE_INFO");
            json.put("Offset", s32Offset);
            json.put("Count", 10);
            json.put("StartTime", strStTime);
            json.put("EndTime", strEndTime);
            json.put("UserId", strDevId);

            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, 60958);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
