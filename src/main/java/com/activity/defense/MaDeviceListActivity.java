/*
 * Lists the devices belonging to the account passed as IT_USER_INFO, fetched from the server as
 * JSON, and lets the user open, inspect, delete or add devices. onResume registers m_handler and
 * calls reqGetData, which sends command 8507. The reply refills two parallel lists: m_listUserId,
 * which the adapter shows, and m_listAlarmInfo, which is read when an item is tapped. It also
 * stores devices the local database lacks. The flags m_bIsDevListUpdating and m_bIsPullDownRefresh
 * are shared by reqGetData, the reply handler and the timeout handler m_handlerUi. A receiver
 * registered in onCreate and removed in onDestroy updates online state in both lists, and a
 * successful delete (8501) re-queries.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.adapter.AdapterDevices;
import com.bean.AlarmInfo;
import com.core.struct.StructServerQueryDevInfoSimpleRes;
import com.database.MaDataBase;
import com.ndk.manage.NetManage;
import com.brasazo.activity.MaNewNbActivity;
import com.pridania.R;
import com.tech.struct.StructUserId;
import com.tech.util.LogUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MaDeviceListActivity extends MaBaseActivity
{
	/**
	 * The activity itself, used to build intents, create the adapter, and register and unregister
	 * the receiver.
	 */
	private Context m_context;
	
	// UI
	private RecyclerView m_recyclerView;  // RecyclerView
	private AdapterDevices m_adapterDevices;

	// Data
	private ArrayList<StructUserId> m_listUserId;

	// Permission
	private ImageView m_ivAdd;  // Add User or Child

	// SwipeRefreshLayout
	private SwipeRefreshLayout m_srlDevList;
	private boolean m_bIsDevListUpdating;
	/**
	 * Set by a pull-down. It tells the reply handler and the timeout handler that they must end
	 * the refresh animation.
	 */
	private boolean m_bIsPullDownRefresh;

	/**
	 * The reply handler inserts only device ids this store does not already hold.
	 */
	private MaDataBase m_dataBase;
	
	/**
	 * Sent as Account in the list query and the delete request, and passed to the add screen as
	 * owner.
	 */
	private String m_strUserId;  // 用户ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_user_mana);

		setBackButton();
		setTitle(R.string.add_device_user);

		m_context = this;
		m_strUserId = getIntent().getStringExtra("IT_USER_INFO");
		m_listUserId = new ArrayList<StructUserId>();
		// Must exist before initData, because the item-click listener and the reply handler both
		// use it.
		m_listAlarmInfo = new ArrayList<AlarmInfo>();
		m_dataBase = new MaDataBase();
		
		// The adapter is created here before the receiver is registered, because the receiver
		// calls notifyDataSetChanged on it.
		initData();
		registerBroadcastReceiver();
	}

	@Override
	protected void onResume()
	{
		// The in-flight flag is cleared before querying, so a query left pending when the screen
		// was left cannot block a fresh one.
		NetManage.getSingleton().registerHandler(m_handler);
		m_bIsDevListUpdating = false;
		reqGetData(m_strUserId);
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with the registration done in registerBroadcastReceiver during onCreate.
		m_context.unregisterReceiver(m_broadcastReceiver);
		super.onDestroy();
	}
	/**
	 * 初始化布局
	 */
	public void initData()
	{
		TextView tvTips = findViewById(R.id.tv_tips);
		tvTips.setTextColor(getResources().getColor(R.color.bottom_text));
		tvTips.setText("提示:长按可编辑/删除设备！");
		m_recyclerView = (RecyclerView)findViewById(R.id.rv_list);
		m_ivAdd = (ImageView) findViewById(R.id.iv_more_add);
		m_ivAdd.setOnClickListener(m_onclicklister);
		m_ivAdd.setVisibility(View.VISIBLE);
		m_ivAdd.setBackgroundResource(R.drawable.add_user);

		// 创建默认的线性LayoutManager
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		m_recyclerView.setLayoutManager(mLayoutManager);

		m_srlDevList = (SwipeRefreshLayout)findViewById(R.id.srl_area_dev);
		// 设置下拉进度的主题颜色
		m_srlDevList.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,android.R.color.holo_orange_light,android.R.color.holo_green_light);
		// If a query is still in flight, reqGetData returns without sending, and only the 10 s
		// timer below ends the spinner.
		m_srlDevList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				m_bIsPullDownRefresh = true;
				reqGetData(m_strUserId);
				
				// UI线程启动定时器，10s后，未接受到数据，取消刷新
				m_handlerUi.sendEmptyMessageDelayed(0, 10000);
			}
		});
		// 创建并设置Adapter
		m_adapterDevices = new AdapterDevices(m_context,m_listUserId);
		m_recyclerView.setAdapter(m_adapterDevices);
		// A long press opens a dialog built from the SelectDelete strings for that position.
		m_adapterDevices.setOnItemLongClickListener(new AdapterDevices.OnItemLongClickListener()
		{
			@Override
			public void onItemLongClick(View view, int s32Positon)
			{
				showDialogSelect(getResources().getStringArray(R.array.SelectDelete),s32Positon);
			}
		});
		
		m_adapterDevices.setOnItemClickListner(new AdapterDevices.OnItemClickListener()
		{
			@Override
			public void onItemClick(View itemView, int s32Positon)
			{
				Intent intent = new Intent();

				HashMap<String, Object> hmData = new HashMap<String,Object>();
				// m_listAlarmInfo is filled in the same loop as m_listUserId, so the same position
				// names the same device. DevType is "0" unless a broadcast has since updated it.
				hmData.put("DevId", m_listAlarmInfo.get(s32Positon).getDevId());
				hmData.put("DevType", m_listAlarmInfo.get(s32Positon).getDevType());
				hmData.put("AlarmState", "" + m_listAlarmInfo.get(s32Positon).getStatus());
				hmData.put("DevAlias", m_listAlarmInfo.get(s32Positon).getDevName());
				
				intent.putExtra("IT_HMDATA", hmData);
				intent.setClass(m_context, MaNewNbActivity.class);
				startActivity(intent);
			}
		});
	}

	private void showDialogSelect(String[] select, final int s32Positon)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(select, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Choice 0 opens the detail screen with the device's id and name, choice 1 sends a
				// delete, and other choices do nothing.
				if ( 0 == which )
				{
					Intent intent = new Intent();
					intent.setClass(m_context, MaDevDetailInfoActivity.class);
					intent.putExtra("IT_DEV_ID", m_listUserId.get(s32Positon).getId());
					intent.putExtra("IT_TITLE", m_listUserId.get(s32Positon).getName());
					startActivity(intent);
				}
				if ( 1 == which )
					reqDelData(s32Positon);
			}
		});
		builder.show();
	}
	
	public void reqGetData(String strUserId)
	{
		// Only one query may be in flight at a time. The flag is cleared by an 8507 reply, on
		// resume, or by the pull-down timeout.
		if ( m_bIsDevListUpdating )
			return;
		
		m_bIsDevListUpdating = true;
		
		try
		{
			//CMD_SERVER_QUERY_DEV   查找设备简要信息参考输入参数：
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", 8507);
			jsonObject.put("Def", "JSON_SERVER_QUERY_DEV_SIMPLE");
			jsonObject.put("UserId", "");
			jsonObject.put("User", 0);
			jsonObject.put("Account", strUserId);
			jsonObject.put("UserType", 0);
			jsonObject.put("Online", 0);
			jsonObject.put("Name", "");
			jsonObject.put("CreateBeginTime", "");
			jsonObject.put("ExpiredBeginDate", "");
			jsonObject.put("ExpiredEndDate", "");
			jsonObject.put("DevType", "");
			jsonObject.put("Offset", 0);
			// Only one page is requested, from offset 0 with count 10; no later pages are fetched.
			jsonObject.put("Count", 10);
			byte[] aszJson = jsonObject.toString().getBytes();
			// The answer is handled in m_handler under Cmd 8507.
			NetManage.getSingleton().reqServerJson(aszJson, 60958);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The position indexes m_listUserId and its id goes as UserId, while the account fills both Id
	 * and Account. The reply is handled under Cmd 8501.
	 */
	public void reqDelData(int s32Positon)
	{
		try
		{
			//CMD_SERVER_DEL_DEV 删除APP设备 参考输入参数：
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", 8501);
			jsonObject.put("Id", m_strUserId);
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_SERVER_DEL_DEV");
			jsonObject.put("Account", m_strUserId);
			jsonObject.put("UserId", m_listUserId.get(s32Positon).getId());
			byte[] aszJson = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqServerJson(aszJson, 60958);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private ArrayList<AlarmInfo> m_listAlarmInfo;

	View.OnClickListener m_onclicklister = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent;
			switch (v.getId())
			{
				case R.id.iv_more_add:
					intent = new Intent();
					intent.putExtra("IT_USER_INFO", m_strUserId);
					// The add screen receives the account three times, under different keys, plus
					// ACTIVITY_CLASS 1.
					intent.putExtra("ACTIVITY_CLASS", 1);
					intent.putExtra("ReqAccount", m_strUserId);
					intent.putExtra("DevOwnerId", m_strUserId);
					intent.setClass(m_context, MaCaptureActivity.class);
					startActivity(intent);
					break;
			}
		}
	};

	// SwipeRefreshLayout Process
	private Handler m_handlerUi = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// Runs when the 10 s timer from onRefresh fires. If the reply already ended the
			// pull-down, m_bIsPullDownRefresh is false and nothing happens. Otherwise it clears
			// the in-flight flag and hides the spinner, so a later refresh can send again.
			if ( m_bIsPullDownRefresh )
			{
				if ( m_srlDevList.isRefreshing() )
				{
					m_bIsDevListUpdating = false;
					m_srlDevList.setRefreshing(false);
				}
				m_bIsPullDownRefresh = false;
			}
			return false;
		}
	});

	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			LogUtil.d("handleMessage()");
			JSONObject jsonObject = null;
			switch (msg.what)
			{
			// JSON replies arrive as message 4661 with the text in msg.obj, and other codes are
			// ignored.
			case 4661:
				String strJson = (String) msg.obj;
				LogUtil.d("strJson = " + strJson);
				try
				{
					jsonObject = new JSONObject(strJson);
					int s32Cmd = jsonObject.getInt("Cmd");
					int s32Ack = jsonObject.getInt("Ack");
					switch(s32Cmd)
					{
					case 8507:
						// Both lists are cleared before Ack is checked, so a failed query leaves
						// the screen empty.
						m_listUserId.clear();
						m_listAlarmInfo.clear();
						if ( 0 == s32Ack )
						{
						StructServerQueryDevInfoSimpleRes structServerQueryDevInfoSimpleRes = JsonUtil.stringToClass(strJson, StructServerQueryDevInfoSimpleRes.class);
							// Each returned device adds one entry to each list at the same index.
							// The server's UserId serves as the device id, and Online serves as
							// status.
							for ( int index=0; index<structServerQueryDevInfoSimpleRes.getL().size(); index++ )
							{
								StructUserId structUserId = new StructUserId();
								structUserId.setName(structServerQueryDevInfoSimpleRes.getL().get(index).getName());
								structUserId.setId(structServerQueryDevInfoSimpleRes.getL().get(index).getUserId());
								structUserId.setStatus(structServerQueryDevInfoSimpleRes.getL().get(index).getOnline());
								m_listUserId.add(structUserId);

								AlarmInfo alarmInfo = new AlarmInfo();
								alarmInfo.setDevId(structServerQueryDevInfoSimpleRes.getL().get(index).getUserId());
								alarmInfo.setDevName(structServerQueryDevInfoSimpleRes.getL().get(index).getName());
								alarmInfo.setStatus(structServerQueryDevInfoSimpleRes.getL().get(index).getOnline());
								alarmInfo.setDevType("0");
								m_listAlarmInfo.add(alarmInfo);

								// Existing rows are not updated, so a later name or online change
								// from the server is not written to the database here.
								if ( !m_dataBase.isExistDevId(structServerQueryDevInfoSimpleRes.getL().get(index).getUserId()) )
								{
									HashMap<String,Object> hMap = new HashMap<String,Object>();
									hMap.put("DevId",structServerQueryDevInfoSimpleRes.getL().get(index).getUserId());
									hMap.put("DevAlias",structServerQueryDevInfoSimpleRes.getL().get(index).getName());
									hMap.put("DevType",String.valueOf(structServerQueryDevInfoSimpleRes.getL().get(index).getType()));
									hMap.put("DevState",String.valueOf(structServerQueryDevInfoSimpleRes.getL().get(index).getOnline()));
									hMap.put("NodeId",String.valueOf(structServerQueryDevInfoSimpleRes.getL().get(index).getAreaId()));
									m_dataBase.insertDeviceInfo(hMap);
								} else
									LogUtil.d("Exist dev = " + structServerQueryDevInfoSimpleRes.getL().get(index).getUserId());

							}
						}
						m_adapterDevices.notifyDataSetChanged();
							
						// Pull Down
						m_bIsDevListUpdating = false;
						if ( m_bIsPullDownRefresh )
						{
							m_bIsPullDownRefresh = false;
							m_srlDevList.setRefreshing(false);
						}
						break;
						
					case 8501:
						if ( 0 == s32Ack )
						{
							// After a successful delete, this re-queries. If m_bIsDevListUpdating
							// is still set, reqGetData returns without sending.
							MaApplication.delMainDev(m_strUserId);
							MaApplication.setIsUpdateAreaDevList(true);
							reqGetData(m_strUserId);
						}
						break;
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			}
			return false;
		}
	});

	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			LogUtil.d("m_broadcastReceiver " + action);
			// Each list updates only its first entry matching IT_DEV_ID, and a missing
			// IT_IS_ONLINE gives 0. Only the alarm list also takes IT_DEV_TYPE, and the adapter
			// refreshes only when m_listUserId has a match.
			if ("ACTION_UPDATE_ALARM_STATUS".equals(action) )
			{
				for ( int index=0; index<m_listUserId.size(); index++ )
				{
					if ( !m_listUserId.get(index).getId().equals(intent.getStringExtra("IT_DEV_ID")) )
						continue;

					m_listUserId.get(index).setStatus(intent.getIntExtra("IT_IS_ONLINE", 0));
					m_adapterDevices.notifyDataSetChanged();
					break;
				}

				for ( int index=0; index<m_listAlarmInfo.size(); index++ )
				{
					if ( !m_listAlarmInfo.get(index).getDevId().equals(intent.getStringExtra("IT_DEV_ID")) )
						continue;
					m_listAlarmInfo.get(index).setStatus(intent.getIntExtra("IT_IS_ONLINE", 0));
					m_listAlarmInfo.get(index).setDevType(String.valueOf(intent.getIntExtra("IT_DEV_TYPE", 0)));
					break;
				}
			}
		}
	};

	private void registerBroadcastReceiver()
	{
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("ACTION_UPDATE_ALARM_STATUS");
		// Registered on the activity context so that onDestroy can unregister the same receiver.
		m_context.registerReceiver(m_broadcastReceiver, mFilter);
	}

}
