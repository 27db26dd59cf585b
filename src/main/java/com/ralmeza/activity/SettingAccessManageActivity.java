/*
 * Shows a device's passing-right list, loaded five entries at a time through the shared NetManage,
 * and lets the user add, edit or delete entries. onCreate registers m_handler and sends the first
 * read request. Each read reply appends rows and, while fewer than Total are held, asks for the
 * next page, using the current list size as the offset. A long press stores m_selectItem and opens
 * a small option dialog. A delete sends command 1739 and keeps the row in m_delItem so the success
 * reply can remove it. A RESULT_OK from the edit screen clears the list and reloads it from the
 * start.
 */
package com.ralmeza.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogEdit;
import com.adapter.AdapterSettingMange;
import com.core.struct.StructCmdDevCodeRes;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.struct.StructDevice;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 说明：通行权限列表的读取与删除
 */
public class SettingAccessManageActivity extends MaBaseActivity {

	private ListView m_listView;
	private AdapterSettingMange m_adapter;
	/**
	 * Rows the adapter shows; the list's size is also the paging offset for the next read and the
	 * IT_DEV_NUM count handed to the edit screen.
	 */
	private ArrayList<StructDevice> m_arraryList;
	private List m_list;
	private Dialog m_dialog;

	private String m_strDevId;
	/**
	 * Position of the last long-pressed row, read by showDialogSelect and reqDelPassingManage.
	 */
	private int m_selectItem = 0;
	/**
	 * Row sent in the last delete request; the 1739 success reply removes this object from the
	 * list, so it is set before the request goes out.
	 */
	private StructDevice m_delItem;
	private Context m_context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_all);
		setBackButton();
		m_context = this;
		setTitle(getIntent().getStringExtra("IT_TITLE"));
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");


		// Points the shared NetManage at this device before the first request is sent.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);

		m_arraryList = new ArrayList<StructDevice>();

		m_listView = (ListView) findViewById(R.id.lv_setting);
		m_adapter = new AdapterSettingMange(m_context, true,m_arraryList);
		m_adapter.initIcon(2);
		m_listView.setAdapter(m_adapter);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(m_context, SettingAccessEditAddActivity.class);
				// An existing row passes its device number as IT_POSITION, while the add button
				// below passes -1.
				intent.putExtra("IT_POSITION", m_arraryList.get(position).getDevNo());
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_NUM", m_arraryList.size());
				startActivityForResult(intent,100);
			}
		});
		m_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				m_selectItem = position;
				showDialogSelect();
				return true;
			}
		});

		findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(m_context, SettingAccessEditAddActivity.class);
				intent.putExtra("IT_POSITION", -1);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_NUM", m_arraryList.size());
				startActivityForResult(intent,100);
			}
		});
		reqGetPassingListData();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Registers again on each resume, so this handler is the registered one again after
		// another screen has been shown.
		NetManage.getSingleton().registerHandler(m_handler);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK){
			// Clearing first resets the paging offset to 0, so the reload fetches the whole list
			// instead of appending after old rows.
			m_arraryList.clear();
			m_adapter.notifyDataSetChanged();
			reqGetPassingListData();
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d("handleMessage()");
			switch (msg.what) {
				case 41482://服务器事件上报
					String strJson = (String) msg.obj;
					LogUtil.d("strJson = "+strJson);
					try {
						JSONObject jsonObject = new JSONObject(strJson);
						int cmd = jsonObject.getInt("Cmd");
						int ack = jsonObject.getInt("Ack");
						switch (cmd) {
							case 1736://读通行权限列表
								// Only an Ack of 0 is handled; any other Ack leaves the list
								// unchanged and shows no message.
								if(ack==0) {
									int total = jsonObject.getInt("Total");
									StructCmdDevCodeRes structCmdDevCodeRes = JsonUtil.stringToClass((String) msg.obj, StructCmdDevCodeRes.class);
									for (int i = 0; i < structCmdDevCodeRes.getL().size(); i++) {
										StructDevice device = new StructDevice();
										device.setDevNo(structCmdDevCodeRes.getL().get(i).getZ());
										device.setName(structCmdDevCodeRes.getL().get(i).getN());
										m_arraryList.add(device);
									}
									// Chains the pages. For example, with a Total of 12 the
									// replies hold 5, 5 and 2 entries. After the first two the
									// list holds 5 and then 10, both below 12, so another request
									// goes out. At 12 the chain stops.
									if(m_arraryList.size()<total){
										reqGetPassingListData();
									}
									m_adapter.notifyDataSetChanged();
								}
								break;
							case 1739://删除通行权限
								if(ack == 0){
									// Removes the row that was sent for deletion.
									m_arraryList.remove(m_delItem);
									m_adapter.notifyDataSetChanged();
								}else{
									ToastUtil.showTips(R.string.all_ctrl_fail);
								}
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	public void reqGetPassingListData() {
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", 1736);
			object.put("Id", m_strDevId);
			object.put("User", 0);
			// The offset is the number of entries already held, so each call fetches the next
			// block of up to five.
			object.put("Offset",m_arraryList.size());
			object.put("Count",5);
			object.put("Def","JSON_ATTENDENCE_PASSING_RIGHT_LIST");
			byte[] arrayJson = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(arrayJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reqDelPassingManage() {
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", 1739);
			object.put("Id", m_strDevId);
			object.put("User", MaApplication.getAccount());
			object.put("Def","JSON_ATTENDENCE_PASSING_RIGHT_DEL");
			// The row is taken here, before sending, so the reply removes the row chosen now even
			// if m_selectItem changes later.
			m_delItem = m_arraryList.get(m_selectItem);
			object.put("Z",m_delItem.getDevNo());
			byte[] arrayJson = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(arrayJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDialogSelect() {
		m_list = new ArrayList<>();
		// The first row gets only a delete option; any other row gets edit and then delete, so
		// dialog position 0 means edit only when m_selectItem is not 0.
		if(m_selectItem==0) {
			m_list.add(getString(R.string.all_del));
		}else {
			m_list.add(getString(R.string.all_edit));
			m_list.add(getString(R.string.all_del));
		}
		m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
		View view = View.inflate(m_context, R.layout.dialog_list, null);
		final BaseAdapter adapterDialog = new AdapterDialogEdit(m_context, m_list);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		View viewLine = view.findViewById(R.id.view);
		tvTitle.setVisibility(View.GONE);
		viewLine.setVisibility(View.GONE);

		listView.setAdapter(adapterDialog);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 首项只有"删除"，其余项第一个选项为"编辑"
				if(m_selectItem != 0 && position == 0){
					Intent intent = new Intent();
					intent.setClass(m_context, SettingAccessEditAddActivity.class);
					intent.putExtra("IT_POSITION",m_arraryList.get(m_selectItem).getDevNo());
					intent.putExtra("IT_DEV_ID", m_strDevId);
					intent.putExtra("IT_DEV_NUM", m_arraryList.size());
					startActivityForResult(intent,100);
				}else {
					// Reached for the first row's only option and for the second option of the
					// other rows.
					reqDelPassingManage();
				}
				m_dialog.dismiss();
			}
		});

		m_dialog.setContentView(view);

		Window window = m_dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		// The dialog is 250 dp wide, as tall as its options, and centered on a transparent window
		// background.
		params.width = ViewUtil.dp2px(250);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_dialog.show();

		adapterDialog.notifyDataSetChanged();

	}
}
