/*
 * Shows the SD card details of the device held by MaApplication.getCtrlRuiShiDev() and lets the
 * user format the card. The GET /Disk query sent from onCreate and the format PUT both go out
 * through DevicesManage.cmd902. Both answers come back as GET_SET_CONFIG_BY_HTTP broadcasts
 * handled by one receiver. A reply containing DiskList fills one row per label in the
 * RuishiCardInfoSetting array. A ResponseStatus reply for the format URL closes the screen on
 * status code 0 or shows a failure tip otherwise. changeState(1) starts the loading animation
 * before each request and changeState(2) stops it when a matching broadcast arrives.
 */
package com.dorrifen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.CardInfo;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.ResponseStatus;
import com.dorrifen.http.HttpDataUtils;
import com.dorrifen.http.HttpUtils;
import com.pridania.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 查看睿视设备SD卡信息
 */

public class SettingRuishiCardInfoActivity extends MaBaseActivity {

    /**
     * Request line passed to cmd902 to read the card, always with an empty body.
     */
    private String REQ_GET_CARDINFO = "GET /Disk";//获取卡信息Action
    private String REQ_SET_FORMAT_CARDINFO = "PUT /Record/Format/Call";//设置格式化卡请求Action
    /**
     * Matched as a substring of the reply's requestURL, so only format replies close the screen or
     * show the failure tip.
     */
    private String RESP_SET_FORMAT_CARDINFO = "/Record/Format/Call";//设置格式化卡回复Action

	private TextView textView;
	
    private ListView lvSetting;
    private ImageView m_ivLoading;
    private Button m_btnSave;
    private AnimationDrawable m_loadAnim;

    /**
     * Row labels; their count sets how many rows a DiskList reply adds, and indices above 8 get an
     * empty value.
     */
    private String[] m_arrayOption;
    /**
     * m_DiskStatus and m_DiskStorageStatus are parallel arrays: an attribute matched at index j is
     * shown as m_DiskStorageStatus[j], so the second must be at least as long as the first.
     */
    private String[] m_DiskStatus;
    private String[] m_DiskStorageStatus;
    /**
     * Parallel pair like the two above: a format status matched at index j in m_DiskFormat is
     * shown as m_DiskFormatStatus[j].
     */
    private String[] m_DiskFormat;
    private String[] m_DiskFormatStatus;
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;

    /**
     * Read once in initData; it must be non-null by the end of onCreate, since reqGetCardInfoPara
     * reads its did without a check.
     */
    private P2pDevice m_RuishiDev;//设备对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_ruishi_sd_card);

        Intent itData = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(itData.getStringExtra("IT_NEXT_BACK"));
        initData(itData);
        setBackButton();
        initUI();
        registerBroadcastReceiver();
        // The receiver is registered just before, so the reply broadcast has a listener.
        reqGetCardInfoPara();
    }

    private void initData(Intent itData) {
        m_RuishiDev = MaApplication.getCtrlRuiShiDev();
    }

    private void initUI() {

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        m_arrayOption = getResources().getStringArray(R.array.RuishiCardInfoSetting);
        m_DiskStatus = getResources().getStringArray(R.array.DiskStatus);
        m_DiskStorageStatus = getResources().getStringArray(R.array.RuishiDiskStatus);
        m_DiskFormat = getResources().getStringArray(R.array.DiskFormatStatus);
        m_DiskFormatStatus = getResources().getStringArray(R.array.RuishiFormatStatus);
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_adapterXmlParam.setContentEditMode(false);
        lvSetting.setAdapter(m_adapterXmlParam);
        // The title-bar right button becomes the format trigger; a tap sends the format request at
        // once, with no confirmation step.
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right,
                m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.setting_ruishi_disk_format);

    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btn_right:
                    reqSetFoematCard();
                    break;
                default:
                    break;
            }
        }
    };

    private void registerBroadcastReceiver() {
        // 注册广播
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP");
        registerReceiver(m_broadcastReceiver, itFilter);
    }

    // 广播
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String devId = intent.getStringExtra("DID");// 设备ID
            String strHttpXml = "";
            // Ignores a broadcast only when the device id and the broadcast DID are both known and
            // differ; with no DID extra, or no device, the broadcast is processed.
            if(m_RuishiDev != null && !m_RuishiDev.did.isEmpty() && devId != null && !devId.equals(m_RuishiDev.did)){
                return;
            }
            switch (action) {
                case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP":
                    // Any broadcast that gets this far stops the animation, even one whose body
                    // turns out empty.
                    changeState(2);
                    String strHttp = intent.getStringExtra("http");
                    // The http extra is cut down to its XML part, and getHttpXmlInfo then gives
                    // the text used only to tell the reply kind; an empty result ends handling.
                    strHttpXml = HttpUtils.getResponseXML(strHttp);
                    String result = HttpUtils.getHttpXmlInfo(strHttpXml);
                    if (TextUtils.isEmpty(result)) {
                        break;
                    }
                    if (result.contains("DiskList")) {
                        CardInfo info = HttpDataUtils.GetCardInfo(strHttpXml);
                        // The case index picks the CardInfo field for each label, e.g. i = 2 shows
                        // the total capacity and i = 3 the available capacity.
                        for (int i = 0; i < m_arrayOption.length; i++) {
                            String strVal = "";
                            switch (i) {
                                case 0:
									strVal = XmlDevice.setS32Value(info.getDiskID());
									break;
                                case 1:
									strVal = XmlDevice.setStrValue(info.getDiskTypeName());
									break;
                                case 2:
									strVal = XmlDevice.setS32Value(info.getTotalCapacity());
									break;
                                case 3:
									strVal = XmlDevice.setS32Value(info.getAvailableCapacity());
									break;
                                case 4:
									strVal = XmlDevice.setStrValue(info.getDiskStorageType());
									break;
                                case 5:
                                	// Looks the raw attribute up in m_DiskStatus and shows the
                                	// text at the same index; with no match the value stays empty,
                                	// and with several matches the last one wins.
                                	for(int j = 0; j < m_DiskStatus.length; j++){
                                		if(m_DiskStatus[j].equals(info.getDiskStorageAttribute())){
                                			strVal = XmlDevice.setStrValue(m_DiskStorageStatus[j]);
										}
									}
									break;
                                case 6:
									strVal = XmlDevice.setStrValue(info.getPictureCapacityPercent());
									break;
                                case 7:
									strVal = XmlDevice.setStrValue(info.getRecordCapacityPercent());
									break;
                                case 8:
									// Same parallel lookup for the format status, with the same
									// empty-on-no-match and last-match-wins rules.
									for(int j = 0; j < m_DiskFormat.length; j++){
										if(m_DiskFormat[j].equals(info.getDiskFormatStatus())){
											strVal = XmlDevice.setStrValue(m_DiskFormatStatus[j]);
										}
									}
                                    break;
								default:
									break;
							}
                            StructXmlParam tmpXmlParam = new StructXmlParam();
                            tmpXmlParam.setXmlVal(strVal);
                            tmpXmlParam.setOptionName(m_arrayOption[i]);
                            // Rows are appended to any already listed, so a second DiskList reply
                            // adds a second set.
                            m_listStructXmlParam.add(tmpXmlParam);
                        }
                        m_adapterXmlParam.notifyDataSetChanged();
                    } else if(result.contains("ResponseStatus")) {
                        ResponseStatus responseStatus = HttpUtils.parseResponse(strHttpXml);
                        // ResponseStatus replies for other request URLs leave the screen as it is.
                        if (responseStatus.requestURL.contains(RESP_SET_FORMAT_CARDINFO)) {
                            if ("0".equals(responseStatus.statusCode)) {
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
     * Starts the animation, then asks the device for its disk list; the answer arrives as a
     * GET_SET_CONFIG_BY_HTTP broadcast.
     */
    private void reqGetCardInfoPara() {
        changeState(1);
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, REQ_GET_CARDINFO, "");
    }

    /**
     * Sends the format call with an empty body; the animation runs until a matching broadcast
     * arrives.
     */
    private void reqSetFoematCard() {
        changeState(1);
        DevicesManage.getInstance().cmd902(m_RuishiDev.did, REQ_SET_FORMAT_CARDINFO, "");
    }

    @Override
    protected void onDestroy() {
        if(m_broadcastReceiver != null){
            unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Code 1 shows and starts the loading animation, 2 stops it and hides the view while keeping
     * its layout space; any other code does nothing.
     */
    private void changeState(int id) {
        switch (id) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
}
