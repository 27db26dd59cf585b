/*
 * Shows a web map page where the user picks a position for a device, and returns that latitude,
 * longitude and address to the caller as a result Intent. onCreate reads the start position from
 * the Intent and loads the page. When the page calls CreateMapFinish, a message to m_handler
 * places the device marker through posDev. The page reports picked points through getLocationAddr,
 * and the location button moves the marker to the phone's converted position. m_lat and m_lng are
 * shared by these paths, but the confirm button returns the text fields rather than these fields.
 */
package com.activity.baidu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.activity.defense.MaBaseActivity;
import com.def.AppDefined;
import com.pridania.R;
import com.tech.util.ToastUtil;
import com.util.MapUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;

import org.json.JSONObject;

import java.util.Map;

public class BaiduMapShowActivity extends MaBaseActivity implements PermissionInterface {

    private PermissionHelper m_permissionHelper;

    private WebView m_webView;

    private TextView m_tvLon;
    private TextView m_tvLat;
    private TextView m_tvAddr;

    private Button m_btnSure;
    private Button m_BtnLocat;

    private String m_DevId;
    private String m_DevName;

    /**
     * Last position sent to or meant for the map. Both stay 0 until the Intent extras or the
     * location button set them.
     */
    private double m_lat = 0;                   // 纬度
    private double m_lng = 0;                   // 经度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        setBackButton();

        m_permissionHelper = new PermissionHelper(BaiduMapShowActivity.this,this);
        m_permissionHelper.requestPermissions();

        m_webView = findViewById(R.id.web_map);
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // JS打开新窗口
        m_webView.getSettings().setUseWideViewPort(true);
        m_webView.getSettings().setLoadWithOverviewMode(true);

        m_DevId = getIntent().getStringExtra("IT_DEV_ID");
        m_DevName = getIntent().getStringExtra("IT_TITLE");

        m_tvLon = findViewById(R.id.tv_lon);
        m_tvLat = findViewById(R.id.tv_lat);
        m_tvAddr = findViewById(R.id.tv_addr);

        m_BtnLocat = findViewById(R.id.btn_location);
        m_btnSure = findViewById(R.id.btn_sure);

        m_btnSure.setOnClickListener(m_onClickListener);
        m_BtnLocat.setOnClickListener(m_onClickListener);

        if(getIntent().getStringExtra("LATITUDE") != null && getIntent().getStringExtra("LATITUDE").length() > 0){
            // The extra must parse as a double. The field then shows Double's own text, such as
            // "39.9", while positions picked later show eight decimals.
            m_lat = Double.valueOf(getIntent().getStringExtra("LATITUDE"));
            m_tvLat.setText(String.valueOf(m_lat));
        }

        if(getIntent().getStringExtra("LONGITUDE") != null && getIntent().getStringExtra("LONGITUDE").length() > 0){
            m_lng = Double.valueOf(getIntent().getStringExtra("LONGITUDE"));
            m_tvLon.setText(String.valueOf(m_lng));
        }

        if(getIntent().getStringExtra("DEVLACTION") != null && getIntent().getStringExtra("DEVLACTION").length() > 0){
            m_tvAddr.setText(String.valueOf(getIntent().getStringExtra("DEVLACTION")));
        }

        // The interface and client are attached after the load call, so the page's calls to
        // "Android" reach the nested JavaScriptInterface below.
        m_webView.loadUrl(AppDefined.BAIDU_URL_LOCATION);

        m_webView.addJavascriptInterface(new JavaScriptInterface(),"Android");
        m_webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }
        });
    }

    /**
     * Created as a field on the main thread, so its callback runs there. That lets a bridge call
     * hand work over to it safely for evaluateJavascript.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if(msg.what == 100){
                // JSONObject.quote turns each value into a quoted JS string literal, and
                // String.valueOf turns a missing extra into the text "null". For example, id "A1",
                // name "Gate", 39.9 and 116.4 give posDev("A1","Gate",39.9,116.4).
                String strPosDev = "posDev(" + JSONObject.quote(String.valueOf(m_DevId)) + "," + JSONObject.quote(String.valueOf(m_DevName)) + "," + m_lat + "," + m_lng + ")";
                // Both coordinates at 0 mean no position is known, so the default 0 leaves the map
                // on the page's own view.
                if(m_lat != 0 || m_lng != 0){
                    m_webView.evaluateJavascript(strPosDev,null);
                }
                m_webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }
                });
            }
            // Returning false lets the Handler go on to its own handleMessage after this callback.
            return false;
        }
    });

    public class JavaScriptInterface {
        @JavascriptInterface
        public void getLocationAddr(final double dLon, final double dLat, final String strAddr){
            // Only positive longitude and latitude together with a non-empty address are shown. A
            // point with a negative coordinate is ignored, and a null address throws.
            if(dLon > 0 && dLat > 0 && strAddr.length() > 0){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shown with eight decimals, so 116.4 appears as "116.40000000". This text
                        // is what the confirm button later returns.
                        m_tvLon.setText(String.format("%.8f",dLon));
                        m_tvLat.setText(String.format("%.8f",dLat));
                        m_tvAddr.setText(strAddr);
                    }
                });
            }
        }

        @JavascriptInterface
        public void CreateMapFinish(boolean bFinish){
            // Bridge calls do not run on the main thread. Posting message 100 moves the posDev
            // call onto the handler's thread.
            if(bFinish){

                Message message = new Message();
                message.what = 100;
                m_handler.sendMessage(message);
            }
        }
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.btn_location:
                    m_permissionHelper.requestPermissions();
                    // getLonLat is called first, then getM_map is read; a null map leaves position
                    // and marker unchanged.
                    MapUtil.getLonLat(BaiduMapShowActivity.this);
                    Map<String, Double> hmLonLat = MapUtil.getM_map();
                    if(hmLonLat != null){
                        // The raw position goes through MapUtil.transform and then
                        // MapUtil.marsTobaidu. Each takes lat then lon and returns a map keyed
                        // "lat" and "lon".
                        Map<String, Double> transform = MapUtil.transform(hmLonLat.get("lat"), hmLonLat.get("lon"));
                        Map<String, Double> baidu = MapUtil.marsTobaidu(transform.get("lat"), transform.get("lon"));
                        m_lat = baidu.get("lat");
                        m_lng = baidu.get("lon");
                        m_tvLon.setText(String.format("%.8f",m_lng));
                        m_tvLat.setText(String.format("%.8f",m_lat));
                        String strPosDev = "posDev(" + JSONObject.quote(String.valueOf(m_DevId)) + "," + JSONObject.quote(String.valueOf(m_DevName)) + "," + m_lat + "," + m_lng + ")";
                        // The page gets the full-precision doubles, while the text fields show
                        // eight decimals.
                        m_webView.evaluateJavascript(strPosDev,null);
                    }
                    break;


                case R.id.btn_sure:
                    Intent intent = new Intent();
                    // The returned extras carry the text fields, so a point chosen on the page and
                    // shown only there is what the caller receives.
                    if(m_tvLat.getText() != null){
                        intent.putExtra("LATITUDE",m_tvLat.getText().toString());
                    }

                    if(m_tvLon.getText() != null){
                        intent.putExtra("LONGITUDE",m_tvLon.getText().toString());
                    }

                    if(m_tvAddr.getText() != null){
                        intent.putExtra("DEVLACTION",m_tvAddr.getText().toString());
                    }

                    setResult(RESULT_OK,intent);
                    finish();
                    break;

            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper decides whether the result belongs to its request. Other request codes go to
        // the base class.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            for (int i = 0; i < grantResults.length; i++) {
                // A toast appears for each denied permission the system will no longer explain. If
                // both location permissions are denied this way, two toasts appear.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {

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
        // The helper uses this code to match its own permission results.
        return 10000;
    }

    /**
     * Loading the page does not wait for permission here, so success and failure need no action.
     */
    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, paired with MapUtil.getLonLat used by the location button.
        MapUtil.removeUpdata();
    }
}
