/*
 * Draws a device's history track on a web map for today, yesterday, or a longer range up to today.
 * The page loads only after location permission is granted; if it is refused, the screen closes. A
 * range tap sends a count request, and the replies arrive on m_handler. A count reply resets the
 * point list and starts paged point requests, each using the current list size as its offset. When
 * the list reaches the count, seedData passes the points to the page's posDevLiner. The page can
 * also ask for the track through the bridge callback, and m_select drives which range button is
 * highlighted.
 */
package com.activity.baidu;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.activity.defense.MaBaseActivity;
import com.bean.MapPointInfo;
import com.core.struct.StructCmdMapPoint;
import com.def.AppDefined;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.custom.CallBackListenerOther;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DateUtil;
import com.util.JavaScriptInterface;
import com.util.JsonUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;

import java.util.ArrayList;

import org.json.JSONObject;

public class BaiduMapShowLinerActivity extends MaBaseActivity implements PermissionInterface {

    private WebView m_webView;
    private String m_strDevId;

    private TextView m_tvToDay;
    private TextView m_tvYesterDay;
    private TextView m_tvMore;

    private String m_StrStartTime;
    private String m_StrEndTime;

    private PermissionHelper m_permissionHelper;

    /**
     * Points to draw. At start they come from the Intent, or an empty list if none were sent. A
     * count reply clears them.
     */
    private ArrayList<MapPointInfo> m_MapPoint;

    private JavaScriptInterface m_JavaScriptInterface;

    /**
     * 0 today, 1 yesterday, 2 the longer range. It starts at 0, so today is highlighted before any
     * range has been fetched and both time strings are still null.
     */
    private int m_select;

    /**
     * Total the server reported for the current range. Paging stops once the list size equals it.
     */
    private int m_Count;

    private final int DayNum = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map_liner);
        setBackButton();
        setTitle(R.string.history_track);

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_MapPoint = (ArrayList<MapPointInfo>) getIntent().getSerializableExtra("IT_HMDATA");
        if(m_MapPoint == null){
            m_MapPoint = new ArrayList<>();
        }
        m_webView = findViewById(R.id.web_map);
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // JS打开新窗口
        m_webView.getSettings().setUseWideViewPort(true);
        m_webView.getSettings().setLoadWithOverviewMode(true);

        m_JavaScriptInterface = new JavaScriptInterface();

        m_tvToDay = findViewById(R.id.tv_today);
        m_tvToDay.setOnClickListener(m_onClickLister);
        m_tvYesterDay = findViewById(R.id.tv_yesterday);
        m_tvYesterDay.setOnClickListener(m_onClickLister);
        findViewById(R.id.tv_more).setOnClickListener(m_onClickLister);

        m_tvMore = findViewById(R.id.tv_more);
        setTimeStatus();

        NetManage.getSingleton().registerHandler(m_handler);
        m_permissionHelper = new PermissionHelper(BaiduMapShowLinerActivity.this,this);
        m_permissionHelper.requestPermissions();
    }

    View.OnClickListener m_onClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tv_today:
                    m_select = 0;
                    m_StrStartTime = DateUtil.getTodayStartTime();
                    m_StrEndTime =  DateUtil.getTodayEndTime();
                    break;
                case R.id.tv_yesterday:
                    m_select = 1;
                    m_StrStartTime = DateUtil.getYesterdayStartTime();
                    m_StrEndTime = DateUtil.getYesterdayEndTime();
                    break;
                case R.id.tv_more:
                    m_select = 2;
                    m_StrStartTime = DateUtil.getBeforeWeekStart();
                    m_StrEndTime = DateUtil.getTodayEndTime();
                    break;
            }

            // Both bounds are converted from local time to UTC before the request. The reply
            // arrives later on m_handler as a command 8448 message.
            ServiceMessageJson.reqGetMapPointCount(m_strDevId,DateUtil.local2UTC(m_StrStartTime),DateUtil.local2UTC(m_StrEndTime));
            setTimeStatus();
        }
    };

    private void setTimeStatus() {
        if(m_select == 0){
            m_tvToDay.setSelected(true);
            m_tvYesterDay.setSelected(false);
            m_tvMore.setSelected(false);

            m_tvToDay.setTextColor(getResources().getColor(R.color.white));
            m_tvYesterDay.setTextColor(getResources().getColor(R.color.st_green));
            m_tvMore.setTextColor(getResources().getColor(R.color.st_green));

        }else if(m_select == 1){
            m_tvToDay.setSelected(false);
            m_tvYesterDay.setSelected(true);
            m_tvMore.setSelected(false);

            m_tvToDay.setTextColor(getResources().getColor(R.color.st_green));
            m_tvYesterDay.setTextColor(getResources().getColor(R.color.white));
            m_tvMore.setTextColor(getResources().getColor(R.color.st_green));
        }else if(m_select == 2){
            m_tvToDay.setSelected(false);
            m_tvYesterDay.setSelected(false);
            m_tvMore.setSelected(true);

            m_tvToDay.setTextColor(getResources().getColor(R.color.st_green));
            m_tvYesterDay.setTextColor(getResources().getColor(R.color.st_green));
            m_tvMore.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Registered with NetManage in onCreate. Built on the main thread, so seedData can call
     * evaluateJavascript from here.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if(msg.what == 4661){
                try{
                    LogUtil.d("JSON_CMD:" + msg.obj);
                    final JSONObject jsonObjectRecv = new JSONObject((String) msg.obj);
                    int m_Cmd = jsonObjectRecv.getInt("Cmd");
                    // Only replies with Ack 0 are used. Any JSON or number error falls to the
                    // empty catch, and that message is dropped without a retry.
                    final int m_Ack = jsonObjectRecv.getInt("Ack");

                    switch (m_Cmd){
                        case 8448:
                            if(m_Ack == 0){
                                // Clearing first makes the list size 0, so the first point request
                                // starts at offset 0.
                                m_MapPoint.clear();
                                m_Count = jsonObjectRecv.getInt("Count");
                                if(m_Count > 0){
                                    ServiceMessageJson.reqGetMapPointInfo(m_strDevId,DateUtil.local2UTC(m_StrStartTime),DateUtil.local2UTC(m_StrEndTime),m_MapPoint.size());
                                }else {
                                    // A count of 0 reaches seedData with an empty list, which
                                    // shows the no-track tip.
                                    seedData();
                                }
                            }
                            break;

                        case 8449:
                            if(m_Ack == 0){
                                StructCmdMapPoint info = JsonUtil.stringToClass((String) msg.obj, StructCmdMapPoint.class);
                                for(int i = 0; i < info.getL().size(); i ++){
                                    MapPointInfo item = new MapPointInfo();
                                    // Each entry's O text is stored as longitude and its A text as
                                    // latitude.
                                    item.setLng(Double.parseDouble(info.getL().get(i).getO()));
                                    item.setLat(Double.parseDouble(info.getL().get(i).getA()));
                                    item.setTime(info.getL().get(i).getT());
                                    m_MapPoint.add(item);
                                }

                                // The list size is the next offset. For example, with Count 250
                                // and a first reply of 100 points, the next request starts at 100.
                                if(m_Count > m_MapPoint.size()){
                                    ServiceMessageJson.reqGetMapPointInfo(m_strDevId,DateUtil.local2UTC(m_StrStartTime),DateUtil.local2UTC(m_StrEndTime),m_MapPoint.size());
                                }

                                // The track is drawn only when the size equals the count exactly.
                                // If the list grew past the count, neither branch runs.
                                if(m_Count == m_MapPoint.size()){
                                    seedData();
                                }
                            }
                            break;
                    }
                }catch (Exception e){

                }
            }
            return false;
        }
    });

    private CallBackListenerOther m_CallBackListenerOther = new CallBackListenerOther() {
        @Override
        public void onCallBack(Object objWhat, Object objNum, Object objData) {
            // The page calls back with "T" to ask for the track. Drawing must run on the UI
            // thread. A null objData throws here.
            if(objData.equals("T")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        seedData();
                    }
                });
            }
        }
    };

    private void seedData() {
        if(m_MapPoint.size() == 0){
            ToastUtil.showTips(R.string.history_track_tips);
        }else {
            // ArrayList.toString joins each element's toString with ", " inside brackets. The page
            // receives whatever MapPointInfo.toString yields, for example posDevLiner([p1, p2]).
            String strPosDevLiner = "posDevLiner(" + m_MapPoint + ")";
            m_webView.evaluateJavascript(strPosDevLiner,null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permissions[i])) {

                } else {
                    ToastUtil.showTips(R.string.set_no_permissions);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION };
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    @Override
    public void requestPermissionsSuccess() {
        // The interface and callback are attached before loadUrl, so the page finds "Android" when
        // it loads.
        m_webView.addJavascriptInterface(m_JavaScriptInterface,"Android");
        m_JavaScriptInterface.CallBackListenerOther(m_CallBackListenerOther);
        m_webView.loadUrl(AppDefined.BAIDU_URL_LOCATION_LINER);
    }

    @Override
    public void requestPermissionsFail() {
        // Without location permission the track screen closes.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_webView.destroy();
    }
}
