/*
 * Lists the attendance positions of one device and lets the user open, add, edit or delete them.
 * onCreate reads the device id from the intent, points the NetManage singleton at that device and
 * registers m_handler. It then starts two paged loads: passing rights with command 1736 and
 * positions with command 1731. Replies reach m_handler as JSON. Each good page is added to its
 * list, and while the list holds fewer rows than the reply's Total, the next page is requested
 * using the list size as offset. The editor screen receives both lists, and an OK result from it
 * clears the positions and loads them again.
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
import android.view.ViewGroup;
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

public class SettingPositionManageActivity extends MaBaseActivity {

	private Context m_context;
	private String m_strDevId;
	private ListView m_listView;
	private AdapterSettingMange m_adapter;
	/**
	 * Rows shown by m_adapter, built from position replies; its size also serves as the Offset of
	 * the next position page and as IT_DEV_NUM for the editor.
	 */
	private ArrayList<StructDevice> m_arraryList;
	/**
	 * Passing rights loaded in onCreate and handed to the editor as IT_HMDATA; its size is the
	 * Offset of the next passing-rights page.
	 */
	private ArrayList<StructDevice> m_ListAccess;
	private ArrayList<StructDevice> m_ListShift;
	/**
	 * Index of the last long-pressed row, read by showDialogSelect and reqDelPositionManage.
	 */
	private int m_selectItem = 0;
	/**
	 * Row named in the last delete request, kept so the 1734 reply can remove that same object
	 * from m_arraryList.
	 */
	private StructDevice m_delItem;

	private Dialog m_dialog;
	private List m_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_all);
		setBackButton();
		m_context = this;

		String strTitle = getIntent().getStringExtra("IT_TITLE");
		setTitle(strTitle);

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		NetManage.getSingleton().setDeviceId(m_strDevId);
		// Replies to the requests sent below are delivered to m_handler, so it is registered
		// before the first request goes out.
		NetManage.getSingleton().registerHandler(m_handler);

		m_arraryList = new ArrayList<StructDevice>();
		m_ListAccess = new ArrayList<StructDevice>();
		m_ListShift = new ArrayList<StructDevice>();
		m_listView = (ListView) findViewById(R.id.lv_setting);
		// The adapter is given this same list instance, so rows are changed in place and become
		// visible after notifyDataSetChanged.
		m_adapter = new AdapterSettingMange(m_context, true, m_arraryList);
		m_adapter.initIcon(3);
		m_listView.setAdapter(m_adapter);
		// A tap opens the editor for that row's device number, passing the current row count and
		// both side lists.
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(m_context, SettingPositionEditAddActivity.class);
				intent.putExtra("IT_POSITION", m_arraryList.get(position).getDevNo());
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_NUM", m_arraryList.size());
				intent.putExtra("IT_HMDATA", m_ListAccess);
				intent.putExtra("IT_PARA", m_ListShift);
				startActivityForResult(intent, 100);

			}
		});
		// Returning true consumes the long press, so the plain click listener does not also fire
		// for it.
		m_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				m_selectItem = position;
				showDialogSelect();
				return true;
			}

		});
		// The add button differs from editing a row only in sending IT_POSITION -1 instead of a
		// device number.
		findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(m_context, SettingPositionEditAddActivity.class);
				intent.putExtra("IT_POSITION", -1);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_NUM", m_arraryList.size());
				intent.putExtra("IT_HMDATA", m_ListAccess);
				intent.putExtra("IT_PARA", m_ListShift);
				startActivityForResult(intent, 100);
			}
		});
		// Both loads start at offset 0 because both lists are still empty here.
		reqGetPassingListData();
		reqGetPositionListData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered again on every resume, so m_handler is in place whenever this screen returns
		// to the front.
		NetManage.getSingleton().registerHandler(m_handler);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any OK result reloads. Clearing first sets the next
		// Offset back to 0, so the reload starts from the first page.
		if (resultCode == RESULT_OK) {
			m_arraryList.clear();
			m_adapter.notifyDataSetChanged();
			reqGetPositionListData();
		}
	}

	/**
	 * Asks for up to 5 positions starting at the current row count. With 7 rows loaded, the
	 * request carries Offset 7 and Count 5. The reply is handled in the 1731 case of m_handler.
	 */
	public void reqGetPositionListData() {
		// ++++++++++作用描述++++++++++
		// 获取设备位置
		// +++++++++++++++++++++++++++
		try {
			JSONObject js = new JSONObject();
			js.put("Cmd", 1731);
			js.put("Id", m_strDevId);
			js.put("User", 0);
			js.put("Offset", m_arraryList.size());
			js.put("Count", 5);
			js.put("Def", "JSON_CMD_ATTENDENCE_POSITION_LIST");
			byte[] msgSend = js.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(msgSend);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pages passing rights the same way, taking the offset from m_ListAccess; the reply lands in
	 * the 1736 case.
	 */
	public void reqGetPassingListData() {
		// ++++++++++作用描述++++++++++
		// 获取出入权限
		// +++++++++++++++++++++++++++
		try {
			JSONObject js = new JSONObject();
			js.put("Cmd", 1736);
			js.put("Id", m_strDevId);
			js.put("User", 0);
			js.put("Offset", m_ListAccess.size());
			js.put("Count", 5);
			js.put("Def", "JSON_CMD_ATTENDENCE_PASSING_RIGHT_LIST");
			byte[] msgSend = js.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(msgSend);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends command 1734 with the device number of the row at m_selectItem and the current account
	 * as User. m_delItem holds that row until the reply comes back.
	 */
	public void reqDelPositionManage() {
		// ++++++++++作用描述++++++++++
		// 删除位置信息
		// +++++++++++++++++++++++++++
		try {
			JSONObject js = new JSONObject();
			js.put("Cmd", 1734);
			js.put("Id", m_strDevId);
			js.put("User", MaApplication.getAccount());
			js.put("Def", "JSON_CMD_ATTENDENCE_POSITION_DEL");
			m_delItem = m_arraryList.get(m_selectItem);
			js.put("Num", m_delItem.getDevNo());
			byte[] msgSend = js.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(msgSend);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d("handleMessage()");
			String strJson = null;
			switch (msg.what) {
				// ************************* 设备数据返回 *************************
				case 41482:
					strJson = (String) msg.obj;
					LogUtil.d("strJson = " + strJson);
					try {
						JSONObject jsonObj = new JSONObject(strJson);
						int nCmd = jsonObj.getInt("Cmd");
						int nAck = jsonObj.getInt("Ack");
						int nTotal;
						switch (nCmd) {
							case 1731:
								if (nAck == 0) {
									nTotal = jsonObj.getInt("Total");
									// The same text is parsed a second time into
									// StructCmdDevCodeRes to read its L entries; each entry's getZ
									// value becomes the row's device number and getN its name.
									StructCmdDevCodeRes structPositionList = JsonUtil.stringToClass((String) msg.obj, StructCmdDevCodeRes.class);
									for (int i = 0; i < structPositionList.getL().size(); i++) {
										StructDevice structTempInfo = new StructDevice();
										structTempInfo.setDevNo(structPositionList.getL().get(i).getZ());
										structTempInfo.setName(structPositionList.getL().get(i).getN());
										m_arraryList.add(structTempInfo);
									}
									// The page has already been added, so the next request's
									// Offset moves on. With Total 12, pages of 5, 5 and 2 arrive,
									// and after the third the list holds 12 rows and paging stops.
									if (m_arraryList.size() < nTotal) {
										reqGetPositionListData();
									}
									m_adapter.notifyDataSetChanged();
								}
								break;

							case 1736:
								if (nAck == 0) {
									nTotal = jsonObj.getInt("Total");
									StructCmdDevCodeRes structPassingList = JsonUtil.stringToClass((String) msg.obj, StructCmdDevCodeRes.class);
									for (int i = 0; i < structPassingList.getL().size(); i++) {
										StructDevice structTempInfo = new StructDevice();
										structTempInfo.setDevNo(structPassingList.getL().get(i).getZ());
										structTempInfo.setName(structPassingList.getL().get(i).getN());
										m_ListAccess.add(structTempInfo);
									}
									// Passing rights are not shown on this screen, so no adapter
									// refresh follows.
									if (m_ListAccess.size() < nTotal) {
										reqGetPassingListData();
									}
								}
								break;
							case 1734:
								if (nAck == 0) {
									// Removes the row that was sent for deletion.
									m_arraryList.remove(m_delItem);
									m_adapter.notifyDataSetChanged();
								}
								else{
									// On failure the row stays in the list and a tip is shown.
									ToastUtil.showTips(R.string.all_ctrl_fail);
								}
								break;
							default:
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					return false;
			}
			return false;
		}
	});

	/**
	 * Builds the long-press menu: a single item for row 0 and two items for any other row.
	 * Choosing the edit item opens the editor, and choosing the delete item sends the delete.
	 */
	private void showDialogSelect() {
		m_list = new ArrayList();
		if (m_selectItem == 0) {
			m_list.add(getString(R.string.all_del));
		} else {
			m_list.add(getString(R.string.all_edit));
			m_list.add(getString(R.string.all_del));
		}
		m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
		View view = View.inflate(m_context, R.layout.dialog_list, null);
		BaseAdapter adapter = new AdapterDialogEdit(m_context, m_list);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		View viewLine = view.findViewById(R.id.view);
		tvTitle.setVisibility(View.GONE);
		viewLine.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When row 0 was pressed, the menu holds only the delete item at position 0, so
				// this test sends it to delete. For other rows, position 0 is edit and position 1
				// is delete.
				if (position == 0 && m_selectItem != 0) {
					Intent intent = new Intent();
					intent.setClass(m_context, SettingPositionEditAddActivity.class);
					intent.putExtra("IT_POSITION", m_arraryList.get(m_selectItem).getDevNo());
					intent.putExtra("IT_DEV_ID", m_strDevId);
					intent.putExtra("IT_DEV_NUM", m_arraryList.size());
					intent.putExtra("IT_HMDATA", m_ListAccess);
					intent.putExtra("IT_PARA", m_ListShift);
					startActivityForResult(intent, 100);
				} else {
					reqDelPositionManage();
				}
				// The dialog closes after either choice; the outcome of a delete arrives later
				// through m_handler.
				m_dialog.dismiss();
			}
		});
		m_dialog.setContentView(view);
		Window alarmTypeDialogWindow = m_dialog.getWindow();
		alarmTypeDialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = alarmTypeDialogWindow.getAttributes();
		params.gravity = Gravity.CENTER;
		// The dialog is fixed at 250 dp wide and as tall as its items, centered, on a transparent
		// window background.
		params.width = ViewUtil.dp2px(250);
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		alarmTypeDialogWindow.setAttributes(params);
		alarmTypeDialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_dialog.show();
		adapter.notifyDataSetChanged();

	}

}
