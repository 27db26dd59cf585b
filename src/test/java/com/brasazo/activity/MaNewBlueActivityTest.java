package com.brasazo.activity;

import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.MaMainActivity;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * Wi-Fi set-up over Bluetooth (job 40) with a ZWBLE device: found by the scan (the test plays
 * the radio), connected, given the Wi-Fi the phone sees; the result screen opens the older main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MaNewBlueActivityTest {
    private PlatformServer m_server;

    @Before
    public void setUp() throws Exception {
        m_server = AppTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        AppTestSupport.closeScreens();
        m_server.stop();
    }

    @Test
    public void deviceJoinsTheWifiGivenAndTheMainScreenOpens() {
        login("user01", "user0123");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        Activity activity = open(new Intent(MaApplication.getContext(), MaNewBlueActivity.class));
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("ZWBLE-0001");
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(1, new ScanResult(device, null, -50, 0));
        }
        ((ListView) activity.findViewById(R.id.lv_blue)).performItemClick(null, 0, 0);
        activity.findViewById(R.id.tv_add_dev).performClick();
        Intent[] arrayIntent = new Intent[1];
        waitFor(() -> (arrayIntent[0] = nextStarted()) != null);

        android.net.wifi.ScanResult wifi = new android.net.wifi.ScanResult();
        wifi.SSID = "Home";
        wifi.frequency = 2437;
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(Collections.singletonList(wifi));
        Activity activityWifi = open(arrayIntent[0]);
        activityWifi.findViewById(R.id.tv_change).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        ((EditText) activityWifi.findViewById(R.id.edt_pwd)).setText("home1234");
        activityWifi.findViewById(R.id.tv_connect_wifi).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intentResult = nextStarted();
        assertEquals(MaNewBlueConfigWifiResultActivity.class.getName(), intentResult.getComponent().getClassName());
        open(intentResult);
        // the 30 s the screen gives the device to join
        ReflectionHelpers.setStaticField(MaNewBlueConfigWifiResultActivity.class, "m_startTime", System.currentTimeMillis() - 30000);
        waitFor(() -> (arrayIntent[0] = nextStarted()) != null);
        assertEquals(MaMainActivity.class.getName(), arrayIntent[0].getComponent().getClassName());
    }
}
