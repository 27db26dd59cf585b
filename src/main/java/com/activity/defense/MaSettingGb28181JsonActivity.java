/*
 * Edits the device's GB28181 platform settings. onCreate builds the list and adapter, registers
 * m_handler with the NetManage singleton and sends the read request. The handler parses each JSON
 * reply, keeps the decoded Gb28181Info in m_dataInfo and rebuilds the rows from it. Tapping a row
 * opens an edit or picker screen with the row index as request code, and onActivityResult writes
 * the returned value into that row. Save copies the first four row values back into m_dataInfo and
 * sends it, while changeState swaps the Save button for a loading animation until a reply arrives.
 */
package com.activity.defense;

import android.app.Activity;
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

import com.activity.panel.SimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.bean.Gb28181Info;
import com.message.DeviceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen for the GB28181 platform settings. It loads them from the device as JSON (7081), shows
 * one row per option and sends them back on Save (7082).
 */
public class MaSettingGb28181JsonActivity extends MaBaseActivity {
    /**
     * Title text after the string resource is applied; child screens get it as IT_NEXT_BACK so
     * their back button shows this screen's title.
     */
    private String tv_title_text;
    private TextView textView;//返回按钮文字
    /**
     * Backing list shared with m_adapterXmlParam; row i matches option i of m_arrayOption and is
     * also the request code for that row's child screen, so Save and onActivityResult depend on
     * this order.
     */
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    private TextView tv_title;//标题
    /**
     * Row labels from the FencePlatformOption array; its length sets how many rows are built, and
     * indices 0 to 4 each map to one Gb28181Info field.
     */
    private String[] m_arrayOption;
    private Button m_btnSave;//保存按钮
    private String m_strDevId;//设备ID
    /**
     * Loading indicator; its background is cast to AnimationDrawable in onCreate, so loading_anim
     * must be an animation drawable or the cast fails.
     */
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    /**
     * Null until a 7081 reply with Ack 0 arrives; it is both the source of the rows and the object
     * sent on Save, so fields without an editable row keep the device's values.
     */
    private Gb28181Info m_dataInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {// 界面初始化
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_platform);
        tv_title_text = tv_title.getText().toString();
        //本界面加载完成之后下个界面回退需重新把标题显示出来
        Intent intent = getIntent();
        textView = findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_ivLoading = findViewById(R.id.iv_more);
        // Clearing the foreground image lets the animated background show through.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        // 数据匹配 获取listview
        ListView lv_setting_system = (ListView) findViewById(R.id.lv_setting_system);
        m_arrayOption = getResources().getStringArray(R.array.FencePlatformOption);
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        lv_setting_system.setAdapter(m_adapterXmlParam);
        lv_setting_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             // The tapped position is reused as the request code, which onActivityResult uses to
             // find the row to update; a row whose type is neither TYPE_EDIT nor TYPE_SELECT opens
             // nothing.
             public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                 //编辑文本框的点击事件
                 if (m_listStructXmlParam.get(pos).getType() == StructXmlParam.TYPE_EDIT) {
                     Intent intent = new Intent(MaSettingGb28181JsonActivity.this, MaEditParaActivity.class);
                     // The editor title is the option name up to its first colon, e.g. "Name:"
                     // gives "Name".
                     intent.putExtra("IT_TITLE", m_listStructXmlParam.get(pos).getOptionName().split(":")[0]);
                     intent.putExtra("IT_PARA", m_listStructXmlParam.get(pos).getXmlVal());
                     intent.putExtra("IT_NEXT_BACK", tv_title_text);
                     startActivityForResult(intent, pos);
                 } else if (m_listStructXmlParam.get(pos).getType() == StructXmlParam.TYPE_SELECT) {    //选择列表的点击事件
                     // The picker gets the row's selector names and its current value, and
                     // POSITION carries the row index as well as the request code.
                     Intent intent = new Intent(MaSettingGb28181JsonActivity.this, SimpleListActivity.class);
                     intent.putExtra("POSITION", pos);
                     intent.putExtra("IT_TITLE", m_listStructXmlParam.get(pos).getOptionName());
                     intent.putExtra("STRING_LIST", m_listStructXmlParam.get(pos).getSelectorNames());
                     intent.putExtra("IT_NEXT_BACK", tv_title_text);
                     intent.putExtra("IT_PARA",m_listStructXmlParam.get(pos).getXmlVal());
                     // 如果startActivityForResult的第二个参数>= 0 下一个界面调用setResult(RESULT_OK)
                     // 就会执行该界面的onActivityResult方法
                     startActivityForResult(intent, pos);
                 }
            }
        });
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int what, int position, String value) {

            }
        });

        // NetManage is pointed at this device and given m_handler before the read goes out, so the
        // reply reaches this screen.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        // 获取设备信息
        changeState(1);
        // Sends the read request; the loading state set just before stays until m_handler gets a
        // reply on code 41226 or 41482.
        DeviceMessageJson.reqGetGb28181Data(m_strDevId);
    }
    @Override
    protected void onResume() {
        // m_handler is registered again each time the screen returns to the foreground, e.g. after
        // a child editor closes.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    //requestCode 想重新展现请求码值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 返回执行
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) { // RESULT_OK为Activity类属性，值返回为-1
            String strPara = data.getExtras().getString("IT_PARA");
            // requestCode is the row index passed to startActivityForResult, so the returned
            // IT_PARA replaces that row's value; any other result code leaves the row as it was.
            m_listStructXmlParam.get(requestCode).setXmlVal(strPara);
            //刷新当前条目
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) { // 控件响应
            switch (v.getId()) {
                case R.id.btn_right:
                    // Save does nothing until a successful 7081 reply has filled m_dataInfo.
                    if(null != m_dataInfo) {
                        // The rows the user can change go back into the message; the channel
                        // row shows the channels joined without a separator, so it is not read back.
                        m_dataInfo.setEnable(XmlDevice.getBolValue(m_listStructXmlParam.get(0).getXmlVal()));
                        // Rows 1 and 2 are parsed back to integers for stream id and transport
                        // mode, and row 3 is taken as the password string.
                        m_dataInfo.setStreamId(XmlDevice.getS32Value(m_listStructXmlParam.get(1).getXmlVal()));
                        m_dataInfo.setTransportMode(XmlDevice.getS32Value(m_listStructXmlParam.get(2).getXmlVal()));
                        m_dataInfo.setPassword(XmlDevice.getStrValue(m_listStructXmlParam.get(3).getXmlVal()));
                        // Hides Save and shows loading until the 7082 reply arrives, so a second
                        // Save cannot be sent meanwhile.
                        changeState(1);
                        DeviceMessageJson.reqSetGb28181Data(m_strDevId, m_dataInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Both message codes carry a JSON reply string in msg.obj and are handled the same
                // way.
                case 41226:
                case 41482:
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    // Any reply on these codes ends the loading state, whichever command it
                    // answers and whether or not it parses.
                    changeState(2);
                    try {
                        JSONObject result = new JSONObject((String) msg.obj);
                        // Cmd names the request this reply answers and Ack is 0 on success; a
                        // missing key or text that is not JSON throws and is caught below, leaving
                        // the rows unchanged.
                        int cmd = result.getInt("Cmd"); // 获取命令码
                        int ack = result.getInt("Ack");
                        switch(cmd) {
                            case 7081:
                                if (ack == 0) {
                                    // The whole reply string, not a sub-object, is decoded into
                                    // Gb28181Info, so the settings fields sit beside Cmd and Ack.
                                    m_dataInfo = JsonUtil.stringToClass((String) msg.obj, Gb28181Info.class);
                                    // The list is rebuilt from scratch on each reply, so a
                                    // repeated 7081 reply does not duplicate rows.
                                    m_listStructXmlParam.clear();
                                    for (int i = 0; i < m_arrayOption.length; i++) {    //选项名称
                                        String value = "";
                                        StructXmlParam info = new StructXmlParam();

                                        // Each index picks the field shown in row i; an index
                                        // beyond 4 gets an empty value.
                                        switch (i) {
                                            case 0:
                                                value = XmlDevice.setBolValue(m_dataInfo.isEnable());
                                                break;
                                            case 1:
                                                value = XmlDevice.setS32Value(m_dataInfo.getStreamId());
                                                break;
                                            case 2:
                                                // Transport mode is the only row given selector
                                                // names, taken from FencePlatformMode for the
                                                // picker.
                                                value = XmlDevice.setTypValue(m_dataInfo.getTransportMode());
                                                info.setSelectorNames(getResources().getStringArray(R.array.FencePlatformMode));
                                                break;
                                            case 3:
                                                value = XmlDevice.setStrValue(m_dataInfo.getPassword());
                                                break;
                                            case 4:
                                                // For channels 1 and 12 the row shows "112".
                                                StringBuffer channel = new StringBuffer();
                                                for (int j = 0; j <  m_dataInfo.getChannel().size() ; j++) {
                                                    channel.append( m_dataInfo.getChannel().get(j));
                                                }
                                                value = XmlDevice.setStrValue(channel.toString());
                                                break;
                                            default:

                                                break;
                                        }

                                        info.setXmlVal(value);

                                        info.setOptionName( m_arrayOption[i]);
                                        // Row 0 gets setEdit(true); every later row gets false.
                                        if(i ==0){
                                            info.setEdit(true);
                                        }else {
                                            info.setEdit(false);
                                        }
                                        m_listStructXmlParam.add(info);
                                    }
                                    // Redraws the list once, after all rows are rebuilt.
                                    m_adapterXmlParam.notifyDataSetChanged();
                                } else {
                                    // A non-zero Ack keeps the previous rows and m_dataInfo and
                                    // shows the text DeviceUtil maps for that code.
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;
                            case 7082:
                                if (ack == 0) {
                                    // A successful 7082 shows a tip only; the rows are not
                                    // reloaded from the device.
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * State 1 starts the loading animation and hides Save; state 2 stops it and shows Save; any
     * other value does nothing.
     */
    private void changeState(int state){
        switch (state){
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
            default:
                break;
        }

    }
}
