/*
 * Shows a device's position history on a map page inside a WebView. onCreate reads the device from
 * the launching intent and sets a default window from 24 hours ago to now. It then sends a
 * getHistoryPos JSON request; the reply arrives in m_handler, which fills m_listHistoryPos and
 * passes the first point to showMap. showMap loads the map page and registers a JavaScript bridge;
 * when the page calls back with data "T", m_handlerBaidu runs the posDev script with the stored
 * device and coordinates. The search icon opens a dialog whose start and end fields are filled
 * through a second date-time dialog, and confirming a valid range repeats the request.
 */
package com.activity.defense;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.def.AppDefined;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.custom.CallBackListenerOther;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DateUtil;
import com.util.JavaScriptInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State is shared between the request, the two dialogs and the map: m_strStartTime and
 * m_strEndTime feed loadData, m_etSetTime picks which field the picker writes, and m_lat and m_lng
 * carry the first point until the page callback arrives.
 */
public class MaHistoryPosActivity extends MaBaseActivity {

    /**
     * Points from the latest accepted reply, in server order; only the first one is drawn.
     */
    private List <HistoryPosBean> m_listHistoryPos;
    private WebView m_mapView;
    private ImageView m_ivMore;
    private EditText m_etStartTime;
    private EditText m_etEndTime;
    /**
     * Refers to either m_etStartTime or m_etEndTime, chosen by the button that opened the picker;
     * btn_confirm_time writes the formatted time into it.
     */
    private EditText m_etSetTime;
    private Dialog m_dialogSelectTime;
    private Dialog m_dialogSetTime;
    private DatePicker m_datePicker;
    private TimePicker m_timePicker;
    private String m_DevId;
    private String m_DevName;
    /**
     * Coordinates saved by showMap so that the later posDev call, made only after the page calls
     * back, can still use them.
     */
    private double m_lat;
    private double m_lng;

    /**
     * Query window in yyyy-MM-dd HH:mm:ss, the same format the dialog fields and the request use;
     * it defaults to one day back through now.
     */
    private String m_strStartTime;
    private String m_strEndTime;
    private final double MAP_OFFSET = 0.0002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_ma_history_pos);
        setBackButton();

        // These values are inserted into the posDev script call made from m_handlerBaidu. initMap
        // replaces them with the device that IT_HMDATA names.
        m_DevId =  "demodev001";
        m_DevName = "demodev001";

        NetManage.getSingleton().registerHandler(m_handler);
        m_ivMore = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        m_ivMore.setVisibility(View.VISIBLE);
        m_ivMore.setImageResource(R.drawable.all_search);

        m_listHistoryPos = new ArrayList <HistoryPosBean>();
        m_mapView = (WebView) findViewById(R.id.mapView);

        m_strStartTime = getYesterdayTime();
        m_strEndTime = DateUtil.getCurrentTime();

        // initMap runs first so that loadData sends the intent's DevId; its finish() call does not
        // return from this method, so the request is still sent.
        initMap();
        loadData();
    }



    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    m_dialogSelectTime.dismiss();
                    // The fields are copied into the query window before validation, so a rejected
                    // range still replaces the stored times; a new request is only sent by a later
                    // valid confirm.
                    m_strStartTime = m_etStartTime.getText().toString();
                    m_strEndTime = m_etEndTime.getText().toString();
                    if (TextUtils.isEmpty(m_strStartTime) || TextUtils.isEmpty(m_strEndTime)) {
                        ToastUtil.showTips(R.string.alarm_info_time_empty);
                    }
                    else {
                        try {
                            // Parsing uses the same pattern the picker writes, so a hand-typed
                            // value in another form throws and ends in the catch below.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            long startTime = sdf.parse(m_strStartTime).getTime();
                            long endTime = sdf.parse(m_strEndTime).getTime();
                            // Start must be strictly before end, so equal times are rejected; a
                            // parse failure shows the time error tip and no request is sent.
                            if (startTime < endTime) {
                                loadData();
                            }
                            else {
                                ToastUtil.showTips(R.string.alarm_info_time_error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showTips(R.string.alarm_info_time_error);
                        }
                    }
                    break;
                // The picker's month is zero-based, matching Calendar.set. Seconds are not set and
                // keep the current clock's value, so picking 14:05 can yield 14:05:37.
                case R.id.btn_confirm_time:
                    m_dialogSetTime.dismiss();
                    Calendar calendar = Calendar.getInstance();
                    int year = m_datePicker.getYear();
                    int month = m_datePicker.getMonth();
                    int day = m_datePicker.getDayOfMonth();
                    int hour = m_timePicker.getCurrentHour();
                    int minute = m_timePicker.getCurrentMinute();
                    calendar.set(year, month, day, hour, minute);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String strTime = sdf.format(calendar.getTime());
                    m_etSetTime.setText(strTime);
                    break;
                // The target field is chosen before the picker opens, because btn_confirm_time
                // writes into whatever m_etSetTime holds.
                case R.id.btn_set_start_time:
                    m_etSetTime = m_etStartTime;
                    showSetTimeDialog();
                    break;
                case R.id.btn_set_end_time:
                    m_etSetTime = m_etEndTime;
                    showSetTimeDialog();
                    break;
                case R.id.iv_more:
                    showSelectTimeDialog();
                    break;
            }
        }
    };

    /**
     * A fresh dialog and fresh EditTexts are built on each open, so the fields start empty and
     * replace the references that btn_confirm reads.
     */
    private void showSelectTimeDialog() {
        View viewDlg = LayoutInflater.from(this).inflate(R.layout.dialog_select_time, null);
        m_etStartTime = (EditText) viewDlg.findViewById(R.id.et_start_time);
        m_etEndTime = (EditText) viewDlg.findViewById(R.id.et_end_time);
        ViewUtil.setViewListener(viewDlg, R.id.btn_set_start_time, m_onClickListener);
        ViewUtil.setViewListener(viewDlg, R.id.btn_set_end_time, m_onClickListener);
        ButtonUtil.setButtonListener(viewDlg, R.id.btn_confirm, m_onClickListener);

        m_dialogSelectTime = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogSelectTime.setContentView(viewDlg);
        m_dialogSelectTime.show();
    }

    /**
     * Subtracts 86,400,000 ms (24×60×60×1000, which fits in an int) from now, so the result is the
     * same clock time one day earlier.
     */
    private String getYesterdayTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strTime = sdf.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
        return strTime;
    }

    /**
     * Builds the date and time picker dialog and adjusts NumberPicker margins by walking the
     * pickers' internal view trees; the casts assume LinearLayouts at these child positions and
     * throw otherwise. Touches outside do not cancel it, so only btn_confirm_time or back closes
     * it.
     */
    private void showSetTimeDialog() {
        View viewDlg = LayoutInflater.from(this).inflate(R.layout.dialog_set_time, null);
        m_datePicker = (DatePicker) viewDlg.findViewById(R.id.datepicker);
        m_timePicker = (TimePicker) viewDlg.findViewById(R.id.timepicker);

        // Date spinners get 5 px left and right margins; params that are not margin params are
        // wrapped in a new MarginLayoutParams copy.
        LinearLayout ll_date = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout ll_date2 = (LinearLayout) ll_date.getChildAt(0);
        for (int i = 0; i < ll_date2.getChildCount(); i++) {
            if (ll_date2.getChildAt(i) instanceof NumberPicker) {
                NumberPicker numberPicker = (NumberPicker) ll_date2.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = numberPicker.getLayoutParams();
                ViewGroup.MarginLayoutParams lpSet;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    lpSet = (ViewGroup.MarginLayoutParams) layoutParams;
                }
                else {
                    lpSet = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                lpSet.setMargins(5, 0, 5, 0);
                numberPicker.setLayoutParams(lpSet);
            }
        }

        // In the time picker, child 0 gets zero margins directly, and each NumberPicker inside
        // child 1 gets zero margins as well.
        LinearLayout ll_time = (LinearLayout) m_timePicker.getChildAt(0);
        if (ll_time.getChildAt(0) instanceof NumberPicker) {
            NumberPicker numberPicker0 = (NumberPicker) ll_time.getChildAt(0);
            ViewGroup.LayoutParams layoutParams0 = numberPicker0.getLayoutParams();
            ViewGroup.MarginLayoutParams lpSet0;
            if (layoutParams0 instanceof ViewGroup.MarginLayoutParams) {
                lpSet0 = (ViewGroup.MarginLayoutParams) layoutParams0;
            }
            else {
                lpSet0 = new ViewGroup.MarginLayoutParams(layoutParams0);
            }
            lpSet0.setMargins(0, 0, 0, 0);
            numberPicker0.setLayoutParams(lpSet0);
        }

        LinearLayout ll_time2 = (LinearLayout) ll_time.getChildAt(1);
        for (int i = 0; i < ll_time2.getChildCount(); i++) {
            if (ll_time2.getChildAt(i) instanceof NumberPicker) {
                NumberPicker numberPicker = (NumberPicker) ll_time2.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = numberPicker.getLayoutParams();
                ViewGroup.MarginLayoutParams lpSet;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    lpSet = (ViewGroup.MarginLayoutParams) layoutParams;
                }
                else {
                    lpSet = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                lpSet.setMargins(0, 0, 0, 0);
                numberPicker.setLayoutParams(lpSet);
            }
        }

        ButtonUtil.setButtonListener(viewDlg, R.id.btn_confirm_time, m_onClickListener);

        m_dialogSetTime = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(viewDlg);
        m_dialogSetTime.setCanceledOnTouchOutside(false);
        m_dialogSetTime.show();
    }

    /**
     * Builds the getHistoryPos request for m_DevId over the current window, starting at offset 0
     * with expectNum 400, and sends it with code 3895. userData is echoed back in the reply so
     * m_handler can recognise it. JSON errors are only logged.
     */
    private void loadData() {
        try {
            JSONObject reqData = new JSONObject();
            reqData.put("action", "getHistoryPos");
            reqData.put("type", 1);
            reqData.put("onlyReturnSum", 0);
            reqData.put("devId", m_DevId);
            reqData.put("beginDt", m_strStartTime);//起始时间
            reqData.put("endDt", m_strEndTime); //结束时间
            reqData.put("offset", 0);
            reqData.put("expectNum", 400);
            reqData.put("userData", "getHistoryPos");
            // getBytes uses the platform default charset.
            byte[] arrayJson = reqData.toString().getBytes();
            NetManage.getSingleton().reqServerJson(arrayJson, 3895);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles server replies posted as message 4661 that carry a JSON string. Only replies tagged
     * getHistoryPos with ret 0 are used; any other reply is ignored.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4661:
                    String strRet = (String) msg.obj;
                    try {
                        JSONObject tmpJson = new JSONObject(strRet);
                        String strUserData = tmpJson.getString("userData");
                        if ("getHistoryPos".equals(strUserData) && tmpJson.getInt("ret") == 0) {
                            JSONArray arrayItems = tmpJson.getJSONArray("items");
                            // The list is cleared only after the reply is accepted, so an ignored
                            // reply keeps the previous points.
                            m_listHistoryPos.clear();
                            for (int i = 0; i < arrayItems.length(); i++) {
                                JSONObject objItem = arrayItems.getJSONObject(i);
                                HistoryPosBean historyPosBean = new HistoryPosBean();
                                historyPosBean.lng = objItem.getString("lng");
                                historyPosBean.lat = objItem.getString("lat");
                                historyPosBean.dt = objItem.getString("dt");
                                m_listHistoryPos.add(historyPosBean);
                            }

                            // Only the first point goes to the map. An empty items array makes
                            // get(0) throw, which the catch logs, leaving the map as it was; a
                            // non-numeric lat or lng ends the same way.
                            showMap(Double.parseDouble(m_listHistoryPos.get(0).lat), Double.parseDouble(m_listHistoryPos.get(0).lng));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Configures the WebView for the map page with JavaScript on, then reads DevId and DevAlias
     * from the IT_HMDATA map; with no map the activity finishes and the placeholder IDs stay.
     */
    private void initMap() {

        //默认不获取焦点
        m_mapView.setFocusable(false);
        //开启webview页面的javascript的使用
        m_mapView.getSettings().setJavaScriptEnabled(true);
        m_mapView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        m_mapView.getSettings().setUseWideViewPort(true);
        m_mapView.getSettings().setLoadWithOverviewMode(true);



        HashMap < String, Object > hashMap = (HashMap) getIntent().getSerializableExtra("IT_HMDATA");
        if (hashMap == null) {
            finish();
        } else {
            m_DevId = (String) hashMap.get("DevId");
            m_DevName = (String) hashMap.get("DevAlias");
        }
    }

    /**
     * Loads the map page and installs a bridge named Android for its script. When the page calls
     * back with data equal to "T", message 100 goes to m_handlerBaidu, which then draws the
     * marker; the coordinates are stored first so that this later step sees them.
     */
    private void showMap(double lat, double lng) {
        m_lat = lat;
        m_lng = lng;
        m_mapView.loadUrl(AppDefined.BAIDU_URL);
        JavaScriptInterface javaScriptInterface = new JavaScriptInterface();
        javaScriptInterface.CallBackListenerOther(new CallBackListenerOther() {
            @Override
            public void onCallBack(Object objWhat, Object objNum, Object objData) {
                if (objData.equals("T")) {
                    Message message = new Message();
                    message.what = 100;
                    m_handlerBaidu.sendMessage(message);
                }
            }
        });
        m_mapView.addJavascriptInterface(javaScriptInterface, "Android");



    }


    /**
     * Runs on message 100 from the bridge. The script string is built by concatenation: for
     * example, id and name "demodev001" with lat 22.5 and lng 113.9 give
     * posDev("demodev001","demodev001",22.5,113.9).
     */
    Handler m_handlerBaidu = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 100:
                    String strPosDev = "posDev(\"" + m_DevId + "\",\"" + m_DevName + "\"," + m_lat + "," + m_lng + ")";
                    // The marker is drawn unless both coordinates are zero, which means no
                    // position is known.
                    if (m_lat != 0 || m_lng != 0) {
                        m_mapView.evaluateJavascript(strPosDev, null);
                    }
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, which ends its page and bridge.
        m_mapView.destroy();
    }

    /**
     * One history point. Values stay as the server's strings, and only the first point's lat and
     * lng are parsed to double, in m_handler.
     */
    public class HistoryPosBean {
        String lng;         // 经度
        String lat;         // 纬度
        String dt;      // 时间


    }


}
