/*
 * Builds a dashboard screen with three count tiles, six alarm-type tiles, a day-count chart and
 * two legend items, and opens a different activity for each tapped tile. After the view exists,
 * registerHandler hooks m_handler into NetManage and sends five JSON requests. The replies come
 * back asynchronously as message code 4661 with a JSON string. The handler routes each reply by
 * its Cmd value into a count slot or into the chart. newInstance hands out one shared instance,
 * and onDestroy releases it.
 */
package com.brasazo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.MaApplication;
import com.activity.defense.MaAlarmFilterInfoActivity;
import com.activity.defense.StAreaManActivity;
import com.activity.scene.ResourcesUtil;
import com.adapter.AdaptQuery;
import com.core.struct.StructServerDayAlarmRes;
import com.quarevex.MaBaseFragment;
import com.ndk.manage.NetManage;
import com.activity.defense.MaMainBaseActivity;
import com.brasazo.activity.StNewAlarmInfoActivity;
import com.brasazo.activity.StNewDeviceActivity;
import com.brasazo.activity.StNewUserActivity;
import com.pridania.R;
import com.tech.struct.StructUserId;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.ItemSpacingDecorationUtil;
import com.util.JsonUtil;
import com.util.SharedPreferencesUtil;
import com.view.ChartView;
import com.view.CircleAndTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class MaNewQueryFragment extends MaBaseFragment {

    /**
     * Labels and icons for the six alarm-type tiles. onCreateView reads them at indexes 0 to 5, so
     * both resource arrays need at least six entries or it throws ArrayIndexOutOfBoundsException.
     */
    private String[] m_StringType;
    private int[] m_Icon;

    private RecyclerView m_gvTop;
    private RecyclerView m_gvAlarmType;
    /**
     * Three count slots. Slot 0 is filled by the reply to command 8495, slot 1 by 8523 and slot 2
     * by 8503. The top adapter's click positions follow the same order.
     */
    private ArrayList<StructUserId> m_arrayTop;
    private ArrayList<StructUserId> m_arrayType;
    private AdaptQuery m_AdapterTop;
    private AdaptQuery m_AdapterAlarm;
    private ChartView m_chartView;

    /**
     * registerHandler sends its requests only while this is false.
     */
    private boolean m_bIsFirstTime = false;

    /**
     * volatile makes an instance written inside the lock in newInstance visible to threads that
     * read it outside the lock.
     */
    private static volatile MaNewQueryFragment m_fragment;

    /**
     * Set in onAttach and used for resources, adapters and intents, so onCreateView and the click
     * handlers need the fragment to be attached.
     */
    private MaMainBaseActivity m_context;

    /**
     * Every call returns the same instance until that instance is destroyed. The second null check
     * inside the lock stops two threads that both passed the first check from creating two
     * instances.
     */
    public static MaNewQueryFragment newInstance() {
        if (m_fragment == null) {
            synchronized (MaNewQueryFragment.class) {
                if (m_fragment == null)
                    m_fragment = new MaNewQueryFragment();
            }
        }
        return m_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MaMainBaseActivity; attaching to any other activity throws
        // ClassCastException here.
        m_context = (MaMainBaseActivity) context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("onCreateView()");
        View v = inflater.inflate(R.layout.fragment_query_new, container, false);
        m_StringType = m_context.getResources().getStringArray(R.array.query_item);
        m_Icon = ResourcesUtil.getArrayResources(m_context, R.array.QueryAlarmTypeIcon);

        m_gvTop = v.findViewById(R.id.gv_top);
        m_arrayTop = new ArrayList<>();
        // Slot 0 gets the query_item_6 label, slot 1 query_item_7 and slot 2 query_item_8. Each
        // count shows 0 until its reply arrives.
        for (int i = 0; i<3; i++) {
            StructUserId structUserId = new StructUserId();
            if (i == 1)
                structUserId.setType(getString(R.string.query_item_7));
            else if (i == 0)
                structUserId.setType(getString(R.string.query_item_6));
            else
                structUserId.setType(getString(R.string.query_item_8));
            structUserId.setNum(0);
            m_arrayTop.add(structUserId);
        }
        m_gvAlarmType = v.findViewById(R.id.gv_middle);
        m_arrayType = new ArrayList<>();
        for(int i=0;i<6;i++) {
            StructUserId structUserId = new StructUserId();
            structUserId.setType(m_StringType[i]);
            structUserId.setIcon(m_Icon[i]);
            m_arrayType.add(structUserId);
        }

        m_chartView = v.findViewById(R.id.alarm_num);

        m_AdapterTop = new AdaptQuery(m_context, 0, m_arrayTop);
        m_AdapterAlarm = new AdaptQuery(m_context, 1, m_arrayType);

        int itemSpacing = getResources().getDimensionPixelSize(R.dimen.item_spacing);

        m_gvAlarmType.addItemDecoration(new ItemSpacingDecorationUtil(itemSpacing));
        m_gvTop.addItemDecoration(new ItemSpacingDecorationUtil(itemSpacing));
        m_gvAlarmType.setAdapter(m_AdapterAlarm);
        m_gvTop.setAdapter(m_AdapterTop);

        // Tapping a count tile opens its list: position 0 opens areas, 1 users and 2 devices,
        // matching the slots the count replies fill.
        m_AdapterTop.setOnItemClickListner(new AdaptQuery.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent();
                        intent.setClass(m_context, StAreaManActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent();
                        intent.setClass(m_context, StNewUserActivity.class);
                        startActivity(intent);
                    break;
                    case 2:
                        intent = new Intent();
                        intent.setClass(m_context, StNewDeviceActivity.class);
                        startActivity(intent);
                    break;
                }
            }
        });

        m_AdapterAlarm.setOnItemClickListner(new AdaptQuery.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                    case 5:
                        // Tile 0 goes to the filter screen only when the user type is 4 and the
                        // operator type is 2. Every other case in this group opens
                        // StNewAlarmInfoActivity and passes the tile position as an int IT_TYPE
                        // extra.
                        if (position == 0 && SharedPreferencesUtil.getUserType() == 4 && SharedPreferencesUtil.getOperatorType() == 2) {
                            startActivity(new Intent(m_context, MaAlarmFilterInfoActivity.class));
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(m_context, StNewAlarmInfoActivity.class);
                            intent.putExtra("IT_TYPE", position);
                            startActivity(intent);
                        }
                        break;
                    // Tiles 3 and 4 both open the device list but put IT_TYPE as the string
                    // "online" or "offline", not an int. The receiving activity must therefore
                    // read this extra as a different type than the alarm tiles use.
                    case 3:
                        Intent intent = new Intent();
                        intent.putExtra("IT_TYPE", "online");
                        intent.setClass(m_context, StNewDeviceActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent();
                        intent.putExtra("IT_TYPE", "offline");
                        intent.setClass(m_context, StNewDeviceActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        LinearLayout lyAlarm = v.findViewById(R.id.ly_alarm);
        // Adds two circle-and-text items to ly_alarm, one labelled with the alarm-info title and
        // one with the zone-fault string. Their radius sizes are converted from dp to px.
        for (int i=0; i<2; i++) {
            CircleAndTextView cTt = new CircleAndTextView(m_context);
            if (i == 0)
                cTt.init(m_context.getResources().getString(R.string.alarm_info_title), 2, 2);
            else
                cTt.init(m_context.getResources().getString(R.string.setting_zone_fault), 3, 2);
            cTt.setradius(ViewUtil.dp2px(5), ViewUtil.dp2px(12));
            lyAlarm.addView(cTt);
        }

        return v;
    }

    /**
     * Each request method builds a JSON command and sends its bytes through
     * NetManage.reqServerJson. The result does not come back as a return value; it arrives later
     * in m_handler. If building the JSON throws JSONException, the error is only printed, no
     * request goes out, and the tile keeps its old value.
     */
    private void reqServerCountArea() {
        try{
            JSONObject json = new JSONObject();
            json.put("Cmd", 8495);
            json.put("Id", MaApplication.getAccount());
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_COUNT_AREA");
            json.put("Account", MaApplication.getAccount());
            byte[] buf = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(buf, 60958);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same path as the area count. The date, name and user fields go out as empty
     * strings and UserType as 0, so every key is present in the request.
     */
    private void reqServerCountUser() {
        try{
            JSONObject json = new JSONObject();
            json.put("Cmd", 8523);
            json.put("Id", MaApplication.getAccount());
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_COUNT_ACCOUNT");
            json.put("Account", MaApplication.getAccount());
            json.put("CreateTimeE", "");
            json.put("CreateTimeS", "");
            json.put("EndDateE", "");
            json.put("EndDateS", "");
            json.put("Name", "");
            json.put("UserId", "");
            json.put("UserType", 0);
            byte[] buf = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(buf, 60958);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reqServerCountDev() {
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", 8503);
            json.put("Id", MaApplication.getAccount());
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_COUNT_DEV");
            json.put("Account", MaApplication.getAccount());
            byte[] buf = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(buf, 60958);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * type is sent as AlarmTypeId, and Id is the account only for type 0, otherwise 0. The range
     * is 7 days ending at today's end time converted to UTC. The calls for types 0 and 4 both get
     * replies with Cmd 8487, and each reply replaces the chart data, so the chart shows whichever
     * reply arrives last.
     */
    private void reqServerCountAlarm(int type) {
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", 8487);
            if (type == 0)
                json.put("Id", MaApplication.getAccount());
            else
                json.put("Id", 0);
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_DAY_FAULT");
            json.put("Account", MaApplication.getAccount());
            json.put("AlarmState", -1);
            json.put("AlarmTypeId", type);
            json.put("DevId", "");
            json.put("DevName", "");
            json.put("StartTime", DateUtil.local2UTC(DateUtil.getTodayEndTime()));
            json.put("Day", 7);
            byte[] buf = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(buf, 60958);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers m_handler both as the area handler and as the general handler, then fires all five
     * requests. Replies write into m_arrayTop, m_AdapterTop and m_chartView, which onCreateView
     * creates, so call this after the view is built.
     */
    public void registerHandler() {
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);

        LogUtil.d("registerHandler()");
        if (!m_bIsFirstTime) {
            reqServerCountArea();
            reqServerCountUser();
            reqServerCountDev();
            reqServerCountAlarm(0);
            reqServerCountAlarm(4);
        }
    }

    /**
     * Created on the thread that constructs the fragment. Only code 4661, which carries a reply
     * JSON string in obj, is handled here. Any other code returns false, so Handler falls through
     * to its own handleMessage.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {//回调函数，用于和主线程交换数据

            LogUtil.d("handleMessage()");

            switch (msg.what) {
                case 4661:
                    String strJson = (String) msg.obj;
                    LogUtil.d("MaQUERstrJson = " + strJson); // 打印JSON字符串
                    // Malformed JSON, a missing Cmd, Ack or Count key, or a null day list throws
                    // inside this try. The exception is only printed, and the display stays as it
                    // was.
                    try {
                        JSONObject jObj = new JSONObject(strJson);
                        int nCmdUpdate = jObj.getInt("Cmd");//判断命令字
                        int nAck = jObj.getInt("Ack");
                        // In every branch, Ack 0 takes the success path. Any other Ack shows, as a
                        // toast, the text DeviceUtil.getCmdResultJson returns for that code.
                        switch (nCmdUpdate) {
                            case 8495:
                                if (nAck == 0) {
                                    int nCount = jObj.getInt("Count");
                                    m_arrayTop.get(0).setNum(nCount);
                                    m_AdapterTop.notifyDataSetChanged();
                                    LogUtil.d("MsgDefined.JSON_SERVER_COUNT_AREA");
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                                }
                                break;
                            case 8523:
                                if (nAck == 0) {
                                    int nCount = jObj.getInt("Count");
                                    m_arrayTop.get(1).setNum(nCount);
                                    m_AdapterTop.notifyDataSetChanged();
                                    LogUtil.d("MsgDefined.JSON_SERVER_COUNT_ACCOUNT");
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                                }
                                break;
                            case 8503:
                                if (nAck == 0) {
                                    int nCount = jObj.getInt("Count");
                                    m_arrayTop.get(2).setNum(nCount);
                                    m_AdapterTop.notifyDataSetChanged();
                                    m_AdapterTop.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                                }
                                break;
                            case 8487:
                                if (nAck == 0) {
                                    // The same reply string is parsed a second time into
                                    // StructServerDayAlarmRes. Its day list is reversed in place
                                    // before the chart gets it, so the chart draws the server's
                                    // order flipped.
                                    StructServerDayAlarmRes structRes = JsonUtil.stringToClass((String)msg.obj, StructServerDayAlarmRes.class);
                                    List<Integer> dayCount = structRes.getDayCount();
                                    dayCount = reverse(dayCount);
                                    m_chartView.setData(dayCount);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                                }
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
    });

    /**
     * Reverses the list in place and returns the same list object. For [1,2,3,4,5], sz is 5 and i
     * runs 0 and 1, swapping indexes 0 and 4, then 1 and 3, which gives [5,4,3,2,1]. The middle
     * item stays put, and an empty or one-item list is returned unchanged.
     */
    public List<Integer> reverse(List<Integer> array) {
        int sz = array.size();
        for (int i = 0; i < sz / 2; i++) {
            Integer temp = array.get(i);
            array.set(i, array.get(sz - i - 1));
            array.set(sz - i - 1, temp);
        }
        return array;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared instance only if it is this one, so destroying an older instance
        // cannot drop a newer one. The next newInstance call then creates a fresh fragment.
        if (m_fragment == this) {
            m_fragment = null;
        }
    }
}
