/*
 * Shows a screen that adds a new shift or edits an existing one on a device: its name, work mode,
 * overall time range and three sub-periods that each have an enable flag. The IT_POSITION extra
 * picks the mode: -1 means add and fills defaults locally; any other value means edit, and for
 * non-negative values the screen sends command 1742 and waits for the reply to fill the fields.
 * Text views, dialogs and both request builders share one state: m_Map holds the name, mode and
 * range, and m_arrayList holds the periods. The right header icon sends command 1745 (edit) or
 * 1743 (add) through the NetManage singleton. m_handler receives the replies and closes the screen
 * with RESULT_OK when Ack is 0.
 */
package com.ralmeza.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdaptShift;
import com.bean.ShiftInfo;
import com.core.struct.StructCmdShiftManageRes;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DailogUtil;
import com.util.DateUtil;
import com.util.JsonUtil;
import com.view.SlipButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 ： 班次管理--添加/编辑
 */

public class SettingShiftEditAddActivity extends MaBaseActivity {

    private Context m_context;
    private ImageView m_left, m_right;
    /**
     * Shift position from IT_POSITION; -1 marks add mode, any other value edit mode, and it is
     * sent as "Num" in the 1742 and 1745 requests.
     */
    private int m_num;//编辑或添加 -1

    /**
     * These labels mirror m_Map keys 0, 1 and 2, and each dialog updates both the label and the
     * map.
     */
    private TextView m_tvName, m_tvType, m_tvTime;

    private AdaptShift m_adaptShift;
    private ListView m_lvShift;
    /**
     * The request builders read indices 0 to 2, so the list must hold three periods before saving;
     * with fewer, get throws inside their try block, the error is only printed and nothing is
     * sent.
     */
    private List<ShiftInfo> m_arrayList;

    private String m_strDevId;
    /**
     * Raw map with Integer keys: 0 is the name String, 1 the work mode int (0 shows the day label,
     * 1 the other label), 2 the range as "HH:MM-HH:MM". In edit mode it stays empty until the 1742
     * reply arrives.
     */
    private Map m_Map;

    /**
     * Kept as a field because the shared click listener must dismiss it when one of its two
     * options is tapped.
     */
    private Dialog m_Typedialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_device_add_edit);
        m_context = this;
        m_left = (ImageView) findViewById(R.id.iv_left);
        m_left.setOnClickListener(m_onclickLister);

        m_right = (ImageView) findViewById(R.id.iv_right);
        m_right.setOnClickListener(m_onclickLister);

        m_tvName = (TextView) findViewById(R.id.tv_shift_name);
        m_tvType = (TextView) findViewById(R.id.tv_shift_type);
        m_tvTime = (TextView) findViewById(R.id.tv_shift_time);

        LinearLayout lyName = (LinearLayout) findViewById(R.id.ly_shift_name);
        LinearLayout lyType = (LinearLayout) findViewById(R.id.ly_shift_type);
        LinearLayout lyTime = (LinearLayout) findViewById(R.id.ly_shift_time);

        lyName.setOnClickListener(m_onclickLister);
        lyType.setOnClickListener(m_onclickLister);
        lyTime.setOnClickListener(m_onclickLister);

        m_num = getIntent().getIntExtra("IT_POSITION", -1);
        // Only used in add mode, to build the default name.
        int num = getIntent().getIntExtra("IT_DEV_NUM", 0);
        boolean mode;
        if (m_num != -1) {
            mode = true;//编辑
        } else {
            mode = false;//添加
        }
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        // The device id is set and the handler registered before any request, so replies to the
        // 1742 request below can reach m_handler.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        m_arrayList = new ArrayList<ShiftInfo>();
        m_Map = new HashMap();

        if (mode) {
            this.setTitle(R.string.all_edit);

        } else {
            this.setTitle(R.string.all_add);
            initData(num);
            // m_Map was just filled by initData, so keys 0 and 2 are present here; in edit mode
            // they would still be null at this point.
            m_tvName.setText(m_Map.get(0).toString());
            m_tvTime.setText(m_Map.get(2).toString());

        }
        // The reply is handled later on the main thread, after this method has created the adapter
        // below, so the handler's notifyDataSetChanged refreshes a list that is already bound.
        if (m_num >= 0) {
            reqGetInfoShiftMode();
        }

        m_lvShift = (ListView) findViewById(R.id.lv_shift_time);
        m_adaptShift = new AdaptShift(m_context, m_arrayList);
        m_lvShift.setAdapter(m_adaptShift);
        m_lvShift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tapped row opens the time dialog for that period, with the enable switch
                // shown.
                showSetTime(position,true);

            }
        });

    }


    /**
     * Add-mode defaults: the name label plus num (num 3 gives the label followed by "3"), work
     * mode 0, range 08:00-22:00, and three disabled periods 08:00-12:00, 14:00-18:00 and
     * 18:30-20:00.
     */
    private void initData(int num) {
        m_Map.put(0, getString(R.string.setting_shift_name) + num);
        m_Map.put(1, 0);
        m_Map.put(2, "08:00-22:00");

        for (int i = 0; i < 3; i++) {
            ShiftInfo bean = new ShiftInfo();
            if (i == 0) {
                bean.setStartTime("08:00");
                bean.setEndTime("12:00");
                bean.setEn(false);
            } else if (i == 1) {
                bean.setStartTime("14:00");
                bean.setEndTime("18:00");
                bean.setEn(false);
            } else {
                bean.setStartTime("18:30");
                bean.setEndTime("20:00");
                bean.setEn(false);
            }
            m_arrayList.add(bean);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is registered again on each resume, in addition to onCreate, so it is
        // registered whenever this screen comes back to the front.
        NetManage.getSingleton().registerHandler(m_handler);
    }


    /**
     * Asks the device for the shift at m_num; the answer arrives as a 41482 message with Cmd 1742.
     */
    private void reqGetInfoShiftMode() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", 1742);
            jsonObj.put("Id", m_strDevId);
            jsonObj.put("User", 0);
            jsonObj.put("Num", m_num);
            jsonObj.put("Def", " JSON_CMD_ATTENDENCE_SHIFT_MODE_INFO");

            byte[] dataRet = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(dataRet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The range is split at fixed offsets: "08:00-22:00" gives substring(0, 5) = "08:00" and
     * substring(6) = "22:00", so key 2 must be exactly HH:MM-HH:MM. If key 2 is still null, the
     * call throws inside the try and no request is sent.
     */
    private void reqEditShiftMode() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", 1745);
            jsonObj.put("Id", m_strDevId);
            jsonObj.put("User", 0);
            jsonObj.put("Num", m_num);
            jsonObj.put("Name", m_Map.get(0));
            jsonObj.put("WorkMode", m_Map.get(1));
            jsonObj.put("TimeStart", m_Map.get(2).toString().substring(0, 5));
            jsonObj.put("TimeEnd", m_Map.get(2).toString().substring(6));
            jsonObj.put("FirstStart", m_arrayList.get(0).getStartTime());
            jsonObj.put("FirstEnd", m_arrayList.get(0).getEndTime());
            jsonObj.put("FirstEnable", m_arrayList.get(0).isEn());
            jsonObj.put("SecondStart", m_arrayList.get(1).getStartTime());
            jsonObj.put("SecondEnd", m_arrayList.get(1).getEndTime());
            jsonObj.put("SecondEnable", m_arrayList.get(1).isEn());
            jsonObj.put("ThirdStart", m_arrayList.get(2).getStartTime());
            jsonObj.put("ThirdEnd", m_arrayList.get(2).getEndTime());
            jsonObj.put("ThirdEnable", m_arrayList.get(2).isEn());
            jsonObj.put("Def", " JSON_CMD_ATTENDENCE_SHIFT_MODE_EDIT");

            byte[] dataRet = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(dataRet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as the edit request, but with Cmd 1743 and no Num, because the shift does not
     * exist yet.
     */
    private void reqAddShiftMode() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", 1743);
            jsonObj.put("Id", m_strDevId);
            jsonObj.put("User", 0);
            jsonObj.put("Def", " JSON_CMD_ATTENDENCE_SHIFT_MODE_ADD");
            jsonObj.put("Name", m_Map.get(0));

            jsonObj.put("WorkMode", m_Map.get(1));
            jsonObj.put("TimeStart", m_Map.get(2).toString().substring(0, 5));
            jsonObj.put("TimeEnd", m_Map.get(2).toString().substring(6));
            jsonObj.put("FirstStart", m_arrayList.get(0).getStartTime());
            jsonObj.put("FirstEnd", m_arrayList.get(0).getEndTime());
            jsonObj.put("FirstEnable", m_arrayList.get(0).isEn());
            jsonObj.put("SecondStart", m_arrayList.get(1).getStartTime());
            jsonObj.put("SecondEnd", m_arrayList.get(1).getEndTime());
            jsonObj.put("SecondEnable", m_arrayList.get(1).isEn());
            jsonObj.put("ThirdStart", m_arrayList.get(2).getStartTime());
            jsonObj.put("ThirdEnd", m_arrayList.get(2).getEndTime());
            jsonObj.put("ThirdEnable", m_arrayList.get(2).isEn());

            byte[] dataRet = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(dataRet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With xiangmu true, the dialog edits the period at position in m_arrayList and shows its
     * enable switch. With false, it edits the overall range in m_Map key 2; position is then only
     * used to read and write the hidden switch state of list item 0.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showSetTime(final int position,boolean xiangmu) {

        //填充对话框的布局
        Dialog dialog = new Dialog(this, R.style.myAlarmDialog);
        View view = View.inflate(this, R.layout.dialog_edit_time_en, null);

        //将布局设置给Dialog
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The dialog is anchored to the bottom at full width, so it slides up like a sheet.
        layoutParams.gravity = Gravity.BOTTOM;
        //设置窗体的宽高
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置窗体与屏幕的边距
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(layoutParams); // 将属性设置给窗体

        LinearLayout ll_en = (LinearLayout) view.findViewById(R.id.ly_en);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView sure = (TextView) view.findViewById(R.id.tv_sure);
        final SlipButton mSlipBt = (SlipButton) view.findViewById(R.id.slipButton);
        // The range dialog has no enable flag, so its switch row is hidden.
        if (!xiangmu){
            ll_en.setVisibility(View.GONE);
        }


        TimePicker timePickerSrart = (TimePicker) view.findViewById(R.id.start_timePicker);
        final TimePicker timePickerEnd = (TimePicker) view.findViewById(R.id.end_timePicker);

        if (xiangmu){
            // If either stored period time fails DateUtil's format check, the pickers start from
            // the overall range instead. If the range is invalid too, the pickers keep their own
            // initial time.
            if (!DateUtil.IsRightTimeType(m_arrayList.get(position).getStartTime()) || !DateUtil.IsRightTimeType(m_arrayList.get(position).getEndTime())) {
                if (DateUtil.IsRightTimeType(m_Map.get(2).toString().split("-")[0]) && DateUtil.IsRightTimeType(m_Map.get(2).toString().split("-")[1])) {
                    // Offsets into "08:00-22:00": 0..2 is "08" (start hour), 3..5 "00", 6..8 "22"
                    // (end hour), 9..11 "00".
                    timePickerSrart.setHour(Integer.parseInt(m_Map.get(2).toString().substring(0, 2)));
                    timePickerSrart.setMinute(Integer.parseInt(m_Map.get(2).toString().substring(3, 5)));
                    timePickerEnd.setHour(Integer.parseInt(m_Map.get(2).toString().substring(6, 8)));
                    timePickerEnd.setMinute(Integer.parseInt(m_Map.get(2).toString().substring(9, 11)));
                }

            } else {

                // Stored period times are "HH:MM", so 0..2 is the hour and 3..5 the minute, e.g.
                // "14:30" gives 14 and 30.
                timePickerSrart.setHour(Integer.parseInt(m_arrayList.get(position).getStartTime().substring(0, 2)));
                timePickerSrart.setMinute(Integer.parseInt(m_arrayList.get(position).getStartTime().substring(3, 5)));
                timePickerEnd.setHour(Integer.parseInt(m_arrayList.get(position).getEndTime().substring(0, 2)));
                timePickerEnd.setMinute(Integer.parseInt(m_arrayList.get(position).getEndTime().substring(3, 5)));
            }

        }else{
            if (DateUtil.IsRightTimeType(m_Map.get(2).toString().split("-")[0]) && DateUtil.IsRightTimeType(m_Map.get(2).toString().split("-")[1])) {
                timePickerSrart.setHour(Integer.parseInt(m_Map.get(2).toString().substring(0, 2)));
                timePickerSrart.setMinute(Integer.parseInt(m_Map.get(2).toString().substring(3, 5)));
                timePickerEnd.setHour(Integer.parseInt(m_Map.get(2).toString().substring(6, 8)));
                timePickerEnd.setMinute(Integer.parseInt(m_Map.get(2).toString().substring(9, 11)));
            }
        }

        // The switch writes straight into the list item, so a toggle is kept even if the dialog is
        // then cancelled. Confirm also copies mSlipBt.isSelect() into the new bean.
        mSlipBt.setSelect(m_arrayList.get(position).isEn());
        mSlipBt.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void OnChanged(View v, boolean checkState) {
                m_arrayList.get(position).setEn(checkState);
            }
        });

        // setSelectionDividerHeight exists only from Android 10 (API 29), so the divider styling
        // is skipped on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTimePicker(timePickerSrart);
            setTimePicker(timePickerEnd);
        }

        //取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //确定
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pickers are formatted as zero-padded HH:MM. Range mode stores "start-end"
                // under key 2 and updates the label; period mode replaces the bean at position and
                // refreshes the adapter.
                String start = setTime(timePickerSrart);
                String end = setTime(timePickerEnd);
                if (!xiangmu){
                    m_Map.put(2, start + "-" + end);
                    m_tvTime.setText(start + "-" + end);
                }else{
                    ShiftInfo bean = new ShiftInfo();
                    bean.setEn(mSlipBt.isSelect());
                    bean.setStartTime(start);
                    bean.setEndTime(end);
                    m_arrayList.set(position, bean);
                    m_adaptShift.notifyDataSetChanged();
                }

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Reads the picker and pads single digits: hour 8 with minute 5 gives "08:05", and hour 14
     * with minute 30 gives "14:30".
     */
    private String setTime(TimePicker time) {
        String hour = time.getCurrentHour() > 9 ? String.valueOf(time.getCurrentHour()) : "0" + time.getCurrentHour();
        String minute = time.getCurrentMinute() > 9 ? String.valueOf(time.getCurrentMinute()) : "0" + time.getCurrentMinute();
        return hour + ":" + minute;
    }

    /**
     * One listener serves the two header icons, the three setting rows and the two options of the
     * type dialog, told apart by view id.
     */
    View.OnClickListener m_onclickLister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    finish();
                    break;
                case R.id.iv_right:
                    // The mode follows m_num as in onCreate; success or failure is reported later
                    // by m_handler.
                    if (m_num != -1) {
                        reqEditShiftMode();
                    } else {
                        reqAddShiftMode();
                    }
                    break;
                case R.id.ly_shift_name:
                    ShowEditDialog();
                    break;
                case R.id.ly_shift_type:
                    ShowTypeDialog();
                    break;
                case R.id.ly_shift_time:
                    // showSetTime reads m_Map key 2 and list item 0, so the range dialog opens
                    // only once both exist. In edit mode that means after the 1742 reply.
                    if (m_Map.get(2) != null && !m_arrayList.isEmpty()) {
                        showSetTime(0,false);
                    }
                    break;
                case R.id.tv_first:
                    // The two options write work mode 0 or 1 into key 1, the same values the 1742
                    // reply maps to these labels.
                    m_Typedialog.dismiss();
                    m_tvType.setText(R.string.setting_shift_day);
                    m_Map.put(1,0);
                    break;
                case R.id.tv_second:
                    m_Typedialog.dismiss();
                    m_tvType.setText(R.string.setting_shift_light);
                    m_Map.put(1,1);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The name dialog is prefilled with the current label; confirm stores the typed text in both
     * the label and m_Map key 0. Empty text is accepted as it is.
     */
    private void ShowEditDialog() {
        //填充对话框的布局
        Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View view = View.inflate(this, R.layout.dialog_edit_peripheral, null);

        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(dialog, view);

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(R.string.all_name);
        final EditText edtName = (EditText) view.findViewById(R.id.et_edit_name);
        edtName.setText(m_tvName.getText());
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView sure = (TextView) view.findViewById(R.id.tv_sure);

        //取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //确定
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                m_tvName.setText(edtName.getText().toString());
                m_Map.put(0,edtName.getText().toString());

            }
        });

    }

    /**
     * The option views use the shared listener, which dismisses m_Typedialog, so the field must
     * hold this dialog while it is shown.
     */
    private void ShowTypeDialog() {
        //填充对话框的布局
        m_Typedialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View view = View.inflate(this, R.layout.dialog_two_textview, null);

        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(m_Typedialog, view);

        TextView tv_Now = (TextView) view.findViewById(R.id.tv_first);
        TextView tv_Last = (TextView) view.findViewById(R.id.tv_second);

        tv_Now.setOnClickListener(m_onclickLister);
        tv_Last.setOnClickListener(m_onclickLister);

    }

    /**
     * Finds the system spinner TimePicker's child views by their framework id names through
     * Resources.getSystem().getIdentifier. It then hides the hour/minute separator and sets the
     * selection divider height to zero on the am/pm, hour and minute pickers.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private TimePicker setTimePicker(TimePicker timePicker) {
        //找到时分选择器和分隔符，隐藏分隔符并去掉选中分割线
        int amPmId = Resources.getSystem().getIdentifier("amPm", "id", "android");
        int hour = Resources.getSystem().getIdentifier("hour", "id", "android");
        int min = Resources.getSystem().getIdentifier("minute", "id", "android");
        int divider_id = Resources.getSystem().getIdentifier("divider", "id", "android");

        NumberPicker amPm = (NumberPicker) timePicker.findViewById(amPmId);
        NumberPicker np_hour = (NumberPicker) timePicker.findViewById(hour);
        NumberPicker np_min = (NumberPicker) timePicker.findViewById(min);
        TextView tv_Divider = (TextView) timePicker.findViewById(divider_id);

        tv_Divider.setVisibility(View.GONE);
        amPm.setSelectionDividerHeight(0);
        np_hour.setSelectionDividerHeight(0);
        np_min.setSelectionDividerHeight(0);

        return timePicker;
    }



    /**
     * Created while the activity is built on the UI thread, so replies run on the main thread and
     * may touch views. Only what 41482 is handled; its obj is a JSON string, and a missing Cmd or
     * Ack throws JSONException, which is caught and printed.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage()");
            switch (msg.what) {
                case 41482:
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject jsonObj = new JSONObject(strJson);
                        int jsonCmd = jsonObj.getInt("Cmd");
                        int jsonAck = jsonObj.getInt("Ack");
                        switch (jsonCmd) {
                            case 1742:
                                if (jsonAck == 0) {
                                    // The same JSON string is parsed a second time into the typed
                                    // response, whose fields fill the labels, m_Map and the list.
                                    StructCmdShiftManageRes structCmdShiftManageRes = JsonUtil.stringToClass((String) msg.obj, StructCmdShiftManageRes.class);
                                    m_tvName.setText(structCmdShiftManageRes.getName());
                                    if (structCmdShiftManageRes.getWorkMode() == 0) {
                                        m_tvType.setText(R.string.setting_shift_day);
                                    } else {
                                        m_tvType.setText(R.string.setting_shift_light);
                                    }
                                    String time = structCmdShiftManageRes.getTimeStart() + "-" + structCmdShiftManageRes.getTimeEnd();
                                    m_tvTime.setText(time);
                                    m_Map.put(0, structCmdShiftManageRes.getName());
                                    m_Map.put(1, structCmdShiftManageRes.getWorkMode());
                                    m_Map.put(2, time);
                                    // In edit mode the list is empty before the reply, so one
                                    // reply leaves exactly three periods, matching the indices 0
                                    // to 2 that the send methods read.
                                    for (int i = 0; i < 3; i++) {
                                        ShiftInfo bean = new ShiftInfo();
                                        if (i == 0) {
                                            bean.setEn(structCmdShiftManageRes.isFirstEnable());
                                            bean.setStartTime(structCmdShiftManageRes.getFirstStart());
                                            bean.setEndTime(structCmdShiftManageRes.getFirstEnd());

                                        } else if (i == 1) {
                                            bean.setEn(structCmdShiftManageRes.isSecondEnable());

                                            bean.setStartTime(structCmdShiftManageRes.getSecondStart());
                                            bean.setEndTime(structCmdShiftManageRes.getSecondEnd());
                                        } else {

                                            bean.setEn(structCmdShiftManageRes.isThirdEnable());

                                            bean.setStartTime(structCmdShiftManageRes.getThirdStart());
                                            bean.setEndTime(structCmdShiftManageRes.getThirdEnd());
                                        }
                                        m_arrayList.add(bean);
                                    }

                                    m_adaptShift.notifyDataSetChanged();

                                }
                                break;
                            case 1743:
                            case 1745:
                                // Add and edit share the reply handling: Ack 0 shows success, sets
                                // RESULT_OK and closes the screen; any other Ack shows the failure
                                // toast and keeps the screen open for another try.
                                if (jsonAck == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;

                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;


                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, and this plain
            // Handler leaves that empty.
            return false;
        }
    });


}
