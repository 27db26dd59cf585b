/*
 * Shows and edits a switch duration, in seconds, for the lights passed in by the caller. onCreate
 * points NetManage at the device, registers m_handler and sends a get request, and replies come
 * back to m_handler as JSON strings keyed by Cmd and Ack. A reply with Cmd 7825 fills the time
 * label. Tapping that label opens a numeric dialog whose confirm button sends the entered value
 * with reqSetDurationTime and rewrites the label at once, while the Cmd 7826 reply only toasts the
 * outcome. m_onClickListener serves the label and both dialog buttons, so the button cases rely on
 * showEditTimeDialog having already stored the dialog and its field.
 */
package com.brasazo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.activity.defense.MaBaseActivity;
import com.bean.Light;
import com.core.struct.StructCmdSwitchTime;
import com.message.DeviceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class MaNewSettingSwitchTimeActivity extends MaBaseActivity {
    private String m_strDevId;
    private TextView m_tvName;
    private TextView m_tvTime;
    private ArrayList<Light> m_Listlight;
    private Context m_context;
    /**
     * Both are null until showEditTimeDialog first runs and are replaced on every later call; the
     * tv_sure and tv_cancel_edit_name cases act on the dialog built last.
     */
    private AlertDialog m_dialogEditName;
    private EditText m_etEditTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_new_switch_time);
        setBackButton();
        m_context = this;
        setTitle(R.string.setting_switch_duration_time);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        // The list under IT_HMDATA must hold at least one Light: its first entry names the screen,
        // and its size is what the get request sends.
        m_Listlight = (ArrayList<Light>) getIntent().getSerializableExtra("IT_HMDATA");
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        m_tvName = findViewById(R.id.tv_name);
        m_tvName.setText(m_Listlight.get(0).getN());
        m_tvTime = findViewById(R.id.tv_time);
        m_tvTime.setOnClickListener(m_onClickListener);
        DeviceMessageJson.reqGetDurationTime(m_strDevId, m_Listlight.size());

    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel_edit_name: {
                    m_dialogEditName.dismiss();
                    break;
                }
                case R.id.tv_sure: {
                    // The numeric input type lets only digits in, so a non-empty entry goes
                    // straight to parseInt. Entering 30 sends 30 and shows 30 followed by the
                    // seconds string in parentheses, without waiting for the reply. Empty input
                    // keeps the dialog open and shows a hint.
                    if (!m_etEditTime.getText().toString().isEmpty()) {
                        int time = Integer.parseInt(m_etEditTime.getText().toString());
                        DeviceMessageJson.reqSetDurationTime(m_strDevId, Integer.parseInt(m_etEditTime.getText().toString()));
                        String strtime = time + "(" + getString(R.string.all_check_second) +")";
                        m_tvTime.setText(strtime);
                        m_dialogEditName.dismiss();
                    } else {
                        ToastUtil.showTips(R.string.register_null_hint);
                    }
                    break;
                }
                case R.id.tv_time: {
                    showEditTimeDialog();
                    break;
                }
            }
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 41226:
                case 41482: {
                    try {
                        LogUtil.d("JSON_CMD:" + msg.obj);
                        // msg.obj must be a JSON string with integer Cmd and Ack fields; if
                        // parsing fails, the exception is caught and the message is dropped with
                        // no toast.
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");
                        switch (s32Cmd) {
                            case 7825:{
                                if (s32Ack ==0){
                                    // Only the D value of the first entry in L is shown, in the
                                    // same format the dialog writes.
                                    StructCmdSwitchTime structCmdSwitchTime = JsonUtil.stringToClass((String) msg.obj,StructCmdSwitchTime.class);
                                    String strtime = structCmdSwitchTime.getL().get(0).getD() + "(" + getString(R.string.all_check_second) +")";
                                            m_tvTime.setText(strtime);
                                    structCmdSwitchTime.getL();
                                }else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }

                                break;
                            }
                            case 7826:{
                                if (s32Ack ==0){
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                }else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            }
                        }
                    }catch (Exception e){
                    }
                }
            }

            return false;
        }
    });


    /**
     * A fresh dialog is built on each tap from the shared edit-name layout, retitled and limited
     * to numeric input; touches outside it don't dismiss it.
     */
    private void showEditTimeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_device_edit_name, null);
        ViewUtil.setViewListener(view, R.id.tv_sure, m_onClickListener);
        TextView tv = view.findViewById(R.id.tv_title);
        tv.setText(R.string.setting_switch_duration_time);
        m_etEditTime = view.findViewById(R.id.et_edit_name);
        m_etEditTime.setInputType(InputType.TYPE_CLASS_NUMBER);
        ViewUtil.setViewListener(view, R.id.tv_cancel_edit_name, m_onClickListener);
        m_dialogEditName = builder.create();
        m_dialogEditName.setCanceledOnTouchOutside(false);
        m_dialogEditName.setView(view, 0, 0, 0, 0);
        m_dialogEditName.show();
    }

}
