/*
 * Shows and changes one on/off device setting with a SlipButton. onCreate sets the NetManage
 * device id, registers m_handler and sends the get request. A Cmd 7817 message with Ack 0 sets the
 * switch from its Enable field. Each change of the switch sends reqSetMoveCheck at once, with no
 * Save button. A Cmd 7818 message only shows a success or error tip.
 */
package com.brasazo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.message.DeviceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.view.SlipButton;

import org.json.JSONObject;

public class MaNewSettingMoveCheckJsonActivity extends MaBaseActivity
{
    private SlipButton	m_sbtnEnable;
    private String		m_strDevId;
    private ImageView			m_ivLoading;
    private AnimationDrawable	m_loadAnim;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_setting_video_check_new);


        setBackButton();
        m_ivLoading = (ImageView)findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();

        Intent intent = getIntent();

        textView = (TextView)findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));

        setBackButton();
        setTitle(R.string.setting_move_check);

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        m_sbtnEnable = (SlipButton)findViewById(R.id.sbtn_enable);
        // Every change sends the new state immediately; the result comes back later through
        // m_handler.
        m_sbtnEnable.setOnChangedListener(new SlipButton.OnChangedListener()
        {
            @Override
            public void OnChanged(View v, boolean checkState)
            {
                DeviceMessageJson.reqSetMoveCheck(m_strDevId, checkState);
            }
        });

        NetManage.getSingleton().setDeviceId(m_strDevId);
        // Registered before the get request so the handler is in place when the reply comes. It is
        // registered only here, since there is no onResume override to register it again.
        NetManage.getSingleton().registerHandler(m_handler);
        DeviceMessageJson.reqGetMoveCheck(m_strDevId);

    }


    private Handler	m_handler	= new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // msg.what is not checked, so every message delivered to this handler is treated as a
            // JSON string with Cmd and Ack. One that does not parse ends in the catch and is only
            // printed.
            LogUtil.d("CMD_JSON" + msg.obj);
            // Called before parsing, so the loading image is hidden for every message.
            changeState(2);
            try
            {
                JSONObject jsonObject = new JSONObject((String)msg.obj);
                int cmd = jsonObject.getInt("Cmd");
                int nAck = jsonObject.getInt("Ack");
                switch (cmd)
                {
                case 7817:
                    if (nAck == 0)
                    {
                        // The switch takes the device's current value.
                        m_sbtnEnable.setSelect(jsonObject.getBoolean("Enable"));
                    }
                    else
                    {
                        // 获取参数失败
                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                    }
                    break;
                case 7818:
                    if (nAck == 0)
                    {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                    }
                    else
                    {
                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                    }
                    break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * State 1 shows the loading image and starts its animation, and state 2 stops and hides it;
     * there is no Save button to toggle on this screen.
     */
    private void changeState(int state)
    {
        switch (state)
        {
        case 1:
            m_ivLoading.setVisibility(View.VISIBLE);
            m_loadAnim.start();
            break;
        case 2:
            m_loadAnim.stop();
            m_ivLoading.setVisibility(View.INVISIBLE);
            break;
        }
    }
}
