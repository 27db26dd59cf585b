/*
 * Opens with the name and IP from the passed channel info, asks the device for the channel list
 * (Cmd 81) and fills path, user, password and URL from the entry whose Ch matches. Save sends all
 * six fields with Cmd 82; the handler routes both replies by their Cmd, closing with RESULT_OK
 * only on an 82 Ack of 0. Requests go through the NetManage singleton, which is given the device
 * id and this handler before the first request.
 */
package com.activity.defense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.bean.AndroidHostVideoInfo;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 安卓主机一个视频通道绑定的摄像机 (名称, IP, 路径, 用户, 密码, 地址) 的编辑. IT_DATA_KEY 为该通道的
 * AndroidHostVideoInfo; 其余字段从通道列表 (Cmd 81) 中本通道一项读出. 保存发送 Cmd 82 (Cmd 81 的设置命令,
 * 字段同其回复), 成功后 RESULT_OK.
 */
public class SettingAndroidHostVideoChannelIpcActivity extends MaBaseActivity {

    /**
     * Channel being edited; only its channel, name and IP are read here.
     */
    private AndroidHostVideoInfo m_info;
    private EditText m_etName, m_etIp, m_etPath, m_etUser, m_etPwd, m_etUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_android_host_video_channel_ipc);
        setBackButton();
        if (getIntent().getStringExtra("IT_NEXT_BACK") != null) {
            setBackText(getIntent().getStringExtra("IT_NEXT_BACK"));
        }
        // Device id and handler are set before the channel-list request at the end of onCreate.
        NetManage.getSingleton().setDeviceId(getIntent().getStringExtra("IT_DEV_ID"));
        NetManage.getSingleton().registerHandler(m_handler);

        m_info = (AndroidHostVideoInfo) getIntent().getSerializableExtra("IT_DATA_KEY");
        if (m_info == null) {
            // Without the extra an empty info is edited, so the title and Ch come from its
            // defaults.
            m_info = new AndroidHostVideoInfo();
        }
        // 通道号从 0 开始, 显示从 1 开始
        setTitle(getString(R.string.setting_video_channel) + " " + (m_info.getCh() + 1));
        m_etName = (EditText) findViewById(R.id.et_name);
        m_etIp = (EditText) findViewById(R.id.et_ip);
        m_etPath = (EditText) findViewById(R.id.et_path);
        m_etUser = (EditText) findViewById(R.id.et_user_name);
        m_etPwd = (EditText) findViewById(R.id.et_pwd);
        m_etUrl = (EditText) findViewById(R.id.et_url);
        m_etName.setText(m_info.getName());
        m_etIp.setText(m_info.getIp());

        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqSetChannel();
            }
        });
        reqChannelList();
    }

    @Override
    protected void onResume() {
        // Registered again on each resume so replies come back to this page after another page was
        // in front.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    // 读取通道列表
    private void reqChannelList() {
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", 81);
            NetManage.getSingleton().reqDeviceJson(json.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置本通道
    private void reqSetChannel() {
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", 82);
            // Ch selects the channel the device updates; the other fields are the edited texts.
            json.put("Ch", m_info.getCh());
            json.put("Name", m_etName.getText().toString().trim());
            json.put("Ip", m_etIp.getText().toString().trim());
            json.put("Path", m_etPath.getText().toString().trim());
            json.put("User", m_etUser.getText().toString().trim());
            // The password is sent as typed, without trim, so surrounding spaces are kept.
            json.put("Pwd", m_etPwd.getText().toString());
            json.put("Url", m_etUrl.getText().toString().trim());
            NetManage.getSingleton().reqDeviceJson(json.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 本通道的路径, 用户, 密码, 地址
    private void fillChannel(JSONArray array) throws Exception {
        // Every entry with a matching Ch overwrites the four fields, so the last match wins; an
        // entry without Ch throws and stops the fill, and the handler only logs it.
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (item.getInt("Ch") == m_info.getCh()) {
                m_etPath.setText(item.optString("Path"));
                m_etUser.setText(item.optString("User"));
                m_etPwd.setText(item.optString("Pwd"));
                m_etUrl.setText(item.optString("Url"));
            }
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Both message codes carry a JSON reply string in msg.obj.
            if (msg.what == 41226 || msg.what == 41482) {
                try {
                    JSONObject json = new JSONObject((String) msg.obj);
                    // An 81 reply with a non-zero Ack changes nothing on screen.
                    if (json.getInt("Cmd") == 81 && json.getInt("Ack") == 0) {
                        fillChannel(json.getJSONArray("Array"));
                    } else if (json.getInt("Cmd") == 82) {
                        if (json.getInt("Ack") == 0) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            setResult(RESULT_OK);
                            // Success reports RESULT_OK to the opener and closes the page.
                            finish();
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            } else if (msg.what == 12287) {
                ToastUtil.showTips(R.string.all_ctrl_fail);
            }
            return false;
        }
    });
}
