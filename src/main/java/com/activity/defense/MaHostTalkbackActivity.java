/*
 * Runs a talkback audio session with the device given by IT_DEV_ID and keeps the screen on while
 * the activity is open. The session is created in onStart and torn down in onStop, and screen-off
 * and screen-on broadcasts do the same while the activity is started; m_bIsCreateVideo guards
 * against creating or destroying twice. With the duplex switch off, holding the talk area calls
 * setSilent(true) and shows a dialog until release; with the switch on, touches are ignored and
 * setFullDuplex follows the switch. RECORD_AUDIO is requested through PermissionHelper at
 * creation.
 */
package com.activity.defense;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.MaApplication;
import com.pridania.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.view.SlipButton;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;

public class MaHostTalkbackActivity extends MaBaseFragmentActivity implements PermissionInterface {
    private String m_strDevId;
    private long m_s64DevType;
    private TalkBack m_talkBack;
    /**
     * True while m_talkBack exists; every create and destroy path checks it first.
     */
    private boolean m_bIsCreateVideo;
    private TalkBackDialog m_dialogTalkback;
    private ReceiveBroadCast m_receiveBroadCast;
    private SlipButton m_slipDuplex;
    private PermissionHelper m_permissionHelper;
    /**
     * Set between onStart and onStop so that a screen-on broadcast only restarts the session for a
     * started activity.
     */
    private boolean m_bIsStarted;

    @SuppressLint({"ClickableViewAccessibility", "WrongViewCast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Follows the sensor only when the system auto-rotate setting is 1; otherwise the default
        // orientation is kept.
        int rotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (rotation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        setContentView(R.layout.activity_ma_host_talkback);
        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

        setTitle(R.string.all_talk);
        setBackButton();

        m_dialogTalkback = new TalkBackDialog(this);
        LinearLayout layoutTalkBack = (LinearLayout) findViewById(R.id.layout_talkback);
        layoutTalkBack.setOnClickListener(null);
        layoutTalkBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In duplex mode the touch does nothing here. Returning false in every case leaves
                // the event unconsumed.
                if (m_slipDuplex.isSelect()) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        m_talkBack.setSilent(true);
                        m_dialogTalkback.show();
                        break;
                    case MotionEvent.ACTION_UP:
                    // CANCEL is handled like UP, so the dialog closes and setSilent(false) is
                    // called when the gesture is taken away.
                    case MotionEvent.ACTION_CANCEL:
                        m_talkBack.setSilent(false);
                        m_dialogTalkback.dismiss();
                        break;
                }
                return false;
            }
        });

        m_slipDuplex = (SlipButton) findViewById(R.id.iv_duplex);
        // The switch starts off, so the session begins in hold-to-talk mode.
        m_slipDuplex.setSelect(false);
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean onoff) {
                m_talkBack.setFullDuplex(onoff);
            }
        });

        registerReceiver();

        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();
    }

    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(VideoBaseView.BROADCAST_FLAG);
        // Screen on and off actions are received so the session can be stopped while the screen is
        // off and restored afterwards.
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(m_receiveBroadCast, filter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        m_bIsStarted = true;
        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
    }

    @Override
    protected void onStop() {
        m_bIsStarted = false;
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    private void createVideoAndTalk() {
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    private void destroyVideoAndTalk() {
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    @Override
    protected void onDestroy() {
        if (m_receiveBroadCast != null) {
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    /**
     * Builds a new TalkBack with 5, gives it the stored registration address and port, the account
     * name and the device ID, then starts it with play.
     */
    private void createTalkBack() {
        m_talkBack = new TalkBack(5);
        StructNetInfo netInfo = new StructNetInfo();
        netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netInfo.setPort(SharedPreferencesUtil.getRegPort());
        netInfo.setName(MaApplication.getAccount());
        netInfo.setId(m_strDevId);
        m_talkBack.setNetInfo(netInfo);
        m_talkBack.play();
    }

    /**
     * Resets the duplex switch first, then stops and destroys the session and drops the reference,
     * so a later create starts from a new object.
     */
    private void destroyTalkBack() {
        closeTalkBackView();
        if (m_talkBack != null) {
            m_talkBack.stop();
            m_talkBack.destroy();
            m_talkBack = null;
        }
    }

    private void closeTalkBackView() {
        m_slipDuplex.setSelect(false);
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(strAction)) {
                if (m_bIsStarted && !m_bIsCreateVideo) {
                    createVideoAndTalk();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(strAction)) {
                if (m_bIsCreateVideo) {
                    destroyVideoAndTalk();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper reports whether it handled this request code; only unhandled codes reach the
        // superclass.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        // Microphone access is the only permission requested, under code 10000.
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }
}
