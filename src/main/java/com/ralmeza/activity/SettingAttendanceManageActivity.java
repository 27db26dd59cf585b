/*
 * Lists a device's attendance records for a user ID and time range, and opens an edit/add screen
 * for a record. The query sends command 1746 through the NetManage singleton, asking for five rows
 * starting at the current list size. m_handler appends each returned page to m_arraryList and asks
 * for the next page while fewer than the reported Total have arrived. A finished edit or a new
 * query clears the list first, so paging starts again at offset 0.
 */
package com.ralmeza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdaptAttendance;
import com.bean.AttendanceInfo;
import com.bigkoo.pickerview.TimePickerView;
import com.core.struct.StructCmdAttendanceManageRes;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DateUtil;
import com.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

//考勤管理
public class SettingAttendanceManageActivity extends MaBaseActivity{
	
	private Context m_context;
	private String m_strDevId;
	/**
	 * Index into m_arraryList of the row last picked for edit or delete; the 1748 reply removes
	 * the row at this index.
	 */
	private int m_selectItem = 0;
	/**
	 * Grows page by page as replies arrive; its size is the Offset of the next request.
	 */
	private ArrayList<AttendanceInfo> m_arraryList;
	
	private ListView m_listView;
	private AdaptAttendance m_adapter;
	private TimePickerView pvTime;
	private EditText m_edtUserId;
	private TextView m_tvCheckName, m_tvStartTime, m_tvEndTime;
	private Button btnCheck;
	/**
	 * Last picked time as "yyyy-MM-dd HH:mm:ss", copied into the start or end field.
	 */
	private String m_selectTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_all_check);
		setBackButton();
		
		m_context = this;
		String strTitle = getIntent().getStringExtra( "IT_TITLE" );
		setTitle( strTitle );
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		// Selects the device on the shared NetManage and routes its replies to this screen's
		// handler before the first request is sent.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		
		m_arraryList = new ArrayList<AttendanceInfo>();
		m_listView = (ListView) findViewById(R.id.lv_setting);
		m_adapter = new AdaptAttendance(m_context,m_arraryList);
		m_listView.setAdapter(m_adapter);
		// The adapter reports a row action as what (0 means delete, anything else means edit) and
		// num as the row index.
		m_adapter.setCallBackListener(new CallBackListener() {
			
			@Override
			public void onVideoCallBack(int what, int num, String url) {
				m_selectItem = num;
				Intent intent = new Intent();		
				intent.setClass( m_context, SettingAttendanceEditAddActivity.class);
				// The picked record goes to the edit screen together with the device id.
				intent.putExtra("IT_HMDATA", m_arraryList.get(m_selectItem));
				intent.putExtra("IT_DEV_ID", m_strDevId);
				if (what == 0) {//删除
					reqDelShiftManage();
				}else { //编辑
					intent.putExtra("IT_TITLE", getString( R.string.setting_depart_schedu ));
					startActivityForResult(intent, 100);
				}
			}
		});
		
		findViewById(R.id.iv_add).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(m_context, SettingAttendanceEditAddActivity.class);
				// Add opens the same edit screen with request code 100 but no record or device id
				// extras.
				startActivityForResult(intent, 100);
			}
		});
		
		//考勤查询
		m_edtUserId = (EditText) findViewById(R.id.tv_check_user_id);
		m_edtUserId.setText("");
		m_tvCheckName = (TextView) findViewById(R.id.tv_check_id);
		m_tvCheckName.setText(getString(R.string.all_account)+":");
		m_tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		m_tvStartTime.setOnClickListener(m_onClickLister);
		// The default range runs from DateUtil's last-month time to the end of today.
		m_tvStartTime.setText(DateUtil.getLastMonthTime());
		m_tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		m_tvEndTime.setOnClickListener(m_onClickLister);
		m_tvEndTime.setText(DateUtil.getTodayEndTime());
		btnCheck = (Button) findViewById(R.id.btn_right);
		btnCheck.setVisibility(View.VISIBLE);
		btnCheck.setOnClickListener(m_onClickLister);
		btnCheck.setText(R.string.dialog_inquire);
		findViewById(R.id.btn_check).setOnClickListener(m_onClickLister);
		findViewById(R.id.btn_cancel).setOnClickListener(m_onClickLister);
		reqGetShiftListData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the edit screen reports success, the list is emptied so the reload starts again at
		// offset 0 instead of appending after the stale rows.
		if (resultCode == RESULT_OK) {
			m_arraryList.clear();
			m_adapter.notifyDataSetChanged();
			reqGetShiftListData();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers again on each return to the front, since other screens, such as the department
		// edit screen, register their own handler with the same NetManage.
		NetManage.getSingleton().registerHandler(m_handler);
	}

	private OnClickListener m_onClickLister = new OnClickListener()
	{
		public void onClick(View v)
		{
			LinearLayout ly_check = (LinearLayout) findViewById(R.id.ly_check);
			Intent intent = new Intent();
			switch( v.getId() )
			{
			case R.id.tv_end_time:
				ShowTimePicker(2);
				if (pvTime != null) {
					pvTime.show();
				}
				break;
			case R.id.btn_right:
				// The right button only shows the query panel; btn_check inside it runs the query.
				ly_check.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_cancel:
				ly_check.setVisibility(View.GONE);
				break;
			case R.id.tv_start_time:
				ShowTimePicker(1);
				if (pvTime != null) {
					pvTime.show();
				}
				
				break;
			case R.id.btn_check:
				// A new query lists from its first row (Offset 0), not after the last query's rows.
				m_arraryList.clear();
				m_adapter.notifyDataSetChanged();
				reqGetShiftListData();
				ly_check.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * type 1 writes the picked time into the start field and type 2 into the end field. Each call
	 * builds a new picker into pvTime, and the caller shows it.
	 */
	public void ShowTimePicker(final int type){
		pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				m_selectTime = sdf.format(date);
				if (pvTime != null) {
					if (type == 1) {
						pvTime.show();
						m_tvStartTime.setText(m_selectTime);
					}
					if (type == 2) {
						pvTime.show();
						m_tvEndTime.setText(m_selectTime);
					}
				}
			}
		}).setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month), 
				getString(R.string.all_check_day), getString(R.string.all_check_hour), 
				getString(R.string.all_check_minute), getString(R.string.all_check_second))
		.setContentSize(16)
		.build();
	}
	
	//请求SB获取考勤管理列表
	public void reqGetShiftListData(){
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", 1746);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			// "I" is the typed user ID filter, sent as text and possibly empty.
			json.put("I", m_edtUserId.getText().toString());
			// Paging: with Total 12, offsets go 0, 5, 10, giving list sizes 5, 10 and 12, and then
			// no further request.
			json.put("Offset", m_arraryList.size());
			json.put("Count", 5);
			// The shown local times are converted to UTC before sending.
			json.put("StartDate", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
			json.put("EndDate", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
			json.put("Count", 5);
			json.put("Def", "JSON_ATTENDENCE_RECORD_LIST");
			byte[] bytes = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	//删除考勤记录--暂时无此接口
	public void reqDelShiftManage(){
	}
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d( "handleMessage()" );
	        switch (msg.what) {
	            // 41482 messages carry a device reply as a JSON string in msg.obj; the fields
	            // "Cmd" and "Ack" choose the branch, and Ack 0 means success.
	            case 41482:
	            	String strJson = (String) msg.obj;
	            	LogUtil.d( "strJson = "+strJson );
	        		JSONObject json;
	        		try {
	        			json = new JSONObject(strJson);
	        			int s32Cmd = json.getInt("Cmd");
	        			int s32Ack= json.getInt("Ack");
	        			switch (s32Cmd) {
						case 1746:
							if (s32Ack == 0){
								int iTotal = json.getInt("Total");
								// The reply is parsed a second time into a typed structure whose L
								// list holds the page's records, and each one is copied field by
								// field into an AttendanceInfo.
								StructCmdAttendanceManageRes res = JsonUtil.stringToClass((String)msg.obj, StructCmdAttendanceManageRes.class);
								for (int i = 0; i < res.getL().size(); i++) {
									AttendanceInfo info = new AttendanceInfo();
									info.setWorkTime(res.getL().get(i).getD());
									info.setDateEnd(res.getL().get(i).getE());
									info.setUserId(res.getL().get(i).getI());
									info.setAttendanceId(res.getL().get(i).getJ());
									info.setUserName(res.getL().get(i).getN());
									info.setDateStart(res.getL().get(i).getS());
									info.setDate(res.getL().get(i).getT());
									info.setDateTime(res.getL().get(i).getV());
									info.setAttendanceType(res.getL().get(i).getW());
									m_arraryList.add(info);
								}
								// Chains the next page request from inside the reply, so pages
								// load one after another until the count reaches Total.
								if (m_arraryList.size() < iTotal) {
									reqGetShiftListData();
								}
								m_adapter.notifyDataSetChanged();
							}
							break;
						case 1748://删除考勤
							if (s32Ack == 0) {
								m_arraryList.remove(m_selectItem);
								m_adapter.notifyDataSetChanged();
							} else {
								ToastUtil.showTips(R.string.all_ctrl_fail);
							}
							break;
						}
	        		} catch (JSONException e) {
	        			e.printStackTrace();
	        		}
	                break;
	        }
			// Returning false leaves the message unconsumed by this callback.
			return false;
		}
	});

}
