/*
 * Takes an amount typed by the user, sends a coin payment order (JSON_SERVER_COIN_PAY), and on a
 * successful reply opens MaPayOrderInfoActivity with the returned payment parameters. The submit
 * button calls reqAddOrder, which stores the converted amount in m_coin before sending. m_handler
 * is registered with NetManage in onCreate and each onResume, receives the reply as message 4661,
 * and reads m_coin when it builds the next screen's intent.
 */
package com.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.ndk.manage.NetManage;
import com.pay.bean.WeiXinInfo;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class MaPayInfoCoinActivity extends MaBaseActivity {
    private Context         m_context;
    private Button          m_BtnOrder;
    private EditText        m_edtPay;
    /**
     * Amount in hundredths, written by reqAddOrder and read by the 8821 reply branch; it holds the
     * value from the most recent submit.
     */
    private int             m_coin;
    /**
     * Every successful reply is appended here, so the list passed on also holds entries from
     * earlier orders made on this screen.
     */
    private ArrayList<WeiXinInfo> m_WeiXinInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_coin);
        setBackButton();
        m_context = this;
        NetManage.getSingleton().registerHandler(m_handler);
        m_edtPay = (EditText) findViewById(R.id.edt_coin_num);
        m_BtnOrder = (Button) findViewById(R.id.btn_order_submit);
        m_BtnOrder.setOnClickListener(m_onclickLister);
        m_WeiXinInfo = new ArrayList<WeiXinInfo>();
    }

    View.OnClickListener m_onclickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_order_submit:
                    reqAddOrder();
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != 4661) {
                return false;
            }
            String strJson = (String) msg.obj;
            LogUtil.d("strJson = " + strJson);
            try {
                JSONObject jsonobj = new JSONObject(strJson);
                int cmd = jsonobj.getInt("Cmd");
                int ack = jsonobj.getInt("Ack");
                switch (cmd) {
                    case 8821:
                        // Each field is read with a strict getter, so a reply missing any of them
                        // throws and is only logged; no new screen opens in that case.
                        if(0 == ack){
                            WeiXinInfo weiXinInfo = new WeiXinInfo();
                            weiXinInfo.setPrepayId(jsonobj.getString("PrePayId"));
                            weiXinInfo.setNonceStr(jsonobj.getString("Nonce"));
                            weiXinInfo.setTimeStamp(jsonobj.getString("Timestamp"));
                            weiXinInfo.setSign(jsonobj.getString("Sign"));
                            weiXinInfo.setOrderIdIndex(jsonobj.getInt("OrderIdIndex"));
                            m_WeiXinInfo.add(weiXinInfo);
                            Intent it = new Intent();
                            it.putExtra("IT_NEXT_BACK", getString(R.string.all_pay_order_info));
                            it.putExtra("IT_WEIXIN",m_WeiXinInfo);
                            it.putExtra("IT_IS_PAY",true);
                            it.putExtra("IT_PATH",m_coin);
                            it.putExtra("IT_TYPE",0);
                            // The type and package index are fixed at 0 for coin orders.
                            it.putExtra("IT_PAY_PACKAGE_ID",0);
                            it.setClass(m_context,MaPayOrderInfoActivity.class);
                            startActivity(it);
                        }else{
                            ToastUtil.showTips(R.string.all_pay_order_submit_fail);
                        }
                        break;
                }
            } catch (Exception e) {
                LogUtil.e("Exception:" + e);
            }

            return false;
        }
    });

    private void reqAddOrder(){
        // An empty field sends a Coin of 0. Text that is not a number makes Double.valueOf throw
        // NumberFormatException, which is not caught in this method.
        if (m_edtPay.getText().toString().length() > 0) {
            double dCoin =  Double.valueOf(m_edtPay.getText().toString());
            // The amount is converted to hundredths, rounded. Example: "35.8" becomes 3580.
            m_coin = (int) Math.round(dCoin * 100);
        } else {
            m_coin = 0;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("Cmd", 8821);
            obj.put("Id", "");
            obj.put("User", "");
            obj.put("Def", "JSON_SERVER_COIN_PAY");
            obj.put("Account", MaApplication.getAccount());
            obj.put("Coin",m_coin);
            // The AppId is read from a new WeiXinInfo instance; OpenId is sent empty and Type as
            // 1.
            obj.put("AppId", new WeiXinInfo().getAppId());
            obj.put("OpenId", "");
            obj.put("Type", 1);
            byte[] bytes = obj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(bytes, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
