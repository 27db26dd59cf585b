/*
 * Provisions a device's Wi-Fi over Bluetooth LE: it opens a GATT connection, finds the service
 * with short UUID 180b and its characteristic 2a2c, enables notifications on it and asks for a
 * larger MTU. Every request is a JSON object placed after a header built by StructHeaderBlue and
 * written to that one characteristic. Replies come back as notifications on the same
 * characteristic; their header magic is checked and the JSON after the first 8 bytes is dispatched
 * by its cmd field. Scan results are pulled one access point per request and collected into a list
 * that is broadcast to the app. setWifiDate sends the chosen credentials and sets a shared flag
 * that stops further scan polling.
 */
package com.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pridania.R;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructHeaderBlue;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Lint's missing-permission warning is suppressed for the whole class; only ConnectBlue checks the
 * Bluetooth permission itself before calling into the GATT API.
 */
@SuppressLint("MissingPermission")
public class BlueMeianConnectUtil {
    private BluetoothDevice m_device;
    private Context m_context;
    private BluetoothGatt m_BluetoothGatt;
    /**
     * Both UUIDs stay null until onServicesDiscovered finds a matching service and characteristic;
     * every request and notification setup goes through them.
     */
    private UUID write_UUID_service_180b = null;
    private UUID write_UUID_chara_2a2c = null;
    /**
     * These are the values getBlueStatus reports; the field starts at 0, which is none of them,
     * until a connection event sets it.
     */
    private final int STATUE_DSICONNECT = 1;//未链接
    private final int STATUE_CONNECTING = 3;//正在链接
    private final int STATUE_CONNECTED = 4;//已经链接

    /**
     * Written from GATT callbacks and read through getBlueStatus by other callers, so it is
     * volatile.
     */
    private volatile int m_BleStatue;//链接状态

    /**
     * The four reply names are compared with the cmd field of each incoming JSON to choose a
     * branch in onCharacteristicChanged.
     */
    private String m_resqBlueWifi = "setWifiConfigResp";
    private String m_resqNetwork = "getNetworkStatusResp";
    private String m_startWifi = "startWifiScanResp";
    private String m_queryWifi = "queryWifiScanResultResp";
    /**
     * Serves both as the MTU requested after discovery and as the chunk size in writeData.
     */
    private final int ble_mtu = 512;//自定义分包长度
    /**
     * Set false when a scan starts and true once credentials are sent; while it is true,
     * scan-result replies trigger no further queries.
     */
    private boolean m_SendWifi;
    private byte[] m_sendData;

    /**
     * Holds unique, non-empty SSIDs; startWifiScanReq does not clear it, so names from earlier
     * scans stay in the broadcast list.
     */
    private ArrayList m_listSsid;

    /**
     * The receiver is registered here, so the instance reacts to SEARCH_WIFI and DISSCONN_BLUE
     * broadcasts even before ConnectBlue is called.
     */
    public BlueMeianConnectUtil(Context mContext, BluetoothDevice mDevice) {
        m_context = mContext;
        m_device = mDevice;
        init();
        registerReceiver();
    }

    private void init() {
        m_listSsid = new ArrayList();
    }

    public int getBlueStatus() {
        return m_BleStatue;
    }

    public BluetoothDevice getDevice() {
        return m_device;
    }

    // 注册广播
    private void registerReceiver() {
        String[] action = {"SEARCH_WIFI", "DISSCONN_BLUE"};
        BroadcastReceiverUtil.initBroadcastReceiver(m_context, action, m_receiveBroadCast);
    }

    // 广播接收
    private BroadcastReceiver m_receiveBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // SEARCH_WIFI starts a device-side scan, DISSCONN_BLUE tears the link down; other
            // actions are ignored.
            if ("SEARCH_WIFI".equals(action)) {
                startWifiScanReq();
            } else if ("DISSCONN_BLUE".equals(action)) {
                disConnectBlue();
            }
        }
    };

    // 发起蓝牙连接
    public void ConnectBlue() {
        if (PermissionUtil.isHasBluePermission(m_context)) {
            // With autoConnect true the platform waits for the device to become available instead
            // of failing fast; results arrive later through m_ConnectCallbackMeian. Without
            // permission nothing happens and the status stays unchanged.
            m_BluetoothGatt = m_device.connectGatt(m_context, true, m_ConnectCallbackMeian, BluetoothDevice.TRANSPORT_AUTO);
        }
    }

    private final BluetoothGattCallback m_ConnectCallbackMeian = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // A successful status with STATE_CONNECTED starts discovery and marks CONNECTING; a
            // successful status with any other state changes nothing; any failing status closes
            // the handle and marks the link disconnected.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {  // 已经连接上
                    ToastUtil.showTips(R.string.all_connectioning);
                    gatt.discoverServices();//开启服务发现
                    m_BleStatue = STATUE_CONNECTING;
                }
            } else {
                // Closes the handle kept from connectGatt rather than the gatt argument.
                m_BluetoothGatt.close();
                m_BleStatue = STATUE_DSICONNECT;
                ToastUtil.showTips(R.string.real_connect_fail);
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            String str_service;
            List<BluetoothGattService> gattServices = gatt.getServices();
            for (BluetoothGattService gattService : gattServices) {
                // Takes the 16-bit short form out of the full UUID string, e.g.
                // "0000180b-0000-1000-8000-00805f9b34fb" gives "180b".
                str_service = gattService.getUuid().toString().substring(4, 8);
                if (("180b").equals(str_service)) {
                    write_UUID_service_180b = gattService.getUuid();
                    //写请求特征UUID
                    List<BluetoothGattCharacteristic> gattCharacteristicList = gattService.getCharacteristics();
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristicList) {
                        String str_chara = gattCharacteristic.getUuid().toString().substring(4, 8);
                        if (("2a2c").equals(str_chara)) {
                            write_UUID_chara_2a2c = gattCharacteristic.getUuid();
                            // Only finding the 2a2c characteristic marks the link CONNECTED;
                            // without it the status stays CONNECTING and both UUIDs stay null.
                            m_BleStatue = STATUE_CONNECTED;
                        }
                    }
                } else {
                    LogUtil.d("str_service:" + str_service);
                }
            }
            // Notifications are switched on before any request: a descriptor write right after a
            // characteristic write is refused while that write is pending.
            setBleNotify(write_UUID_service_180b, write_UUID_chara_2a2c);
            // Requests a 512-byte MTU to match the chunk size writeData splits packets into.
            m_BluetoothGatt.requestMtu(ble_mtu);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Before the value is parsed, readData queues a read and then a write of the same
            // characteristic.
            readData(write_UUID_service_180b, write_UUID_chara_2a2c);
            byte[] byt = characteristic.getValue();
            ByteArrayInputStream bais = new ByteArrayInputStream(byt);
            DataInputStream dis = new DataInputStream(bais);
            ReverseDataInput rdis = new ReverseDataInput(dis);
            boolean bIsValidPackage = false;
            StructHeaderBlue stHeaderBlue = new StructHeaderBlue();
            try {
                // readObject fills the header from the start of the packet; an IOException lands
                // in the catch at the end and skips dispatch.
                stHeaderBlue.readObject(rdis);
                byte[] arrayMagicHM = stHeaderBlue.getAu8Magic();
                // A freshly built header provides the expected magic, so validity follows whatever
                // default StructHeaderBlue holds.
                byte[] arrayMagicExpected = new StructHeaderBlue().getAu8Magic();
                // 所有字节与包头标识相同才视为有效包
                if (Arrays.equals(arrayMagicHM, arrayMagicExpected)) {
                    bIsValidPackage = true;
                }
                //去掉包头8字节，只获取JSON数据 (UTF-8, as the requests are written)
                String strJson = new String(byt, 8, byt.length - 8, "UTF-8");
                LogUtil.e("strJson:" + strJson);
                if (bIsValidPackage) {   //处理数据
                    JSONObject json = JSON.parseObject(strJson);
                    if (json.getString("cmd").equals(m_resqBlueWifi)) {
                        Intent intent = new Intent("SUCCESS");
                        int error_wifiParams = json.getIntValue("error");//配网判断配网是否成功，1、非0：失败；2:0配网成功
                        if (error_wifiParams == 0) {
                            //配网成功，延时3秒后通知
                            SystemClock.sleep(3000);
                            // Receivers of SUCCESS read IT_IS_ONLINE; 0 marks a successful setup.
                            intent.putExtra("IT_IS_ONLINE", 0);
                            LogUtil.d("setting wifi secuess");
                            m_context.sendBroadcast(intent);
                        } else {
                            // 6 is the failure the result screen shows; -1 means no result yet.
                            intent.putExtra("IT_IS_ONLINE", 6);
                            m_context.sendBroadcast(intent);
                        }
                    } else if (json.getString("cmd").equals(m_resqNetwork)) {
                        int isOnline = json.getIntValue("status");//判断是否联网
                        // Only status 2 is logged; other values are ignored.
                        if (isOnline == 2) {
                            LogUtil.d("check net connect ");
                        }
                    } else if (json.getString("cmd").equals(m_startWifi)) {
                        int error_wifiLinst = json.getIntValue("error");//返回是否成功
                        // A successful scan start triggers the first result query; a nonzero error
                        // ends the flow without notice.
                        if (error_wifiLinst == 0) queryWifiScanResultReq();
                    } else if (json.getString("cmd").equals(m_queryWifi)) {
                        int total = json.getIntValue("total");
                        int result = json.getIntValue("result");
                        int index = json.getIntValue("index");
                        // A reply with an ap object and total other than -1 carries one access
                        // point; index counts from 0 up to total-1.
                        if (json.containsKey("ap") && total != -1) {
                            JSONObject jsonAp = json.getJSONObject("ap");//获取ap
                            String ssid = jsonAp.getString("ssid");
                            if (!m_listSsid.contains(ssid) && !ssid.isEmpty()) {
                                m_listSsid.add(ssid);
                                Intent intent = new Intent("WIFI_LIST");
                                // The whole collected list is sent each time a new SSID is added,
                                // so receivers get a growing list, not just the newest entry.
                                intent.putExtra("IT_HMDATA", m_listSsid);
                                m_context.sendBroadcast(intent);
                            }
                            //未取完则继续请求下一条
                            if (index < total - 1 && !m_SendWifi) queryWifiScanResultReq();
                        } else if (total == -1 && result == -1 && index == -1 && !m_SendWifi) {
                            try {
                                Thread.sleep(3000);//暂无数据，等3秒再请求一次
                                queryWifiScanResultReq();
                            } catch (InterruptedException e) {
                                // An interrupt during the wait is rethrown unchecked out of the
                                // callback.
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }
    };

    //开始扫描WiFi
    public void startWifiScanReq() {
        try {
            // Clearing the flag lets scan-result polling run again after an earlier credential
            // send.
            m_SendWifi = false;
            JSONObject msgToSend = new JSONObject();
            msgToSend.put("cmd", "startWifiScanReq");
            // Android's default charset is UTF-8, matching how replies are decoded.
            byte[] headBuffer = msgToSend.toString().getBytes();
            int headLen = headBuffer.length;
            StructHeaderBlue stHeaderBlue = new StructHeaderBlue();
            // The payload length goes into the header as a short; these fixed requests are far
            // below its 32767 limit.
            stHeaderBlue.setData_size((short) headLen);
            byte[] arrayHeader = stHeaderBlue.getByteArrayOutputStream().toByteArray();
            //合并
            byte[] allData = new byte[arrayHeader.length + headBuffer.length];
            System.arraycopy(arrayHeader, 0, allData, 0, arrayHeader.length);
            System.arraycopy(headBuffer, 0, allData, arrayHeader.length, headBuffer.length);
            //写请求
            if (write_UUID_service_180b != null || write_UUID_chara_2a2c != null) {//休眠0.1秒后再写
                SystemClock.sleep(100);
                writeData(write_UUID_service_180b, write_UUID_chara_2a2c, allData);
            }
            LogUtil.e(write_UUID_chara_2a2c + "queryWifiScanResultReq()" + write_UUID_service_180b);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //获取WiFi列表，
    private void queryWifiScanResultReq() {
        // Each query is built and written on a new thread, so the callback that asks for it
        // returns without waiting for the write call.
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject msgToSend = new JSONObject();
                    msgToSend.put("cmd", "queryWifiScanResultReq");
                    byte[] headBuffer = msgToSend.toString().getBytes();
                    int headLen = headBuffer.length;
                    StructHeaderBlue stHeaderBlue = new StructHeaderBlue();
                    stHeaderBlue.setData_size((short) headLen);
                    byte[] arrayHeader = stHeaderBlue.getByteArrayOutputStream().toByteArray();
                    //合并
                    byte[] allData = new byte[arrayHeader.length + headBuffer.length];
                    System.arraycopy(arrayHeader, 0, allData, 0, arrayHeader.length);
                    System.arraycopy(headBuffer, 0, allData, arrayHeader.length, headBuffer.length);
                    //写请求
                    if (write_UUID_service_180b != null || write_UUID_chara_2a2c != null) {
                        writeData(write_UUID_service_180b, write_UUID_chara_2a2c, allData);
                    }
                    LogUtil.e("queryWifiScanResultReq()");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    //SSID与密码配网，这时才发给硬件实际操作
    public void setWifiDate(String ssid, String pwd) {
        try {	//报文由8个字节头结构体以及JSON的数据组成
            JSONObject msgToSendReq = new JSONObject();
            // The SSID and password travel under the keys essid and password; the packet layout
            // matches the scan requests.
            msgToSendReq.put("cmd", "setWifiConfigReq");
            msgToSendReq.put("essid", ssid);
            msgToSendReq.put("password", pwd);
            byte[] headBufferReq = msgToSendReq.toString().getBytes();
            int headLenReq = headBufferReq.length;
            StructHeaderBlue stHeaderBlue = new StructHeaderBlue();
            stHeaderBlue.setData_size((short) headLenReq);
            byte[] arrayHeader = stHeaderBlue.getByteArrayOutputStream().toByteArray();
            //合并
            m_sendData = new byte[arrayHeader.length + headBufferReq.length];
            System.arraycopy(arrayHeader, 0, m_sendData, 0, arrayHeader.length);
            System.arraycopy(headBufferReq, 0, m_sendData, arrayHeader.length, headBufferReq.length);
            //写请求
            writeData(write_UUID_service_180b, write_UUID_chara_2a2c, m_sendData);
            LogUtil.e("_+setWifiDate()");
            // Set after the write, so scan-result replies that arrive later no longer trigger
            // queries.
            m_SendWifi = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 读数据
     */
    private void readData(final UUID service_uuid, final UUID Characteristic_uuid) {
        // Both lookups return the same characteristic, so a read and then a write of its current
        // value are queued on it.
        if (m_BluetoothGatt != null) {
            if (m_BluetoothGatt.getService(service_uuid) != null && m_BluetoothGatt.getService(service_uuid).getCharacteristic(Characteristic_uuid) != null) {
                BluetoothGattCharacteristic mWriteGattChara = m_BluetoothGatt.getService(service_uuid).getCharacteristic(Characteristic_uuid);
                BluetoothGattCharacteristic mNotifyGattChara = m_BluetoothGatt.getService(service_uuid).getCharacteristic(Characteristic_uuid);
                m_BluetoothGatt.readCharacteristic(mNotifyGattChara);
                m_BluetoothGatt.writeCharacteristic(mWriteGattChara);
            }
        }
    }


    /**
     * 写数据
     */
    private void writeData(final UUID service_uuid, final UUID Characteristic_uuid, byte[] bytes) {
        if (m_BluetoothGatt != null) {
            if (m_BluetoothGatt.getService(service_uuid) != null && m_BluetoothGatt.getService(service_uuid).getCharacteristic(Characteristic_uuid) != null) {
                BluetoothGattCharacteristic mWriteGattChara = m_BluetoothGatt.getService(service_uuid).getCharacteristic(Characteristic_uuid);
                int nLen = bytes.length;
                // Splits into ceil(length / 512) chunks, e.g. 1100 bytes become 512, 512 and 76.
                if (nLen > ble_mtu) { //大于一个包的时候才分包写
                    int npageNum = 0;
                    if (bytes.length % ble_mtu != 0) {
                        //向上去整
                        npageNum = bytes.length / ble_mtu + 1;
                    } else {
                        npageNum = bytes.length / ble_mtu;
                    }
                    for (int i = 0; i < npageNum; i++) {
                        byte[] buffer = null;
                        if (i == npageNum - 1) {
                            buffer = new byte[bytes.length - i * ble_mtu];
                            System.arraycopy(bytes, i * ble_mtu, buffer, 0, (bytes.length - i * ble_mtu));
                        } else {
                            buffer = new byte[ble_mtu];
                            System.arraycopy(bytes, i * ble_mtu, buffer, 0, buffer.length);
                        }
                        // Every chunk reuses the same characteristic object, replacing its value
                        // before each write call.
                        mWriteGattChara.setValue(buffer);
                        m_BluetoothGatt.writeCharacteristic(mWriteGattChara);
                        // Notifications are enabled again after each chunk and after a
                        // single-packet write.
                        setBleNotify(write_UUID_service_180b, write_UUID_chara_2a2c);
                    }
                } else {//小于一个包的时直接一包写完
                    mWriteGattChara.setValue(bytes);
                    m_BluetoothGatt.writeCharacteristic(mWriteGattChara);
                    setBleNotify(write_UUID_service_180b, write_UUID_chara_2a2c);
                }
            }
        }
    }

    /**
     * 设置Ble通知
     */
    private void setBleNotify(final UUID service_uuid, final UUID Characteristic_uuid) {
        if (service_uuid != null && Characteristic_uuid != null) {
            try {
                // Converting the UUIDs to strings and back yields equal UUIDs, so this is the same
                // lookup as a plain getService call.
                BluetoothGattCharacteristic localBluetoothGattCharacteristic = m_BluetoothGatt.getService(UUID.fromString(String.valueOf(service_uuid)))
                        .getCharacteristic(UUID.fromString(String.valueOf(Characteristic_uuid)));
                // 设置通知
                if (m_BluetoothGatt.setCharacteristicNotification(localBluetoothGattCharacteristic, true)) {
                    List<BluetoothGattDescriptor> descriptors = m_BluetoothGatt.getService(service_uuid).
                            getCharacteristic(Characteristic_uuid).getDescriptors();
                    if (descriptors != null && descriptors.size() > 0) {
                        for (BluetoothGattDescriptor descriptor : descriptors) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            // Every descriptor of the characteristic receives the
                            // enable-notification value, not just one.
                            m_BluetoothGatt.writeDescriptor(descriptor);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清理蓝牙连接
     */
    public void disConnectBlue() {
        if (m_BluetoothGatt != null) {
            // disconnect ends the link and close then releases the client handle; when no handle
            // exists the method does nothing, and the receiver stays registered.
            m_BluetoothGatt.disconnect();
            m_BluetoothGatt.close();
            m_BleStatue = STATUE_DSICONNECT;
            // After this the instance no longer reacts to SEARCH_WIFI or DISSCONN_BLUE.
            m_context.unregisterReceiver(m_receiveBroadCast);
        }
    }

}
