/*
 * Shows the details of one alarm and marks the device's position on a map page loaded into a
 * WebView. Alarm fields arrive as a HashMap in the intent and fill the text views, while the id,
 * name, latitude and longitude are kept in fields. After the map page is loaded, a
 * JavaScriptInterface is bound as "Android". When its callback receives the data "T", a message
 * with what = 100 is posted to m_handler, which then calls posDev in the page with the stored
 * values. The fields are set before loadUrl, so they are ready before the page can call back.
 */
package com.brasazo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.def.AppDefined;
import com.pridania.R;
import com.tech.custom.CallBackListenerOther;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DateUtil;
import com.util.JavaScriptInterface;
import com.util.SharedPreferencesUtil;

import org.json.JSONObject;

import java.util.HashMap;

public class MaNewMapJsonActivity extends MaBaseActivity {

    private WebView m_webView = null;
    private String m_DevId;
    private String m_DevName;
    private double m_lat;
    private double m_lng;

    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 100:
                    // JSONObject.quote wraps the id and name in double quotes and escapes them, so
                    // each becomes a valid JavaScript string literal. For example, id 12, name
                    // Shop, lat 22.5 and lng 113.9 give posDev("12","Shop",22.5,113.9).
                    String strCodeText = "posDev(" + JSONObject.quote(m_DevId) + "," + JSONObject.quote(m_DevName) + "," + m_lat + "," + m_lng + ")";
                    // The marker is placed unless both coordinates are zero, which means no
                    // position is known.
                    if (m_lat != 0 || m_lng != 0)
                        m_webView.evaluateJavascript(strCodeText, null);
                    break;
            }
            // Returning false lets the message go on to the Handler's own handleMessage as well,
            // which does nothing here.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_map_json);

        setBackButton();
        setTitle(R.string.title_alarm_info);

        m_webView = (WebView) findViewById(R.id.web_map);
        m_webView.setFocusable(false);

        //get Settings to manage ths WebView
        WebSettings mWebSettings = m_webView.getSettings();
        //enable javascript
        mWebSettings.setJavaScriptEnabled(true);
        // 允许JS自动打开窗口
        m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持viewport
        m_webView.getSettings().setUseWideViewPort(true);
        // 自适应屏幕
        m_webView.getSettings().setLoadWithOverviewMode(true);

        // All alarm fields come in this one serialized map; without it there is nothing to show,
        // so the activity closes at once.
        HashMap<String, String> theMap = (HashMap<String, String>) getIntent().getSerializableExtra("IT_HMDATA");
        if (theMap == null) {
            finish();
            return;
        }

        boolean bSupCovertTime = true;
        TextView tvDevId = findViewById(R.id.tv_dev_id);
        TextView tvDevName = findViewById(R.id.tv_dev_name);
        LinearLayout llSubDevName = findViewById(R.id.ll_sub_dev_name);
        TextView tvSubDevName = findViewById(R.id.tv_sub_dev_name);
        TextView tvZoneNum = findViewById(R.id.tv_zone_num);
        TextView tvAlarmDevAlias = findViewById(R.id.tv_alarm_dev_alias);
        TextView tvAlarmTime = findViewById(R.id.tv_alarm_time);
        // For server version 1002 or lower the alarm time is shown as received; for later versions
        // it is treated as UTC and converted to local time by DateUtil.utc2Local.
        if (SharedPreferencesUtil.getServerVersion() <= 1002)
            bSupCovertTime = false;

        String strAlarmCodeId = XmlDevice.getStrValue(theMap.get("AlarmCodeId"));
        // The device id comes from the application's currently controlled device, not from the
        // alarm map.
        tvDevId.setText(MaApplication.getCtrlDevId());
        tvDevName.setText(XmlDevice.getStrValue(theMap.get("DevAlias")));
        String strSubDevAlias = XmlDevice.getStrValue(theMap.get("ZoneName"));
        // The sub-device row is hidden when the zone has no name, so no empty label is shown.
        if (TextUtils.isEmpty(strSubDevAlias)) {
            llSubDevName.setVisibility(View.GONE);
        } else {
            llSubDevName.setVisibility(View.VISIBLE);
            tvSubDevName.setText(strSubDevAlias);
        }
        tvZoneNum.setText(XmlDevice.getStrValue(theMap.get("Zone")));
        tvAlarmDevAlias.setText(AlarmUtil.getAlarmString(strAlarmCodeId));
        String strAlarmTime = XmlDevice.getStrValue(theMap.get("AlarmTime"));
        LogUtil.d("strAlarmTime = " + strAlarmTime);
        tvAlarmTime.setText(bSupCovertTime ? DateUtil.utc2Local(strAlarmTime) : strAlarmTime);

        m_DevId = MaApplication.getCtrlDevId();
        m_DevName = XmlDevice.getStrValue(theMap.get("DevAlias"));
        // A coordinate that is absent or empty is taken as zero, so no marker is placed.
        m_lat = TextUtils.isEmpty(theMap.get("DevLatitude")) ? 0 : Double.valueOf(theMap.get("DevLatitude"));
        m_lng = TextUtils.isEmpty(theMap.get("DevLongitude")) ? 0 : Double.valueOf(theMap.get("DevLongitude"));

        //加载地图页面
        m_webView.loadUrl(AppDefined.BAIDU_URL);

        JavaScriptInterface jsInterface = new JavaScriptInterface();
        //设置一个回调接口,供Js代码调用
        jsInterface.CallBackListenerOther(new CallBackListenerOther() {
            @Override
            public void onCallBack(Object objWhat, Object objNum, Object objData) {
                // Only the data value "T" triggers placing the marker, and any other value is
                // ignored. The work is handed to m_handler so the WebView is called on the thread
                // that created it, because this callback may run on another thread.
                if (objData.equals("T")) {
                    Message message = new Message();
                    message.what = 100;
                    m_handler.sendMessage(message);
                }
            }
        });
        //绑定,第二个参数是个JavaScript变量,就可以像设置在widows界面一样使用
        m_webView.addJavascriptInterface(jsInterface, "Android");
    }

    //web destroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed here so that the map page and its JavaScript binding do not
        // outlive the activity.
        m_webView.destroy();
    }

}
