/*
 * Controls a single switch: it shows the on/off state of the first Light passed in, flips it on
 * tap and sends the new state to the device at once. m_ListLight comes from the IT_HMDATA extra,
 * and only its first element is read or changed. The header button hands the same list and device
 * id on to MaNewSettingSwitchTimeActivity. m_handler is registered once in onCreate and shows the
 * result of the set command as a tip.
 */
package com.brasazo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.activity.defense.MaBaseActivity;
import com.bean.Light;
import com.message.DeviceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class MaNewSettingSwitchActivity extends MaBaseActivity {

    /**
     * Must hold at least one Light, because element 0 is read in onCreate without a check.
     */
    private ArrayList<Light> m_ListLight;
    private String m_StrDevId;

    private Context m_context;

    private Button m_btnSave;
    private ImageView m_IvStatus;
    private TextView m_tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_switch_ai);
        setBackButton();
        m_context = MaNewSettingSwitchActivity.this;
        setTitle(R.string.setting_switch_ctrl);

        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.setting_switch_duration_time);
        m_btnSave.setOnClickListener(m_onClickListener);

        m_StrDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_ListLight = (ArrayList<Light>) getIntent().getSerializableExtra("IT_HMDATA");

        m_tvStatus = (TextView) findViewById(R.id.tv_status);
        m_IvStatus = (ImageView) findViewById(R.id.iv_status);
        m_IvStatus.setOnClickListener(m_onClickListener);
        // An S value of 0 means off; any other value is shown as on.
        if (m_ListLight.get(0).getS() == 0) {
            m_IvStatus.setBackgroundResource(R.drawable.setting_ai_switch_off);
            m_tvStatus.setText(R.string.setting_switch_off);

        } else {
            m_IvStatus.setBackgroundResource(R.drawable.setting_ai_switch_on);
            m_tvStatus.setText(R.string.setting_switch_on);
        }
        NetManage.getSingleton().setDeviceId(m_StrDevId);
        NetManage.getSingleton().registerHandler(m_handler);
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int nId = view.getId();
            if (nId == R.id.btn_right) {
                Intent intent = new Intent();
                intent.putExtra("IT_DEV_ID", m_StrDevId);
                // The list passed on carries the current S value, including any change made on
                // this screen.
                intent.putExtra("IT_HMDATA", m_ListLight);
                intent.setClass(m_context, MaNewSettingSwitchTimeActivity.class);
                startActivity(intent);

            } else if (nId == R.id.iv_status) {
                // The screen is updated and S flipped between 0 and 1 before the device answers. A
                // failed command therefore leaves the new state on screen, with only a failure
                // tip.
                Light itemLight = m_ListLight.get(0);
                if (m_ListLight.get(0).getS() == 0) {
                    m_IvStatus.setBackgroundResource(R.drawable.setting_ai_switch_on);
                    m_tvStatus.setText(R.string.setting_switch_on);
                    itemLight.setS(1);
                } else {
                    m_IvStatus.setBackgroundResource(R.drawable.setting_ai_switch_off);
                    m_tvStatus.setText(R.string.setting_switch_off);
                    itemLight.setS(0);
                }
                // itemLight is the same object taken from index 0, so this puts it back in place
                // unchanged.
                m_ListLight.set(0, itemLight);
                DeviceMessageJson.reqSetSwitch(m_StrDevId, m_ListLight.get(0));
            }
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case 41226:
                case 41482:
                    // Any parse error, or a missing Cmd or Ack field, is caught and ignored
                    // without logging.
                    try {
                        LogUtil.d("JSON_CMD:" + message.obj);
                        JSONObject dataJson = new JSONObject((String) message.obj);
                        int s32Cmd = dataJson.getInt("Cmd");
                        int s32Ack = dataJson.getInt("Ack");
                        // Only Cmd 1403 is acted on, and its Ack chooses between the success tip
                        // and the failure tip.
                        switch (s32Cmd) {
                            case 1403:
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

                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's default handleMessage run, which does nothing.
            return false;
        }
    });
}
