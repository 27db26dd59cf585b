/*
 * Adds or edits an attendance department on a device: a name plus two 7-entry day lists, one of
 * passing-right days and one of shift days. An IT_POSITION extra other than -1 selects edit mode,
 * which first fetches the department with command 1727; the reply fills the name and appends both
 * lists to m_arrayList. In add mode both lists start as seven zeros. Tapping a day in the adapter
 * opens SettingSelectManageActivity, and its result writes the chosen item's number into that
 * day's slot. The right button sends 1730 (edit) or 1728 (add), and a success reply returns
 * RESULT_OK and closes the screen.
 */
package com.ralmeza.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdaptDepartPost;
import com.core.struct.StructCmdDepartManageRes;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDevice;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DailogUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//添加/编辑部门
public class SettingDepartEditAddActivity extends MaBaseActivity{
	private Context m_context;
	/**
	 * Passed to the adapter as the choices it can show for passing-right days.
	 */
	private ArrayList<StructDevice> m_ListAccess;//已添加的通行日
	private ArrayList<StructDevice> m_ListShift;//已添加的排班日
	private AdaptDepartPost m_adaptDepart;
	/**
	 * Department number being edited, or -1 when adding a new one.
	 */
	private int m_num;
	/**
	 * 0 when the tapped day belongs to the passing-right list, otherwise the shift list; it is
	 * read when the selection result comes back.
	 */
	private int m_type;// 通行日或排班日
	private ListView m_lvDepart;
	/**
	 * Holds the passing-right list at index 0 and the shift list at index 1, each an ArrayList of
	 * seven Integers.
	 */
	private List m_arrayList;
	/**
	 * Adapter position of the tapped day: 0–6 are passing-right days and 7 onward are shift days.
	 */
	private int m_position;//选中的item
	
	private ImageView m_left, m_right;
	private TextView m_tvName;
	private String m_strDevId;
	private boolean isEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_depart_add_edit);
		m_context = this;
		m_left = (ImageView) findViewById(R.id.iv_left);
		m_left.setOnClickListener(m_onclickLister);
		m_right = (ImageView) findViewById(R.id.iv_right);
		m_right.setOnClickListener(m_onclickLister);
		m_lvDepart = (ListView) findViewById(R.id.lv_depart);
		LinearLayout ly_name = (LinearLayout) findViewById(R.id.ly_name);
		ly_name.setOnClickListener(m_onclickLister);
		m_tvName = (TextView) findViewById(R.id.tv_depart_name);
		isEdit = false;
		m_num = getIntent().getIntExtra("IT_POSITION", -1);
		int totalNum = getIntent().getIntExtra("IT_DEV_NUM", 0);
		
		if (m_num != -1) {
			isEdit = true;
		}
		
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		m_ListAccess = (ArrayList<StructDevice>) getIntent().getSerializableExtra("IT_HMDATA");
		m_ListShift = (ArrayList<StructDevice>) getIntent().getSerializableExtra("IT_PARA");
		m_arrayList = new ArrayList();
		
		if (isEdit) {
			setTitle(R.string.all_edit);
		} else {
			setTitle(R.string.all_add);
			// Add mode starts with two lists of seven zeros, so the adapter and the save request
			// always find indices 0 and 1.
			for (int i = 0; i < 2; i++) {
				ArrayList<Integer> listWeek = new ArrayList<Integer>();
				for (int j = 0; j < 7; j++) {
					listWeek.add(0);
				}
				m_arrayList.add(listWeek);
			}
		}
		
		// In edit mode m_arrayList stays empty until the 1727 reply appends the two lists.
		if (m_num >= 0) {
			reqGetInfoDepartMode();//获取部门数据
		} 
		m_adaptDepart = new AdaptDepartPost(m_context, m_arrayList, m_ListAccess, m_ListShift);
		m_lvDepart.setAdapter(m_adaptDepart);
		m_adaptDepart.setCallBackListener(new CallBackListener() {
			
			@Override
			public void onVideoCallBack(int what, int num, String url) {
				// Saved here because the selection screen's result arrives later in
				// onActivityResult, which needs both values.
				m_type = what;
				m_position = num;
				Intent intent = new Intent();
				intent.setClass(m_context, SettingSelectManageActivity.class);
				intent.putExtra("IT_TYPE", what);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				if (what == 0) {// 通行日
					intent.putExtra("IT_TITLE", getString( R.string.setting_depart_limit ));
				}else {// 排班日
					intent.putExtra("IT_TITLE", getString( R.string.setting_depart_schedu ));
				}
				startActivityForResult(intent, 100);
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// IT_POSITION in the result indexes the IT_HMDATA list returned by the selection
			// screen, and that item's getDevNo() becomes the day's value.
			int position = data.getIntExtra("IT_POSITION", -1);
			ArrayList<Integer> listAccess = (ArrayList<Integer>) m_arrayList.get(0);
			ArrayList<Integer> listShift = (ArrayList<Integer>) m_arrayList.get(1);
			ArrayList<StructDevice> listSelect = (ArrayList<StructDevice>) data.getSerializableExtra("IT_HMDATA");
			if (m_type == 0) {
				listAccess.set(m_position, listSelect.get(position).getDevNo());
				m_adaptDepart.notifyDataSetChanged();
			} else {
				// Shift positions are shifted down by 7, so tapped position 9 sets shift day index
				// 2.
				listShift.set((m_position-7), listSelect.get(position).getDevNo());
				m_adaptDepart.notifyDataSetChanged();
			}
			m_arrayList.set(0, (Object)listAccess);
			m_arrayList.set(1, (Object)listShift);
		}
	}
	
	/**顶部按钮及名称栏点击事件**/
	OnClickListener m_onclickLister = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.iv_right: {
				// The same button saves in both modes; m_num decides whether the edit or the add
				// command is sent.
				if (m_num != -1) {//编辑
					reqEditDepartMode();
				} else {//增加
					reqAddDepartMode();
				}
			}
				break;
			case R.id.ly_name:
				ShowEditDialog();
				break;
			}
		}
	};
	
	//请求获取部门信息
	private void reqGetInfoDepartMode(){
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", 1727);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Num", m_num);
			json.put("Def", " JSON_CMD_ATTENDENCE_DEPARTMENT_INFO");
			byte[] bytes = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//保存编辑部门数据到SB
	private void reqEditDepartMode(){
		// In edit mode the day lists exist only after the 1727 reply, so a save before that reply
		// shows the failure tip and sends nothing.
		if (m_arrayList.size() < 2) {
			ToastUtil.showTips(R.string.all_ctrl_fail);
			return;
		}
		ArrayList<Integer> listShift = (ArrayList<Integer>) m_arrayList.get(1);
		ArrayList<Integer> listAccess = (ArrayList<Integer>) m_arrayList.get(0);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", 1730);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Num", m_num);
			json.put("Name", m_tvName.getText().toString().trim());
			// Both day lists go out as JSON arrays in index order, so each array holds seven
			// entries.
			json.put("PassingRightDay", new JSONArray(listAccess));
			json.put("ShiftDay", new JSONArray(listShift));
			json.put("Def", " JSON_CMD_ATTENDENCE_DEPARTMENT_EDIT");
			byte[] bytes = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//保存添加部门数据到SB
	private void reqAddDepartMode(){
		ArrayList<Integer> listShift = (ArrayList<Integer>) m_arrayList.get(1);
		ArrayList<Integer> listAccess = (ArrayList<Integer>) m_arrayList.get(0);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", 1728);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Name", m_tvName.getText().toString().trim());
			json.put("PassingRightDay", new JSONArray(listAccess));
			json.put("ShiftDay", new JSONArray(listShift));
			json.put("Def", " JSON_CMD_ATTENDENCE_DEPARTMENT_ADD");
			byte[] bytes = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d( "handleMessage()" );
	        switch (msg.what) {
	            // 41482 messages carry a device reply as a JSON string in msg.obj; the fields
	            // "Cmd" and "Ack" select the branch, and Ack 0 means success.
	            case 41482:
	            	String strJson = (String) msg.obj;
	            	LogUtil.d( "strJson = "+strJson );
	        		JSONObject json;
	        		try {
	        			json = new JSONObject(strJson);
	        			int s32Cmd = json.getInt("Cmd");
	        			int s32Ack= json.getInt("Ack");
	        			switch (s32Cmd) {
						case 1727:
							//部门信息
							if (s32Ack == 0){
								StructCmdDepartManageRes res = JsonUtil.stringToClass((String)msg.obj, StructCmdDepartManageRes.class);
								m_tvName.setText(res.getName());
								// The order of these two adds sets which list sits at index 0 and
								// which at index 1, as the save requests and onActivityResult
								// expect.
								m_arrayList.add(res.getPassingRightDay());
								m_arrayList.add(res.getShiftDay());
								m_adaptDepart.notifyDataSetChanged();
							}
							break;
						case 1730:
						// Add and edit replies are handled the same way; on success the caller's
						// onActivityResult sees RESULT_OK.
						case 1728:
							if (s32Ack == 0){
								ToastUtil.showTips(R.string.all_ctrl_success);
								setResult(RESULT_OK);
								finish();
							}else {
								ToastUtil.showTips(R.string.all_ctrl_fail);
							}
							break;
						}
	        		} catch (JSONException e) {
	        			e.printStackTrace();
	        		}
	                break;
	        }
			return false;
		}
	});
	
	//弹出编辑名字对话框
	private void ShowEditDialog(){
		final Dialog dialog = new Dialog(this,R.style.myAlarmTypeDialog);
		View view = View.inflate(this, R.layout.dialog_edit_peripheral, null);
		new DailogUtil().setDailog(dialog,view);
		TextView tv = (TextView)view.findViewById(R.id.tv_title);
		tv.setText(R.string.all_name);
		final EditText edtName = (EditText)view.findViewById(R.id.et_edit_name);
		// The dialog starts with the current name, and Sure copies the edited text back into
		// m_tvName.
		edtName.setText(m_tvName.getText());
		TextView tvCancel = (TextView)view.findViewById(R.id.tv_cancel);
		TextView tvSure = (TextView)view.findViewById(R.id.tv_sure);
		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				m_tvName.setText(edtName.getText().toString());
			}
		});
	}
}
