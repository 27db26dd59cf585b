/*
 * Lists SMS and phone alarm send records for an account, filtered by user id, record type and a
 * local time range. A query runs in two steps over NetManage. First a count request (Cmd 8558) is
 * sent, and its reply resets the list and stores the total. Then page requests (Cmd 8559) of ten
 * records each follow, each one sent from the previous page reply, until the list reaches the
 * total or a page comes back empty. Replies reach m_handler, which is registered in onCreate and
 * onResume, and two counters let replies from an earlier query be discarded. Parsed rows go into
 * m_arratList, which AdaptHistory draws.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterDialogList;
import com.bigkoo.pickerview.TimePickerView;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaHistoryPhoneSmsActivity extends MaBaseActivity{
	private Context m_context;
	/**
	 * Rows shown by AdaptHistory; cleared on each successful count reply and grown by each
	 * accepted page reply.
	 */
	private ArrayList<HisSmsInfo> m_arratList;
	private AdaptHistory m_adapt;
	/**
	 * Offset sent with the next page request; set to the number of rows already held, so pages
	 * follow on without gaps or overlap.
	 */
	private int m_offset;
	/**
	 * Total reported by the last count reply; paging stops once the list holds at least this many
	 * rows.
	 */
	private int m_count;
	/**
	 * Page requests sent and not yet answered, and how many of them belong to an earlier query.
	 */
	private int m_pendingPages;
	private int m_stalePages;
	private TextView m_tvUserId;
	private TextView m_tvType;
	private TextView m_tvStartTime;
	private TextView m_tvEndTime;
	/**
	 * Labels for the record type picker; the chosen index is stored in m_recordType.
	 */
	private String [] m_CheckType;
	/**
	 * Index into m_CheckType, 0 to 2, mapped to the request Type: 0 sends -1, 1 sends 0, 2 sends
	 * 1. It starts at 0, so the first query asks for all types.
	 */
	private int m_recordType;
	/**
	 * Rebuilt on every tap of a time field, so its listener knows which field to fill.
	 */
	private TimePickerView pvTime;
	private String m_selectTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_sms_message);
		setBackButton();
		setTitle(R.string.all_pay_history);
		NetManage.getSingleton().registerHandler(m_handler);
		m_context = this;
		m_arratList = new ArrayList<HisSmsInfo>();
		
		m_CheckType = new String[] {
				getString(R.string.device_type_all),
				getString(R.string.all_pay_sms_type_sms),
				getString(R.string.all_pay_sms_type_phone),};
		
		m_adapt = new AdaptHistory();
		((ListView)findViewById(R.id.lv_list)).setAdapter(m_adapt);
		Button btn_inquire = (Button)findViewById(R.id.btn_right); 
		btn_inquire.setText(R.string.dialog_inquire);
		btn_inquire.setVisibility(View.VISIBLE);
		btn_inquire.setOnClickListener(m_onClickLister);
		
		m_tvType = (TextView) findViewById(R.id.tv_check_type);
		m_tvType.setOnClickListener(m_onClickLister);
		m_tvType.setText(m_CheckType[m_recordType]);
		
		findViewById(R.id.iv_select_id).setOnClickListener(m_onClickLister);
		m_tvUserId = (TextView)findViewById(R.id.tv_check_user_id);
		
		m_tvStartTime = (TextView)findViewById(R.id.tv_start_time);
		m_tvStartTime.setOnClickListener(m_onClickLister);
		// Both time fields hold local time text, and every request converts them with
		// DateUtil.local2UTC, so the defaults and the picker output go through the same converter.
		m_tvStartTime.setText(DateUtil.getLastMonthTime());
		
		m_tvEndTime = (TextView)findViewById(R.id.tv_end_time);
		m_tvEndTime.setOnClickListener(m_onClickLister);
		m_tvEndTime.setText(DateUtil.getTodayEndTime());
		
		ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
		ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);
	
		// Runs a first query at once, using Type -1 to match the default record type index 0 and
		// whatever text the user id field starts with.
		reqUserSmsPhoneNum(m_tvUserId.getText().toString(),-1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler); //设置数据返回接收
		// Replies sent while another screen was registered never come back here.
		m_pendingPages = 0;
		m_stalePages = 0;
	}
	
	/**
	 * 显示记录类型选择
	 */
	public void showRecordType() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < m_CheckType.length ; i++) {
			list.add(m_CheckType[i]);
		}
		
		final AdapterDialogList adapter = new AdapterDialogList(m_context, list);

		View groupView = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
		ListView LV_list = (ListView) groupView.findViewById(R.id.listview);
		LV_list.setAdapter(adapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(groupView);

		final Dialog dialog = builder.create();

		LV_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is the record type index, since the dialog list is built from
				// m_CheckType in order.
				m_recordType = position;
				m_tvType.setText(m_CheckType[position]);
				dialog.dismiss();
			}
		});
		adapter.notifyDataSetChanged();
		dialog.show();
	}
	
	/**
	 * 访问查询SMS信息数量
	 * @param device_id
	 */
	public void reqUserSmsPhoneNum(String device_id, int type){
		try {
			JSONObject pJsonObject = new JSONObject();
			// Count request, with no Offset or Count; m_handler handles its reply under the same
			// Cmd, and that reply starts the paging.
			pJsonObject.put("Cmd", 8558);
			pJsonObject.put("Id", "");
			pJsonObject.put("User",0);
			pJsonObject.put("Def", "JSON_SERVER_COUNT_SMS_SEND");
			pJsonObject.put("Account", MaApplication.getAccount());
			pJsonObject.put("UserId", device_id);
			
			pJsonObject.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
			pJsonObject.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
			pJsonObject.put("Type", type);//-1-所有 0-发送短信 1-发送电话报警
			
			byte[] by = pJsonObject.toString().getBytes();
			NetManage.getSingleton().reqServerJson(by, 60958);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 访问查询SMS信息
	 * @param device_id
	 */
	public void reqUserSmsPhoneInfo(String device_id, int type){
		try {
			JSONObject pJsonObject = new JSONObject();
			pJsonObject.put("Cmd", 8559);
			pJsonObject.put("Id", "");
			pJsonObject.put("User",0);
			pJsonObject.put("Def", "JSON_SERVER_QUERY_SMS_SEND");
			pJsonObject.put("Account", MaApplication.getAccount());
			pJsonObject.put("UserId", device_id);
			pJsonObject.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
			pJsonObject.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
			pJsonObject.put("Type", type);//-1-所有 0-发送短信 1-发送电话报警
			// Offset is 0 for the first page and the list size after each accepted page; Count
			// asks for ten rows, so a total of 25 is fetched with offsets 0, 10 and 20.
			pJsonObject.put("Offset", m_offset);    //起始编号   
			pJsonObject.put("Count", 10);     		//查询数量，    
			
			byte[] by = pJsonObject.toString().getBytes();
			NetManage.getSingleton().reqServerJson(by, 60958);
			// Counted only after reqServerJson returns; if building or sending throws, nothing is
			// counted and no reply is expected.
			m_pendingPages++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private View.OnClickListener m_onClickLister = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LinearLayout ly_check = (LinearLayout)findViewById(R.id.ly_check);
			Intent intent = new Intent();
			switch (v.getId()) 
			 {
				 case R.id.btn_right:
					 	ly_check.setVisibility(View.VISIBLE);
					 break;
					 
				 case R.id.btn_cancel:
					 	ly_check.setVisibility(View.GONE);
					 break;
					 
				 case R.id.btn_check:
					 // The button sends only the count request; page requests follow from its
					 // reply with the same type mapping.
					 if (m_recordType == 0) {
						 reqUserSmsPhoneNum(m_tvUserId.getText().toString(), -1);
					}
					 else if (m_recordType == 1) {
						 reqUserSmsPhoneNum(m_tvUserId.getText().toString(), 0);
					}
					else {
						reqUserSmsPhoneNum(m_tvUserId.getText().toString(), 1);
					}
					 ly_check.setVisibility(View.GONE);
					 break;
					 
				 case R.id.tv_check_type:
					 showRecordType();
					 break;
					 
				case R.id.iv_select_id:
					// Opens the user picker; its result comes back in onActivityResult and fills
					// the user id field.
					intent.putExtra("IT_TYPE", 1);
					intent.putExtra("IT_USER_TYPE", SharedPreferencesUtil.getUserType());
					intent.putExtra("USER_TYPE_NAME", "");
					intent.putExtra("IT_HMDATA", "");
					intent.setClass(m_context, MaSelectUserDeviceActivity.class);
					startActivityForResult(intent, 1);
					break;
					
				case R.id.tv_start_time:
					// ShowTimePicker assigns pvTime first, so the null check only guards the show
					// call.
					ShowTimePicker(1);
					if(pvTime != null) {
						pvTime.show();
					}
					break;
				
				case R.id.tv_end_time:
					ShowTimePicker(2);
					if(pvTime != null) {
						pvTime.show();
					}
					break;	
			}
		}
	};
	
	/**
	 * Builds a new picker each time; type 1 writes the chosen time to the start field and type 2
	 * to the end field, both as yyyy-MM-dd HH:mm:ss text. Any other type builds a picker whose
	 * choice changes neither field.
	 */
	public void ShowTimePicker(final int type) {
		pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date, View v) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			m_selectTime = format.format(date);
			
		    if(pvTime != null) {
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
		}).setLabel(getString(R.string.all_check_year),
				getString(R.string.all_check_month),
				getString(R.string.all_check_day),
				getString(R.string.all_check_hour),
				getString(R.string.all_check_minute),
				getString(R.string.all_check_second)).setContentSize(16).build();	
		}

	
	//----------------------------------数据接收  ↓--------------------------------------------------------------
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 12287) {
				// No reply came in time, so no page is pending any more.
				m_pendingPages = 0;
				m_stalePages = 0;
			}
			// Replies arrive as a JSON string in msg.obj; Cmd selects the branch and Ack 0 marks
			// success. A parse error, including a missing key, is logged and the message is
			// otherwise ignored.
			if (msg.what == 4661) {
				String strJson = (String)msg.obj;
				LogUtil.d("strJson = " + strJson);
				try {
					JSONObject mJsonObj = new JSONObject(strJson);
					int command = mJsonObj.getInt("Cmd");
					int ack = mJsonObj.getInt("Ack");
					
					switch(command)
					 {
						 case 8558: //数量查询应答
							if (ack == 0) {
								// A 8558 reply starts a new query, so the list and offset are
								// reset before any 8559 page arrives. Pages from an earlier query
								// that arrive later are dropped.
								m_stalePages = m_pendingPages;
								// Example: if one page from the previous query is still pending,
								// m_stalePages becomes 1 here, the new first page raises
								// m_pendingPages to 2, and the next page reply to arrive is
								// dropped.
								m_arratList.clear();
								m_offset = 0;
								m_count = mJsonObj.getInt("Count");
								// A count of zero or less sends no page request and only redraws
								// the now empty list.
								if (m_count > 0) {
									 if (m_recordType == 0) {
										 reqUserSmsPhoneInfo(m_tvUserId.getText().toString(), -1);
									}
									 else if (m_recordType == 1) {
										 reqUserSmsPhoneInfo(m_tvUserId.getText().toString(), 0);
									}
									else {
										reqUserSmsPhoneInfo(m_tvUserId.getText().toString(), 1);
									}
								}
								else{
									m_adapt.notifyDataSetChanged();
								}
							}
							else {
								ToastUtil.showTips(R.string.all_ctrl_fail);
							}
							break;
							
						 case 8559: //信息查询应答
							// Both counters drop on every page reply, failed or not, before
							// anything else is checked, so a dropped reply still clears its
							// pending slot.
							if (m_pendingPages > 0) {
								m_pendingPages--;
							}
							if (m_stalePages > 0) {
								m_stalePages--;
								break;
							}
							// A failed page reply adds nothing and sends no further request, so
							// paging ends with the rows already held.
							if (ack == 0) {
								JSONArray jsonDataArray = mJsonObj.getJSONArray("L");
								HisSmsInfo his_info;
								JSONObject jsonInfo;
								for (int i = 0; i < jsonDataArray.length(); i++) {
									his_info = new HisSmsInfo();
									jsonInfo = jsonDataArray.getJSONObject(i);
									his_info.setDeviceId(jsonInfo.getString("UserId"));
									his_info.setDeviceName(jsonInfo.getString("Name"));
									his_info.setMoibelId(jsonInfo.getString("Tel"));
									his_info.setSmsType(jsonInfo.getInt("Type"));//0,发送短信 1：电话报警
									his_info.setSendTime(DateUtil.utc2Local(jsonInfo.getString("Time")));
									
									m_arratList.add(his_info);
								}
								
								// The empty-page check stops paging when the server returns fewer
								// rows than its count promised, instead of asking for the same
								// offset again.
								if (m_count > m_arratList.size() && jsonDataArray.length() > 0) {
									m_offset = m_arratList.size();
									if (m_recordType == 0) {
										reqUserSmsPhoneInfo(m_tvUserId.getText().toString(), -1);
									}
									else if(m_recordType == 1){
										reqUserSmsPhoneInfo(m_tvUserId.getText().toString(), 0);
									}
									else{
										reqUserSmsPhoneInfo(m_tvUserId.getText().toString(), 1);
									}
								}
								m_adapt.notifyDataSetChanged();
							}
							break;
							
					   default:
						break;
					 }
				}
				catch(Exception e){
					LogUtil.e("Exception:" + e);
				}
			}
			// Returning false leaves the message unconsumed, so the Handler's own handleMessage
			// also runs.
			return false;
		}
	});
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; on RESULT_OK the user id field takes the IT_USER_INFO
		// extra, which later requests send as UserId.
		switch(resultCode){
			case RESULT_OK:
				Bundle bundle = data.getExtras();
				String dev_info = bundle.getString("IT_USER_INFO");
				m_tvUserId.setText(dev_info);
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * One row parsed from a page reply: Time is converted with DateUtil.utc2Local before it is
	 * stored, and smsType keeps the server's Type value.
	 */
	class HisSmsInfo{
		private String sendTime; //报警时间
		private String deviceName; //设备名称
		private String deviceId; //设备Id
		private String moibelId; //手机号
		private int smsType; //报警类型：SMS，电话
		
		/**
		 * @return the sendTime
		 */
		public String getSendTime() {
			return sendTime;
		}
		/**
		 * @param sendTime the sendTime to set
		 */
		public void setSendTime(String sendTime) {
			this.sendTime = sendTime;
		}
		/**
		 * @return the deviceName
		 */
		public String getDeviceName() {
			return deviceName;
		}
		/**
		 * @param deviceName the deviceName to set
		 */
		public void setDeviceName(String deviceName) {
			this.deviceName = deviceName;
		}
		/**
		 * @return the moibelId
		 */
		public String getMoibelId() {
			return moibelId;
		}
		/**
		 * @param moibelId the moibelId to set
		 */
		public void setMoibelId(String moibelId) {
			this.moibelId = moibelId;
		}
		/**
		 * @return the deviceId
		 */
		public String getDeviceId() {
			return deviceId;
		}
		/**
		 * @param deviceId the deviceId to set
		 */
		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}
		/**
		 * @return the smsType
		 */
		public int getSmsType() {
			return smsType;
		}
		/**
		 * @param smsType the smsType to set
		 */
		public void setSmsType(int smsType) {
			this.smsType = smsType;
		}
		
	}
	
	/**
	 * Reads m_arratList directly, so code that changes the list calls notifyDataSetChanged
	 * afterwards.
	 */
	class AdaptHistory extends BaseAdapter{
		@Override
		public int getCount() {
			return m_arratList.size();
		}

		@Override
		public Object getItem(int position) {
			return m_arratList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row view and fills a new ViewHolder; convertView is not
			// reused.
			ViewHolder holder = new ViewHolder();
			
			  convertView = View.inflate(m_context, R.layout.item_pay_history_info, null);
			  holder.tvsendTime = (TextView)convertView.findViewById(R.id.tv_send_time);
			  holder.tvDevId = (TextView)convertView.findViewById(R.id.tv_device_id);
			  holder.tvMoibelId = (TextView)convertView.findViewById(R.id.tv_mobile_id);
			  holder.tvSmsType = (TextView)convertView.findViewById(R.id.tv_sms_type);
			
			holder.tvsendTime.setText(m_arratList.get(position).getSendTime());
			holder.tvDevId.setText(m_arratList.get(position).getDeviceId() + " (" + m_arratList.get(position).getDeviceName() + ")");
			holder.tvMoibelId.setText(m_arratList.get(position).getMoibelId());
			// Type 0 is labelled as SMS; any other value, not only 1, is labelled as phone.
			if (m_arratList.get(position).getSmsType() == 0) {
				holder.tvSmsType.setText("("+getString(R.string.all_pay_sms_type_sms)+")");
			}
			else{
				holder.tvSmsType.setText("("+getString(R.string.all_pay_sms_type_phone)+")");
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Holds the four text views of one row.
	 */
	class ViewHolder{
		TextView tvsendTime;
		TextView tvDevId;
		TextView tvMoibelId;
		TextView tvSmsType;
	}
	
}
