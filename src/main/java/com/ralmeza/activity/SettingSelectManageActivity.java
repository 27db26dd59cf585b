/*
 * Shows a pick list of either shifts or passing rights for one device, chosen by the IT_TYPE
 * extra, and returns the tapped row to the caller. Row 0 is a fixed entry with device number -1
 * created locally. The other rows are paged in from the device through m_handler, using offsets
 * that leave the fixed row out. A tap sets RESULT_OK with the row index and the whole list, then
 * finishes. A long press opens a menu that leads to the matching editor or to the matching delete
 * command. When an editor returns OK, every device row is dropped and the same list is fetched
 * again.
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

public class SettingSelectManageActivity extends MaBaseActivity {

	private Context m_context;
	private String m_strDevId;
	private ListView m_listView;
	private AdapterSettingMange m_adapter;
	/**
	 * Row 0 is the locally made entry with device number -1; device rows follow from index 1.
	 */
	private ArrayList<StructDevice> m_ArraySelect;
	private int m_selectItem = 0;
	/**
	 * Row named in the last delete request; the 1739 or 1744 reply removes that same object.
	 */
	private StructDevice m_delItem;
	private int m_type = 0;// 1 表示班次，其他表示出入权限

	private Dialog m_dialog;
	private List m_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_all_select);
		setBackButton();
		m_context = this;
		String strTitle = getIntent().getStringExtra("IT_TITLE");
		setTitle(strTitle);

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		NetManage.getSingleton().setDeviceId(m_strDevId);
		// Registered before the first request so that replies reach m_handler.
		NetManage.getSingleton().registerHandler(m_handler);

		m_ArraySelect = new ArrayList<StructDevice>();
		// Added before any request, so device rows start at index 1 and the paging offsets
		// subtract one for it.
		StructDevice structNoShift = new StructDevice();
		structNoShift.setDevNo(-1);
		structNoShift.setName(getString(R.string.setting_depart_not_schedu));
		m_ArraySelect.add(structNoShift);
		m_listView = (ListView) findViewById(R.id.lv_setting);
		m_adapter = new AdapterSettingMange(m_context, true, m_ArraySelect);
		m_adapter.initIcon(3);
		m_listView.setAdapter(m_adapter);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// IT_POSITION here is the list index rather than the device number, so tapping the
				// fixed entry returns 0. The full list goes back as IT_HMDATA.
				m_selectItem = position;
				Intent intent = new Intent();
				intent.putExtra("IT_POSITION", position);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_HMDATA", m_ArraySelect);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// Returning true consumes the long press, so the tap listener does not also finish the
		// screen.
		m_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				m_selectItem = position;
				showDialogSelect();
				return true;
			}

		});
		// Any value other than 1, including the default -1 when the extra is missing, loads
		// passing rights.
		m_type = getIntent().getIntExtra("IT_TYPE", -1);
		if (m_type == 1) {
			reqGetShiftListData();
		} else {
			reqGetPassingListData();
		}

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
		if (resultCode == RESULT_OK) {
			// Every row after the fixed row 0 is cleared and then reloaded from the device.
			m_ArraySelect.subList(1, m_ArraySelect.size()).clear();
			m_adapter.notifyDataSetChanged();
			// Reloads the list m_type selected, starting from offset 0 because only the fixed row
			// remains.
			if (m_type == 1) {
				reqGetShiftListData();
			} else {
				reqGetPassingListData();
			}
		}
	}

	public void reqGetPassingListData() {
		// ++++++++++作用描述++++++++++
		// 获取出入权限
		// +++++++++++++++++++++++++++
		try {
			JSONObject js = new JSONObject();
			js.put("Cmd", 1736);
			js.put("Id", m_strDevId);
			js.put("User", 0);
			// The offset leaves out the fixed row. With the fixed row plus 5 device rows, Offset
			// is 5 and the next 5 are requested.
			js.put("Offset", m_ArraySelect.size() - 1);
			js.put("Count", 5);
			js.put("Def", "JSON_CMD_ATTENDENCE_PASSING_RIGHT_LIST");
			byte[] msgSend = js.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(msgSend);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pages shifts with command 1741 the same way passing rights are paged; the reply lands in the
	 * 1741 case of m_handler.
	 */
	public void reqGetShiftListData() {
		// ++++++++++作用描述++++++++++
		// 获取班次
		// +++++++++++++++++++++++++++
		try {
			JSONObject js = new JSONObject();
			js.put("Cmd", 1741);
			js.put("Id", m_strDevId);
			js.put("User", 0);
			js.put("Offset", m_ArraySelect.size() - 1);
			js.put("Count", 5);
			js.put("Def", "JSON_CMD_ATTENDENCE_SHIFT_MODE_LIST");
			byte[] msgSend = js.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(msgSend);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the passing right at m_selectItem with command 1739. Unlike the shift delete, the
	 * number is sent under the key Z.
	 */
	public void reqDelPassingManage() {
		// ++++++++++作用描述++++++++++
		// 删除出入权限参数
		// +++++++++++++++++++++++++++
		try {
			JSONObject js = new JSONObject();
			js.put("Cmd", 1739);
			js.put("Id", m_strDevId);
			js.put("User", MaApplication.getAccount());
			js.put("Def", "JSON_ATTENDENCE_PASSING_RIGHT_DEL");
			m_delItem = m_ArraySelect.get(m_selectItem);
			js.put("Z", m_delItem.getDevNo());
			byte[] msgSend = js.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(msgSend);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the shift at m_selectItem with command 1744, sending the number under Num and the
	 * current account as User.
	 */
	public void reqDelShiftManage() {
		// ++++++++++作用描述++++++++++
		// 删除班次参数
		// +++++++++++++++++++++++++++
		try {
			JSONObject js = new JSONObject();
			js.put("Cmd", 1744);
			js.put("Id", m_strDevId);
			js.put("User", MaApplication.getAccount());
			js.put("Def", "JSON_CMD_ATTENDENCE_SHIFT_MODE_DEL");
			m_delItem = m_ArraySelect.get(m_selectItem);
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
						switch (nCmd) {
							case 1741:
								if (nAck == 0) {
									int nTotal = jsonObj.getInt("Total");
									// The reply is parsed again into StructCmdDevCodeRes. Each L
									// entry's getZ value becomes the row's device number and getN
									// its name, appended after the rows already held.
									StructCmdDevCodeRes structShiftList = JsonUtil.stringToClass((String) msg.obj, StructCmdDevCodeRes.class);
									for (int i = 0; i < structShiftList.getL().size(); i++) {
										StructDevice structTempInfo = new StructDevice();
										structTempInfo.setDevNo(structShiftList.getL().get(i).getZ());
										structTempInfo.setName(structShiftList.getL().get(i).getN());
										m_ArraySelect.add(structTempInfo);
									}
									m_adapter.notifyDataSetChanged();
									// The next page is requested while the row count, fixed row
									// excluded, is below Total. With Total 5, the first page of 5
									// gives 5 loaded rows and paging stops.
									if (m_ArraySelect.size() - 1 < nTotal) {
										reqGetShiftListData();
									}
								}
								break;

							case 1736:
								if (nAck == 0) {
									int nTotal = jsonObj.getInt("Total");
									StructCmdDevCodeRes structPassingList = JsonUtil.stringToClass((String) msg.obj, StructCmdDevCodeRes.class);
									for (int i = 0; i < structPassingList.getL().size(); i++) {
										StructDevice structTempInfo = new StructDevice();
										structTempInfo.setDevNo(structPassingList.getL().get(i).getZ());
										structTempInfo.setName(structPassingList.getL().get(i).getN());
										m_ArraySelect.add(structTempInfo);
									}
									m_adapter.notifyDataSetChanged();
									// Same paging rule as the shift list, not counting the fixed row.
									if (m_ArraySelect.size() - 1 < nTotal) {
										reqGetPassingListData();
									}
								}
								break;

							// Both delete replies share one branch because m_delItem already names
							// the row, whichever list is shown.
							case 1739:
							case 1744:
								if (nAck == 0) {
									// Removes the row that was sent for deletion.
									m_ArraySelect.remove(m_delItem);
									m_adapter.notifyDataSetChanged();
								}
								else{
									// On failure the row stays and a tip is shown.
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
					break;
			}

			return false;
		}
	});

	/**
	 * Builds the long-press menu for row m_selectItem, with one item when row 0 was pressed and
	 * edit plus delete otherwise. It is shown in a centered dialog 250 dp wide and as tall as its
	 * items.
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
				// m_type picks both the editor and the delete command: the shift editor and 1744
				// for type 1, and the access editor and 1739 otherwise. For a device row, position
				// 0 is edit and position 1 is delete.
				if (m_type == 1) {
					if (position == 0) {
						Intent intent = new Intent();
						intent.setClass(m_context, SettingShiftEditAddActivity.class);
						intent.putExtra("IT_POSITION", m_ArraySelect.get(m_selectItem).getDevNo());
						intent.putExtra("IT_DEV_ID", m_strDevId);
						// IT_DEV_NUM is the full list size, the fixed row included.
						intent.putExtra("IT_DEV_NUM", m_ArraySelect.size());
						startActivityForResult(intent, 100);
					} else {
						reqDelShiftManage();
					}
				} else {
					if (position == 0) {
						Intent intent = new Intent();
						intent.setClass(m_context, SettingAccessEditAddActivity.class);
						intent.putExtra("IT_POSITION", m_ArraySelect.get(m_selectItem).getDevNo());
						intent.putExtra("IT_DEV_ID", m_strDevId);
						intent.putExtra("IT_DEV_NUM", m_ArraySelect.size());
						startActivityForResult(intent, 100);
					} else {
						reqDelPassingManage();
					}
				}
				// The dialog closes after either choice; a delete's outcome arrives later through
				// m_handler.
				m_dialog.dismiss();
			}
		});
		m_dialog.setContentView(view);
		Window alarmTypeDialogWindow = m_dialog.getWindow();
		alarmTypeDialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = alarmTypeDialogWindow.getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = ViewUtil.dp2px(250);
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		alarmTypeDialogWindow.setAttributes(params);
		alarmTypeDialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_dialog.show();
		adapter.notifyDataSetChanged();

	}

}
