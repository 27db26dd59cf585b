/*
 * Lets the user view and change the alarm-notice interval for one device. onCreate builds a
 * one-row list backed by m_listXmlParam, starts the loading spinner and requests the current
 * value; m_handler fills the row from the reply and keeps the number in m_s32Time. Tapping the row
 * opens SettingEditParaActivity with the row position as the request code, and onActivityResult
 * writes the edited value back into the row and into m_s32Time. Save sends m_s32Time, and
 * changeState swaps the spinner and the save button while a request is outstanding.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 4G推送时间
 */
public class MaNewAlarmNoticeActivity extends MaBaseActivity {

    private TextView textView;
    private Button m_btnSave;                // 保存
    private ImageView m_ivLoading;   // 菊花
    private AnimationDrawable m_loadAnim;

    private String m_strDevId;        // 传入ID
    /**
     * Holds one label per list row. The loop in m_handler builds exactly as many rows as this
     * array has entries, and a row's index doubles as its edit request code.
     */
    private String[] m_arrayOption;    // 选项(数组形式)
    private List<StructXmlParam> m_listXmlParam; // 当前界面显示的队列
    private AdapterXmlParam m_adapterXmlParam; // Adapter
    /**
     * This is the value the save button sends. It stays 0 until a reply or an edit sets it, so
     * pressing save before the first reply sends 0.
     */
    private int m_s32Time; // 推送时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_dev);

        Intent intent = getIntent();
        // 界面部分
        // 上一页文字
        textView = (TextView) findViewById(R.id.ib_left);
        // The back button's text comes from the caller through "IT_NEXT_BACK".
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        // 标题
        setTitle(R.string.setting_alarm_notice);
        // 设置接收数据
        NetManage.getSingleton().registerHandler(m_handler);

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The foreground image is cleared so only the animated background shows. The
        // AnimationDrawable is read after the background is set.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_arrayOption = new String[]{getResources().getString(R.string.setting_interval)};

        m_listXmlParam = new ArrayList<StructXmlParam>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);

        ListView listView = (ListView) findViewById(R.id.lv_setting);
        listView.setAdapter(m_adapterXmlParam);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id) {
                // Only edit-type rows open the editor. The row position is passed as the request
                // code, so onActivityResult knows which row to update.
                if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_EDIT) {
                    // 数字编辑
                    Intent intent = new Intent();
                    intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
                    intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
                    intent.setClass(MaNewAlarmNoticeActivity.this, SettingEditParaActivity.class);
                    startActivityForResult(intent, position);
                }
            }
        });

        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存参数
                changeState(1);
                // changeState(1) hides the save button and shows the spinner, so save cannot be
                // pressed again until the reply handled in m_handler restores it.
                ServiceMessageJson.reqSetAlarmNotice(m_strDevId, m_s32Time);
            }
        });

        // NetManage gets the device id before the first request below. The handler was registered
        // earlier, so the reply is not missed.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        // **********调用接口部分***************
        changeState(1);
        ServiceMessageJson.reqGetAlarmNotice(m_strDevId);
    }

    @Override
    protected void onResume() {
        // Re-registers the handler on every resume; unlike onCreate, this does not set the device
        // id again.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit changes nothing. The returned "IT_PARA" string replaces the row's
        // value; for row 0 the number is extracted with XmlDevice.getStrValue and must parse as an
        // int, or parseInt throws.
        if (resultCode == RESULT_OK) {
            String strPara = data.getStringExtra("IT_PARA");
            m_listXmlParam.get(requestCode).setXmlVal(strPara);
            m_adapterXmlParam.notifyDataSetChanged();

            if (requestCode == 0) {
                m_s32Time = Integer.parseInt(XmlDevice.getStrValue(strPara));
            }
        }
    }

    /****
     * 处理接收数据
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            // Replies of every command arrive under this single message type. The spinner is
            // stopped and save restored before parsing, so this happens even when the JSON is bad
            // or Ack is non-zero.
            if (what == 4661) {
                LogUtil.d("CMD_JSON = " + msg.obj);

                changeState(2);
                try {
                    JSONObject jsonObj = new JSONObject((String) msg.obj);
                    int nCmd = jsonObj.getInt("Cmd");
                    int nAck = jsonObj.getInt("Ack");
                    switch (nCmd) {
                        case 8458:
                            // On a successful read the list is cleared and rebuilt from scratch,
                            // so repeated replies never add duplicate rows.
                            if (nAck == 0) {
                                // 界面数据
                                m_listXmlParam.clear();

                                // 设置选项的参数名义
                                for (int i = 0; i < m_arrayOption.length; i++) {
                                    // 参数
                                    String strXmlVal = "";
                                    switch (i) {
                                        // The row stores the string from XmlDevice.setS32Value,
                                        // which onActivityResult later reads back with
                                        // getStrValue, while m_s32Time keeps the plain number from
                                        // "Interval".
                                        case 0:
                                            // 推送间隔
                                            strXmlVal = XmlDevice.setS32Value(jsonObj.getInt("Interval"), 0, 24);
                                            m_s32Time = jsonObj.getInt("Interval");
                                            break;
                                    }

                                    StructXmlParam structXmlParam = new StructXmlParam();
                                    structXmlParam.setXmlVal(strXmlVal);
                                    structXmlParam.setOptionName(m_arrayOption[i]);
                                    m_listXmlParam.add(structXmlParam);
                                }
                                m_adapterXmlParam.notifyDataSetChanged();
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                            }
                            break;
                        case 8459:
                            // The save acknowledgement only shows a toast; the list is not
                            // reloaded, so it keeps showing the locally edited value.
                            if (nAck == 0) {
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return false;
        }
    });

    private void changeState(int newState) {
        // State 1 shows the spinner and hides save, and state 2 does the reverse; any other value
        // is ignored.
        switch (newState) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
        }
    }
}
