/*
 * Edits people-detection settings for the controlled device's current channel. On create it sends
 * GET /Pictures/{channel+1}/PeopleDetect through DevicesManage.cmd902, and the broadcast reply is
 * parsed into MoveInfo and turned into StructXmlParam rows shared with AdapterXmlParam. Row 0
 * holds the enable flag, row 1 the sensitivity index chosen from a picker, and later rows are
 * hidden. Save maps rows to keys from R.array.RuishiMove, PUTs the XML, and records the path so
 * only the matching status reply closes the screen or shows a failure toast.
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
import com.dorrifen.bean.MoveInfo;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.ResponseStatus;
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

public class SettingRuishiPeopleActivity extends MaBaseActivity {
    private Button m_btnSave;
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    /**
     * m_arrayOption supplies row labels and the row count. m_SelectOption holds the names shown in
     * the picker. m_arraySelect holds the sensitivity strings the device uses, at the same
     * indices.
     */
    private String[] m_arrayOption, m_SelectOption, m_arraySelect;
    /**
     * Picker index last chosen or read from the device. It is sent as SEL_ITEM_POS so the picker
     * opens on it.
     */
    private int m_selectPosition;
    private TextView tv_title, textView;
    private AnimationDrawable m_loadAnim;
    private ImageView m_ivLoading;
    private P2pDevice m_RuishiDev;
    /**
     * m_ReqSetCmdFinish is the PUT path without its leading slash. It is null until the first
     * save, so status replies that arrive earlier are ignored.
     */
    private String m_ReqGetCmd,m_ReqSetCmd,m_ReqSetCmdFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_people_check);
        final Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        // Its did addresses commands and filters broadcasts, and its channel builds the URL path.
        m_RuishiDev = MaApplication.getCtrlRuiShiDev();
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The image is cleared so the animated background shows. The cast requires loading_anim to
        // be an animation drawable.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reuses the launching intent, so its extras also reach the picker. The row
                // position is the request code, and it is used as the list index on return. Only the
                // sensitivity row opens the sensitivity list.
                if (position != 1) {
                    return;
                }
                intent.setClass(SettingRuishiPeopleActivity.this, SettingSimpleListActivity.class);
                intent.putExtra("STRING_LIST", m_SelectOption);
                intent.putExtra("SEL_ITEM_POS", m_selectPosition);
                startActivityForResult(intent, position);
            }
        });
        m_arrayOption = getResources().getStringArray(R.array.RuishiMoveInfo);
        m_SelectOption = getResources().getStringArray(R.array.RuishiMoveSensit);
        m_arraySelect = getResources().getStringArray(R.array.RuishiSensit);
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(SettingRuishiPeopleActivity.this, m_listStructXmlParam);
        listView.setAdapter(m_adapterXmlParam);
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int what, int index, String value) {
                m_listStructXmlParam.get(index).setXmlVal(value);
            }
        });
        // Registered before the GET is sent, so the reply cannot arrive before the receiver is in
        // place.
        registerBroadcastReceiver();
        reqGetPeoplePara();
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only row 1 starts the picker, so requestCode is 1 here. A cancelled picker changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            // For example, picking index 2 stores setTypValue(2) in row 1, and on save that maps
            // to m_arraySelect[2].
            m_selectPosition = XmlDevice.getS32Value(bundle.getString("IT_PARA"));
            m_listStructXmlParam.get(requestCode).setXmlVal(XmlDevice.setTypValue(m_selectPosition));
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_right:
                    // The list is empty until the GET reply arrives. With rows present,
                    // reqSetPeoplePara reads rows 0, 1 and 2.
                    if (m_listStructXmlParam.isEmpty()) {
                        break;
                    }
                    reqSetPeoplePara();
                    break;
            }
        }
    };

    private void reqGetPeoplePara() {
        changeState(1);
        // The URL uses channel+1. For example, channel 0 requests GET /Pictures/1/PeopleDetect.
        int ch=m_RuishiDev.channel+1;
        m_ReqGetCmd="GET /Pictures/"+ch+"/PeopleDetect";
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqGetCmd, "");
    }

    private void reqSetPeoplePara() {
        // Index 0 is the enable key and index 1 is the sensitivity key.
        String arrayMoveKey[] = MaApplication.getContext().getResources().getStringArray(R.array.RuishiMove);
        changeState(1);
        HashMap<String, String> map = new HashMap<>();
        // Row 0 counts as enabled only when its string value is exactly "T". Any other value sends
        // "false".
        if(XmlDevice.getStrValue(m_listStructXmlParam.get(0).getXmlVal()).equals("T")){
            map.put(arrayMoveKey[0],String.valueOf(true));
        }else{
            map.put(arrayMoveKey[0],String.valueOf(false));
        }
        // Row 1's typed index selects the device string. The index must lie within m_arraySelect,
        // or the lookup throws.
        String Senstive=m_arraySelect[(XmlDevice.getS32Value(m_listStructXmlParam.get(1).getXmlVal()))];
        map.put(arrayMoveKey[1], Senstive);
        // Row 2's hidden value, read from the device's "other" field, is passed back as the final
        // argument.
        byte[] bytes=XmlDevice.setRuiShiPara("PeopleDetect", "", "1.0", map, XmlDevice.getStrValue(m_listStructXmlParam.get(2).getXmlVal()));
        int ch=m_RuishiDev.channel+1;
        // A request line, a blank line (two CRLF pairs), then the XML body.
        m_ReqSetCmd="PUT /Pictures/"+ch+"/PeopleDetect\r\n\r\n";
        m_ReqSetCmd+= new String(bytes);
        // Kept so the receiver can tell this PUT's status reply from others.
        m_ReqSetCmdFinish="Pictures/"+ch+"/PeopleDetect";
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, m_ReqSetCmd,"");
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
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
                    // Any broadcast that passes the filter stops the spinner, even one that is
                    // then ignored.
                    changeState(2);
                    String httpType;
                    String strHttp = intent.getStringExtra("http");
                    // Takes the XML out of the raw "http" extra and replaces the "result" extra
                    // read above.
                    result = HttpUtils.getResponseXML(strHttp);
                    httpType = HttpUtils.getHttpXmlInfo(result);
                    if (TextUtils.isEmpty(httpType)) {
                        return;
                    }
                    // Config reply. Rows are appended to any already in the list, so each reply
                    // adds a full set.
                    if (httpType.contains("PeopleDetect")) {
                        final MoveInfo moveInfo = HttpDataUtils.GetMoveInfo(result);
                        for (int i = 0; i < m_arrayOption.length; i++) {
                            String strValue = "";
                            StructXmlParam structXmlParam = new StructXmlParam();
                            switch (i) {
                                case 0:
                                    // Row 0 holds the device's enable flag as a boolean value.
                                    if(moveInfo.isEnable()){
                                        strValue = XmlDevice.setBolValue(true);
                                    }else{
                                        strValue = XmlDevice.setBolValue(false);
                                    }
                                    break;
                                case 1:
                                    // Scans for the device's sensitivity string. A match sets the
                                    // row value, the picker's start position and the row's
                                    // selector names. No match leaves the value "".
                                    for(int j=0;j<m_arraySelect.length;j++){
                                        if(moveInfo.getSenstive().equals(m_arraySelect[j])){
                                            strValue = XmlDevice.setTypValue(j);
                                            m_selectPosition = j;
                                            structXmlParam.setSelectorNames(m_SelectOption);
                                        }
                                    }
                                    break;
                                case 2:
                                    // Row 2 carries the device's other field unchanged, so save
                                    // can send it back.
                                    strValue = XmlDevice.setStrValue(moveInfo.getOther());
                                    break;
                            }
                            structXmlParam.setXmlVal(strValue);
                            structXmlParam.setOptionName(m_arrayOption[i]);
                            // Rows after index 1 are hidden but kept, because save still reads row
                            // 2.
                            if(i>1){
                                structXmlParam.setVisible(false);
                            }
                            m_listStructXmlParam.add(structXmlParam);
                        }
                        m_adapterXmlParam.notifyDataSetChanged();
                    }else if (httpType.contains("ResponseStatus")) {
                        ResponseStatus status = HttpUtils.parseResponse(result);
                        // Matched only after a save has set the path. Status "0" closes the
                        // screen, and any other code shows a failure toast.
                        if (m_ReqSetCmdFinish != null && status.requestURL.contains(m_ReqSetCmdFinish)) {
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
     * 1 shows the spinner and hides save. 2 stops the spinner and shows save. Any other value does
     * nothing.
     */
    private void changeState(int index) {
        switch (index) {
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
