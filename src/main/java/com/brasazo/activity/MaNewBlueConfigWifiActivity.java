/*
 * Lets the user pick a Wi-Fi network and enter its password, then hands both to a
 * Bluetooth-connected device and opens the result screen. onCreate reads the phone's current SSID,
 * a one-time Wi-Fi scan, and the device and device type from the intent. It then fills the shared
 * SSID list, either from the intent (Lexin) or from the scan without duplicates (Ruishi). A
 * WIFI_LIST broadcast later replaces that list in place, and the chooser dialog picks from it.
 * Connecting sends the credentials one of two ways, by device type: through BLEManager for Ruishi,
 * or as a CONNECT_WIFI broadcast for Lexin and Lower.
 */
package com.brasazo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.velleno.blelibrary.BLEManager;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@SuppressLint("MissingPermission")
public class MaNewBlueConfigWifiActivity extends MaBaseActivity
{
    /**
     * m_tvId holds the chosen SSID, and tapping it sends SEARCH_WIFI; m_tvChange opens the SSID
     * chooser dialog.
     */
    private TextView m_tvId, m_tvChange;

    private EditText m_edtPwd;

    private Context m_context;

    private BluetoothDevice m_device;

    /**
     * Selects the provisioning path: "BLUE_TYPE_RUISHI", "BLUE_TYPE_LEXIN" or "BLUE_TYPE_LOWER".
     * It is dereferenced without a null check, so the IT_DEV_TYPE extra must be present.
     */
    private String m_devType;

    private ImageView iv5;

    /**
     * The indicator's original background, restored when a chosen network turns out not to be 5
     * GHz.
     */
    private Drawable m_iv5Default;

    private WifiManager m_wifiManager;

    /**
     * Captured only once, in onCreate. checkIs5g searches only this list, so an SSID that arrived
     * later through WIFI_LIST finds no frequency and counts as not 5 GHz.
     */
    private List<ScanResult> m_listLocal;

    private AdapterDialogList m_adapterDialogList;

    /**
     * Shared by the dialog adapter and the receiver, and holds SSID strings. The receiver changes
     * it in place so that an open adapter sees the new entries.
     */
    private ArrayList m_arraySsid;

    View.OnTouchListener m_OnTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            LogUtil.e("_+++++ACTION_DOWN+22++" + v.getId());

            // The password stays visible only while the eye button is held down. Returning false
            // leaves the touch event to the view's other handlers.
            if (v.getId() == R.id.btn_visity)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        LogUtil.e("_+++++ACTION_DOWN+++");
                        m_edtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示密码（0x90 就是可见密码格式）
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.e("_+++++ACTION_UP+++");
                        m_edtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//隐藏密码（0x81 就是password格式）
                        break;
                }
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_blue_config_wifi);

        m_context = this;
        setTitle(R.string.smartconfig_hint_password_title);
        setBackButton();

        m_arraySsid = new ArrayList();
        m_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = m_wifiManager.getConnectionInfo();
        String szSsid = wi.getSSID();

        m_listLocal = m_wifiManager.getScanResults();

        // 系统返回的 SSID 带引号，取引号内的名称
        String[] arrSsid = szSsid.split("\"");
        // Example: "\"Home\"" splits to ["", "Home"], which gives "Home". A value with no quotes
        // splits to a single element, which gives an empty field.
        String strSsid = arrSsid.length == 1 ? "" : arrSsid[1];
        m_edtPwd = (EditText)findViewById(R.id.edt_pwd);

        m_tvId = (TextView)findViewById(R.id.tv_ssid);
        m_tvId.setOnClickListener(m_onClickListener);
        m_tvId.setText(strSsid);
        iv5 = (ImageView)findViewById(R.id.iv_5);
        // Saved before any branch below can change the background, so the original can be restored
        // later.
        m_iv5Default = iv5.getBackground();

        m_tvChange = (TextView)findViewById(R.id.tv_change);
        m_tvChange.setOnClickListener(m_onClickListener);
        findViewById(R.id.btn_visity).setOnTouchListener(m_OnTouchListener);

        m_device = getIntent().getParcelableExtra("IT_DEV_ID");
        m_devType = getIntent().getStringExtra("IT_DEV_TYPE");

        ViewUtil.setViewListener(this, R.id.tv_connect_wifi, m_onClickListener);

        // Lexin takes the SSID list built by the previous screen. Ruishi builds it from the local
        // scan. Lower starts with an empty list until a WIFI_LIST broadcast arrives.
        if (m_devType.equals("BLUE_TYPE_LEXIN"))
        {
            m_arraySsid.clear();
            m_arraySsid = getIntent().getStringArrayListExtra("IT_HMDATA");
        }
        else if (m_devType.equals("BLUE_TYPE_RUISHI"))
        {
            // This must run after m_tvId.setText above, because checkIs5g reads the SSID from that
            // view.
            boolean is5g = checkIs5g();
            if (is5g)
            {
                iv5.setBackgroundResource(R.drawable.p6_ic_yes);
            }
            m_arraySsid.clear();

            int count = m_listLocal.size();
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                {
                    ScanResult scanResult = m_listLocal.get(i);
                    // Hidden networks with empty SSIDs are skipped. When several access points
                    // broadcast the same name, that name is listed only once.
                    if (scanResult.SSID!=null&&!scanResult.SSID.isEmpty())
                    {
                        if (!m_arraySsid.contains(scanResult.SSID))
                        {
                            m_arraySsid.add(scanResult.SSID);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        registerReceiver();
    }

    /**
     * Takes the frequency of the first scan result whose SSID equals the shown name, or -1 when
     * none matches.
     */
    private boolean checkIs5g()
    {
        String strSsid = m_tvId.getText().toString();
        int frequency = -1;

        for (ScanResult scanResult : m_listLocal)
        {
            if (strSsid.equals(scanResult.SSID))
            {
                frequency = scanResult.frequency;
                break;
            }
        }

        // 5GHz 频段
        if (frequency > 4900 && frequency < 5900)
        {
            // The bounds are exclusive. For example, 5180 MHz returns true, while 2437 MHz, or -1
            // for no match, returns false.
            return true;
        }
        else
        {
            return false;
        }
    }

    private void registerReceiver()
    {
        BroadcastReceiverUtil.initBroadcastReceiver(m_context, new String[] {
            "WIFI_LIST"
        }, m_receiveBroadCast);
    }

    private BroadcastReceiver m_receiveBroadCast = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("WIFI_LIST".equals(intent.getAction()))
            {
                // The list is refilled rather than replaced, because the adapter keeps a reference
                // to this same list. The adapter is notified only after the dialog has created it.
                m_arraySsid.clear();
                m_arraySsid.addAll(intent.getStringArrayListExtra("IT_HMDATA"));

                if (m_adapterDialogList != null)
                    m_adapterDialogList.notifyDataSetChanged();
            }
        }
    };

    private View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Intent intent = new Intent();
            switch (view.getId())
            {
                case R.id.tv_change:
                    setRuishiWifiDialog();
                    break;

                case R.id.tv_connect_wifi:
                    // The credentials are sent before the result screen opens. That screen
                    // receives the device address as a string, not the BluetoothDevice.
                    connectWifi();

                    intent.putExtra("IT_DEV_ID", m_device.getAddress());
                    intent.putExtra("IT_DEV_TYPE", m_devType);
                    intent.setClass(m_context, MaNewBlueConfigWifiResultActivity.class);
                    startActivity(intent);
                    break;

                case R.id.tv_ssid:
                    // This only asks for a scan. The displayed list changes only when a WIFI_LIST
                    // broadcast reaches m_receiveBroadCast.
                    intent.setAction("SEARCH_WIFI");
                    sendBroadcast(intent);
                    break;
            }
        }
    };

    private void setRuishiWifiDialog()
    {
        // With an empty SSID list, tapping change does nothing. Each time the dialog opens, a new
        // adapter is built and stored so that the receiver can notify it.
        if (!m_arraySsid.isEmpty())
        {
            Dialog dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
            m_adapterDialogList = new AdapterDialogList(m_context, m_arraySsid, 1);
            View view = LayoutInflater.from(m_context).inflate(R.layout.new_dialog_list, null);
            dialog.setContentView(view);
            ListView lstView = (ListView)view.findViewById(R.id.listview);
            lstView.setAdapter(m_adapterDialogList);
            lstView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    dialog.dismiss();
                    // position indexes m_arraySsid directly, because the adapter was built on that
                    // same list.
                    m_tvId.setText(m_arraySsid.get(position).toString());

                    BLEManager.getInstance(m_context).getBle5GInfo();
                    // The indicator is recomputed from the local scan frequencies for the newly
                    // chosen SSID, and the default background comes back for a non-5 GHz choice.
                    boolean is5g = checkIs5g();
                    if (is5g)
                    {
                        iv5.setBackgroundResource(R.drawable.p6_ic_yes);
                    }
                    else
                    {
                        iv5.setBackground(m_iv5Default);
                    }

                }
            });

            dialog.show();

            Window mWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            // The dialog is 250 dp wide, converted to pixels. The attributes are set after show()
            // on the dialog's window.
            lp.width = ViewUtil.dp2px(250);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(lp);
        }
    }

    private void connectWifi()
    {
        if (m_devType.equals("BLUE_TYPE_RUISHI"))
        {
            // On API levels below 26, java.util.Base64 is not used, so both values stay null and
            // null is what reaches BLEManager.
            String ssid = null, pwd = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // The text is encoded from default-charset bytes. For example, "ab" becomes
                // "YWI=".
                ssid = new String(Base64.getEncoder().encode(m_tvId.getText().toString().getBytes()));
                pwd = new String(Base64.getEncoder().encode(m_edtPwd.getText().toString().getBytes()));
            }

            BLEManager.getInstance(m_context).setWifiSsid(ssid);
            BLEManager.getInstance(m_context).setWifiPassword(pwd);
            // Integer.parseInt throws NumberFormatException unless DateUtil.getTimeZone returns a
            // plain integer string.
            BLEManager.getInstance(m_context).setTimeZone(Integer.parseInt(DateUtil.getTimeZone()));
        }
        else if (m_devType.equals("BLUE_TYPE_LEXIN") || m_devType.equals("BLUE_TYPE_LOWER"))
        {
            Intent intent = new Intent();
            // SSID and password travel as plain text in IT_PUSH_ENABLE and IT_PUSH_PSW. The
            // broadcast is limited to this app's own package.
            intent.setAction("CONNECT_WIFI");
            intent.setPackage(getPackageName());
            intent.putExtra("IT_PUSH_ENABLE", m_tvId.getText().toString());
            intent.putExtra("IT_PUSH_PSW", m_edtPwd.getText().toString());
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Only Lexin and Lower send DISSCONN_BLUE on leaving; Ruishi sends nothing here.
        if (m_devType.equals("BLUE_TYPE_LOWER") || m_devType.equals("BLUE_TYPE_LEXIN"))
        {
            Intent intent = new Intent("DISSCONN_BLUE");
            sendBroadcast(intent);
        }

        if (m_receiveBroadCast != null)
        {
            unregisterReceiver(m_receiveBroadCast);
        }
    }
}
