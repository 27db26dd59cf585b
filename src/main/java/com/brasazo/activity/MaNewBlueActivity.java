/*
 * Finds nearby Bluetooth LE devices whose names start with one of five prefixes, lists them, and
 * on the add button connects to the selected one by one of three routes chosen by that prefix:
 * BLEManager for ZWBLE, BlufiClient for FuBLE-, and BlueMeianConnectUtil for HA-, MeainNvr- and
 * MABLE-. Each route ends by opening MaNewBlueConfigWifiActivity with the device and a type
 * string. That screen sends the chosen SSID and password back as a CONNECT_WIFI broadcast, which
 * this activity passes to the device. Results go out as SUCCESS broadcasts carrying an
 * IT_IS_ONLINE code. The device list, the selected index and the type string are shared by the
 * scan, connect and callback code.
 */
package com.brasazo.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.params.BlufiParameter;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterNewBlue;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BlueMeianConnectUtil;
import com.util.BroadcastReceiverUtil;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.velleno.blelibrary.BLEManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that owns the scan, the selected row and the live connection objects, and stays
 * registered for Wi-Fi credentials while the config screen is in front.
 */
public class MaNewBlueActivity extends MaBaseActivity implements PermissionInterface {
    private Context m_context;
    private BluetoothAdapter m_bluetoothAdapter;
    private BluetoothLeScanner m_bluetoothLeScanner;
    /**
     * SSIDs reported by the Blufi device scan. They go out as IT_HMDATA both when the config
     * screen opens and in each WIFI_LIST broadcast. onDeviceScanResult appends to it, and no shown
     * code removes entries.
     */
    private ArrayList m_listWifi;
    /**
     * Devices in the order the scan found them. This list backs the adapter, and m_selPosition
     * indexes into it.
     */
    private List<BluetoothDevice> m_arrayList = new ArrayList<>();
    private AdapterNewBlue m_adapterBlue;

    /**
     * Null until ConnectBlue runs. It is then one of BLUE_TYPE_RUISHI, BLUE_TYPE_LEXIN,
     * BLUE_TYPE_LOWER or BLUE_TYPE_SYSTEM, passed on as IT_DEV_TYPE, and it picks the branch the
     * CONNECT_WIFI receiver takes.
     */
    private String m_devType;
    /**
     * True from the start of ConnectBlue until onResume or onGattPrepared clears it. While it is
     * true, further add taps are ignored.
     */
    private boolean m_isConning;
    /**
     * Starts at 0, so pressing add without tapping a row uses the first device found.
     */
    private int m_selPosition;
    /**
     * Becomes true only after the device accepts configure parameters. Until then onError sends
     * nothing.
     */
    private boolean m_isConfigure = false;
    private ListView m_listView;

    private BlueMeianConnectUtil m_blueMeianConnectUtil;
    private BlufiClient m_BlufiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_blue);

        m_context = this;
        setTitle(R.string.config_set_wifi_detect_device);
        ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_add_dev, m_onClickListener);
        setBackButton();

        // Sets the BLEManager listener before any connect can start, so a ZWBLE success reaches
        // m_CallBackListener.
        Init();

        m_listView = ((ListView) findViewById(R.id.lv_blue));
        m_listWifi = new ArrayList();
        m_adapterBlue = new AdapterNewBlue(m_context, m_arrayList);
        m_listView.setAdapter(m_adapterBlue);
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Negative positions fall back to row 0, so the get below stays in range for a
                // non-empty list.
                if (position >= 0) {
                    m_selPosition = position;
                } else {
                    m_selPosition = 0;
                }

                m_adapterBlue.setSelect(m_selPosition);
                // The previous client is closed before a new one is built, so tapping several rows
                // leaves one open client at a time.
                if (m_BlufiClient != null) {
                    m_BlufiClient.close();
                    m_BlufiClient = null;
                }
                // The client is built for the tapped row but not connected here. For example,
                // tapping row 2 prepares a client for m_arrayList.get(2), and ConnectBlue calls
                // connect on it later.
                m_BlufiClient = new BlufiClient(m_context, m_arrayList.get(m_selPosition));
                m_BlufiClient.setGattCallback(new GattCallback());
                m_BlufiClient.setBlufiCallback(new LexinBlueCallback());
                // A GATT write that gets no answer within 5000 ms is treated by the client as
                // timed out.
                m_BlufiClient.setGattWriteTimeout(5000L);

                // Redraws the list so the row passed to setSelect shows as selected.
                m_adapterBlue.notifyDataSetChanged();
            }
        });

        m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        m_bluetoothLeScanner = m_bluetoothAdapter.getBluetoothLeScanner();
        // Registered once, and released in onDestroy: the Wi-Fi arrives while this screen is
        // behind the config screen.
        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the busy flag on each return to the screen, so add works again after coming back
        // from the config screen.
        m_isConning = false;
        if (!BLEManager.getInstance(this).isOpenBle()) {
            BLEManager.getInstance(this).openBLE(null);
        }

        // Each resume restarts discovery from an empty list.
        startScanning();
    }

    private void Init() {
        BLEManager.getInstance(this).init();
        BLEManager.getInstance(this).initCallback();
        BLEManager.getInstance(this).setListener(m_CallBackListener);
    }

    private void registerReceiver() {
        // The only action handled is CONNECT_WIFI. The sender puts the SSID in IT_PUSH_ENABLE and
        // the password in IT_PUSH_PSW.
        String[] action = {"CONNECT_WIFI"};
        // On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps do not reach it. Older versions go through the helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            IntentFilter filter = new IntentFilter();
            for (String a : action) {
                filter.addAction(a);
            }
            m_context.registerReceiver(m_receiveBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            BroadcastReceiverUtil.initBroadcastReceiver(m_context, action, m_receiveBroadCast);
        }
    }

    private BroadcastReceiver m_receiveBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context cxt, Intent intent) {
            String action = intent.getAction();
            // Lexin route: the SSID is sent as bytes in the platform default charset, the device
            // is put in station mode, and the outcome arrives in onPostConfigureParams.
            if ("CONNECT_WIFI".equals(action) && m_devType.equals("BLUE_TYPE_LEXIN")) {
                String ssid = intent.getStringExtra("IT_PUSH_ENABLE");
                String pswd = intent.getStringExtra("IT_PUSH_PSW");
                BlufiConfigureParams params = new BlufiConfigureParams();
                params.setOpMode(BlufiParameter.OP_MODE_STA);
                params.setStaSSIDBytes(ssid.getBytes());
                params.setStaPassword(pswd);
                m_BlufiClient.configure(params);
            } else if ("CONNECT_WIFI".equals(action) && m_devType.equals("BLUE_TYPE_LOWER")) {
                String ssid = intent.getStringExtra("IT_PUSH_ENABLE");
                String pswd = intent.getStringExtra("IT_PUSH_PSW");
                // Lower route: the credentials go to BlueMeianConnectUtil, and SUCCESS is
                // broadcast at once with IT_IS_ONLINE -1, the same code the Lexin route sends
                // after a successful configure. For the RUISHI and SYSTEM types neither branch
                // runs.
                m_blueMeianConnectUtil.setWifiDate(ssid,pswd);
                Intent mIntent = new Intent("SUCCESS");
                mIntent.setPackage(getPackageName());
                mIntent.putExtra("IT_IS_ONLINE",-1);
                sendBroadcast(mIntent);
            }
        }
    };

    private ScanCallback m_scanCallback;
    private void startScanning() {// 扫描设备
        // Rows from the previous scan are dropped before new results arrive.
        m_arrayList.clear();
        m_adapterBlue.notifyDataSetChanged();
        // The scan starts only when the callback does not exist yet, so a running scan is not
        // started twice; stopScanning drops the callback.
        if (null == m_scanCallback) {
            m_scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    BluetoothDevice device = result.getDevice();
                    LogUtil.e("startScanning() blue name: " + device.getName());
                    checkSelfPermission();
                    // Devices with no advertised name are skipped, since every check below reads
                    // the name.
                    if (null != device.getName()) {
                        // A device is added when its name has one of the five prefixes and it is
                        // not already listed. BluetoothDevice equality compares addresses, so
                        // repeated advertisements from the same device add one row only.
                        if ((device.getName().startsWith("ZWBLE") && !m_arrayList.contains(device))
                                // lexin list to add
                                || (device.getName().startsWith("FuBLE-") && !m_arrayList.contains(device))
								|| (device.getName().startsWith("HA-") && !m_arrayList.contains(device))
                                || (device.getName().startsWith("MeainNvr-") && !m_arrayList.contains(device))
                                || (device.getName().startsWith("MABLE-") && !m_arrayList.contains(device))
                        )
                        {
                			m_arrayList.add(device);
                			m_adapterBlue.notifyDataSetChanged();
            			}
                    }

                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    // Batch results are only passed to super. With no report delay set, devices
                    // arrive through onScanResult.
                    super.onBatchScanResults(results);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                }
            };
            // Low-latency mode scans continuously, so devices appear quickly while the screen is
            // open.
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();
            checkSelfPermission();
            // No filter list is given, so every advertiser is reported and the name check in
            // onScanResult does the filtering.
            m_bluetoothLeScanner.startScan(null, settings, m_scanCallback);
        }
    }

    private void stopScanning() {
        if (null != m_bluetoothLeScanner) {
            checkSelfPermission();
            // The scan is stopped with the same callback object that started it.
            m_bluetoothLeScanner.stopScan(m_scanCallback);
        } 
        // A stopped scan is started again by the next startScanning, as on a return to the screen.
        m_scanCallback = null;

        // Only the Lexin type holds a BlufiClient connection. The null check on m_devType covers
        // the case where nothing has been connected yet.
        if (null != m_devType && m_BlufiClient != null
                && m_devType.equals("BLUE_TYPE_LEXIN")) {
        	m_BlufiClient.requestCloseConnection();
                m_BlufiClient.close();
        }
    }

    private BLEManager.OnBLEConnectListener m_CallBackListener = new BLEManager.OnBLEConnectListener() {
        @Override
        public void onLog(String log) {

        }

        @Override
        public void onConnectSuccess(String address) {
            Intent i = new Intent();
            // The device is taken from m_selPosition, not looked up from the address argument.
            i.putExtra("IT_DEV_ID", m_arrayList.get(m_selPosition));
            i.putExtra("IT_DEV_TYPE", m_devType);
            i.setClass(m_context, MaNewBlueConfigWifiActivity.class);
            startActivity(i);
        }

        @Override
        public void onConnectFailed(String address) {
        }
    };

    // connect the selected ble device by its name prefix
    private void ConnectBlue()
    {
        // Scanning stops before any connection attempt starts.
        stopScanning();
        m_isConning = true;
        if (!m_arrayList.isEmpty()) {
            BluetoothDevice device = m_arrayList.get(m_selPosition);
            checkSelfPermission();
            // ZWBLE route: BLEManager connects by address, and the config screen opens from
            // onConnectSuccess.
            if (device.getName().startsWith("ZWBLE")) {
                m_devType = "BLUE_TYPE_RUISHI";
                BLEManager.getInstance(this).connectBle(device.getAddress());
            } else if (device.getName().startsWith("FuBLE-")) {
                // This uses the BlufiClient built when the row was tapped; an add with no row tapped
                // taps the selected row first. The type is also set to BLUE_TYPE_LEXIN in
                // GattCallback once the connection state changes.
                if (m_BlufiClient == null) {
                    // performItemClick runs the row listener with the current index, which builds
                    // the BlufiClient this branch needs.
                    m_listView.performItemClick(null, m_selPosition, m_selPosition);
                }
                // Connection progress comes back through GattCallback, then through
                // LexinBlueCallback.onGattPrepared, which opens the config screen.
                m_BlufiClient.connect();
                m_devType = "BLUE_TYPE_LEXIN";
            } else if (device.getName().startsWith("HA-")) {
                m_devType = "BLUE_TYPE_LOWER";

                // Below API 23 this branch only sets the type and opens nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // An HA- device reuses the BlueMeianConnectUtil of the same device, while the
                    // MeainNvr-/MABLE- path below always builds a new one.
                    if (null == m_blueMeianConnectUtil || !device.equals(m_blueMeianConnectUtil.getDevice())) {
                        m_blueMeianConnectUtil = new BlueMeianConnectUtil(m_context, device);
                    }
                    m_blueMeianConnectUtil.ConnectBlue();
                    // wait off the main thread until the services are discovered
                    new Thread() {
                        @Override
                        public void run() {
                            // Polls every 100 ms with no upper bound. The config screen opens only
                            // once getBlueStatus returns 4.
                            while (m_blueMeianConnectUtil.getBlueStatus() != 4) {
                                SystemClock.sleep(100);
                            }
                            Intent intnt = new Intent();
                            intnt.putExtra("IT_DEV_ID", device);
                            intnt.putExtra("IT_DEV_TYPE", m_devType);
                            intnt.setClass(m_context, MaNewBlueConfigWifiActivity.class);
                            startActivity(intnt);
                            // The Wi-Fi scan request is sent after startActivity is called.
                            m_blueMeianConnectUtil.startWifiScanReq();
                        }
                    }.start();
                }
			} else if (device.getName().startsWith("MeainNvr-") || device.getName().startsWith("MABLE-")) {
                // MeainNvr-/MABLE- route: the same wait as HA-, but with no Wi-Fi scan request
                // afterwards.
                m_devType = "BLUE_TYPE_SYSTEM";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    m_blueMeianConnectUtil = new BlueMeianConnectUtil(m_context, device);
                    m_blueMeianConnectUtil.ConnectBlue();
                    new Thread() {
                        @Override
                        public void run() {
                            while (m_blueMeianConnectUtil.getBlueStatus() != 4) {
                                SystemClock.sleep(100);
                            }
                            Intent intnt = new Intent();
                            intnt.putExtra("IT_DEV_ID", device);
                            intnt.putExtra("IT_DEV_TYPE", m_devType);
                            intnt.setClass(m_context, MaNewBlueConfigWifiActivity.class);
                            startActivity(intnt);
                        }
                    }.start();
                }
            }
        } else {
            // Reached when add is pressed with an empty list.
            ToastUtil.showTips(R.string.all_please_select_dev);
        }
    }

    @Override
    public String[] getPermissions() {
        // The scan and connect calls in this class need these grants. BLUETOOTH_SCAN and
        // BLUETOOTH_CONNECT are the runtime permissions added in API 31.
        return new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the scan and closes a Lexin connection, if one exists, before the screen goes
        // away.
        stopScanning();

        // The size check keeps get in range. For example, with an empty list and m_selPosition 0,
        // the BLEManager cleanup is skipped.
        if (null != m_arrayList && m_arrayList.size() > m_selPosition) {
            BLEManager.getInstance(m_context).onDestroy(m_arrayList.get(m_selPosition).getAddress(), null, null);
        }

        // Pairs with the single registerReceiver call in onCreate.
        if (m_receiveBroadCast != null)
            unregisterReceiver(m_receiveBroadCast);
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code returned to the base class for its permission request.
        return 10000;
    }

    private void checkSelfPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
		}
    }

    @Override
    public void requestPermissionsFail() {
    }

    @Override
    public void requestPermissionsSuccess() {
    }

    /**
     * GATT events for the BlufiClient connection. Failed connections and operations close or
     * disconnect the link.
     */
    private class GattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A non-success status closes the GATT object whatever newState reports.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothDevice device = gatt.getDevice();
                checkSelfPermission();
                // Sets the Lexin type here as well, so it is in place even if this event runs
                // before ConnectBlue assigns it.
                if (device.getName().startsWith("FuBLE-")) {
                    m_devType = "BLUE_TYPE_LEXIN";
                }

                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        // Asks for a high-priority connection, then starts service discovery. The
                        // Blufi layer reports the result through onGattPrepared.
                        gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                        gatt.discoverServices();
                        break;

                    case BluetoothProfile.STATE_DISCONNECTED:
                        gatt.close();
                        // A clean disconnect also ends this activity.
                        finish();
                        break;
                }
            } else {
                gatt.close();
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Failed discovery disconnects the link.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                checkSelfPermission();
                gatt.disconnect();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed characteristic write disconnects the link.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                checkSelfPermission();
                gatt.disconnect();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        }

    }

    /**
     * Blufi protocol events for FuBLE- devices. Each one is turned into navigation or into
     * app-local broadcasts for the config screen.
     */
    private class LexinBlueCallback extends BlufiCallback {
        @Override
        public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                                   BluetoothGattCharacteristic writeChar,
                                   BluetoothGattCharacteristic notifyChar) {
            checkSelfPermission();
            // The link is usable only if the service and both characteristics were found. If any
            // one is missing, the code disconnects and stops.
            if (service == null) {
                gatt.disconnect();
                return;
            }

            if (writeChar == null) {
                gatt.disconnect();
                return;
            }

            if (notifyChar == null) {
                gatt.disconnect();
                return;
            }

            // requestMtu returns true only when the request was issued. Only then is the device
            // Wi-Fi scan started and the config screen opened, with whatever m_listWifi holds at
            // this point.
            if (gatt.requestMtu(512)) {
                m_BlufiClient.requestDeviceWifiScan();
                BluetoothDevice device = m_arrayList.get(m_selPosition);
                // The connection is ready, so add taps are accepted again.
                m_isConning = false;
                Intent intnt = new Intent();
                intnt.putExtra("IT_DEV_ID", device);
                intnt.setClass(m_context, MaNewBlueConfigWifiActivity.class);
                intnt.putExtra("IT_DEV_TYPE", m_devType);
                intnt.putExtra("IT_HMDATA", m_listWifi);
                startActivity(intnt);
            }
        }

        @Override
        public void onPostConfigureParams(BlufiClient client, int status) {
            if (status == BlufiCallback.STATUS_SUCCESS) {
                // Marks configure as sent, which lets onError report later failures. The SUCCESS
                // broadcast carries -1 here.
                m_isConfigure = true;
                Intent intent = new Intent();
                intent.setAction("SUCCESS");
                intent.setPackage(getPackageName());
                intent.putExtra("IT_IS_ONLINE",-1);
                sendBroadcast(intent);
            }
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
            if (status == BlufiCallback.STATUS_SUCCESS) {
                Intent intent = new Intent();
                intent.setAction("SUCCESS");
                intent.setPackage(getPackageName());

                // IT_IS_ONLINE is 0 when the device reports a station SSID and 6 when it does not.
                // In both cases the connection is closed afterwards.
                if (response.getStaSSID() != null) { // online success
                    intent.putExtra("IT_IS_ONLINE",0);
                } else { // online failed
                    intent.putExtra("IT_IS_ONLINE",6);
                }
                sendBroadcast(intent);
                if (m_BlufiClient != null) {
                    m_BlufiClient.requestCloseConnection();
                }
            }
        }

        @Override
        public void onDeviceVersionResponse(BlufiClient client, int status, BlufiVersionResponse response) {
        }

        @Override
        public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
            // Null and empty SSIDs are skipped. For example, results "Home", "" and null add only
            // "Home".
            for (int i=0; i<results.size(); i++) {
                if (results.get(i).getSsid() != null && !results.get(i).getSsid().isEmpty()) {
                    m_listWifi.add(results.get(i).getSsid());
                }
            }

            // setPackage limits the WIFI_LIST broadcast to this app. It carries the whole
            // accumulated list.
            Intent broadIntentSuccess = new Intent("WIFI_LIST");
            broadIntentSuccess.setPackage(getPackageName());
            broadIntentSuccess.putExtra("IT_HMDATA", m_listWifi);
            sendBroadcast(broadIntentSuccess);
        }

        @Override
        public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
        }

        @Override
        public void onError(BlufiClient client, int errCode) {
            // Errors are reported only after a successful configure and only with a nonzero code.
            // The code itself goes out as IT_IS_ONLINE.
            if (m_isConfigure && errCode != 0) {
                Intent intent = new Intent();
                intent.setAction("SUCCESS");
                intent.setPackage(getPackageName());
                intent.putExtra("IT_IS_ONLINE",errCode);
                sendBroadcast(intent);
            }
        }
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            switch (v.getId()) {
                case R.id.ib_left:
                    // User type 9 goes back to MaNewMainActivity. Every other type goes to
                    // StNewMainActivity.
                    if (SharedPreferencesUtil.getUserType() == 9) {
                        i.setClass(m_context, MaNewMainActivity.class);
                    } else {
                        i.setClass(m_context, StNewMainActivity.class);
                    }
                    startActivity(i);
                    break;

                case R.id.tv_add_dev:
                    // Add does nothing with an empty list or while a connection is in progress.
                    if (!m_arrayList.isEmpty() && !m_isConning)
                        ConnectBlue();
                    break;

                default:
                    break;
            }
        }
    };

}
