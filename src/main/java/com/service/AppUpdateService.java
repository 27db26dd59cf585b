/*
 * Checks the server for a newer app version and downloads the new package, reporting results
 * through listener interfaces and an update dialog activity. onStartCommand either opens the
 * dialog in wait mode or calls checkUpdate directly. The server reply arrives on m_handlerUpdate,
 * which parses the JSON and posts one of the message codes to m_handler. m_handler turns each code
 * into listener calls, toasts or the notice dialog. A bound client gets the service through
 * MsgBinder, registers listeners and calls downloadApk; the download streams on a worker thread
 * and posts progress until it finishes or setCancelUpdate stops it.
 */
package com.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.MaApplication;
import com.activity.defense.MaAppUpdateDialogActivity;
import com.pridania.R;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUpdateUtil;
import com.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * 描述：(App更新服务)
 */
public class AppUpdateService extends Service {

    private OnDialogWaitListener m_onDialogWaitListener;
    private OnProgressListener m_onProgressListener;
    private OnDialogDownloadListener m_onDialogDownloadListener;
    /**
     * Written by the download thread and read by m_handler when a DOWNLOAD message arrives.
     */
    private int m_s32Progress;
    /**
     * Set only when the server reports a newer version; downloadApk fails with a toast while it is
     * empty.
     */
    private String m_strDownUrl;
    /**
     * Volatile so the download thread sees a cancel that another thread sets.
     */
    private volatile boolean m_bIsCancelUpdate;
    // 消息类型
    private final int DOWNLOAD = 1;
    private final int DOWNLOAD_FINISH = 2;
    private final int HAVE_NEW_VERSION = 3;
    private final int NO_NEW_VERSION = 4;
    private final int CONNECT_SERVER_ERR = 5;
    private final int DOWNLOAD_STOP = 6;
    // 对话框模式
    private final int DIALOG_WAIT = 1;
    private final int DIALOG_NOTICE = 2;

    private Handler m_handlerUpdate = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String strRespose = (String) msg.obj;
            // Only message code 4661 with non-empty text counts as a server reply; anything else
            // is reported as a connection error.
            if (msg.what != 4661 || TextUtils.isEmpty(strRespose)) {
                m_handler.sendEmptyMessage(CONNECT_SERVER_ERR);
                return false;
            }

            try {
                JSONObject jResult = new JSONObject(strRespose);
                // A reply with another "opt", a nonzero "ret" or a version that is not newer falls
                // through to NO_NEW_VERSION.
                if ("UpdateAppReq".equals(jResult.getString("opt"))) {
                    JSONObject jResponse = jResult.getJSONObject("response");
                    int s32ErrCode = jResponse.getInt("ret");
                    if (s32ErrCode == 0) {
                        // One is subtracted from the server version before the comparison. If the
                        // installed version code is 103, "104" gives 103 and no update, while
                        // "105" gives 104 and an update.
                        int s32Version = XmlDevice.changeStrToS32(jResponse.getString("updateVersion")) - 1;
                        if (s32Version > AppUtil.getVersionCode()) {
                            m_strDownUrl = AppUpdateUtil.getSingleton().createAppDownloadUri(jResponse.getString("updateXml"));
                            m_handler.sendEmptyMessage(HAVE_NEW_VERSION);
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                m_handler.sendEmptyMessage(CONNECT_SERVER_ERR);
                return false;
            }
            m_handler.sendEmptyMessage(NO_NEW_VERSION);
            return false;
        }
    });

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    if (m_onProgressListener != null) {
                        m_onProgressListener.onProgress(m_s32Progress);
                    }
                    break;
                case DOWNLOAD_FINISH:
                    if (m_onDialogDownloadListener != null) {
                        m_onDialogDownloadListener.onDownloadFinish(true);
                    }
                    break;
                case DOWNLOAD_STOP:
                    if (m_onDialogDownloadListener != null) {
                        m_onDialogDownloadListener.onDownloadFinish(false);
                    }
                    break;
                case HAVE_NEW_VERSION:
                    if (m_onDialogWaitListener != null) {
                        m_onDialogWaitListener.onDialogStatus(true);
                    }
                    // The notice dialog opens whether or not isShowUpdateDialog is set; the toasts
                    // below appear only when it is set.
                    showDialogActivity(DIALOG_NOTICE);
                    break;
                case NO_NEW_VERSION:
                    if (m_onDialogWaitListener != null) {
                        m_onDialogWaitListener.onDialogStatus(false);
                    }
                    if (MaApplication.isShowUpdateDialog()) {
                        ToastUtil.showTips(R.string.soft_update_no);
                    }
                    break;
                case CONNECT_SERVER_ERR:
                    if (m_onDialogWaitListener != null) {
                        m_onDialogWaitListener.onDialogStatus(false);
                    }
                    if (MaApplication.isShowUpdateDialog()) {
                        ToastUtil.showTips(R.string.soft_update_server_fail);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public int onStartCommand(Intent intent, int s32Flags, int s32StartId) {
        // When update dialogs are shown, the wait dialog is opened instead of checking here;
        // checkUpdate stays public for a bound client.
        if (MaApplication.isShowUpdateDialog()) {
            showDialogActivity(DIALOG_WAIT);
        }else {
            checkUpdate();
        }
        return super.onStartCommand(intent, s32Flags, s32StartId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MsgBinder();
    }

    /**
     * Lets a client bound in the same process call the service's public methods directly.
     */
    public class MsgBinder extends Binder {
        public AppUpdateService getService() {
            return AppUpdateService.this;
        }
    }

    public void checkUpdate() {
        AppUpdateUtil.getSingleton().reqUpdateAppReq(m_handlerUpdate);
    }

    private void showDialogActivity(int s32DialogModeFlag) {
        Intent intent = new Intent(this, MaAppUpdateDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DIALOG_MODE", s32DialogModeFlag);
        startActivity(intent);
    }

    /**
     * The flag is checked only after a chunk has been written and is never reset here. It must be
     * false before downloadApk, or the next download stops after its first chunk.
     */
    public void setCancelUpdate(boolean bIsCancel) {
        this.m_bIsCancelUpdate = bIsCancel;
    }

    public void downloadApk(){
        new downloadApkThread().start();
    }

    public void setOnDialogDownloadListener(OnDialogDownloadListener onDialogDownloadListener) {
        this.m_onDialogDownloadListener = onDialogDownloadListener;
    }

    public void setOnDialogWaitListener(OnDialogWaitListener onDialogWaitListener) {
        this.m_onDialogWaitListener = onDialogWaitListener;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.m_onProgressListener = onProgressListener;
    }

    public interface OnProgressListener {
        /**
         * 更新下载进度
         * @param progress 进度
         */
        void onProgress(int progress);
    }

    public interface OnDialogWaitListener {
        /**
         * 等待提示框状态
         * @param bIsShow true显示，false不显示
         */
        void onDialogStatus(boolean bIsShow);
    }

    public interface OnDialogDownloadListener {
        /**
         * 下载完成
         * @param bIsFinish true成功，false取消
         */
        void onDownloadFinish(boolean bIsFinish);
    }

    /**
     * Reads the package in 1024-byte chunks and reports progress after each read, so listener
     * calls arrive on the main thread through m_handler.
     */
    private class downloadApkThread extends Thread{
        @Override
        public void run() {
            if (TextUtils.isEmpty(m_strDownUrl)){
                ToastUtil.showTips(R.string.all_ctrl_fail);
                return;
            }

            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(m_strDownUrl);
                // 创建连接
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // 获取文件大小
                int s32Length = conn.getContentLength();
                // 创建输入流
                is = conn.getInputStream();
                // Each download overwrites "new.apk" in the public Downloads directory.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "new.apk");

                fos = new FileOutputStream(file);
                int count = 0;
                // 缓存
                byte[] buffer = new byte[1024];
                // 写入到文件中
                do {
                    int s32NumRead = is.read(buffer);
                    count += s32NumRead;
                    // 计算进度条的当前位置
                    m_s32Progress = (int) (((float) count / s32Length) * 100);
                    // 更新进度条

                    m_handler.sendEmptyMessage(DOWNLOAD);
                    // 下载完成
                    if (s32NumRead <= 0) {
                        m_handler.sendEmptyMessage(DOWNLOAD_FINISH);
                        break;
                    }
                    // 写入文件
                    fos.write(buffer, 0, s32NumRead);
                } while (!m_bIsCancelUpdate);// 点击取消就停止下载

                fos.close();
                is.close();
                // Success is reported inside the loop, so this message is sent only when the loop
                // ended because of cancellation.
                if (m_bIsCancelUpdate){
                    m_handler.sendEmptyMessage(DOWNLOAD_STOP);
                }
            } catch(MalformedURLException e) {
                m_handler.sendEmptyMessage(DOWNLOAD_STOP);
                e.printStackTrace();
            } catch(IOException e) {
                m_handler.sendEmptyMessage(DOWNLOAD_STOP);
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
