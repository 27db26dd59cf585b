/*
 * Shows a dialog for either an update check or a found update, chosen by the DIALOG_MODE extra,
 * and binds to AppUpdateService to do the work. Once bound, it registers wait, progress and
 * download listeners on the service. In wait mode it starts checkUpdate and closes when the check
 * ends. In notice mode the OK button starts downloadApk, the progress bar follows the download,
 * and the download listener closes the screen. onDestroy clears the listeners and unbinds.
 */
package com.activity.defense;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridania.R;
import com.service.AppUpdateService;
import com.tech.util.ToastUtil;

/**
 * App 更新对话框: DIALOG_MODE 1 = 正在检查, 2 = 有新版本 (确定后下载并显示进度)
 */
public class MaAppUpdateDialogActivity extends Activity implements View.OnClickListener {
    /**
     * These are the DIALOG_MODE values. Any other value gets the checking text and no OK button,
     * but it neither starts a check nor closes when a check ends.
     */
    private static final int DIALOG_WAIT = 1;
    private static final int DIALOG_NOTICE = 2;

    /**
     * Null until onServiceConnected, and null again after a disconnect; the click handler checks
     * it before use.
     */
    private AppUpdateService m_service;
    private int m_s32Mode;
    /**
     * True only if bindService succeeded, so onDestroy never unbinds a connection that was not
     * made.
     */
    private boolean m_bIsBound;
    private TextView m_tvContent;
    private ProgressBar m_pbProgress;
    private Button m_btnOk;

    private ServiceConnection m_connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A binder of another type gives no service object to use, so the dialog closes.
            if (!(binder instanceof AppUpdateService.MsgBinder)) {
                finish();
                return;
            }
            m_service = ((AppUpdateService.MsgBinder) binder).getService();
            m_service.setOnDialogWaitListener(new AppUpdateService.OnDialogWaitListener() {
                @Override
                public void onDialogStatus(boolean bIsShow) {
                    // 检查结束: 有新版本时服务会以 DIALOG_NOTICE 再打开本界面
                    if (m_s32Mode == DIALOG_WAIT) {
                        finish();
                    }
                }
            });
            m_service.setOnProgressListener(new AppUpdateService.OnProgressListener() {
                @Override
                public void onProgress(int s32Progress) {
                    m_pbProgress.setProgress(s32Progress);
                }
            });
            m_service.setOnDialogDownloadListener(new AppUpdateService.OnDialogDownloadListener() {
                @Override
                public void onDownloadFinish(boolean bIsFinish) {
                    // bIsFinish picks the done tip or the failure tip; in both cases the dialog
                    // then closes.
                    ToastUtil.showTips(bIsFinish ? R.string.scrb_update_done : R.string.all_ctrl_fail);
                    finish();
                }
            });
            // Only wait mode starts the check here. Notice mode waits for the OK button.
            if (m_s32Mode == DIALOG_WAIT) {
                m_service.checkUpdate();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            m_service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_app_update_dialog);
        m_tvContent = (TextView) findViewById(R.id.tv_content);
        m_pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        m_btnOk = (Button) findViewById(R.id.btn_ok);
        m_btnOk.setOnClickListener(this);
        findViewById(R.id.btn_negative).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.scrb_check_update);
        // The mode is applied before binding, so m_s32Mode is already set when the later
        // onServiceConnected callback reads it.
        showMode(getIntent());
        m_bIsBound = bindService(new Intent(this, AppUpdateService.class), m_connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showMode(intent);
    }

    private void showMode(Intent intent) {
        m_s32Mode = intent.getIntExtra("DIALOG_MODE", DIALOG_WAIT);
        m_tvContent.setText(m_s32Mode == DIALOG_NOTICE ? R.string.scrb_update_new : R.string.scrb_update_checking);
        // The progress bar is hidden in both modes and is shown only after OK starts a download.
        m_pbProgress.setVisibility(View.GONE);
        m_btnOk.setVisibility(m_s32Mode == DIALOG_NOTICE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // OK is ignored until the service is bound. It hides itself and shows the progress bar, so
        // this screen cannot start the download twice.
        if (v.getId() == R.id.btn_ok && m_service != null) {
            m_btnOk.setVisibility(View.GONE);
            m_pbProgress.setVisibility(View.VISIBLE);
            m_service.setCancelUpdate(false);
            m_service.downloadApk();
        } else if (v.getId() == R.id.btn_negative) {
            // Cancel sets the service's cancel flag only when bound, but it closes the dialog
            // either way.
            if (m_service != null) {
                m_service.setCancelUpdate(true);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are cleared before unbinding, so the service keeps no callbacks into this
        // destroyed activity.
        if (m_service != null) {
            m_service.setOnDialogWaitListener(null);
            m_service.setOnProgressListener(null);
            m_service.setOnDialogDownloadListener(null);
        }
        if (m_bIsBound) {
            unbindService(m_connection);
        }
        super.onDestroy();
    }
}
