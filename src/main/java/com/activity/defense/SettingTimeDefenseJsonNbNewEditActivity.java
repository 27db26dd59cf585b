/*
 * Lets the user edit or create one timed arming entry (a time of day, one of three arm statuses
 * and a seven-day week mask), then hands the result back to the calling screen. onCreate reads the
 * entry from the intent, or builds a default when IT_POSITION is -1, and keeps the values in
 * m_listData as [time, status, week]. It then fills the hour and minute wheels, the weekday text
 * and three status circles. Status taps pass through m_handlerUI to redraw the circles, and the
 * week dialog edits m_bIsWeek. Save or Delete returns RESULT_OK with IT_PARA set to EDIT or DELETE
 * plus the position.
 */
package com.activity.defense;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.TimeDefencesPara;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.util.DeviceUtil;
import com.util.WheelUtil;
import com.view.CircleAndTextView;

import java.util.ArrayList;
import java.util.Calendar;

public class SettingTimeDefenseJsonNbNewEditActivity extends MaBaseActivity {

	private TextView tv_title;
	private Button m_btnSave;
	private Context m_context;
	private LinearLayout m_lyStatus;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;


	/**
	 * Status labels in index order disarm, stay, arm; an entry's status string is matched against
	 * these to find its index.
	 */
	private String[] m_SatausLabel;
	private String m_selectText;
	private int m_position;
	private long m_s64DevType;
	/**
	 * Index of the chosen status; stays 0 when the incoming status string matches no label.
	 */
	private int m_Status;
	private WheelUtil m_wheelUtil;
	private String[] m_weekLabel;
	/**
	 * One flag per weekday; index i pairs with m_weekLabel[i] and with character i of the week
	 * mask.
	 */
	private boolean[] m_bIsWeek;
	private TextView m_tvWeek;

	/**
	 * Holds [time, status, week] in that order; on save the status slot is replaced by the Integer
	 * index instead of a label string.
	 */
	private ArrayList m_listData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_context = this;
		View main = getLayoutInflater().inflate(R.layout.item_time_new_defence, null);
		setContentView(main);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.all_edit);

		m_listData = new ArrayList();
		m_SatausLabel	= new String[]{	getString(R.string.all_system_disarm),
										getString(R.string.all_system_stay),	
										getString(R.string.all_system_arm)};

		Intent intent = getIntent();
		m_position 		= intent.getIntExtra("IT_POSITION", -1);
		m_s64DevType 	= intent.getLongExtra("IT_DEV_TYPE", 0);

		TimeDefencesPara timedefence =
				(TimeDefencesPara) getIntent().getSerializableExtra("IT_HMDATA");
		// An edit: copy the entry's time, status and week, and map the status string to its index.
		if(m_position != -1){
			m_listData.add(timedefence.getT());
			m_listData.add(timedefence.getS());
			m_listData.add(timedefence.getW());
			for(int i = 0; i < m_SatausLabel.length; i++){
				if(timedefence.getS().equals(m_SatausLabel[i])){
					m_Status = i ;
				}
			}
		}else{
			//---- 获取当前时间
			Calendar mCalendar = Calendar.getInstance();
			int hour = mCalendar.get(Calendar.HOUR_OF_DAY);//时
			int minute  = mCalendar.get(Calendar.MINUTE);//分
			// A new entry defaults to the current time without padding, e.g. 9:05 is stored as
			// "9:5"; parseInt below reads either form.
			m_listData.add(hour+":"+minute);
			m_listData.add(m_SatausLabel[0]);
			m_listData.add("1111111");
		}

		// Slot 0 must have the form "hour:minute"; the two split parts seed the wheels.
		String hour		= m_listData.get(0).toString().split(":")[0];
		String minute	= m_listData.get(0).toString().split(":")[1];
		m_wheelUtil		= new WheelUtil(main,Integer.parseInt(hour),Integer.parseInt(minute));
		m_wheelUtil.initHourMinute();

		//---- 删除时间防区项
		findViewById(R.id.tv_time_del).setOnClickListener(m_onClickListener);
		m_weekLabel = getResources().getStringArray(R.array.Weekdays);
		findViewById(R.id.tv_week).setOnClickListener(m_onClickListener);
		m_tvWeek  = (TextView) findViewById(R.id.tv_week_text);
		// Each '1' in the mask, e.g. "1010000", sets the matching flag and appends that day's
		// label to the comma list shown in m_tvWeek; a mask with no '1' leaves the text null.
		char[] binchars = m_listData.get(2).toString().toCharArray();
		m_bIsWeek = new boolean[7];
		String tempStr = null;
		for (int i = 0; i < binchars.length; i++){
			if(String.valueOf(binchars[i]).equals("1")){
				m_bIsWeek[i] = true;
				if(tempStr !=null){
					tempStr = tempStr+","+m_weekLabel[i] ;
				}else{
					tempStr = m_weekLabel[i];
				}

			}else{
				m_bIsWeek[i] = false;
			}
			m_tvWeek.setText(tempStr);
		}
		//---- 选择状态
		m_lyStatus = findViewById(R.id.ly_status);
		// Builds one circle per status, drawing the one whose label equals the entry's status with
		// state 1 and the rest with 0.
		for(int i = 0; i < 3; i++){
			final CircleAndTextView circleAndTextView = new CircleAndTextView(m_context);
			if(m_listData.get(1).toString().equals(m_SatausLabel[i])){//如果是下发的
				circleAndTextView.init(m_SatausLabel[i],1,m_SatausLabel.length);
			}else {
				circleAndTextView.init(m_SatausLabel[i],0,m_SatausLabel.length);
			}
			m_lyStatus.addView(circleAndTextView);
			final int finalI = i;
			// A tap stores num and the tapped text, then posts a message whose obj carries this
			// circle's index so the handler can redraw all three.
			circleAndTextView.setCallBackListener(new CallBackListener() {
				@Override
				public void onVideoCallBack(int type, int num,String text) {
					m_Status=num;
					m_selectText = text;
					Message msg = new Message();
					msg.what = m_Status;
					msg.obj= finalI;
					m_handlerUI.sendMessage(msg);

				}
			});
		}


		// Delete is hidden when DeviceUtil.checkIsGsm6DPanel is true for the device type.
		if(DeviceUtil.checkIsGsm6DPanel(m_s64DevType)  ){//隐藏删除
			findViewById(R.id.tv_time_del).setVisibility(View.GONE);
		}
		setBackButton();
		//---- 保存参数
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(m_onClickListener);
		//---- 加载中...

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		// The cast relies on loading_anim having just been set as the background.
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();


	}

	/** ※ 返回处理 */
	OnClickListener m_onClickListener = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			switch ( v.getId() ) {
				case R.id.btn_right: {//保存数据
					Bundle bundle = new Bundle();
					// All three slots are overwritten: the padded time, the status index and a
					// week mask rebuilt from m_bIsWeek.
					m_listData.set(0, getTime());
					m_listData.set(1, m_Status);
					// Rebuilt from m_bIsWeek, so it reflects the last confirmed ticks.
					m_listData.set(2, getWeekString());
					bundle.putSerializable("IT_HMDATA", m_listData);
					intent.putExtra("IT_PARA",  "EDIT" );
					intent.putExtra("IT_POSITION", m_position);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}break;
				// Delete returns no entry data, only the DELETE marker and the position.
				case R.id.tv_time_del: {
					intent.putExtra("IT_PARA",  "DELETE" );
					intent.putExtra("IT_POSITION", m_position);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}break;
				case R.id.tv_week: {
					dialogWeek();
				}break;

				default:
					break;
			}
		}
	};

	// 接收到消息后处理
	private Handler m_handlerUI = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Acts only if no later tap changed m_Status after the message was sent; the circle
			// whose label equals m_selectText is drawn selected, and m_Status takes that circle's
			// index from msg.obj.
			if( msg.what == m_Status ){
				for(int i = 0; i < 3; i++){
					if(m_selectText.equals(m_SatausLabel[i])){
						m_Status = (int) msg.obj;
						((CircleAndTextView)m_lyStatus.getChildAt(i)).init(m_SatausLabel[i],1,m_SatausLabel.length);
					}else{
						((CircleAndTextView)m_lyStatus.getChildAt(i)).init(m_SatausLabel[i] , 0,m_SatausLabel.length);
					}
					m_lyStatus.getChildAt(i).invalidate();
				}
			}
			return false;
		}
	});




	/**
	 * 得到时间
	 *
	 * @return 返回时间（时:分）
	 */
	public String getTime() {
		// Pads each part to two digits, e.g. wheels at 7 and 5 give "07:05", and 14 and 30 give
		// "14:30".
		String showTime;
		if (m_wheelUtil.gethours() < 10) {
			showTime = "0" + m_wheelUtil.gethours();
		} else {
			showTime = String.valueOf(m_wheelUtil.gethours());
		}
		if (m_wheelUtil.getmins() < 10) {
			showTime += ":" + "0" + m_wheelUtil.getmins();
		} else {
			showTime += ":" + m_wheelUtil.getmins();
		}
		return showTime;
	}

	//------------  选择周几
	private void dialogWeek() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.setting_select_week);
		final boolean[] checked = m_bIsWeek.clone();
		builder.setMultiChoiceItems(m_weekLabel, checked,
				new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
										boolean isChecked) {
						// Ticks go to a working copy; m_bIsWeek changes only when confirmed.
						checked[which] = isChecked;
					}
				});
		builder.setPositiveButton(R.string.all_sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// On confirm the ticks are copied back, the comma label text is rebuilt
						// and slot 2 gets the new mask; unticking every day sets the text to null.
						System.arraycopy(checked, 0, m_bIsWeek, 0, m_bIsWeek.length);
						StringBuilder binString = new StringBuilder();
						String str = null;
						for (int i = 0; i < m_bIsWeek.length; i++) {
							if (m_bIsWeek[i]) {
								if (str != null) {
									str = str+ ","+ m_weekLabel[i];
								} else {
									str = m_weekLabel[i];
								}

								binString.append("1");
							} else {
								binString.append("0");
							}

						}
						m_tvWeek.setText(str);
						m_listData.set(2,binString);
					}
				}
		);
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * One character per day from m_bIsWeek, e.g. flags true,false,true,false,false,false,false
	 * give "1010000".
	 */
	private String getWeekString() {
		String weekString = "";
		for(int i = 0; i < m_bIsWeek.length; i++) {
			if(m_bIsWeek[i]) {
				weekString += "1";
			}else {
				weekString +="0";
			}
		}

		return weekString;
	}

}
