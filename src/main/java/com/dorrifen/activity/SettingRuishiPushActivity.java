/*
 * Shows and edits the HTTP event push configuration of the P2P device that MaApplication marks as
 * current. onCreate queues a server-list task and sends a GET through DevicesManage.cmd902. The
 * device's XML reply arrives as a broadcast, and the receiver builds one StructXmlParam row per
 * RuishiPushInfo name. The server-list reply arrives on m_handler and supplies the IP and port for
 * rows 2 and 4. Edits flow back into the same list through the adapter callback, and Save turns
 * rows 0 to 10 into a PUT whose success status closes the screen; the row index is the shared key
 * between reading, editing and saving.
 */
package com.dorrifen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.ndk.manage.NetManage;
import com.ndk.manage.TaskDispatcher;
import com.dorrifen.bean.P2pDevice;
import com.dorrifen.bean.PushInfo;
import com.dorrifen.bean.ResponseStatus;
import com.dorrifen.http.HttpDataUtils;
import com.dorrifen.http.HttpUtils;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingRuishiPushActivity extends MaBaseActivity {

    private TextView textView;
    //锐视P2P
    private String m_strIp;
    /**
     * Together with m_strIp, taken from the first Type 4 entry of the server-list reply; m_s32Port
     * stays 0 until that reply is handled, and the two are shown in rows 2 and 4.
     */
    private int m_s32Port;
    /**
     * Request lines that form the head of a cmd902 string; for a set, a blank line and an XML body
     * follow REQ_SET_PUSH.
     */
    private String REQ_GET_PUSH = "GET /System/HTTPEventServerConfigV2";
    private String REQ_SET_PUSH = "PUT /System/HTTPEventServerConfigV2";
    /**
     * Matched as a substring of the requestURL in a ResponseStatus reply, to recognise the answer
     * to the PUT.
     */
    private String REQ_SET_PUSH_FINISH = "System/HTTPEventServerConfigV2";
    /**
     * Row names from RuishiPushInfo; their count sets how many rows each push reply builds, and
     * saving reads rows 0 to 10, so at least 11 names are needed.
     */
    private String[] m_arrayOption;
    /**
     * Read once in onCreate; its did addresses every cmd902 call and filters incoming broadcasts.
     */
    private P2pDevice m_RuishiDev;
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
        setTitle(R.string.setting_push_switch);
        Intent intent = getIntent();
        textView = findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();

        m_RuishiDev = MaApplication.getCtrlRuiShiDev();
        //加载动画
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The loading drawable is set as the background and cast to AnimationDrawable so
        // changeState can start and stop it; the transparent image keeps the foreground from
        // covering it.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        //初始化控件
        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        // 从xml中得到名称
        m_arrayOption = getResources().getStringArray(R.array.RuishiPushInfo);
        //列表
        m_listStructXmlParam = new ArrayList<>();
        //为控件添加适配器
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        listView.setAdapter(m_adapterXmlParam);
        // Writes edited text back into row s32Index, so the list always holds what Save sends.
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int what, int s32Index, String text) {
                m_listStructXmlParam.get(s32Index).setXmlVal(text);
            }
        });

        //获取服务器IP和端口
        regServerList();
        //注册广播
        registerBroadcastReceiver();
        //获取推送信息
        reqGetPushInfoPara();

        // Save is wired only after the GET is sent; until a reply fills the list,
        // reqSetPushInfoPara returns without sending.
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
    }

    @Override
    protected void onResume() {
        // m_handler receives NetManage messages, including the GetServerList reply to the task
        // queued in onCreate; it is registered again on each resume.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only this action is handled; both the GET reply and the PUT status arrive under it and
        // are told apart by their XML header.
        filter.addAction("com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP");
        // From API 33 the flag form is used, and RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(m_broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(m_broadcastReceiver,filter);
        }
    }

    /**
     * 获取服务器IP和端口
     */
    private void regServerList() {
        HashMap<String, String> hmPara = new HashMap<>();
        // Type 4 is the same value the handler looks for among the returned Ln entries.
        hmPara.put("Type", XmlDevice.setS32Value(4));

        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetServerList");
        task.setMapLabel(hmPara);
        task.setResId(R.array.GetServerList);
        task.setTapDef(221);
        // Queued rather than sent inline; the handler recognises the reply by its last label,
        // GetServerList.
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 获取推送信息的请求参数
     */
    private  void reqGetPushInfoPara(){
        changeState(1);
        // The GET line alone, with an empty body, asks for the current configuration; the reply
        // comes back through m_broadcastReceiver, which stops the animation.
        DevicesManage.getInstance().cmd902(m_RuishiDev.did,REQ_GET_PUSH,"");
    }

    /**
     * 设置推送信息的请求参数
     */
    private void  reqSetPushInfoPara(){
        // 读取xml中锐视成员参数
        String[] strArray = MaApplication.getContext().getResources().getStringArray(R.array.RuishiPush);

        // Nothing is sent until a push reply has filled the list; after that, rows 0 to 10 and
        // strArray[0] to strArray[10] are read by index, so both must have at least 11 entries.
        if (m_listStructXmlParam.isEmpty()) {
            return;
        }
        changeState(1);
        HashMap<String, String> hmPara = new HashMap<String, String>();
        // Row 0 holds the setBolValue form; its unwrapped value is compared with "T" and sent as
        // the text true or false, so any other value is sent as false.
        if (XmlDevice.getStrValue(m_listStructXmlParam.get(0).getXmlVal()).equals("T")){
            hmPara.put(strArray[0],String.valueOf(true));
        }else {
            hmPara.put(strArray[0],String.valueOf(false));
        }
        hmPara.put(strArray[1],XmlDevice.getStrValue(m_listStructXmlParam.get(1).getXmlVal()));
        hmPara.put(strArray[2],XmlDevice.getStrValue(m_listStructXmlParam.get(2).getXmlVal()));
        hmPara.put(strArray[3],XmlDevice.getStrValue(m_listStructXmlParam.get(3).getXmlVal()));
        hmPara.put(strArray[4],XmlDevice.getStrValue(m_listStructXmlParam.get(4).getXmlVal()));
        hmPara.put(strArray[5],XmlDevice.getStrValue(m_listStructXmlParam.get(5).getXmlVal()));
        hmPara.put(strArray[6],XmlDevice.getStrValue(m_listStructXmlParam.get(6).getXmlVal()));
        hmPara.put(strArray[7],XmlDevice.getStrValue(m_listStructXmlParam.get(7).getXmlVal()));
        hmPara.put(strArray[8],XmlDevice.getStrValue(m_listStructXmlParam.get(8).getXmlVal()));
        hmPara.put(strArray[9],XmlDevice.getStrValue(m_listStructXmlParam.get(9).getXmlVal()));
        hmPara.put(strArray[10],XmlDevice.getStrValue(m_listStructXmlParam.get(10).getXmlVal()));
        // Builds the XML body with root HttpEventServerCfgV2 and version 1.0; each key strArray[i]
        // is paired with row i.
        byte[] arrayData = XmlDevice.setRuiShiPara("HttpEventServerCfgV2","","1.0", hmPara,null);
        // The blank line separates the request line from the body, as in an HTTP request; new
        // String decodes the bytes with the platform default charset.
        String cmd = REQ_SET_PUSH + "\r\n\r\n" + new String(arrayData);
        DevicesManage.getInstance().cmd902(m_RuishiDev.did,cmd,"");
    }

    /**
     * 控件点击事件的监听器
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_right://保存按钮
                    //设置
                    reqSetPushInfoPara();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 改变请求状态时的动作
     * @param state 状态值
     */
    private void changeState(int state) {
        // State 1 shows and starts the animation when a request goes out, state 2 stops and hides
        // it when a reply arrives; any other value does nothing, and Save stays visible
        // throughout.
        switch (state) {
            case 1://请求
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case 2://应答

                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 处理服务器列表的应答
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Every message on this handler is cast to StructDocument; the last label tells which
            // reply it is.
            StructDocument sdoc = (StructDocument) msg.obj;
            Document doc = sdoc.getDocument();
            String[] labels = sdoc.getArrayLabels();
            String thirdLabel = labels[labels.length-1];
            if ("GetServerList".equals(thirdLabel)) {
                HashMap<String, Object> hmResult = XmlDevice.parseLnListNoType(doc, labels);
                String err = (String) hmResult.get("Err");
                // Only error code 00 is used; any other code leaves the IP and port unchanged.
                if ("00".equals(err)) {
                    List<HashMap<String, String>> lstLn = (List<HashMap<String, String>>) hmResult.get("Ln");
                    int size = lstLn.size();
                    if (size>0) {
                        // Takes the first Ln entry of Type 4 and stops; a non-numeric Port makes
                        // Integer.parseInt throw.
                        for (int i = 0; i < size; i++) {
                            HashMap<String, String> hmItem = lstLn.get(i);
                            String type = hmItem.get("Type");
                            if (type.equals("4")) {
                                m_strIp = hmItem.get("Ip");
                                m_s32Port = Integer.parseInt(hmItem.get("Port"));
                                //修改值
                                if (m_listStructXmlParam.size()>0) {
                                    m_listStructXmlParam.get(2).setXmlVal(XmlDevice.setStrValue(m_strIp));
                                    m_listStructXmlParam.get(4).setXmlVal(XmlDevice.setS32Value(m_s32Port));
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * 广播接收者
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String did = intent.getStringExtra("DID");
            // Drops a broadcast only when a device with a non-empty did is set and the broadcast
            // names a different DID; a broadcast without a DID, or any broadcast while no device
            // is set, is processed.
            if (null != m_RuishiDev && !m_RuishiDev.did.isEmpty()&&did != null && !did.equals(m_RuishiDev.did)) {
                return;
            }
            switch (action) {
                case "com.echosoft.gcd10000.GET_SET_CONFIG_BY_HTTP": {
                    // Stops the animation before parsing, so it also stops for replies that are
                    // ignored below.
                    changeState(2);
                    String receiveData = intent.getStringExtra("http");
                    String xmlData = HttpUtils.getResponseXML(receiveData);
                    String headerCode = HttpUtils.getHttpXmlInfo(xmlData);
                    if(TextUtils.isEmpty(headerCode)){
                        return;
                    }
                    // A header naming HttpEventServerCfgV2 is the GET answer; a ResponseStatus
                    // header is the answer to the PUT.
                    if(headerCode.contains("HttpEventServerCfgV2")){
                        PushInfo pushInfo = HttpDataUtils.GetPushInfo(xmlData);

                        // Rows are appended in RuishiPushInfo order, and index i must match what
                        // reqSetPushInfoPara reads: for example row 3 holds URLPath and is sent
                        // under strArray[3].
                        for (int i = 0; i < m_arrayOption.length; i++) {
                            // 获取数据
                            String strPara = "";
                            switch (i) {
                                case 0:
                                    if (pushInfo.isEnable()){
                                        strPara = XmlDevice.setBolValue(true);
                                    }else {
                                        strPara = XmlDevice.setBolValue(false);
                                    }
                                    break;
                                case 1:
                                    strPara = XmlDevice.setStrValue(pushInfo.getProtocol());
                                    break;
                                case 2:
                                    // Comes from the server list reply, not from the device. If
                                    // that reply is still pending, m_strIp is null and m_s32Port
                                    // is 0 until the handler overwrites rows 2 and 4.
                                    strPara = XmlDevice.setStrValue(m_strIp);
                                    break;
                                case 3:
                                    strPara = XmlDevice.setStrValue(pushInfo.getURLPath());
                                    break;
                                case 4:
                                    strPara = XmlDevice.setS32Value(m_s32Port);
                                    break;
                                case 5:
                                    strPara = XmlDevice.setStrValue(pushInfo.getUserName());
                                    break;
                                case 6:
                                    strPara = XmlDevice.setStrValue(pushInfo.getPassword());
                                    break;
                                case 7:
                                    strPara = XmlDevice.setS32Value(pushInfo.getDataTransfer2ServerTimeout());
                                    break;
                                case 8:
                                    strPara = XmlDevice.setStrValue(pushInfo.getAuthMode());
                                    break;
                                case 9:
                                    strPara = XmlDevice.setStrValue(pushInfo.getDeviceToken());
                                    break;
                                case 10:
                                    strPara = XmlDevice.setStrValue(pushInfo.getSecret());
                                    break;
                            }
                            // 索引从0开始
                            StructXmlParam structXmlParam = new StructXmlParam();
                            // Only row 0, the enable switch, is flagged visible.
                            boolean vis = i == 0;
                            structXmlParam.setVisible(vis);
                            structXmlParam.setXmlVal(strPara);
                            structXmlParam.setOptionName( m_arrayOption[i]);
                            m_listStructXmlParam.add(structXmlParam);
                        }
                        m_adapterXmlParam.notifyDataSetChanged();
                    }else if(headerCode.contains("ResponseStatus")){
                        ResponseStatus status = HttpUtils.parseResponse(xmlData);
                        // statusCode 0 closes the screen; any other code shows a failure tip and
                        // keeps the edits, and statuses for other URLs are ignored.
                        if(status.requestURL.contains(REQ_SET_PUSH_FINISH)) {
                            if ("0".equals(status.statusCode)) {
                                SettingRuishiPushActivity.this.finish();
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
        // 注销广播
        if (m_broadcastReceiver != null) {
            // m_broadcastReceiver is assigned at construction, so this always unregisters, before
            // super.onDestroy runs.
            unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
    }


}
