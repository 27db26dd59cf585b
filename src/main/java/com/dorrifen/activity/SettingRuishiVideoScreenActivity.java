/*
 * Lets the user read and change a device's video mirror mode through a one-row list. onCreate sets
 * up the views, registers m_broadcastReceiver for the get and set mirror-mode replies, and asks
 * DevicesManage for the current mode. The get reply turns the device's mode string into a display
 * string from m_ScreenType and adds it as a row. Tapping the row opens SettingSimpleListActivity
 * with the four choices, and onActivityResult writes the picked choice back into that row. The
 * save button maps row 0 back to a mode string and sends it with setMirrorMode, and a successful
 * set reply closes the screen; changeState(1) and changeState(2) swap the save button for the
 * loading animation and back around each request.
 */
package com.dorrifen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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
import com.pridania.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

public class SettingRuishiVideoScreenActivity extends MaBaseActivity {
    private Context m_context;
    private AdapterXmlParam m_adapterXmlParam;
    /**
     * Rows shown in the list; it is empty until a successful get reply adds one, and row 0 is the
     * only row reqSetVideoScreenPara reads.
     */
    private List<StructXmlParam> m_listStructXmlParam;
    private AnimationDrawable m_loadAnim;
    private ImageView m_ivLoading;
    /**
     * Display strings for the four modes; indexes 0 to 3 must stay in the order up-down,
     * left-right, center, disable, because both the receiver and reqSetVideoScreenPara translate
     * by position.
     */
    private String[] m_ScreenType;
    private Button m_btnSave;//保存
    /**
     * Device taken from MaApplication; its did and channel go into every request, and its did
     * filters incoming replies.
     */
    private P2pDevice m_RuishiDev;

    /**
     * Mode strings exchanged with the device in the mirror-mode requests and replies.
     */
    private String MODE_UP_DOWN = "up-down";//上下翻转
    private String MODE_LEFT_RIGHT = "left-right";//左右翻转
    private String MODE_CENTER = "center";//中心翻转
    private String MODE_DISABLE = "disable";//禁用

    private TextView textView;
    /**
     * Value of the reply's result extra that counts as success; any other value shows the failure
     * toast.
     */
    private String REQ_RESULT_SUCCESS = "ok";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_video_screen);

        final Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_context = this;
        m_RuishiDev = MaApplication.getCtrlRuiShiDev();
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The loading image has an animation drawable as its background, so the background is cast
        // here for changeState to start and stop.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListerner);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        ListView lvMain = (ListView) findViewById(R.id.lv_setting_system);
        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the launching intent, so its extras, such as IT_NEXT_BACK, are passed on
                // together with the list.
                intent.setClass(m_context, SettingSimpleListActivity.class);//传递参数跳转
                intent.putExtra("STRING_LIST", m_ScreenType);
                // The list opens with index 0 selected, not the mode currently in the row.
                intent.putExtra("SEL_ITEM_POS", 0);
                // The row position becomes the request code, which onActivityResult uses as the
                // index of the row to update.
                startActivityForResult(intent, position);
            }
        });
        m_ScreenType = m_context.getResources().getStringArray(R.array.RuishiVideoScreenSetting);

        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        lvMain.setAdapter(m_adapterXmlParam);
        // The receiver is registered before the request is sent, so the reply broadcast can be
        // received.
        registerBroadcastReceiver();
        reqGetVideoScreenPara();

    }

    /**
     * 注册广播接收者
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // 视频镜像参数广播
        intentFilter.addAction("com.echosoft.gcd10000.RET_GET_MIRROR_MODE");
        intentFilter.addAction("com.echosoft.gcd10000.RET_SET_MIRROR_MODE");
        this.registerReceiver(m_broadcastReceiver, intentFilter);
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String result = intent.getStringExtra("result");

            String did = intent.getStringExtra("DID");
            // A reply is dropped only when its DID and the device's did are both non-empty and
            // differ; a reply without a DID is accepted.
            if(m_RuishiDev != null && m_RuishiDev.did.length() > 0 && did != null &&
                    did.length() > 0 && !did.equals(m_RuishiDev.did)){
                return;
            }
            switch (action) {
                case "com.echosoft.gcd10000.RET_GET_MIRROR_MODE":
                    // The loading state ends before result is checked, so it also ends on failure.
                    changeState(2);
                    if(result.equals(REQ_RESULT_SUCCESS)){
                        String mode = intent.getStringExtra("mode");
                        // A mode that matches none of the four constants leaves this value
                        // unchanged, and the row is still added.
                        String modeSet = "";
                        if(mode.equals(MODE_UP_DOWN)){
                            modeSet = XmlDevice.setStrValue(m_ScreenType[0]);
                        }else if(mode.equals(MODE_LEFT_RIGHT)){
                            modeSet = XmlDevice.setStrValue(m_ScreenType[1]);
                        }else  if(mode.equals(MODE_CENTER)){
                            modeSet = XmlDevice.setStrValue(m_ScreenType[2]);
                        }else if(mode.equals(MODE_DISABLE)){ //禁用
                            modeSet = XmlDevice.setStrValue(m_ScreenType[3]);
                        }
                        StructXmlParam structXmlParam = new StructXmlParam();
                        structXmlParam.setXmlVal(modeSet);
                        structXmlParam.setOptionName(m_context.getString(R.string.setting_ruishi_video_screen_mode));
                        // Each successful get reply appends a row, but save reads only row 0.
                        m_listStructXmlParam.add(structXmlParam);
                        m_adapterXmlParam.notifyDataSetChanged();
                    }else{
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                case "com.echosoft.gcd10000.RET_SET_MIRROR_MODE":
                    changeState(2);
                    if(result.equals(REQ_RESULT_SUCCESS)){
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        // The screen closes only after the device confirms the set.
                        finish();
                    }else{
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
            }
        }
    };

    private void reqGetVideoScreenPara(){
        // Shows the loading animation until a get reply arrives.
        changeState(1);
        DevicesManage.getInstance().getMirrorMode(
                m_RuishiDev.did, String.valueOf(m_RuishiDev.channel));
    }

    /**
     * 请求设置参数
     */
    private void reqSetVideoScreenPara(){
        // 尚未获取到参数时无可保存的内容
        if(m_listStructXmlParam.isEmpty()){
            return;
        }
        changeState(1);
        // Row 0 holds either the mode from the get reply or the choice written by
        // onActivityResult; its text is matched against m_ScreenType to pick the mode string.
        String modeStr = XmlDevice.getStrValue(m_listStructXmlParam.get(0).getXmlVal());
        if(modeStr.equals(m_ScreenType[0])){//上下翻转
            DevicesManage.getInstance().setMirrorMode(
                    m_RuishiDev.did, String.valueOf(m_RuishiDev.channel),  MODE_UP_DOWN);
        }else if(modeStr.equals(m_ScreenType[1])){//左右翻转
            DevicesManage.getInstance().setMirrorMode(
                    m_RuishiDev.did, String.valueOf(m_RuishiDev.channel), MODE_LEFT_RIGHT);

        }else if(modeStr.equals(m_ScreenType[2])){//中心翻转
            DevicesManage.getInstance().setMirrorMode(
                    m_RuishiDev.did, String.valueOf(m_RuishiDev.channel), MODE_CENTER);

        }else if(modeStr.equals(m_ScreenType[3])){//禁用
            DevicesManage.getInstance().setMirrorMode(
                    m_RuishiDev.did, String.valueOf(m_RuishiDev.channel), MODE_DISABLE);
        }else{
            // When nothing matches, no request is sent, so the loading state is ended here instead
            // of by a reply.
            changeState(2);
        }
    }

    /**
     * State 1 shows the loading animation and hides save, state 2 reverses that, and any other
     * value does nothing.
     */
    private void changeState(int state) {
        switch (state) {
            case 1: // 加载
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case 2: // 停止
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK updates the row; any other result leaves the current choice as it is.
        if(resultCode == RESULT_OK){
            String ckParam = data.getExtras().getString("IT_PARA");
            int pos = XmlDevice.getS32Value(ckParam);
            StructXmlParam structXmlParam = m_listStructXmlParam.get(requestCode);
            // Example: if IT_PARA parses to 1, the row at index requestCode gets m_ScreenType[1],
            // the left-right display string, which save later maps to MODE_LEFT_RIGHT.
            structXmlParam.setXmlVal(XmlDevice.setStrValue(m_ScreenType[pos]));//更新所选的镜像模式
            m_adapterXmlParam.notifyDataSetChanged();//通知数据已改变
        }
    }

    //注销广播接收者
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call made in onCreate.
        if(m_broadcastReceiver != null){
            unregisterReceiver(m_broadcastReceiver);
        }
    }

    /**
     * Only the save button is handled; a click on it starts reqSetVideoScreenPara.
     */
    private View.OnClickListener m_onClickListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    reqSetVideoScreenPara();
                    break;
            }
        }
    };


}
