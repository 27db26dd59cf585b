/*
 * Edits the controlled device's night-vision configuration. On create it registers a broadcast
 * receiver and sends a GET for /System/DeviceNightVisionCfg through DevicesManage.cmd902. The
 * reply arrives as a broadcast and becomes StructXmlParam rows in a list that the activity and
 * AdapterXmlParam share. Rows change through the adapter's callback or through a picker started
 * for result. Save turns the rows into a PUT body with XmlDevice.setRuiShiPara and sends it the
 * same way, and a status reply with code "0" closes the screen.
 */
package com.dorrifen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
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
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.ResponseStatus;
import com.dorrifen.bean.SysTimeInfo;
import com.dorrifen.http.HttpDataUtils;
import com.dorrifen.http.HttpUtils;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingRuishiNightActivity extends MaBaseActivity {
    private Button m_btnSave;
    /**
     * The adapter holds this same list, so adding rows and then calling notifyDataSetChanged
     * updates the view, and edits made through the adapter land here.
     */
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    /**
     * m_arrayOption supplies the row labels and the number of rows built per reply. m_SelectOption
     * is the list of choices passed to the picker.
     */
    private String[] m_arrayOption, m_SelectOption, m_arraySelect;
    /**
     * Index of the last choice made in the picker, starting at 0. It is sent as SEL_ITEM_POS so
     * the picker opens with that entry selected.
     */
    private int m_selectPosition;

    private TextView tv_title, textView;
    private AnimationDrawable m_loadAnim;
    private ImageView m_ivLoading;
    /**
     * Its did addresses every command and is used to filter incoming broadcasts.
     */
    private P2pDevice m_RuishiDev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_night_check);
        // Final because the item click listener reuses this same launching intent to start the
        // picker.
        final Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_RuishiDev = MaApplication.getCtrlRuiShiDev();
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The image is cleared so the animated background shows. The cast below requires
        // loading_anim to be an animation drawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_btnSave = (Button) findViewById(R.id.btn_right);
        // Kept hidden until the listener is attached further down, where the button is made
        // visible.
        m_btnSave.setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                intent.setClass(SettingRuishiNightActivity.this, SettingSimpleListActivity.class);
                intent.putExtra("STRING_LIST", m_SelectOption);
                intent.putExtra("SEL_ITEM_POS", m_selectPosition);
                // The row position is the request code, and onActivityResult uses it as the list
                // index.
                startActivityForResult(intent, position);
            }
        });
        m_arrayOption = getResources().getStringArray(R.array.RuishiMoveInfo);
        m_SelectOption = getResources().getStringArray(R.array.RuishiMoveSensit);
        m_arraySelect = getResources().getStringArray(R.array.RuishiSensit);
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(SettingRuishiNightActivity.this, m_listStructXmlParam);
        listView.setAdapter(m_adapterXmlParam);
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int what, int index, String value) {
                m_listStructXmlParam.get(index).setXmlVal(value);
            }
        });
        // Registered before the request is sent, so the reply broadcast finds the receiver in
        // place.
        registerBroadcastReceiver();
        // Shows the spinner. The list stays empty until the reply is parsed.
        reqGetNightPara();
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the rows unchanged.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            // IT_PARA is parsed to an int and kept, so the next picker opens on it. For example,
            // picking the third entry from row 2 stores setTypValue(2) in row 2.
            m_selectPosition = XmlDevice.getS32Value(bundle.getString("IT_PARA"));
            m_listStructXmlParam.get(requestCode).setXmlVal(XmlDevice.setTypValue(m_selectPosition));
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the save button is handled.
            switch (view.getId()) {
                case R.id.btn_right:
                    reqSetNightPara();
                    break;
            }
        }
    };

    private void reqGetNightPara() {
        changeState(1);
        // The reply does not come back from this call. It arrives later on the
        // GET_SET_CONFIG_BY_HTTP broadcast.
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, "GET /System/DeviceNightVisionCfg", "");
    }

    private void reqSetNightPara() {
        if (m_listStructXmlParam.size() < 4) {
            return;
        }
        // The spinner hides the save button until a reply arrives, which blocks repeated taps.
        changeState(1);
        HashMap<String, String> map = new HashMap<>();
        // Needs at least four rows, which exist only after a reply has filled the list. Tapping
        // save earlier does nothing.
        map.put("NightVisionMode", XmlDevice.getStrValue(m_listStructXmlParam.get(0).getXmlVal()));
        map.put("StartTime", XmlDevice.getStrValue(m_listStructXmlParam.get(3).getXmlVal()));
        map.put("EndTime", XmlDevice.getStrValue(m_listStructXmlParam.get(3).getXmlVal()));
        // Builds the XML body with root name DeviceNightVisionCfg, version "1.0" and the map
        // entries as fields.
        byte[] bytes = XmlDevice.setRuiShiPara("DeviceNightVisionCfg", "", "1.0", map, null);
        // A request line, then a blank line (two CRLF pairs), then the XML body, laid out like an
        // HTTP message.
        String str = "PUT /System/DeviceNightVisionCfg\r\n\r\n";
        str += new String(bytes);
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, str, "");
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // This single action carries both config replies and the status replies to PUT requests.
        intentFilter.addAction("com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP");
        registerReceiver(m_broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The field is set when the object is
        // constructed.
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            String result = intent.getStringExtra("result");
            final String did = intent.getStringExtra("DID");
            // Ignore broadcasts that name a different device
            if (m_RuishiDev != null && m_RuishiDev.did.length() > 0) {
                if (did != null && did.length() > 0 && !did.equals(m_RuishiDev.did)) {
                    return;
                }
            }
            switch (action) {
                case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP":
                    // Any broadcast that passes the filter stops the spinner, even one this screen
                    // then ignores.
                    changeState(2);
                    String httpType;
                    String strHttp = intent.getStringExtra("http");
                    // Takes the XML out of the raw "http" extra and replaces the "result" extra
                    // read above.
                    result = HttpUtils.getResponseXML(strHttp);
                    // Classifies the reply. An empty type means the reply is neither kind handled
                    // here.
                    httpType = HttpUtils.getHttpXmlInfo(result);
                    if (TextUtils.isEmpty(httpType)) {
                        return;
                    }
                    if (httpType.contains("DeviceNightVisionCfg")) {
                        // Parsed with GetSysTimeInfo. Its enable flag and its interval feed rows 0
                        // and 3.
                        SysTimeInfo timeInfo = HttpDataUtils.GetSysTimeInfo(result);
                        // One row per label. Indices above 3 get an empty value.
                        for (int i = 0; i < m_arrayOption.length; i++) {
                            StructXmlParam structXmlParam = new StructXmlParam();
                            String strValue = "";
                            switch (i) {
                                case 0:
                                    // Row 0 holds the enable flag as a boolean value.
                                    strValue = XmlDevice.setBolValue(timeInfo.isEnable());
                                    break;
                                case 1:
                                    // Rows 1 and 2 always start at typed index 0.
                                    strValue = XmlDevice.setTypValue(0);
                                    break;
                                case 2:
                                    strValue = XmlDevice.setTypValue(0);
                                    break;
                                case 3:
                                    // Row 3 holds the interval as a string value, with 255 passed
                                    // to setStrValue.
                                    strValue = XmlDevice.setStrValue(String.valueOf(timeInfo.getTimeSyncInterval()), 255);
                                    break;
                            }
                            structXmlParam.setXmlVal(strValue);
                            structXmlParam.setOptionName(m_arrayOption[i]);
                            // Rows are appended, not replaced, so each config reply adds another
                            // full set of rows after any existing ones.
                            m_listStructXmlParam.add(structXmlParam);
                        }
                        m_adapterXmlParam.notifyDataSetChanged();
                        return;

                    }
                    if (httpType.contains("ResponseStatus")) {
                        // The parsed status carries the URL of the request it answers and its
                        // status code.
                        ResponseStatus status = HttpUtils.parseResponse(result);
                        // Only replies whose URL contains "/System/DeviceNightVisionCfg" are handled. Status "0"
                        // closes the screen, and any other code shows a failure toast.
                        if (status.requestURL.contains("/System/DeviceNightVisionCfg")) {
                            // The equals call is made on the constant, so a null code falls
                            // through to the failure toast.
                            if ("0".equals(status.statusCode)) {
                                finish();
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 1 shows the busy state, meaning the spinner runs and save is hidden. 2 restores the idle
     * state. Any other value does nothing.
     */
    private void changeState(int index) {
        switch (index) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the button's layout space, so the title bar does not shift.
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
