/*
 * Lets the user view and change the WiFi name and password that the controlled device uses.
 * onCreate sets up the list, checks location permission so nearby SSIDs can be listed, registers
 * the receiver and requests the network config. The receiver chains the replies: an ok
 * RET_GET_NETCFG stores the MAC and requests WiFi info, and an ok RET_GET_WIFI_INFO stores the
 * SSID and a random string and rebuilds the two rows. Edits come back through onActivityResult
 * into the device fields. Save sends them with the password Base64-encoded together with the
 * random string, and the screen closes when the set reply is ok.
 */
package com.dorrifen.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaEditParaActivity;
import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.echosoft.gcd10000.core.entity.NetworkVO;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.dorrifen.bean.P2pDevice;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DailogUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Implements PermissionInterface so PermissionHelper can read the permissions and request code
 * from this screen and report success or failure back to it.
 */
public class MaSettingWifiRuiShiActivity extends MaBaseActivity implements PermissionInterface {

    private P2pDevice m_RuishiDev;
    private AdapterXmlParam m_adapterXmlParam;
    private List<StructXmlParam> m_listStructXmlParam;
    private String[] m_arrayOption;
    private Button m_btnSave;
    private TextView tv_title, textView;
    /**
     * Title text kept so the editor screen can show it as its back label.
     */
    private String tv_title_text;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;               //  加载动画
    private Context m_context;

    private Dialog m_dialog;

    private WifiManager m_wifiManager;
    /**
     * Filled only in requestPermissionsSuccess; while it is null or empty, tapping row 0 opens the
     * text editor instead of the SSID picker.
     */
    private String[] m_ssidArray;    // SSID 数组
    private PermissionHelper m_permissionHelper;

    /**
     * Random string from the WiFi info reply; it is put in front of the password before encoding
     * and is sent with each set request.
     */
    private String m_random;         //  设备返回的随机串

    private View.OnClickListener m_onClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_right) {
                reqSetWifPara();        //  设置 WiFi 参数
            }
        }
    };

    /* 广播数据源 */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String result = intent.getStringExtra("result");
            String did = intent.getStringExtra("DID");

            // A reply for another device is dropped only when both ids are non-empty; a broadcast
            // with no DID is handled as a match.
            if((m_RuishiDev != null) && (m_RuishiDev.did.length()>0) && (did!=null) && (did.length()>0)){
                if( ! did.equals(m_RuishiDev.did)){
                    return;
                }
            }

            switch (action){
                case "com.echosoft.gcd10000.RET_SET_WIFI_INFO":
                // The V2 reply is handled the same way as the plain set reply.
                case "com.echosoft.gcd10000.RET_SET_WIFI_INFO_V2":
                    changeState(2);
                    // changeState(2) has already shown the save button again, so after a failure
                    // the user can retry; on success the screen closes.
                    if(result.equals("ok")){
                        finish();
                    }else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;

                case "com.echosoft.gcd10000.RET_GET_NETCFG":
                    changeState(2);
                    if (result.equals("ok")) {
                        List listNet = intent.getStringArrayListExtra("network");
                        NetworkVO netWork;
                        if(listNet!=null){
                            for(int i=0;i<listNet.size();i++) {
                                netWork = (NetworkVO) listNet.get(i);
                                String mac = netWork.getMac();
                                if (mac == null || mac.isEmpty()) {
                                    continue;
                                }

                                // Each interface with a MAC stores that MAC and sends its own WiFi
                                // info request with it, so two such interfaces lead to two
                                // requests.
                                m_RuishiDev.mac = netWork.getMac();
                                reqGetWifiPara();
                            }
                        }
                    }else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                case "com.echosoft.gcd10000.RET_GET_WIFI_INFO":
                    changeState(2);
                    if(result.equals("ok")){
                        // The MAC in the WiFi info reply replaces the one stored from the network
                        // config.
                        m_RuishiDev.mac = intent.getStringExtra("mac");       //  解析设备 MAC
                        m_RuishiDev.wifiName  = intent.getStringExtra("ssid");  //  解析 SSID
                        m_random = intent.getStringExtra("random");

                        StructXmlParam item ;
                        String paraVal ;
                        // Clearing first means a later reply, such as one for a second interface,
                        // replaces the rows instead of adding more.
                        m_listStructXmlParam.clear();
                        for(int i=0;i<m_arrayOption.length;i++) {
                            paraVal = "";
                            switch (i){
                                case 0: // 热点名称
                                    paraVal = XmlDevice.setStrValue(m_RuishiDev.wifiName, 255);
                                    break;
                                case 1: // 热点密码
                                    // The password row always starts empty; wifiPwd changes only
                                    // when the editor returns a value for row 1.
                                    paraVal = XmlDevice.setPwdValue("");
                                    break;
                                default:
                                    break;
                            }
                            item = new StructXmlParam();
                            item.setXmlVal(paraVal);
                            item.setOptionName(m_arrayOption[i]);
                            m_listStructXmlParam.add(item);
                        }
                        m_adapterXmlParam.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_dev_net_wifi);
        tv_title_text = tv_title.getText().toString();

        Intent intent = getIntent();
        m_context = this;

        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();

        m_RuishiDev = MaApplication.getCtrlRuiShiDev();

        m_ivLoading =(ImageView) findViewById(R.id.iv_more);                //  加载动画
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        // Unlike the read-only network screen, the save button is shown and sends the WiFi
        // settings.
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right,m_onClickListerner);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        ListView lvPara = (ListView) findViewById(R.id.lv_setting_system);

        m_arrayOption = getResources().getStringArray(R.array.RuishiWifiSetting);
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        lvPara.setAdapter(m_adapterXmlParam);

        lvPara.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterViewParent, View view, int s32Position, long s64Id) {
                // Position 0 opens the SSID picker only when a scan found names; every other case
                // opens MaEditParaActivity with the row's current value. The request code equals
                // the position, and onActivityResult uses it as the row index. The screen's own
                // starting intent is reused, so its original extras go along too.
                if(m_ssidArray!=null && m_ssidArray.length>0 && s32Position==0){        //  首选项弹出热点名称列表供选择
                    intent.setClass(MaSettingWifiRuiShiActivity.this,SettingSimpleListActivity.class);
                    intent.putExtra("STRING_LIST", m_ssidArray);
                    intent.putExtra("SEL_ITEM_POS",0);
                    startActivityForResult(intent, s32Position);
                }else { // 普通条目进入编辑界面
                    intent.setClass(MaSettingWifiRuiShiActivity.this, MaEditParaActivity.class);
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    startActivityForResult(intent, s32Position);
                }
            }
        });

        // When the adapter calls back with s32What 0, the new value is written straight into that
        // row.
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int s32What, int s32Position, String strEnable) {
                if(s32What == 0){
                    m_listStructXmlParam.get(s32Position).setXmlVal(strEnable);
                }
            }
        });

        /* SSID 权限处理 */
        m_permissionHelper = new PermissionHelper(this, this);
        m_wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // Without location permission, an explanation dialog is built first, using index 1 of the
        // title and explanation arrays, and its button starts the request. With permission, the
        // helper is asked directly, and its success callback reads the scan.
        if(!PermissionUtil.isHasLocationPermission(m_context)){
            createDialog(1);
        }else{
            m_permissionHelper.requestPermissions();
        }

        registerBroadcastReceiver();
        reqGetNetPara();
    }

    /*  请求权限弹窗 */
    private void createDialog(int s32index){
        // Uses the screen's context and a custom dialog style; the button inside calls the same
        // permission request as the direct path.
        m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = LayoutInflater.from(m_context).inflate(R.layout.dialog_permission_explain, null);
        String[] title = m_context.getResources().getStringArray(R.array.PermissionTitle);
        String[] explain = m_context.getResources().getStringArray(R.array.PermissionExplain);
        TextView tv_title = view.findViewById(R.id.tv_title);
        LinearLayout ly_cancel = view.findViewById(R.id.ly_sure);
        ly_cancel.setVisibility(View.VISIBLE);
        ly_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_permissionHelper.requestPermissions();
            }
        });
        TextView tv_explain = view.findViewById(R.id.tv_explain);
        tv_title.setText(title[s32index]);
        tv_explain.setText(explain[s32index]);
        m_dialog.setContentView(view);
        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(m_dialog, view);
        // Centers the dialog and sets its y offset to 40 dp.
        WindowManager.LayoutParams layoutParams = m_dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.y = ViewUtil.dp2px(40);
        m_dialog.getWindow().setAttributes(layoutParams);
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The four actions match the cases handled in the receiver.
        intentFilter.addAction("com.echosoft.gcd10000.RET_GET_NETCFG");
        intentFilter.addAction("com.echosoft.gcd10000.RET_GET_WIFI_INFO");
        intentFilter.addAction("com.echosoft.gcd10000.RET_SET_WIFI_INFO");
        intentFilter.addAction("com.echosoft.gcd10000.RET_SET_WIFI_INFO_V2");
        ContextCompat.registerReceiver(this, m_broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /* 请求获取网络信息 */
    private void reqGetNetPara() {
        // The first step of the reply chain; the spinner runs until RET_GET_NETCFG arrives.
        changeState(1);
        DevicesManage.getInstance().getNetcfg(m_RuishiDev.did);
    }

    /* 请求获取wifi信息 */
    private void reqGetWifiPara() {
        changeState(1);
        // Sends the MAC taken from the network config reply.
        DevicesManage.getInstance().getWifiInfo(m_RuishiDev.did, m_RuishiDev.mac);
    }

    /*  请求设置WiFi参数 */
    private void reqSetWifPara() {
        changeState(1);
        Base64.Encoder encoder;
        String pswd ;
        // java.util.Base64 exists only from API level 26 (O); on older versions no request is
        // sent, the spinner stops and a failure tip is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            encoder = Base64.getEncoder();
            // The payload is random + ":" + password, encoded with the platform default charset
            // (UTF-8 on Android); for example, random "ab12" and password "pw" give "ab12:pw",
            // which encodes to "YWIxMjpwdw==".
            pswd = new String(encoder.encode((m_random+":"+m_RuishiDev.wifiPwd).getBytes()));
            // A name made only of word characters and printable ASCII 0x21 to 0x7e uses
            // setWifiInfo; a name with a space or any non-ASCII letter uses setWifiInfoV2.
            if(m_RuishiDev.wifiName.matches("^[\\w\\x21-\\x7e]+$")){        // 以标准 ASCII 码的方式判断
                DevicesManage.getInstance().setWifiInfo(m_RuishiDev.did, m_RuishiDev.mac, m_RuishiDev.wifiName, m_random, pswd);
            }else {
                DevicesManage.getInstance().setWifiInfoV2(m_RuishiDev.did, m_RuishiDev.mac, m_RuishiDev.wifiName, m_random, pswd);
            }
        } else {
            changeState(2);
            ToastUtil.showTips(R.string.all_ctrl_fail);
        }
    }

    @Override
    protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent data) {
        super.onActivityResult(s32RequestCode, s32ResultCode, data);
        if (s32ResultCode == RESULT_OK) {
            String value = data.getExtras().getString("IT_PARA");
            switch (s32RequestCode){
                case 0:
                    // From the picker, the returned value is an index into m_ssidArray; it is
                    // turned into the chosen SSID, which is stored as wifiName, so the row shows
                    // the name rather than the index.
                    int num = XmlDevice.getS32Value(value) ;        //  得到返回值
                    value = XmlDevice.setStrValue(m_ssidArray[num]);
                    m_RuishiDev.wifiName = XmlDevice.getStrValue(value);
                    break;
                case 1:
                    m_RuishiDev.wifiPwd = XmlDevice.getStrValue(value);
                    break;
                default:
                    break;
            }
            // Runs for every request code, so the row at that index always shows what was
            // returned.
            m_listStructXmlParam.get(s32RequestCode).setXmlVal(value);
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    private void changeState(int s32State){
        switch (s32State){
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                // Unlike the network screen, state 2 shows the save button again.
                m_btnSave.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the helper matches the request code, a tip is shown for each permission that was
        // denied with no rationale to show, meaning the user chose not to be asked again; granted
        // permissions, or ones that can still be explained, stay silent. Any other code goes to
        // super.
        if(m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)){
            //权限请求结果，并已经处理了该回调
            for(int i=0;i<grantResults.length;i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])){
                } else { // 禁止后不再提示
                    ToastUtil.showTips(R.string.set_no_permissions);
                }
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code the helper uses to match the permission result to this screen.
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        // Location permissions, which Android requires before WiFi scan results can be read.
        return new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };
    }

    @Override
    public void requestPermissionsSuccess() {
        //请求权限成功回调
        if(ContextCompat.checkSelfPermission(MaSettingWifiRuiShiActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Reads the results of the last system scan; no new scan is started here.
        List<ScanResult> scanResults = m_wifiManager.getScanResults();
        int count = scanResults.size();
        ScanResult result;
        List<String> ssidList = new ArrayList<>();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                result = scanResults.get(i);
                // Entries with no SSID are skipped, but the same name from several access points
                // is kept more than once.
                if (result.SSID == null || result.SSID.isEmpty()) {
                    continue;
                }
                ssidList.add(result.SSID);
            }
            // When the scan list is empty, m_ssidArray keeps its old value, which is null at
            // start.
            m_ssidArray = new String[ssidList.size()];
            for (int i = 0; i < ssidList.size(); i++) {
                m_ssidArray[i] = ssidList.get(i);
            }
        }
    }

    @Override
    public void requestPermissionsFail() {
        //请求权限失败回调
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver before super.onDestroy.
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
    }

}
