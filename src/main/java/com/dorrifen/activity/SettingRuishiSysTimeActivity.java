/*
 * Shows and sets the system time settings of the current P2P device: a date-time format, a time
 * format and the time itself. onCreate sends a GET /System/Time through DevicesManage.cmd902, and
 * the XML reply arrives as a broadcast that builds one row per RuishiSysTimeSetting name, with
 * rows 0 to 2 holding the two formats and the time. Rows 0 and 1 are edited by picking from a list
 * in SettingSimpleListActivity, whose result returns in onActivityResult; any other row opens a
 * time picker that writes row 2. Save sends the three values as a PUT, a success status closes the
 * screen, and changeState hides Save during each request.
 */
package com.dorrifen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.bigkoo.pickerview.TimePickerView;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.ResponseStatus;
import com.dorrifen.bean.TimeInfo;
import com.dorrifen.http.HttpDataUtils;
import com.dorrifen.http.HttpUtils;
import com.pridania.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SettingRuishiSysTimeActivity extends MaBaseActivity {

    private TextView textView;
    //锐视P2P
    private String[] m_DataTimeType ;
    private String[] m_TimeType ;
    /**
     * Set only by the time picker, as yyyyMMdd HH:mm:ss text.
     */
    private String m_selectTime;
    /**
     * Request lines; the set command appends a blank line and an XML body, and replies to it are
     * recognised by /System/Time in their requestURL.
     */
    private String REQ_GET_TIME = "GET /System/Time";
    private String REQ_SET_TIME = "PUT /System/Time";
    private String[] m_arrayOption;
    private P2pDevice m_RuishiDev;
    /**
     * Kept for the list click listener, where this would refer to the anonymous listener.
     */
    private Context m_context;
    /**
     * Replaced by a new picker on each tap of a time row.
     */
    private TimePickerView pvTime;

    //控件
    private ImageView m_ivLoading;
    private Button m_btnSave;
    //加载动画
    private AnimationDrawable m_loadAnim;
    //适配器
    private AdapterXmlParam m_adapterXmlParam;
    //数据集合
    private List<StructXmlParam> m_listStructXmlParam ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_ruishi_system_time);
        m_context = this;
        Intent intent = getIntent();
        textView = findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();

        m_RuishiDev = MaApplication.getCtrlRuiShiDev();
        //加载动画
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // Cast so changeState can start and stop the loading background; the transparent image
        // keeps it uncovered.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        //初始化控件
        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        //为控件添加事件监听器
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListerner);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        //前两项从列表中选择格式，其余项选择系统时间
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The request code is the row position, which onActivityResult uses to pick the
                // array and the row. The launching intent is reused, so its own extras, such as
                // IT_NEXT_BACK, travel along; every row past 1 opens the time picker, which writes
                // only row 2.
                if (position ==0||position ==1) {
                    intent.setClass(m_context, SettingSimpleListActivity.class);
                    if (position == 1){
                        intent.putExtra("STRING_LIST", m_TimeType);
                    }else {
                        intent.putExtra("STRING_LIST", m_DataTimeType);
                    }
                    // The list always opens with position 0 selected, whatever the row currently
                    // holds.
                    intent.putExtra("SEL_ITEM_POS", 0);
                    startActivityForResult(intent, position);
                }else {
                    //点击系统时间
                    ShowTimePicker();
                }
            }
        });
        // 从xml中得到名称
        m_arrayOption = getResources().getStringArray(R.array.RuishiSysTimeSetting);
        m_DataTimeType = m_context.getResources().getStringArray(R.array.DateTimeFormat);
        m_TimeType = m_context.getResources().getStringArray(R.array.TimeFormat);

        m_listStructXmlParam = new ArrayList<>();
        //为控件添加适配器
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        listView.setAdapter(m_adapterXmlParam);
        //注册广播
        registerBroadcastReceiver();
        //配置情况信息
        reqGetTimePara();
    }

    /**
     * Builds a fresh picker with year-to-second labels; the chosen Date is formatted and stored in
     * row 2, then the adapter redraws.
     */
    private void ShowTimePicker() {
        //展示时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //回调获选区时间
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                // Formats with the default locale and time zone: an eight-digit date, a space and
                // a 24-hour time.
                m_selectTime = sdf.format(date);
                // Row 2 exists only after the GET reply has built the list.
                m_listStructXmlParam.get(2).setXmlVal(XmlDevice.setStrValue(m_selectTime));
                m_adapterXmlParam.notifyDataSetChanged();
            }
        }).setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month), getString(R.string.all_check_day),
                getString(R.string.all_check_hour), getString(R.string.all_check_minute), getString(R.string.all_check_second)).
                setContentSize(16).build();
        pvTime.show();
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent by this app.
            registerReceiver(m_broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(m_broadcastReceiver,filter);
        }
    }

    /**
     * 获取SystemTime的请求参数
     */
    private  void reqGetTimePara(){
        changeState(1);
        // GET with an empty body; the reply comes back through m_broadcastReceiver.
        DevicesManage.getInstance().cmd902(m_RuishiDev.did,REQ_GET_TIME,"");
    }

    /**
     * 设置SystemTime的请求参数
     */
    private void  reqSetTimePara(){

        // Reads rows 0 to 2, so nothing is sent until the reply has built at least three rows.
        if (m_listStructXmlParam.size() < 3) {
            return;
        }
        changeState(1);
        HashMap<String, String> hmPara = new HashMap<String, String>();
        hmPara.put("DateTimeFormat",XmlDevice.getStrValue(m_listStructXmlParam.get(0).getXmlVal()));
        hmPara.put("TimeFormat", XmlDevice.getStrValue(m_listStructXmlParam.get(1).getXmlVal()));
        // Row 2 holds display text; DateUtil.setRuishiDateTime converts it for the device, while
        // the receiver uses DateUtil.getRuishiDateTime on the way in.
        hmPara.put("SystemTime", DateUtil.setRuishiDateTime(XmlDevice.getStrValue(m_listStructXmlParam.get(2).getXmlVal())));
        byte[] arrayData = XmlDevice.setRuiShiPara("Time","","1.0", hmPara,null);
        // Request line, a blank line, then the XML body with root Time and version 1.0.
        String cmd = REQ_SET_TIME + "\r\n\r\n" + new String(arrayData);
        DevicesManage.getInstance().cmd902(m_RuishiDev.did,cmd,"");
    }

    /**
     * 控件点击事件的监听器
     */
    private View.OnClickListener m_onClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_right://保存按钮
                    //设置
                        reqSetTimePara();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results change a row. IT_PARA carries the picked position as text, which
        // XmlDevice.getS32Value parses and the matching array maps to a name; for example request
        // code 1 with position 2 stores m_TimeType[2] in row 1.
        if (resultCode == RESULT_OK) {
            int index = requestCode;
            Bundle bundle = data.getExtras();
            String strValue = bundle.getString("IT_PARA");
            if(index == 0){
                String content = m_DataTimeType[XmlDevice.getS32Value(strValue)];
                m_listStructXmlParam.get(index).setXmlVal(XmlDevice.setStrValue(content));
            }else if (index ==1){
                String content = m_TimeType[XmlDevice.getS32Value(strValue)];
                m_listStructXmlParam.get(index).setXmlVal(XmlDevice.setStrValue(content));
            }
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    /**
     * 广播接收者
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String did = intent.getStringExtra("DID");
            // Drops only a broadcast naming a different DID while a device with a non-empty did is
            // set; one without a DID is processed.
            if (null != m_RuishiDev && !m_RuishiDev.did.isEmpty() && did != null && !did.equals(m_RuishiDev.did)) {
                return;
            }
            switch (action) {
                case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP": {
                    // Stops the animation and shows Save again before parsing, so this also
                    // happens for replies ignored below.
                    changeState(2);
                    String receiveData = intent.getStringExtra("http");
                    String xmlData = HttpUtils.getResponseXML(receiveData);
                    String headerCode = HttpUtils.getHttpXmlInfo(xmlData);
                    if(TextUtils.isEmpty(headerCode)){
                        return;
                    }
                    // Checked before ResponseStatus: any header containing Time is treated as the
                    // GET reply and appends a fresh set of rows.
                    if(headerCode.contains("Time")){
                        TimeInfo timeInfo = HttpDataUtils.GetSysTime(xmlData);
                        // Rows past 2 get empty text, since the switch sets only rows 0 to 2.
                        for (int i = 0; i < m_arrayOption.length; i++) {
                            // 获取数据
                            String strPara = "";
                            switch (i) {
                                case 0:
                                    strPara = XmlDevice.setStrValue(timeInfo.getDateTimeFormat());
                                    break;
                                case 1:
                                    strPara = XmlDevice.setStrValue(timeInfo.getTimeFormat());
                                    break;
                                case 2:
                                    strPara = XmlDevice.setStrValue(DateUtil.getRuishiDateTime(timeInfo.getSystemTime()));
                                    break;
                            }
                            // 索引从0开始
                            StructXmlParam structXmlParam = new StructXmlParam();
                            structXmlParam.setXmlVal(strPara);
                            structXmlParam.setOptionName( m_arrayOption[i]);
                            m_listStructXmlParam.add(structXmlParam);
                        }
                        m_adapterXmlParam.notifyDataSetChanged();
                    }else if(headerCode.contains("ResponseStatus")){
                        ResponseStatus status = HttpUtils.parseResponse(xmlData);
                        // statusCode 0 closes the screen; any other code shows a failure tip, and
                        // statuses for other URLs are ignored.
                        if(status.requestURL.contains("/System/Time")) {
                            if ("0".equals(status.statusCode)) {
                                SettingRuishiSysTimeActivity.this.finish();
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Here the receiver is unregistered after super.onDestroy; the field is assigned at
        // construction, so the check always passes.
        super.onDestroy();

        // 注销广播
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
    }

    /**
     * 改变请求状态时的动作
     * @param state 状态值
     */
    private void changeState(int state) {
        // State 1 shows the animation and hides Save so it cannot be pressed during a request;
        // state 2 stops the animation and restores Save, and any other value does nothing.
        switch (state) {
            case 1://请求
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case 2://应答
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
        }
    }
}
