/*
 * Shows a Bluetooth search screen that scans for nearby BLE devices and then moves on to
 * MaNewBlueActivity. onCreate checks location and Bluetooth permissions. If either is missing, it
 * builds an explanation dialog whose confirm button asks m_permissionHelper for the permissions.
 * Otherwise it calls scanLeDevice. When m_permissionHelper.requestPermissionsResult returns true,
 * onRequestPermissionsResult calls scanLeDevice again. scanLeDevice gets the adapter, shows
 * whether Bluetooth is on and starts an unfiltered low-latency scan whose callbacks compare the
 * time against m_time. onStop finishes the page and stops the scan, and the first back press is
 * swallowed.
 */
package com.brasazo.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.activity.defense.MaBaseActivity;
import com.pridania.R;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DailogUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙搜索
 */
public class MaNewSearchBlueConnwifiActivity extends MaBaseActivity implements PermissionInterface {

    private BluetoothAdapter m_bluetoothAdapter;
    private BluetoothLeScanner m_bluetoothLeScanner;
    private Context m_context;
    /**
     * The same instance is passed to startScan and later to stopScan, which needs it to identify
     * the scan to stop.
     */
    private ScanCallback m_scanCallback;
    /**
     * Set true by startScanning and cleared by stopScanning and onStop; onDestroy uses it to
     * decide whether a scan is still running.
     */
    private boolean isScanning = false;
    private ImageView m_ivSearch;
    private TextView m_tvStatus;
    /**
     * Wall-clock start time in ms, taken at the end of onCreate; the scan callbacks measure
     * elapsed time from it to decide between rotating the icon and leaving.
     */
    private long m_time;
    private PermissionHelper m_permissionHelper;
    private Dialog m_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search_blue);
        m_context = MaNewSearchBlueConnwifiActivity.this;

        m_ivSearch = (ImageView) findViewById(R.id.iv_search);
        m_tvStatus = (TextView) findViewById(R.id.tv_status);

        // Hides the left header button, so the back key handling in onKeyDown is the only other
        // way off this page.
        findViewById(R.id.ib_left).setVisibility(View.GONE);
        if (!PermissionUtil.isHasLocationPermission(m_context) ||
            !PermissionUtil.isHasBluePermission(m_context)) {
            // Index 1 selects the second entry of both PermissionTitle and PermissionExplain.
            createDialog(1);
        } else {
            scanLeDevice();
        }

        // Created after the permission check; the dialog's confirm listener uses it only when
        // clicked.
        m_permissionHelper = new PermissionHelper(this, this);
        m_time = System.currentTimeMillis();
    }

    /**
     * s32Index must be a valid index in both the PermissionTitle and PermissionExplain arrays. The
     * dialog cannot be cancelled, so only the confirm button closes it.
     */
    private void createDialog(int s32Index) {
        m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        m_dialog.setCancelable(false);
        View layout = LayoutInflater.from(m_context).inflate(R.layout.dialog_permission_explain, null);

        String[] sTitle = m_context.getResources().getStringArray(R.array.PermissionTitle);
        String[] sExplain = m_context.getResources().getStringArray(R.array.PermissionExplain);

        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        LinearLayout ly_ok = (LinearLayout) layout.findViewById(R.id.ly_sure);
        ly_ok.setVisibility(View.VISIBLE);
        ly_ok.setOnClickListener(m_onclickLister);
        TextView tv_explain = (TextView) layout.findViewById(R.id.tv_explain);
        tv_title.setText(sTitle[s32Index]);
        tv_explain.setText(sExplain[s32Index]);
        m_dialog.setContentView(layout);
        //调整dailog背景大小
        new DailogUtil().setDailog(m_dialog, layout);

        // Anchors the dialog at the top of the window and pushes it 40 dp down, after DailogUtil
        // has sized it.
        WindowManager.LayoutParams params = m_dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        params.y = ViewUtil.dp2px(40);
        m_dialog.getWindow().setAttributes(params);
    }

    View.OnClickListener m_onclickLister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Dismisses the dialog before asking for permissions; the answer arrives in
            // onRequestPermissionsResult, which starts the scan.
            if (v.getId() == R.id.ly_sure) {
                m_dialog.dismiss();
                m_permissionHelper.requestPermissions();
            }
        }
    };

    private void scanLeDevice() {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // BluetoothManager.getAdapter returns null on hardware without Bluetooth, which the check
        // below covers.
        m_bluetoothAdapter = bluetoothManager.getAdapter();
        checkSelfPermission();
        // A missing or switched-off adapter ends the page with a tip instead of scanning, and
        // m_bluetoothLeScanner then stays null.
        if (null == m_bluetoothAdapter || !m_bluetoothAdapter.isEnabled()) {
            //未开启，结束页面
            ToastUtil.showTips(R.string.config_bluetooth_tip);
            finish();
            m_tvStatus.setText(m_context.getString(R.string.hifi_host_alarm_status)
                    + m_context.getString(R.string.config_bluetooth_status_close));
            return;
        }
        m_tvStatus.setText(m_context.getString(R.string.hifi_host_alarm_status)
                + m_context.getString(R.string.config_bluetooth_status_open));
        // Kept in a field so stopScanning can stop this scan later and skip the call when no
        // scanner was obtained.
        m_bluetoothLeScanner = m_bluetoothAdapter.getBluetoothLeScanner();
        //开始扫描设备
        startScanning();
    }

    private void startScanning() {
        // Marked before the callback and scan are set up, so onDestroy treats the page as scanning
        // from here on.
        isScanning = true;
        m_scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                // Each result during the first 2000 ms turns the icon half a degree per elapsed
                // millisecond, e.g. 1200 ms gives 600 degrees. The first result after that stops
                // the scan and opens MaNewBlueActivity in a cleared task (CLEAR_TASK needs
                // NEW_TASK), so the main screen and its tabs end. With no advertising devices
                // nearby, no callback arrives and the page stays.
                if (System.currentTimeMillis() - m_time < 2000) {
                    m_ivSearch.setRotation((float) ((System.currentTimeMillis() - m_time) * 0.5));
                } else {
                    stopScanning();
                    Intent newIntent = new Intent();
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    newIntent.setClass(MaNewSearchBlueConnwifiActivity.this,
                            MaNewBlueActivity.class);
                    startActivity(newIntent);
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
                // Uses the same two-second rule as single results, applied once per batch no
                // matter how many results it holds.
                if (System.currentTimeMillis() - m_time < 2000) {
                    m_ivSearch.setRotation((float) ((System.currentTimeMillis() - m_time) * 0.5));
                } else {
                    stopScanning();
                    Intent newIntent = new Intent();
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    newIntent.setClass(MaNewSearchBlueConnwifiActivity.this,
                            MaNewBlueActivity.class);
                    startActivity(newIntent);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
            }
        };

        // Low-latency mode reports results as quickly as possible, which the two-second timing
        // depends on.
        ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY) // 设置扫描模式
                .build();

        // With an empty filter list, every advertising device triggers the callback.
        List<ScanFilter> scanFilters = new ArrayList<>(); // 可以添加扫描过滤器

        //注意这个权限
        checkSelfPermission();

        m_bluetoothLeScanner.startScan(scanFilters, scanSettings, m_scanCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here means the page does not come back when the user returns, and the scan is
        // stopped right after.
        finish();
        stopScanning();
        isScanning = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopScanning also checks for a null scanner, so this is safe when scanning never
        // started.
        if (isScanning) {
            stopScanning();
        }
    }

    private void stopScanning() {
        // The scanner is null when the adapter was missing or off, or when permissions were never
        // granted, so nothing is stopped then.
        if (m_bluetoothLeScanner != null) {
            //扫描过了，需要关闭扫描
            checkSelfPermission();
            m_bluetoothLeScanner.stopScan(m_scanCallback);
            isScanning = false;
        }
    }

    //android 12蓝牙权限
    @Override
    @RequiresApi(api = Build.VERSION_CODES.S)
    public String[] getPermissions() {
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist only from Android 12 (API 31), hence the
        // RequiresApi annotation.
        return new String[]{
                android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    public int getPermissionsRequestCode() {
        // m_permissionHelper uses this code to recognise its own request in
        // onRequestPermissionsResult.
        return 10000;
    }

    /**
     * Left empty: scanning resumes through onRequestPermissionsResult instead of this callback.
     */
    @Override
    public void requestPermissionsSuccess() {
    }

    @Override
    public void requestPermissionsFail() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A true result from the helper restarts the whole path from scanLeDevice; any other
        // result goes to the base class.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            scanLeDevice();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void checkSelfPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            //没有开通
            return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed and does nothing. Repeats and all other keys return
        // false without calling the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    }

}
