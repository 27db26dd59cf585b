/*
 * Every five seconds, starting 100 ms after creation, asks DevicesManage to check the status of
 * each device loaded from the database. The timer thread posts message 10 to a handler, and the
 * handler runs the check loop on the main thread. The device list is read once in onCreate, so
 * devices stored later are not checked until the service is created again.
 */
package com.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.NonNull;

import com.database.MaDataBase;
import com.echosoft.gcd10000.core.global.DevicesManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 检查设备状态
 */
public class CheckStutasService extends Service {

    private MaDataBase m_dataBase;
    private Timer m_timer;
    private List<HashMap<String, Object>> m_listMapCtrlDevRuishi;
    /**
     * Fires on the timer's own thread, so it only posts a message.
     */
    TimerTask timerTask = new TimerTask() {        //定时任务
        @Override
        public void run() {
            Message message = new Message();        //创建消息
            message.what = 10;        //消息类型
            m_handler.sendMessage(message);            //当前线程中的数据传到主线程中，即传到主线程的handler中
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 10){
                reqCheckStatusDev();
            }
            return false;
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        m_dataBase = new MaDataBase();
        m_timer = new Timer();
        m_listMapCtrlDevRuishi = new ArrayList<>();
        // This is a snapshot copy: later database changes do not reach the list.
        m_listMapCtrlDevRuishi.addAll(m_dataBase.fetchRuishiDeviceAllData());
        m_timer.schedule(timerTask,100, 5000);          //计时器
    }

    /**
     * 每隔五秒检查一次
     */
    private void reqCheckStatusDev() {
        if (m_listMapCtrlDevRuishi.size() > 0){
            for (int i = 0; i < m_listMapCtrlDevRuishi.size(); i++) {
                // The device is identified by the "DevId" value of each database row.
                String strDevId = (String) m_listMapCtrlDevRuishi.get(i).get("DevId");
                DevicesManage.getInstance().checkStatus(strDevId);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MsgBinder();
    }

    public class MsgBinder extends Binder {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer ends its thread, so no further check messages are posted.
        timerTask.cancel();
        m_timer.cancel();
    }
}
