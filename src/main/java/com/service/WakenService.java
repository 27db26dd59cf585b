/*
 * Keeps the currently controlled device awake by posting messages to m_handler, which sends a wake
 * request for what 100 and a delay-sleep JSON command for what 10. onCreate picks one mode from
 * the device status: status 0 queues ten wake requests one second apart, any other status starts a
 * timer that posts a delay request every 20 seconds. Because the handler is created with the
 * service, both requests run on the main thread.
 */
package com.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.NonNull;

import com.MaApplication;
import com.ndk.manage.NetManage;
import com.ndk.manage.TaskDispatcher;
import com.pridania.R;
import com.tech.struct.StructTask;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WakenService extends Service {

    public class MsgBinder extends Binder {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        m_timer = new Timer();
        // The device id is read once at creation; a later change of controlled device does not
        // reach this service.
        m_strDevId = MaApplication.getCtrlDevId();

        //当前未连接，发起连接请求
        if(MaApplication.getCtrlDevStatus() == 0){
            // Delays run 0, 1000, ... 9000 ms, so ten wake requests go out over nine seconds and
            // no timer is started in this branch.
            for (int s32Idx = 0; s32Idx < 10; s32Idx++) {
                Message msg = new Message();
                msg.what = 100;
                m_handler.sendMessageDelayed(msg, s32Idx*1000);
            }
        }else {
            // First delay request after 100 ms, then one every 20 seconds until onDestroy.
            m_timer.schedule(timerTask, 100, 20 * 1000);
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts a message and leaves the network
     * call to the handler.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 10;
            m_handler.sendMessage(msg);
        }
    };

    private Timer m_timer;
    private String  m_strDevId;
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if(msg.what == 100){
                reqWakenDev();

            }
            if(msg.what == 10){
                reqDelaySleepTime();
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing by
            // default.
            return false;
        }
    });


    @Override
    public IBinder onBind(Intent intent) {
        // The binder has no methods; binding only keeps the service alive while a client holds the
        // connection.
        return new MsgBinder();
    }


    private void reqWakenDev() {
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("UserData", XmlDevice.setStrValue(0.0f));
        mapLabel.put("DevId",XmlDevice.setStrValue(m_strDevId));

        StructTask taskData = new StructTask();
        taskData.setCmd(2);
        taskData.setSecondLabel("Pat");
        taskData.setThirdLabel("Waken");
        taskData.setMapLabel(mapLabel);
        taskData.setResId(R.array.Waken);
        taskData.setTapDef(3762);
        TaskDispatcher.getInstance().addTask(taskData);
    }


    private void reqDelaySleepTime() {

        try {
            JSONObject rootJson = new JSONObject();
            rootJson.put("Cmd",7131);
            rootJson.put("Id", m_strDevId);
            rootJson.put("User", 0);
            rootJson.put("Def","JSON_CMD_DELAY_SLEEP");
            rootJson.put("Delay",30);
            byte[] data = rootJson.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(data);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops further timer ticks, but messages already posted to m_handler,
        // including pending wake requests, are not removed.
        timerTask.cancel();
        m_timer.cancel();
    }
}
