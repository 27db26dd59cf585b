/*
 * Builds the payment service menu: init() fills an ordered map of section titles to numbered
 * PayInfo icon-and-name entries, plus a flat title list. AdapterPay renders that map, and a
 * clicked position is turned into both a target activity and an IT_TITLE extra. The
 * SharedPreferencesUtil.isServePayCoin() flag decides both which sections are built and the
 * position-to-activity table, so the two must change together. After setup the activity requests
 * the coin balance, and m_handler, registered with NetManage, writes the reply into the wallet
 * TextView.
 */
package com.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.pay.adapter.AdapterPay;
import com.pay.adapter.MyAdapterCallback;
import com.pay.bean.PayInfo;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * 充值使用中心
 */
public class MaPayserviceActivity extends MaBaseActivity {
    private Context m_context;
    /**
     * Maps each section title to its items, keyed 0..n-1. The LinkedHashMap keeps sections in
     * insertion order (wallet, SMS/phone, card in coin mode), so they are shown in the order
     * init() adds them. init() must fill it before AdapterPay is built from it.
     */
    private LinkedHashMap<String, Map<Integer, PayInfo>> m_hashMap;
    private AdapterPay m_adaptList;
    /**
     * Flat list of every item title across all sections, in the same order init() adds them. A
     * clicked position indexes both this list and hmGoToClass, so the two must stay aligned.
     */
    private ArrayList m_listTitle;
    /**
     * Written only by m_handler when a balance reply arrives; until then it keeps its layout text.
     */
    private TextView m_wallet;//钱包数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_service_center);
        setBackButton();
        m_context = this;
        setTitle(R.string.all_pay_center);
        m_hashMap = new LinkedHashMap<>();
        m_listTitle = new ArrayList();
        // init() runs before AdapterPay is created, so the adapter starts with the section map and
        // m_listTitle already filled.
        init();
        m_wallet = (TextView) findViewById(R.id.tv_wallet_num);
        m_adaptList = new AdapterPay(m_context, m_hashMap);
        ListView listView = (ListView) findViewById(R.id.lv_type);
        listView.setAdapter(m_adaptList);
        // Registering here, before reqGetCoinInfo() at the end of onCreate, puts the handler in
        // place before the balance request goes out.
        NetManage.getSingleton().registerHandler(m_handler);
        //准备跳转的类
        final HashMap<Integer, Class> hmGoToClass = new HashMap<>();

        // Keys are flat item positions across all sections, in init()'s order. There are 11
        // targets (0–10) in coin mode and 6 (0–5) otherwise, where only the SMS/phone section
        // exists and starts at 0. Reordering a string array resource or a section in init() means
        // reordering this table too.
        if (SharedPreferencesUtil.isServePayCoin()) {
            //记录充值金额
            hmGoToClass.put(0, MaPayInfoCoinActivity.class);
            //交易金额记录
            hmGoToClass.put(1, MaPayCoinHistoryActivity.class);
            //充值分配充值
            hmGoToClass.put(2, MaPayHistoryDistActivity.class);
            //充值扣费信息
            hmGoToClass.put(3, MaPayInfoActivity.class);
            //信息设置
            hmGoToClass.put(4, MaPayDedActivity.class);
            //充值普查
            hmGoToClass.put(5, MaPayCencusActivity.class);
            //充值历史记录
            hmGoToClass.put(6, MaPayHistorySmsActivity.class);
            //充值扣费限制
            hmGoToClass.put(7, MaPayLimitActivity.class);
            //充值卡管理
            hmGoToClass.put(8, MaPayCardActivity.class);
            //充值卡详细信息
            hmGoToClass.put(9, MaPayCardInfoActivity.class);
            //充值卡充值界面
            hmGoToClass.put(10, MaPayCoinCardActivity.class);
        } else {
            //充值分配充值
            hmGoToClass.put(0, MaPayHistoryDistActivity.class);
            //充值扣费信息
            hmGoToClass.put(1, MaPayInfoActivity.class);
            //信息设置
            hmGoToClass.put(2, MaPayDedActivity.class);
            //充值普查
            hmGoToClass.put(3, MaPayCencusActivity.class);
            //充值历史记录
            hmGoToClass.put(4, MaPayHistorySmsActivity.class);
            //充值扣费限制
            hmGoToClass.put(5, MaPayLimitActivity.class);
        }
        //点击列表项跳转
        m_adaptList.setCallback(new MyAdapterCallback() {
            @Override
            public void onItemClick(int i) {
                Intent intent = new Intent();
                // hmGoToClass is final and captured by the anonymous callback, which looks up the
                // target at click time using the flat position i.
                intent.setClass(m_context, hmGoToClass.get(i));
                // The opened activity receives the clicked item's display title under the IT_TITLE
                // key.
                intent.putExtra("IT_TITLE", m_listTitle.get(i).toString());
                startActivity(intent);
            }
        });
        // Makes the list rebind now that the data from init() and the click callback are both in
        // place.
        m_adaptList.notifyDataSetChanged();
        //请求充值金额
        ServiceMessageJson.reqGetCoinInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers m_handler again on every resume, including when returning from a screen opened
        // by the click handler.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * 初始化管理列表
     */
    private void init() {

        // Coin mode builds three sections, each pairing a string array of names with an icon typed
        // array by index. The other mode builds only the SMS/phone section under the same combined
        // title, so its items start at flat position 0.
        if (SharedPreferencesUtil.isServePayCoin()) {
            TypedArray typedArray;
            List<String> listSection = new ArrayList<>();
            listSection.add(getString(R.string.all_pay_wallet));
            listSection.add(getString(R.string.all_pay_sms_num) + "/" + getString(R.string.all_pay_phone_num));
            listSection.add(getString(R.string.all_pay_card));
            HashMap<Integer, PayInfo> hashMap;
            String[] arrayItem;
            // The loop index only chooses which pair of resource arrays to read: 0 is the wallet,
            // 1 is SMS/phone, and any other value is the card section.
            for (int i = 0; i < listSection.size(); i++) {
                /**
                 * 钱包金额管理
                 */
                if (i == 0) {
                    hashMap = new HashMap<>();
                    arrayItem = getResources().getStringArray(R.array.PayWallet);
                    typedArray = getResources().obtainTypedArray(R.array.PayWalletIcon);
                    for (int j = 0; j < arrayItem.length; j++) {
                        PayInfo payInfo = new PayInfo();
                        // getResourceId returns 0 when the icon array has no resource at j, for
                        // example when PayWalletIcon is shorter than PayWallet.
                        payInfo.setSrc(typedArray.getResourceId(j, 0));
                        payInfo.setTypeName(arrayItem[j]);
                        hashMap.put(j, payInfo);
                        // Titles are appended section by section, so item j of the second section
                        // lands at flat position (number of wallet items + j).
                        m_listTitle.add(arrayItem[j]);
                    }
                    // recycle() hands the TypedArray back to the framework; it must not be read
                    // afterwards, which is why each section obtains its own.
                    typedArray.recycle();
                    // The section title string is the map key, so two sections with the same title
                    // text would overwrite each other.
                    m_hashMap.put(listSection.get(i).toString(), hashMap);

                } else if (i == 1) {

                    /**
                     * 短信号码管理
                     */
                    hashMap = new HashMap<>();
                    arrayItem = getResources().getStringArray(R.array.PhoneSms);
                    typedArray = getResources().obtainTypedArray(R.array.PaySmsPhone);
                    for (int j = 0; j < arrayItem.length; j++) {
                        PayInfo payInfo = new PayInfo();
                        payInfo.setSrc(typedArray.getResourceId(j, 0));
                        payInfo.setTypeName(arrayItem[j]);
                        hashMap.put(j, payInfo);
                        m_listTitle.add(arrayItem[j]);
                    }
                    typedArray.recycle();
                    m_hashMap.put(listSection.get(i).toString(), hashMap);
                } else {
                    /**
                     * 充值卡管理
                     */
                    hashMap = new HashMap<>();
                    arrayItem = getResources().getStringArray(R.array.CardRenew);
                    typedArray = getResources().obtainTypedArray(R.array.PayCard);
                    for (int j = 0; j < arrayItem.length; j++) {
                        PayInfo payInfo = new PayInfo();
                        payInfo.setSrc(typedArray.getResourceId(j, 0));
                        payInfo.setTypeName(arrayItem[j]);
                        hashMap.put(j, payInfo);
                        m_listTitle.add(arrayItem[j]);
                    }
                    typedArray.recycle();
                    m_hashMap.put(listSection.get(i).toString(), hashMap);
                }
            }
        } else {
            /**
             * 短信号码管理
             */
            HashMap<Integer, PayInfo> hashMap = new HashMap<>();
            String[] arrayItem;
            arrayItem = getResources().getStringArray(R.array.PhoneSms);
            TypedArray typedArray = getResources().obtainTypedArray(R.array.PaySmsPhone);
            for (int j = 0; j < arrayItem.length; j++) {
                PayInfo payInfo = new PayInfo();
                payInfo.setSrc(typedArray.getResourceId(j, 0));
                payInfo.setTypeName(arrayItem[j]);
                hashMap.put(j, payInfo);
                m_listTitle.add(arrayItem[j]);
            }
            typedArray.recycle();
            // This key is built from the same two strings as the second coin-mode section title.
            m_hashMap.put(getString(R.string.all_pay_sms_num) + "/" + getString(R.string.all_pay_phone_num), hashMap);
        }


    }

    /**
     * The Handler is created during construction of the activity, so it runs on the main thread's
     * looper and may touch m_wallet directly.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Only messages whose what is 4661 and whose obj holds a JSON string are handled;
                // all others fall through unchanged.
                case 4661:
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject jsonObject = new JSONObject(strJson);
                        int iCmd = jsonObject.getInt("Cmd");
                        int iAck = jsonObject.getInt("Ack");
                        // Only replies with Cmd 8820 change the wallet text. With Ack 0 the Coin
                        // field is shown; any other Ack shows 0.
                        if (iCmd == 8820) {
                            if (iAck == 0) {
                                // Coin is an integer scaled by 100: 12345 becomes 123.45f and is
                                // shown as the all_pay_money text followed by 123.45.
                                // String.format uses the device locale, so the decimal separator
                                // can be a comma.
                                float coins = jsonObject.getInt("Coin") / 100f;
                                m_wallet.setText(getString(R.string.all_pay_money) + String.format("%.2f", coins));
                            } else {
                                m_wallet.setText(String.valueOf(0));
                            }
                        }


                    } catch (Exception e) {
                        // Malformed JSON, or a missing Cmd, Ack or Coin key, throws a
                        // JSONException. It is logged here and leaves the wallet text as it was.
                        LogUtil.e("Exception:" + e);
                    }
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which this
            // anonymous Handler does not override.
            return false;
        }
    });
}
