/*
 * Shows a paged list of coin payment records for a time range, optionally filtered by a chosen
 * user and record type. onCreate wires the filter panel, list and handler, then asks the server
 * for the record count. The handler answers a count reply (Cmd 8825) by requesting rows from
 * offset m_arrayList.size(), and each data reply (Cmd 8826) appends rows and clears the loading
 * flag. Scrolling to the bottom requests the next page while fewer rows than the count are loaded.
 * Tapping a row opens a detail screen with the whole list and per-unit SMS and phone prices.
 */
package com.pay.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaSelectUserDeviceActivity;
import com.adapter.AdapterDialogList;
import com.bigkoo.pickerview.TimePickerView;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.pay.adapter.AdapterHispayCoin;
import com.pay.bean.PayInfo;
import com.pay.struct.StructServerPayCoinRes;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.DateUtil;
import com.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class MaPayCoinHistoryActivity extends MaBaseActivity{
	private Context m_context;
	private String m_title;
	private Button btnCheck;
	private ArrayList<PayInfo> m_arrayList;
	private String[] m_CoinType;
	private EditText m_edtUserId;
	private TextView m_tvStartTime;
	private TextView m_tvEndTime;
	private TextView m_tvType;
	
	private String m_userId;
	private String m_StartTime;
	private String m_EndTime;
	/**
	 * Total record count from the last count reply; scroll paging stops once m_arrayList holds
	 * this many rows.
	 */
	private int m_Count;
	/**
	 * -1 means no type filter; otherwise it holds the position picked in showRecordType.
	 */
	private int m_SelectType=-1;
	private AdapterHispayCoin m_adapt;
	private String m_selectTime;
	private TimePickerView pvTime;
	/**
	 * Read only as fallback unit prices in the row click: index 0 for SMS, index 1 for phone, each
	 * used only if the list is long enough.
	 */
	private ArrayList m_package;
	/**
	 * Set before each page request and cleared on the data reply, so repeated scroll events do not
	 * request the same offset twice.
	 */
	private boolean m_isLoading;
	
	private View.OnClickListener m_onClickLister = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The filter panel: the query button shows it, while cancel and check hide it.
			LinearLayout ly = (LinearLayout) findViewById(R.id.ly_check);
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.iv_select_id:// 选择用户
				intent.putExtra("IT_TYPE", 1);//发送一个1
				intent.setClass(m_context, MaSelectUserDeviceActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.tv_check_type:
				showRecordType();
				break;
			case R.id.btn_right:// 按钮查询的响应
				ly.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_cancel:
				ly.setVisibility(View.GONE);
				break;
			case R.id.btn_check:
				// Clearing rows first matters because the count reply requests from offset
				// m_arrayList.size(), so a new query restarts at offset 0.
				m_arrayList.clear();
				m_adapt.notifyDataSetChanged();
				// m_userId is set only from the user picked in onActivityResult; the text in
				// m_edtUserId is not read here, and it stays null until a user is picked.
				ServiceMessageJson.reqPayCoinCount(m_StartTime, m_EndTime, m_userId, m_SelectType);
				ly.setVisibility(View.GONE);
				break;
			case R.id.tv_start_time :
				// ShowTimePicker builds a new pvTime seeded from the current start or end string,
				// so the picker opens on that value.
				ShowTimePicker(1);
				if (pvTime != null) {
					pvTime.show();
				}
				break;
			case R.id.tv_end_time:
				ShowTimePicker(2);
				if (pvTime != null) {
					pvTime.show();
				}
				break;
				default:
			}
						
		}
	};
	/**时间选择器*/
	public void ShowTimePicker(final int type){
		Calendar calendar=Calendar.getInstance();
		// Reads fixed positions of the "yyyy-MM-dd HH:mm:ss" form: chars 0-4 year, 5-7 month
		// (minus 1 for Calendar's zero-based months), 8-10 day, 11-13 hour, 14-16 minute, 17-19
		// second; a shorter string throws StringIndexOutOfBoundsException.
		if(type==1){
			calendar.set(Integer.parseInt(m_StartTime.substring(0, 4)), Integer.parseInt(m_StartTime.substring(5, 7))-1, Integer.parseInt(m_StartTime.substring(8, 10)), 
					Integer.parseInt(m_StartTime.substring(11, 13)) , Integer.parseInt(m_StartTime.substring(14, 16)) , Integer.parseInt(m_StartTime.substring(17, 19)));
			}
		else{
			calendar.set(Integer.parseInt(m_EndTime.substring(0, 4)), Integer.parseInt(m_EndTime.substring(5, 7))-1, Integer.parseInt(m_EndTime.substring(8, 10)), 
					Integer.parseInt(m_EndTime.substring(11, 13)) , Integer.parseInt(m_EndTime.substring(14, 16)) , Integer.parseInt(m_EndTime.substring(17, 19)));
			}		
		pvTime = new TimePickerView.Builder(MaPayCoinHistoryActivity.this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				// Formats back to the same pattern that ShowTimePicker parses, so the next open
				// can read the stored value.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");						
				m_selectTime = formatter.format(date);
				if (pvTime != null) {
					// type is captured from the ShowTimePicker call, so a picker built for the
					// start field only updates the start text and m_StartTime.
					if (type == 1) {
						pvTime.show();
						m_tvStartTime.setText(m_selectTime);
						m_StartTime=m_selectTime;
					}
					if (type == 2) {
						pvTime.show();
						m_tvEndTime.setText(m_selectTime);
						m_EndTime=m_selectTime;
					}
				}
			}
		})
		.setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month),
				getString(R.string.all_check_day), getString(R.string.all_check_hour),
				getString(R.string.all_check_minute), getString(R.string.all_check_second))
		.setContentSize(16)//设置字号
		.setDate(calendar)
		.build();
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);
		setBackButton();
		m_context = this;
		Intent intent = getIntent();
		m_title = intent.getStringExtra("IT_TITLE");
		setTitle(m_title);
		// 查询条件..
		
		m_tvType = (TextView) findViewById(R.id.tv_check_type);
		m_tvType.setOnClickListener(m_onClickLister);
		m_CoinType = getResources().getStringArray(R.array.CoinCheckType);
		btnCheck = (Button) findViewById(R.id.btn_right);
		btnCheck.setVisibility(View.VISIBLE);
		btnCheck.setOnClickListener(m_onClickLister);
		btnCheck.setText(R.string.dialog_inquire);
		
		//搜索选择布局
		m_edtUserId = (EditText) findViewById(R.id.tv_check_user_id);
		
		//时间选择
		m_tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		m_tvStartTime.setOnClickListener(m_onClickLister);
		// The label and the m_StartTime field are filled by separate DateUtil calls, here and
		// further down.
		m_tvStartTime.setText(DateUtil.getLastMonthTime());
		m_tvEndTime=(TextView) findViewById(R.id.tv_end_time);
		m_tvEndTime.setOnClickListener(m_onClickLister);
		m_tvEndTime.setText(DateUtil.getTodayEndTime());
		
		ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
		ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);
		findViewById(R.id.iv_select_id).setOnClickListener(m_onClickLister);
		
		// Server replies reach m_handler through this registration; onResume registers it again.
		NetManage.getSingleton().registerHandler(m_handler);
		m_arrayList = new ArrayList<PayInfo>();
		
		m_package=new ArrayList<Double>();
		
		//listview
		final ListView listView = (ListView) findViewById(R.id.lv_unpay_order);
		listView.setOnItemClickListener(m_ItemClickLister);
		
		m_adapt = new AdapterHispayCoin(m_context, m_arrayList);
		// A zero-height header view shifts adapter positions by one, which is why the row click
		// listener indexes m_arrayList with position-1.
		View view = new View(this);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		listView.addHeaderView(view);
		listView.setAdapter(m_adapt);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True only when the last item is on screen; the child index is its offset among
				// visible children, e.g. total 21, first 15, visible 6 gives child 5.
				if((firstVisibleItem+visibleItemCount)==totalItemCount){
					View v= listView.getChildAt(totalItemCount-firstVisibleItem-1);
					if(v!=null){
						// Its bottom equal to the list height means the list is scrolled fully
						// down.
						if(v.getBottom()==view.getHeight())
						if(!m_isLoading && m_Count > m_arrayList.size()){
							m_isLoading = true;
							// The offset is the number of rows already loaded, so the next page
							// continues after them.
							ServiceMessageJson.reqPayCoinInfo(m_StartTime, m_EndTime, m_userId, m_SelectType, m_arrayList.size());
						}	
					}
				}

			}
		});
		m_StartTime=DateUtil.getLastMonthTime();
		m_EndTime=DateUtil.getTodayEndTime();
		// The startup count request always uses type -1, matching the initial m_SelectType.
		ServiceMessageJson.reqPayCoinCount(m_StartTime, m_EndTime, m_userId,-1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// requestCode is not checked, so any RESULT_OK result is read here for IT_USER_INFO; a
		// cancelled pick keeps the previous user.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			m_userId =  bundle.getString("IT_USER_INFO");
			m_edtUserId.setText(m_userId);
		}
	}
	public void showRecordType(){
		final ArrayList<String> recordType= new ArrayList<String>();
		for(int i = 0;i<m_CoinType.length;i++){
			recordType.add(m_CoinType[i]);
			}
		final AdapterDialogList adapter = new AdapterDialogList(m_context,recordType);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
		final ListView listview = (ListView)view.findViewById(R.id.listview);
		listview.setAdapter(adapter);
		final Dialog dialog = new Dialog(this,R.style.myAlarmTypeDialog);
		dialog.setContentView(view);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Position 0 of CoinCheckType means all types and maps to -1; other positions are
				// sent as is, e.g. position 2 becomes type 2.
				if(position== 0 ){
					m_SelectType = -1;
				}else{
					m_SelectType =  position ;
				}
				
				m_tvType.setText(m_CoinType[position]);
				dialog.dismiss();
			}
		});
		adapter.notifyDataSetChanged();
		dialog.show();
	}
	private AdapterView.OnItemClickListener m_ItemClickLister = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// Uses only the resource text before its first colon as the next title.
			intent.putExtra("IT_TITLE", getString(R.string.all_pay_package_order_info).split(":")[0]); 
			intent.putExtra("IT_HMDATA", m_arrayList);
			intent.putExtra("IT_NEXT_BACK", m_title);
			intent.putExtra("IT_DEV_ID", m_arrayList.get(position-1).getUserAccount());
			intent.putExtra("IT_PAY_PACKAGE_ID", position-1);
			intent.putExtra("IT_PAY_EDIT", 3);
			//短信的单价
			if(m_arrayList.get(position-1).getSmsNum()>0){
			intent.putExtra("SMS_PRICE",(m_arrayList.get(position-1).getSmsPrice()/m_arrayList.get(position-1).getSmsNum()));
			}else if(m_package.size() > 0){
			intent.putExtra("SMS_PRICE",(Double)m_package.get(0));
			}
			//电话的单价
			if(m_arrayList.get(position-1).getPhoneNum()>0){
			intent.putExtra("PHONE_PRICE",(m_arrayList.get(position-1).getPhonePrice()/m_arrayList.get(position-1).getPhoneNum()));
			}else if(m_package.size() > 1){
			intent.putExtra("PHONE_PRICE",(Double)m_package.get(1));
			}
			intent.setClass(m_context, MaPayPackageInfoActivity.class);
			startActivityForResult(intent, 1);
		}
	};
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// Only this message type is handled; other message types fall through to the
				// default case untouched.
				case 4661: // 接收JSON数据
					String strJson = (String) msg.obj;
					LogUtil.d("strJson = " + strJson);
					try {
						JSONObject jObject = new JSONObject(strJson);
						int Cmd = jObject.getInt("Cmd");
						int Ack = jObject.getInt("Ack");
						switch (Cmd) {
						case 8825: // 记录总数
							if(Ack == 0){
								m_Count = jObject.getInt("Count");
								// Marked loading before the first page request so a scroll event
								// cannot send a second one for offset 0.
								m_isLoading = true;
								ServiceMessageJson.reqPayCoinInfo(m_StartTime, m_EndTime, m_userId, m_SelectType, m_arrayList.size());
							}
							break;
						case 8826: // 记录数据
							// Cleared even when Ack is non-zero, so a later scroll can retry the
							// page.
							m_isLoading = false;
							if(Ack == 0){
							StructServerPayCoinRes structPayCoinRes  = JsonUtil.stringToClass(strJson, StructServerPayCoinRes.class);
							for (int i = 0; i < structPayCoinRes.getL().size(); i++) {
								PayInfo payInfo = new PayInfo();
								payInfo.setEvent(structPayCoinRes.getL().get(i).getEvent());
								// Server times are converted from UTC to local before display.
								payInfo.setAddtime(DateUtil.utc2Local(structPayCoinRes.getL().get(i).getTime()));
								payInfo.setCoinRemain(structPayCoinRes.getL().get(i).getCoinRemain());
								payInfo.setCoinUsed(structPayCoinRes.getL().get(i).getCoinUsed());
								payInfo.setOrderIndex(String.valueOf(structPayCoinRes.getL().get(i).getOrderId()));
								m_arrayList.add(payInfo);
							}
							m_adapt.notifyDataSetChanged();
						}
							break;
						default:
							break;
						}
					} catch (Exception e) {
						// Any JSON parsing or field error is only logged, and that reply is
						// dropped.
						LogUtil.e("Exception:"+e);
						
					}
					break;
				default:
					break;
				}
			// Returning false lets the Handler also run its own handleMessage after this callback.
			return false;
		}
	});
	
	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}
	
}
