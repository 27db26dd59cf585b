/*
 * Hands a playback download to the native NetCore library for one entry of the list passed in the
 * intent. onStartCommand opens a handle, registers this service for callbacks, sends the network
 * settings and the playback node as byte arrays, then starts the download into the public data
 * directory. m_downIndex is not assigned in this code, so it stays 0 and selects the first entry.
 */
package com.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.MaApplication;
import com.bean.DownLoadReplay;
import com.ndk.api.NetCore;
import com.tech.struct.StructNetInfo;
import com.util.FileUtil;
import com.util.NotificationUtill;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DownLoadService extends Service {

    /**
     * Native handle returned by DLOpenHandle; every later NetCore call uses it.
     */
    private long m_handle;
    private ArrayList<DownLoadReplay> m_arrayList;
    private int m_downIndex;
    private int m_s32ChSelect;
    private NotificationUtill m_notificationUtill;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 初始化通知栏
        m_notificationUtill = new NotificationUtill();
        m_notificationUtill.initNotification();
        m_arrayList = (ArrayList<DownLoadReplay>) intent.getSerializableExtra("IT_HMDATA");
        // 句柄
        m_handle = NetCore.DLOpenHandle(5);
        NetCore.DLSetCallBack(m_handle, this);
        // Channel of the device to download from, 0 when the intent has no "IT_DEV_CH" extra.
        m_s32ChSelect = intent.getIntExtra("IT_DEV_CH", 0);
        setNetInfo();
        setPlayBack();
        // 下载
        NetCore.DLStart(m_handle, FileUtil.getPublicDataFilePath());
        // A restart after the process was killed gets the same intent again, with its list.
        return START_REDELIVER_INTENT;
    }

    private void setPlayBack(){
        DownLoadReplay downback = new DownLoadReplay();
        downback.setMode(1);
        // The offset is the list index of the chosen entry.
        downback.setOffse(m_downIndex);
        downback.setStartTime(m_arrayList.get(m_downIndex).getStartTime());
        downback.setEndTime(m_arrayList.get(m_downIndex).getEndTime());
        downback.setFileSize(m_arrayList.get(m_downIndex).getFileSize());
        downback.setFileType(m_arrayList.get(m_downIndex).getFileType());
        downback.setName(m_arrayList.get(m_downIndex).getName());
        try {
            ByteArrayOutputStream outputStream = downback.getByteArrayOutputStream();
            // The node is serialized and passed with its byte count. On IOException the node is
            // not set, but the download is still started.
            NetCore.DLSetPlaybackNode(m_handle, outputStream.toByteArray(), outputStream.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置下载的网络信息
     */
    public void setNetInfo(){
        StructNetInfo netinfo = new StructNetInfo();
        netinfo.setDomain(SharedPreferencesUtil.getRegAddress());
        netinfo.setPort(SharedPreferencesUtil.getRegPort());
        // Identifies the download by the server address, the port and the current control device
        // ID from the application.
        netinfo.setId(MaApplication.getCtrlDevId());
        netinfo.setType(1);
        netinfo.setCh(m_s32ChSelect);
        try {
            ByteArrayOutputStream outputStream = netinfo.getByteArrayOutputStream();
            NetCore.DLSetNetInfo(m_handle, outputStream.toByteArray(), outputStream.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
