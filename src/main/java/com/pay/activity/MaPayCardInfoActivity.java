/*
 * Lists card records in pages and lets the user search for a single record, showing a loading
 * animation while requests are out. The constructor-time requests ask for the total count and the
 * first page, and the handler fills either the paged list or the search list from the replies. The
 * flag m_IsSearch decides which list the adapter, the scroll pager and the click handler use. The
 * flag m_bLoadingMore ensures that only one page request is outstanding at a time.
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
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.pay.adapter.AdaperCardInfo;
import com.pay.bean.CardInfo;
import com.pay.struct.StructCardInfoRes;
import com.pay.struct.StructImeiRes;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.util.DateUtil;
import com.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 机主信息
 */
public class MaPayCardInfoActivity extends MaBaseActivity
{
	private Button m_btnCancel;
	private EditText m_editTextSearch;
	private Context m_context;
	private ListView m_listView;
	private AdaperCardInfo m_adaptCard;
	/**
	 * Paged records, appended in the order the list replies arrive; its size is the offset for the
	 * next page.
	 */
	private List<CardInfo> m_arraryList;
	/**
	 * Results for the current search text; cleared on every edit of the search box.
	 */
	private List<CardInfo> m_SearchList;
	/**
	 * Total record count from the count reply; it stays 0 until that reply arrives, which blocks
	 * scroll paging.
	 */
	private int m_count;
	private boolean m_IsSearch;
	/**
	 * Set when a page is requested and cleared when any list reply arrives, even a failed one, so
	 * a slow reply cannot trigger a duplicate request.
	 */
	private boolean m_bLoadingMore;
	
	//加载动效
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_card_info);
		setBackButton();
		m_context = this;
		
		setTitle(getIntent().getStringExtra("IT_TITLE"));
		
		NetManage.getSingleton().registerHandler(m_handler);	// 网络消息监听
		
		m_editTextSearch = (EditText)findViewById(R.id.et_search);
		m_editTextSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//NO nothing
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				//NO nothing
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Whitespace-only text counts as empty and restores the paged list. Otherwise each
				// edit starts a fresh search with the untrimmed text.
				if (m_editTextSearch.getText().toString().trim().length() > 0)
				{
					m_SearchList.clear();
					ServiceMessageJson.reqImeiInfo(m_editTextSearch.getText().toString());
					changeState(1);
					m_btnCancel.setVisibility(View.VISIBLE);
					// The adapter is rebuilt over the search list so that the search replies'
					// notifyDataSetChanged refreshes this view.
					m_adaptCard = new AdaperCardInfo(m_context, m_SearchList);
					m_listView.setAdapter(m_adaptCard);
					m_IsSearch = true;
				}
				else 
				{
					m_btnCancel.setVisibility(View.GONE);
					m_adaptCard = new AdaperCardInfo(m_context, m_arraryList);
					m_listView.setAdapter(m_adaptCard);
					m_IsSearch = false;
				}
				
			}
		});
		
		m_btnCancel = (Button) findViewById(R.id.btn_cancel);
		m_btnCancel.setVisibility(View.GONE);
		m_btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Clearing the text fires afterTextChanged, which hides this button and swaps back
				// to the paged list.
				m_editTextSearch.setText("");
			}
		});
		
		m_arraryList = new ArrayList<CardInfo>();
		m_SearchList = new ArrayList<CardInfo>();
		
		m_listView = (ListView)findViewById(R.id.lv_card_info);
		m_listView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				//NO nothing
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) 
			{
				// This is true when the last item is at least partly on screen.
				if(visibleItemCount + firstVisibleItem == totalItemCount)
				{
					// The child index of the last item is totalItemCount - firstVisibleItem - 1.
					// For example, first=10, visible=5, total=15 gives child 4, the last child
					// view.
					View v = m_listView.getChildAt(totalItemCount - firstVisibleItem - 1);
					// The bottom edge matching the list height means the last row is fully
					// scrolled into view.
					if (v != null && v.getBottom() == view.getHeight())
					{
						// Pages only while more records exist than are loaded, no search is shown
						// and no page request is pending. For example, a count of 45 with 20
						// loaded requests offset 20.
						if (m_count > m_arraryList.size() && !m_IsSearch && !m_bLoadingMore)
						{
							m_bLoadingMore = true;
							ServiceMessageJson.reqArrearsInfo(m_arraryList.size());
							changeState(1);
						}
					}
				}
			}
		});
		
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				Intent intent = new Intent();
				intent.setClass(m_context, MaPayCardActivity.class);
				// Position indexes whichever list the current adapter shows, so the same flag must
				// pick the list.
				List<CardInfo> shownList = m_IsSearch ? m_SearchList : m_arraryList;
				intent.putExtra("IT_HMDATA", (Serializable)shownList.get(position));
				startActivity(intent);
			}
		});
		
		m_ivLoading = (ImageView)findViewById(R.id.iv_more);
        // A transparent foreground keeps the animated background visible.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The cast requires loading_anim to be an animation drawable.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        
        m_adaptCard = new AdaperCardInfo(m_context, m_arraryList);
        m_listView.setAdapter(m_adaptCard);
        
        // The count reply sets m_count. Until it arrives, only this first page can load.
        ServiceMessageJson.reqArrearsNum("");
        m_bLoadingMore = true;
        ServiceMessageJson.reqArrearsInfo(0);
        
        changeState(1);
	}
		
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Registers again on each resume, in addition to the registration in onCreate.
		NetManage.getSingleton().registerHandler(m_handler);	// 网络消息监听
	}
	
	
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			String strJson = "";
			// This is returned false on every path, including handled messages.
			boolean bRet = false;
			switch (msg.what)
			{
				case 4661:	// 收到后台消息，与Activity相关的消息都由此消息转发
				{
					strJson = (String) msg.obj;
					LogUtil.d("strJson = " + strJson);
					// A parse or field error is only logged, so a malformed reply leaves the lists
					// and the animation unchanged.
					try{
						JSONObject object = new JSONObject(strJson);
						int cmd = object.getInt("Cmd");
						int ack = object.getInt("Ack");
						switch (cmd)
						{
							case 8586:	// 搜索结果
							{
								// The animation stops before the ack check, so a failed search
								// still hides it.
								changeState(2);
								if (ack == 0)
								{
									StructImeiRes structRes = JsonUtil.stringToClass(strJson, StructImeiRes.class);
									CardInfo sInfo = new CardInfo();
									sInfo.setIccid(structRes.getIccid());				//设备ID
									sInfo.setUserId(structRes.getUserId());				//用户港
									sInfo.setMsisdn(structRes.getMsisdn());				//机主号码
									sInfo.setOperatorTab(structRes.getOperatorTab());	//专区
									
									String strTime="";
									// An empty time stays empty. Otherwise DateUtil converts it
									// from UTC to local time, and the same rule is used for all
									// three times here and in the list reply.
									if (structRes.getActivateTime().length() > 0)
										strTime = DateUtil.utc2Local(structRes.getActivateTime());
									sInfo.setActivateTime(strTime);						//激活时间
									strTime="";
									if (structRes.getDeliveryTime().length() > 0)
										strTime = DateUtil.utc2Local(structRes.getDeliveryTime());
									sInfo.setDeliveryTime(strTime);						//发卡日期
									strTime="";
									if (structRes.getExpireTime().length() > 0)
										strTime = DateUtil.utc2Local(structRes.getExpireTime());
									sInfo.setExpireTime(strTime);						//到期时间
									
									// Each successful reply adds one record, and the list is only
									// cleared on the next edit.
									m_SearchList.add(sInfo);
									m_adaptCard.notifyDataSetChanged();
								}
							}
							break;							
							case 8588:	// 总数
							{
								if (ack == 0)
								{
									StructCardInfoRes structRes = JsonUtil.stringToClass(strJson, StructCardInfoRes.class);
									// A failed count reply leaves m_count at its previous value, 0
									// at first, which disables paging.
									m_count = structRes.getCount();
								}
							}
							break;							
							case 8589:	// 列表
							{
								changeState(2);
								// This flag is cleared before the ack check, so a failed page can
								// be retried by scrolling again.
								m_bLoadingMore = false;
								if (ack == 0)
								{
									StructCardInfoRes structRes = JsonUtil.stringToClass(strJson, StructCardInfoRes.class);
									
									for (int i =0; i<structRes.getL().size(); i++)
									{
										CardInfo info = new CardInfo();
										info.setIccid(structRes.getL().get(i).getIccid());					//设备ID
										info.setUserId(structRes.getL().get(i).getUserId());				//用户港
										info.setMsisdn(structRes.getL().get(i).getMsisdn());				//机主号码
										info.setOperatorTab(structRes.getL().get(i).getOperatorTab());		//专区
										
										String strTime="";
										if (structRes.getL().get(i).getActivateTime().length() > 0)
											strTime = DateUtil.utc2Local(structRes.getL().get(i).getActivateTime());
										info.setActivateTime(strTime);										//激活时间
										strTime="";
										
										if (structRes.getL().get(i).getDeliveryTime().length() > 0)
											strTime = DateUtil.utc2Local(structRes.getL().get(i).getDeliveryTime());
										info.setDeliveryTime(strTime);										//发卡日期
										strTime="";
										
										if (structRes.getL().get(i).getExpireTime().length() > 0)
											strTime = DateUtil.utc2Local(structRes.getL().get(i).getExpireTime());
										info.setExpireTime(strTime);										//到期时间 
										
										// New records are appended after those already loaded,
										// matching the size-based offset in the scroll pager.
										m_arraryList.add(info);
									}
										
									// This notifies only the current adapter. If a search is
									// showing, the new page appears once the search text is
									// cleared and the paged adapter is rebuilt.
									m_adaptCard.notifyDataSetChanged();
								}
							}
							break;							
							default:
								break;
						}
	
					}catch(Exception e){
						LogUtil.e("Exception:" + e);
					}
				}
				break;
				default:
					bRet = false;
					break;
			}
			return bRet;
		}
	});
	
	/**
	 * 1 shows and starts the animation, and 2 stops it and hides it while keeping its layout
	 * space. Any other value does nothing.
	 */
	private void changeState(int state)
	{
		switch(state)
		{
		case 1: //处理中
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case 2://非处理中
			m_loadAnim.stop();		
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
