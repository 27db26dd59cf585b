/*
 * Shows one alarm device's detail screen: its identity and address, its arm state, the alarm log
 * for today or a picked day, and extra controls for 4G light, SOS and talk models. Requests go out
 * through NetManage, TaskDispatcher, ServiceMessageJson and DeviceMessageJson. Replies come back
 * to m_handler, which reads XML replies by their last label and JSON replies by their Cmd value,
 * and passes alarm log outcomes to m_handlerUi. The log loads in two phases: a total-only query
 * first, then pages of ten rows from m_s32Offset, with m_bIsLoading and m_s32IsOnlyGetTotal
 * deciding when onLoad may ask for more. Arm state changes arrive either as a SetAlarmState reply
 * or as an in-app broadcast, and both redraw the icons through setDefenseStatus.
 */
package com.brasazo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.MaApplication;
import com.activity.baidu.BaiduMapShowLinerActivity;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSettingDvrJsonActivity;
import com.activity.defense.StDevNbTalkActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AdapterLight;
import com.adapter.AlarmInfoAdapter;
import com.bean.Light;
import com.bean.MapPointInfo;
import com.core.struct.StructCmdMapPoint;
import com.core.struct.StructCmdVideoListRes;
import com.message.DeviceMessageJson;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.ndk.manage.TaskDispatcher;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DailogUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.SharedPreferencesUtil;
import com.view.PullAbleLoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Implements OnLoadListener so that a pull on the alarm list calls onLoad for the next page.
 * Implements PermissionInterface so that PermissionHelper can ask for the record-audio permission
 * and report the outcome back through the callbacks at the end of the class.
 */
public class MaNewNbActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener, PermissionInterface {
    /**
     * Codes that m_handlerUi switches on. Each of them sets the list footer state, shows the list
     * and clears m_bIsLoading, so a later pull can load again.
     */
    private final int CMD_SUCCESS = 100;
    private final int CMD_SUCCESS_ALL = 101;
    private final int CMD_FAILURE = 102;
    /**
     * Values of m_s32IsOnlyGetTotal, which is also sent as IsOnlyGetTotal. Under
     * ONLY_GET_TOTAL_TRUE a QueryAlarmInfo reply is read for its Total, and under
     * ONLY_GET_TOTAL_FALSE it is read for its Ln rows.
     */
    private final int ONLY_GET_TOTAL_TRUE = 1;
    private final int ONLY_GET_TOTAL_FALSE = 2;
    /**
     * Rows asked for per page, sent as Index1. With a Total of 23, pages start at offsets 0, 10
     * and 20, and the third page brings 3 rows.
     */
    private final int MAX_PER_PAGE_SIZE = 10;
    private PullAbleLoadMoreListView m_lvList;
    /**
     * Alarm rows shared with m_alarmInfoAdapter. Each page is appended here, and the list's size
     * becomes the next offset.
     */
    private List<HashMap<String, Object>> m_listAlarmInfo;
    private HashMap<String, Object> m_hmData;
    private HashMap<String, String> m_hmCurrentDevInfo;
    private String m_strDevId;
    private AlarmInfoAdapter m_alarmInfoAdapter;
    private TextView m_tvType;
    private ImageView m_ivsignal, m_ivbattery;
    private TextView m_tvtem, m_tvhum;
    private Context m_context;
    /**
     * True from the moment a QueryAlarmInfo request is built until m_handlerUi handles its
     * outcome. While it is set, onLoad asks for no further page.
     */
    private boolean m_bIsLoading;
    private boolean m_bIsUtcDate;
    private int m_s32IsOnlyGetTotal;
    /**
     * m_s32Total is the row count the total-only reply gave for the current time range.
     * m_s32Offset is the number of rows already held, and it is sent as Index0.
     */
    private int m_s32Total;
    private int m_s32Offset;

    private ImageView m_ivArm, m_ivDisarm, m_ivHome;
    /**
     * State drawn by the icons, with 1, 2 and 3 as in setDefenseStatus. m_s32AlarmStateTemp holds
     * the state to adopt once a SetAlarmState reply reports success.
     */
    private int m_s32AlarmState;
    private LinearLayout m_lyLight;
    private ImageView m_ivLight;
    private ImageView m_ivTalk;
    /**
     * Bound camera channel, zone and id from the GetRelateIpc reply, passed on to the settings
     * screen. They stay 0, 0 and null until that reply arrives.
     */
    private int m_s32BrindDevZone, m_s32BrindDevCh;
    private String m_strBrindDevId;
    private TextView m_tvDate;
    private Dialog m_AlarSelectDialog;
    private View m_lyAlarmSelect;
    private DatePicker m_datePicker;
    private int m_s32AlarmStateTemp;
    /**
     * Number of map points the server reported for the range. More point requests are sent while
     * m_MapPoint holds fewer than this.
     */
    private int m_Count;
    private TextView m_tvAddr;
    /**
     * Set only in requestPermissionsSuccess. The talk icon opens the call screen only while this
     * is true.
     */
    private boolean m_IsSuccess;

    //get time
    private ArrayList<String> m_listYear, m_listMonth, m_listDay;
    /**
     * Bounds for the alarm log and map point queries, formatted yyyy-MM-dd HH:mm:ss. They start as
     * today's bounds and change when a day is searched in the date dialog.
     */
    private String m_strStartTime, m_strEndTime;

    //4g light
    private ArrayList<Light> m_ListLight;
    private ListView m_lvLight;
    private AdapterLight m_adapt;
    /**
     * Flags from the Cmd 7128 reply. They decide whether the signal, battery, temperature and
     * humidity views are shown.
     */
    private boolean m_IsSign, m_IsBat, m_IsTemp, m_IsHum;
    /**
     * Set in onCreate from bit 11 of the device type.
     */
    private boolean m_IsSwitch;
    private int m_s32Num;
    private Dialog m_dialog;
    private PermissionHelper m_permissionHelper;
    private long m_s64DevType;
    private ArrayList<MapPointInfo> m_MapPoint;//All points entered in this time period

    /**
     * Receives the replies NetManage hands over while this handler is registered. It is built
     * during construction, so it runs on the main thread. What 4660 carries a StructDocument
     * holding an XML reply, and 41226 and 41482 carry a JSON string.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @SuppressLint("StaticFieldLeak")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4660:
                    StructDocument xmlDoc = (StructDocument) msg.obj;
                    Document doc = xmlDoc.getDocument();
                    String[] arrayLabels = xmlDoc.getArrayLabels();
                    // The last label names the request this reply answers, so it selects the
                    // branch below.
                    String strTempLabel = arrayLabels[arrayLabels.length - 1];

                    if ("SetAlarmState".equals(strTempLabel)) {
                        if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // Only a successful reply makes the expected state current. For
                            // example, the arm icon on an SOS model sends state 0 and stored 3 as
                            // the expected state, so 3 is drawn here.
                            m_s32AlarmState = m_s32AlarmStateTemp;
                            // Type 0 redraws the icons without reloading the alarm log.
                            setDefenseStatus(m_s32AlarmState, 0);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("GetRelateIpc".equals(strTempLabel)) {
                        if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                            // The bound camera fields are filled only on success; a failed reply
                            // keeps their earlier values.
                            HashMap<String, String> hmResult = XmlDevice.parseThird(doc);
                            m_s32BrindDevCh = XmlDevice.getS32Value(hmResult.get("Ch"));
                            m_strBrindDevId = XmlDevice.getStrValue(hmResult.get("IpcId"));
                            m_s32BrindDevZone = XmlDevice.getS32Value(hmResult.get("Zone"));
                        }
                    } else if ("QueryAlarmInfo".equals(strTempLabel)) {
                        // The row list is parsed on the thread pool. onPostExecute then runs on
                        // the main thread, so the shared list and paging fields are changed only
                        // there.
                        new AsyncTask<StructDocument, Void, HashMap<String, Object>>() {
                            @Override
                            protected HashMap<String, Object> doInBackground(StructDocument... params) {
                                StructDocument xmlDoc = params[0];
                                Document doc = xmlDoc.getDocument();
                                String[] arrayLabels = xmlDoc.getArrayLabels();

                                HashMap<String, Object> hmResult = null;
                                if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                                    hmResult = XmlDevice.parseLnList(doc, arrayLabels);
                                }
                                return hmResult;
                            }

                            @Override
                            protected void onPostExecute(HashMap<String, Object> hmResult) {
                                super.onPostExecute(hmResult);
                                if (hmResult != null) {
                                    // The mode read here is the one in force when the reply is
                                    // handled, which was set by whichever query was sent last.
                                    if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
                                        List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) hmResult.get("Ln");
                                        // An empty page means no more rows, even if fewer than
                                        // Total have arrived, so the footer moves to its
                                        // all-loaded state.
                                        if (list.size() > 0) {
                                            m_listAlarmInfo.addAll(list);
                                            // For example, with 10 rows held and a page of 3
                                            // arriving, the offset becomes 13 and the next page
                                            // asks from 13.
                                            m_s32Offset = m_listAlarmInfo.size();
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                        } else {
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        }
                                    } else if (m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_TRUE) {
                                        m_s32Total = XmlDevice.getS32Value((String) hmResult.get("Total"));
                                        // A total of 0 ends loading while m_s32IsOnlyGetTotal is
                                        // still ONLY_GET_TOTAL_TRUE, so onLoad asks for nothing
                                        // until updateData starts over.
                                        if (m_s32Total == 0) {
                                            m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
                                        } else {
                                            // A nonzero total starts the first page at the current
                                            // offset, which updateData and onCreate set to 0.
                                            regGetAlarmInfo();
                                        }
                                    }
                                } else {
                                    // A failed or unparsable reply, in either phase, resets the
                                    // footer and clears m_bIsLoading.
                                    m_handlerUi.sendEmptyMessage(CMD_FAILURE);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, xmlDoc);
                    }
                    // reqGetDevInfo sends its task with the third label GetAccountInfo. A reply
                    // with that label fills the address line from DevLocation of the first Ln
                    // entry only. An empty or missing list leaves the address unchanged.
                    if ("GetAccountInfo".equals(strTempLabel)) {
                        HashMap<String, Object> hmResult = XmlDevice.parseLnList(doc, arrayLabels);
                        List<HashMap<String, String>> lsItem = (List<HashMap<String, String>>) hmResult.get("Ln");
                        if (lsItem != null && !lsItem.isEmpty()) {
                            m_hmCurrentDevInfo = lsItem.get(0);
                            m_tvAddr.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("DevLocation")));
                        }
                    }
                    break;
                case 41226:
                case 41482:
                    try {
                        LogUtil.d("JSON_CMD:" + msg.obj);
                        // A malformed string or a missing Cmd or Ack key throws, and the catch
                        // below drops the message without any feedback to the user.
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int Cmd = jsonObject.getInt("Cmd");
                        int s32Res = jsonObject.getInt("Ack");
                        switch (Cmd) {
                            case 1402:
                                if (s32Res == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            case 1409://Light list
                                if (s32Res == 0) {
                                    // The list is rebuilt from nothing on each reply and m_adapt
                                    // shares it, so lv_light shows exactly the lights of the last
                                    // reply.
                                    m_ListLight.clear();
                                    StructCmdVideoListRes structCmdVideoListRes = JsonUtil.stringToClass((String) msg.obj, StructCmdVideoListRes.class);
                                    for (int i = 0; i < structCmdVideoListRes.getL().size(); i++) {
                                        Light light = new Light();
                                        light.setI(structCmdVideoListRes.getL().get(i).getI());
                                        light.setN(structCmdVideoListRes.getL().get(i).getN());
                                        light.setS(structCmdVideoListRes.getL().get(i).getS());
                                        m_ListLight.add(light);
                                    }
                                    m_adapt.notifyDataSetChanged();
                                    // On an SOS model whose type has bit 11 set, a non-empty light
                                    // list opens the switch settings screen and passes the list
                                    // along as IT_HMDATA.
                                    if (m_IsSwitch && DeviceUtil.checkIs4gSos(m_s64DevType) && !m_ListLight.isEmpty()) {
                                        Intent intent = new Intent();
                                        intent.putExtra("IT_DEV_ID", m_strDevId);
                                        intent.putExtra("IT_HMDATA", m_ListLight);
                                        intent.setClass(m_context, MaNewSettingSwitchActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            case 7128:
                                if (s32Res == 0) {
                                    m_IsSign = jsonObject.getBoolean("IsSignal1");
                                    m_IsBat = jsonObject.getBoolean("IsBattery");
                                    m_IsTemp = jsonObject.getBoolean("IsTemperature");
                                    // Temperature and Humidity are read as doubles and placed
                                    // between a prefix string and a suffix string, so a value of
                                    // 23 shows as 23.0.
                                    double m_tem = jsonObject.getDouble("Temperature");
                                    m_IsHum = jsonObject.getBoolean("IsHumidity");
                                    double m_hum = jsonObject.getDouble("Humidity");
                                    // Each flag switches its view between VISIBLE and GONE. The
                                    // text below is set even when its view is hidden.
                                    if (m_IsSign) {
                                        m_ivsignal.setVisibility(View.VISIBLE);
                                    } else {
                                        m_ivsignal.setVisibility(View.GONE);
                                    }
                                    if (m_IsBat) {
                                        m_ivbattery.setVisibility(View.VISIBLE);
                                    } else {
                                        m_ivbattery.setVisibility(View.GONE);
                                    }
                                    if (m_IsTemp) {
                                        m_tvtem.setVisibility(View.VISIBLE);
                                    } else {
                                        m_tvtem.setVisibility(View.GONE);
                                    }
                                    if (m_IsHum) {
                                        m_tvhum.setVisibility(View.VISIBLE);
                                    } else {
                                        m_tvhum.setVisibility(View.GONE);
                                    }
                                    m_tvtem.setText(getString(R.string.all_set_temperature) + m_tem + getString(R.string.all_set_temperature_show));
                                    m_tvhum.setText(getString(R.string.all_set_Humidity) + m_hum + getString(R.string.all_set_Humidity_show));
                                }
                                break;
                            case 7124:
                                if (s32Res == 0) {
                                    int Battery = jsonObject.getInt("Battery");
                                    int Signal = jsonObject.getInt("Signal");
                                    jsonObject.getInt("Status");

                                    // Only the bits from 13 upward choose the battery icon. 8192
                                    // gives 1, 16384 gives 2, and any value that shifts to 4 or
                                    // more, or below 0, uses battery_4.
                                    Battery >>= 13;
                                    if (Battery == 0) {
                                        m_ivbattery.setImageResource(R.drawable.battery_0);
                                    } else if (Battery == 1) {
                                        m_ivbattery.setImageResource(R.drawable.battery_1);
                                    } else if (Battery == 2) {
                                        m_ivbattery.setImageResource(R.drawable.battery_2);
                                    } else if (Battery == 3) {
                                        m_ivbattery.setImageResource(R.drawable.battery_3);
                                    } else {
                                        m_ivbattery.setImageResource(R.drawable.battery_4);
                                    }
                                    //signal
                                    if (Signal == 0) {
                                        m_ivsignal.setImageResource(R.drawable.sign_0);
                                    } else if (Signal > 0 && Signal < 20) {
                                        m_ivsignal.setImageResource(R.drawable.sign_1);
                                    } else if (Signal >= 20 && Signal < 40) {
                                        m_ivsignal.setImageResource(R.drawable.sign_2);
                                    } else if (Signal >= 40 && Signal < 70) {
                                        m_ivsignal.setImageResource(R.drawable.sign_3);
                                    } else if (Signal >= 70 && Signal <= 90) {
                                        m_ivsignal.setImageResource(R.drawable.sign_4);
                                    } else {
                                        m_ivsignal.setImageResource(R.drawable.sign_5);
                                    }
                                    getString(R.string.all_signal);
                                } else {
                                    // A nonzero Ack shows the text that DeviceUtil maps that code
                                    // to.
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Res));
                                }
                                break;
                            case 7126://Get Enable Function Info
                                if (s32Res == 0) {
                                    String Func = jsonObject.getString("Func");
                                    // The Func string is stored exactly as received. Nothing in
                                    // this class reads it back.
                                    SharedPreferencesUtil.saveFuncInfo(Func);
                                }
                                break;
                            case 8449:
                                if (s32Res == 0) {
                                    // Each reply appends its points, with O parsed as longitude
                                    // and A as latitude. A value that is not numeric throws, and
                                    // the catch ends handling of this reply.
                                    StructCmdMapPoint structCmdMapPoint = JsonUtil.stringToClass((String) msg.obj, StructCmdMapPoint.class);
                                    for (int i = 0; i < structCmdMapPoint.getL().size(); i++) {
                                        MapPointInfo mapPointInfo = new MapPointInfo();
                                        mapPointInfo.setLng(Double.parseDouble(structCmdMapPoint.getL().get(i).getO()));
                                        mapPointInfo.setLat(Double.parseDouble(structCmdMapPoint.getL().get(i).getA()));
                                        mapPointInfo.setTime(structCmdMapPoint.getL().get(i).getT());
                                        m_MapPoint.add(mapPointInfo);
                                    }
                                    // Paging continues from the number of points held. With a
                                    // Count of 250 and replies of 100 points, requests go out at
                                    // 100 and 200 and stop once 250 are held.
                                    if (m_Count > m_MapPoint.size()) {
                                        ServiceMessageJson.reqGetMapPointInfo(m_strDevId, DateUtil.local2UTC(m_strStartTime), DateUtil.local2UTC(m_strEndTime), m_MapPoint.size());
                                    }
                                }
                                break;
                            case 8448:
                                if (s32Res == 0) {
                                    // A new count discards the points collected so far, and the
                                    // first request starts at offset 0. A count of 0 leaves the
                                    // list empty and sends nothing.
                                    m_MapPoint.clear();
                                    m_Count = jsonObject.getInt("Count");
                                    if (m_Count > 0) {
                                        ServiceMessageJson.reqGetMapPointInfo(m_strDevId, DateUtil.local2UTC(m_strStartTime), DateUtil.local2UTC(m_strEndTime), m_MapPoint.size());
                                    }
                                }
                                break;
                        }
                    } catch (Exception e) {
                        break;
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_nb_new);
        setBackButton();
        m_context = this;

        Intent intent = getIntent();
        m_hmData = (HashMap<String, Object>) intent.getSerializableExtra("IT_HMDATA");
        m_strDevId = (String) m_hmData.get("DevId");
        m_s64DevType = XmlDevice.changeStrToS64((String) m_hmData.get("DevType"));
        m_s32AlarmState = XmlDevice.changeStrToS32((String) m_hmData.get("AlarmState"));
        setTitle(R.string.dev_detail_info);
        m_strStartTime = DateUtil.getTodayStartTime();
        m_strEndTime = DateUtil.getTodayEndTime();
        // The device id and handler are registered before any request below is sent, so the
        // replies reach m_handler.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        m_tvtem = (TextView) findViewById(R.id.tv_tem);
        m_tvhum = (TextView) findViewById(R.id.tv_hum);
        m_ivsignal = (ImageView) findViewById(R.id.iv_signal);
        m_ivbattery = (ImageView) findViewById(R.id.iv_battery);
        m_tvType = (TextView) findViewById(R.id.tv_device_type);
        m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_listAlarmInfo = new ArrayList<>();
        m_ListLight = new ArrayList<>();
        m_MapPoint = new ArrayList<>();
        m_alarmInfoAdapter = new AlarmInfoAdapter(m_context, m_listAlarmInfo);
        m_lvList.setAdapter(m_alarmInfoAdapter);
        m_lvList.setOnLoadListener(this);
        // Bit 11 of the type marks a model with switches: a type of 2048 gives true and 1024 gives
        // false.
        m_IsSwitch = ((m_s64DevType >> 11) & 0x01) == 1;


        // Index into NewNbTypeName by model group. The first matching test wins, and a type that
        // matches none keeps the layout's own text.
        String[] devtype = m_context.getResources().getStringArray(R.array.NewNbTypeName);
        if (DeviceUtil.checkIsNbD0(m_s64DevType) || DeviceUtil.checkIsNbDA(m_s64DevType) || DeviceUtil.checkIsNbE4(m_s64DevType)) {
            m_tvType.setText(devtype[0]);
        } else if (DeviceUtil.checkIsNbD1(m_s64DevType) || DeviceUtil.checkIsNbDB(m_s64DevType) || DeviceUtil.checkIsNbEF(m_s64DevType)) {
            m_tvType.setText(devtype[1]);
        } else if (DeviceUtil.checkIsNbD2(m_s64DevType) || DeviceUtil.checkIsNbDC(m_s64DevType) || DeviceUtil.checkIsNbDE(m_s64DevType) || DeviceUtil.checkIsNbDF(m_s64DevType) || DeviceUtil.checkIsNbE6(m_s64DevType)) {
            m_tvType.setText(devtype[2]);
        } else if (DeviceUtil.checkIsNbD3(m_s64DevType) || DeviceUtil.checkIsNbDD(m_s64DevType) || DeviceUtil.checkIsNbE7(m_s64DevType) || DeviceUtil.checkIs4gDoor(m_s64DevType)) {
            m_tvType.setText(devtype[3]);
        } else if (DeviceUtil.checkIsNbD4(m_s64DevType) || DeviceUtil.checkIsNbD9(m_s64DevType) || DeviceUtil.checkIsNbE8(m_s64DevType)) {
            m_tvType.setText(devtype[4]);
        } else if (DeviceUtil.checkIsNbD5(m_s64DevType) || DeviceUtil.checkIsNbD8(m_s64DevType)) {
            m_tvType.setText(devtype[5]);
        } else if (DeviceUtil.checkIsNbD7(m_s64DevType)) {
            m_tvType.setText(devtype[7]);
        } else if (DeviceUtil.checkIsNbD6(m_s64DevType)) {
            m_tvType.setText(devtype[6]);
        } else if (DeviceUtil.checkIs4gSos(m_s64DevType)) {
            m_tvType.setText(devtype[8]);
        }

        // D6 and D9 models ask for the show info that the Cmd 7128 reply answers. Only D6 also
        // reveals the temperature and humidity row.
        if (DeviceUtil.checkIsNbD6(m_s64DevType) || DeviceUtil.checkIsNbD9(m_s64DevType)) {
            if (DeviceUtil.checkIsNbD6(m_s64DevType)) {
                findViewById(R.id.ly_tem_hum).setVisibility(View.VISIBLE);
            }
            DeviceMessageJson.reqGetDevShow(m_strDevId);
        }

        m_lyLight = (LinearLayout) findViewById(R.id.ly_light);
        m_ivLight = (ImageView) findViewById(R.id.iv_light);
        m_ivTalk = (ImageView) findViewById(R.id.iv_talk);
        m_ivLight.setOnClickListener(m_onClickListener);
        m_ivTalk.setOnClickListener(m_onClickListener);
        int s32VerValue = SharedPreferencesUtil.getServerVersion();
        // A server version above 1002 means query times are converted with local2UTC before
        // sending. For example, 1003 converts them and 1002 sends local time.
        m_bIsUtcDate = s32VerValue > 1002;
        registerBroadcastReceiver();

        m_s32Total = 0;
        m_s32Offset = 0;
        m_lvList.changeState(0);
        // m_tvDate must be found before regGetTotalAlarmInfo runs, because that method writes the
        // start date into it.
        m_tvDate = (TextView) findViewById(R.id.tv_data);
        regGetTotalAlarmInfo();
        DeviceMessageJson.getDevInfo(m_strDevId);
        DeviceMessageJson.reqGetDevFunction(m_strDevId);//Get the device's enable function information


        reqGetRelateIpc();

        // SOS models also fetch the show info. A tap on an alarm row opens the map screen with
        // that row's data.
        if (DeviceUtil.checkIs4gSos(m_s64DevType)) {
            DeviceMessageJson.reqGetDevShow(m_strDevId);
            m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(MaApplication.getContext(), MaNewMapJsonActivity.class);
                    intent.putExtra("IT_HMDATA", m_listAlarmInfo.get(position));
                    startActivity(intent);
                }
            });
        }
        //Get time
        m_listYear = new ArrayList<String>();
        m_listMonth = new ArrayList<String>();
        m_listDay = new ArrayList<String>();
        TextView dev_id = (TextView) findViewById(R.id.tv_device_id);
        TextView dev_name = (TextView) findViewById(R.id.tv_device_name);
        m_tvAddr = (TextView) findViewById(R.id.tv_device_addr);
        dev_id.setText(m_strDevId);
        reqGetDevInfo();
        String strAlias = (String) m_hmData.get("DevAlias");
        dev_name.setText(strAlias);

        m_ivArm = (ImageView) findViewById(R.id.iv_arm);
        m_ivDisarm = (ImageView) findViewById(R.id.iv_disarm);
        m_ivHome = (ImageView) findViewById(R.id.iv_home);
        m_ivArm.setOnClickListener(m_onClickListener);
        m_ivDisarm.setOnClickListener(m_onClickListener);
        m_ivHome.setOnClickListener(m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ly_data, m_onClickListener);

        String strAlarmState = String.valueOf(m_hmData.get("AlarmState"));
        int s32AlarmState = Integer.parseInt(strAlarmState);
        // The three icons are found just above because setDefenseStatus draws on them. Type 1 also
        // restarts the alarm log load through updateData.
        setDefenseStatus(s32AlarmState, 1);

        // Only 4G light, door, SOS and SOS AI models create m_permissionHelper and may show the
        // record-audio explanation. The light icon shows for light models and for SOS models with
        // the switch bit, and the talk icon for both SOS kinds.
        if (DeviceUtil.checkIs4gLight(m_s64DevType) || DeviceUtil.checkIs4gDoor(m_s64DevType) || DeviceUtil.checkIs4gSos(m_s64DevType) || DeviceUtil.checkIs4GSosAi(m_s64DevType)) { // 4g device
            if (DeviceUtil.checkIs4gLight(m_s64DevType) || (DeviceUtil.checkIs4gSos(m_s64DevType) && m_IsSwitch)) {//4g light
                m_ivLight.setVisibility(View.VISIBLE);
            }
            if ((DeviceUtil.checkIs4gSos(m_s64DevType) || DeviceUtil.checkIs4GSosAi(m_s64DevType))) {//talk
                m_ivTalk.setVisibility(View.VISIBLE);
            }
            m_permissionHelper = new PermissionHelper(this, this);
            if (!PermissionUtil.isHasRecodeAudioPermission(m_context)) {
                // Index 2 of PermissionTitle and PermissionExplain supplies the text shown.
                createDialog(2);
            }
        }

        m_lvLight = (ListView) findViewById(R.id.lv_light);
        // m_adapt shares m_ListLight, so the Cmd 1409 branch only has to notify it after refilling
        // the list.
        m_adapt = new AdapterLight(m_context, m_ListLight);
        m_lvLight.setAdapter(m_adapt);
        m_adapt.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int s32What, int s32Num, String value) {
                // Only s32What 0 acts. A value of "T" (switched on) sends 1 to reqCtrlSwitch,
                // and any other value sends 0.
                if (s32What == 0) {
                    if (value.equals("T")) {
                        m_s32Num = 1;
                    } else {
                        m_s32Num = 0;
                    }
                    DeviceMessageJson.reqCtrlSwitch(m_strDevId, String.valueOf(m_ListLight.get(s32Num).getI()), m_s32Num);
                }
            }
        });
    }

    /**
     * Restarts the alarm log for the current time range. It resets paging, empties the rows and
     * hides the list until m_handlerUi shows it again, then sends the total-only query. Callers
     * that change the range set m_strStartTime and m_strEndTime before calling it.
     */
    private void updateData() {
        m_s32Total = 0;
        m_s32Offset = 0;
        m_lvList.setVisibility(View.INVISIBLE);
        m_listAlarmInfo.clear();
        m_lvList.changeState(0);
        regGetTotalAlarmInfo();
    }

    /**
     * Queues a GetAccountInfo task for this device through TaskDispatcher, with ReqType 6 and
     * IsOnlyTotal set to BOL|F. The reply is read in m_handler's GetAccountInfo branch, which
     * fills the address.
     */
    private void reqGetDevInfo() {
        HashMap<String, String> hmData = new HashMap<String, String>();
        String strAccount = MaApplication.getAccount();
        hmData.put("IsOnlyTotal", "BOL|F");
        hmData.put("ReqType", XmlDevice.setS32Value(6));
        hmData.put("AccountId", XmlDevice.setStrValue(m_strDevId));
        hmData.put("ReqAccount", XmlDevice.setStrValue(strAccount));

        StructTask xmlTask = new StructTask();
        xmlTask.setCmd(3);
        xmlTask.setSecondLabel("Pat");
        xmlTask.setThirdLabel("GetAccountInfo");
        xmlTask.setMapLabel(hmData);
        xmlTask.setTapDef(14);
        TaskDispatcher.getInstance().addTask(xmlTask);
    }

    /**
     * 1, 2 and 3 light the disarm, home and arm icon; any other value leaves all three off.
     * s32Type 1 also reloads the alarm log, while 0 only updates the icons.
     */
    private void setDefenseStatus(int s32AlarmState, int s32Type) {
        switch (s32AlarmState) {
            case 1://Disarm
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm_on);
                if (s32Type == 1) {
                    updateData();
                }
                break;
            case 2://Home
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home_on);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                if (s32Type == 1) {
                    updateData();
                }
                break;
            case 3://Arm
                m_ivArm.setImageResource(R.drawable.st_arm_on);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                if (s32Type == 1) {
                    updateData();
                }
                break;
            // Any state outside 1 to 3 turns all icons off. This includes 4, which the clear-arm
            // menu item expects.
            default:
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                if (s32Type == 1) {
                    updateData();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // On every resume the icons show the current state, m_s32AlarmState (first the launching
        // intent's AlarmState), and the alarm log is reloaded.
        Intent intent = this.getIntent();
        HashMap<String, String> hmData = (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
        if (hmData != null && hmData.size() > 0) {
            setDefenseStatus(m_s32AlarmState, 1);
        }
        // The device id and handler are set again on each resume, not just in onCreate, so the
        // registration is renewed every time this screen comes back to the front.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Asks, with zone 0, for the camera bound to this device. m_handler stores the reply's
     * channel, id and zone. Until then the settings intent carries 0 and an empty id.
     */
    private void reqGetRelateIpc() {
        HashMap<String, String> hmData = new HashMap<String, String>();
        String strAccount = MaApplication.getAccount();
        hmData.put("Token", XmlDevice.setStrValue("APP"));
        hmData.put("ReqAccount", XmlDevice.setStrValue(strAccount));
        hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
        hmData.put("Zone", XmlDevice.setS32Value(0));

        byte[] arrayResult = XmlDevice.setSimplePara("Pat", "GetRelateIpc", hmData);
        NetManage.getSingleton().reqTap(arrayResult, 2562);
    }

    @SuppressLint("StaticFieldLeak")
    private void regGetTotalAlarmInfo() {
        m_tvDate.setText(m_strStartTime.split(" ")[0]);
        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_TRUE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hmData = new HashMap<String, String>();
                String strAccount = MaApplication.getAccount();
                hmData.put("ReqAccount", XmlDevice.setStrValue(strAccount));
                hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));

                hmData.put("AlarmState", XmlDevice.setS32Value(-1));
                hmData.put("AlarmType", XmlDevice.setS32Value(0));
                if (m_bIsUtcDate) {
                    hmData.put("StartTime", XmlDevice.setStrValue(DateUtil.local2UTC(m_strStartTime)));
                    hmData.put("EndTime", XmlDevice.setStrValue(DateUtil.local2UTC(m_strEndTime)));
                } else {
                    hmData.put("StartTime", XmlDevice.setStrValue(m_strStartTime));
                    hmData.put("EndTime", XmlDevice.setStrValue(m_strEndTime));
                }
                byte[] arrayResult = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
                return arrayResult;
            }

            @Override
            protected void onPostExecute(byte[] arrayResult) {
                super.onPostExecute(arrayResult);
                NetManage.getSingleton().reqTap(arrayResult, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void regGetAlarmInfo() {
        m_bIsLoading = true;
        m_s32IsOnlyGetTotal = ONLY_GET_TOTAL_FALSE;
        new AsyncTask<Integer, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Integer... params) {
                HashMap<String, String> hmData = new HashMap<String, String>();
                String strAccount = MaApplication.getAccount();
                hmData.put("ReqAccount", XmlDevice.setStrValue(strAccount));
                hmData.put("IsOnlyGetTotal", XmlDevice.setS32Value(m_s32IsOnlyGetTotal));
                hmData.put("AlarmState", XmlDevice.setS32Value(-1));
                hmData.put("AlarmType", XmlDevice.setS32Value(0));
                if (m_bIsUtcDate) {
                    hmData.put("StartTime", XmlDevice.setStrValue(DateUtil.local2UTC(m_strStartTime)));
                    hmData.put("EndTime", XmlDevice.setStrValue(DateUtil.local2UTC(m_strEndTime)));
                } else {
                    hmData.put("StartTime", XmlDevice.setStrValue(m_strStartTime));
                    hmData.put("EndTime", XmlDevice.setStrValue(m_strEndTime));
                }

                hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
                hmData.put("Index0", XmlDevice.setS32Value(m_s32Offset));
                hmData.put("Index1", XmlDevice.setS32Value(MAX_PER_PAGE_SIZE));
                byte[] arrayResult = XmlDevice.setSimplePara("Pat", "QueryAlarmInfo", hmData);
                return arrayResult;
            }

            @Override
            protected void onPostExecute(byte[] arrayResult) {
                super.onPostExecute(arrayResult);
                NetManage.getSingleton().reqTap(arrayResult, 9);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * One listener serves both the screen icons and the views inside the date dialog. The dialog
     * cases depend on ShowSelectAlarmLog having already set m_AlarSelectDialog and m_datePicker.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_more:
                    // These models get the pop-up menu. Every other type goes straight to the
                    // settings screen with the bound camera fields.
                    if (DeviceUtil.checkIs4gDoor(m_s64DevType) || DeviceUtil.checkIs4gLight(m_s64DevType) ||
                            DeviceUtil.checkIs4gSos(m_s64DevType) || DeviceUtil.checkIsNbD1(m_s64DevType) ||
                            DeviceUtil.checkIsNbD2(m_s64DevType) || DeviceUtil.checkIsNbD3(m_s64DevType) ||
                            DeviceUtil.checkIsNbD4(m_s64DevType) || DeviceUtil.checkIsNbD7(m_s64DevType) ||
                            DeviceUtil.checkIsNbD9(m_s64DevType) || DeviceUtil.checkIsNbDB(m_s64DevType) ||
                            DeviceUtil.checkIsNbDC(m_s64DevType) || DeviceUtil.checkIsNbDD(m_s64DevType) ||
                            DeviceUtil.checkIsNbDE(m_s64DevType) || DeviceUtil.checkIsNbDF(m_s64DevType) ||
                            DeviceUtil.checkIsNbE1(m_s64DevType) || DeviceUtil.checkIsNbE5(m_s64DevType) ||
                            DeviceUtil.checkIsNbE6(m_s64DevType) || DeviceUtil.checkIsNbE7(m_s64DevType) ||
                            DeviceUtil.checkIsNbE8(m_s64DevType) || DeviceUtil.checkIsNbEF(m_s64DevType)) {
                        showListDialog();
                    } else {
                        Intent intent = new Intent(MaNewNbActivity.this, MaSettingDvrJsonActivity.class);
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                        intent.putExtra("BIND_DEV_ZONE", m_s32BrindDevZone);
                        intent.putExtra("IT_DEV_CH", m_s32BrindDevCh);
                        if (m_strBrindDevId != null) {
                            intent.putExtra("IT_DEV_DID", m_strBrindDevId);
                        } else {
                            intent.putExtra("IT_DEV_DID", "");
                        }
                        startActivity(intent);
                    }
                    break;
                case R.id.iv_arm:
                    // SOS models send SetAlarmState and wait for its reply: arm sends 0 and
                    // expects 3, disarm sends 2 and expects 1, and home sends 1 and expects 2.
                    // Setting the expected state after sending still works, because m_handler runs
                    // on this main thread only after onClick returns. Other models send one-key
                    // requests and learn their new state from the broadcast.
                    if (DeviceUtil.checkIs4gSos(m_s64DevType)) {
                        setAlarmState(0);
                        m_s32AlarmStateTemp = 3;
                    } else {
                        DeviceMessageJson.reqOneKeyArm(m_strDevId);
                    }
                    break;
                case R.id.iv_disarm:
                    if (DeviceUtil.checkIs4gSos(m_s64DevType)) {
                        setAlarmState(2);
                        m_s32AlarmStateTemp = 1;
                    } else {
                        DeviceMessageJson.reqOneKeyDisarm(m_strDevId);
                    }
                    break;
                case R.id.iv_home:
                    if (DeviceUtil.checkIs4gSos(m_s64DevType)) {
                        setAlarmState(1);
                        m_s32AlarmStateTemp = 2;
                    } else {
                        DeviceMessageJson.reqOneKeyStay(m_strDevId);
                    }
                    break;
                case R.id.iv_light://open the light
                    // The light list is requested on every tap. Light models also open lv_light,
                    // while SOS models hide it and leave the Cmd 1409 branch to open the switch
                    // screen.
                    DeviceMessageJson.reqLightInfo(m_strDevId);
                    if (DeviceUtil.checkIs4gLight(m_s64DevType)) {
                        m_lyLight.setVisibility(View.VISIBLE);
                    } else {
                        if (DeviceUtil.checkIs4gSos(m_s64DevType)) {
                            m_lyLight.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.iv_close:
                    m_lyLight.setVisibility(View.GONE);
                    break;
                case R.id.iv_talk://start a call
                    Intent call = new Intent();
                    call.putExtra("IT_DEV_ID", m_strDevId);
                    call.putExtra("IT_DEV_ALIAS", (String) m_hmData.get("DevAlias"));
                    call.setClass(MaApplication.getContext(), StDevNbTalkActivity.class);
                    // The call screen opens only after record-audio permission was granted in this
                    // activity instance. Before that, a tap asks for the permission instead.
                    if (m_IsSuccess) {
                        startActivity(call);
                    } else {
                        m_permissionHelper.requestPermissions();
                    }
                    break;
                case R.id.ly_data: //time select
                    ShowSelectAlarmLog();
                    break;
                case R.id.iv_close_alarm_select:
                    m_AlarSelectDialog.dismiss();
                    break;
                case R.id.tv_clean_select:
                    Calendar c = Calendar.getInstance();
                    c.set(DateUtil.getYear(), DateUtil.getMonth(), DateUtil.getCurrentMonthDay(), 0, 0);
                    // DatePicker.init takes a zero-based month, hence the minus one. This only
                    // moves the picker back to today and starts no search.
                    m_datePicker.init(DateUtil.getYear(), DateUtil.getMonth() - 1, DateUtil.getCurrentMonthDay(), null);
                    break;
                case R.id.tv_search:
                    m_AlarSelectDialog.dismiss();
                    Calendar calendar = Calendar.getInstance();
                    // The search range runs from the picked day's midnight to the next day's.
                    // Adding 1 to the day relies on the lenient Calendar rolling over, so the last
                    // day of a month ends on the first of the next.
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(), 0, 0);
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    LogUtil.e("_+++++m_datePicker.getDayOfMonth()+" + m_datePicker.getDayOfMonth());
                    m_strStartTime =  df.format(calendar.getTime());
                    calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth() + 1, 0, 0);
                    m_strEndTime = df.format(calendar.getTime());
                    // updateData reloads the log for the new range, and regGetTotalAlarmInfo shows
                    // its date.
                    updateData();
                    break;
            }
        }
    };

    /**
     * Builds a new dialog with a fresh date picker on each call. A 5 px side margin is then set on
     * each NumberPicker found two levels inside the picker's first child, which depends on the
     * platform's spinner layout of DatePicker.
     */
    private void ShowSelectAlarmLog() {
        m_lyAlarmSelect = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_select_data, null);
        m_datePicker = (DatePicker) m_lyAlarmSelect.findViewById(R.id.datepicker);
        DateUtil.setDatePicker(m_datePicker);
        final LinearLayout mSpinners = (LinearLayout) ((LinearLayout) m_datePicker.getChildAt(0)).getChildAt(0);
        for (int i = 0, count = mSpinners.getChildCount(); i < count; i++) {
            if (mSpinners.getChildAt(i) instanceof NumberPicker) {
                NumberPicker np = (NumberPicker) mSpinners.getChildAt(i);
                ViewGroup.LayoutParams params = np.getLayoutParams();
                ViewGroup.MarginLayoutParams marginLayoutParams;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                } else {
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
                }
                int Margin = 5;
                marginLayoutParams.setMargins(Margin, 0, Margin, 0);
                np.setLayoutParams(marginLayoutParams);
            }
        }
        m_AlarSelectDialog = new Dialog(this, R.style.myAlarmDialog);
        m_AlarSelectDialog.setContentView(m_lyAlarmSelect);
        m_AlarSelectDialog.show();
        // Window settings are applied after show(): a transparent background and a full-width
        // sheet at the bottom with no decor padding.
        m_AlarSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = m_AlarSelectDialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        m_AlarSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        m_AlarSelectDialog.getWindow().setAttributes(params);
        // The close, reset and search views route to m_onClickListener, whose cases use the picker
        // and dialog set in this method.
        ImageView iv_close_alarm_select = (ImageView) m_lyAlarmSelect.findViewById(R.id.iv_close_alarm_select);
        iv_close_alarm_select.setOnClickListener(m_onClickListener);
        TextView tv_clean_select = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_clean_select);
        tv_clean_select.setOnClickListener(m_onClickListener);
        TextView tv_search = (TextView) m_lyAlarmSelect.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(m_onClickListener);
    }

    /**
     * Sends SetAlarmState for area 0 of this device with the given state. m_handler matches the
     * reply by its last label and applies m_s32AlarmStateTemp only on success.
     */
    private void setAlarmState(int State) {
        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("DevId", XmlDevice.setStrValue(m_strDevId));
        hmData.put("Area", XmlDevice.setS32Value(0));
        hmData.put("State", XmlDevice.setS32Value(State));

        byte[] arrayResult = XmlDevice.setSimplePara("Pat", "SetAlarmState", hmData);
        NetManage.getSingleton().reqTap(arrayResult, 3850);
    }

    /**
     * Builds the top-right menu for the model. D9 gets clear-arm, manipulator and settings, the
     * listed NB, 4G door and 4G light models get clear-arm and settings, and SOS gets history
     * track and settings. Any other type gets an empty list. Each group has its own item handler
     * keyed by position.
     */
    private void showListDialog() {
        List<String> listData = new ArrayList<>();
        if (DeviceUtil.checkIsNbD9(m_s64DevType)) {
            listData.add(getString(R.string.all_clear_arm));
            listData.add(getString(R.string.set_manipulator));
            listData.add(getString(R.string.title_setting));
        } else if (DeviceUtil.checkIsNbD1(m_s64DevType) || DeviceUtil.checkIsNbD2(m_s64DevType) ||
                DeviceUtil.checkIsNbD3(m_s64DevType) || DeviceUtil.checkIsNbD4(m_s64DevType) ||
                DeviceUtil.checkIsNbD7(m_s64DevType) || DeviceUtil.checkIsNbE7(m_s64DevType) || DeviceUtil.checkIsNbDB(m_s64DevType) || DeviceUtil.checkIsNbDD(m_s64DevType) ||
                DeviceUtil.checkIsNbDC(m_s64DevType) || DeviceUtil.checkIsNbDE(m_s64DevType) || DeviceUtil.checkIsNbDF(m_s64DevType) || DeviceUtil.checkIsNbE1(m_s64DevType) ||
                DeviceUtil.checkIsNbE5(m_s64DevType) || DeviceUtil.checkIsNbE6(m_s64DevType) || DeviceUtil.checkIsNbE8(m_s64DevType) || DeviceUtil.checkIsNbEF(m_s64DevType) ||
                DeviceUtil.checkIs4gDoor(m_s64DevType) || DeviceUtil.checkIs4gLight(m_s64DevType)) {
            listData.add(getString(R.string.all_clear_arm));
            listData.add(getString(R.string.title_setting));
        } else if (DeviceUtil.checkIs4gSos(m_s64DevType)) {
            listData.add(getString(R.string.history_track));
            listData.add(getString(R.string.title_setting));
        }
        AdapterDialogList dialogListAdapter = new AdapterDialogList(m_context, listData);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(dialogListAdapter);
        final Dialog dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);
        dialog.dismiss();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Pinned to the top right, 10 dp in from the edge and 40 dp down, 180 dp wide.
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.x = ViewUtil.dp2px(10);
        params.y = ViewUtil.dp2px(40);
        params.width = ViewUtil.dp2px(180);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        if (DeviceUtil.checkIsNbD9(m_s64DevType)) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int s32Type = -1;
                    // Clear-arm sends state 3 and expects 4, which setDefenseStatus draws with all
                    // icons off.
                    if (position == 0) {
                        s32Type = 3;
                        m_s32AlarmStateTemp = 4;
                    } else if (position == 1) {
                        // Position 1 opens the switch control menu, and this menu still closes
                        // below.
                        showControl();
                    } else {
                        dialog.dismiss();
                        Intent intent = new Intent(MaNewNbActivity.this, MaSettingDvrJsonActivity.class);
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                        intent.putExtra("BIND_DEV_ZONE", m_s32BrindDevZone);
                        intent.putExtra("IT_DEV_CH", m_s32BrindDevCh);
                        if (m_strBrindDevId != null) {
                            intent.putExtra("IT_DEV_DID", m_strBrindDevId);
                        } else {
                            intent.putExtra("IT_DEV_DID", "");
                        }
                        startActivity(intent);
                    }
                    if (s32Type != -1) {
                        setAlarmState(s32Type);
                    }
                    dialog.dismiss();
                }
            });
        } else if (DeviceUtil.checkIs4gSos(m_s64DevType)) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    if (position == 0) {
                        // History track hands over whatever map points the Cmd 8448 and 8449
                        // replies collected, which is an empty list when none came in.
                        Intent intent = new Intent(MaNewNbActivity.this, BaiduMapShowLinerActivity.class);
                        intent.putExtra("IT_HMDATA", m_MapPoint);
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        startActivity(intent);
                    } else if (position == 1) {
                        Intent intent = new Intent(MaNewNbActivity.this, MaSettingDvrJsonActivity.class);
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                        intent.putExtra("BIND_DEV_ZONE", m_s32BrindDevZone);
                        intent.putExtra("IT_DEV_CH", m_s32BrindDevCh);
                        if (m_strBrindDevId != null) {
                            intent.putExtra("IT_DEV_DID", m_strBrindDevId);
                        } else {
                            intent.putExtra("IT_DEV_DID", "");
                        }
                        startActivity(intent);
                    }
                }
            });
        } else {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int s32Type = -1;
                    // Works like the D9 handler without the manipulator item, so every position
                    // other than 0 opens settings.
                    if (position == 0) {
                        s32Type = 3;
                        m_s32AlarmStateTemp = 4;
                    } else {

                        Intent intent = new Intent(MaNewNbActivity.this, MaSettingDvrJsonActivity.class);
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                        intent.putExtra("BIND_DEV_ZONE", m_s32BrindDevZone);
                        intent.putExtra("IT_DEV_CH", m_s32BrindDevCh);
                        if (m_strBrindDevId != null) {
                            intent.putExtra("IT_DEV_DID", m_strBrindDevId);
                        } else {
                            intent.putExtra("IT_DEV_DID", "");
                        }
                        startActivity(intent);
                    }
                    if (s32Type != -1) {
                        setAlarmState(s32Type);
                    }
                    dialog.dismiss();
                }
            });
        }
        dialogListAdapter.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * Offers three items: the first sends 1 and the second 0, with the device id passed as both
     * arguments, and the third only closes the menu.
     */
    private void showControl() {
        List<String> listData = new ArrayList<>();
        listData.add(getString(R.string.set_manipulator_on));
        listData.add(getString(R.string.set_manipulator_off));
        listData.add(getString(R.string.set_manipulator_no));
        AdapterDialogList dialogListAdapter = new AdapterDialogList(m_context, listData);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(dialogListAdapter);
        final Dialog dialog = new Dialog(MaNewNbActivity.this, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);
        DailogUtil DailogUtil = new DailogUtil();
        DailogUtil.setDailog(dialog, view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0 || position == 1) {
                    if (position == 0) {
                        DeviceMessageJson.reqCtrlSwitch(m_strDevId, m_strDevId, 1);
                    } else {
                        DeviceMessageJson.reqCtrlSwitch(m_strDevId, m_strDevId, 0);
                    }
                }
                dialog.dismiss();
            }
        });
        dialogListAdapter.notifyDataSetChanged();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
    }

    private void registerBroadcastReceiver() {
        // Both actions lead to the same handling in m_broadcastReceiver. RECEIVER_NOT_EXPORTED
        // keeps broadcasts from other apps out.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE_ALARM_STATUS");
        filter.addAction("ACTION_ALARM_XML");
        ContextCompat.registerReceiver(this, m_broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    @Override
    public void onLoad(PullAbleLoadMoreListView view) {
        if (!m_bIsLoading && m_s32IsOnlyGetTotal == ONLY_GET_TOTAL_FALSE) {
            if (m_s32Total > 0 && m_s32Offset >= m_s32Total) {
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS_ALL);
            } else {
                regGetAlarmInfo();
            }
        }
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            String action = data.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(action) || "ACTION_ALARM_XML".equals(action)) {

                String strDevId = data.getStringExtra("IT_DEV_ID");
                // A broadcast without IT_ALARM_STATUS reads as -1 and is ignored by the check
                // below.
                int status = data.getIntExtra("IT_ALARM_STATUS", -1);
                // Acts only on broadcasts for this device that carry a status. The icons are
                // updated with s32Type 0, so the log is reloaded only once, by updateData.
                if (m_strDevId.equals(strDevId) && status != -1) {
                    m_s32AlarmState = status;
                    setDefenseStatus(m_s32AlarmState, 0);
                    updateData();
                }
            }
        }
    };

    /**
     * Turns the outcome of a log query into footer state and visibility on the main thread. Every
     * case clears m_bIsLoading so that onLoad can ask again.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_SUCCESS:
                    // Only CMD_SUCCESS refreshes the adapter, because only that outcome appended
                    // rows to the shared list.
                    m_alarmInfoAdapter.notifyDataSetChanged();
                    m_lvList.setVisibility(View.VISIBLE);
                    m_lvList.changeState(2);
                    m_bIsLoading = false;
                    break;
                case CMD_SUCCESS_ALL:
                    m_lvList.changeState(3);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_bIsLoading = false;
                    break;
                case CMD_FAILURE:
                    m_lvList.changeState(0);
                    m_lvList.setVisibility(View.VISIBLE);
                    m_bIsLoading = false;
                    break;
            }
            return false;
        }
    });

    /**
     * Prepares the permission explanation dialog from the arrays at the given index. Its confirm
     * area asks for the permission through m_permissionHelper, and requestPermissionsSuccess
     * dismisses the dialog.
     */
    private void createDialog(int position) {
        m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = LayoutInflater.from(m_context).inflate(R.layout.dialog_permission_explain, null);
        String[] PermissionTitle = m_context.getResources().getStringArray(R.array.PermissionTitle);
        String[] PermissionExplain = m_context.getResources().getStringArray(R.array.PermissionExplain);

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        LinearLayout sure = (LinearLayout) view.findViewById(R.id.ly_sure);
        sure.setVisibility(View.VISIBLE);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_permissionHelper.requestPermissions();
            }
        });
        TextView explain = (TextView) view.findViewById(R.id.tv_explain);
        title.setText(PermissionTitle[position]);
        explain.setText(PermissionExplain[position]);
        m_dialog.setContentView(view);
        DailogUtil DailogUtil = new DailogUtil();
        DailogUtil.setDailog(m_dialog, view);
        WindowManager.LayoutParams params = m_dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.y = ViewUtil.dp2px(40);
        m_dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onRequestPermissionsResult(int s32RequestCode, String[] arrayPermission, int[] arrayGrantResult) {
        // The helper sees the result first. When it reports the result as handled, the base class
        // is skipped.
        if (m_permissionHelper.requestPermissionsResult(s32RequestCode, arrayPermission, arrayGrantResult))
            return;
        super.onRequestPermissionsResult(s32RequestCode, arrayPermission, arrayGrantResult);
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code the helper uses when asking for RECORD_AUDIO, the only permission this
        // screen lists.
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public void requestPermissionsSuccess() {
        // Closes the explanation dialog if one was built, and lets the talk icon open the call
        // screen from now on.
        if (m_dialog != null)
            m_dialog.dismiss();
        m_IsSuccess = true;
    }

    @Override
    public void requestPermissionsFail() {

    }
}
