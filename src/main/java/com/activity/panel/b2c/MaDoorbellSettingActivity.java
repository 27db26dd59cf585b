/*
 * Reads and writes a doorbell code for the device given by IT_DEV_ID. onCreate sends a GetDoorBell
 * request and shows the loading animation. m_handler fills the code field from that reply, and the
 * save button sends the trimmed field text in a SetDoorBell request whose result appears as a
 * toast. changeState switches between the busy look and the idle look, and both requests go
 * through NetManage with the same request code.
 */
package com.activity.panel.b2c;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.activity.defense.MaBaseActivity;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * @Description：门铃码对码设置
 */
public class MaDoorbellSettingActivity extends MaBaseActivity {
    private String m_strDevId;
    private Button m_btnSave;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private EditText m_etCode;

    /**
     * Only the save button is handled. It sends the code even when the field is empty, and the
     * screen stays busy until the SetDoorBell reply arrives.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right://保存
                    String strCode = m_etCode.getText().toString().trim();
                    //发送
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Code", XmlDevice.setStrValue(strCode));
                    byte[] byBuf = XmlDevice.setSimplePara(m_strDevId, "Host", "SetDoorBell", map);
                    NetManage.getSingleton().reqTap(byBuf, 41222);
                    changeState(1);
                    break;
            }
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override

        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                case 4660:

                    StructDocument structDocument = (StructDocument) msg.obj;

                    Document doc = structDocument.getDocument();

                    String[] strProtoPath = structDocument.getArrayLabels();

                    String strPatType = strProtoPath[strProtoPath.length - 1];


                    // Only GetDoorBell and SetDoorBell replies end the busy state; other replies
                    // with this code leave it unchanged.
                    if ("GetDoorBell".equals(strPatType)) {
                        changeState(2);
                        HashMap<String, String> map = XmlDevice.parseThird(doc);
                        String strDoorbellCode = XmlDevice.getStrValue(map.get("Code"));
                        m_etCode.setText(strDoorbellCode);
                    } else if ("SetDoorBell".equals(strPatType)) {
                        changeState(2);
                        // The reply's result is shown as a toast; the screen stays open and the
                        // field keeps what the user typed.
                        XmlDevice.showXmlResultToastTips(doc, strProtoPath);
                    }
                    break;
                default:
                    break;
            }

            return false;

        }

    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_doorbell_setting);
        this.setBackButton();
        this.setTitle(R.string.setting_doorbell_setting);

        /* 注册反馈句柄 */
        NetManage.getSingleton().registerHandler(m_handler);

        m_ivLoading = (ImageView) this.findViewById(R.id.iv_more);//用更多来做等待之用
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        // The device that both requests address.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        //保存按钮
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setText(R.string.all_save);

        m_etCode = (EditText) findViewById(R.id.et_code);

        //获取数据
        byte[] byBuf = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "GetDoorBell", new String[]{
                "Code"
        });
        // The request asks only for the Code field; the busy state set next is cleared by the
        // GetDoorBell reply.
        NetManage.getSingleton().reqTap(byBuf, 41222);
        changeState(1);
    }

    @Override
    protected void onResume() {
        // Registers the handler again each time the screen returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * State 1 is busy while a request is pending and 2 is idle; other values change nothing.
     */
    private void changeState(int s32State) {
        switch (s32State) {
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
