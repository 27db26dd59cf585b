/*
 * Shows the SIM card recharge screen for one device. It offers three fixed packages and displays
 * the card's ICCID, status and expiry time. The user ID comes from a CardInfo extra, or else from
 * the first control device. That ID is sent to the server in ICCID and IMEI requests. Replies
 * arrive through the handler registered with NetManage as message 4661, and they fill the views
 * and the one-entry m_ImeiInfo list. Tapping a package opens MaPayCardCoinActivity with the
 * package, that list and the position. Picking another user through MaSelectUserDeviceActivity
 * clears the card data and sends the requests again.
 */
package com.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSelectUserDeviceActivity;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.pay.adapter.AdapterCard;
import com.pay.bean.CardInfo;
import com.pay.bean.PayInfo;
import com.pay.struct.StructIccidRes;
import com.pay.struct.StructImeiRes;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DateUtil;
import com.util.IsTabletDeviceUtil;
import com.util.JsonUtil;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MaPayCardActivity extends MaBaseActivity {
    private Context m_context;
    private TextView m_tvIccId;
    private TextView m_tvStatus;
    private TextView m_tvTime;

    private EditText m_edtUser;         //用户名；
    private LinearLayout m_lyUserType;      //设备/用户选择按钮；

    private AdapterCard m_adapterType;
    /**
     * Package list shown in the grid. The grid position is the index into it and is passed on as
     * IT_POSITION.
     */
    private ArrayList<PayInfo> m_arraylist;
    private String m_UserId;
    /**
     * Position of the last tapped package, used to highlight it in the adapter.
     */
    private int m_package = 0;
    /**
     * Holds at most one entry. onCreate adds one only when a CardInfo extra exists, the 8586 reply
     * clears the list before adding, and a new user selection empties it.
     */
    private ArrayList<StructImeiRes> m_ImeiInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_card);
        setBackButton();
        setTitle(getString(R.string.all_pay_card));
        m_arraylist = new ArrayList<>();

        //设置套餐；
        for (int i = 1; i < 4; i ++){
            // The loop runs for i = 1, 2 and 3. That gives three packages named with the cycle
            // label plus ":1", ":2" or ":3", priced 5, 10 and 15.
            PayInfo info = new PayInfo();
            info.setTypeName(this.getString(R.string.all_pay_card_package_cycle) + ":" + i);
            info.setPrice(5 * i);
            m_arraylist.add(info);
        }

        //获取货币种类；
        ServiceMessageJson.reqCostCoin();

        m_tvIccId = findViewById(R.id.tv_iccid);
        m_tvStatus = findViewById(R.id.tv_status);
        m_tvTime = findViewById(R.id.tv_time);
        m_context = this;
        m_ImeiInfo = new ArrayList<>();

        //设置默认用户；
        CardInfo cardInfo = (CardInfo) getIntent().getSerializableExtra("IT_HMDATA");

        // With a CardInfo extra, its fields are shown right away and seeded into m_ImeiInfo. A
        // package can then be passed on before any server reply arrives.
        if (cardInfo != null) {
            m_UserId = cardInfo.getUserId();
            m_tvIccId.setText(cardInfo.getIccid());
            m_tvTime.setText(cardInfo.getExpireTime());
            StructImeiRes structImeiRes = new StructImeiRes();
            structImeiRes.setIccid(cardInfo.getIccid());
            structImeiRes.setImsi(cardInfo.getImsi());
            structImeiRes.setExpireTime(cardInfo.getExpireTime());
            m_ImeiInfo.add(structImeiRes);

        }else {
            // With no extra, the user ID is the "DevId" of the first control device. An empty
            // device list throws here.
            m_UserId = ((HashMap) MaApplication.getCtrlDevList().get(0)).get("DevId").toString();

        }

        GridView gvType = findViewById(R.id.gv_platter);
        gvType.setSelector(new ColorDrawable(Color.TRANSPARENT));
        m_adapterType = new AdapterCard(m_context, m_arraylist);
        gvType.setAdapter(m_adapterType);
        //间距
        gvType.setVerticalSpacing(ViewUtil.dp2px(10));
        gvType.setHorizontalSpacing(ViewUtil.dp2px(10));
        // The grid uses four columns on tablets and three on phones.
        if (new IsTabletDeviceUtil().isTabletDevice()){
            gvType.setNumColumns(4);
        }else {
            gvType.setNumColumns(3);
        }
        m_edtUser = findViewById(R.id.edt_pay_user);
        m_lyUserType = findViewById(R.id.tv_user_type);
        m_lyUserType.setOnClickListener(m_onClickLister);
        // The requests below read the user ID back from this field, trimmed.
        m_edtUser.setText(m_UserId);

        // Registers the handler so server replies are delivered to m_handler.
        NetManage.getSingleton().registerHandler(m_handler);

        //发送请求，获取iccid imei;
        ServiceMessageJson.reqIccIdInfo(m_edtUser.getText().toString().trim());
        // Both replies come back later as message 4661, with Cmd 8585 for the ICCID request and
        // Cmd 8586 for the IMEI request.
        ServiceMessageJson.reqImeiInfo(m_edtUser.getText().toString().trim());
        gvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ICCID view is empty until the intent or a reply fills it, and after a new
                // user is picked. Package taps are refused during that time.
                if (m_tvIccId.getText().toString().length() <= 0){
                    ToastUtil.showTips(R.string.all_pay_card_devices_tips);
                    return;
                }
                m_package = position;
                m_adapterType.setSelect(m_package);

                Intent intent = new Intent();
                intent.putExtra("IT_NEXT_BACK",getString(R.string.all_pay_card));
                // Passes the package object chosen by position, the m_ImeiInfo list (an ArrayList,
                // so it serializes) and the position itself.
                intent.putExtra("IT_HMDATA", (Serializable) m_arraylist.get(position));   //套餐信息；
                intent.putExtra("IT_PARA", (Serializable) m_ImeiInfo);                        //iccid;
                intent.putExtra("IT_POSITION", position);    //套餐编号；
                intent.setClass(m_context, MaPayCardCoinActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see it. onCreate does not run again,
        // so the displayed card is not re-read from it here.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume. The payment screen registers its own handler the same
        // way, so this runs after it when the user returns.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    //点击事件监听；
    private View.OnClickListener m_onClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_user_type:
                    Intent intent = new Intent();
                    // Request code 1 is sent, but onActivityResult checks only resultCode.
                    intent.putExtra("IT_TYPE", 1);
                    intent.putExtra("IT_USER_TYPE", SharedPreferencesUtil.getUserType());
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    startActivityForResult(intent, 1);
                    break;
            }
        }
    };
    //设备数据返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return switches user. Its IT_USER_INFO string becomes both the field
        // text and m_UserId.
        if (resultCode == RESULT_OK){
            String strDevList = data.getExtras().getString("IT_USER_INFO");
            m_edtUser.setText(strDevList);
            m_UserId = strDevList;
            // Clears the ICCID and the card list so package taps stay blocked until the new
            // replies arrive.
            m_tvIccId.setText("");
            m_ImeiInfo.clear();

            //发送请求，获取iccid imei;
            ServiceMessageJson.reqIccIdInfo(strDevList);
            ServiceMessageJson.reqImeiInfo(strDevList);
        }
    }

    //Handler;
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 4661:                                                      //服务器回调
                    String strJson = (String)msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject jsonObject = new JSONObject(strJson);
                        // A missing Cmd or Ack key throws a JSONException, which the catch below
                        // logs. The message is then ignored.
                        int nCmd = jsonObject.getInt("Cmd");
                        int nAck = jsonObject.getInt("Ack");
                        switch (nCmd){
                            case 8585:                         //请求 ICCID 信息
                                if(nAck == 0){
                                    StructIccidRes structIccidRes = JsonUtil.stringToClass(strJson,StructIccidRes.class);
                                    // The ICCID reply only updates the ICCID text. It does not
                                    // touch m_ImeiInfo or the expiry.
                                    m_tvIccId.setText(structIccidRes.getIccid());

                                }
                                break;
                            case 8586:                          //请求 IMEI 信息
                                if(nAck == 0){
                                    StructImeiRes structImeiRes = JsonUtil.stringToClass(strJson,StructImeiRes.class);
                                    // The IMEI reply also carries the ICCID and the expiry. The
                                    // expiry is shown converted to local time through DateUtil.
                                    m_tvIccId.setText(structImeiRes.getIccid());
                                    m_tvTime.setText(DateUtil.utc2Local(structImeiRes.getExpireTime()));
                                    String enddate = structImeiRes.getExpireTime();
                                    String format = "yyyy-MM-dd";
                                    SimpleDateFormat formater = new SimpleDateFormat(format);
                                    // Both dates are parsed as "yyyy-MM-dd" and compared by day.
                                    // If the expiry does not match that pattern, ParseException
                                    // skips the status update and the list update below.
                                    if(formater.parse(enddate).after(formater.parse(DateUtil.getCurrentDate()))){
                                        m_tvStatus.setText(R.string.all_normal);

                                    }else {
                                        m_tvStatus.setText(R.string.all_normal);
                                    }
                                    // Replaces any earlier entry, so the list still has a single
                                    // item after repeated replies.
                                    if (m_ImeiInfo.size() > 0){
                                        m_ImeiInfo.clear();
                                    }
                                    m_ImeiInfo.add(structImeiRes);
                                }
                                break;
                        }
                    }catch (Exception e){
                        LogUtil.e("Exception:" + e);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
}
