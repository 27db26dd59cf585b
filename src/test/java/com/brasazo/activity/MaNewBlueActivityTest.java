package com.brasazo.activity;

import static com.pridania.AppTestSupport.login;
import static com.pridania.AppTestSupport.nextStarted;
import static com.pridania.AppTestSupport.open;
import static com.pridania.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaMainActivity;
import com.activity.smart.StMainActivity;
import com.pridania.AppTestSupport;
import com.pridania.R;
import com.pridania.stub.PlatformServer;
import com.tech.struct.StructHeaderBlue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * Wi-Fi set-up over Bluetooth (job 40) with a ZWBLE device: found by the scan (the test plays
 * the radio), connected, given the Wi-Fi the phone sees; the result screen opens the older main
 * screen, which shows the account's devices.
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
    public void userSeesTheDevicesOnTheOlderMainScreen() {
        deviceJoinsTheWifiGivenAndTheMainScreenOpens("user01", "user0123", MaMainActivity.class, 3);
    }

    @Test
    public void dutyOperatorSeesTheDevicesOnTheOlderMainScreen() {
        deviceJoinsTheWifiGivenAndTheMainScreenOpens("duty01", "duty0123", StMainActivity.class, 4);
    }

    // a FuBLE device added with no row tapped: the row shown selected is the one connected; back
    // on the screen, the devices are searched for again, and a link that drops ends the screen
    @Test
    public void addOfAFuBleDeviceWithNoRowTappedConnectsIt() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:77");
        shadowOf(device).setName("FuBLE-0001");
        Activity activity = openFinding(device);
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(Collections.emptyList());
        activity.findViewById(R.id.tv_add_dev).performClick();
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
        shadowOf(Looper.getMainLooper()).idle();

        new Instrumentation().callActivityOnResume(activity);
        // the link drops before the search finds the device again
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        assertTrue(activity.isFinishing());
        scan(adapter, device);
        assertEquals(1, ((ListView) activity.findViewById(R.id.lv_blue)).getCount());
    }

    // an HA- device: the add waits off the main thread for the device's services, then opens the
    // Wi-Fi screen; the networks the device sees are listed, and a Wi-Fi it refuses is reported as
    // the failure; back on the screen, the next Wi-Fi goes over once, and another device is set up
    @Test
    public void addOfAnHaDeviceWaitsOffTheMainThreadAndReportsItsRefusal() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(device).setName("HA-0001");
        Activity activity = openFinding(device);
        ((ListView) activity.findViewById(R.id.lv_blue)).performItemClick(null, 0, 0);
        // the device connects and shows its services a second after the tap
        boolean[] arrayConnected = new boolean[1];
        Thread threadDevice = new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            arrayConnected[0] = true;
            connectWithServices(device);
        });
        threadDevice.start();
        activity.findViewById(R.id.tv_add_dev).performClick();
        assertFalse(arrayConnected[0]);
        Intent[] arrayIntent = new Intent[1];
        waitFor(() -> (arrayIntent[0] = nextStarted()) != null);
        assertEquals(MaNewBlueConfigWifiActivity.class.getName(), arrayIntent[0].getComponent().getClassName());
        threadDevice.join();

        // the network the device sees is listed with its UTF-8 name
        Intent intentList = answer(device, "{\"cmd\":\"queryWifiScanResultResp\",\"total\":1,\"result\":0,\"index\":0,\"ap\":{\"ssid\":\"Café\"}}");
        assertEquals("WIFI_LIST", intentList.getAction());
        assertEquals(Collections.singletonList("Café"), intentList.getSerializableExtra("IT_HMDATA"));

        // the device refuses the Wi-Fi it was given: the result screen is told of the failure (6)
        Intent intentResult = answer(device, "{\"cmd\":\"setWifiConfigResp\",\"error\":1}");
        assertEquals("SUCCESS", intentResult.getAction());
        assertEquals(6, intentResult.getIntExtra("IT_IS_ONLINE", -1));

        // back on the screen, the Wi-Fi given is handed over once
        new Instrumentation().callActivityOnResume(activity);
        int s32Handed = handedOver();
        activity.sendBroadcast(new Intent("CONNECT_WIFI").setPackage(activity.getPackageName())
                .putExtra("IT_PUSH_ENABLE", "Home").putExtra("IT_PUSH_PSW", "home1234"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(s32Handed + 1, handedOver());

        // a second HA- device picked there is the one connected and set up
        BluetoothDevice deviceOther = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:88");
        shadowOf(deviceOther).setName("HA-0002");
        scan(BluetoothAdapter.getDefaultAdapter(), device);
        scan(BluetoothAdapter.getDefaultAdapter(), deviceOther);
        ((ListView) activity.findViewById(R.id.lv_blue)).performItemClick(null, 1, 1);
        activity.findViewById(R.id.tv_add_dev).performClick();
        connectWithServices(deviceOther);
        waitFor(() -> (arrayIntent[0] = nextStarted()) != null);
        assertEquals(deviceOther, arrayIntent[0].getParcelableExtra("IT_DEV_ID"));
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
    }

    /**
     * The device connects and its services answer the discovery that the connection started.
     */
    private static void connectWithServices(BluetoothDevice device) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000180b-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("00002a2c-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service);
        gatt.discoverServices();
    }

    /**
     * How often the screen has reported a Wi-Fi handed over to an HA- device (SUCCESS with -1).
     */
    private static int handedOver() {
        int s32Count = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            s32Count += "SUCCESS".equals(intent.getAction()) && intent.getIntExtra("IT_IS_ONLINE", 0) == -1 ? 1 : 0;
        }
        return s32Count;
    }

    /**
     * The device notifies its JSON answer behind the packet header; returns the last broadcast.
     */
    private static Intent answer(BluetoothDevice device, String strJson) throws Exception {
        byte[] arrayJson = strJson.getBytes(StandardCharsets.UTF_8);
        StructHeaderBlue header = new StructHeaderBlue();
        header.setData_size((short) arrayJson.length);
        ByteArrayOutputStream stream = header.getByteArrayOutputStream();
        stream.write(arrayJson);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattCharacteristic characteristic = gatt.getServices().get(0).getCharacteristics().get(0);
        characteristic.setValue(stream.toByteArray());
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        List<Intent> listBroadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return listBroadcast.get(listBroadcast.size() - 1);
    }

    // a Blufi error after the Wi-Fi was handed over is shown as the failure, once after a return
    // to the screen
    @Test
    public void errorOfALexinDeviceIsShownAsAFailure() {
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), MaNewBlueConfigWifiResultActivity.class)
                .putExtra("IT_DEV_ID", "00:11:22:33:44:77").putExtra("IT_DEV_TYPE", "BLUE_TYPE_LEXIN"));
        new Instrumentation().callActivityOnResume(activity);
        activity.sendBroadcast(new Intent("SUCCESS").setPackage(activity.getPackageName()).putExtra("IT_IS_ONLINE", 11));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new HashSet<>(ShadowDialog.getShownDialogs()).size());
        assertEquals(activity.getString(R.string.smartconfig_esptouch_failed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void leavingTheResultOfALowerDeviceEndsItsWait() {
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), MaNewBlueConfigWifiResultActivity.class)
                .putExtra("IT_DEV_ID", "00:11:22:33:44:66").putExtra("IT_DEV_TYPE", "BLUE_TYPE_LOWER"));
        Thread threadRefresh = ReflectionHelpers.getField(activity, "m_refreshThread");
        AppTestSupport.closeScreens();
        waitFor(() -> !threadRefresh.isAlive());
    }

    /**
     * From the settings tab's Wi-Fi dialog through the search screen, which clears the task of
     * the main screen and its tabs, to the older main screen with the account's devices.
     */
    private void deviceJoinsTheWifiGivenAndTheMainScreenOpens(String strUser, String strPsw, Class<?> clsMain, int s32Count) {
        Activity activityMain = login(strUser, strPsw);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        activityMain.findViewById(R.id.rb_setting).performClick();
        activityMain.findViewById(R.id.rl_wifi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_Bluetooth).performClick();
        open(nextStarted());
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("ZWBLE-0001");
        Intent[] arrayIntent = new Intent[1];
        // the search screen goes on after a result that comes 2 s after it opened
        waitFor(() -> {
            scan(adapter, device);
            return (arrayIntent[0] = nextStarted()) != null;
        });
        Activity activity = open(arrayIntent[0]);
        scan(adapter, device);
        ((ListView) activity.findViewById(R.id.lv_blue)).performItemClick(null, 0, 0);
        activity.findViewById(R.id.tv_add_dev).performClick();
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
        Activity activityResult = open(intentResult);
        // the screen gives the device 25 s to join, and opens the main screen once
        ReflectionHelpers.setStaticField(MaNewBlueConfigWifiResultActivity.class, "m_startTime", System.currentTimeMillis() - 28000);
        waitFor(() -> (arrayIntent[0] = nextStarted()) != null);
        assertEquals(clsMain.getName(), arrayIntent[0].getComponent().getClassName());
        Thread threadRefresh = ReflectionHelpers.getField(activityResult, "m_refreshThread");
        waitFor(() -> !threadRefresh.isAlive());
        assertNull(nextStarted());
        AdapterView<?> gridDev = open(arrayIntent[0]).findViewById(R.id.gv_area_dev);
        waitFor(() -> gridDev.getAdapter() != null && gridDev.getAdapter().getCount() == s32Count);
    }

    /**
     * Logs user01 in and opens the Bluetooth screen; its scan finds the device.
     */
    private static Activity openFinding(BluetoothDevice device) {
        login("user01", "user0123");
        nextStarted();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), MaNewBlueActivity.class));
        scan(adapter, device);
        return activity;
    }

    private static void scan(BluetoothAdapter adapter, BluetoothDevice device) {
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(1, new ScanResult(device, null, -50, 0));
        }
    }
}
