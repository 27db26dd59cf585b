/*
 * Opens a voice talk session with the device whose id arrives in the IT_DEV_ID intent extra. The
 * connection uses the registration server address and port from SharedPreferencesUtil and the
 * account name from MaApplication. The TalkBack is created and started in onCreate, then stopped
 * and destroyed in onDestroy. The duplex switch passes its state to setFullDuplex; while it is
 * off, holding the talk button calls setSilent(true) and play and shows an animation, and
 * releasing it calls setSilent(false) and stop.
 */
package com.activity.defense;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.MaApplication;
import com.pridania.R;
import com.tech.struct.StructNetInfo;
import com.util.SharedPreferencesUtil;
import com.view.SlipButton;
import com.view.TalkBack;

public class StDevNbTalkActivity extends MaBaseActivity {

    private String m_DevId;
    private TalkBack m_talkBack;
    private SlipButton m_slipDuplex;  //全双工开关

    private LinearLayout m_lyTalking;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talkback);
        setBackButton();

        m_DevId = getIntent().getStringExtra("IT_DEV_ID");

        setBackText(getIntent().getStringExtra("IT_DEV_ID"));

        m_slipDuplex = (SlipButton) findViewById(R.id.iv_duplex);
        m_slipDuplex.setSelect(false);
        // The listener is registered before createTalkBack runs; this works because it fires only
        // on a later user change, when m_talkBack already exists.
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean bIsChecked) {
                m_talkBack.setFullDuplex(bIsChecked);
            }
        });

        createTalkBack();

        m_lyTalking = (LinearLayout) findViewById(R.id.ly_talking);
        m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_talk);

        // The transparent image keeps the foreground empty so the background animation shows; the
        // cast requires loading_talk to be an animation drawable.
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();

        final ImageView IvTalk = (ImageView)findViewById(R.id.iv_talk);
        IvTalk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With full duplex on, the touch is not consumed and the button does nothing.
                if (m_slipDuplex.isSelect()) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        m_talkBack.setSilent(true);
                        m_lyTalking.setVisibility(View.VISIBLE);
                        m_loadAnim.start();
                        m_talkBack.play();
                        IvTalk.setAlpha((float) 0.5);   //0.5的透明度
                        break;
                    case MotionEvent.ACTION_UP:
                    // Cancel is handled like release, so a gesture the system takes away still
                    // stops talking and restores the button.
                    case MotionEvent.ACTION_CANCEL:
                        m_lyTalking.setVisibility(View.GONE);
                        m_talkBack.setSilent(false);
                        m_talkBack.stop();
                        m_loadAnim.stop();
                        IvTalk.setAlpha((float) 1);
                        break;
                }
                // Returning true for ACTION_DOWN is what makes the view receive the later UP or
                // CANCEL.
                return true;
            }
        });
    }

    private void createTalkBack() {
        m_talkBack = new TalkBack(5);

        StructNetInfo struInfo = new StructNetInfo();
        struInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        struInfo.setPort(SharedPreferencesUtil.getRegPort());
        struInfo.setName(MaApplication.getAccount());
        struInfo.setId(m_DevId);

        m_talkBack.setNetInfo(struInfo);
        m_talkBack.play();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the switch, then stops the session before destroying it.
        m_slipDuplex.setSelect(false);
        m_talkBack.stop();
        m_talkBack.destroy();
    }
}
