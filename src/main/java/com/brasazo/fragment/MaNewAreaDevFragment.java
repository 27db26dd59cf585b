/*
 * Shows the account's devices on the main status screen and opens the matching control screen when
 * one is tapped. Devices appear either as the selected room's list in a grid or a line list, or as
 * an area tree. Loading runs as a chain: regGetAreaList, then paged regGetDevList calls, then
 * m_handlerDevList stores the list and rebuilds the tree; room data arrives as paged JSON replies
 * in m_handler. SelectSpaceDevNum refills m_listSelectSpaceDev, the list both room adapters share,
 * so it must run before those adapters are notified. Long presses open an edit menu whose items go
 * through one click listener to dialogs, requests and other screens.
 */
package com.brasazo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.activity.defense.MaAlarmPushSwitchActivity;
import com.activity.defense.MaAndroidHostMainActivity;
import com.activity.defense.MaApConfigActivity;
import com.activity.defense.MaApConfigColorHostActivity;
import com.activity.defense.MaApConfigFishEye265Activity;
import com.activity.defense.MaAssignDeviceActivity;
import com.activity.defense.MaCaptureActivity;
import com.activity.defense.MaDevDetailInfoActivity;
import com.activity.defense.MaFishEyeExActivity;
import com.activity.defense.MaHiFiHostCtrlNewActivity;
import com.activity.defense.MaHiFiHostCtrlNewVfdActivity;
import com.activity.defense.MaHiFiMiniHostCtrlNewActivity;
import com.activity.defense.MaIpcAcousticCommunicationExActivity;
import com.activity.defense.MaIpcVideoEasyActivity;
import com.activity.defense.MaPolicyInformationJsonActivity;
import com.activity.defense.MaSmartAccessActivity;
import com.activity.defense.MaSmartFenceActivity;
import com.activity.defense.MaSmartGatewayActivity;
import com.activity.defense.MaSmartRemoteActivity;
import com.activity.defense.MaSplashActivity;
import com.activity.defense.MaUploadPicturesActivity;
import com.activity.defense.SettingSmsJsonActivity;
import com.activity.gaosi.GsS2Activity;
import com.activity.guangdianyintong.GdMainActivity;
import com.activity.hebi.HbB2cIndexNewActivity;
import com.activity.panel.MaWifiSmartConfigActivity;
import com.activity.panel.MaWifiSmartConfigEsptouchActivity;
import com.activity.panel.b2c.MaB2cIndex7688NewActivity;
import com.activity.smart.StHomeActivity;
import com.adapter.AdapterLineRoomDevNew;
import com.adapter.AdapterRoomDevNew;
import com.adapter.TreeListViewAdapterNew;
import com.bean.SpaceInfo;
import com.database.MaDataBase;
import com.quarevex.MaBaseFragment;
import com.glnk.MaIpcVideoGlnkActivity;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.ndk.manage.NetProcess;
import com.ndk.manage.TaskDispatcher;
import com.brasazo.activity.MaNew4GTransponderActivity;
import com.brasazo.activity.MaNewB2cIndexNewActivity;
import com.brasazo.activity.MaNewGsm6DPanelActivity;
import com.brasazo.activity.MaNewIpcNvrJsonVideoActivity;
import com.brasazo.activity.MaNewIpcNvrXMLVideoActivity;
import com.brasazo.activity.MaNewIpcVideoAllActivity;
import com.brasazo.activity.MaNewLoginActivity;
import com.activity.defense.MaMainBaseActivity;
import com.brasazo.activity.MaNewNbActivity;
import com.brasazo.activity.MaNewRoomGroupActivity;
import com.brasazo.activity.MaNewRoomGroupSelectDevActivity;
import com.brasazo.activity.StNew4GPanelActivity;
import com.dorrifen.activity.MaNewRuiShiIpcVideoActivity;
import com.pridania.R;
import com.tech.custom.TreeBean;
import com.tech.custom.TreeNode;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.DeviceUtil;
import com.util.IsTabletDeviceUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * 状态(设备)界面
*/

public class MaNewAreaDevFragment extends MaBaseFragment {
    /**
     * Host activity, taken from onAttach by a cast, so the fragment can only be attached to a
     * MaMainBaseActivity; its user type, account and ReqMark feed every request and many of the
     * branches below.
     */
    private MaMainBaseActivity m_context;
    /**
     * Shared instance handed out by newInstance; onDestroy nulls it only while it still points at
     * the object being destroyed.
     */
    private static volatile MaNewAreaDevFragment m_fragment;
    private SwipeRefreshLayout m_srlAreaDev;
    private ListView m_lvAreaDev;
    private ListView m_lvDevArea;
    private GridView m_gvAreaDev;
    private TextView m_tvWaken;
    private LinearLayout m_linearLayout;
    private TextView m_tvRoomName,m_tvCardType,m_tvCardArea,m_tvIpc;
    private ImageView m_ivAdaptType;
    private EditText m_editTextSearch;
    private Button m_btnCancel;
    /**
     * Flat list behind the area tree: area nodes first, then devices with node id -1 under their
     * area. initData rebuilds it and the tree adapter is bound to it.
     */
    private ArrayList<TreeBean> m_listTreeBeanAreaData;
    /**
     * Tree-mode search result. Area nodes are always copied so matched devices keep their parents;
     * device nodes are copied only when their DevId or DevAlias contains the search text.
     */
    private ArrayList<TreeBean> m_listTreeBeanAreaDataSearch;
    /**
     * Grid and line-list search result taken from m_listSelectSpaceDev; while m_IsSearch is set,
     * click and long-press positions index into this list instead of the room list.
     */
    private ArrayList<HashMap<String, Object>> m_listTreeBeanSearch;
    /**
     * m_listSelectSpaceDev holds the devices of the selected room and is the list both room
     * adapters are built on; m_listMapCtrlDev holds every device collected from the paged
     * GetDevList replies.
     */
    private List<HashMap<String, Object>> m_listSelectSpaceDev,m_listMapCtrlDev;
    /**
     * Rooms, with a synthetic entry of space id 0 at index 0, so size minus one is the number of
     * rooms received from the server.
     */
    private List<SpaceInfo> m_listAreaInfo;
    /**
     * m_IsOpenCard selects the area-tree view and is persisted through SharedPreferencesUtil;
     * m_IsSearch is set while the search box holds text; m_IsClear makes the next GetDevList start
     * at offset 0 and empty m_listMapCtrlDev when its reply arrives.
     */
    private  boolean m_IsOpenCard,m_IsSearch,m_IsClear;
    /**
     * m_adaptType is 0 for the grid and 1 for the line list; m_count is the room total from the
     * server; m_s32Total is the device total from the last GetDevList page.
     */
    private int  m_adaptType,m_count,m_s32Total;
    private static final int REQ_MARK_OTHERS_SHARE = 1;// 他人共享货所有者
    private static final int REQ_MARK_SHARE = 2;     // 与我共享或拥有者
    private final int CMD_SUCCESS = 100;
    private MaDataBase m_dataBase;
    private String m_strAlarmDevId;
    private TextView m_tvDevNum;
    private LoadingDialog m_loadingDialog;
    private List<TreeBean> m_listTreeBeanArea, m_listTreeBeanDev;
    /**
     * Time stamp sent as UserData with each GetDevList page; a reply is accepted only if it echoes
     * the latest value, so a reply to an older page is not merged.
     */
    private long m_LongTime;
    /**
     * m_bIsDevListUpdating blocks a second load chain while one is running; m_bIsPullDownRefresh
     * marks a load started by the swipe gesture, so the end of that load stops the spinner.
     */
    private boolean m_bIsDevListUpdating, m_bIsPullDownRefresh;
    private LinearLayout m_lyAddDev;
    private ImageView m_ivAddDev;
    /**
     * Set in onPause and cleared in onResume; while it is true gotoDevActivity only logs instead
     * of starting an activity.
     */
    private boolean m_bIsClose = false;
    /**
     * Device map opened when MSG_OPEN_DEVICE is handled; the IT_ALARM_INFO_SEE broadcast sets it.
     */
    private HashMap<String, Object> m_hmData = new HashMap<>();
    private static final int MSG_REFRESH_FINISH = 0;
    private static final int MSG_OPEN_DEVICE = 100;
    private static final int MSG_WAKEN_DEVICE = -100;
    /**
     * Share trees, allocated in onCreateView only for user type 9; the GetShareDevList branch of
     * m_handler writes into them.
     */
    private List<TreeBean> m_listShareData,m_listOthersShareData;
    private int m_s32ShareRootId,m_s32OthersShareRootId;//共享root节点默认id

    private String m_strDevIdDel;
    private long m_s64DevTypeDel;
    private TreeListViewAdapterNew<TreeBean>  m_adapterAreaTreeNew;
    private AdapterRoomDevNew m_adaptDev;
    private AdapterLineRoomDevNew m_adaptLineDev;
    private boolean m_bIsCtrlInfo;
    /**
     * Index into m_listAreaInfo and into the children of m_linearLayout; 0 is the synthetic room,
     * which also collects devices whose room is unknown.
     */
    private int m_s32SelectArea = 0;

    /**
     * Request code for both room screens; onActivityResult reloads only for this code.
     */
    private int REQUEST_CODE = 100;

    /**
     * Double-checked locking on a volatile field. Every caller gets the same fragment instance
     * until that instance is destroyed.
     */
    public static MaNewAreaDevFragment newInstance() {
        if (m_fragment == null) {
            synchronized (MaNewAreaDevFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new MaNewAreaDevFragment();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        m_context = (MaMainBaseActivity) context;
        // A server version of 1011 or higher turns on room mode: SelectSpaceDevNum filters by each
        // device's Space value, room pages are requested in m_handler, and regGetDevList uses the
        // other tap definition.
        m_bIsCtrlInfo = SharedPreferencesUtil.getServerVersion()>=1011;
        // Both registrations point NetManage at m_handler, which handles the XML task results and
        // the JSON command results below.
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);
        View view = inflater.inflate(R.layout.fragment_area_st_new, container, false);
        m_srlAreaDev = (SwipeRefreshLayout) view.findViewById(R.id.srl_area_dev);
        m_lvAreaDev = (ListView) view.findViewById(R.id.lv_area_dev);
        m_lvDevArea = (ListView) view.findViewById(R.id.lv_dev_area);
        m_gvAreaDev = (GridView) view.findViewById(R.id.gv_area_dev);
        m_srlAreaDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // All lists are created here, before the first request and before any adapter, so replies
        // and adapters never find them null.
        m_listTreeBeanArea = new ArrayList<>();
        m_listTreeBeanAreaData = new ArrayList<>();
        m_listTreeBeanAreaDataSearch = new ArrayList<>();
        m_listTreeBeanSearch = new ArrayList<>();
        m_listSelectSpaceDev = new ArrayList<>();
        m_listTreeBeanDev = new ArrayList<>();
        m_listAreaInfo = new ArrayList<>();
        m_listMapCtrlDev = new ArrayList<>();

        m_loadingDialog = new LoadingDialog(m_context);
        m_dataBase = new MaDataBase();


        // Starts the area and device load chain at once; its busy flag makes any later call return
        // while this chain is still running.
        regGetAreaList();
        // Only user type 9 gets the share lists, so the GetShareDevList branch of m_handler relies
        // on that user type.
        if (m_context.getUserType() == 9) {
            m_listShareData = new ArrayList<>();
            m_listOthersShareData = new ArrayList<>();
        }

        m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                m_IsOpenCard = SharedPreferencesUtil.IsCardArea();
                // The flag lets the end of the chain stop the spinner; the delayed
                // MSG_REFRESH_FINISH stops it after 10 seconds if the chain has not, and also
                // clears the busy flag then.
                m_bIsPullDownRefresh = true;
                regGetAreaList();
                m_handlerUi.sendEmptyMessageDelayed(MSG_REFRESH_FINISH, 10000L);
            }
        });

        m_gvAreaDev.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int s32ScrollState) {
                // The first visible position is stored app-wide; updateList restores it on the
                // grid and the line list after a rebuild.
                MaApplication.setMainListViewPosition(view.getFirstVisiblePosition());
            }

            @Override
            public void onScroll(AbsListView view, int s32FirstVisibleItem, int s32VisibleItemCount, int s32TotalItemCount) {
                // Pull-to-refresh is allowed only when item 0 is first and its top edge touches
                // the top of the view, so a scroll upward inside the list does not trigger a
                // refresh.
                m_srlAreaDev.setEnabled((s32FirstVisibleItem == 0)
                        && (view.getChildAt(0) != null) && (view.getChildAt(0).getTop() == 0));
            }
        });

        m_lvAreaDev.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int s32ScrollState) {
                MaApplication.setMainListViewPosition(view.getFirstVisiblePosition());
            }

            @Override
            public void onScroll(AbsListView view, int s32FirstVisibleItem, int s32VisibleItemCount, int s32TotalItemCount) {
                // Same top-of-list rule as the grid, applied to the line list.
                m_srlAreaDev.setEnabled((s32FirstVisibleItem == 0)
                        && (view.getChildAt(0) != null) && (view.getChildAt(0).getTop() == 0));
            }
        });

        m_lvDevArea.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int s32ScrollState) {
                MaApplication.setMainListViewPosition(view.getFirstVisiblePosition());
            }

            @Override
            public void onScroll(AbsListView view, int s32FirstVisibleItem, int s32VisibleItemCount, int s32TotalItemCount) {
                // Same top-of-list rule, applied to the tree list.
                m_srlAreaDev.setEnabled((s32FirstVisibleItem == 0)
                        && (view.getChildAt(0) != null) && (view.getChildAt(0).getTop() == 0));
            }
        });
        m_IsOpenCard = SharedPreferencesUtil.IsCardArea();
        // Built on m_listTreeBeanAreaData, which initData fills later in updateData; several
        // branches replace this adapter with a new one over the search list or the full list
        // instead of notifying it.
        m_adapterAreaTreeNew = new TreeListViewAdapterNew<>(m_lvDevArea,m_context,m_listTreeBeanAreaData,10);

        // The grid and line adapters share m_listSelectSpaceDev, so when SelectSpaceDevNum refills
        // that list both views change once they are notified.
        m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev);
        m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
        m_tvDevNum= (TextView) view.findViewById(R.id.tv_dev_num);
        m_gvAreaDev.setAdapter(m_adaptDev);
        m_lvAreaDev.setAdapter(m_adaptLineDev);
        m_lvDevArea.setAdapter(m_adapterAreaTreeNew);


        // The receiver is registered on the host activity and unregistered from it in onDestroy.
        registerBroadcastReceiver();


        m_lyAddDev = (LinearLayout) view.findViewById(R.id.ly_add_dev);
        m_lyAddDev.setVisibility(View.GONE);
        m_ivAddDev = (ImageView) view.findViewById(R.id.iv_add_device);
        m_ivAddDev.setOnClickListener(m_onClickListener);
        m_tvAddRoomDev= (TextView) view.findViewById(R.id.tv_room_select_dev);
        m_linearLayout= (LinearLayout) view.findViewById(R.id.hlv_area);
        TextView tvAccount= (TextView) view.findViewById(R.id.tv_account_name);
        // The account alias heads the screen.
        tvAccount.setText(SharedPreferencesUtil.getUserAlias());
        m_ivAdaptType= (ImageView) view.findViewById(R.id.iv_area_set);
        m_ivAdaptType.setOnClickListener(m_onClickListener);
        m_tvAddRoomDev.setOnClickListener(m_onClickListener);


       m_editTextSearch = (EditText) view.findViewById(R.id.et_search);
        //输入框的监听事件
        m_editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Typing makes the cursor visible again after the cancel button hid it.
                m_editTextSearch.setCursorVisible(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each change refilters from the full list, never from the previous result, so
                // deleting characters widens the match again. String.contains is case-sensitive:
                // text ab matches alias cab but not CAB.
                if (m_IsOpenCard){
                    if (m_editTextSearch.getText().toString().trim().length() > 0) {
                        m_IsSearch = true;
                        m_listTreeBeanAreaDataSearch.clear();
                        for (int i = 0; i < m_listTreeBeanAreaData.size(); i++) {
                            HashMap<String, Object> hasMap = m_listTreeBeanAreaData.get(i).getMapData();
                            // Area nodes carry no map data and are always kept, so the tree still
                            // has the parent of every matched device.
                            if (hasMap != null&& hasMap.size()>0) {
                                String dev_alias = (String) hasMap.get("DevAlias");
                                String dev_id = (String) hasMap.get("DevId");
                                String editText = m_editTextSearch.getText().toString().trim();
                                if (dev_id.contains(editText) || dev_alias.contains(editText)) {
                                    m_listTreeBeanAreaDataSearch.add(m_listTreeBeanAreaData.get(i));
                                }
                            }else {
                                m_listTreeBeanAreaDataSearch.add(m_listTreeBeanAreaData.get(i));
                            }

                        }
                                            // A new adapter over the result list is bound on each
                                            // keystroke, rather than notifying the old one.
                                            m_adapterAreaTreeNew = new TreeListViewAdapterNew<>(m_lvDevArea,m_context,m_listTreeBeanAreaDataSearch,10);
                    m_lvDevArea.setAdapter(m_adapterAreaTreeNew);
                    m_adapterAreaTreeNew.notifyDataSetChanged();
                        m_btnCancel.setVisibility(View.VISIBLE);
                        // In search mode SelectSpaceDevNum counts the result, not the room.
                        m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                    } else {
                        // Empty or blank text ends the search and binds a new adapter over the
                        // full tree list.
                        m_IsSearch = false;
                        m_adapterAreaTreeNew = new TreeListViewAdapterNew<>(m_lvDevArea,m_context,m_listTreeBeanAreaData,10);
                        m_lvDevArea.setAdapter(m_adapterAreaTreeNew);
                        m_adapterAreaTreeNew.notifyDataSetChanged();
                        m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                    }
                }else {
                    if (m_editTextSearch.getText().toString().trim().length() > 0) {
                        m_IsSearch = true;
                        m_listTreeBeanSearch.clear();
                        // Only the devices of the selected room are searched, not the full device
                        // list.
                        for (int i = 0; i < m_listSelectSpaceDev.size(); i++) {
                            HashMap<String, Object> hasMap = m_listSelectSpaceDev.get(i);
                            String dev_alias = (String) hasMap.get("DevAlias");
                            String dev_id = (String) hasMap.get("DevId");
                            HashMap<String, Object> devInfo = m_listSelectSpaceDev.get(i);
                            String editText = m_editTextSearch.getText().toString().trim();
                            if (dev_id.contains(editText) || dev_alias.contains(editText)){
                                m_listTreeBeanSearch.add(m_listSelectSpaceDev.get(i));
                            }

                        }
                        // The result goes to whichever view m_adaptType shows: 0 the grid, any
                        // other value the line list.
                        if (m_adaptType==0){
                            m_adaptDev = new AdapterRoomDevNew(m_context, m_listTreeBeanSearch);
                            m_gvAreaDev.setAdapter(m_adaptDev);
                            m_adaptDev.notifyDataSetChanged();
                        }else {
                            m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listTreeBeanSearch);
                            m_lvAreaDev.setAdapter(m_adaptLineDev);
                            m_adaptLineDev.notifyDataSetChanged();
                        }

                        m_btnCancel.setVisibility(View.VISIBLE);
                        m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                    } else {
                        // Blank text binds the selected room's full list to the current view
                        // again.
                        m_IsSearch = false;
                        if (m_adaptType==0){
                            m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev);
                            m_gvAreaDev.setAdapter(m_adaptDev);
                            m_adaptDev.notifyDataSetChanged();
                        }else {
                            m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
                            m_lvAreaDev.setAdapter(m_adaptLineDev);
                            m_adaptLineDev.notifyDataSetChanged();
                        }

                        m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));                    }
                }

            }
        });

        m_btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        m_btnCancel.setVisibility(View.GONE);
        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged with empty text, which already binds
                // the full lists; the steps below do the same for the current mode and also hide
                // the button and the keyboard.
                m_editTextSearch.setText("");
                m_IsSearch = false;
                m_btnCancel.setVisibility(View.GONE);

                if (m_IsOpenCard){
                    m_adapterAreaTreeNew = new TreeListViewAdapterNew<>(m_lvDevArea,m_context,m_listTreeBeanAreaData,10);
                    m_lvDevArea.setAdapter(m_adapterAreaTreeNew);
                    m_adapterAreaTreeNew.notifyDataSetChanged();
                }else {
                    if (m_adaptType==0){
                        m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev);
                        m_gvAreaDev.setAdapter(m_adaptDev);
                        m_adaptDev.notifyDataSetChanged();
                    }else {
                        m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
                        m_lvAreaDev.setAdapter(m_adaptLineDev);
                        m_adaptLineDev.notifyDataSetChanged();
                    }
                }

                m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                // The cursor stays hidden until beforeTextChanged shows it on the next edit.
                m_editTextSearch.setCursorVisible(false);
                InputMethodManager imm = (InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏软键盘
                imm.hideSoftInputFromWindow(m_editTextSearch.getWindowToken(), 0);
            }
        });
        // Must come last: it binds listeners on the views and adapters set up above and writes the
        // count into m_tvDevNum.
        updateData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("onResume()");
        // Cleared so gotoDevActivity may start activities again.
        m_bIsClose = false;

        //有新设备添加，需要更新设备列表
        if (MaApplication.isUpdateAreaDevList()) {
            // The flag is consumed before anything else, so the reload and the setup below happen
            // once for each added device.
            MaApplication.setIsUpdateAreaDevList(false);
            // The reload goes through the 2-second coalesced message, not straight to
            // regGetAreaList.
            reqAreaList();

            long devType = MaApplication.getAddDevType();
            int additionalFeaturesType = MaApplication.getAddDevFeaturesType();
            // Checks run in order and only the first match acts: a WiFi panel gets the
            // configuration dialog with the added device's feature type, which tv_ap and tv_smart
            // read later; feature type 1 opens MaIpcAcousticCommunicationExActivity; a device
            // passing checkIsDoorBellH265 gets its own dialog.
            if (DeviceUtil.checkIsWiFiPanel(devType)) {
                showConfigureWifiDialog(additionalFeaturesType);
            }
            else if (additionalFeaturesType == 1) {
                startActivity(new Intent(m_context, MaIpcAcousticCommunicationExActivity.class));
            }
            // 视频门铃
            else if (DeviceUtil.checkIsDoorBellH265(devType)) {
                showDoorBellConfigureWifiDialog();
            }
        } else if (MaApplication.isUpdateShareAccount()) {
            // The share account flag is checked only when no device was added in the same resume.
            MaApplication.setIsUpdateShareAccount(false);

            String shareAccount = MaApplication.getShareAccount();
            if (!TextUtils.isEmpty(shareAccount)) {
                // Writes the account into the field of the last share dialog, if one was created.
                setShareDevDialogAccount(shareAccount);
            }
        }
    }

    public void registerHandler() {
        // Public entry that points NetManage at this fragment's handler again; onAttach and
        // onCreateView make the same pair of calls.
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    public void onPause() {
        LogUtil.d("onPause()");
        // Set before the superclass call, so a device open posted during the pause only logs.
        m_bIsClose = true;
        super.onPause();
    }

    private void initDevColNUm() {
        // Visibility follows the selected room's device count even in tree mode: with no devices
        // all three views are hidden.
        if (m_listSelectSpaceDev.size() >0){
            // Tree mode: a fresh tree adapter over the full tree list is bound and updateList
            // attaches the click listeners to it again, which also checks for a pending alarm
            // notification.
            if (m_IsOpenCard) {
             m_gvAreaDev.setVisibility(View.GONE);
             m_lvDevArea.setVisibility(View.VISIBLE);
             m_lvAreaDev.setVisibility(View.GONE);
             // Tree dividers are white and 1 dp high, and the list padding is removed.
             m_lvDevArea.setDivider(m_context.getDrawable(R.color.white));
            m_lvDevArea.setDividerHeight(ViewUtil.dp2px(1));
            m_lvDevArea.setPadding(0,0,0,0);

            m_adapterAreaTreeNew = new TreeListViewAdapterNew<>(m_lvDevArea,m_context,m_listTreeBeanAreaData,10);
            m_lvDevArea.setAdapter(m_adapterAreaTreeNew);
            m_adapterAreaTreeNew.notifyDataSetChanged();

            updateList();
        } else if (m_adaptType==0){
            m_lvAreaDev.setVisibility(View.GONE);
            m_lvDevArea.setVisibility(View.GONE);
            m_gvAreaDev.setVisibility(View.VISIBLE);
            // Tablets get three grid columns, phones two.
            if (new IsTabletDeviceUtil().isTabletDevice()) {
                m_gvAreaDev.setNumColumns(3);
            }else {
                m_gvAreaDev.setNumColumns(2);
            }

        }else {
            // Any m_adaptType other than 0 shows the line list.
            m_gvAreaDev.setVisibility(View.GONE);
            m_lvDevArea.setVisibility(View.GONE);
            m_lvAreaDev.setVisibility(View.VISIBLE);
        }
        }else {
            m_lvAreaDev.setVisibility(View.GONE);
            m_lvDevArea.setVisibility(View.GONE);
            m_gvAreaDev.setVisibility(View.GONE);
        }

    }

    /**弹出报警推送的视频窗口*/
    @SuppressLint("StaticFieldLeak")
    private void gotoAlarmDevActivity() {
        String strEvent = "";
        String alarmData = MaApplication.getAlarmData();
        // A pending alarm is consumed once: the flag is cleared before anything else, so a failure
        // below does not bring it back.
        if (MaApplication.isNotifyAlarm() && !TextUtils.isEmpty(alarmData)) {
            MaApplication.setIsNotifyAlarm(false);

            boolean showVideo = false;
            //如果是字符串不为空且解析出来的devid不为空，就执行弹出视频
            if (alarmData.startsWith("{")) {
                //json格式
                String strRelateIpc= "";
                // -1 stands for no related channel and stays so when the JSON lacks the fields.
                int s32RelateChannel = -1;
                // Reset so a failed parse leaves no device id from an earlier alarm.
                m_strAlarmDevId = null;
                try {
                    // JSON form: "id" is the device, "s" the event, "vid" the related camera and
                    // "c" its channel. Fields are read only when "id" is present.
                    JSONObject json = new JSONObject(alarmData);
                    if (!json.isNull("id")) {
                        strEvent = json.getString("s");
                        m_strAlarmDevId = json.getString("id");
                        strRelateIpc = json.getString("vid");
                        s32RelateChannel = json.getInt("c");
                    }
                } catch (Exception e) {
                    // A malformed JSON string leaves the id null, and the empty-id check below
                    // then does nothing.
                    e.printStackTrace();
                }
                MaDataBase dataBase = new MaDataBase();
                // The device must exist in the local database. An alarm event whose device
                // qualifies opens the alarm video screen and ends here; any other known device
                // falls through to its normal control screen.
                if (!TextUtils.isEmpty(m_strAlarmDevId) && dataBase.isExistDevId(m_strAlarmDevId)) {
                    if (PushUtil.isAlarmEvent(strEvent)) {
                        if (PushUtil.isShowAlarmVideoActivity(dataBase, m_strAlarmDevId, -1, strRelateIpc,s32RelateChannel)) {
                            PushUtil.showAlarmVideoActivity(m_strAlarmDevId,strRelateIpc, "ACTION_ALARM_JSON", alarmData, null);
                            return;
                        }
                    }
                    showVideo = true;
                }
            } else {
                //非json格式，内容即为设备ID
                m_strAlarmDevId = alarmData;
                // Plain text skips the database check and goes straight to the device lookup.
                showVideo = true;
            }
            if (showVideo) {
                // The app-wide device list is searched off the UI thread; onPostExecute runs on
                // the UI thread and calls gotoDevActivity only when a device with the matching
                // DevId was found.
                new AsyncTask<Integer, Void, HashMap<String, Object>>() {

                    @Override
                    protected HashMap<String, Object> doInBackground(Integer... params) {
                        HashMap<String, Object> hmDev = null;
                        List<HashMap<String, Object>> listDev = MaApplication.getCtrlDevList();
                        for (int i = 0; i < listDev.size(); i++) {
                            HashMap<String, Object> hasMap = listDev.get(i);
                            String devId = (String) hasMap.get("DevId");
                            if (m_strAlarmDevId.equals(devId)) {
                                hmDev = hasMap;
                                break;
                            }
                        }
                        return hmDev;
                    }

                    @Override
                    protected void onPostExecute(HashMap<String, Object> hmResult) {
                        super.onPostExecute(hmResult);

                        if (hmResult != null) {
                            gotoDevActivity(hmResult);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    private void initData() {
        // All three lists are emptied first, so the rebuild never keeps entries from an earlier
        // load.
        m_listTreeBeanAreaData.clear();
        m_listTreeBeanArea.clear();
        m_listTreeBeanDev.clear();
        List<HashMap<String, Object>> listArea = MaApplication.getCtrlAreaList();
        List<HashMap<String, Object>> listDev = MaApplication.getCtrlDevList();
        // User types 9 and 5 get no area nodes, only devices.
        if (m_context.getUserType() != 9 && m_context.getUserType() != 5) {
            for (int i = 0; i < listArea.size(); i++) {
                HashMap<String, Object> hasMap = listArea.get(i);
                int s32NodeId = XmlDevice.changeStrToS32((String) hasMap.get("NodeId"));
                int s32ParentId = XmlDevice.changeStrToS32((String) hasMap.get("ParentId"));
                // Each area's node id is saved, in list order.
                SharedPreferencesUtil.saveAreaId(s32NodeId);
                String strNodeName = (String) hasMap.get("NodeName");
                m_listTreeBeanArea.add(new TreeBean(s32NodeId, s32ParentId, strNodeName, null));
            }
        }

        for (int i = 0; i < listDev.size(); i++) {
            HashMap<String, Object> hasMap = listDev.get(i);
            int s32ParentId = XmlDevice.changeStrToS32((String) hasMap.get("ParentId"));
            String strNodeName = (String) hasMap.get("DevId");
            String strNodeAlias = (String) hasMap.get("DevAlias");
            // Devices get node id -1 and hang under the area named by their ParentId; the device
            // map and alias travel with the node for clicks and search.
            m_listTreeBeanDev.add(new TreeBean(-1, s32ParentId, strNodeName, hasMap,strNodeAlias));
        }
        // Areas are added before devices, so every parent comes before its children in the flat
        // list.
        m_listTreeBeanAreaData.addAll(m_listTreeBeanArea);
        m_listTreeBeanAreaData.addAll(m_listTreeBeanDev);
    }


    private void showAwakenDev() {
        // Small centred dialog, 200 dp wide, whose only action, tv_waken, schedules the wake
        // requests in m_onClickListener.
        m_dialogWaken = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = View.inflate(m_context, R.layout.dialog_waken_dev, null);
        m_dialogWaken.setContentView(view);

        Window window = m_dialogWaken.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewUtil.dp2px(200);
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        m_tvWaken = (TextView) view.findViewById(R.id.tv_waken);
        m_tvWaken.setOnClickListener(m_onClickListener);
        m_dialogWaken.show();
    }

    private void updateList() {
        // Called after every rebuild; it replaces each listener, so each call also restarts the
        // click debounce.
        m_lvAreaDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each listener keeps its own last-click time; a tap within 1000 ms of the last
            // accepted tap on the same view is ignored. Example: taps at 0, 600 and 1200 ms open
            // the device at 0 and at 1200, since 600 - 0 is not over 1000.
            private final int MIN_CLICK_DELAY_TIME = 1000;
            private long s64LastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if ((currentTime - s64LastClickTime) > MIN_CLICK_DELAY_TIME) {
                    s64LastClickTime = currentTime;
                    // Without a network connection only a toast is shown.
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                    } else {
                        HashMap<String, Object> hmData = null;
                        // The position must be read from the same list the adapter shows: the
                        // search result while searching, otherwise the room list.
                        if (m_IsSearch){
                            hmData = m_listTreeBeanSearch.get(position);
                        }else {
                            hmData = m_listSelectSpaceDev.get(position);
                        }


                        if (null != hmData) {
                            gotoDevActivity(hmData);
                        }
                    }
                }
            }
        });

        m_lvAreaDev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // In tree mode a long press on the line list does nothing, but it is still
                // consumed by returning true.
                if (!m_IsOpenCard){
                    if (m_IsSearch){
                        m_hmSelectDev = m_listTreeBeanSearch.get(position);
                    }else {
                        m_hmSelectDev = m_listSelectSpaceDev.get(position);
                    }


                    if (null != m_hmSelectDev) {
                        showEditDeviceDialog();
                    }
                }
                // Returning true keeps the long press from also firing a click.
                return true;
            }
        });
        m_gvAreaDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private final int MIN_CLICK_DELAY_TIME = 1000;
            private long s64LastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if ((currentTime - s64LastClickTime) > MIN_CLICK_DELAY_TIME) {
                    s64LastClickTime = currentTime;
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                    } else {
                        HashMap<String, Object> hmData = null;
                        if (m_IsSearch){
                            hmData = m_listTreeBeanSearch.get(position);
                        }else {
                            hmData = m_listSelectSpaceDev.get(position);
                        }

                        if (null != hmData) {
                            gotoDevActivity(hmData);
                        }
                    }
                }
            }
        });

        m_gvAreaDev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (m_IsSearch){
                    m_hmSelectDev = m_listTreeBeanSearch.get(position);
                }else {
                    m_hmSelectDev = m_listSelectSpaceDev.get(position);
                }

                if (null != m_hmSelectDev) {
                    showEditDeviceDialog();
                }
                return true;
            }
        });

        // Tree clicks read the device map from the node; a node whose map is null is ignored.
        m_adapterAreaTreeNew.setOnTreeNodeClickListener(new TreeListViewAdapterNew.OnTreeNodeClickListener() {
            private final int MIN_CLICK_DELAY_TIME = 1000;
            private long s64LastClickTime = 0;

            @Override
            public void onClick(TreeNode node, int position) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if ((currentTime - s64LastClickTime) > MIN_CLICK_DELAY_TIME) {
                    s64LastClickTime = currentTime;
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                    } else {
                        HashMap<String, Object> hmData = node.getHmData();
                        if (null != hmData) {
                            gotoDevActivity(hmData);
                        }
                    }
                }
            }
        });

        m_adapterAreaTreeNew.setOnTreeNodeLongClickListener(new TreeListViewAdapterNew.OnTreeNodeLongClickListener() {
            @Override
            public void onLongClick(TreeNode node, int position) {
                // Opens the same edit menu as the grid and line list, for the node's device map.
                m_hmSelectDev = node.getHmData();
                if (null != m_hmSelectDev) {
                    showEditDeviceDialog();
                }
            }
        });

        int s32ListViewPosition = MaApplication.getMainListViewPosition();
        // The saved position is restored only when it is non-zero and not larger than the tree
        // list size; the same value is applied to both the grid and the line list.
        if (s32ListViewPosition != 0 && m_listTreeBeanAreaData.size() >= s32ListViewPosition) {
            m_gvAreaDev.setSelection(s32ListViewPosition);
            m_lvAreaDev.setSelection(s32ListViewPosition);
        }

        // Any pending alarm notification is opened now that the lists and listeners are current.
        gotoAlarmDevActivity();
    }

    /**
     * Device chosen by the last long press; every edit-menu action reads it.
     */
    private HashMap<String, Object> m_hmSelectDev;

    /**
     * One listener serves the screen, the edit menu and the name, share, WiFi, wake and view-menu
     * dialogs; each case dismisses the dialog that holds its view before acting.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_info:
                    m_dialogEditDev.dismiss();
                    // DevId and DevAlias go to the details screen as IT_DEV_ID and IT_TITLE.
                    String strDevUid = (String) m_hmSelectDev.get("DevId");
                    Intent intentInfo = new Intent(m_context, MaDevDetailInfoActivity.class);
                    intentInfo.putExtra("IT_DEV_ID", strDevUid);
                    intentInfo.putExtra("IT_TITLE", (String) m_hmSelectDev.get("DevAlias"));
                    startActivity(intentInfo);
                    break;

                case R.id.tv_policy:
                    m_dialogEditDev.dismiss();
                    String strDevUId = (String) m_hmSelectDev.get("DevId");
                    Intent intentPolicy = new Intent(m_context, MaPolicyInformationJsonActivity.class);
                    intentPolicy.putExtra("IT_DEV_ID", strDevUId);
                    startActivity(intentPolicy);
                    break;

                case R.id.tv_sms:
                    m_dialogEditDev.dismiss();
                    String strDevId = (String) m_hmSelectDev.get("DevId");
                    Intent intentSms = new Intent(m_context, SettingSmsJsonActivity.class);
                    intentSms.putExtra("IT_DEV_ID", strDevId);
                    startActivity(intentSms);
                    break;

                case R.id.tv_alarm_switch:
                    m_dialogEditDev.dismiss();
                    String strAlarmDevId = (String) m_hmSelectDev.get("DevId");
                    Intent intentSw = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                    intentSw.putExtra("IT_DEV_ID", strAlarmDevId);
                    startActivity(intentSw);
                    break;

                case R.id.tv_upload_pictures:
                    m_dialogEditDev.dismiss();
                    String strDevpictures = (String) m_hmSelectDev.get("DevId");
                    Intent intentUpload = new Intent();
                    intentUpload.setClass(m_context, MaUploadPicturesActivity.class);
                    intentUpload.putExtra("IT_DEV_ID", strDevpictures);
                    startActivity(intentUpload);
                    break;

                case R.id.tv_assign_dev:
                    m_dialogEditDev.dismiss();
                    String strDevId2 = (String) m_hmSelectDev.get("DevId");
                    Intent intentAssign = new Intent(m_context, MaAssignDeviceActivity.class);
                    intentAssign.putExtra("IT_DEV_ID", strDevId2);
                    startActivity(intentAssign);
                    break;

                case R.id.tv_edit_dev:
                    m_dialogEditDev.dismiss();
                    // Renaming takes two round trips: this fetch is answered by GetAccountInfo,
                    // which opens the name dialog, and tv_sure then sends ModifyAccountInfo.
                    String devId = (String) m_hmSelectDev.get("DevId");
                    reqGetDevInfo(devId);
                    break;

                case R.id.tv_delete_dev:
                    m_dialogEditDev.dismiss();
                    String strDelDevId = (String) m_hmSelectDev.get("DevId");
                    // The area id comes from the device's NodeId; the DelDev reply reloads the
                    // lists on success.
                    int s32NodeId = XmlDevice.changeStrToS32((String) m_hmSelectDev.get("NodeId"));
                    m_strDevIdDel = strDelDevId;
                    m_s64DevTypeDel = XmlDevice.changeStrToS64((String) m_hmSelectDev.get("DevType"));
                    reqDeleteDevice(strDelDevId, s32NodeId);
                    break;

                case R.id.tv_share_dev:
                    m_dialogEditDev.dismiss();
                    String deviceId = (String) m_hmSelectDev.get("DevId");
                    showShareDevDialog(deviceId);
                    break;

                case R.id.tv_cancel_edit_dev:
                    m_dialogEditDev.dismiss();
                    break;

                case R.id.tv_sure:
                    // The alias is kept in m_strAlias because the ModifyAccountInfo reply applies
                    // it to the local records.
                    m_dialogEditName.dismiss();
                    m_strAlias = m_etEditName.getText().toString();
                    reqEditDeviceInfo(m_strAlias);
                    break;

                case R.id.tv_cancel_edit_name:
                    m_dialogEditName.dismiss();
                    break;

                case R.id.tv_cancel_unshare:
                    m_dialogEditShareDev.dismiss();
                    break;

                case R.id.tv_unshare_single:
                    m_dialogEditShareDev.dismiss();
                    TreeNode TreeNodeSingle = (TreeNode) v.getTag();
                    String parentAccount = TreeNodeSingle.getParent().getName();
                    String devIdSingle = TreeNodeSingle.getName();
                    if (TextUtils.isEmpty(parentAccount) || TextUtils.isEmpty(devIdSingle)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } else {
                        StringBuilder builder = new StringBuilder();
                        builder.append(",");
                        builder.append(devIdSingle);
                        builder.append(",");
                    }
                    break;

                case R.id.tv_unshare_multiple:
                    m_dialogEditShareDev.dismiss();
                    TreeNode TreeNodeMultiple = (TreeNode) v.getTag();
                    String parentAccountMultiple = TreeNodeMultiple.getName();
                    StringBuilder builder = new StringBuilder();
                    builder.append(",");
                    List<TreeNode> childNodeList = TreeNodeMultiple.getChildren();
                    if (null != childNodeList && childNodeList.size() > 0) {
                        for (int i = 0; i < childNodeList.size(); i++) {
                            builder.append(childNodeList.get(i).getName());
                            builder.append(",");
                        }
                    }
                    if (TextUtils.isEmpty(parentAccountMultiple)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                        m_dialogEditShareDev.dismiss();
                    }
                    break;

                case R.id.tv_cancel_delete_shared:
                    m_dialogEditOthersShareDev.dismiss();
                    break;

                case R.id.tv_delete_shared_single:
                    m_dialogEditOthersShareDev.dismiss();
                    TreeNode TreeNodeDeleteSingle = (TreeNode) v.getTag();
                    String devIdDeleteSingle = TreeNodeDeleteSingle.getName();
                    String parentAccountDeleteSingle = TreeNodeDeleteSingle.getParent().getName();
                    if (TextUtils.isEmpty(devIdDeleteSingle) || TextUtils.isEmpty(parentAccountDeleteSingle)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;

                case R.id.tv_delete_shared_multiple:
                    m_dialogEditOthersShareDev.dismiss();
                    TreeNode treeNodeDeleteMultiple = (TreeNode) v.getTag();
                    String deviceIdDeleteSied = treeNodeDeleteMultiple.getName();
                    if (TextUtils.isEmpty(deviceIdDeleteSied)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;

                case R.id.tv_others_share_dev_alarm_switch:
                    m_dialogEditOthersShareDev.dismiss();
                    TreeNode treeNodeSwitch = (TreeNode) v.getTag();
                    String shareDevId = treeNodeSwitch.getName();
                    if (TextUtils.isEmpty(shareDevId)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } else {
                        Intent intent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                        intent.putExtra("IT_DEV_ID", shareDevId);
                        startActivity(intent);
                    }
                    break;

                case R.id.tv_no_configure:
                    m_dialogConfigureWifi.dismiss();
                    break;

                case R.id.tv_smart:
                    // Feature type 2 goes straight to the screen that the second choice of
                    // showSelectWifiConfigDialog opens; any other value lets the user choose
                    // between the two host kinds first.
                    if (m_s32AdditionalFeaturesType != 2) {
                        showSelectWifiConfigDialog();
                    } else {
                        Intent intentSmartConfig = new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class);
                        startActivity(intentSmartConfig);
                    }
                    // Reset to 0 after use, so a later dialog that does not set it reads 0.
                    m_s32AdditionalFeaturesType = 0;
                    m_dialogConfigureWifi.dismiss();
                    break;

                case R.id.iv_area_set:
                    showAdaptType();
                    break;

                case R.id.tv_waken:
                    m_dialogWaken.dismiss();
                    // Ten wake messages are scheduled one second apart, at 0 to 9 seconds, and
                    // each sends one Waken request.
                    for (int i = 0; i < 10; i++) {
                        Message msg = new Message();
                        msg.what = MSG_WAKEN_DEVICE;
                        m_handlerUi.sendMessageDelayed(msg, i * 1000);
                    }
                    break;

                case R.id.tv_room_name:
                    m_dialogType.dismiss();
                    Intent intent =new Intent(m_context, MaNewRoomGroupActivity.class);
                    Bundle bundle=new Bundle();
                    // The rooms go as a parcelable list and all devices as a serializable list;
                    // the result comes back through onActivityResult.
                    bundle.putParcelableArrayList("IT_HMDATA", (ArrayList<? extends Parcelable>) m_listAreaInfo);
                    intent.putExtras(bundle);
                    intent.putExtra("IT_PARA", (Serializable) m_listMapCtrlDev);
                    startActivityForResult(intent,REQUEST_CODE);
                    break;

                case R.id.tv_room_select_dev:
                    ArrayList<Integer> arrayList = new ArrayList<>();

                    Intent newintent = new Intent();
                    newintent.setClass(m_context, MaNewRoomGroupSelectDevActivity.class);
                    // The devices of the selected room are left out of a copy of
                    // m_listMapCtrlDev. Map equality decides which entries are removed.
                    List<HashMap<String, Object>> listOtherDev = new ArrayList<>(m_listMapCtrlDev);
                    listOtherDev.removeAll(m_listSelectSpaceDev);
                    newintent.putExtra("IT_PARA", (Serializable) listOtherDev);
                    // The selected room travels as IT_TYPE, so m_s32SelectArea must be a valid
                    // index into m_listAreaInfo.
                    newintent.putExtra("IT_TYPE", (Parcelable) m_listAreaInfo.get(m_s32SelectArea));

                    startActivityForResult(newintent,REQUEST_CODE);
                    break;

                case R.id.tv_card_type:
                    // The view type flips only when the selected room has devices; initDevColNUm
                    // then applies the visibility rules for the new type.
                    if (m_listSelectSpaceDev.size()>0){
                        if (m_adaptType==0){
                            m_adaptType =1;
                            m_gvAreaDev.setVisibility(View.GONE);
                            m_lvDevArea.setVisibility(View.GONE);
                            m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
                            m_lvAreaDev.setAdapter(m_adaptLineDev);
                            m_lvAreaDev.setVisibility(View.VISIBLE);
                            m_adaptLineDev.notifyDataSetChanged();
                        }else {
                            m_adaptType=0;
                            m_lvAreaDev.setVisibility(View.GONE);
                            m_lvDevArea.setVisibility(View.GONE);
                            m_gvAreaDev.setVisibility(View.VISIBLE);
                            m_adaptDev.notifyDataSetChanged();
                        }
                    }else {
                        m_lvAreaDev.setVisibility(View.GONE);
                        m_lvDevArea.setVisibility(View.GONE);
                        m_gvAreaDev.setVisibility(View.GONE);
                    }
                    initDevColNUm();
                    m_dialogType.dismiss();
                    break;

                case R.id.tv_card_area:
                    // Entering tree mode hides the room strip and the card-type item; leaving it
                    // binds the room list to the grid or the line list according to m_adaptType.
                    if (!m_IsOpenCard){
                        m_IsOpenCard = true;
                        m_tvCardType.setVisibility(View.GONE);
                        m_gvAreaDev.setVisibility(View.GONE);
                        m_lvAreaDev.setVisibility(View.GONE);
                        m_lvDevArea.setVisibility(View.VISIBLE);
                        m_tvCardArea.setText(R.string.new_dev_close_card);
                        m_linearLayout.setVisibility(View.GONE);
                    m_adapterAreaTreeNew.notifyDataSetChanged();
                    }else {
                        m_IsOpenCard =false;
                        m_tvCardArea.setText(R.string.new_dev_open_card);
                        if (m_adaptType==0){
                            m_gvAreaDev.setVisibility(View.VISIBLE);
                            m_lvAreaDev.setVisibility(View.GONE);
                            m_lvDevArea.setVisibility(View.GONE);
                            m_linearLayout.setVisibility(View.VISIBLE);
                            m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev);
                            m_gvAreaDev.setAdapter(m_adaptDev);
                            m_adaptDev.notifyDataSetChanged();
                        }else {
                            m_gvAreaDev.setVisibility(View.GONE);
                            m_lvDevArea.setVisibility(View.GONE);
                            m_lvAreaDev.setVisibility(View.VISIBLE);
                            m_linearLayout.setVisibility(View.VISIBLE);
                            m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);

                            m_lvAreaDev.setAdapter(m_adaptLineDev);
                            m_adaptLineDev.notifyDataSetChanged();
                        }
                    }
                    // Persisted, so the next start and the next pull-down read the same mode.
                    SharedPreferencesUtil.saveCardArea(m_IsOpenCard);
                    initDevColNUm();

                    m_dialogType.dismiss();
                    break;

                case R.id.tv_ipc_all:
                    m_dialogType.dismiss();
                    Intent intIpcAll = new Intent(m_context, MaNewIpcVideoAllActivity.class);
                    startActivity(intIpcAll);
                    break;
                case R.id.tv_fish_eye_ap:
                    startActivity(new Intent(m_context, MaApConfigFishEye265Activity.class));
                    m_dialogConfigureWifi.dismiss();
                    break;

                case R.id.tv_ap: {
                    // Same feature-type rule as tv_smart: 2 opens the color-host AP screen
                    // directly, other values first ask which host kind.
                    if (m_s32AdditionalFeaturesType != 2) {
                        showSelectWifiApDialog();
                    } else {
                        startActivity(new Intent(m_context, MaApConfigColorHostActivity.class));
                    }
                    m_s32AdditionalFeaturesType = 0;
                    m_dialogConfigureWifi.dismiss();
                    break;
                }
            }
        }
    };

    /**
     * Runs once the last GetDevList page is in. It stores the full list app-wide and in the
     * database, as sub-lists for user type 8 and main lists otherwise; an empty list is stored
     * nowhere.
     */
    private Handler m_handlerDevList = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (m_listMapCtrlDev.size() > 0) {
                if (m_context.getUserType() == 8) {
                    MaApplication.setSubDevList(m_listMapCtrlDev);
                    m_dataBase.insertSubDeviceInfo(m_listMapCtrlDev);
                } else {
                    MaApplication.setMainDevList(m_listMapCtrlDev);
                    m_dataBase.insertDeviceInfo(m_listMapCtrlDev);
                }
            }
            for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
                HashMap<String, Object> hasMap = m_listMapCtrlDev.get(i);
                String devId = (String) hasMap.get("DevId");
                SharedPreferencesUtil.saveConnectionMode(devId, 5);
            }
            // The chain ends here, so the busy flag is cleared before the tree is rebuilt and the
            // listeners attached again.
            m_bIsDevListUpdating = false;
            initData();

            if (m_bIsPullDownRefresh) {
                m_bIsPullDownRefresh = false;
                m_srlAreaDev.setRefreshing(false);
            }

            updateList();
            return false;
        }
    });

    /**
     * Receives replies for the requests this fragment sends; XML replies are dispatched by the
     * last label of their path, JSON replies by Cmd.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @SuppressLint("StaticFieldLeak")
        @Override
        public boolean handleMessage(Message msg) {
            // 4660: XML 任务结果，4661: JSON 命令结果，17185: reqAreaList 的延时重新加载
            if (msg.what == 17185) {
                regGetAreaList();
                return true;
            }
            if (msg.what != 4660 && msg.what != 4661) {
                return false;
            }

            if (msg.what == 4660) {
                StructDocument structDocument = (StructDocument) msg.obj;
                if (null == structDocument) {
                    return false;
                }

                Document document = structDocument.getDocument();
                String[] strArray = structDocument.getArrayLabels();
                // The last label names the request that produced this reply.
                String strLabel = strArray[strArray.length - 1];

                // Any XML reply closes the loading dialog, whichever request opened it.
                if (m_loadingDialog.isShowing()) {
                    m_loadingDialog.dismiss();
                }

                if ("DelDev".equals(strLabel)) {
                    boolean bIsSuccess = XmlDevice.parseReqIsSuccess(document, strArray);
                    if (bIsSuccess) {
                        // A successful delete reloads the area and device lists; the busy flag
                        // makes this call return if a load is still running.
                        regGetAreaList();
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }

                } else if ("GetAreaList".equals(strLabel)) {
                    HashMap<String, Object> hmData = structDocument.getHmData();
                    String strErr = (String) hmData.get("Err");
                    if ("00".equals(strErr)) {
                        int s32Total = XmlDevice.changeStrToS32((String) hmData.get("Total"));
                        List<HashMap<String, Object>> listAreaMap = (List<HashMap<String, Object>>) hmData.get("Ln");
                        // The page is used only when Ln holds exactly Total entries; any other
                        // result ends the chain without touching the stored lists.
                        if (null != listAreaMap && listAreaMap.size() == s32Total) {
                            if (m_context.getUserType() == 8) {
                                MaApplication.setSubAreaList(listAreaMap);
                                m_dataBase.insertSubAreaInfo(listAreaMap);
                            } else {
                                MaApplication.setMainAreaList(listAreaMap);
                                m_dataBase.insertAreaInfo(listAreaMap);
                            }
                            // m_IsClear makes the first GetDevList request use offset 0 and its
                            // reply empty the old device list.
                            m_IsClear = true;
                            regGetDevList();
                        } else {
                            m_bIsDevListUpdating = false;
                        }
                    } else {
                        m_bIsDevListUpdating = false;
                    }
                } else if ("GetDevList".equals(strLabel)) {//获取所有设备
                    HashMap<String, Object> hmData = structDocument.getHmData();
                    String strErr = (String) hmData.get("Err");
                    String strLongTime = (String) hmData.get("UserData");
                    // The reply must echo the UserData of the latest request; see regGetDevList.
                    if ("00".equals(strErr) && strLongTime.equals(String.valueOf(m_LongTime))) {

                        if (m_IsClear) {
                            m_listMapCtrlDev.clear();
                            m_IsClear = false;
                        }

                            // Example: Total 45 with pages of 20 grows the list to 20, 40 and 45,
                            // and the requests ask for offsets 0, 20 and 40; at 45 the list is
                            // handed on. An empty page also ends the paging.
                            m_s32Total = XmlDevice.changeStrToS32((String) hmData.get("Total"));
                            List<HashMap<String, Object>> listDevMap = (List<HashMap<String, Object>>) hmData.get("Ln");

                            for (int s32Index = 0; s32Index < listDevMap.size(); s32Index++) {
                                HashMap<String, Object> hmDevInfo = listDevMap.get(s32Index);
                                // Devices without a Space key get 0, the synthetic room's id,
                                // before being stored.
                                if (!hmDevInfo.containsKey("Space")) {
                                    listDevMap.get(s32Index).put("Space", 0);
                                }
                            }
                            if (!listDevMap.isEmpty()) {
                            m_listMapCtrlDev.addAll(listDevMap);
                            }
                            // Further pages are requested until Total is reached. The list is
                            // then stored and the tree rebuilt through m_handlerDevList, not
                            // inline in this handler.
                            if (!listDevMap.isEmpty() && m_listMapCtrlDev.size() < m_s32Total) {
                                regGetDevList();
                            } else {
                                m_handlerDevList.sendEmptyMessage(0);
                            }
                    } else {
                        // A failed or stale reply ends the chain and the spinner; the failure
                        // toast appears only for the reply to the latest request.
                        m_bIsDevListUpdating = false;
                        if (m_bIsPullDownRefresh) {
                            m_bIsPullDownRefresh = false;
                            m_srlAreaDev.setRefreshing(false);
                        }
                        if (strLongTime.equals(String.valueOf(m_LongTime))) {
                            ToastUtil.showTips(R.string.login_fail);
                        }
                    }
                } else if ("GetAccountInfo".equals(strLabel)) {
                    // Parsing runs off the UI thread; on success the name dialog opens on the UI
                    // thread, otherwise a failure toast is shown.
                    new AsyncTask<StructDocument, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(StructDocument... params) {
                            Document document = params[0].getDocument();
                            HashMap<String, Object> hmData = XmlDevice.parseLnList(document, params[0].getArrayLabels());
                            String strErr = XmlDevice.getStrValue((String) hmData.get("Err"));
                            if ("00".equals(strErr)) {
                                List<HashMap<String, Object>> listDev = (List<HashMap<String, Object>>) hmData.get("Ln");
                                if (null != listDev) {
                                    // Only the first Ln entry is kept as the record.
                                    m_hmCurrentDevInfo = (HashMap) listDev.get(0);
                                }
                                return CMD_SUCCESS;
                            }

                            return -1;
                        }

                        @Override
                        protected void onPostExecute(Integer integer) {
                            super.onPostExecute(integer);
                            if (integer == CMD_SUCCESS) {
                                showEditNameDialog();
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                } else if ("ModifyAccountInfo".equals(strLabel)) {
                    new AsyncTask<StructDocument, Void, Integer>() {

                        @Override
                        protected Integer doInBackground(StructDocument... params) {
                            Document document = params[0].getDocument();
                            HashMap<String, Object> hmData = XmlDevice.parseThird(document);
                            String strErr = XmlDevice.getStrValue((String) hmData.get("Err"));
                            if ("00".equals(strErr)) {
                                // The new alias is applied to the local records. The tree is
                                // rebuilt from them and the views re-bound on the UI thread.
                                String strDevId = XmlDevice.getStrValue(m_hmCurrentDevInfo.get("AccountId"));
                                DeviceUtil.updateDevAlias(strDevId, m_strAlias);
                                return CMD_SUCCESS;
                            }

                            return -1;
                        }

                        @Override
                        protected void onPostExecute(Integer integer) {
                            super.onPostExecute(integer);
                            if (integer == CMD_SUCCESS) {
                                initData();
                                updateList();
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);

                } else if ("GetShareDevList".equals(strLabel)) {
                    if (XmlDevice.parseReqIsSuccess(document, strArray)) {
                        // ReqMark in the reply tells which share request it answers; getReqMark
                        // returns 0 when it cannot be read, which matches neither branch.
                        int reqMark = getReqMark(document);
                        if (reqMark == REQ_MARK_SHARE) {
                            SharedPreferencesUtil.saveUpdateShareNotification(false);

                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                            }
                            // Owner tree: the first main area is the root, each shared device gets
                            // id root+1, root+2 and so on in the parsed map's iteration order, and
                            // each recipient account hangs under its device as a leaf with id -1.
                            // Example: root 1 with devices D1 and D2 gives ids 2 and 3.
                            m_listShareData.clear();
                            List<HashMap<String, Object>> listAreaMap = MaApplication.getMainAreaList();
                            if (null != listAreaMap && listAreaMap.size() > 0) {
                                HashMap<String, Object> hmData = listAreaMap.get(0);
                                m_s32ShareRootId = XmlDevice.changeStrToS32((String) hmData.get("NodeId"));
                                int s32ParentId = XmlDevice.changeStrToS32((String) hmData.get("ParentId"));
                                String strNode = (String) hmData.get("NodeName");
                                m_listShareData.add(new TreeBean(m_s32ShareRootId, s32ParentId, strNode, new HashMap<String, Object>()));
                            }
                            HashMap<String, Object> hmData = XmlDevice.parseLnSnList(document, strArray, "DevId");
                            Iterator<Map.Entry<String, Object>> iterator = hmData.entrySet().iterator();
                            int parentNode = m_s32ShareRootId + 1;
                            while (iterator.hasNext()) {
                                Map.Entry<String, Object> next = iterator.next();
                                HashMap<String, Object> nextHmData = (HashMap<String, Object>) next.getValue();
                                String strDevId = XmlDevice.getStrValue((String) nextHmData.get("DevId"));
                                m_listShareData.add(new TreeBean(parentNode, m_s32ShareRootId, strDevId, nextHmData));
                                List<HashMap<String, Object>> listSnData = (List<HashMap<String, Object>>) nextHmData.get("Sn");
                                if (null != listSnData) {
                                    for (int i = 0; i < listSnData.size(); i++) {
                                        HashMap<String, Object> map = listSnData.get(i);
                                        String strToAccount = XmlDevice.getStrValue((String) map.get("ToAccount"));
                                        m_listShareData.add(new TreeBean(-1, parentNode, strToAccount, null));
                                    }
                                }
                                parentNode += 1;
                            }
                        } else if (reqMark == REQ_MARK_OTHERS_SHARE) {
                            SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                            // Others-share tree: each distinct FromAccount becomes one node,
                            // numbered from root+1 in first-seen order, and its devices hang under
                            // it. Example: rows (a, D1), (b, D2), (a, D3) with root 1 give a id 2
                            // and b id 3, with D1 and D3 under 2 and D2 under 3.
                            m_listOthersShareData.clear();
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                            }
                            HashMap<String, Object> hmData = XmlDevice.parseLnListNoType(document, strArray);
                            List<HashMap<String, Object>> listFAccount = (List<HashMap<String, Object>>) hmData.get("Ln");
                            List<HashMap<String, Object>> listAreaMap = MaApplication.getMainAreaList();

                            if (null != listAreaMap && listAreaMap.size() > 0) {
                                HashMap<String, Object> hmRoot = listAreaMap.get(0);
                                m_s32OthersShareRootId = XmlDevice.changeStrToS32((String) hmRoot.get("NodeId"));
                                int s32ParentId = XmlDevice.changeStrToS32((String) hmRoot.get("ParentId"));
                                String strNode = (String) hmRoot.get("NodeName");
                                m_listOthersShareData.add(new TreeBean(m_s32OthersShareRootId, s32ParentId, strNode, null));
                            }
                            int parentNode = m_s32OthersShareRootId + 1;
                            if (null != listFAccount) {
                                HashMap<String, Integer> mapPairs = new HashMap<>();
                                List<String> listString = new ArrayList<>();
                                for (int i = 0; i < listFAccount.size(); i++) {
                                    HashMap<String, Object> hmAccountData = listFAccount.get(i);
                                    String keyAccount = (String) hmAccountData.get("FromAccount");
                                    if (!mapPairs.containsKey(keyAccount)) {
                                        m_listOthersShareData.add(new TreeBean(parentNode, m_s32OthersShareRootId, keyAccount, null));
                                        mapPairs.put(keyAccount, parentNode);
                                        parentNode += 1;
                                    }
                                    String keyDevId = (String) hmAccountData.get("DevId");
                                    listString.add(keyDevId);
                                    int s32ParentNode = mapPairs.get(keyAccount);
                                    m_listOthersShareData.add(new TreeBean(-1, s32ParentNode, keyDevId, hmAccountData));
                                }
                                // All received device ids are stored in the database.
                                m_dataBase.insertShareDeviceId(listString);
                            }
                        }
                    } else {
                        int reqMark = getReqMark(document);
                        if (reqMark == REQ_MARK_SHARE) {
                            SharedPreferencesUtil.saveUpdateShareNotification(false);
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                            }
                        } else if (reqMark == REQ_MARK_OTHERS_SHARE) {
                            SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                            m_listOthersShareData.clear();
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                            }
                        }
                        // A failure still clears the matching notification flag before the toast.
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }
            } else {
                LogUtil.e("JSON_CMD:" + msg.obj);
                JSONObject json;
                JSONArray jsonArray;
                try {
                    json = new JSONObject((String) msg.obj);
                    // getInt throws JSONException when Cmd or Ack is missing, and the catch below
                    // drops such a message.
                    int iCmd = json.getInt("Cmd");
                    int iAck = json.getInt("Ack");
                    switch (iCmd) {
                        case 8450:
                            if (iAck == 0) {
                                // Count is the room total; the list restarts with the synthetic
                                // room of id 0 before the rooms of this reply are added by case
                                // 8451.
                                m_count = json.getInt("Count");
                                m_listAreaInfo.clear();
                                if (m_bIsCtrlInfo){
                                    // In room mode the first room page is requested from offset 0.
                                    ServiceMessageJson.regGetSpaceList(0);
                                }

                                SpaceInfo info = new SpaceInfo();
                                info.setSpaceId(0);
                                info.setName(m_context.getString(R.string.room_device_num));
                                info.setType(0);
                                m_listAreaInfo.add(info);
                            }
                            // 继续解析本次回复中的房间列表
                        case 8451:
                            if (iAck == 0) {

                                jsonArray = json.getJSONArray("L");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    SpaceInfo info = new SpaceInfo();
                                    info.setSpaceId(jsonArray.getJSONObject(i).getInt("SpaceId"));
                                    info.setName(jsonArray.getJSONObject(i).getString("Name"));
                                    info.setType(jsonArray.getJSONObject(i).getInt("Type"));
                                    m_listAreaInfo.add(info);
                                }

                                // Rooms received equal list size minus one because of the
                                // synthetic entry; fewer than Count requests the next page from
                                // that offset. Example: Count 5 with 3 rooms received gives size
                                // 4, and 5 > 3 asks for offset 3.
                                if (m_count > m_listAreaInfo.size()-1){
                                    ServiceMessageJson.regGetSpaceList(m_listAreaInfo.size()-1);
                                }

                            }
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 房间列表已全部获取，刷新界面; 选中的房间已删除时回到第 0 项
            if (m_listAreaInfo.size() > 0 && m_count == m_listAreaInfo.size() - 1) {
                if (m_s32SelectArea >= m_listAreaInfo.size()) {
                    m_s32SelectArea = 0;
                }
                // This block runs after any XML or JSON reply that gets this far, not only room
                // replies. Example: below server version 1011 updateData adds one synthetic room
                // while m_count stays 0, so 0 == 1 - 1 holds and every later reply recounts and
                // redraws.
                m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                initDevColNUm();
                m_adaptDev.notifyDataSetChanged();
                m_adaptLineDev.notifyDataSetChanged();
                m_adapterAreaTreeNew.notifyDataSetChanged();
                // The room strip is rebuilt last, after SelectSpaceDevNum has refilled the room's
                // device list.
                getSelectSpaceUi();
            }
            return false;
        }
    });


    private void gotoDevActivity(HashMap<String, Object> hmData) {
        // State 0 takes the setup path below; any other value opens a control screen.
        int s32DevState = XmlDevice.changeStrToS32((String) hmData.get("DevState"));
        long s64DevType = XmlDevice.changeStrToS64((String) hmData.get("DevType"));
        // The DevId is kept for the wake requests the awaken dialog can send.
        m_strWakenDevId = (String) hmData.get("DevId");
        // With P2P available it is initialised; otherwise connection mode 5 is saved for the
        // device.
        if (SharedPreferencesUtil.isHaveP2p()) {
            // 初始化P2P
            NetProcess.initP2P();
        } else {
            SharedPreferencesUtil.saveConnectionMode((String) hmData.get("DevId"), 5);
        }
        // A negative type is rebuilt from bits 24 to 31: the last two hex digits of (int)(type >>
        // 24) are read as a byte, written in binary, followed by 24 zero bits and read back as a
        // positive number. Example: -16777216 >> 24 is -1, hex ffffffff, last digits ff = 255,
        // binary 11111111 plus 24 zeros = 4278190080.
        if (s64DevType < 0) {
            String typeString = Integer.toHexString((int) (s64DevType >> 24));
            typeString = typeString.substring(6);
            long longDevType = Long.parseLong(typeString, 16);
            String hexString = Long.toString(longDevType, 2);
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < 24; i++) {
                hex.append("0");
            }
            String strBinary = hexString + hex;
            BigInteger bigInteger = new BigInteger(strBinary, 2);
            String strDevType = bigInteger.toString();
            s64DevType = Long.parseLong(strDevType);
            // The converted decimal strDevType is written back into the caller's map, so every later
            // reader of "DevType", including the activity that receives IT_HMDATA, sees the
            // positive value.
            hmData.put("DevType", strDevType);
        }
        LogUtil.e("++++s64DevType+++++++++"+s64DevType+"____"+Integer.toHexString((int) (s64DevType >> 24)));
        // Setup checks run in order and the first match wins; the WiFi panel dialog opens with
        // feature type 0.
        if (s32DevState == 0) {
            if (DeviceUtil.checkIsWiFiPanel(s64DevType)) {
                showConfigureWifiDialog(0);
            } else if (DeviceUtil.checkIsHiFiPanel(s64DevType) || DeviceUtil.checkIsHiFiMiniPanel(s64DevType) ||
                    DeviceUtil.checkIsWiFiGsm65Panel(s64DevType) || DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
                showHiFiConfigureWifiDialog();
            } else if (DeviceUtil.checkIsDoorBellH265(s64DevType)) {
                showDoorBellConfigureWifiDialog();
            } else if (DeviceUtil.checkIsLowJsonCB(s64DevType)) {
                showAwakenDev();
            } else {
                ToastUtil.showTips(R.string.all_dev_offline);
            }
        } else {
            Intent intent;
            // The device id, channel count and type are stored app-wide before the screen starts.
            MaApplication.setCtrlDevId((String) hmData.get("DevId"));
            MaApplication.setCtrlChannels(XmlDevice.changeStrToS32((String) hmData.get("Channels")));
            MaApplication.setCtrlDevType(s64DevType);
            // The chain is ordered, so a type that passes more than one check opens the screen of
            // the first; panel subtypes are tested inside checkIsPanel, and the final else opens
            // the XML video screen.
            if (DeviceUtil.checkIsPanel(s64DevType)) {
                if (DeviceUtil.checkIsMaxPanel(s64DevType) || DeviceUtil.checkIsGsm4A(s64DevType)
                        || DeviceUtil.checkIsGsm4B(s64DevType) || DeviceUtil.checkIsGsm4C(s64DevType)
                        || DeviceUtil.checkIsGsm4D(s64DevType)) {
                    intent = new Intent(m_context, MaB2cIndex7688NewActivity.class);
                }else if (DeviceUtil.checkIsGsm6DPanel(s64DevType)){
                    intent = new Intent(m_context, MaNewGsm6DPanelActivity.class);
                }
                else {
                    intent = new Intent(m_context, MaNewB2cIndexNewActivity.class);
                }
            } else if (DeviceUtil.checkIsGsS2(s64DevType)) {
                intent = new Intent(m_context, GsS2Activity.class);
            } else if (DeviceUtil.checkIsFishEye(s64DevType)) {
                intent = new Intent(m_context, MaFishEyeExActivity.class);
            } else if (DeviceUtil.checkIsIrIpc(s64DevType)) {
                intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
            } else if (DeviceUtil.checkIsIpc(s64DevType)) {
                intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
            } else if (DeviceUtil.checkIsSmartRemote(s64DevType)) {
                intent = new Intent(m_context, MaSmartRemoteActivity.class);
            } else if (DeviceUtil.checkIsSmartGateway(s64DevType)) {
                intent = new Intent(m_context, MaSmartGatewayActivity.class);
            } else if (DeviceUtil.checkIsSmartAccess(s64DevType)) {
                intent = new Intent(m_context, MaSmartAccessActivity.class);
            } else if (DeviceUtil.checkIsAndroidHost(s64DevType)) {
                intent = new Intent(m_context, MaAndroidHostMainActivity.class);
            } else if (DeviceUtil.checkIsDvrGd(s64DevType)) {
                intent = new Intent(m_context, GdMainActivity.class);
            } else if (DeviceUtil.checkIsHiFiPanel(s64DevType)) {
                intent = new Intent(m_context, MaHiFiHostCtrlNewActivity.class);
            } else if (DeviceUtil.checkIsHiFiMiniPanel(s64DevType)) {
                intent = new Intent(m_context, MaHiFiMiniHostCtrlNewActivity.class);
            } else if (DeviceUtil.checkIsWiFiGdHostPanel(s64DevType)) {
                intent = new Intent(m_context, HbB2cIndexNewActivity.class);
            }
            else if (DeviceUtil.checkIs99H265(s64DevType)) {
                intent = new Intent(m_context, MaIpcVideoEasyActivity.class);
            } else if (DeviceUtil.checkIsGlnk(s64DevType)) {
                intent = new Intent(m_context, MaIpcVideoGlnkActivity.class);
            } else if (DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
                intent = new Intent(m_context, MaHiFiHostCtrlNewVfdActivity.class);
            } else if (DeviceUtil.checkIsFence(s64DevType)) {
                intent = new Intent(m_context, MaSmartFenceActivity.class);
            } else if (DeviceUtil.checkIsDvrJsonCD(s64DevType)) {
                intent = new Intent(m_context, MaNewIpcNvrJsonVideoActivity.class);
            } else if (DeviceUtil.checkIsNb(s64DevType) || DeviceUtil.checkIs4GSosAi(s64DevType)) {
                intent = new Intent(m_context, MaNewNbActivity.class);
            } else if (DeviceUtil.checkIsHuiYun(s64DevType)) {
                intent = new Intent(m_context, StHomeActivity.class);
            } else if (DeviceUtil.checkIsDvrJsonB0(s64DevType) || DeviceUtil.checkIsDvrJsonB1(s64DevType) ||
                    DeviceUtil.checkIsDvrJsonB2(s64DevType) || DeviceUtil.checkIsDvrJsonB6(s64DevType) ||
                    DeviceUtil.checkIsDvrJsonB8(s64DevType) || DeviceUtil.checkIsDvrJsonB9(s64DevType) ||
                    DeviceUtil.checkIsDvrJsonCn(s64DevType)) {
                intent = new Intent(m_context, MaNewIpcNvrJsonVideoActivity.class);
            } else if (DeviceUtil.checkIsRuishiIpc(s64DevType)) {
                intent = new Intent(m_context, MaNewRuiShiIpcVideoActivity.class);
            } else if (DeviceUtil.checkIs4Gpanel(s64DevType)) {
                intent = new Intent(m_context, StNew4GPanelActivity.class);
            }else if (DeviceUtil.checkIs4gTran(s64DevType)) {
                intent = new Intent(m_context, MaNew4GTransponderActivity.class);
            }
            else {
                intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
            }
            // The map, with DevType possibly rewritten above, goes along as IT_HMDATA.
            intent.putExtra("IT_HMDATA", hmData);
            if (!m_bIsClose) {
                startActivity(intent);
            } else {
                LogUtil.d("Page is close");
            }
        }
    }

    /**
     * Shared by the three configuration dialogs; tv_ap, tv_smart, tv_fish_eye_ap and
     * tv_no_configure dismiss whichever was shown last.
     */
    private AlertDialog m_dialogConfigureWifi;

    private void showConfigureWifiDialog(int additionalFeaturesType) {
        // Stored for tv_ap and tv_smart, which read it after the user picks.
        m_s32AdditionalFeaturesType = additionalFeaturesType;
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi, null);
        ViewUtil.setViewListener(view, R.id.tv_ap, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_smart, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);

        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * Offers only smart configuration; tv_smart reads the current m_s32AdditionalFeaturesType,
     * which the tv_smart and tv_ap handlers reset to 0 after each use.
     */
    private void showHiFiConfigureWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi_hifi, null);
        ViewUtil.setViewListener(view, R.id.tv_smart, m_onClickListener);

        ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * Offers only the tv_fish_eye_ap configuration screen and the no-configure choice.
     */
    private void showDoorBellConfigureWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi_door_bell_265, null);
        ViewUtil.setViewListener(view, R.id.tv_fish_eye_ap, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);

        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    private Dialog m_dialogWaken;
    private String m_strWakenDevId;
    private AlertDialog m_dialogEditDev;

    private void showEditDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_area_dev_edit, null);
        // setViewListener attaches m_onClickListener and returns the view, which is cast so it can
        // be hidden or shown afterwards.
        TextView tvDeleteDev = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_dev, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_edit_dev, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_info, m_onClickListener);
        TextView tvUploadPictures = (TextView) ViewUtil.setViewListener(view, R.id.tv_upload_pictures, m_onClickListener);

        // User type 5 hides delete, 8 adds assign and 9 adds share; the alarm switch is always
        // shown and SMS only when the server offers it.
        int userType = m_context.getUserType();
        switch (userType) {
            case 5:
                tvDeleteDev.setVisibility(View.GONE);
                break;

            case 8:
                TextView tvAssignDev = (TextView) ViewUtil.setViewListener(view, R.id.tv_assign_dev, m_onClickListener);
                tvAssignDev.setVisibility(View.VISIBLE);
                LinearLayout lyAssignDev = (LinearLayout) view.findViewById(R.id.ly_assign_dev);
                lyAssignDev.setVisibility(View.VISIBLE);
                break;

            case 9:
                TextView tvShareDev = (TextView) ViewUtil.setViewListener(view, R.id.tv_share_dev, m_onClickListener);
                tvShareDev.setVisibility(View.VISIBLE);
                LinearLayout layoutShareDev = (LinearLayout) view.findViewById(R.id.ly_share_dev);
                layoutShareDev.setVisibility(View.VISIBLE);
                break;
        }

        TextView tvAlarmSwitch = (TextView) ViewUtil.setViewListener(view, R.id.tv_alarm_switch, m_onClickListener);
        tvAlarmSwitch.setVisibility(View.VISIBLE);
        LinearLayout lyAlarmSwitch = (LinearLayout) view.findViewById(R.id.ly_alarm_switch);
        lyAlarmSwitch.setVisibility(View.VISIBLE);

        if (SharedPreferencesUtil.isServeSms()) {
            TextView tvSms = (TextView) ViewUtil.setViewListener(view, R.id.tv_sms, m_onClickListener);
            tvSms.setVisibility(View.VISIBLE);
            LinearLayout lySms = (LinearLayout) view.findViewById(R.id.ly_sms);
            lySms.setVisibility(View.VISIBLE);
        }

        ViewUtil.setViewListener(view, R.id.tv_cancel_edit_dev, m_onClickListener);

        m_dialogEditDev = builder.create();
        m_dialogEditDev.setView(view, 0, 0, 0, 0);
        m_dialogEditDev.show();
    }

    private AlertDialog m_dialogEditName;
    private EditText m_etEditName;
    /**
     * Account record fetched by GetAccountInfo; reqEditDeviceInfo sends it back with a new alias,
     * so every fetched field is echoed to the server.
     */
    private HashMap<String, String> m_hmCurrentDevInfo;
    private String m_strAlias;

    private void showEditNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_device_edit_name, null);
        ViewUtil.setViewListener(view, R.id.tv_sure, m_onClickListener);
        m_etEditName = (EditText) view.findViewById(R.id.et_edit_name);
        // Prefills the current alias with the cursor at its end.
        String strAlias = XmlDevice.getStrValue(m_hmCurrentDevInfo.get("Alias"));
        if (!TextUtils.isEmpty(strAlias)) {
            m_etEditName.setText(strAlias);
            m_etEditName.setSelection(strAlias.length());
        }
        ViewUtil.setViewListener(view, R.id.tv_cancel_edit_name, m_onClickListener);

        m_dialogEditName = builder.create();
        // Outside touches do not close it, so only tv_sure or tv_cancel_edit_name end the edit.
        m_dialogEditName.setCanceledOnTouchOutside(false);
        m_dialogEditName.setView(view, 0, 0, 0, 0);
        m_dialogEditName.show();
    }

    private EditText m_etToAccount;
    private AlertDialog m_dialogEditShareDev;
    private AlertDialog m_dialogEditOthersShareDev;

    /**
     * Does nothing until a share dialog has created m_etToAccount; afterwards it writes into the
     * last one created.
     */
    private void setShareDevDialogAccount(String account) {
        if (m_etToAccount != null) {
            m_etToAccount.setText(account);
            m_etToAccount.setSelection(account.length());
        }
    }

    private void showShareDevDialog(final String devId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_device_share, null);
        m_etToAccount = (EditText) view.findViewById(R.id.et_to_account);
        ViewUtil.setViewListener(view, R.id.iv_scan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 扫一扫
                Intent intent = new Intent(m_context, MaCaptureActivity.class);
                intent.putExtra("ACTIVITY_CLASS", 3);
                startActivity(intent);
            }
        });

        builder.setNegativeButton(R.string.all_cancel, null);
        builder.setPositiveButton(R.string.all_sure, null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.show();
        // The positive button's listener is replaced after show(), which keeps the dialog open on
        // empty input; a listener passed to the builder would dismiss it on every press.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toAccount = m_etToAccount.getText().toString().trim();
                if (TextUtils.isEmpty(toAccount)) {
                    ToastUtil.showTips(R.string.register_null_hint);
                } else {
                    alertDialog.dismiss();
                    reqShareDevice(devId, toAccount);
                }
            }
        });
    }

    private void reqDeleteDevice(String strDev, int s32NodeId) {
        // The next XML reply in m_handler closes the loading dialog.
        m_loadingDialog.show();
        HashMap<String, String> hmReq = new HashMap<String, String>();
        hmReq.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hmReq.put("DevId", XmlDevice.setStrValue(strDev));
        hmReq.put("AreaId", XmlDevice.setS32Value(s32NodeId));
        hmReq.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("DelDev");
        task.setMapLabel(hmReq);
        task.setTapDef(245);
        TaskDispatcher.getInstance().addTask(task);
    }

    private void reqShareDevice(String strDevId, String strToAccount) {
        // Token is the fixed string APP; the next XML reply in m_handler closes the loading
        // dialog.
        m_loadingDialog.show();
        HashMap<String, String> hmReq = new HashMap<String, String>();
        hmReq.put("Token", XmlDevice.setStrValue("APP"));
        hmReq.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hmReq.put("DevId", XmlDevice.setStrValue(strDevId));
        hmReq.put("ToAccount", XmlDevice.setStrValue(strToAccount));
        hmReq.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("ShareTo");
        task.setMapLabel(hmReq);
        task.setTapDef(513);
        TaskDispatcher.getInstance().addTask(task);
    }

    private void reqEditDeviceInfo(String strAlias) {
        // Null when no GetAccountInfo reply has filled the record since reqGetDevInfo last nulled
        // it.
        if (m_hmCurrentDevInfo == null) {
            m_dialogEditName.dismiss();
            ToastUtil.showTips(R.string.all_ctrl_fail);
            return;
        }
        m_loadingDialog.show();
        // The fetched record is reused as the request, with ReqAccount and Alias overwritten.
        m_hmCurrentDevInfo.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        m_hmCurrentDevInfo.put("Alias", XmlDevice.setStrValue(strAlias));

        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("ModifyAccountInfo");
        task.setMapLabel(m_hmCurrentDevInfo);
        task.setTapDef(243);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * Only one area-list and device-list chain runs at a time. The flag is cleared in
     * m_handlerDevList, on a failed GetAreaList or GetDevList reply, by the pull-down timeout and in
     * onActivityResult.
     */
    private void regGetAreaList() {
        if (m_bIsDevListUpdating) {
            return;
        }
        m_bIsDevListUpdating = true;
        HashMap<String, String> hmReq = new HashMap<String, String>();
        hmReq.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        hmReq.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain()));
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetAreaList");
        task.setMapLabel(hmReq);
        task.setResId(R.array.GetAreaList);
        task.setTapDef(7);
        TaskDispatcher.getInstance().addTask(task);
    }

    private void regGetDevList() {
        // A fresh time stamp for each page; only the reply that carries it is accepted.
        m_LongTime = Calendar.getInstance().getTimeInMillis();
        HashMap<String, String> hmReq = new HashMap<String, String>();
        hmReq.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        hmReq.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain()));
        hmReq.put("UserData", XmlDevice.setS64Value(m_LongTime));

        // Offset 0 for the first page after a GetAreaList, otherwise the count collected so far,
        // so pages append in order.
        hmReq.put("OffPos", XmlDevice.setS32Value(m_IsClear ? 0 : m_listMapCtrlDev.size()));

        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetDevList");
        task.setMapLabel(hmReq);
        task.setResId(R.array.GetDevList);
        // The tap definition follows the same server-version switch as m_bIsCtrlInfo.
        if (m_bIsCtrlInfo) {
            task.setTapDef(136);
        } else {
            task.setTapDef(8);
        }

        TaskDispatcher.getInstance().addTask(task);
    }



    private void reqGetDevInfo(String strDev) {
        // The previous record is cleared and dropped, so after a failed fetch reqEditDeviceInfo
        // finds null and sends nothing.
        if (m_hmCurrentDevInfo != null) {
            m_hmCurrentDevInfo.clear();
            m_hmCurrentDevInfo = null;
        }
        HashMap<String, String> hmReq = new HashMap<String, String>();
        hmReq.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hmReq.put("IsOnlyTotal", "BOL|F");
        hmReq.put("ReqType", XmlDevice.setS32Value(6));
        hmReq.put("AccountId", XmlDevice.setStrValue(strDev));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetAccountInfo");
        task.setMapLabel(hmReq);
        task.setTapDef(14);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * Feature type of the device being configured; 2 sends tv_smart and tv_ap straight to their
     * color-host screens, and both handlers reset it to 0 after use.
     */
    private int m_s32AdditionalFeaturesType;

    private void showSelectWifiConfigDialog() {
        String[] items = new String[]{
                m_context.getString(R.string.smartconfig_blue_host),
                m_context.getString(R.string.smartconfig_color_host),
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the blue host and item 1 the color host, in the order of the items
                // array.
                switch (which) {
                    case 0:
                        startActivity(new Intent(m_context, MaWifiSmartConfigActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class));
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showSelectWifiApDialog() {
        String[] items = new String[]{
                m_context.getString(R.string.smartconfig_blue_host),
                m_context.getString(R.string.smartconfig_color_host),
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        startActivity(new Intent(m_context, MaApConfigActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(m_context, MaApConfigColorHostActivity.class));
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }


    private Dialog m_dialogType;
    private TextView m_tvAddRoomDev;

    /**
     * Popup menu anchored 30 px from the right edge and 40 px below the top of the settings icon
     * on screen; with Gravity.RIGHT the x offset counts from the right.
     */
    private void showAdaptType() {
        int[] location = new int[2];
        m_ivAdaptType.getLocationOnScreen(location);
        m_dialogType = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = View.inflate(m_context, R.layout.dialog_dev_group, null);
        m_dialogType.setContentView(view);
        Window window = m_dialogType.getWindow();
        // 显示在右上角
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        // 设置窗口高度为包裹内容
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 30;
        layoutParams.y = location[1] + 40;
        layoutParams.width = ViewUtil.dp2px(180);
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        m_tvRoomName = (TextView) view.findViewById(R.id.tv_room_name);
        m_tvRoomName.setOnClickListener(m_onClickListener);
        // The room-management item is hidden, so tv_room_name cannot be reached from this menu.
        m_tvRoomName.setVisibility(View.GONE);

        m_tvIpc = (TextView) view.findViewById(R.id.tv_ipc_all);
        m_tvIpc.setVisibility(View.VISIBLE);
        m_tvIpc.setOnClickListener(m_onClickListener);


        m_tvCardType = (TextView) view.findViewById(R.id.tv_card_type);
        m_tvCardType.setOnClickListener(m_onClickListener);

        m_tvCardArea = (TextView) view.findViewById(R.id.tv_card_area);
        m_tvCardArea.setVisibility(View.VISIBLE);
        m_tvCardArea.setOnClickListener(m_onClickListener);
        // Labels follow the current state: tree mode offers to close it and hides the card-type
        // item.
        if (m_IsOpenCard){
            m_tvCardArea.setText(R.string.new_dev_close_card);
            m_tvCardType.setVisibility(View.GONE);
        }else {
            m_tvCardArea.setText(R.string.new_dev_open_card);
            m_tvCardType.setVisibility(View.VISIBLE);
        }

        Drawable drawable;
       // The card-type label and icon follow m_adaptType, 0 being the big-card grid.
       if (m_adaptType==0){
           m_tvCardType.setText(R.string.new_dev_big_card);
           drawable = m_context.getResources().getDrawable(R.drawable.new_style_ic_menu_big_card);
       }else {
           m_tvCardType.setText(R.string.new_dev_small_card);
           drawable = m_context.getResources().getDrawable(R.drawable.new_style_ic_menu_small_card);
       }

        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        m_tvCardType.setCompoundDrawables(null, null, drawable, null);
        m_dialogType.show();
    }

    private int getReqMark(Document document) {
        // 创建XPath实例化
        XPath xPath = XPathFactory.newInstance().newXPath();
        try {
            // XPath reads the ReqMark element of the GetShareDevList reply; any exception yields
            // 0.
            String askString = "/Root/Pat/GetShareDevList/ReqMark";
            Node reqMark = (Node) xPath.evaluate(askString, document, XPathConstants.NODE);
            return XmlDevice.getResultInt(reqMark);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void registerBroadcastReceiver() {
        // Actions are plain strings; RECEIVER_NOT_EXPORTED keeps other apps from delivering them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_UPDATE_MAIN_DEV_LIST");
        intentFilter.addAction("ACTION_UPDATE_MADATABASE");
        intentFilter.addAction("ACTION_UPDATE_ALARM_STATUS");
        intentFilter.addAction("ACTION_SHARE_NOTIFICATION");
        // 服务器信息更新广播
        intentFilter.addAction("ACTION_UPDATE_SERVER_INFO");
        intentFilter.addAction("ACTION_APP_LOGOUT");
        intentFilter.addAction("APP_UNLOGIN");
        intentFilter.addAction("IT_ALARM_INFO_SEE");
        ContextCompat.registerReceiver(m_context, m_broadcastReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_SHARE_NOTIFICATION".equals(action)) {
                int s32Type = intent.getIntExtra("IT_SHARE_NOTIFICATION_TYPE", -1);
                // Types 0 and 1 mark both share lists stale, 2 and 3 reload the device lists, 4
                // marks only the others-share list; other values are ignored.
                switch (s32Type) {
                    case 0:
                    case 1:
                        SharedPreferencesUtil.saveUpdateShareNotification(true);
                        SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                        break;

                    case 2:
                    case 3:
                        regGetAreaList();
                        break;

                    case 4:
                        SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                        break;
                }
            } else if ("ACTION_UPDATE_MAIN_DEV_LIST".equals(action)){
                // Reloads through the coalesced 2-second message.
                reqAreaList();
            } else if ("ACTION_UPDATE_MADATABASE".equals(action)) {
                // A fresh database handle is read; an empty table falls back to the server,
                // otherwise its rows replace the device list without notifying any adapter.
                m_dataBase = new MaDataBase();
                if (m_dataBase.fetchDeviceAllData() == null || m_dataBase.fetchDeviceAllData().size()==0){
                    regGetAreaList();
                }
                else {
                    m_listMapCtrlDev.clear();
                    m_listMapCtrlDev.addAll(m_dataBase.fetchDeviceAllData());
                }

            } else if ("ACTION_UPDATE_ALARM_STATUS".equals(action)) {
                // The new alarm state is written to the matching device in the selected room and
                // in the full list, then both room adapters redraw.
                if (m_listSelectSpaceDev.size()>0){
                    for (int i =0;i< m_listSelectSpaceDev.size();i++){
                        // The master entry is found in m_listMapCtrlDev by its device id.
                        Object devId = m_listSelectSpaceDev.get(i).get("DevId");
                        String stringExtra = intent.getStringExtra("IT_DEV_ID");
                        if (devId.equals(stringExtra)) {
                            for (HashMap<String, Object> hmDev : m_listMapCtrlDev) {
                                if (stringExtra.equals(hmDev.get("DevId"))) {
                                    // IT_ALARM_STATUS defaults to 0 when the extra is absent; the
                                    // value is stored as a string through changeS32ToStr.
                                    hmDev.put("AlarmState", XmlDevice.changeS32ToStr(intent.getIntExtra("IT_ALARM_STATUS", 0)));
                                }
                            }
                            m_listSelectSpaceDev.get(i)
                                    .put("AlarmState", XmlDevice.changeS32ToStr(intent.getIntExtra("IT_ALARM_STATUS", 0)));
                            m_adaptLineDev.notifyDataSetChanged();
                            m_adaptDev.notifyDataSetChanged();
                        }
                    }
                }

                // While searching, tree search entries with map data get the same update; area
                // nodes without data are skipped.
                if (m_IsSearch&&m_listSelectSpaceDev.size()>0){
                    for (int i = 0; i<m_listTreeBeanAreaDataSearch.size();i++){
                        if (m_listTreeBeanAreaDataSearch.get(i).getMapData() == null) {
                            continue;
                        }
                        Object devs = m_listTreeBeanAreaDataSearch.get(i).getMapData().get("DevId") ;
                        if (devs.equals(intent.getStringExtra("IT_DEV_ID"))){
                            m_listTreeBeanAreaDataSearch.get(i).getMapData().put("AlarmState", XmlDevice.changeS32ToStr(intent.getIntExtra("IT_ALARM_STATUS", 0)));
                            m_adaptLineDev.notifyDataSetChanged();
                            m_adaptDev.notifyDataSetChanged();
                        }
                    }

                }
            } else if ("ACTION_APP_LOGOUT".equals(action)) {
                int s32Type = intent.getIntExtra("IT_DATA_KEY", -1);
                if (s32Type != -1) {
                    // The int extra is a string resource id shown as the logout message; -1 means
                    // none and is ignored.
                    showLogoutDialog(s32Type);
                }
            } else if ("APP_UNLOGIN".equals(action)) {
                // The local database is deleted and a new handle made before the login screen
                // replaces the task stack.
                m_dataBase.deleteDatabase();
                m_dataBase = new MaDataBase();
                Intent intentLogin = new Intent(m_context, MaNewLoginActivity.class);
                intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentLogin);
            } else if ("ACTION_UPDATE_SERVER_INFO".equals(action)) {
                int s32Result = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                // Only result 100 triggers the coalesced reload.
                if (s32Result == 100) {
                    reqAreaList();
                }
            }else if ("IT_ALARM_INFO_SEE".equals(action)) {
                // The device is looked up by DevId among the tree's device nodes; with no match
                // m_hmData keeps its previous map.
                for (int i = 0; i<m_listTreeBeanDev.size();i++){
                    String devs =intent.getStringExtra("IT_DEV_ID");
                    if (m_listTreeBeanDev.get(i).getName().equals(devs)){
                        m_hmData = m_listTreeBeanDev.get(i).getMapData();
                        // Cleared here so gotoDevActivity may start the screen even while the
                        // fragment is paused.
                        m_bIsClose = false;
                    }
                }
                // Opening goes through m_handlerUi, so it runs after this receiver returns.
                m_handlerUi.sendEmptyMessage(MSG_OPEN_DEVICE);
            }
        }
    };

    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The pull-down timeout clears the busy flag only if the spinner is still on, that is
            // when the chain has not finished within 10 seconds.
            if(msg.what == MSG_REFRESH_FINISH){
                if (m_bIsPullDownRefresh) {
                    if(m_srlAreaDev.isRefreshing()) {
                        m_bIsDevListUpdating = false;
                        m_srlAreaDev.setRefreshing(false);
                    }
                    m_bIsPullDownRefresh = false;
                }
            }else if (msg.what == MSG_OPEN_DEVICE) {
                gotoDevActivity(m_hmData);
            }
            // Each scheduled wake message sends one Waken request for m_strWakenDevId.
            if (msg.what == MSG_WAKEN_DEVICE) {
                reqWakenDev();
            }
            return false;
        }
    });

    private void updateData() {
        // Builds the tree from the app-wide lists already loaded and binds the listeners, then
        // sends GetJurisdiction and sets up the rooms.
        initData();
        updateList();
        reqGetJurisdiction();


        // Newer servers are asked for the room count; older ones get the single synthetic room and
        // an immediate count and redraw.
        if (MaApplication.getServerVersion() >= 1011) {
            ServiceMessageJson.regGetSpaceNum();
        } else {
            SpaceInfo info = new SpaceInfo();
            info.setSpaceId(0);
            info.setName(m_context.getString(R.string.room_device_num));
            info.setType(0);
            m_listAreaInfo.add(info);
            m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
            initDevColNUm();
            m_adaptDev.notifyDataSetChanged();
            m_adaptLineDev.notifyDataSetChanged();
            getSelectSpaceUi();
        }




        // A pending new-device flag triggers a coalesced reload here as well.
        if (MaApplication.isUpdateAreaDevList()) {
            MaApplication.setIsUpdateAreaDevList(false);
            reqAreaList();
        }
    }

    /**
     * 延时2秒发送更新区域列表的消息，队列中已有时不重复发送
     */
    private void reqAreaList() {
        // Example: calls at 0.0 s and 1.5 s leave one message in the queue, so regGetAreaList runs
        // once, at 2.0 s.
        if (!m_handler.hasMessages(17185)) {
            Message msg = new Message();
            msg.what = 17185;
            m_handler.sendMessageDelayed(msg, 2000L);
        }
    }

    //唤醒
    private void reqWakenDev() {
        HashMap<String, String> hmReq = new HashMap<String, String>();
        hmReq.put("UserData", XmlDevice.setStrValue(0.0F));
        // m_strWakenDevId holds the DevId string of the device last passed to gotoDevActivity.
        hmReq.put("DevId", XmlDevice.setStrValue(m_strWakenDevId));
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("Waken");
        task.setMapLabel(hmReq);
        task.setResId(R.array.Waken);
        task.setTapDef(3762);
        TaskDispatcher.getInstance().addTask(task);
    }

    private void reqGetJurisdiction() {
        HashMap<String, String> hmReq = new HashMap<String, String>();
        // The device UUID is the token, and the account is both requester and user id.
        hmReq.put("Token", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        hmReq.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hmReq.put("UserId", XmlDevice.setStrValue(m_context.getAccount()));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetJurisdiction");
        task.setMapLabel(hmReq);
        task.setTapDef(200);
        TaskDispatcher.getInstance().addTask(task);
    }


    private void showLogoutDialog(int s32Type) {
        // Push is turned off before the dialog shows.
        PushUtil.reqPushEnable(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.all_tips);
        // s32Type is a string resource id.
        builder.setMessage(m_context.getString(s32Type));
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int s32WhichButton) {
                dialog.cancel();
            }
        });
        // OK cancels the dialog, so OK and back both end here, exit the app and start the splash
        // screen; outside touches are disabled.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppUtil.exitApp(m_context);
                startActivity(new Intent(m_context, MaSplashActivity.class));
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        if (m_broadcastReceiver != null) {
            // Unregistered from the same host context it was registered on.
            m_context.unregisterReceiver(m_broadcastReceiver);
        }
        // The search flag, the selected room and the busy flag of a list load still pending are
        // reset, so none of them carries over from this view.
        m_IsSearch = false;
        m_s32SelectArea = 0;
        m_bIsDevListUpdating = false;
        // Cleared only if this is still the shared instance, so the next newInstance builds a new
        // one.
        if (m_fragment == this) {
            m_fragment = null;
        }
        super.onDestroy();
    }

    private void getSelectSpaceUi() {
        // The strip is rebuilt from scratch each time.
        m_linearLayout.removeAllViews();
        if (m_linearLayout.getChildCount()==0){
            // User type 9, read from preferences, gets one clickable item per room; other users
            // get a single item for room 0, and the synthetic room is added first if the list is
            // empty.
            if (SharedPreferencesUtil.getUserType()==9){
                for (int i =0 ;i<m_listAreaInfo.size();i++){
                    View itemView = View.inflate(m_context, R.layout.item_room, null);
                    // Copied to a final local so each click listener keeps its own room index.
                    final int finalI = i;
                    ((LinearLayout)itemView.findViewById(R.id.ly_area)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            m_s32SelectArea = finalI;
                            // A room click recolors the strip, recounts and refills the room's
                            // devices, applies the visibility rules and redraws both adapters.
                            setSelectArea();
                            m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                            initDevColNUm();
                            m_adaptDev.notifyDataSetChanged();
                            m_adaptLineDev.notifyDataSetChanged();
                        }
                    });
                    ((TextView)itemView.findViewById(R.id.tv_area_name)).setText(m_listAreaInfo.get(i).getName());
                    m_linearLayout.addView(itemView);
                }
            } else {
                View itemView = View.inflate(m_context, R.layout.item_room, null);
                TextView roomName= (TextView) itemView.findViewById(R.id.tv_area_name);
                if (m_listAreaInfo.size()>0){
                    roomName.setText(m_listAreaInfo.get(0).getName());
                }else {
                    SpaceInfo info = new SpaceInfo();
                    info.setSpaceId(0);
                    info.setName(m_context.getString(R.string.room_device_num));
                    info.setType(0);
                    m_listAreaInfo.add(info);
                    roomName.setText(m_listAreaInfo.get(0).getName());

                }


                m_linearLayout.addView(itemView);
            }
            // Highlights the child at m_s32SelectArea; for users other than type 9 only child 0
            // exists, and only the type-9 strip sets the index above 0.
            TextView tvAreaName= (TextView) m_linearLayout.getChildAt(m_s32SelectArea).findViewById(R.id.tv_area_name);
            View roomView= m_linearLayout.getChildAt(m_s32SelectArea).findViewById(R.id.room_view);

            tvAreaName.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
            roomView.setBackgroundResource(R.color.new_register_bg);
        }
    }
    private void setSelectArea(){
        // Expects one strip child per room, as the type-9 branch builds; the selected child gets
        // the highlight colour and a visible underline, the others the plain colour and a hidden
        // underline.
        for (int i =0 ;i<m_listAreaInfo.size();i++) {
            TextView tvAreaName= (TextView) m_linearLayout.getChildAt(i).findViewById(R.id.tv_area_name);
            View roomView= m_linearLayout.getChildAt(i).findViewById(R.id.room_view);
            if (i == m_s32SelectArea){
                tvAreaName.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));

                roomView.setVisibility(View.VISIBLE);
                roomView.setBackgroundResource(R.color.new_register_bg);
            }else {
                tvAreaName.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                roomView.setVisibility(View.GONE);

            }
        }
    }

    private int SelectSpaceDevNum(){       //获取选中房间的设备个数

        int s32DevNum =0;
        // Search mode counts the current result: the grid or line result size, or in tree mode
        // only entries with non-empty map data, which are devices.
        if (m_IsSearch&&!m_IsOpenCard){
            return m_listTreeBeanSearch.size();
        }else if (m_IsSearch&&m_IsOpenCard){
            for (int i = 0;i<m_listTreeBeanAreaDataSearch.size();i++){
                HashMap<String, Object> mapData = m_listTreeBeanAreaDataSearch.get(i).getMapData();
                if (mapData !=null && mapData.size()>0){
                    s32DevNum++;
                }
            }
            return s32DevNum;

        }else {
            // Outside search this refills m_listSelectSpaceDev as a side effect, so callers notify
            // the adapters after it.
            m_listSelectSpaceDev.clear();
        List<Integer> listSpaceId = new ArrayList<>();
        for (int i = 0;i<m_listAreaInfo.size();i++){
            listSpaceId.add(m_listAreaInfo.get(i).getSpaceId());
        }
            for (int i =0; i<m_listMapCtrlDev.size();i++){
                // In room mode a device with a Space key counts for the selected room when its
                // Space equals that room's id.
                if (m_bIsCtrlInfo && m_listMapCtrlDev.get(i).containsKey("Space")) {
                    if (Integer.valueOf(String.valueOf(m_listMapCtrlDev.get(i).get("Space")))
                            == m_listAreaInfo.get(m_s32SelectArea).getSpaceId()) {
                        // Example: rooms 0, 3 and 7 with index 0 selected: a Space-0 device is
                        // added here, a Space-9 device by the unknown-room rule below, a Space-3
                        // device by neither.
                        m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));
                        s32DevNum++;
                    }
                    // Devices whose Space matches none of the known rooms are collected only under
                    // index 0, the synthetic entry with id 0. Because id 0 is always in listSpaceId,
                    // a Space-0 device is never added twice.
                    if (!listSpaceId.contains(Integer.valueOf(String.valueOf(m_listMapCtrlDev.get(i).get("Space")))) && m_s32SelectArea==0){
                        m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));
                        s32DevNum++;
                    }


                }else {
                    // Without room mode, or for a device lacking Space, the device is added
                    // whatever the room, and the count is set to the full list size.
                    m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));                         //防止漏掉未选择房间的设备
                    s32DevNum = m_listMapCtrlDev.size();
                }
            }
            return s32DevNum;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // IT_PARA must hold a list of SpaceInfo; without data or that extra nothing changes.
        List<SpaceInfo> spaceData  = (List<SpaceInfo>) data.getSerializableExtra("IT_PARA");
        if (spaceData == null) {
            return;
        }
        m_listAreaInfo.clear();
        // The room list is replaced before the result code is checked, so the returned list is
        // kept even when the reload below is skipped.
        m_listAreaInfo =spaceData;
        // Only RESULT_OK with at least one room reloads the data.
        if (resultCode== Activity.RESULT_OK&&requestCode == REQUEST_CODE&&spaceData.size()>0){
            // The busy flag is forced off so the reload starts even while a chain is pending;
            // updateData then rebuilds the tree and sets up the rooms again.
            m_bIsDevListUpdating = false;
            regGetAreaList();
            updateData();

        }
    }
}
