/*
 * Lets the user create or edit one access pass mode on a device: a name, a pass type (all day or
 * by time periods) and three time slots, each with a start time, an end time and an enable flag.
 * The IT_POSITION extra selects the mode. A value of -1 means add, and the screen is filled with
 * defaults. Any other value means edit, and a non-negative one first asks the device for the
 * stored mode. The name and type are kept in m_Map under keys 0 and 1, and the slots in
 * m_arrayList, which the AdaptAccess list shows and the dialogs change in place. Saving sends a
 * JSON request through the NetManage singleton, and m_handler reads the JSON replies: a fetch
 * reply fills the form, and a successful add or edit closes the screen with RESULT_OK.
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
import com.adapter.AdaptAccess;
import com.bean.ShiftInfo;
import com.core.struct.StructCmdAccessManageRes;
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
 * 编辑、添加通行模式
 */
public class SettingAccessEditAddActivity extends MaBaseActivity {

    private Context m_context;

    private ImageView m_left, m_right;

    private TextView m_tvName, m_tvType;

    private ListView m_lvShift;

    /**
     * Device id from the IT_DEV_ID extra, sent as "Id" in every request.
     */
    private String m_strDevId;

    private AdaptAccess m_adaptAccess;

    /**
     * Exactly three slots are expected: indices 0, 1 and 2 become the First, Second and Third
     * fields of the requests.
     */
    private List<ShiftInfo> m_arrayList;

    /**
     * Kept as a field so that the shared click listener can dismiss the type dialog when one of
     * its two options is tapped.
     */
    private Dialog m_Typedialog;
    /**
     * Key 0 holds the mode name and key 1 the pass type (0 all day, 1 by time periods); both
     * requests read these values, not the on-screen labels.
     */
    private Map m_Map;
    /**
     * Mode position from IT_POSITION, or -1 when adding; it is also sent as "Num" when fetching or
     * editing.
     */
    private int m_num;

    /**
     * One listener serves the title bar buttons, the two form rows and the two options inside the
     * type dialog, and tells them apart by view id.
     */
    View.OnClickListener m_onclickLister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    SettingAccessEditAddActivity.this.finish();
                    break;
                case R.id.iv_right:
                    // Only -1 selects add, so any other value, including one below -1, goes to the
                    // edit request.
                    if (m_num == -1) {
                        reqAddShiftMode();
                    } else {
                        reqEditShiftMode();
                    }
                    break;
                case R.id.ly_access_name://修改名字
                    ShowEditDialog();
                    break;

                case R.id.ly_access_type://更改通行模式类型
                    ShowTypeDialog();
                    break;

                // All day: the time slot rows are hidden through the adapter, and type 0 is stored
                // for the next save.
                case R.id.tv_first://全天
                    m_Typedialog.dismiss();
                    m_tvType.setText(R.string.setting_access_type_all_day);
                    m_adaptAccess.setVisibility(false);
                    m_adaptAccess.notifyDataSetChanged();
                    m_Map.put(1, 0);
                    break;

                // By time periods: the time slot rows are shown again, and type 1 is stored.
                case R.id.tv_second://按时间段
                    m_Typedialog.dismiss();
                    m_adaptAccess.setVisibility(true);
                    m_adaptAccess.notifyDataSetChanged();
                    m_tvType.setText(R.string.setting_access_type_times);
                    m_Map.put(1, 1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_access_add_edit);
        m_context = this;
        m_left = findViewById(R.id.iv_left);
        m_left.setOnClickListener(m_onclickLister);
        m_right = findViewById(R.id.iv_right);
        m_right.setOnClickListener(m_onclickLister);
        m_tvName = findViewById(R.id.tv_access_name);
        m_tvType = findViewById(R.id.tv_access_type);
        LinearLayout ly_access_name = findViewById(R.id.ly_access_name);
        LinearLayout ly_access_type = findViewById(R.id.ly_access_type);
        ly_access_name.setOnClickListener(m_onclickLister);
        ly_access_type.setOnClickListener(m_onclickLister);
        // -1 is the default when the extra is absent, which puts the screen in add mode.
        m_num = getIntent().getIntExtra("IT_POSITION", -1);
        // Used only to build the default name in add mode.
        int devNum = getIntent().getIntExtra("IT_DEV_NUM", 0);
        boolean fromEdit;
        if (m_num != -1) {
            fromEdit = true;
        } else {
            fromEdit = false;
        }
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        // The singleton is given this device id and this activity's handler, so that device
        // replies reach m_handler.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        m_arrayList = new ArrayList<>();
        m_Map = new HashMap<>();
        if (fromEdit) {
            setTitle(R.string.all_edit);
        } else {
            setTitle(R.string.all_add);
            //初始化列表视图数据
            initData(devNum);
            //默认名字
            m_tvName.setText(m_Map.get(0).toString());
        }

        // Edit mode with a position below -1 sends no fetch, so the slot list stays empty and
        // saving shows a failure tip.
        if (m_num >= 0) {
            reqGetInfoAccessMode();
        }

        m_lvShift = findViewById(R.id.lv_access_time);
        // The adapter wraps the same list object that initData and the fetch reply fill, so
        // notifyDataSetChanged is enough to show their changes.
        m_adaptAccess = new AdaptAccess(m_context, m_arrayList);
        m_lvShift.setAdapter(m_adaptAccess);
        /**节点点击*/
        m_lvShift.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a row opens the time dialog for that slot, with the enable switch shown.
                showSetTime(position, true);
            }
        });
    }

    /**
     * Seeds add mode: the default name is the default-name string followed by devNum (for example,
     * devNum 3 gives that string plus "3"), the type is 0 (all day), and three disabled slots are
     * set to 08:00–12:00, 14:00–18:00 and 18:30–20:00.
     */
    private void initData(int devNum) {
        //默认名字
        m_Map.put(0, getString(R.string.setting_access_name_default) + devNum);

        //默认模式类型全天
        m_Map.put(1, 0);

        for (int n = 0; n < 3; n++) {
            ShiftInfo item = new ShiftInfo();
            if (n == 0) {
                item.setStartTime("08:00");
                item.setEndTime("12:00");
                item.setEn(false);
            } else if (n == 1) {
                item.setStartTime("14:00");
                item.setEndTime("18:00");
                item.setEn(false);
            } else {
                item.setStartTime("18:30");
                item.setEndTime("20:00");
                item.setEn(false);
            }
            m_arrayList.add(item);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume, so replies come back to this screen after another
        // screen has taken the handler.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * 发送获取通行规则
     */
    private void reqGetInfoAccessMode() {
        // Asks the device for the mode at m_num; the reply returns with the same Cmd value and is
        // handled in m_handler.
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("Cmd", 1737);
            jobj.put("Id", m_strDevId);
            jobj.put("User", 0);
            jobj.put("Num", m_num);
            jobj.put("Def", " JSON_ATTENDENCE_PASSING_RIGHT_INFO");

            byte[] req = jobj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送编辑通行规则请求
     */
    private void reqEditShiftMode() {
        // In edit mode the list is filled only by the fetch reply, so saving before that reply
        // arrives shows a failure tip and sends nothing.
        if (m_arrayList.size() < 3) {
            ToastUtil.showTips(R.string.all_ctrl_fail);
            return;
        }
        // Sends the whole form (name, type and all three slots) under the same position, so the
        // device entry is replaced with what is shown on screen.
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("Cmd", 1740);
            jobj.put("Id", m_strDevId);
            jobj.put("User", 0);
            jobj.put("Num", m_num);
            jobj.put("Name", m_Map.get(0));
            jobj.put("PassRightType", m_Map.get(1));
            jobj.put("FirstStart", m_arrayList.get(0).getStartTime());
            jobj.put("FirstEnd", m_arrayList.get(0).getEndTime());
            jobj.put("FirstEnable", m_arrayList.get(0).isEn());
            jobj.put("SecondStart", m_arrayList.get(1).getStartTime());
            jobj.put("SecondEnd", m_arrayList.get(1).getEndTime());
            jobj.put("SecondEnable", m_arrayList.get(1).isEn());
            jobj.put("ThirdStart", m_arrayList.get(2).getStartTime());
            jobj.put("ThirdEnd", m_arrayList.get(2).getEndTime());
            jobj.put("ThirdEnable", m_arrayList.get(2).isEn());
            jobj.put("Def", " JSON_ATTENDENCE_PASSING_RIGHT_EDIT");

            byte[] req = jobj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送添加通行规则请求
     */
    private void reqAddShiftMode() {
        // Has no size check, because add mode always has the three slots from initData. The
        // request carries no "Num", only the name, type and slots.
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("Cmd", 1738);
            jobj.put("Id", m_strDevId);
            jobj.put("User", 0);
            jobj.put("Def", " JSON_ATTENDENCE_PASSING_RIGHT_ADD");
            jobj.put("Name", m_Map.get(0));
            jobj.put("PassRightType", m_Map.get(1));//通行模式 0全天 1按时间段
            jobj.put("FirstStart", m_arrayList.get(0).getStartTime());
            jobj.put("FirstEnd", m_arrayList.get(0).getEndTime());
            jobj.put("FirstEnable", m_arrayList.get(0).isEn());
            jobj.put("SecondStart", m_arrayList.get(1).getStartTime());
            jobj.put("SecondEnd", m_arrayList.get(1).getEndTime());
            jobj.put("SecondEnable", m_arrayList.get(1).isEn());
            jobj.put("ThirdStart", m_arrayList.get(2).getStartTime());
            jobj.put("ThirdEnd", m_arrayList.get(2).getEndTime());
            jobj.put("ThirdEnable", m_arrayList.get(2).isEn());

            byte[] req = jobj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理设备返回的 JSON 数据
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage()");
            // Only messages with what 41482 are handled; their obj is a JSON string. Every path
            // returns false, which lets the Handler's own handleMessage run as well.
            switch (msg.what) {
                // JSON 格式数据
                case 41482:
                    String strJson = (String) msg.obj;
                    String name;
                    int type;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject jobj = new JSONObject(strJson);
                        int cmd = jobj.getInt("Cmd");
                        int ack;
                        // A reply without "Ack" counts as success, the same as Ack 0.
                        if (!jobj.has("Ack")) {
                            ack = 0;
                        } else {
                            ack = jobj.getInt("Ack");
                        }
                        switch (cmd) {

                            // Fetch reply: the same JSON string is also mapped onto
                            // StructCmdAccessManageRes to read the mode fields.
                            case 1737:
                                if (ack == 0) {
                                    StructCmdAccessManageRes structCmdAccessManageRes =
                                            JsonUtil.stringToClass(
                                                    (String) msg.obj, StructCmdAccessManageRes.class);
                                    //通行模式名字
                                    name = structCmdAccessManageRes.getName();
                                    m_tvName.setText(name);

                                    type = structCmdAccessManageRes.getPassRightType();
                                    // Any type other than 0 is treated as by time periods and
                                    // shows the slot rows.
                                    if (type == 0) {
                                        m_tvType.setText(R.string.setting_access_type_all_day);
                                        m_adaptAccess.setVisibility(false);
                                    } else {
                                        m_tvType.setText(R.string.setting_access_type_times);
                                        m_adaptAccess.setVisibility(true);
                                    }
                                    //初始化数据
                                    m_Map.put(0, name);
                                    m_Map.put(1, type);

                                    ShiftInfo item;
                                    // The three slots are appended, so they land at indices 0–2
                                    // only if the list was empty. A second fetch reply would add
                                    // three more, while the requests keep reading the first three.
                                    for (int i = 0; i < 3; i++) {
                                        item = new ShiftInfo();
                                        if (i == 0) {
                                            item.setEn(structCmdAccessManageRes.isFirstEnable());
                                            item.setStartTime(structCmdAccessManageRes.getFirstStart());
                                            item.setEndTime(structCmdAccessManageRes.getFirstEnd());
                                        } else if (i == 1) {
                                            item.setEn(structCmdAccessManageRes.isSecondEnable());
                                            item.setStartTime(structCmdAccessManageRes.getSecondStart());
                                            item.setEndTime(structCmdAccessManageRes.getSecondEnd());
                                        } else {
                                            item.setEn(structCmdAccessManageRes.isThirdEnable());
                                            item.setStartTime(structCmdAccessManageRes.getThirdStart());
                                            item.setEndTime(structCmdAccessManageRes.getThirdEnd());
                                        }
                                        m_arrayList.add(item);
                                    }
                                    m_adaptAccess.notifyDataSetChanged();
                                }
                                break;
                            case 1738:
                            case 1740:
                                // Add and edit replies share this handling. On success, RESULT_OK
                                // tells the calling screen that the list changed, and the screen
                                // closes; on failure it stays open with the form as it was.
                                if (ack == 0) {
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
                    return false;
                default:
                    return false;
            }

        }

    });


    /**
     * Opens a bottom sheet for one slot, with start and end pickers and an enable switch. The
     * edited values are written back into m_arrayList at position.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showSetTime(int position, boolean isEnable) {
        final Dialog dialog = new Dialog(this,
                R.style.myAlarmDialog);
        View layout = View.inflate(this, R.layout.dialog_edit_time_en, null);
        dialog.setContentView(layout);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();
        // Pinned to the bottom, full width and content height, with the decor padding removed so
        // the sheet touches the screen edges.
        layoutParams.gravity = Gravity.BOTTOM;

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getDecorView()
                .setPadding(0, 0, 0, 0);

        dialog.getWindow().setAttributes(layoutParams);

        LinearLayout ly_en = layout.findViewById(R.id.ly_en);
        TextView tvCancel = layout.findViewById(R.id.tv_cancel);
        TextView tvSure = layout.findViewById(R.id.tv_sure);
        final SlipButton slipButton = layout.findViewById(R.id.slipButton);
        // The only caller passes true, so the enable row is always shown. false would hide the
        // switch row and also skip loading the pickers from the slot.
        if (!isEnable) {
            ly_en.setVisibility(View.GONE);
        }
        final TimePicker timePickerStart = layout
                .findViewById(R.id.start_timePicker);
        final TimePicker timePickerEnd = layout
                .findViewById(R.id.end_timePicker);

        if (isEnable) {
            // The pickers are loaded only when both stored times pass DateUtil.IsRightTimeType.
            // The fixed substrings assume "HH:mm", for example "18:30" gives hour 18 from 0–2 and
            // minute 30 from 3–5. Otherwise the pickers keep their own starting values.
            if (DateUtil
                    .IsRightTimeType(m_arrayList.get(position).getStartTime())
                    && DateUtil.IsRightTimeType(m_arrayList.get(position)
                    .getEndTime())) {
                timePickerStart.setHour(Integer.parseInt(m_arrayList.get(position)
                        .getStartTime().substring(0, 2)));
                timePickerStart.setMinute(Integer.parseInt(m_arrayList.get(position)
                        .getStartTime().substring(3, 5)));
                timePickerEnd.setHour(Integer.parseInt(m_arrayList.get(position)
                        .getEndTime().substring(0, 2)));
                timePickerEnd.setMinute(Integer.parseInt(m_arrayList.get(position)
                        .getEndTime().substring(3, 5)));
            }
        }
        slipButton.setSelect(m_arrayList.get(position).isEn());
        // A switch change is written into the stored slot at once, so it stays even if the dialog
        // is closed with Cancel.
        slipButton.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void OnChanged(View v, boolean CheckState) {
                m_arrayList.get(position).setEn(CheckState);
            }
        });
        //Android 10 及以上 修改TimePicker样式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTimePicker(timePickerStart);
            setTimePicker(timePickerEnd);
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sure replaces the slot with a new ShiftInfo built from the pickers and the
                // switch. Start and end are not compared, so an end earlier than the start is kept
                // as entered.
                String sTime = setTime(timePickerStart);
                String endTime = setTime(timePickerEnd);
                ShiftInfo item = new ShiftInfo();
                item.setEn(slipButton.isSelect());
                item.setStartTime(sTime);
                item.setEndTime(endTime);
                m_arrayList.set(position, item);
                m_adaptAccess.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Formats the picker value as zero-padded "HH:mm": hour 8 and minute 5 give "08:05", and 14
     * and 30 give "14:30". This matches the format that showSetTime parses back.
     */
    private String setTime(TimePicker timePicker) {
        String h, m;
        h = (timePicker.getCurrentHour() > 9 ? String.valueOf(timePicker
                .getCurrentHour()) : "0" + timePicker.getCurrentHour());
        m = (timePicker.getCurrentMinute() > 9 ? String.valueOf(timePicker
                .getCurrentMinute()) : "0" + timePicker.getCurrentMinute());
        return h + ":" + m;
    }

    /*******************************************dialog*******************************************/
    private void ShowEditDialog() {
        final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View view = View.inflate(this, R.layout.dialog_edit_peripheral, null);
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(dialog, view);
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(R.string.all_name);
        final EditText edtName = view.findViewById(R.id.et_edit_name);
        edtName.setText(m_tvName.getText());

        TextView m_Cancel = view.findViewById(R.id.tv_cancel);
        TextView m_Send = view.findViewById(R.id.tv_sure);
        m_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        m_Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered text is stored without checks, so an empty name is saved and sent as
                // an empty string.
                dialog.dismiss();
                m_tvName.setText(edtName.getText().toString());
                m_Map.put(0, edtName.getText().toString());
            }
        });
    }

    /**
     * Both options are wired to the shared m_onclickLister, which uses their ids tv_first and
     * tv_second to set the type and dismiss m_Typedialog.
     */
    private void ShowTypeDialog() {
        m_Typedialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View view = View.inflate(this, R.layout.dialog_two_textview, null);
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(m_Typedialog, view);
        TextView first = view.findViewById(R.id.tv_first);
        first.setText(R.string.setting_access_type_all_day);
        first.setOnClickListener(m_onclickLister);
        TextView tv_second = view.findViewById(R.id.tv_second);
        tv_second.setOnClickListener(m_onclickLister);
        tv_second.setText(R.string.setting_access_type_times);
    }

    /**
     * Finds the TimePicker's inner amPm, hour and minute NumberPickers and its divider TextView by
     * their platform resource names. It then hides the divider and sets the selection line height
     * of each wheel to 0.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private TimePicker setTimePicker(TimePicker timePicker) {
        Resources systemResources = Resources.getSystem();
        int amPmId = systemResources.getIdentifier("amPm", "id", "android");
        int hourId = systemResources.getIdentifier("hour", "id", "android");
        int minuteId = systemResources.getIdentifier("minute", "id", "android");
        int dividerId = Resources.getSystem().getIdentifier(
                "divider", "id", "android");

        NumberPicker mAmPmTime = timePicker
                .findViewById(amPmId);
        NumberPicker mHourTime = timePicker
                .findViewById(hourId);
        NumberPicker mMinuteTime = timePicker
                .findViewById(minuteId);
        TextView mDivider = timePicker
                .findViewById(dividerId);

        mDivider.setVisibility(View.GONE);
        mAmPmTime.setSelectionDividerHeight(0);
        mHourTime.setSelectionDividerHeight(0);
        mMinuteTime.setSelectionDividerHeight(0);
        return timePicker;
    }

}
