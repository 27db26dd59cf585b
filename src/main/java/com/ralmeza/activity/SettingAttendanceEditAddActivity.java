/*
 * Activity for adding or editing one attendance record: user id, attendance type, work minutes,
 * date, an overall time range and three numbered clock-in ranges. The intent's device id and
 * optional AttendanceInfo decide the mode: a record means edit and pre-fills the views, none means
 * add with "00:00" defaults. Each editable value is changed through a dialog, which writes the
 * result into m_Map or m_strTime and refreshes the matching view or list. m_handler is registered
 * with the NetManage singleton and reacts only to replies with two specific command codes, closing
 * the screen with RESULT_OK when the reply's Ack is 0.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.activity.defense.MaBaseActivity;
import com.bean.AttendanceInfo;
import com.bean.ShiftInfo;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DailogUtil;
import com.view.SlipButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出勤时间编辑页面
 */
public class SettingAttendanceEditAddActivity extends MaBaseActivity {
    /**
     * Always three "HH:mm-HH:mm" ranges after init; index i is list row i of AdaptAttendanceTime,
     * and showSetTime writes an edited row back into the same slot.
     */
    private String[] m_strTime;
    private String m_strDevId;
    /**
     * Type labels rebuilt on every ShowTypeDialog call; a label's index i stands for type code
     * i*2+1, so the order here must match the codes read in onCreate.
     */
    private ArrayList m_attType;
    /**
     * Kept as a field so the shared click listener can dismiss it when a type row is tapped.
     */
    private Dialog m_Typedialog;
    private ListView m_lvAtt;
    private AdaptAttendanceTime m_adaptTime;
    private Context m_context;
    private ImageView m_left, m_right;
    private TextView m_tvName, m_tvType, m_tvWorkTime, m_tvdate, m_tvTime;
    /**
     * Edited values keyed by 0 for the name, 1 for the type code and 2 for the overall range; a
     * key is present only after the user confirms that dialog.
     */
    private Map m_Map;
    /**
     * Overall range shown by the non-row time dialog, in zero-padded "HH:mm" form because
     * showSetTime parses fixed character positions.
     */
    private String m_startTime, m_EndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_attendance_add_edit);
        m_context = this;
        m_left = (ImageView) findViewById(R.id.iv_left);
        m_left.setOnClickListener(m_onclickLister);
        m_right = (ImageView) findViewById(R.id.iv_right);
        m_right.setOnClickListener(m_onclickLister);

        m_tvName = (TextView) findViewById(R.id.tv_attendance_name);
        m_tvType = (TextView) findViewById(R.id.tv_attendance_type);
        m_tvWorkTime = (TextView) findViewById(R.id.tv_work_time);
        m_tvdate = (TextView) findViewById(R.id.tv_date);
        m_tvTime = (TextView) findViewById(R.id.tv_attendance_time);
        LinearLayout ly_name = (LinearLayout) findViewById(R.id.ly_attendance_name);
        LinearLayout ly_type = (LinearLayout) findViewById(R.id.ly_attendance_type);
        LinearLayout ly_time = (LinearLayout) findViewById(R.id.ly_attendance_time);

        ly_name.setOnClickListener(m_onclickLister);
        ly_type.setOnClickListener(m_onclickLister);
        ly_time.setOnClickListener(m_onclickLister);
        // The device id is set on the singleton before the handler is registered, so replies for
        // this device reach m_handler.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        AttendanceInfo info = (AttendanceInfo) getIntent().getSerializableExtra("IT_HMDATA");
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        boolean isEdit = info != null;

        m_Map = new HashMap();
        //编辑页面
        if (isEdit) {
            setTitle(R.string.all_edit);
            m_tvName.setText(info.getUserId());
            // Codes 1, 3 and 5 have their own labels; any other code falls through to the
            // early-and-late label.
            if (info.getAttendanceType() == 1) {
                m_tvType.setText(R.string.setting_attendance_normal);
            } else if (info.getAttendanceType() == 3) {
                m_tvType.setText(R.string.setting_attendance_late);
            } else if (info.getAttendanceType() == 5) {
                m_tvType.setText(R.string.setting_attendance_early);
            } else {
                m_tvType.setText(R.string.setting_attendance_early_late);
            }
            // Work time is shown as the stored number followed by the minute unit in brackets.
            m_tvWorkTime.setText(info.getWorkTime() + "(" + getString(R.string.setting_attendance_work_minute) + ")");
            m_tvdate.setText(info.getDate());
            m_tvTime.setText(info.getDateStart() + "-" + info.getDateEnd());
        } else {
            setTitle(R.string.all_add);
        }


        m_lvAtt = (ListView) findViewById(R.id.lv_attendance_time);
        // In add mode both ends default to "00:00", which parses as hour 0 and minute 0 in
        // showSetTime.
        m_startTime = isEdit ? info.getDateStart() : "00:00";
        m_EndTime = isEdit ? info.getDateEnd() : "00:00";

        // init must run before the adapter is created, because getCount reads m_strTime.length and
        // would fail on a null array.
        init(info);
        m_adaptTime = new AdaptAttendanceTime();
        m_lvAtt.setAdapter(m_adaptTime);
        m_lvAtt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps pass their position with time=true, so the dialog edits that slot of
                // m_strTime.
                showSetTime(position, true);
            }
        });
    }

    private void init(AttendanceInfo info) {
        // The array always has three slots; missing ranges are padded with "00:00-00:00" so every
        // list row has a value.
        m_strTime = new String[3];
        if (info == null) {
            m_strTime[0] = "00:00-00:00";
            m_strTime[1] = "00:00-00:00";
            m_strTime[2] = "00:00-00:00";
            return;
        }
        // Several ranges arrive joined by '@', e.g. "08:00-12:00@13:00-18:00" gives two parts,
        // which fill slots 0 and 1 and leave slot 2 padded.
        if (info.getDateTime().contains("@")) {
            String[] strTime = info.getDateTime().split("@");
            if (strTime.length == 2) {
                m_strTime[0] = strTime[0];
                m_strTime[1] = strTime[1];
                m_strTime[2] = "00:00-00:00";
            } else {
                // With three or more parts only the first three are kept.
                m_strTime[0] = strTime[0];
                m_strTime[1] = strTime[1];
                m_strTime[2] = strTime[2];
            }
        } else {
            // Without '@' the whole string is a single range placed in slot 0.
            m_strTime[0] = info.getDateTime();
            m_strTime[1] = "00:00-00:00";
            m_strTime[2] = "00:00-00:00";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is repeated on each resume, in addition to onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * setHour and setMinute need API 23, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showSetTime(int position, final boolean time) {
        final Dialog dialog = new Dialog(this, R.style.myAlarmDialog);
        View view = View.inflate(this, R.layout.dialog_edit_time_en, null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Gravity, full width and zero decor padding make the dialog span the bottom edge of the
        // screen.
        lp.gravity = Gravity.BOTTOM;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(lp);
        LinearLayout ly_en = (LinearLayout) view.findViewById(R.id.ly_en);
        TextView cancel_chage = (TextView) view.findViewById(R.id.tv_cancel);
        TextView sure_chage = (TextView) view.findViewById(R.id.tv_sure);
        SlipButton slipButton = view.findViewById(R.id.slipButton);
        if (time == false) {
            ly_en.setVisibility(View.GONE);
        }
        TimePicker start_timePicker = (TimePicker) view.findViewById(R.id.start_timePicker);
        TimePicker end_timePicker = (TimePicker) view.findViewById(R.id.end_timePicker);
        String startTime = m_startTime;
        String endTime = m_EndTime;
        if (time) {
            // A range such as "08:30-17:45" splits into "08:30" and "17:45".
            String[] range = m_strTime[position].split("-");
            startTime = range[0];
            endTime = range[1];
        }
        // Fixed offsets assume "HH:mm": "08:30" gives hour 8 from chars 0-1 and minute 30 from
        // chars 3-4.
        start_timePicker.setHour(Integer.parseInt(startTime.substring(0, 2)));
        start_timePicker.setMinute(Integer.parseInt(startTime.substring(3, 5)));
        end_timePicker.setHour(Integer.parseInt(endTime.substring(0, 2)));
        end_timePicker.setMinute(Integer.parseInt(endTime.substring(3, 5)));
        // Divider styling uses setSelectionDividerHeight, available from API 29 only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTimePicker(start_timePicker);
            setTimePicker(end_timePicker);
        }
        cancel_chage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure_chage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pickers are read only on confirm; cancel leaves all stored values
                // unchanged.
                String start = setTime(start_timePicker);
                String end = setTime(end_timePicker);
                if (time == false) {
                    // The overall range is stored under key 2 and shown directly, without changing
                    // m_startTime or m_EndTime.
                    m_Map.put(2, start + "-" + end);
                    m_tvTime.setText(start + "-" + end);
                } else {
                    ShiftInfo shiftInfo = new ShiftInfo();
                    shiftInfo.setEn(slipButton.isSelect());
                    shiftInfo.setStartTime(start);
                    shiftInfo.setEndTime(end);
                    // Writing the slot and notifying the adapter redraws the row with the new
                    // range.
                    m_strTime[position] = start + "-" + end;
                    m_adaptTime.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Pads hour and minute to two digits so the result matches the format parsed in showSetTime,
     * e.g. 7 and 5 give "07:05" and 12 and 30 give "12:30".
     */
    private String setTime(TimePicker timePicker) {
        return (timePicker.getCurrentHour().intValue() > 9 ? String.valueOf(timePicker.getCurrentHour())
                : "0" + timePicker.getCurrentHour())
                + ":"
                + (timePicker.getCurrentMinute().intValue() > 9 ? String.valueOf(timePicker
                .getCurrentMinute()) : "0" + timePicker.getCurrentMinute());
    }

    /**
     * Shared by the header buttons, the editable rows and every row of the type dialog; rows are
     * told apart by view id.
     */
    private View.OnClickListener m_onclickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    finish();
                    break;
                case R.id.ly_attendance_name:
                    // The user id row is not editable here; tapping it only shows a tip.
                    ToastUtil.showTips(R.string.setting_attendance_userid_tips);
                    break;
                case R.id.ly_attendance_type:
                    ShowTypeDialog();
                    break;
                case R.id.ly_attendance_work_time:
                    ShowEditDialog();
                    break;
                case R.id.ly_attendance_time:
                    // Position 0 is unused when time is false; the overall range is edited
                    // instead.
                    showSetTime(0, false);
                    break;
                case R.id.textview:
                    m_Typedialog.dismiss();
                    // The tag set in AdaptText.getView is the row index, e.g. row 2 (early)
                    // becomes code 2*2+1 = 5, the same code onCreate maps to the early label.
                    int tag = (int) v.getTag();
                    m_tvType.setText(m_attType.get(tag).toString());
                    m_Map.put(1, tag * 2 + 1);
                    break;
            }
        }
    };

    /**
     * Pre-fills the text field with the current name; confirming updates the view and stores the
     * text under key 0.
     */
    private void ShowEditDialog() {
        final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View view = View.inflate(this, R.layout.dialog_edit_peripheral, null);
        new DailogUtil().setDailog(dialog, view);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(R.string.all_name);
        final EditText edt_name = (EditText) view.findViewById(R.id.et_edit_name);
        edt_name.setText(m_tvName.getText());
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView sure = (TextView) view.findViewById(R.id.tv_sure);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                m_tvName.setText(edt_name.getText().toString());
                m_Map.put(0, edt_name.getText().toString());
            }
        });
    }

    /**
     * 考勤类型选择
     */
    private void ShowTypeDialog() {
        // Label order fixes the type codes: normal 1, late 3, early 5, early-and-late 7.
        m_attType = new ArrayList();
        m_attType.add(getString(R.string.setting_attendance_normal));
        m_attType.add(getString(R.string.setting_attendance_late));
        m_attType.add(getString(R.string.setting_attendance_early));
        m_attType.add(getString(R.string.setting_attendance_early_late));
        m_Typedialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View view = View.inflate(this, R.layout.dialog_list, null);
        new DailogUtil().setDailog(m_Typedialog, view);
        ListView m_TylistView = (ListView) view.findViewById(R.id.listview);
        AdaptText adaptText = new AdaptText();
        m_TylistView.setAdapter(adaptText);
    }

    /**
     * Lists m_attType; each row's text view carries its index as tag and reuses the activity
     * listener to handle the selection.
     */
    class AdaptText extends BaseAdapter {

        @Override
        public int getCount() {
            return m_attType.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            View view = View.inflate(m_context, R.layout.item_blue_text, null);
            TextView textView = view.findViewById(R.id.textview);
            textView.setText(m_attType.get(position).toString());
            textView.setTag(position);
            textView.setOnClickListener(m_onclickLister);
            return view;
        }
    }


    /**
     * Shows the three m_strTime ranges, labelled with the log string and a 1-based number, e.g.
     * position 0 shows the label followed by 1.
     */
    class AdaptAttendanceTime extends BaseAdapter {

        @Override
        public int getCount() {
            return m_strTime.length;
        }

        @Override
        public Object getItem(int position) {
            return m_strTime[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(m_context, R.layout.item_time, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_en = (TextView) view.findViewById(R.id.tv_en);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_title.setVisibility(View.GONE);
            tv_en.setText(getString(R.string.setting_attendance_log) + (position + 1));
            tv_time.setText(m_strTime[position]);
            return view;
        }
    }

    /**
     * Finds the picker's inner am/pm, hour, minute and divider views by their framework resource
     * names, hides the divider text and zeroes the selection divider height of each NumberPicker.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private TimePicker setTimePicker(TimePicker mTimerPicker) {
        Resources system = Resources.getSystem();
        int amPmId = system.getIdentifier("amPm", "id", "android");
        int hourId = system.getIdentifier("hour", "id", "android");
        int minuteId = system.getIdentifier("minute", "id", "android");
        int dividerId = Resources.getSystem().getIdentifier("divider", "id", "android");

        NumberPicker mAmPmTime = (NumberPicker) mTimerPicker.findViewById(amPmId);
        NumberPicker mHourTime = (NumberPicker) mTimerPicker.findViewById(hourId);
        NumberPicker mMinuteTime = (NumberPicker) mTimerPicker.findViewById(minuteId);
        TextView textView = mTimerPicker.findViewById(dividerId);
        textView.setVisibility(View.GONE);
        mAmPmTime.setSelectionDividerHeight(0);
        mHourTime.setSelectionDividerHeight(0);
        mMinuteTime.setSelectionDividerHeight(0);
        return mTimerPicker;
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            LogUtil.d("handleMessage()");
            // Only this message code carries a JSON string with Cmd and Ack fields; other messages
            // are ignored.
            if (message.what == 41482) {
                String strJson = (String) message.obj;
                LogUtil.d("strJson = " + strJson);
                try {
                    JSONObject jsonObject = new JSONObject(strJson);
                    int s32Cmd = jsonObject.getInt("Cmd");
                    int s32Ack = jsonObject.getInt("Ack");
                    // Ack 0 reports success, returns RESULT_OK to the caller and closes the
                    // screen; any other Ack shows a failure tip and keeps the screen open.
                    if (s32Cmd == 0x06d3 || s32Cmd == 0x06d5) {
                        if (s32Ack == 0) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks Cmd or Ack, is only printed and
                    // leaves the screen as it is.
                    e.printStackTrace();
                }
            }
            // Returning false leaves the message unconsumed, so the Handler's own handleMessage
            // still runs after this callback.
            return false;
        }
    });
}
