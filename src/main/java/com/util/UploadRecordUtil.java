/*
 * Wraps one native NetCore audio handle in a lazily created singleton, for recording and playing
 * voice data. init opens the handle on first use and registers this object as its callback target.
 * close releases the handle and zeroes it, so the next call reopens it. File playback runs on a
 * pool thread while the volatile play flag, set by startPlay and cleared by stopPlay, stays true.
 */
package com.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.ndk.api.NetCore;
import com.pridania.R;
import com.tech.util.ToastUtil;

import java.io.IOException;

public class UploadRecordUtil {
    private static UploadRecordUtil m_uploadRecordUtil;

    private long m_s64NetManage = 0;
    private volatile boolean m_bIsPlayRecord;

    public static UploadRecordUtil getSingleton(){
        if (m_uploadRecordUtil == null){
            synchronized (UploadRecordUtil.class){
                if (m_uploadRecordUtil == null){
                    m_uploadRecordUtil = new UploadRecordUtil();
                }
            }
        }
        return m_uploadRecordUtil;
    }

    public void init() {
        // A zero handle means none is open; the check stops repeated calls from opening a second
        // one.
        if (m_s64NetManage == 0) {
            m_s64NetManage = NetCore.ALOpenHandle();
            NetCore.ALSetCallBack(m_s64NetManage, this);
            NetCore.ALSetDataType(m_s64NetManage, 1);
        }
    }

    public void close() {
        NetCore.ALCloseHandle(m_s64NetManage);
        m_s64NetManage = 0;
    }

    public void startRecord() {
        if (m_s64NetManage == 0) {
            init();
        }
        //删除录音之前存储的文件
        FileUtil.deleteDataLocal("voiceTemp.pcm");
        NetCore.ALStartRecord(m_s64NetManage);
    }

    public void startPlay() {
        if (m_s64NetManage == 0) {
            init();
        }
        NetCore.ALStartPlay(m_s64NetManage);
        m_bIsPlayRecord = true;
    }

    @SuppressLint("StaticFieldLeak")
    public void startPlayWithFileData(int position) {
        String strFileName;
        // Positions up to 7 pick a numbered file, so 3 gives "3voiceTemp.pcm"; larger positions
        // use "voiceTemp.pcm".
        if(position <= 7){
            strFileName = position + "voiceTemp.pcm";
        } else {
            strFileName = "voiceTemp.pcm";
        }

        AsyncTask<Integer, Void, Integer> asyncTask = new AsyncTask<Integer, Void, Integer>() {
            @Override
            protected Integer doInBackground(Integer... params) {
                byte[] dataRecode;
                try {
                    dataRecode = FileUtil.file2ByteArray(strFileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    return -1;
                }

                // Only whole 80-byte chunks are sent: a 250-byte file gives 3 chunks, and its last
                // 10 bytes are not played. An empty file gives 0 chunks, so the task returns -1.
                int num = dataRecode.length / 80;

                for (int i = 0; i < num; i++){
                    // Checked before each chunk, so stopPlay from another thread ends playback;
                    // that path also returns -1 and shows the failure toast. startPlay must run
                    // first, or the first check breaks out at once.
                    if (m_bIsPlayRecord){
                        byte[] waveData = FileUtil.subBytes(dataRecode, i * 80, 80);
                        NetCore.ALDoPlay(m_s64NetManage, waveData, 80);
                        // The 9 ms pause paces the chunks rather than pushing the whole file at
                        // once.
                        SystemClock.sleep(9);
                        if (i == num - 1) {
                            SystemClock.sleep(12);
                            return 100;
                        }
                    } else {
                        break;
                    }

                }
                return -1;
            }

            @Override
            protected void onPostExecute(Integer s32Result) {
                super.onPostExecute(s32Result);

                switch (s32Result){
                    case -1:
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                        break;

                    case 100:
                        stopPlay();
                        break;
                }
            }
        };

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void stopPlay() {
        if (m_s64NetManage == 0) {
            init();
        }
        NetCore.ALStopPlay(m_s64NetManage);
        m_bIsPlayRecord = false;
    }
}
