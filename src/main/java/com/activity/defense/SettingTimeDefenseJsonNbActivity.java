/*
 * Lets the user view and change an NB device's timed arming schedule by exchanging JSON commands
 * with the device through the NetManage singleton. onCreate picks a layout by device type: types
 * passing checkIsNbD1, checkIsNbDB or checkIsNbEF get a single arm time and disarm time pair, and
 * all other types get a list of timer rows. Both read requests go out at start, and replies reach
 * m_handler, registered in onResume, which either rebuilds the row lists or fills the two time
 * labels. Rows are added, edited or deleted in SettingTimeDefenseJsonNbNewEditActivity and merged
 * back in onActivityResult, and the save button sends either the whole row list or the time pair.
 */
package com.activity.defense;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterTimeDefense;
import com.bean.TimeDefencesPara;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.util.WheelUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置NB时间段报警
 */
public class SettingTimeDefenseJsonNbActivity extends MaBaseActivity {


    /**
     * Device type from the intent, 0 when absent; it decides both the visible layout and which
     * save request the save button sends.
     */
    private long m_s64DevType;
    private TextView tv_title;
    private ListView lvSettingTimeAlarm;
    private String[] m_itemsWeek;
    private boolean[] m_bIsWeek;
    private ArrayList m_itemsArea;
    private boolean[] m_bIsArea;
    private ArrayList m_setweek = new ArrayList();
    private ArrayList m_setArea = new ArrayList();
    /**
     * Labels in the order disarm, stay, arm; the zero-based alarm type kept in m_S indexes this
     * array, so device values 1, 2 and 3 map to indexes 0, 1 and 2.
     */
    private String[] m_alarmType;
    private int m_s32SelectType;
    /**
     * m_W, m_T and m_S run parallel to m_listParam: index i in each describes the same timer row.
     * Every add, set and remove must touch all of them at the same index. m_M is filled only for
     * replies whose items carry "M", and for rows added to such a list.
     */
    private ArrayList m_W = new ArrayList();
    private ArrayList m_M = new ArrayList();
    private ArrayList m_T = new ArrayList();
    private ArrayList m_S = new ArrayList();
    /**
     * Last time picked in showTimeDialog as "HH:MM"; showTypeDialog copies it into m_T for the row
     * at m_position.
     */
    private String m_setTime;
    private TextView m_tvSelectTime;
    private RelativeLayout m_rlTime;
    private WheelUtil m_wheelUtil;
    private Dialog m_dialogWin;
    private TextView textView;
    private String tv_title_text;
    /**
     * Row last tapped in the list; it is passed to the editor and tells the area and type dialogs
     * which row to overwrite.
     */
    private int m_position;
    /**
     * Becomes true once any list reply carries "M" and is reset nowhere here; it is handed to each
     * new adapter.
     */
    private boolean m_bHasArea;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;        //增加动画
    private Button m_btnSave;
    /**
     * Request code for the editor; onActivityResult ignores results with any other code.
     */
    private int REQUEST_CODE = 100;
    private AdapterTimeDefense m_adapterParam;
    private ArrayList<TimeDefencesPara> m_listParam;
    private String m_strDevId;
    /**
     * Arm time text from the 8508 reply or the picker; reqSetdefenseTime sends it as it stands.
     */
    private String m_ArmTime;
    private String m_DisarmTime;
    private TextView m_tvdefenseTime;
    private TextView m_tvundefenseTime;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // One listener serves the add label, the save button and both time rows, so each view
            // is told apart by its id.
            switch (v.getId()) {
                case R.id.tv_time_delay:
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    // No row and no position go to the editor here, so onActivityResult falls back
                    // to IT_POSITION -1 and appends the result as a new row.
                    intent.setClass(MaApplication.getContext(), SettingTimeDefenseJsonNbNewEditActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                case R.id.btn_right:
                    // Same device-type test as in onCreate, so the save button sends whichever
                    // data the visible layout edits.
                    if (DeviceUtil.checkIsNbD1(m_s64DevType) || DeviceUtil.checkIsNbDB(m_s64DevType) || DeviceUtil.checkIsNbEF(m_s64DevType)) {
                        reqSetdefenseTime();
                    } else {
                        reqSetNbData();
                    }
                    break;
                case R.id.ly_defense_time:
                    // Type 1 writes the arm time and type 2 the disarm time, both only on screen
                    // until saved.
                    showTimeDialog(m_ArmTime, 1);
                    break;
                case R.id.ly_undefense_time:
                    showTimeDialog(m_DisarmTime, 2);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.item_time_defence);


        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.time_defensing);
        tv_title_text = tv_title.getText().toString();

        // Weekday labels start at Sunday, index 0.
        m_itemsWeek = new String[]{getString(R.string.dialog_calendar_sun), getString(R.string.dialog_calendar_mon),
                getString(R.string.dialog_calendar_tues), getString(R.string.dialog_calendar_wed),
                getString(R.string.dialog_calendar_thur), getString(R.string.dialog_calendar_fri), getString(R.string.dialog_calendar_sat)};
        // Eight area labels; showDialogArea shows either the first four or all eight, depending on
        // the mask width.
        m_itemsArea = new ArrayList();
        m_itemsArea.add(getString(R.string.max_area_belong_1));
        m_itemsArea.add(getString(R.string.max_area_belong_2));
        m_itemsArea.add(getString(R.string.max_area_belong_3));
        m_itemsArea.add(getString(R.string.max_area_belong_4));
        m_itemsArea.add(getString(R.string.max_area_belong_5));
        m_itemsArea.add(getString(R.string.max_area_belong_6));
        m_itemsArea.add(getString(R.string.max_area_belong_7));
        m_itemsArea.add(getString(R.string.max_area_belong_8));

        m_alarmType = new String[]{getString(R.string.all_system_disarm), getString(R.string.all_system_stay), getString(R.string.all_system_arm)};

        Intent intent = getIntent();

        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));

        lvSettingTimeAlarm = (ListView) findViewById(R.id.lv_setting_time_alarm);
        m_tvSelectTime = (TextView) findViewById(R.id.tv_time_delay);
        LinearLayout ly_denfense_nb_probe = (LinearLayout) findViewById(R.id.ly_denfense_nb_probe);
        LinearLayout ly_defense_time = (LinearLayout) findViewById(R.id.ly_defense_time);
        LinearLayout ly_undefense_time = (LinearLayout) findViewById(R.id.ly_undefense_time);
        m_tvdefenseTime = (TextView) findViewById(R.id.tv_defense_time);
        m_tvundefenseTime = (TextView) findViewById(R.id.tv_undefense_time);


        ly_defense_time.setOnClickListener(m_onClickListener);
        ly_undefense_time.setOnClickListener(m_onClickListener);

        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        // Probe types show the arm/disarm pair and hide both the list and the add label; others
        // show the list.
        if (DeviceUtil.checkIsNbD1(m_s64DevType) || DeviceUtil.checkIsNbDB(m_s64DevType)||DeviceUtil.checkIsNbEF(m_s64DevType)) {
            lvSettingTimeAlarm.setVisibility(View.GONE);
            ly_denfense_nb_probe.setVisibility(View.VISIBLE);
            m_tvSelectTime.setVisibility(View.GONE);
        } else {
            lvSettingTimeAlarm.setVisibility(View.VISIBLE);
            ly_denfense_nb_probe.setVisibility(View.GONE);
            m_tvSelectTime.setVisibility(View.VISIBLE);
        }

        setBackButton();
        m_rlTime = (RelativeLayout) findViewById(R.id.rl_time_delay);

        m_tvSelectTime.setText(getString(R.string.scene_edit_add_alarm));
        m_tvSelectTime.setOnClickListener(m_onClickListener);

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The image is cleared so the loading animation set as background shows; changeState
        // starts and stops it.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");


        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(m_onClickListener);

        m_listParam = new ArrayList<TimeDefencesPara>();

        lvSettingTimeAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_adapterParam.notifyDataSetChanged();
                // With an empty list a tap does nothing.
                if (m_listParam.size() > 0) {
                    m_position = position;
                    Intent m_intent = new Intent();
                    Bundle m_bundle = new Bundle();
                    m_intent.setClass(MaApplication.getContext(), SettingTimeDefenseJsonNbNewEditActivity.class);

                    // The row goes to the editor serialized, with its position, so the result can
                    // replace the same index.
                    m_bundle.putSerializable("IT_HMDATA", m_listParam.get(m_position));
                    m_intent.putExtra("IT_POSITION", m_position);
                    m_intent.putExtras(m_bundle);
                    startActivityForResult(m_intent, REQUEST_CODE);
                }
            }
        });

        // Both reads go out for every device type, and each reply is handled on its own in
        // m_handler.
        reqGetNbData();
        reqGetdefenseTime();
    }

    private void reqGetNbData() {
        // Shows the spinner and hides save; any reply turns this back, because the handler calls
        // changeState(2) first.
        changeState(1);
        // The lists are emptied before the request so stale rows are not mixed with the reply.
        m_listParam.clear();
        m_W.clear();
        m_M.clear();
        m_T.clear();
        m_S.clear();
        try {
            JSONObject m_jsonGet = new JSONObject();
            // 0x2139 equals 8505 in decimal, the case that handles the reply in m_handler.
            m_jsonGet.put("Cmd", 0x2139);
            m_jsonGet.put("Id", m_strDevId);
            m_jsonGet.put("User", 0);
            m_jsonGet.put("Def", "JSON_SERVER_GET_ALARM_TIMER_DEV");
            m_jsonGet.put("Offset", 0);
            m_jsonGet.put("Count", 0);
            m_jsonGet.put("UserId", MaApplication.getAccount());

            // NetManage is given the device id before the payload, the same order every request
            // method here keeps.
            byte[] m_szJson = m_jsonGet.toString().getBytes();
            NetManage.getSingleton().setDeviceId(m_strDevId);
            NetManage.getSingleton().reqDeviceJson(m_szJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the single arm/disarm pair; 0x213C comes back as case 8508, and no spinner is shown
     * for it.
     */
    public void reqGetdefenseTime() {
        try {
            JSONObject m_jsonGet = new JSONObject();
            m_jsonGet.put("Cmd", 0x213C);
            m_jsonGet.put("Id", m_strDevId);
            m_jsonGet.put("User", 0);
            m_jsonGet.put("Def", "JSON_SERVER_GET_ALARM_TIMER_ONE");
            byte[] m_szJson = m_jsonGet.toString().getBytes();
            NetManage.getSingleton().setDeviceId(m_strDevId);
            NetManage.getSingleton().reqDeviceJson(m_szJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the full row list; 0x213A comes back as case 8506, and success triggers a fresh read.
     */
    private void reqSetNbData() {
        changeState(1);
        try {
            JSONObject m_jsonGet = new JSONObject();
            m_jsonGet.put("Cmd", 0x213A);
            m_jsonGet.put("Id", m_strDevId);
            m_jsonGet.put("User", 0);
            m_jsonGet.put("Def", "JSON_SERVER_SET_ALARM_TIMER_DEV");
            m_jsonGet.put("UserId", m_strDevId);

            JSONArray jsonArray = new JSONArray();
            // The loop follows m_S, so m_T and m_W must hold at least as many entries, and m_M too
            // once it is non-empty.
            for (int i = 0; i < m_S.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("T", m_T.get(i));
                // the device counts alarm types from 1
                jsonObject.put("S", Integer.valueOf(m_S.get(i).toString()) + 1);
                jsonObject.put("W", m_W.get(i));
                if (m_M.size() > 0) {
                    jsonObject.put("M", m_M.get(i));
                }

                jsonArray.put(jsonObject);

            }
            m_jsonGet.put("L", jsonArray);

            byte[] m_szJson = m_jsonGet.toString().getBytes();
            NetManage.getSingleton().setDeviceId(m_strDevId);
            NetManage.getSingleton().reqDeviceJson(m_szJson);
        } catch (Exception e) {
            // If building the message fails, no reply will arrive, so the busy state is ended
            // here.
            e.printStackTrace();
            changeState(2);
        }
    }

    //布撤防时间
    public void reqSetdefenseTime() {
        // A time still null is left out of the message, since JSONObject.put with a null value
        // removes the key.
        try {
            JSONObject m_jsonGet = new JSONObject();
            m_jsonGet.put("Cmd", 0x213D);
            m_jsonGet.put("Id", m_strDevId);
            m_jsonGet.put("User", 0);
            m_jsonGet.put("Def", "JSON_SERVER_SET_ALARM_TIMER_ONE");
            m_jsonGet.put("UserId", m_strDevId);
            m_jsonGet.put("ArmTime", m_ArmTime);
            m_jsonGet.put("DisarmTime", m_DisarmTime);
            byte[] m_szJson = m_jsonGet.toString().getBytes();
            NetManage.getSingleton().setDeviceId(m_strDevId);
            NetManage.getSingleton().reqDeviceJson(m_szJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialogArea() {
        // The mask width comes from the first row's "M": eight characters give eight areas, any
        // other length four; m_M must not be empty.
        if (m_M.get(0).toString().length() == 8) {
            m_bIsArea = new boolean[]{false, false, false, false, false, false, false, false};
        } else {
            m_bIsArea = new boolean[]{false, false, false, false};
        }
        // The current row's mask is read from its right end, so "00000101" checks areas 1 and 3
        // (indexes 0 and 2).
        String str = m_listParam.get(m_position).getM();
        char[] chars = str.toCharArray();
        // the area mask is read from its last character
        for (int i = 0; i < chars.length; i++) {
            if (String.valueOf(chars[chars.length - 1 - i]).equals("1")) {
                m_bIsArea[i] = true;
            } else {
                m_bIsArea[i] = false;
            }
        }

        // One label per mask character, taken in order from m_itemsArea.
        String[] arrayAreaName = new String[m_M.get(0).toString().length()];

        for (int i = 0; i <m_M.get(0).toString().length(); i++) {
            arrayAreaName[i] = m_itemsArea.get(i).toString();
        }

        // Ticks write straight into m_bIsArea, and confirming goes on to the type dialog, chaining
        // time, area and type.
        new AlertDialog.Builder(this).setTitle(R.string.setting_area)
                .setMultiChoiceItems(arrayAreaName, m_bIsArea, new
                        DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                m_bIsArea[which] = isChecked;
                                m_adapterParam.notifyDataSetChanged();
                            }
                        }).setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showTypeDialog();
            }
        }).create().show();
    }

    @Override
    protected void onResume() {
        // Registering on each resume makes NetManage deliver device replies to this screen's
        // handler.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void showTimeDialog(String Time, int type) {
        // A one-element array lets the inner listener write the result; it starts as the passed
        // time and is replaced on OK.
        final String[] m_resTime = {Time};
        View m_dialog = getLayoutInflater().inflate(R.layout.dialog_hour_minute, null);
        m_wheelUtil = new WheelUtil(m_dialog);
        m_wheelUtil.initHourMinute();

        Button btnOk = (Button) m_dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hours = m_wheelUtil.gethours();
                int mins = m_wheelUtil.getmins();

                // Hours and minutes are zero-padded to two digits, so 7 h 5 min becomes "07:05"
                // and 14 h 30 min "14:30".
                if (hours < 10) {
                    if (mins < 10) {
                        m_resTime[0] = "0" + hours + ":" + "0" + mins;
                    } else {
                        m_resTime[0] = "0" + hours + ":" + mins;
                    }
                } else {
                    if (mins < 10) {
                        m_resTime[0] = hours + ":" + "0" + mins;
                    } else {
                        m_resTime[0] = hours + ":" + mins;
                    }
                }

                m_setTime = m_resTime[0];
                // Type 0 goes on to the area dialog, type 1 sets the arm time, and any other value
                // sets the disarm time.
                if (type == 0) {
                    showDialogArea();
                } else if (type == 1) {
                    m_tvdefenseTime.setText(m_resTime[0]);
                    m_ArmTime = m_resTime[0];
                } else {
                    m_DisarmTime = m_resTime[0];
                    m_tvundefenseTime.setText(m_resTime[0]);
                }
                m_dialogWin.dismiss();
            }
        });
        Button btnCancel = (Button) m_dialog.findViewById(R.id.btn_no);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialogWin.dismiss();
            }
        });
        // The dialog is kept in a field so OK and Cancel can dismiss it; each call replaces it.
        m_dialogWin = new Dialog(this, R.style.myDialogTheme);
        m_dialogWin.setContentView(m_dialog);
        m_dialogWin.show();
    }

    @Override
    protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent data) {
        super.onActivityResult(s32RequestCode, s32ResultCode, data);
        // Cancelled results leave all lists unchanged.
        if (s32ResultCode == Activity.RESULT_OK) {
            if (s32RequestCode == REQUEST_CODE) {
                // "EDIT" means add or replace; any other value means delete the row at
                // IT_POSITION.
                String m_strPara = data.getStringExtra("IT_PARA");
                int m_posision = data.getIntExtra("IT_POSITION", -1);
                if (m_strPara.equals("EDIT")) {
                    // The editor returns a list of time, zero-based type index and week string, in
                    // that order.
                    ArrayList m_listData = (ArrayList) data.getSerializableExtra("IT_HMDATA");
                    TimeDefencesPara m_Data = new TimeDefencesPara();
                    m_Data.setT(m_listData.get(0).toString());
                    // The type index is zero-based, so it picks the label directly; 1 gives the
                    // stay label.
                    m_Data.setS(m_alarmType[Integer.parseInt(m_listData.get(1).toString())]);
                    m_Data.setW(m_listData.get(2).toString());
                    // The editor returns no area mask: an edited row keeps its own, and a new row
                    // on an area device starts with every area of the first row's mask set.
                    if (m_M.size() > 0) {
                        // For example, a first-row mask "0101" gives a new row the mask "1111".
                        m_Data.setM(m_posision == -1 ? m_M.get(0).toString().replace('0', '1') : m_M.get(m_posision).toString());
                    }

                    // Position -1 appends to every parallel list; otherwise the same index is
                    // overwritten in each, leaving m_M unchanged.
                    if (m_posision == -1) {
                        m_listParam.add(m_Data);
                        m_S.add(Integer.parseInt(m_listData.get(1).toString()));
                        m_T.add(m_Data.getT());
                        m_W.add(m_Data.getW());
                        if (m_M.size() > 0) {
                            m_M.add(m_Data.getM());
                        }
                    } else {
                        m_listParam.set(m_posision, m_Data);
                        m_S.set(m_posision, Integer.parseInt(m_listData.get(1).toString()));
                        m_T.set(m_posision, m_Data.getT());
                        m_W.set(m_posision, m_Data.getW());
                    }
                } else {
                    // A delete removes the same index from all parallel lists, and from m_M only
                    // if it holds that index.
                    if (m_posision >= 0) {
                        m_listParam.remove(m_posision);
                        m_S.remove(m_posision);
                        m_T.remove(m_posision);
                        m_W.remove(m_posision);
                        if (m_posision < m_M.size()) {
                            m_M.remove(m_posision);
                        }
                    }
                }
                // If the list reply has not arrived yet, the adapter is made here so an added row
                // still shows.
                if (m_adapterParam == null) {
                    m_adapterParam = new AdapterTimeDefense(MaApplication.getContext(), m_listParam, m_bHasArea);
                    lvSettingTimeAlarm.setAdapter(m_adapterParam);
                }
                m_adapterParam.notifyDataSetChanged();
            }
        }
    }

    private void showTypeDialog() {

        // The dialog opens with the row's current type preselected.
        new AlertDialog.Builder(this).setTitle(R.string.alarm_info_alarm_type)
                .setSingleChoiceItems(m_alarmType, Integer.parseInt(m_S.get(m_position).toString()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                m_s32SelectType = which;
                            }
                        }).setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Weekday flags become "1" or "0" strings and are joined in index order, Sunday
                // first, into the row's week value.
                for (int i = 0; i < m_bIsWeek.length; i++) {
                    if (m_bIsWeek[i]) {
                        m_setweek.add(i, String.valueOf(1));
                    } else {
                        m_setweek.add(i, String.valueOf(0));
                    }
                }

                for (int i = 0; i < m_bIsArea.length; i++) {
                    if (m_bIsArea[i]) {
                        m_setArea.add(i, String.valueOf(1));
                    } else {
                        m_setArea.add(i, String.valueOf(0));
                    }
                }
                m_W.set(m_position, m_setweek.get(0).toString() + m_setweek.get(1).toString() + m_setweek.get(2).toString() +
                        m_setweek.get(3).toString() + m_setweek.get(4).toString() + m_setweek.get(5).toString() + m_setweek.get(6).toString());

                // The area mask keeps the width of the first row's mask, eight or four characters.
                if (m_M.get(0).toString().length() == 8) {
                    m_M.set(m_position, m_setArea.get(0).toString() + m_setArea.get(1).toString() + m_setArea.get(2).toString() +
                            m_setArea.get(3).toString() + m_setArea.get(4).toString() + m_setArea.get(5).toString() + m_setArea.get(6).toString()
                            + m_setArea.get(7).toString());
                } else {
                    m_M.set(m_position, m_setArea.get(0).toString() + m_setArea.get(1).toString() + m_setArea.get(2).toString() +
                            m_setArea.get(3).toString());
                }

                // The picked time and type replace this row's values, and a fresh TimeDefencesPara
                // replaces the shown row so the adapter redraws it.
                m_T.set(m_position, m_setTime);
                m_S.set(m_position, m_s32SelectType);

                TimeDefencesPara m_Data = new TimeDefencesPara();
                m_Data.setW(m_W.get(m_position).toString());
                m_Data.setT(m_setTime);
                m_Data.setS(m_alarmType[m_s32SelectType]);
                m_Data.setM(m_M.get(m_position).toString());
                m_listParam.set(m_position, m_Data);
                m_adapterParam.notifyDataSetChanged();
            }
        }).setNegativeButton(R.string.all_cancel, null)
                .show();
    }

    /**
     * State 1 is busy (spinner on, save hidden) and state 2 is idle; other values do nothing.
     */
    private void changeState(int s32State) {
        switch (s32State) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();      //动画暂停
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Receives every device reply while registered and dispatches on the reply's Cmd value.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("CMD_JSON=" + msg.obj);
            // Every reply ends the busy state, including failed and unrelated ones.
            changeState(2);
            try {
                // msg.obj must be a JSON string with "Cmd" and "Ack"; anything else throws, is
                // caught below, and the message is dropped.
                JSONObject m_jsonObject = new JSONObject((String) msg.obj);
                int s32Cmd = m_jsonObject.getInt("Cmd");
                int s32Ack = m_jsonObject.getInt("Ack");
                switch (s32Cmd) {
                    case 8505:
                        if (s32Ack == 0) {
                            // The lists are cleared again here so a reply that follows a save
                            // replaces the rows instead of appending to them.
                            m_listParam.clear();
                            m_W.clear();
                            m_M.clear();
                            m_T.clear();
                            m_S.clear();
                            JSONArray m_jsonArray = m_jsonObject.getJSONArray("L");
                            for (int i = 0; i < m_jsonArray.length(); i++) {
                                JSONObject m_jsonItem = m_jsonArray.getJSONObject(i);
                                TimeDefencesPara m_Data = new TimeDefencesPara();
                                String strW = m_jsonItem.getString("W");
                                m_W.add(strW);
                                m_T.add(m_jsonItem.getString("T"));
                                // the device counts alarm types from 1
                                m_S.add(m_jsonItem.getInt("S") - 1);
                                if (m_jsonItem.has("M")) {
                                    m_M.add(m_jsonItem.getString("M"));
                                    m_Data.setM(m_jsonItem.getString("M"));
                                    m_bHasArea = true;
                                }
                                m_Data.setW(strW);
                                m_Data.setT(m_jsonItem.getString("T"));
                                // The device value S must be 1 to 3, since it indexes the three
                                // labels after the shift.
                                m_Data.setS(m_alarmType[m_jsonItem.getInt("S") - 1]);
                                m_listParam.add(m_Data);
                            }
                            // A new adapter is built for each list reply so it picks up the
                            // current m_bHasArea.
                            m_adapterParam = new AdapterTimeDefense(MaApplication.getContext(), m_listParam, m_bHasArea);
                            lvSettingTimeAlarm.setAdapter(m_adapterParam);
                            m_adapterParam.notifyDataSetChanged();
                        }
                        break;
                    case 8506:
                        if (s32Ack == 0) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // After a successful save the list is read back so the screen matches
                            // the device.
                            reqGetNbData();
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                        break;
                    case 8508:
                        if (s32Ack == 0) {
                            // On success both "ArmTime" and "DisarmTime" must be present, or the
                            // exception is caught and the labels stay as they were.
                            m_ArmTime = m_jsonObject.getString("ArmTime");
                            m_DisarmTime = m_jsonObject.getString("DisarmTime");
                            m_tvdefenseTime.setText(m_ArmTime);
                            m_tvundefenseTime.setText(m_DisarmTime);
                        }
                        break;
                    case 8509:
                        if (s32Ack == 0) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

}
