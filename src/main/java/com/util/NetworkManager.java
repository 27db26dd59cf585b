/*
 * Reads Wi-Fi, connectivity and location-setting state through the application context from
 * MaApplication. It can also show a dialog that opens the system location settings. Instance
 * methods use the WifiManager fetched once in the constructor, while the static methods look up
 * their services on each call.
 */
package com.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.MaApplication;
import com.pridania.R;

/**
 * 网络状态工具
 */
public class NetworkManager {

    private WifiManager  mWifiManager;

    public NetworkManager() {
        // Taken from the application context, so the manager is not tied to any activity's
        // lifetime.
        mWifiManager = (WifiManager) MaApplication.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return mWifiManager;
    }

    /**
     * 获取当前连接wifi名称
     */
    public String getCurrentSSID() {
        // getSSID can wrap the network name in double quotes. Only a value quoted at both ends is
        // trimmed, so a name without quotes passes through unchanged.
        String  strWifiSsid =  mWifiManager.getConnectionInfo().getSSID();
        if (!TextUtils.isEmpty(strWifiSsid)) {
            //WiFI名称的两边多一些引号, 需要clear   (双引号,都不能少)
            if (strWifiSsid.startsWith("\"") && strWifiSsid.endsWith("\"")) {
                strWifiSsid =  strWifiSsid.substring(1, strWifiSsid.length() - 1);
            }
        }
        return strWifiSsid;
    }

    /**
     * 判断wifi是否已连接
     */
    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)MaApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected();
    }

    public String getGatewayIpAddress() {
        // The gateway int holds the lowest octet in its lowest byte, so the octets are read by
        // shifting 8 bits at a time and masking. For example, 0x0101A8C0 prints as 192.168.1.1.
        int ip = mWifiManager.getDhcpInfo().gateway;
        String ipAddress = String.format("%d.%d.%d.%d",(ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
        return  ipAddress;
    }

    /**
     * GPS模块是否打开
     */
    public static boolean isLocationEnabled() {
        // From KitKat on, the location mode is read as an int, and any mode other than
        // LOCATION_MODE_OFF counts as enabled; a missing setting counts as disabled. Older
        // releases count location as enabled when the allowed-providers string is non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(MaApplication.getContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(MaApplication.getContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * 显示是否打开GPS定位服务
     */
    public static void showOpenGpsDialog(final Context context) {
        // The negative button has no listener, so Cancel only closes the dialog. The context must
        // be able to show a dialog and start an activity.
        new AlertDialog.Builder(context).setTitle(R.string.all_tips)
                .setMessage(R.string.dialog_open_gps)
                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.all_cancel, null).create().show();
    }

}
