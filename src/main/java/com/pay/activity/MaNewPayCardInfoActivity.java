/*
 * Shows a paged list of cards with search. onCreate asks for the total count and the first page,
 * and replies arrive at m_handler as 0x1235 messages carrying JSON. In those replies, Cmd 8588
 * stores the total, 8589 appends a page to m_arraryList, and 8586 adds one search result to
 * m_SearchList. Scrolling to the bottom requests the next page with the number of cards already
 * loaded as its offset. Typing non-blank text switches the list to search results and sends a
 * search request, while blank text restores the full list. Tapping a row opens MaPayCardActivity
 * with that card.
 */
package com.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.message.ServiceMessage;
import com.ndk.manage.NetManage;
import com.pay.adapter.AdaperCardInfo;
import com.pay.bean.CardInfo;
import com.pay.code.StructCardInfo;
import com.pay.code.StructImei;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.util.DateUtil;
import com.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaNewPayCardInfoActivity extends MaBaseActivity {
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private EditText m_editTextSearch;
    private Button m_btnCancel;
    private ListView m_listView;

    /**
     * Replaced whenever the search text toggles between blank and non-blank; the handler notifies
     * whichever adapter is current.
     */
    private AdaperCardInfo m_adaptCard;
    private List<CardInfo> m_arraryList;
    private List<CardInfo> m_SearchList;
    /**
     * Total card count from the Cmd 8588 reply; while it is still 0, the scroll listener requests
     * no further pages.
     */
    private int m_count;
    private Context m_context;
    /**
     * Chooses which list is shown and clicked, and stops paging while true.
     */
    private boolean m_IsSearch;
    /**
     * Set before each page request and cleared when the Cmd 8589 reply arrives, whatever its Ack,
     * so repeated onScroll callbacks at the bottom do not send duplicate requests.
     */
    private boolean m_IsLoadingPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_card_info);

        setBackButton();
        m_context = this;
        Intent intent = getIntent();
        String title = intent.getStringExtra("IT_TITLE");
        setTitle(title);

        NetManage.getSingleton().registerHandler(m_handler);

        m_editTextSearch = findViewById(R.id.et_search);
        m_editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The test uses trimmed text, so whitespace-only input takes the else branch, but
                // the untrimmed text is what gets sent. Each non-blank edit clears old results and
                // sends a new request.
                if (m_editTextSearch.getText().toString().trim().length() > 0) {
                    m_SearchList.clear();
                    ServiceMessage.reqArrearsNum(m_editTextSearch.getText().toString());
                    changeState(1);
                    m_btnCancel.setVisibility(View.VISIBLE);
                    m_adaptCard = new AdaperCardInfo(m_context, m_SearchList);
                    m_listView.setAdapter(m_adaptCard);
                    m_IsSearch = true;
                } else {
                    m_btnCancel.setVisibility(View.GONE);
                    // Pages already loaded are kept, so leaving search shows the full list without
                    // reloading it.
                    m_adaptCard = new AdaperCardInfo(m_context, m_arraryList);
                    m_listView.setAdapter(m_adaptCard);
                    m_IsSearch = false;
                }
            }
        });

        m_btnCancel = findViewById(R.id.btn_cancel);
        m_btnCancel.setVisibility(View.GONE);
        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged's blank branch, which hides this
                // button and restores the full list.
                m_editTextSearch.setText("");
            }
        });

        // Both lists are created after the TextWatcher is attached, but before any user edit can
        // call it.
        m_arraryList = new ArrayList<CardInfo>();
        m_SearchList = new ArrayList<CardInfo>();

        m_listView = findViewById(R.id.lv_card_info);
        m_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last adapter row is on screen; for example, first 5, visible 8 and
                // total 13 gives 13.
                boolean loadMore = (firstVisibleItem + visibleItemCount == totalItemCount);
                if (loadMore) {
                    // The child index is relative to the first visible row, so with first 5 and
                    // total 13 it is 7, the last child.
                    View lastItemView = m_listView.getChildAt(totalItemCount - firstVisibleItem - 1);
                    if (lastItemView != null) {
                        // The last row's bottom matching the list height means it is fully
                        // scrolled into view.
                        boolean isLoadEnd = (lastItemView.getBottom() == view.getHeight());
                        // 当到最后一个列表时，加载更多数据
                        if (isLoadEnd && m_count > m_arraryList.size() && !m_IsSearch && !m_IsLoadingPage) {
                            m_IsLoadingPage = true;
                            ServiceMessage.reqArrearsInfo(m_arraryList.size());
                            changeState(1);
                        }
                    }
                }

            }
        });

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(m_context, MaPayCardActivity.class);
                // the list shows search results while searching
                List<CardInfo> shownList = m_IsSearch ? m_SearchList : m_arraryList;
                // The selected card is passed as a Serializable extra; the cast throws unless
                // CardInfo implements Serializable.
                intent.putExtra("IT_HMDATA", (Serializable) shownList.get(position));
                startActivity(intent);
            }
        });

        m_ivLoading = findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_adaptCard = new AdaperCardInfo(m_context, m_arraryList);
        m_listView.setAdapter(m_adaptCard);

        // The flag is set before the first page request so scroll callbacks during the initial
        // load cannot request offset 0 again.
        ServiceMessage.reqArrearsNum("");
        m_IsLoadingPage = true;
        ServiceMessage.reqArrearsInfo(0);
        changeState(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    private void changeState(int state) {
        switch (state) {
            case 1: // show loading
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case 2: // hide loading
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != 0x1235) {
                return false;
            }
            String strJson = (String) msg.obj;
            LogUtil.d("strJson = " + strJson);
            try {
                JSONObject jtmp = new JSONObject(strJson);
                int cmd = jtmp.getInt("Cmd");
                int ack = jtmp.getInt("Ack");
                switch (cmd) {
                    case 8586:
                        // Loading is hidden for every search reply, whatever its Ack.
                        changeState(2);
                        if (ack == 0) {
                            StructImei structImei = JsonUtil.stringToClass(strJson, StructImei.class);
                            CardInfo cardInfo = new CardInfo();
                            cardInfo.setIccid(structImei.getIccid());
                            cardInfo.setUserId(structImei.getUserId());
                            cardInfo.setMsisdn(structImei.getMsisdn());
                            cardInfo.setOperatorTab(structImei.getOperatorTab());
                            // An empty time string is stored as empty rather than passed to
                            // utc2Local.
                            cardInfo.setActivateTime(structImei.getActivateTime().length() > 0 ? DateUtil.utc2Local(structImei.getActivateTime()) : "");
                            cardInfo.setDeliveryTime(structImei.getDeliveryTime().length() > 0 ? DateUtil.utc2Local(structImei.getDeliveryTime()) : "");
                            cardInfo.setExpireTime(structImei.getExpireTime().length() > 0 ? DateUtil.utc2Local(structImei.getExpireTime()) : "");
                            m_SearchList.add(cardInfo);
                            m_adaptCard.notifyDataSetChanged();
                        }
                        break;
                    case 8588:
                        // Only the total is stored; loading state is left to the page reply.
                        if (ack == 0) {
                            StructCardInfo cardInfo = JsonUtil.stringToClass(strJson, StructCardInfo.class);
                            m_count = cardInfo.getCount();
                        }
                        break;
                    case 8589:
                        changeState(2);
                        // Cleared before the Ack check, so a failed page does not block later page
                        // requests.
                        m_IsLoadingPage = false;
                        if (ack == 0) {
                            StructCardInfo cardList = JsonUtil.stringToClass(strJson, StructCardInfo.class);
                            // Each entry of the reply's list becomes a CardInfo with times
                            // converted as in the search branch, and the adapter is notified once
                            // after the loop.
                            for (int i = 0; i < cardList.getL().size(); i++) {
                                CardInfo cardInfo = new CardInfo();
                                cardInfo.setIccid(cardList.getL().get(i).getIccid());
                                cardInfo.setUserId(cardList.getL().get(i).getUserId());
                                cardInfo.setMsisdn(cardList.getL().get(i).getMsisdn());
                                cardInfo.setOperatorTab(cardList.getL().get(i).getOperatorTab());
                                cardInfo.setActivateTime(cardList.getL().get(i).getActivateTime().length() > 0 ? DateUtil.utc2Local(cardList.getL().get(i).getActivateTime()) : "");
                                cardInfo.setDeliveryTime(cardList.getL().get(i).getDeliveryTime().length() > 0 ? DateUtil.utc2Local(cardList.getL().get(i).getDeliveryTime()) : "");
                                cardInfo.setExpireTime(cardList.getL().get(i).getExpireTime().length() > 0 ? DateUtil.utc2Local(cardList.getL().get(i).getExpireTime()) : "");
                                m_arraryList.add(cardInfo);
                            }
                            m_adaptCard.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtil.e("Exception:" + e);
            }
            return false;
        }
    });
}
