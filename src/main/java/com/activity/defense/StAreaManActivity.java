/*
 * Shows the account's area tree and lets the user add, rename and delete areas through JSON
 * requests to the server, with the answers coming back to m_handler. getTreetData sends the list
 * query. The reply handler rebuilds the three lists, stores the flat copy in MaApplication and the
 * database, and calls updateList to rebuild the tree adapter. Long-pressing a node opens
 * showDialogSelect, whose dialogs call getAddArea, getEditArea or getDelArea; a successful reply
 * to any of them clears the in-flight flag and queries the list again. A pull-down refresh reruns
 * the query and posts a 10-second timeout to m_handlerUi in case no reply comes.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.database.MaDataBase;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.custom.TreeBean;
import com.tech.custom.TreeListViewAdapter;
import com.tech.custom.TreeNode;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StAreaManActivity extends MaBaseActivity
{
	/**
	 * One string-valued map per area (NodeName, NodeId, ParentId, Depth), handed to MaApplication
	 * and written to the database after each successful list reply.
	 */
	private List<HashMap<String, Object>> m_listMapMainArea;
	/**
	 * Nodes built while a reply is parsed; they are copied into m_listTreeBeanAreaData only once
	 * the whole array has been read.
	 */
	private List<TreeBean> m_listTreeBeanArea;
	/**
	 * The list the tree adapter is built from; updateList also uses its size to bound the restored
	 * scroll position.
	 */
	private ArrayList<TreeBean> m_listTreeBeanAreaData;
	private TreeListViewAdapter<TreeBean> m_adapterAreaTree;
	private MaDataBase m_dataBase;
	private Context m_context;
	private ListView m_lvArea;

	private SwipeRefreshLayout m_srlAreaDev;
	/**
	 * Set while an area-list query is in flight so repeated calls don't send duplicate queries.
	 * Any list reply, the pull-refresh timeout or a successful add/edit/delete clears it.
	 */
	private boolean m_bIsDevListUpdating;
	/**
	 * Set by the swipe gesture and cleared by a successful list reply or by the timeout in
	 * m_handlerUi; whichever runs first stops the spinner, and the other finds the flag already
	 * cleared.
	 */
	private boolean m_bIsPullDownRefresh;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_user_mana);

		setTitle(R.string.area_management);
		findViewById(R.id.srl_area_dev).setVisibility(View.GONE);
		findViewById(R.id.srl_area).setVisibility(View.VISIBLE);
		m_lvArea = (ListView)findViewById(R.id.lv_area_dev);
		m_dataBase = new MaDataBase();
		
		setBackButton();
		// initData must run after m_lvArea is looked up, because it sets the scroll listener on
		// that list.
		initData();
		getTreetData();
		
		((TextView)findViewById(R.id.tv_tips)).setText("提示：长按可以编辑/删除区域！不可越级操作！");
		m_context = this;
		m_listTreeBeanAreaData = new ArrayList<>();
		m_listTreeBeanArea = new ArrayList<>();
		m_listMapMainArea = new ArrayList<>();

		// Replies to every request sent from this screen are read in m_handler; onResume registers
		// it again.
		NetManage.getSingleton().registerHandler(m_handler);
	}


	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(final Message msg)
		{
			LogUtil.d("handleMessage()");
			switch (msg.what)
			{
			// Only this message kind is handled, and msg.obj must be the reply JSON text. A reply
			// without Cmd or Ack throws JSONException on the next lines and is dropped with
			// nothing changed.
			case 4661:
				String strJson = (String)msg.obj;
				LogUtil.d("strJson = " + strJson);
				
				try
				{
					JSONObject js = new JSONObject(strJson);
					int Cmd = js.getInt("Cmd");
					int Ack = js.getInt("Ack");

					switch (Cmd)
					{
					case 8496: // area list query
						// The guard is released before "L" is read, so any reply, even a failed
						// one or one without "L", frees it.
						m_bIsDevListUpdating = false;
						if (Ack == 0)
						{
							// All three lists are emptied before "L" is read, so a successful
							// reply without a usable "L" array leaves them empty while the view
							// keeps its old adapter.
							m_listTreeBeanAreaData.clear();
							m_listTreeBeanArea.clear();
							m_listMapMainArea.clear();
							JSONArray jsonArray = js.getJSONArray("L");
							for (int index = 0; index < jsonArray.length(); index++) 
							{
								JSONObject jsonObject = jsonArray.getJSONObject(index);
								String strName = jsonObject.getString("Name");
								int Depth = jsonObject.getInt("Depth");
								int AreaId = jsonObject.getInt("AreaId");
								int u16ParentId = jsonObject.getInt("ParentId");

								// Worked example:
								// {"Name":"Hall","Depth":1,"AreaId":3,"ParentId":0} becomes the
								// map NodeName "Hall", NodeId "3", ParentId "0", Depth "1" and
								// TreeBean(3, 0, "Hall", null). Ids are strings in the map but
								// ints in the bean.
								HashMap<String, Object> hashMap = new HashMap<>();
								hashMap.put("NodeName", strName);
								hashMap.put("NodeId", Integer.toString(AreaId));
								hashMap.put("ParentId", Integer.toString(u16ParentId));
								hashMap.put("Depth", Integer.toString(Depth));
								m_listMapMainArea.add(hashMap);

								TreeBean treeBean = new TreeBean(AreaId, u16ParentId, strName, null);
								m_listTreeBeanArea.add(treeBean);
							}
							MaApplication.setMainAreaList(m_listMapMainArea);
							MaApplication.setIsUpdateAreaDevList(true);
							m_dataBase.insertAreaInfo(m_listMapMainArea);
							// Because the copy happens only after the loop, a parse error partway
							// through the array leaves the adapter data empty rather than partly
							// filled.
							m_listTreeBeanAreaData.addAll(m_listTreeBeanArea);
							updateList();
							// Stops the spinner only when this reply answers a pull-down refresh;
							// the pending timeout message then finds the flag cleared and does
							// nothing.
							if (m_bIsPullDownRefresh)
							{
								m_bIsPullDownRefresh = false;
								m_srlAreaDev.setRefreshing(false);
							}
						}
						break;
					case 8498: // delete area
					case 8497: // edit area
						if (Ack == 0)
						{
							ToastUtil.showTips(R.string.all_ctrl_success);
							// The flag is cleared before the new query because getTreetData
							// returns at once while it is set. On failure the flag is left as it
							// is and the tree is not reloaded.
							m_bIsDevListUpdating = false;
							getTreetData();
						}
						else
						{
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;
					case 8499: // add area
						if (Ack == 0)
						{
							ToastUtil.showTips(R.string.all_ctrl_success);
							m_bIsDevListUpdating = false;
							getTreetData();
						} 
						else
						{
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;
					default:
						break;
					}
				} catch (JSONException e)
				{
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
	
	public void getTreetData()
	{
		// Returns without sending while a query is pending, so a pull-down during an outstanding
		// query only waits for that reply.
		if (m_bIsDevListUpdating)
		{
			return;
		}
		m_bIsDevListUpdating = true;
		byte[] bytes;
		try
		{
			JSONObject js = new JSONObject();
			js.put("Cmd", 8496);
			js.put("Id", MaApplication.getAccount());
			js.put("User", 0);
			js.put("Def", "JSON_SERVER_QUERY_AREA");
			js.put("Account", MaApplication.getAccount());
			js.put("Offset", 0);
			// One query asks for up to 1000 areas starting at offset 0; no further pages are
			// requested.
			js.put("Count", 1000);
			bytes = js.toString().getBytes();
			NetManage.getSingleton().reqServerJson(bytes, 60958);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * Asks the server to create an area named strAddArea under the node s32NodeCode, which is sent
	 * as ParentId. The result arrives in m_handler as command 8499, and the in-flight flag is not
	 * touched here.
	 */
	public void getAddArea(String strAddArea, int s32NodeCode)
	{
		byte[] bytes;
		try
		{
			JSONObject js = new JSONObject();
			js.put("Cmd", 8499);
			js.put("Id", MaApplication.getAccount());
			js.put("User", 0);
			js.put("Def", "JSON_SERVER_ADD_AREA");
			js.put("Account", MaApplication.getAccount());
			js.put("Name", strAddArea);
			js.put("ParentId", s32NodeCode);
			// getBytes() with no argument encodes the typed name in the platform default charset.
			bytes = js.toString().getBytes();
			NetManage.getSingleton().reqServerJson(bytes, 60958);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a delete for area s32NodeCode; the dialog calls this directly and asks for no
	 * confirmation.
	 */
	public void getDelArea(int s32NodeCode)
	{
		byte[] bytes;
		try
		{
			JSONObject js = new JSONObject();
			js.put("Cmd", 8498);
			js.put("Id", MaApplication.getAccount());
			js.put("User", 0);
			js.put("Def", "JSON_SERVER_DEL_AREA");
			js.put("Account", MaApplication.getAccount());
			js.put("AreaId", s32NodeCode);
			bytes = js.toString().getBytes();
			NetManage.getSingleton().reqServerJson(bytes, 60958);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Renames area s32NodeCode to strEtitArea, sending the name exactly as typed, even an empty
	 * string.
	 */
	public void getEditArea(String strEtitArea, int s32NodeCode)
	{
		byte[] bytes;
		try
		{
			JSONObject js = new JSONObject();
			js.put("Cmd", 8497);
			js.put("Id", MaApplication.getAccount());
			js.put("User", 0);
			js.put("Def", "JSON_SERVER_EDIT_AREA");
			js.put("Account", MaApplication.getAccount());
			js.put("AreaId", s32NodeCode);
			js.put("Name", strEtitArea);
			bytes = js.toString().getBytes();
			NetManage.getSingleton().reqServerJson(bytes, 60958);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	void initData()
	{
		LogUtil.d("initData()");
		m_srlAreaDev = (SwipeRefreshLayout)findViewById(R.id.srl_area);
		m_srlAreaDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				// The flag is set before the query so the reply handler knows to stop the spinner.
				// The 10000 ms timeout is posted even when getTreetData sent nothing because a
				// query was already pending.
				m_bIsPullDownRefresh = true;
				getTreetData();
				m_handlerUi.sendEmptyMessageDelayed(0, 10000);
			}
		});

		m_lvArea.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Saves the first visible row whenever the scroll state changes, so updateList can
				// restore it after the adapter is rebuilt.
				MaApplication.setMainListViewPosition(view.getFirstVisiblePosition());
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}
		});
	}

	// Ends a pull-down refresh that got no answer in time
	private Handler m_handlerUi = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			// Acts only if no successful reply has cleared the flag yet. Clearing
			// m_bIsDevListUpdating here lets the next refresh send a new query even though the
			// earlier one never got an answer.
			if (m_bIsPullDownRefresh)
			{
				if (m_srlAreaDev.isRefreshing())
				{
					m_bIsDevListUpdating = false;
					m_srlAreaDev.setRefreshing(false);
				}
				m_bIsPullDownRefresh = false;
			}
			return false;
		}
	});
	
	private void updateList()
	{
		LogUtil.d("updateList()");
		try
		{
			// A new adapter is built on every successful list reply. If the constructor throws,
			// the old adapter stays on the list and no listeners change.
			m_adapterAreaTree = new TreeListViewAdapter<>(m_lvArea, m_context, m_listTreeBeanAreaData, 10);	
		} catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		m_lvArea.setAdapter(m_adapterAreaTree);

		m_adapterAreaTree.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener()
		{
			// Clicks are accepted at most once per second: after an accepted click at 0 ms, one at
			// 600 ms is ignored and one at 1200 ms is accepted. The time is recorded before the
			// network check, so a click refused for lack of network also starts a new window.
			private final int MIN_CLICK_DELAY_TIME = 1000;
			private long s64LastClickTime = 0;
			@Override
			public void onClick(TreeNode treeIndexBean, final int position)
			{
				long s64CurrentTime = Calendar.getInstance().getTimeInMillis();
				if (s64CurrentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME)
				{
					s64LastClickTime = s64CurrentTime;
					if (!AppUtil.isNetworkConnected())
					{
						ToastUtil.showTips(R.string.alert_network_connect_fail);
						return;
					}
					treeIndexBean.getHmData();
				}
			}
		});

		m_adapterAreaTree.setOnTreeNodeLongClickListener(new TreeListViewAdapter.OnTreeNodeLongClickListener()
		{
			@Override
			public void onLongClick(final TreeNode treeIndexBean, int position)
			{
				// Root nodes, which have no parent, get mode 1, which offers only add; every other
				// node gets mode 2, which offers edit and delete. New areas can therefore only be
				// added directly under a root node.
				if (treeIndexBean.getParent() == null)
				{
					showDialogSelect(1, treeIndexBean.getId(), treeIndexBean.getName());
				}
				else
				{
					showDialogSelect(2, treeIndexBean.getId(), treeIndexBean.getName());
				}
				LogUtil.d("onLongClick() "+treeIndexBean.getName()+" "+treeIndexBean.getId());
			}
		});
		int positon = MaApplication.getMainListViewPosition();
		// Restores the saved row only when it is nonzero and within the list: a saved position of
		// 5 with 8 rows scrolls to row 5, while with 3 rows it is skipped.
		if (positon != 0 && m_listTreeBeanAreaData.size() >= positon)
		{
			m_lvArea.setSelection(positon);
		}		
	}
	
	/**
	 * Here s32Mode is the menu mode (1 or 2), not a list row.
	 */
	private void showDialogSelect(final int s32Mode,final int s32NodeCode,final String strName)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Mode 1 has a single item, so any choice opens the add dialog; a mode other than 1 or 2
		// leaves the builder with no items.
		if (s32Mode == 1)
		{
			String[] chooce = {getString(R.string.all_add)};
			builder.setItems(chooce, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					showDialogAdd(s32NodeCode);
				}
			});
		}

		if (s32Mode == 2)
		{
			String[] chooce = {getString(R.string.all_edit),getString(R.string.all_del)};
			builder.setItems(chooce, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Item 0 opens the rename dialog; item 1 deletes at once.
					if (which == 0)
					{
						showDialogEdit(s32NodeCode, strName);
					}
					else
					{
						getDelArea(s32NodeCode);
					}
				}
			});
		}

		builder.show();
	}
	
	/**
	 * Asks for the new area's name, and NodeCode becomes its parent id; Cancel only dismisses.
	 */
	private void showDialogAdd(final int NodeCode)
	{
		View view = getLayoutInflater().inflate(R.layout.item_dialog_add, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		final EditText editText = (EditText)view.findViewById(R.id.add_area);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				getAddArea(editText.getText().toString(), NodeCode);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private void showDialogEdit(final int s32NodeCode, final String strName)
	{
		// Reuses the add dialog layout and its add_area field for the new name, which starts
		// empty.
		View view = getLayoutInflater().inflate(R.layout.item_dialog_add, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		final EditText editText = (EditText)view.findViewById(R.id.add_area);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				getEditArea(editText.getText().toString(), s32NodeCode);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	protected void onResume()
	{
		// Registers m_handler again each time the activity comes to the front, although onCreate
		// has already done so.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
}
