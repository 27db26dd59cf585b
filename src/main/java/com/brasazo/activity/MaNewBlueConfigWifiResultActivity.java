/*
 * Waits for the device's Wi-Fi provisioning result and reports it. onCreate stores the start time
 * and device type, starts RefreshThread, and registers for SUCCESS broadcasts. m_status is the
 * state shared by the three paths: the receiver writes it from IT_IS_ONLINE, onDestroy overwrites
 * it, and the thread polls it. Once a status other than -1 arrives, a dialog reports success or
 * failure. Every path that leaves for the main screen picks StMainActivity for user type 9 and
 * MaMainActivity otherwise.
 */
package com.brasazo.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaMainActivity;
import com.activity.smart.StMainActivity;
import com.pridania.R;
import com.util.BroadcastReceiverUtil;
import com.util.DailogUtil;
import com.util.SharedPreferencesUtil;
import com.view.CircularProgressView;

/**
 * Shows progress while the device joins Wi-Fi. Lexin and Lower wait for a SUCCESS broadcast, while
 * Ruishi opens the main screen once, after 25 s (or at once when 30 s have already passed).
 */
public class MaNewBlueConfigWifiResultActivity extends MaBaseActivity
{
    private CircularProgressView m_cvPro;

    private Context m_context;

    private RefreshThread m_refreshThread;

    private ImageView m_ivFinish;

    private String m_devType,m_strAddr;
    /**
     * -1 means no result yet. The Lexin and Lower loop keeps running while it holds this value,
     * and the receiver shows nothing while it does.
     */
    private int m_status=-1;

    /**
     * This is static, so every instance shares it, and each onCreate resets it. All progress and
     * rotation values are measured from it.
     */
    private static long m_startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_blue_config_wifi_result);

        setTitle(R.string.config_set_wifi_result);
        setBackButton();

        m_cvPro = (CircularProgressView)findViewById(R.id.cv_progress);

        m_context=this;

        m_ivFinish=findViewById(R.id.iv_finish);

        m_strAddr = getIntent().getStringExtra("IT_DEV_ID");
        m_devType = getIntent().getStringExtra("IT_DEV_TYPE");

        m_startTime = System.currentTimeMillis();
        m_refreshThread = new RefreshThread();
        m_refreshThread.start();
        // Registered once, and released in onDestroy.
        registerReceiver();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void registerReceiver()
    {
        BroadcastReceiverUtil.initBroadcastReceiver(m_context, new String[] {
            "SUCCESS"
        }, m_receiveBroadCast);
    }

    private BroadcastReceiver m_receiveBroadCast = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("SUCCESS".equals(intent.getAction()))
            {
                // A SUCCESS broadcast that lacks IT_IS_ONLINE yields -1, so no dialog appears.
                m_status = intent.getIntExtra("IT_IS_ONLINE", -1);
            }

            if(m_status!=-1){
                ShowConfigSuccess();
            }
        }
    };

    private void ShowConfigSuccess()
    {
        // One layout serves both outcomes. Only the texts and the cancel button's visibility
        // differ.
        Dialog m_dialogBindFail = new Dialog(this, R.style.myAlarmTypeDialog);
        View alarmType = View.inflate(m_context, R.layout.dialog_tips, null);
        m_dialogBindFail.setContentView(alarmType);

        TextView tvTitle = (TextView) alarmType.findViewById(R.id.tv_title);
        TextView tvSure = (TextView) alarmType.findViewById(R.id.tv_sure_tips);
        TextView tvCancel = (TextView) alarmType.findViewById(R.id.tv_cancel_tips);

        // Status 0 is shown as success. 6, or a Blufi error code, is shown as failure with a retry.
        if(m_status!=0){
            tvTitle.setText(R.string.smartconfig_esptouch_failed);
            tvSure.setText(R.string.smartconfig_esptouch_again);
        }else{
            tvTitle.setText(R.string.smartconfig_esptouch_success);
            tvCancel.setVisibility(View.GONE);
            tvSure.setText(R.string.all_sure);
        }

        tvSure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(m_status==0){
                    if(SharedPreferencesUtil.getUserType()==9) {

                        Intent intent = new Intent(m_context, StMainActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(m_context, MaMainActivity.class);
                        startActivity(intent);
                    }
                    }else{
                    // On failure this returns to the screen beneath, the credentials screen that
                    // started this one, so the user can try again.
                    finish();
                }
                m_dialogBindFail.dismiss();
            }
        });

        // Cancel is visible only on failure, and it still goes on to the main screen.
        tvCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(SharedPreferencesUtil.getUserType()==9) {

                    Intent intent = new Intent(m_context, StMainActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(m_context, MaMainActivity.class);
                    startActivity(intent);
                }

                m_dialogBindFail.dismiss();
            }
        });

        m_dialogBindFail.show();
        DailogUtil dailogUtil=new DailogUtil();
        dailogUtil.setDailog(m_dialogBindFail,alarmType);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (m_receiveBroadCast != null)
        {
            unregisterReceiver(m_receiveBroadCast);
        }
        // no result can come any more: this ends the Lexin and Lower wait
        m_status = 6;
    }

    /**
     * Progress is 3 per whole elapsed second, e.g. 10 s gives 30. Ruishi ends on the first tick
     * past 25000 ms, so its last value is 25 * 3 = 75. The views are updated on the main thread.
     */
    class RefreshThread extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                long time;
                // Polls once per second until the receiver or onDestroy changes m_status. Progress
                // has no cap, so 40 s shows 120.
                if(m_devType.equals("BLUE_TYPE_LEXIN") || m_devType.equals("BLUE_TYPE_LOWER")){

                    // 等待设备返回配网结果
                    while(m_status==-1){

                        time = System.currentTimeMillis() - m_startTime;

                        final long progress = time/1000 * 3;
                        runOnUiThread(() -> m_cvPro.setProgress(progress));

                        Thread.sleep(1000);
                    }
                    // Applies one final rotation, based on the total elapsed time, once a result
                    // has ended the wait.
                    final long rotation = (System.currentTimeMillis()-m_startTime)/1000*3;
                    runOnUiThread(() -> m_ivFinish.setRotation(rotation));

                }else if(m_devType.equals("BLUE_TYPE_RUISHI")){

                    // The assignment in the condition refreshes time on every pass. If 30 s have
                    // already passed, the loop is skipped and the code below opens the main
                    // screen.
                    while((time = System.currentTimeMillis() - m_startTime)<30000){

                        final long progress = time/1000 * 3;
                        runOnUiThread(() -> m_cvPro.setProgress(progress));

                        // Ticks fall roughly one second apart, so the first one after 25 s starts
                        // the main screen and returns before the 30 s bound is reached.
                        if(time>25000){
                            if(SharedPreferencesUtil.getUserType()==9) {

                                Intent intent = new Intent(m_context, StMainActivity.class);
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(m_context, MaMainActivity.class);
                                startActivity(intent);
                            }
                            return;
                        }

                        Thread.sleep(1000);

                        // The rotation uses the value computed before the sleep, so it lags the
                        // progress ring by one tick.
                        runOnUiThread(() -> m_ivFinish.setRotation(progress));
                    }
                    if(SharedPreferencesUtil.getUserType()==9) {

                        Intent intent = new Intent(m_context, StMainActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(m_context, MaMainActivity.class);
                        startActivity(intent);
                    }

                }

            }
            catch (InterruptedException e)
            {
                // Interruption is rethrown unchecked, which ends the thread with an uncaught
                // exception.
                throw new RuntimeException(e);
            }
        }
    }
}
