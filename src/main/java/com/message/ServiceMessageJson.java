/*
 * Builds one JSON command per call and sends it to the server through the NetManage singleton. The
 * commands cover payment records, arrears, map points, alarm notices, device shadow settings,
 * fences, heat pipes, work orders, packages, traffic limits and device work modes. Each static
 * method creates a fresh JSONObject with a numeric Cmd and its paired Def name, and usually the
 * account from MaApplication.getAccount(). It then adds the request's own fields, turns the text
 * into bytes and passes them to reqServerJson with the same second argument, 60958. Many requests
 * come in pairs: a count request with only filters, then page requests that add Offset and a fixed
 * Count. No method returns a value or keeps state, and a failure while building or sending is
 * printed and swallowed.
 */
package com.message;

import com.MaApplication;
import com.bean.CheckOrder;
import com.bean.MaintOrder;
import com.bean.PoliceOrder;
import com.ndk.manage.NetManage;
import com.pay.bean.PayInfo;
import com.pay.bean.WeiXinInfo;
import com.tech.util.LogUtil;
import com.util.DateUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so its methods can be called in any order and on any thread that may use
 * NetManage. Each method sends exactly one message and pairs one Cmd number with one Def name.
 */
public class ServiceMessageJson {


    /**
     * 请求Pay查询充值的总数
     *
     * @param strStime
     * @param strEtime
     * @param strUserId
     */
    public static void reqPayCoinCount(String strStime, String strEtime, String strUserId, int s32Event) {
        // Count half of the pay-record pair. It sends the same filters as reqPayCoinInfo but no
        // Offset or Count, so a caller can get the total before asking for pages.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8825);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", "");
            payCmdSend.put("Def", "JSON_SERVER_COIN_QUERY_PAY_COUNT");
            // The account is read from MaApplication on every call rather than passed in, so the
            // request carries whatever account the application holds at that moment.
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId", strUserId);
            // Both bounds go through DateUtil.local2UTC before sending. The map, heat-pipe, order
            // and arrears-payment queries below send their time strings unchanged. If the
            // conversion throws, the catch below swallows it and nothing is sent.
            payCmdSend.put("BeginTime", DateUtil.local2UTC(strStime));
            payCmdSend.put("EndTime", DateUtil.local2UTC(strEtime));
            payCmdSend.put("Event", s32Event);
            // getBytes() with no argument encodes the compact JSON text in the platform default
            // charset. Every method in this class encodes its message the same way.
            byte[] reqmessage = payCmdSend.toString().getBytes();
            // The method returns once this call returns and gives the caller no result. Any reply
            // has to be matched by Cmd or Def wherever the server's answers are read.
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            // Any exception in the try block ends up here, for example a getter called on a null
            // argument. It is printed and dropped, so the caller cannot tell that no request went
            // out. Most methods below catch Exception in the same way.
            e.printStackTrace();
        }

    }

    /**
     * 请求Pay查询充值的信息
     *
     * @param strStime
     * @param strEtime
     * @param strUserId
     */
    public static void reqPayCoinInfo(String strStime, String strEtime, String strUserId, int s32Event, int s32Offset) {
        // Page half of the pay-record pair. Its filters and time conversion match reqPayCoinCount,
        // so a count and its pages agree only if both calls get the same arguments.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8826);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", "");
            payCmdSend.put("Def", "JSON_SERVER_COIN_QUERY_PAY_INFO");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId", strUserId);
            payCmdSend.put("BeginTime", DateUtil.local2UTC(strStime));
            payCmdSend.put("EndTime", DateUtil.local2UTC(strEtime));
            payCmdSend.put("Event", s32Event);
            payCmdSend.put("Offset", s32Offset);
            // Page size is fixed at 5; s32Offset is passed through as given.
            payCmdSend.put("Count", 5);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 欠费查询
     * @param strIccid
     */
    public static void reqIccIdInfo(String strIccid){
        // Arrears lookup keyed on one identifier, which travels in UserId. User is the number 0
        // here, while the pay-record requests above send an empty string.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8585);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_QUERY_ARREARS_ICCID");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId", strIccid);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 欠费查询
     * @param strIccid
     */
    public static void reqImeiInfo(String strIccid){
        try {
            JSONObject payCmdSend = new JSONObject();
            // Same message shape as reqIccIdInfo. Only Cmd and Def differ, so the server can tell
            // the two lookups apart only by those two fields, not by the UserId value.
            payCmdSend.put("Cmd", 8586);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_QUERY_ARREARS_BY_IMEI");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId", strIccid);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 欠费查询--个数
     */
    public static void reqArrearsNum(String strStarttime){
        // The caller's start time goes into Id, not into a time field, and no UserId is sent. This
        // count is paired with reqArrearsInfo, whose pages do not resend that start time.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8588);
            payCmdSend.put("Id", strStarttime);
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_QUERY_ARREARS_COUNT");
            payCmdSend.put("Account", MaApplication.getAccount());
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 欠费查询 ---详细信息
     */
    public static void reqArrearsInfo(int s32Offset){
        // Page request for arrears details: Offset comes from the caller, Count is fixed at 5, and
        // no filter other than the account is sent.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8589);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_QUERY_ARREARS_INFO");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("Offset", s32Offset);
            payCmdSend.put("Count", 5);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 欠费查询---获取总额
     */
    public static void reqCostCoin(){
        // Unlike most requests here, the account goes in Id and no Account key is sent. The
        // message therefore holds only Cmd, Id, User and Def.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8592);
            payCmdSend.put("Id", MaApplication.getAccount());
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_QUERY_ARREARS_COST");
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 欠费查询 --- 欠费支付
     */
    public static void reqCostCoinPay(){
        // Takes no arguments. Imei and Iccid are always empty and Cycle is always 1, so the only
        // variable part of the message is the account.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8593);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_QUERY_ARREARS_PAY");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("Imei", "");
            payCmdSend.put("Iccid", "");
            payCmdSend.put("Cycle", 1);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 欠费支付--记录查询总数
     * @param startTime
     * @param endTime
     * @param userId
     * @param event
     */
    public static void reqArrearsPayCount(String startTime,String endTime,String userId,int event){
        // Count half of the arrears-payment pair. The times go out exactly as given, with no
        // local2UTC conversion, and the event argument is sent under the key Status, not Event.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8594);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_ARREARS_PAY_COUNT");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId",userId);
            payCmdSend.put("BeginTime",startTime);
            payCmdSend.put("EndTime",endTime);
            payCmdSend.put("Status",event);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 欠费支付 --记录信息查询
     * @param startTime
     * @param endTime
     * @param userId
     * @param event
     * @param index
     */
    public static void reqArrearsPayInfo(String startTime, String endTime, String userId, int event, int index){
        // Page half paired with reqArrearsPayCount. It sends the same unconverted times and
        // Status, plus index as Offset and a fixed Count of 5.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8595);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_ARREARS_PAY_INFO");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId",userId);
            payCmdSend.put("BeginTime",startTime);
            payCmdSend.put("EndTime",endTime);
            payCmdSend.put("Status",event);
            payCmdSend.put("Offset",index);
            payCmdSend.put("Count",5);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取地图key值
     * @param strDevId
     */
    public static void reqGetMapKey(String strDevId) {
        // The device id goes in Id, and no Account or UserId is sent, so the message identifies
        // the device only.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8614);
            payCmdSend.put("Id", strDevId);
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_MAP_KEY");
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取地图点的总数
     * @param strDevId
     * @param strStTime
     * @param strEndTime
     */
    public static void reqGetMapPointCount(String strDevId, String strStTime, String strEndTime) {
        // Count half of the position pair. The device id goes in UserId while Id stays empty, and
        // the times use the key StartTime (not BeginTime) and are not converted.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8448);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId", strDevId);
            payCmdSend.put("StartTime", strStTime);
            payCmdSend.put("EndTime", strEndTime);
            payCmdSend.put("Def", "JSON_SERVER_POSITION_COUNT");
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取地图的点的信息
     * @param strDevId
     * @param strStTime
     * @param strEndTime
     * @param s32Offset
     */
    public static void reqGetMapPointInfo(String strDevId, String strStTime, String strEndTime,
                                          int s32Offset) {
        // Page half of the position pair, with the same filters as reqGetMapPointCount. The page
        // size here is 10, twice the 5 used by the payment and arrears pages.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8449);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId", strDevId);
            payCmdSend.put("StartTime", strStTime);
            payCmdSend.put("EndTime", strEndTime);
            payCmdSend.put("Offset", s32Offset);
            payCmdSend.put("Count", 10);
            payCmdSend.put("Def", "JSON_SERVER_POSITION_INFO");
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备告警通知信息
     * @param strDevId
     */
    public static void reqGetAlarmNotice(String strDevId) {
        // No Account field is sent; the device is named only by UserId, and Id stays empty.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8458);
            payCmdSend.put("Id", "");
            payCmdSend.put("UserId", strDevId);
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_GET_DEV_NO_ALARM_NOTICE");
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置设备告警通知信息
     * @param strDevId
     * @param s32Interval
     */
    public static void reqSetAlarmNotice(String strDevId, int s32Interval) {
        // Set counterpart of reqGetAlarmNotice, on the next Cmd number. It carries the same device
        // fields plus Interval.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8459);
            payCmdSend.put("Id", "");
            payCmdSend.put("UserId", strDevId);
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_SET_DEV_NO_ALARM_NOTICE");
            // s32Interval is sent as "Interval" unchanged, with no unit conversion here.
            payCmdSend.put("Interval", s32Interval);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取4g sos信息
     * @param strDevId
     */
    public static void reqGetShadowTel4gSos(String strDevId) {
        // Logged before the try block, so the line appears even when building or sending the
        // request fails.
        LogUtil.d("reqGetShadowTel4gSos");
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8540);
            // The device id fills both Id and UserId, and Flag is always -1. The set request below
            // uses the same three values, so a get and a set for one device name it identically.
            payCmdSend.put("Id", strDevId);
            payCmdSend.put("UserId", strDevId);
            payCmdSend.put("User", 0);
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("Def", "JSON_SERVER_GET_DEV_SHADOW");
            payCmdSend.put("Flag", -1);


            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置4g sos信息
     *
     * @param listFun
     * @param mapPara
     */
    public static void reqSetShadowTel4gSos(String strDevId, ArrayList listFun, Map<String, Object> mapPara) {
        // Makes two passes over listFun, then sends the whole list as L. The first pass keeps one
        // 7024 entry, the second writes mapPara's values into it. Every element's toString must
        // parse as a JSON object with an integer Cmd. Otherwise a JSONException ends the method
        // before sending, possibly after the first pass has already removed entries from the
        // caller's list.
        try {
            int index;
            boolean bFirstFound = false;

            // The first entry with Cmd 7024, at whatever index, is kept and is the one the second
            // loop fills in. Any later 7024 entry is dropped from the caller's own list, which this
            // method changes in place.
            for (index = 0; index < listFun.size(); index++) {

                JSONObject jsonObj = new JSONObject(listFun.get(index)
                        .toString());
                int objCmd = jsonObj.getInt("Cmd");
                if (objCmd == 7024 && !bFirstFound) {
                    bFirstFound = true;
                } else if (objCmd == 7024) {
                    listFun.remove(index);
                    // Stepping back after remove keeps the element that shifted into this slot
                    // from being skipped. For example, with Cmds [7024, 7024, 7024], index 1 is
                    // removed, index returns to 1 and the new entry there is removed too, leaving
                    // only the first.
                    index--;
                }
            }
            // The outgoing object is built only after pruning, so the L sent below holds at most
            // one 7024 entry.
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8541);
            payCmdSend.put("Id", strDevId);
            payCmdSend.put("User", 0);
            payCmdSend.put("UserId", strDevId);
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("Def", "JSON_SERVER_SET_DEV_SHADOW");
            payCmdSend.put("Flag", -1);

            for (index = 0; index < listFun.size(); index++) {
                // Each element is reparsed from its text, so the edits below go into a new
                // JSONObject rather than into the caller's element, until set() stores it back. If
                // no entry has Cmd 7024, mapPara is never read.
                JSONObject jsonObj = new JSONObject(listFun.get(index)
                        .toString());
                int objCmd = jsonObj.getInt("Cmd");

                if (objCmd == 7024) {
                    // "L" is cast to JSONArray, so any other type stored in mapPara throws
                    // ClassCastException and the whole request is dropped. If mapPara has no "L",
                    // org.json's put with a null value removes the key instead of sending null.
                    jsonObj.put("L",
                            (JSONArray) mapPara.get("L"));
                    // "Count" and "Enable" are copied only when mapPara has them; otherwise the
                    // entry keeps whatever it already carried.
                    if (mapPara.containsKey("Count"))
                        jsonObj.put("Count", mapPara.get("Count"));
                    if (mapPara.containsKey("Enable"))
                        jsonObj.put("Enable", mapPara.get("Enable"));

                    // After this, the caller's list holds a JSONObject at this index, whatever
                    // type the element had before.
                    listFun.set(index, jsonObj);
                }
            }
            // Entries other than 7024 are not reparsed. JSONArray wraps each one as it stands, so
            // an entry stored as a String goes out as a JSON string value, not as an object.
            payCmdSend.put("L", new JSONArray(listFun));

            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取热管的总数
     * @param strDevId
     * @param strStTime
     * @param strEndTime
     */
    public static void reqTemPipeNum(String strDevId, String strStTime, String strEndTime) {
        // Count half of the heat-pipe pair. The device id goes in UserId, and the StartTime and
        // EndTime strings are sent unconverted.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8400);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("Def", "JSON_SERVER_HEAT_PIPE_COUNT");
            payCmdSend.put("UserId", strDevId);
            payCmdSend.put("StartTime", strStTime);
            payCmdSend.put("EndTime", strEndTime);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取热管的信息
     * @param strDevId
     * @param s32Offset
     * @param strStTime
     * @param strEndTime
     */
    public static void reqTemPipeInfo(String strDevId, int s32Offset, String strStTime, String strEndTime) {
        // Page half of the heat-pipe pair, with a page size of 10. Unlike the count request, User
        // is an empty string here rather than 0.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8401);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", "");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("Def", "JSON_SERVER_HEAT_PIPE_INFO");
            payCmdSend.put("Offset", s32Offset);
            payCmdSend.put("Count", 10);
            payCmdSend.put("StartTime", strStTime);
            payCmdSend.put("EndTime", strEndTime);
            payCmdSend.put("UserId", strDevId);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取围栏的信息
     * @param Offset
     */
    public static void regGetSpaceList(int Offset) {
        // Logged before the try block with a fixed text that does not include Offset.
        LogUtil.d("regGetTotalAlarmInfo()");
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8451);
            // The account is sent twice, in Id and in Account, and the page size is 5. No device
            // or time filter is included.
            payCmdSend.put("Id", MaApplication.getAccount());
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_SPACE_INFO");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("Offset", Offset);
            payCmdSend.put("Count", 5);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取围栏的总数
     */
    public static void regGetSpaceNum() {
        LogUtil.d("regGetSpaceNum");
        try {
            // Count request for fences, sending only the account. It pairs with the pages from
            // regGetSpaceList.
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8450);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_SPACE_COUNT");
            payCmdSend.put("Account", MaApplication.getAccount());
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置围栏信息
     * @param spaceId
     * @param spaceDevid
     */
    public static void reqSetSpaceInfo(int spaceId, String spaceDevid) {
        LogUtil.d("reqSetSpaceInfo");
        try {
            // The fence number goes in SpaceId and the device id in UserId. No other fence setting
            // travels with this request.
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8455);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_SPACE_INFO_SET");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId", spaceDevid);
            payCmdSend.put("SpaceId", spaceId);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求服务端设警单总数
     * @param StartTime
     * @param EndTime
     * @param status
     */
    public static void reqGetPoliceOrderNum(String StartTime, String EndTime, int status) {
        // Count half of the police-order pair. UserId is always empty, so only the account, the
        // time range and the status filter narrow the count.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8414);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_POLICE_ACTION_ORDER_COUNT");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId", "");
            payCmdSend.put("StartTime", StartTime);
            payCmdSend.put("EndTime", EndTime);
            payCmdSend.put("Status", status);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求服务端设警单数据
     * @param StartTime
     * @param EndTime
     * @param offset
     * @param status
     */
    public static void reqGetPoliceOrderInfo(String StartTime, String EndTime, int offset,
                                             int status) {
        // Page half of the police-order pair: the same filters plus Offset and a page size of 10.
        // The key order in the built object has no effect on the filters.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8415);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_POLICE_ACTION_ORDER_INFO");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId", "");
            payCmdSend.put("StartTime", StartTime);
            payCmdSend.put("Status", status);
            payCmdSend.put("EndTime", EndTime);
            payCmdSend.put("Offset", offset);
            payCmdSend.put("Count", 10);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接单
     * @param policeOrder
     */
    public static void reqTakePoliceOrderInfo(PoliceOrder policeOrder) {
        // B, D and U carry the order's index, first note and picture name. A null policeOrder
        // throws inside the try block and nothing is sent.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8419);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_POLICE_ACTION_ORDER_TAKE");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("B", policeOrder.getIndex());
            payCmdSend.put("D", policeOrder.getNote1());
            payCmdSend.put("U", policeOrder.getPictureName());
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回单
     * @param policeOrder
     */
    public static void reqDealPoliceOrderInfo(PoliceOrder policeOrder) {
        // Sends the same three fields as reqTakePoliceOrderInfo. The server can tell taking an
        // order from returning it only by Cmd and Def.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8420);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_POLICE_ACTION_ORDER_PROCESS");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("B", policeOrder.getIndex());
            payCmdSend.put("D", policeOrder.getNote1());
            payCmdSend.put("U", policeOrder.getPictureName());
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求服务端维修总数
     */
    public static void reqGetMaintOrderNum(String StartTime, String EndTime, int status) {
        // Count half of the maintenance-order pair. The fields match the police-order count, so
        // only Cmd and Def differ.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8432);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_MAINTENANCE_ORDER_COUNT");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId", "");
            payCmdSend.put("StartTime", StartTime);
            payCmdSend.put("EndTime", EndTime);
            payCmdSend.put("Status", status);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求服务端维修数据
     */
    public static void reqGetMaintOrderInfo(String StartTime, String EndTime, int offset,
                                            int status) {
        // Page half of the maintenance-order pair, with a page size of 10 and the same filters as
        // the count.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8433);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_MAINTENANCE_ORDER_INFO");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId", "");
            payCmdSend.put("StartTime", StartTime);
            payCmdSend.put("Status", status);
            payCmdSend.put("EndTime", EndTime);
            payCmdSend.put("Offset", offset);
            payCmdSend.put("Count", 10);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接单
     * @param maintOrder
     */
    public static void reqTokenMaintOrderInfo(MaintOrder maintOrder) {
        // Takes a maintenance order. It sends the order's index, first note and picture name as B,
        // D and U, and a null maintOrder leaves nothing sent.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8437);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_MAINTENANCE_ORDER_TOKEN");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("B", maintOrder.getIndex());
            payCmdSend.put("D", maintOrder.getNote1());
            payCmdSend.put("U", maintOrder.getPictureName());
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回单
     * @param maintOrder
     */
    public static void reqDealMaintOrderInfo(MaintOrder maintOrder) {
        // Returns a maintenance order with the same B, D and U fields as taking one; only Cmd and
        // Def differ.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8438);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_MAINTENANCE_ORDER_EDIT");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("B", maintOrder.getIndex());
            payCmdSend.put("D", maintOrder.getNote1());
            payCmdSend.put("U", maintOrder.getPictureName());
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求服务端巡检单总数
     * @param StartTime
     * @param EndTime
     * @param status
     */
    public static void reqGetCheckOrderNum(String StartTime, String EndTime, int status) {
        // Count half of the patrol-check pair, with the same filter fields as the police and
        // maintenance counts.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8424);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_PATROL_CHECK_ORDER_COUNT");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId", "");
            payCmdSend.put("StartTime", StartTime);
            payCmdSend.put("EndTime", EndTime);
            payCmdSend.put("Status", status);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求服务端巡检单数据
     * @param StartTime
     * @param EndTime
     * @param offset
     * @param status
     */
    public static void reqGetCheckOrderInfo(String StartTime, String EndTime, int offset,
                                            int status) {
        // Page half of the patrol-check pair, with a page size of 10.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8425);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_PATROL_CHECK_ORDER_INFO");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId", "");
            payCmdSend.put("StartTime", StartTime);
            payCmdSend.put("Status", status);
            payCmdSend.put("EndTime", EndTime);
            payCmdSend.put("Offset", offset);
            payCmdSend.put("Count", 10);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

        /*
        巡检回单
     */

    public static void reqDealCheckOrderInfo(CheckOrder checkOrder) {
        // Patrol-check orders send only B and D. No picture name travels with them, unlike the
        // police and maintenance order actions.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8430);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_PATROL_CHECK_ORDER_PROCESS");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("B", checkOrder.getIndex());
            payCmdSend.put("D", checkOrder.getNote1());
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

        /*
        巡检接单
     */

    public static void reqTokenCheckOrderInfo(CheckOrder checkOrder) {
        // Takes a patrol-check order with the same two fields as returning one; Cmd and Def alone
        // tell the server which action is meant.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8429);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_PATROL_TOKEN_ORDER_PROCESS");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("B", checkOrder.getIndex());
            payCmdSend.put("D", checkOrder.getNote1());
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取套餐信息（金币）
     */
    public static void reqGetCoinInfo() {
        // Asks for the coin package list for the account. No filters or paging fields are sent.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8820);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_COIN");
            payCmdSend.put("Account", MaApplication.getAccount());
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The int argument goes out as OrderIdIndex. A new WeiXinInfo is created on each call just to
     * read its AppId, while OpenId is always empty and Type is always 1.
     */
    public static void reqPaySureOrder(int strOrderIdIndex) {
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8565);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", "");
            payCmdSend.put("Def", "JSON_SERVER_SURE_ORDER");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("OrderIdIndex", strOrderIdIndex);

            WeiXinInfo weiXinInfo = new WeiXinInfo();
            payCmdSend.put("AppId", weiXinInfo.getAppId());
            payCmdSend.put("OpenId", "");
            payCmdSend.put("Type", 1);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加充值
     * @param strSPackageID
     * @param strPackageType
     * @param userid
     * @param strPackageList
     */
    public static void reqAddOrder(int strSPackageID, int strPackageType, String userid,
                                   ArrayList<PayInfo> strPackageList) {
        // strSPackageID is used as an index into strPackageList. If it is out of range, get
        // throws, the catch swallows the error and no order is sent. Package is always 0, and only
        // the chosen entry's SMS and phone counts are sent.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8562);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", "");
            payCmdSend.put("Def", "JSON_SERVER_ADD_ORDER");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("Package", 0);
            payCmdSend.put("SmsCount", strPackageList.get(strSPackageID).getSmsNum());
            payCmdSend.put("TelCount", strPackageList.get(strSPackageID).getPhoneNum());
            payCmdSend.put("Mode", strPackageType);
            payCmdSend.put("UserId", userid);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改充值
     * @param strSPackageID
     * @param strPackageType
     * @param userid
     * @param strPackageList
     */
    public static void reqEditOrder(int strSPackageID, int strPackageType, String userid,
                                    ArrayList<PayInfo> strPackageList) {
        // Builds the same fields as reqAddOrder, plus OrderIdIndex parsed from the chosen entry's
        // order index. If that text is not a whole number, Integer.parseInt throws and nothing is
        // sent.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8564);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", "");
            payCmdSend.put("Def", "JSON_SERVER_EDIT_ORDER");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("Package", 0);
            payCmdSend.put("SmsCount", strPackageList.get(strSPackageID).getSmsNum());
            payCmdSend.put("TelCount", strPackageList.get(strSPackageID).getPhoneNum());
            payCmdSend.put("Mode", strPackageType);
            payCmdSend.put("UserId", userid);
            payCmdSend.put("OrderIdIndex", Integer.parseInt(strPackageList
                    .get(strSPackageID).getOrderIndex()));
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取账户（父账户、子账户、VDC）的流量情况
     * @param ParaBack
     * @param UserType
     * @param Offset
     */
    public static void reqUserLimitInfo(String ParaBack, int UserType,
                                        ArrayList<PayInfo> Offset) {

        // The Offset list is not read except for its size. With 10 entries already held, the
        // request carries Offset 10 and Count 5. A null list throws inside the try block and
        // nothing is sent, while a null ParaBack is sent as an empty UserId.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8546);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_QUERY_LIMIT_BY_USER_PRO");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId", ParaBack == null ? "" : ParaBack);
            payCmdSend.put("UserType", UserType);
            payCmdSend.put("Count", 5);
            payCmdSend.put("Offset", Offset.size());
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备的流量情况
     * @param ParaBack
     * @param UserType
     * @param Offset
     */
    public static void reqDevlimitInfo(String ParaBack, int UserType,
                                       ArrayList<PayInfo> Offset) {
        // Same paging rule as reqUserLimitInfo: Offset is the size of the given list and Count is
        // 5. Only Cmd and Def differ between the two.
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8545);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_QUERY_LIMIT_BY_DEV_PRO");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId", ParaBack == null ? "" : ParaBack);
            payCmdSend.put("UserType", UserType);
            payCmdSend.put("Count", 5);
            payCmdSend.put("Offset", Offset.size());
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取设备的工作模式
     * @param userId
     */
    public static void reqGetSecurityMode(String userId){
        // Logged before the try block with a fixed text that does not include userId.
        LogUtil.d("reqAdapteVersion");
        try {
            JSONObject payCmdSend = new JSONObject();
            payCmdSend.put("Cmd", 8390);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_GET_DEV_MODE");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId", userId);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置设备的工作模式
     * @param userId
     * @param s32Mode
     */
    public static void reqSetSecurityMode(String userId,int s32Mode) {
        LogUtil.d("reqAdapteVersion");
        try {
            JSONObject payCmdSend = new JSONObject();
            // Set counterpart of reqGetSecurityMode, on the next Cmd number. s32Mode is sent as
            // Mode unchanged, with no range check here.
            payCmdSend.put("Cmd", 8391);
            payCmdSend.put("Id", "");
            payCmdSend.put("User", 0);
            payCmdSend.put("Def", "JSON_SERVER_SET_DEV_MODE");
            payCmdSend.put("Account", MaApplication.getAccount());
            payCmdSend.put("UserId", userId);
            payCmdSend.put("Mode", s32Mode);
            byte[] reqmessage = payCmdSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqmessage, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
