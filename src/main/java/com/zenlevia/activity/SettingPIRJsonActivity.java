/*
 * Shows and edits a device's motion-sensor alarm settings. On creation it sends JSON command 7803
 * for the device id from the Intent. m_handler parses the reply into the on/off switch, the
 * interval and daily-count fields, and the rows of m_ListTime, which backs the list adapter. Text
 * dialogs change the two numbers, and a time dialog replaces one row. The save button then sends
 * everything back as command 7804, and that reply only produces a toast.
 */
package com.zenlevia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.RequiresApi;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterPIR;
import com.core.struct.StructCmdPIRParametRes;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructUserId;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;
import com.view.SlipButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingPIRJsonActivity extends MaBaseActivity {
	private TextView m_time, m_num;
	private String m_strDevId;
	private Context m_context;
	private SlipButton m_slb;
	/**
	 * Rows of time windows shared by the adapter, the reply handler, the row editor and the save
	 * request; the list order here is the order sent in the "L" array.
	 */
	private List<StructUserId> m_ListTime;
	private AdapterPIR m_adapt;
	private ListView m_lvTime;
	private int m_position;
	/**
	 * Last "HH:mm:00" strings built when the time dialog was confirmed.
	 */
	private String m_StartTime, m_EndTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pir_cb);
		setBackButton();
		setTitle(R.string.setting_fence_info_device);
		m_slb = findViewById(R.id.slipButton);
		// Mirrors each toggle into the button, so isSelect() read at save time returns what the
		// user chose.
		m_slb.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(View v, boolean checkState) {
				m_slb.setSelect(checkState);
			}
		});
		m_context = this;
		m_time = findViewById(R.id.tv_time);
		m_num = findViewById(R.id.tv_num);
		m_lvTime = findViewById(R.id.lv_pir_list);
		m_time.setOnClickListener(m_onClickLister);
		m_num.setOnClickListener(m_onClickLister);
		Button btn_right = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickLister);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.all_save);

		// The list and adapter must exist before the get request goes out, since the reply handler
		// appends rows to this same list object.
		m_ListTime = new ArrayList<>();
		m_adapt = new AdapterPIR(this, m_ListTime);
		m_lvTime.setAdapter(m_adapt);
		m_lvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_position = position;
				showSetTime(position);
			}
		});
		Intent mIt = getIntent();
		// The id from extra "IT_DEV_ID" is handed to NetManage and also sent as "Id" in both
		// requests.
		m_strDevId = mIt.getStringExtra("IT_DEV_ID");
		NetManage.getSingleton().setDeviceId(m_strDevId);
		// The handler is registered before the request is sent, so the reply has a receiver.
		NetManage.getSingleton().registerHandler(m_handler);
		reqGetPirParametData();
	}

	@Override
	protected void onResume() {
		// Registration is repeated on every resume, since onCreate runs only once for this
		// instance.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	/**
	 * Treats both message codes alike. msg.obj is parsed as a JSON string and dispatched on its
	 * "Cmd", with "Ack" 0 meaning success.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			JSONObject obj = null;
			StructCmdPIRParametRes structPirRes;
			switch (msg.what) {
				case 41226:
				case 41482:
					LogUtil.d("CMD_JSON=" + msg.obj);
					try {
						// A non-string payload, bad JSON or a missing "Cmd" or "Ack" lands in the
						// catch below and is only printed.
						obj = new JSONObject((String)msg.obj);
						int Cmd = obj.getInt("Cmd");
						int Ack = obj.getInt("Ack");
						switch (Cmd) {
							case 7803://获取设置人体感应状态
								if(Ack == 0){
									// Maps the whole reply onto StructCmdPIRParametRes. Each entry
									// of its list becomes a StructUserId taking Work as enable,
									// Start and End. Rows are appended, so a second successful
									// reply adds rows after the existing ones.
									structPirRes = JsonUtil.stringToClass((String)msg.obj, StructCmdPIRParametRes.class);
									m_slb.setSelect(structPirRes.isEnable());
									m_time.setText(String.valueOf(structPirRes.getAlarmInterval()));
									m_num.setText(String.valueOf(structPirRes.getAlarmCntPerDay()));
									for (int i=0; i<structPirRes.getL().size(); i++){
										StructUserId modify = new StructUserId();
										modify.setEnable(structPirRes.getL().get(i).isWork());
										modify.setStTime(structPirRes.getL().get(i).getStart());
										modify.setEdTime(structPirRes.getL().get(i).getEnd());
										m_ListTime.add(modify);
									}
									m_adapt.notifyDataSetChanged();
								}
								else
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
								break;
							case 7804://保存设置人体感应状态
								if(Ack == 0)
									ToastUtil.showTips(R.string.all_ctrl_success);
								else
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
								break;
							default:
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	/**
	 * 点击事件处理
	 */
	View.OnClickListener m_onClickLister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on view id: the two text fields open their edit dialogs and the title-bar
			// button saves.
			switch (v.getId()){
				case R.id.tv_time:
					ShowEditPIRTimeDailog();
					break;
				case R.id.tv_num:
					ShowEditPIRNumDailog();
					break;
				case R.id.btn_right:
					reqSetWifiParametData();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 发送获取人体感应请求
	 */
	private void reqGetPirParametData() {
		try {
			JSONObject obj = new JSONObject();
			// The get request carries only Cmd, device Id, User 0 and the command name. It is
			// encoded with String.getBytes(), which uses the platform default charset.
			obj.put("Cmd", 7803);
			obj.put("Id", m_strDevId);
			obj.put("User", 0);
			obj.put("Def", "JSON_CMD_GET_DEV_PIR_PARA");
			byte[] request = obj.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送保存人体感应设置请求
	 */
	private void reqSetWifiParametData() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("Cmd", 7804);
			obj.put("Id", m_strDevId);
			obj.put("User", 0);
			obj.put("Def", "JSON_CMD_SET_DEV_PIR_PARA");
			// Sensitivity is sent as the fixed value 50, since this screen has no control for it.
			obj.put("Enable", m_slb.isSelect());
			obj.put("Sensitivity", 50);
			// Integer.valueOf throws NumberFormatException for text such as "" or "5a". The catch
			// below then prints it, and no request is sent.
			obj.put("AlarmInterval", Integer.valueOf(m_time.getText().toString()));
			obj.put("AlarmCntPerDay", Integer.valueOf(m_num.getText().toString()));
			JSONArray arrayL = new JSONArray();
			// Each row becomes {Start, End, Work}, the same keys the 7803 reply is read from.
			for (int i=0; i<m_ListTime.size(); i++){
				JSONObject jsonWindow = new JSONObject();
				jsonWindow.put("Start", m_ListTime.get(i).getStTime());
				jsonWindow.put("End", m_ListTime.get(i).getEdTime());
				jsonWindow.put("Work", m_ListTime.get(i).isEnable());
				arrayL.put(jsonWindow);
			}
			obj.put("L", arrayL);
			byte[] request = obj.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置报警间隔时间
	 */
	private void ShowEditPIRTimeDailog() {
		// Confirm copies the typed text into m_time unchecked. Whether it is a number is only
		// found when saving parses it.
		final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
		View view = View.inflate(this, R.layout.dialog_edit_peripheral, null);
		dialog.setContentView(view);
		TextView tvTitle = view.findViewById(R.id.tv_title);
		TextView tvCancel = view.findViewById(R.id.tv_cancel);
		TextView tvConfirm = view.findViewById(R.id.tv_sure);
		final EditText ev = view.findViewById(R.id.et_edit_name);
		tvTitle.setText(getString(R.string.setting_device_sleep_time));

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				m_time.setText(ev.getText().toString());
			}
		});
		Window mWindow = dialog.getWindow();
		dialog.setContentView(view);
		mWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = mWindow.getAttributes();
		// ViewUtil converts the 250dp width to pixels. The height follows the content.
		params.width = ViewUtil.dp2px(250);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindow.setAttributes(params);
		// Only the inflated layout's own background shows.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}
	/**
	 *  设置每天报警次数
	 */
	private void ShowEditPIRNumDailog() {
		// Same layout and behaviour as the interval dialog, but with a different title, and it
		// writes into m_num.
		final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
		View view = View.inflate(this, R.layout.dialog_edit_peripheral, null);
		dialog.setContentView(view);
		TextView tvTitle = view.findViewById(R.id.tv_title);
		TextView tvCancel = view.findViewById(R.id.tv_cancel);
		TextView tvConfirm = view.findViewById(R.id.tv_sure);
		final EditText ev = view.findViewById(R.id.et_edit_name);
		tvTitle.setText(getString(R.string.setting_device_sleep_days_num));
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				m_num.setText(ev.getText().toString());
			}
		});

		Window mWindow = dialog.getWindow();
		mWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = mWindow.getAttributes();
		params.width = ViewUtil.dp2px(250);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindow.setAttributes(params);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}
	/**
	 * Opens a full-width dialog at the bottom of the screen with start and end pickers and a
	 * switch. Confirm builds a new StructUserId that replaces the row at position.
	 */
	private void showSetTime(int position) {
		final Dialog mAlarmDialog = new Dialog(this, R.style.myAlarmDialog);
		View view = View.inflate(this, R.layout.dialog_edit_time_en, null);
		mAlarmDialog.setContentView(view);
		mAlarmDialog.setContentView(view);
		mAlarmDialog.show();
		// The background is made transparent, and the decor padding is zeroed below, so the layout
		// spans the full width without window margins.
		mAlarmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = mAlarmDialog.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mAlarmDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		mAlarmDialog.getWindow().setAttributes(lp);
		TextView tvCancel = view.findViewById(R.id.tv_cancel);
		TextView tvConfirm = view.findViewById(R.id.tv_sure);
		final SlipButton slb = view.findViewById(R.id.slipButton);
		final TimePicker pkStartTime = view.findViewById(R.id.start_timePicker);
		final TimePicker pkEndTime = view.findViewById(R.id.end_timePicker);

		// setTimePicker calls setSelectionDividerHeight, which exists only from API 29 (Q), so
		// older devices keep the default picker look.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			setTimePicker(pkStartTime);
			setTimePicker(pkEndTime);
		}
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mAlarmDialog.dismiss();
			}
		});
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Seconds are always 0; for example, hour 7 and minute 5 give "07:05:00".
				// Locale.US keeps the digits ASCII whatever the device locale.
				m_StartTime = String.format(Locale.US, "%02d:%02d:%02d", pkStartTime.getCurrentHour(), pkStartTime.getCurrentMinute(), 0);
				m_EndTime = String.format(Locale.US, "%02d:%02d:%02d", pkEndTime.getCurrentHour(), pkEndTime.getCurrentMinute(), 0);
				StructUserId record = new StructUserId();
				record.setStTime(m_StartTime);
				record.setEdTime(m_EndTime);
				record.setEnable(slb.isSelect());
				// The position comes from a list click, so it indexes an existing row. The adapter
				// is refreshed so the list redraws the new values.
				m_ListTime.set(position, record);
				m_adapt.notifyDataSetChanged();
				mAlarmDialog.dismiss();
			}
		});
		mAlarmDialog.show();
		// Only the switch is preset from the row being edited. The pickers are not set from its
		// stored times.
		slb.setSelect(m_ListTime.get(position).isEnable());
		slb.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override public void OnChanged(View v, boolean checkState) {
				slb.setSelect(checkState);
			}
		});
	}

	/**
	 * Restyles a TimePicker in place and returns the same instance. It looks up the framework's
	 * "amPm", "hour", "minute" and "divider" view ids by name with getIdentifier, hides the
	 * divider text and sets the selection-line height of the three NumberPickers to 0.
	 */
	@RequiresApi(api = Build.VERSION_CODES.Q)
	private TimePicker setTimePicker(TimePicker timePicker){
		Resources r = Resources.getSystem();
		int amPmId = r.getIdentifier("amPm", "id", "android");
		int hourId = r.getIdentifier("hour", "id", "android");
		int minuteId = r.getIdentifier("minute", "id", "android");
		int dividerId = Resources.getSystem().getIdentifier("divider", "id", "android");
		NumberPicker amPm = timePicker.findViewById(amPmId);
		NumberPicker hour = timePicker.findViewById(hourId);
		NumberPicker minute = timePicker.findViewById(minuteId);
		TextView tvDivider = timePicker.findViewById(dividerId);
		tvDivider.setVisibility(View.GONE);
		amPm.setSelectionDividerHeight(0);
		hour.setSelectionDividerHeight(0);
		minute.setSelectionDividerHeight(0);
		return timePicker;
	}
}
