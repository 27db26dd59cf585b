/*
 * Shows the account's devices as a grid or a list split into room tabs, and lets the user search,
 * open, rename, share or delete them while server replies and broadcasts keep the list current.
 * Loading is a chain: regGetAreaList sends GetAreaList, its reply triggers regGetDevList, and the
 * GetDevList reply fills m_listMapCtrlDev and is finished in m_handlerDevList. Room tabs come from
 * a JSON count request (Cmd 8450) followed by paged room requests (Cmd 8451). SelectSpaceDevNum
 * rebuilds m_listSelectSpaceDev, the list both adapters read, from m_listMapCtrlDev and the
 * selected room. Server replies arrive on m_handler and device state changes on
 * m_broadcastReceiver.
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
import com.activity.defense.MaCaptureActivity;
import com.activity.defense.MaDevDetailInfoActivity;
import com.activity.defense.MaFishEyeExActivity;
import com.activity.defense.MaHiFiHostCtrlNewActivity;
import com.activity.defense.MaHiFiHostCtrlNewVfdActivity;
import com.activity.defense.MaHiFiMiniHostCtrlNewActivity;
import com.activity.defense.MaIpcAcousticCommunicationExActivity;
import com.activity.defense.MaIpcVideoEasyActivity;
import com.activity.defense.MaPolicyInformationJsonActivity;
import com.activity.defense.MaPolicyUploadPicturesActivity;
import com.activity.defense.MaSmartAccessActivity;
import com.activity.defense.MaSmartFenceActivity;
import com.activity.defense.MaSmartGatewayActivity;
import com.activity.defense.MaSmartRemoteActivity;
import com.activity.defense.MaSplashActivity;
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
import com.bean.SpaceInfo;
import com.database.MaDataBase;
import com.echosoft.gcd10000.core.global.DevicesManage;
import com.quarevex.MaBaseFragment;
import com.glnk.MaIpcVideoGlnkActivity;
import com.zenlevia.activity.SettingDecInfoJsonActivity;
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
import com.brasazo.activity.MaNewNbActivity;
import com.brasazo.activity.MaNewRoomGroupActivity;
import com.brasazo.activity.MaNewRoomGroupSelectDevActivity;
import com.brasazo.activity.MaNewSelectAddDevStActivity;
import com.brasazo.activity.StNew4GPanelActivity;
import com.activity.defense.MaMainBaseActivity;
import com.dorrifen.activity.MaNewRuiShiIpcVideoActivity;
import com.dorrifen.bean.P2pDevice;
import com.service.CheckStutasService;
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
import com.util.DailogUtil;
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
 * Fragment behind the device tab. Its lists, flags and dialogs are fields shared between the view
 * listeners, the three Handlers and the broadcast receiver. All of these run on the main thread,
 * except the doInBackground bodies of the AsyncTasks.
 */
public class StNewAreaDevFragment extends MaBaseFragment {
    /**
     * Compared with the ReqMark that getReqMark reads from a GetShareDevList reply, to tell a list
     * of devices shared with this account (1) from a list of devices this account shared (2).
     */
    private final int REQ_MARK_OTHERS_SHARE = 1;
    private final int REQ_MARK_SHARE = 2;
    /**
     * Volatile so that the double-checked locking in newInstance publishes a fully built instance
     * to other threads; onDestroy resets it so the next newInstance call builds a fresh fragment.
     */
    private static volatile StNewAreaDevFragment m_fragment;

    /**
     * Set in onAttach by casting the host, so the fragment may only be attached to a
     * MaMainBaseActivity; getUserType, getAccount and getReqMarkMain are read from it throughout.
     */
    private MaMainBaseActivity m_context;
    private SwipeRefreshLayout m_srlAreaDev;
    private ListView m_lvAreaDev;
    private GridView m_gvAreaDev;
    private ImageView m_ivAddDev;
    private TextView m_tvAddRoomDev;
    private Button m_btnCancel;
    private ImageView m_ivAdaptType;
    /**
     * Grid adapter used when m_adaptType is 0. The search watcher and the cancel button replace it
     * with a new instance bound to either the search list or m_listSelectSpaceDev.
     */
    private AdapterRoomDevNew m_adaptDev;
    /**
     * List adapter used when m_adaptType is 1; it is rebuilt in the same places as m_adaptDev.
     */
    private AdapterLineRoomDevNew m_adaptLineDev;
    private MaDataBase m_dataBase;

    private String m_strAlias;

    private LinearLayout m_lyAddDev;
    private TextView m_tvDevNum;

    /**
     * Busy flag for the area and device list chain. regGetAreaList returns at once while it is
     * set. It is cleared by m_handlerDevList, by a rejected GetDevList reply, by the pull-refresh
     * timeout while the spinner still runs, in onDestroy and before a reload from
     * onActivityResult.
     */
    private boolean m_bIsDevListUpdating;
    /**
     * True from a swipe until the spinner is stopped by a list reply, by a share-list reply or by
     * the first m_handlerUi message, whichever comes first.
     */
    private boolean m_bIsPullDownRefresh;
    /**
     * True when the stored server version is at least 1011. It selects the GetDevList tap
     * definition, enables room paging and per-room filtering, and controls whether the room menu
     * entry stays visible.
     */
    private boolean m_bIsCtrlInfo;
    /**
     * Set by the IT_ALARM_INFO_SEE broadcast. For a plain-text alarm, gotoAlarmDevActivity opens
     * the device only when this is true.
     */
    private boolean m_bIsGoToDeviceActivity;
    private boolean m_bIsReceiverRegistered;
    /**
     * Timestamp sent as UserData with each GetDevList request. A reply is accepted only if it
     * echoes this value, so a reply to an older request is not merged once a newer request has
     * gone out.
     */
    private long m_LongTime;
    /**
     * Holds whichever Wi-Fi configuration dialog was shown last (standard, HiFi or doorbell). The
     * tv_ap, tv_smart, tv_no_configure and tv_fish_eye_ap handlers dismiss that one.
     */
    private AlertDialog m_dialogConfigureWifi;

    private Dialog m_dialogEditDev;

    private AlertDialog m_dialogEditName;
    private AlertDialog m_dialogEditShareDev;
    private AlertDialog m_dialogEditOthersShareDev;

    private EditText m_etEditName;
    private EditText m_etToAccount;
    /**
     * Device id taken from the pending alarm. The AsyncTask in gotoAlarmDevActivity reads it
     * later, so it must not be changed before that task finishes.
     */
    private String m_strAlarmDevId;

    private Dialog m_dialogWaken;
    private TextView m_tvWaken;
    private TextView m_tvDevInfo;
    private Dialog m_dialogType;
    private TextView m_tvRoomName;
    private TextView m_tvIpc;
    private TextView m_tvCardType;

    /**
     * Device map chosen by the last long press. Every action of the edit dialog reads DevId or
     * other keys from it.
     */
    private HashMap<String, Object> m_hmSelectDev;
    private String m_strWakenDevId;
    /**
     * Account record returned by GetAccountInfo for the device being renamed. reqGetDevInfo nulls
     * it, the GetAccountInfo reply sets it, and reqEditDeviceInfo overwrites ReqAccount and Alias
     * in it before sending it back as the request body.
     */
    private HashMap<String, String> m_hmCurrentDevInfo;
    private LoadingDialog m_loadingDialog;
    private List<TreeBean> m_listShareData; // share
    private List<TreeBean> m_listOthersShareData; // others share

    private List<TreeBean> m_listTreeBeanArea; // 集合只用来保存GetAreaList返回区域列表数据
    private ArrayList<TreeBean> m_listTreeBeanDev; // 集合只用来保存GetDevList返回子设备的数据
    /**
     * Device maps from the selected room whose DevId or DevAlias contains the search text. While
     * m_IsSearch is set, clicks and long presses index into this list instead of
     * m_listSelectSpaceDev.
     */
    private ArrayList<HashMap<String, Object>> m_listTreeBeanSearch;
    /**
     * Every device map received by the GetDevList replies. The room list, the search list and the
     * Ruishi list hold references to these same map objects, so a put on one map shows in all of
     * them.
     */
    private List<HashMap<String, Object>> m_listMapCtrlDev;
    /**
     * Maps from m_listMapCtrlDev whose DevType is a Ruishi IPC. DevRuishiIpcStaus appends to it
     * and the broadcast receiver updates state and channel counts in it.
     */
    private List<HashMap<String, Object>> m_listMapCtrlDevRuishi;
    /**
     * Devices of the selected room, or all devices when m_bIsCtrlInfo is false. Both adapters are
     * built on this exact list object, so SelectSpaceDevNum refills it in place and callers then
     * notify the adapters.
     */
    private List<HashMap<String, Object>> m_listSelectSpaceDev;
    /**
     * NodeId of the first main area, used as the root of the tree built from a "shared by me"
     * reply. Device nodes are numbered from this value plus one.
     */
    private int m_s32ShareRootId;
    private int m_s32OthersShareRootId; // others share
    private ArrayList<TreeBean> m_listTreeBeanAreaData; // 集合存储区域列表和子设备数据
    private boolean m_IsSearch;
    private EditText m_editTextSearch;
    private LinearLayout m_linearLayout;//房间
    /**
     * Room tabs. Index 0 is always a local placeholder with SpaceId 0 and the "all devices" name;
     * rooms from the server follow from index 1. m_s32SelectArea indexes into this list.
     */
    private List<SpaceInfo> m_listAreaInfo;
    /**
     * Extra feature type passed to showConfigureWifiDialog. A value of 2 makes tv_ap and tv_smart
     * open the color-host screens directly instead of asking which host to configure; both
     * handlers reset it to 0.
     */
    private int m_s32AdditionalFeaturesType;
    private String P2P_USER_NAME = "admin";
    /**
     * True between onPause and onResume. gotoDevActivity only logs instead of starting an activity
     * while it is set.
     */
    private boolean m_bIsClose = false;
    /**
     * Result code of the AsyncTasks that parse GetAccountInfo and ModifyAccountInfo replies. It is
     * also the what-value that makes m_handlerUi run gotoAlarmDevActivity.
     */
    private final int CMD_SUCCESS = 100;
    private int m_s32SelectArea = 0;// 选中分区
    /**
     * Counts only rooms from the server, not the placeholder at index 0, so all rooms are present
     * when m_count equals m_listAreaInfo.size() - 1.
     */
    private int m_count;// 总数量
    /**
     * Number of server rooms already received, sent as Offset in the next Cmd 8451 request.
     */
    private int m_s32Offset;// 偏移量
    /**
     * Shared by the room editor and the room device picker. onActivityResult treats a result from
     * either one the same way.
     */
    private int REQUEST_CODE = 100;
    /**
     * 0 shows the grid, 1 shows the list. The tv_card_type menu entry toggles it, and
     * initDevColNUm and the search code read it to choose which view and adapter to use.
     */
    private int m_adaptType; // mark adapt type

    public StNewAreaDevFragment() {
    }

    /**
     * Returns the same instance until it is destroyed.
     */
    public static StNewAreaDevFragment newInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once an instance exists,
        // and the second check inside the lock stops two threads from each creating one.
        if (m_fragment == null) {
            synchronized (StNewAreaDevFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new StNewAreaDevFragment();
                }
            }
        }
        return m_fragment;
    }

    /**
     * Registers m_handler with NetManage as early as possible, so that replies to requests sent
     * from onCreateView reach this fragment. onCreateView and registerHandler repeat the same
     * registration.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        m_context = (MaMainBaseActivity) context;
        // Read here and again in onCreateView. updateData compares the same version with 0x3F3,
        // which is also 1011, so room paging and per-room filtering switch on at the same server
        // version.
        m_bIsCtrlInfo = SharedPreferencesUtil.getServerVersion() >= 1011;
        // 注册Handler
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 注册Handler
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);
        View viewThis = inflater.inflate(R.layout.fragment_area_st_new, container, false);
        m_bIsCtrlInfo = SharedPreferencesUtil.getServerVersion() >= 1011;
        m_srlAreaDev = (SwipeRefreshLayout) viewThis.findViewById(R.id.srl_area_dev);
        m_lvAreaDev = (ListView) viewThis.findViewById(R.id.lv_area_dev);
        m_gvAreaDev = (GridView) viewThis.findViewById(R.id.gv_area_dev);

        m_srlAreaDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        // 创建数据库对象
        m_dataBase = new MaDataBase();
        // The lists are created before regGetAreaList and updateData run further down, because the
        // handlers and SelectSpaceDevNum dereference them.
        m_listTreeBeanArea = new ArrayList<TreeBean>();
        m_listTreeBeanAreaData = new ArrayList<TreeBean>();
        m_listTreeBeanSearch = new ArrayList<>();
        m_listTreeBeanDev = new ArrayList<TreeBean>();
        m_listMapCtrlDev = new ArrayList<>();
        m_listMapCtrlDevRuishi = new ArrayList<>();
        m_listSelectSpaceDev = new ArrayList<>();
        m_listAreaInfo = new ArrayList<>();
        // One loading dialog serves every request. m_handler dismisses it when any XML reply (what
        // 4660) arrives, whatever request that reply answers.
        m_loadingDialog = new LoadingDialog(m_context);
        // Starts the area list, then device list chain now. While that chain is pending,
        // updateData at the end of this method shows whatever MaApplication already holds.
        regGetAreaList();

        // The share lists exist only for user type 9. The GetShareDevList reply branches write to
        // them, so they depend on this account type.
        if (m_context.getUserType() == 9) {
            m_listShareData = new ArrayList<>();
            m_listOthersShareData = new ArrayList<>();
        }

        // 添加下拉刷新响应事件
        m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Marks the refresh as user-started, so a list or share reply, or the 10-second
                // timeout, stops the spinner. The timeout also clears m_bIsDevListUpdating if the
                // spinner is still running.
                m_bIsPullDownRefresh = true;
                // 向服务器请求数据
                regGetAreaList();
                // Runs the Ruishi scan on every pull, independent of whether regGetAreaList was
                // skipped because a load was already pending.
                DevRuishiIpcStaus();
                // 刷新结束最长总不能超过10秒
                m_handlerUi.sendEmptyMessageDelayed(0, 10000);
            }
        });

        // 为GridView设置滚动监听
        m_gvAreaDev.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Stores the first visible position in MaApplication. updateList scrolls back to it
            // after each reload, and the value survives the view being recreated.
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // 记录第一个可见元素位置
                MaApplication.setMainListViewPosition(absListView.getFirstVisiblePosition());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe-to-refresh is enabled only when the first item is at index 0 and its top
                // edge is at 0. Otherwise an upward scroll inside the grid would start a refresh.
                boolean flag = (firstVisibleItem == 0 && (view.getChildAt(0) != null && view.getChildAt(0).getTop() == 0));
                m_srlAreaDev.setEnabled(flag);
            }
        });

        // 为ListView设置滚动监听
        m_lvAreaDev.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // 记录第一个可见元素位置
                MaApplication.setMainListViewPosition(absListView.getFirstVisiblePosition());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean flag = (firstVisibleItem == 0 && (view.getChildAt(0) != null && view.getChildAt(0).getTop() == 0));
                m_srlAreaDev.setEnabled(flag);
            }
        });

        m_gvAreaDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Click debounce: a click counts only if more than 1000 ms have passed since the last
            // accepted click. For example, clicks at 5000, 5600 and 6100 ms open at 5000 and 6100;
            // the 5600 click is dropped and does not move the reference time.
            private final int MIN_CLICK_DELAY_TIME = 1000;
            private long s64LastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The debounce state lives in this anonymous listener, so the grid and the list
                // each keep their own timer.
                long s64CurrentTime = Calendar.getInstance().getTimeInMillis();
                if (s64CurrentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {
                    s64LastClickTime = s64CurrentTime;
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }
                    // 设备项被点击，根据当前设备的参数跳转到相应的设备界面
                    HashMap<String, Object> hmData = null;
                    // position indexes the list the current adapter was built on: the search
                    // results while searching, otherwise the selected room's devices.
                    if (m_IsSearch) {
                        hmData = m_listTreeBeanSearch.get(position);
                    } else {
                        hmData = m_listSelectSpaceDev.get(position);
                    }
                    if (hmData != null) {
                        // 打开设备Activity
                        gotoDevActivity(hmData);
                    }
                }
            }
        });

        m_lvAreaDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Same 1000 ms debounce as the grid listener, with its own timer.
            private final int MIN_CLICK_DELAY_TIME = 1000;
            private long s64LastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long s64CurrentTime = Calendar.getInstance().getTimeInMillis();
                if (s64CurrentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {
                    s64LastClickTime = s64CurrentTime;
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }
                    // 设备项被点击，根据当前设备的参数跳转到相应的设备界面
                    HashMap<String, Object> hmData = null;
                    if (m_IsSearch) {
                        hmData = m_listTreeBeanSearch.get(position);
                    } else {
                        hmData = m_listSelectSpaceDev.get(position);
                    }
                    if (hmData != null) {
                        // 打开设备Activity
                        gotoDevActivity(hmData);
                    }
                }
            }
        });


        m_gvAreaDev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 设备长按修改设备名称和删除设备的Dialog
                if (m_IsSearch) {
                    // Stores the pressed device for the edit dialog's actions. The method returns
                    // true so the press does not also fire a normal click.
                    m_hmSelectDev = m_listTreeBeanSearch.get(position);
                } else {
                    m_hmSelectDev = m_listSelectSpaceDev.get(position);
                }
                if (m_hmSelectDev != null) {
                    showEditDeviceDialog();
                }
                return true;
            }
        });

        m_lvAreaDev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 设备长按修改设备名称和删除设备的Dialog
                if (m_IsSearch) {
                    // Same selection rule as the grid's long press: the search list while
                    // searching, otherwise the room list.
                    m_hmSelectDev = m_listTreeBeanSearch.get(position);
                } else {
                    m_hmSelectDev = m_listSelectSpaceDev.get(position);
                }
                if (m_hmSelectDev != null) {
                    showEditDeviceDialog();
                }
                return true;
            }
        });
        // Both adapters share m_listSelectSpaceDev. Only one of the two views is visible at a time
        // (see initDevColNUm), but both are notified after each change.
        m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev);
        m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
        m_gvAreaDev.setAdapter(m_adaptDev);
        m_lvAreaDev.setAdapter(m_adaptLineDev);
        View view = new View(m_context);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(10)));
        // Adds a non-selectable 10 dp spacer below the last list row. Footer rows come after the
        // adapter's positions, so item clicks never index past the data list.
        m_lvAreaDev.addFooterView(view, null, false);


        m_lyAddDev = (LinearLayout) viewThis.findViewById(R.id.ly_add_dev);
        m_lyAddDev.setVisibility(View.GONE);
        m_ivAddDev = (ImageView) viewThis.findViewById(R.id.iv_add_device);
        m_ivAddDev.setOnClickListener(m_onClickListener);
        m_tvAddRoomDev = (TextView) viewThis.findViewById(R.id.tv_room_select_dev);
        m_linearLayout = (LinearLayout) viewThis.findViewById(R.id.hlv_area);
        TextView tvAccountName = (TextView) viewThis.findViewById(R.id.tv_account_name);
        tvAccountName.setText(SharedPreferencesUtil.getUserAlias());
        m_tvDevNum = (TextView) viewThis.findViewById(R.id.tv_dev_num);
        m_ivAdaptType = (ImageView) viewThis.findViewById(R.id.iv_area_set);
        m_ivAdaptType.setOnClickListener(m_onClickListener);
        m_tvAddRoomDev.setOnClickListener(m_onClickListener);
        m_editTextSearch = (EditText) viewThis.findViewById(R.id.et_search);
        // Filters the selected room on each edit. Each filter creates a new adapter on the search
        // list or on the room list for whichever view m_adaptType selects; the other view keeps
        // its old adapter.
        m_editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                m_editTextSearch.setCursorVisible(true);// 再次获得焦点的时候 光标可见
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty and ends search mode.
                if (m_editTextSearch.getText().toString().trim().length() > 0) {
                    m_IsSearch = true;
                    m_listTreeBeanSearch.clear();
                    // Only the current room's devices are searched. Matching is a case-sensitive
                    // substring test on DevId and DevAlias; for example, "12" matches the id
                    // "A123", while "a1" does not match it. Both keys must be present in each map.
                    for (int i = 0; i < m_listSelectSpaceDev.size(); i++) {

                        HashMap<String, Object> devData = m_listSelectSpaceDev.get(i);
                        String devAlias = (String) devData.get("DevAlias");
                        String devId = (String) devData.get("DevId");

                        m_listSelectSpaceDev.get(i);
                        // 查询
                        String fastIdentify = m_editTextSearch.getText().toString().trim();
                        boolean containsId = devId.contains(fastIdentify);
                        boolean containsName = devAlias.contains(fastIdentify);
                        if (containsId || containsName) {
                            m_listTreeBeanSearch.add(m_listSelectSpaceDev.get(i));
                        }
                    }
                    // Rebuilds only the visible view's adapter; the count below comes from
                    // m_listTreeBeanSearch because m_IsSearch is already true.
                    if (m_adaptType == 0) {
                        m_adaptDev = new AdapterRoomDevNew(m_context, m_listTreeBeanSearch);
                        m_gvAreaDev.setAdapter(m_adaptDev);
                        m_adaptDev.notifyDataSetChanged();
                    } else {
                        m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listTreeBeanSearch);
                        m_lvAreaDev.setAdapter(m_adaptLineDev);
                        m_adaptLineDev.notifyDataSetChanged();
                    }
                    // m_btnCancel is assigned after this watcher is added, but text can only
                    // change once the view is on screen, after onCreateView has finished.
                    m_btnCancel.setVisibility(View.VISIBLE);
                    m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                } else {
                    m_IsSearch = false;
                    if (m_adaptType == 0) {
                        m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev);
                        m_gvAreaDev.setAdapter(m_adaptDev);
                        m_adaptDev.notifyDataSetChanged();
                    } else {
                        m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
                        m_lvAreaDev.setAdapter(m_adaptLineDev);
                        m_adaptLineDev.notifyDataSetChanged();
                    }
                    m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                }


            }


        });
        m_btnCancel = (Button) viewThis.findViewById(R.id.btn_cancel);
        m_btnCancel.setVisibility(View.GONE);

        // Clears the search and hides the keyboard. setText("") runs the watcher synchronously,
        // which already leaves search mode and rebinds the adapter; the steps below then do the
        // same again and also hide the button and the cursor.
        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_editTextSearch.setText("");
                m_IsSearch = false;
                m_btnCancel.setVisibility(View.GONE);
                if (m_adaptType == 0) {
                    m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev);
                    m_gvAreaDev.setAdapter(m_adaptDev);
                    m_adaptDev.notifyDataSetChanged();
                } else {
                    m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
                    m_lvAreaDev.setAdapter(m_adaptLineDev);
                    m_adaptLineDev.notifyDataSetChanged();
                }
                m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));

                m_editTextSearch.setCursorVisible(false);// 不获得焦点隐藏 光标
                InputMethodManager imm = (InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(m_editTextSearch.getWindowToken(), 0);// 关闭软键盘
            }
        });
        // Must run after every view and both adapters exist, because updateData may immediately
        // set the count text, notify both adapters and rebuild the room tabs.
        updateData();

        return viewThis;
    }

    /**
     * For each device in m_listMapCtrlDev that DeviceUtil classes as a Ruishi IPC, adds its map to
     * m_listMapCtrlDevRuishi, stores that list in the database and starts CheckStutasService. It
     * runs on each pull refresh and at the start of every SelectSpaceDevNum call. Each such device
     * map must carry a non-null P2pUserPwd, because its length is read.
     */
    private void DevRuishiIpcStaus() {
        for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
            long s64DevTypeTemp = XmlDevice.changeStrToS64((String) m_listMapCtrlDev.get(i).get("DevType"));
            if (DeviceUtil.checkIsRuishiIpc(s64DevTypeTemp)) {
                m_listMapCtrlDevRuishi.add(m_listMapCtrlDev.get(i));
                m_dataBase.insertRuishiDeviceInfo(m_listMapCtrlDevRuishi);
                HashMap<String, Object> hmData = m_listMapCtrlDev.get(i);
                String devId = (String) hmData.get("DevId");
                P2pDevice device = new P2pDevice();
                device.did = devId;
                String password = "";
                String p2pUserPwd = (String) hmData.get("P2pUserPwd");
                if (devId.contains(".")) {
                    device.username = P2P_USER_NAME;
                } else {
                    device.username = P2P_USER_NAME;
                }
                if (p2pUserPwd.length() > 0) {
                    password = p2pUserPwd;
                }
                device.password = password;
                m_context.startService(new Intent(m_context, CheckStutasService.class));
            }
        }
    }

    /**
     * Clears m_bIsClose so gotoDevActivity may start activities again, and registers the receiver
     * once per registration lifetime; onDestroy unregisters it.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("onResume()");
        m_bIsClose = false;
        if (!m_bIsReceiverRegistered) {
            registerBroadcastReceiver();
            m_bIsReceiverRegistered = true;
        }
        // A device was just added elsewhere. The flag is consumed here, a reload is scheduled, and
        // the added device's type chooses a follow-up: the Wi-Fi dialog for a Wi-Fi panel, the
        // acoustic pairing screen for feature type 1, or the doorbell dialog for an H.265
        // doorbell.
        if (MaApplication.isUpdateAreaDevList()) {
            MaApplication.setIsUpdateAreaDevList(false);
            // 请求最新的区域和设备列表
            reqAreaList();

            long s64DevType = MaApplication.getAddDevType();
            int s32AdditionalFeaturesType = MaApplication.getAddDevFeaturesType();
            if (DeviceUtil.checkIsWiFiPanel(s64DevType)) {
                showConfigureWifiDialog(s32AdditionalFeaturesType);
            } else if (s32AdditionalFeaturesType == 1) {
                Intent intent = new Intent(m_context, MaIpcAcousticCommunicationExActivity.class);
                startActivity(intent);
            } else if (DeviceUtil.checkIsDoorBellH265(s64DevType)) {
                showDoorBellConfigureWifiDialog();
            }
        } else if (MaApplication.isUpdateShareAccount()) {
            MaApplication.setIsUpdateShareAccount(false);
            String toAccount = MaApplication.getShareAccount();
            if (!TextUtils.isEmpty(toAccount)) {
                setShareDevDialogAccount(toAccount);
            }
        }
    }

    /**
     * Marks the page as closed before the base call, so an alarm or click that is handled while
     * paused does not start a device screen.
     */
    @Override
    public void onPause() {
        LogUtil.d("onPause()");
        m_bIsClose = true;

        super.onPause();
    }

    /**
     * 初始化设备列表显示的列数
     */
    private void initDevColNUm() {
        // 有设备显示设备列表，否则并显示添加设备
        if (m_listSelectSpaceDev.size() > 0) {
            // The "add device" panel is shown only when the room is empty and no load is pending,
            // so it does not flash while the first list is still loading. With devices present,
            // m_adaptType chooses between the grid and the list.
            if (!m_bIsDevListUpdating) {
                m_lyAddDev.setVisibility(View.GONE);
            }
            if (m_adaptType == 0) {
                m_lvAreaDev.setVisibility(View.GONE);
                m_gvAreaDev.setVisibility(View.VISIBLE);
                IsTabletDeviceUtil utilTablet = new IsTabletDeviceUtil();
                boolean bIsTablet = utilTablet.isTabletDevice();
                // 若是平板则每行显示3个否则每行显示2个
                if (bIsTablet) {
                    // The grid uses 3 columns on tablets and 2 on other devices; the list view
                    // needs no column count.
                    m_gvAreaDev.setNumColumns(3);
                } else {
                    m_gvAreaDev.setNumColumns(2);
                }
            } else {
                m_gvAreaDev.setVisibility(View.GONE);
                m_lvAreaDev.setVisibility(View.VISIBLE);
            }
        } else {
            // With no devices and no load pending, both views are hidden and the add panel is
            // shown. While a load is pending, only the add panel is hidden, so the views stay as
            // they were.
            if (!m_bIsDevListUpdating) {
                m_lvAreaDev.setVisibility(View.GONE);
                m_gvAreaDev.setVisibility(View.GONE);
                m_lyAddDev.setVisibility(View.VISIBLE);
            } else {
                m_lyAddDev.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the device named by a pending alarm. It runs after every list update and when an
     * IT_ALARM_INFO_SEE broadcast arrives, and it clears the notify flag first so each alarm is
     * handled at most once.
     */
    @SuppressLint("StaticFieldLeak")
    private void gotoAlarmDevActivity() {
        String alarmData = MaApplication.getAlarmData();
        if (!MaApplication.isNotifyAlarm() || TextUtils.isEmpty(alarmData)) {
            return;
        }
        MaApplication.setIsNotifyAlarm(false);
        int s32RelateChannel = -1;
        String strEvent = "";
        String strRelateIpc = "";
        boolean isShow = false;
        // A JSON alarm carries the device in "id", the event in "s", and the values passed on as
        // strRelateIpc and s32RelateChannel in "vid" and "c". Any other text is taken as a bare device id.
        if (alarmData.startsWith("{")) {
            // JSON 格式报警消息
            m_strAlarmDevId = null;
            // The keys are read in the order s, id, vid, c. If "s" is missing, the exception
            // leaves m_strAlarmDevId null and nothing is opened; if only "vid" or "c" is missing,
            // the id is already set and the device may still be opened.
            try {
                JSONObject json = new JSONObject(alarmData);
                if (!json.isNull("id")) {
                    strEvent = json.getString("s");
                    m_strAlarmDevId = json.getString("id");
                    strRelateIpc = json.getString("vid");
                    s32RelateChannel = json.getInt("c");
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            MaDataBase dataBase = new MaDataBase();
            boolean isExistDevId = false;
            // Only devices stored in the local database are handled; an unknown id leaves isShow
            // false.
            if (!TextUtils.isEmpty(m_strAlarmDevId)) {
                isExistDevId = dataBase.isExistDevId(m_strAlarmDevId);
            }
            // For an alarm event that PushUtil decides to show as video, the alarm video screen
            // opens and the method returns. Every other case for a known device falls through to
            // open the device's own screen.
            if (isExistDevId) {
                if (PushUtil.isAlarmEvent(strEvent)) {
                    // 根据推送条件显示报警图像并跳转监视界面
                    isShow = PushUtil.isShowAlarmVideoActivity(dataBase, m_strAlarmDevId, -1, strRelateIpc, s32RelateChannel);
                    if (isShow) {
                        PushUtil.showAlarmVideoActivity(m_strAlarmDevId, strRelateIpc, "ACTION_ALARM_JSON", alarmData, null);
                        return;
                    }
                }
                isShow = true;
            }
        } else {
            // A plain-text alarm is the device id itself, and it opens only after
            // IT_ALARM_INFO_SEE has set m_bIsGoToDeviceActivity.
            isShow = m_bIsGoToDeviceActivity;
            m_strAlarmDevId = alarmData;
        }
        if (isShow) {
            // Looks the id up in MaApplication's device list off the main thread and returns the
            // first map whose DevId matches. onPostExecute runs on the main thread, where
            // gotoDevActivity opens the screen; when no device matches, nothing happens.
            new AsyncTask<Integer, Void, HashMap<String, Object>>() {
                @Override
                protected HashMap<String, Object> doInBackground(Integer... params) {
                    HashMap<String, Object> hmData = null;
                    List<HashMap<String, Object>> listMapCtrlDev = MaApplication.getCtrlDevList();
                    for (int i = 0; i < listMapCtrlDev.size(); i++) {
                        hmData = listMapCtrlDev.get(i);
                        String devId = (String) hmData.get("DevId");
                        if (m_strAlarmDevId.equals(devId)) {
                            return hmData;
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(HashMap<String, Object> hmData) {
                    super.onPostExecute(hmData);
                    if (hmData != null) {
                        // 打开设备Activity
                        gotoDevActivity(hmData);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 初始化区域分组和设备列表
     */
    private void initData() {
        // Rebuilds the tree lists from MaApplication on each call, clearing them first so that a
        // repeated call does not duplicate entries.
        m_listTreeBeanAreaData.clear();
        m_listTreeBeanArea.clear();
        m_listTreeBeanDev.clear();


        // 获取区域列表和子设备列表
        List<HashMap<String, Object>> listAreaList = MaApplication.getCtrlAreaList();
        List<HashMap<String, Object>> listMapCtrlDev = MaApplication.getCtrlDevList();

        // 添加数据到区域数组中
        if (m_context.getUserType() != 9 && m_context.getUserType() != 5) {
            // Area nodes are added only for user types other than 9 and 5. Those two types
            // therefore get a tree that holds devices only.
            for (int i = 0; i < listAreaList.size(); i++) {
                HashMap<String, Object> hmData = listAreaList.get(i);
                int s32NodeId = XmlDevice.changeStrToS32((String) hmData.get("NodeId"));
                int s32ParentId = XmlDevice.changeStrToS32((String) hmData.get("ParentId"));
                SharedPreferencesUtil.saveAreaId(s32NodeId);
                String strNodeName = (String) hmData.get("NodeName");

                // 新建TreeBean对象添加到集合
                m_listTreeBeanArea.add(new TreeBean(s32NodeId, s32ParentId, strNodeName, null));
            }
        }
        // 添加子设备信息到数组中
        for (int i = 0; i < listMapCtrlDev.size(); i++) {
            // Each device becomes a TreeBean with id -1 under its ParentId area; the DevId is the
            // name and the full map travels as data.
            HashMap<String, Object> hmData = listMapCtrlDev.get(i);
            int s32ParentId = XmlDevice.changeStrToS32((String) hmData.get("ParentId"));
            String strDevId = (String) hmData.get("DevId");
            String strAlias = (String) hmData.get("DevAlias");
            // 新建TreeBean对象添加到集合
            m_listTreeBeanDev.add(new TreeBean(-1, s32ParentId, strDevId, hmData, strAlias));
        }
        // Areas come before devices in the combined list; updateList compares its size with the
        // saved scroll position.
        m_listTreeBeanAreaData.addAll(m_listTreeBeanArea);
        m_listTreeBeanAreaData.addAll(m_listTreeBeanDev);
    }

    /**
     * 更新列表
     */
    private void updateList() {
        // 读取当前区域第一个项目的位置
        int pos = MaApplication.getMainListViewPosition();
        // 滚动到之前位置
        if (pos != 0 && m_listTreeBeanAreaData.size() >= pos) {
            // Position 0 is not restored, since both views already start there. A saved position
            // larger than the combined tree list size is ignored.
            m_gvAreaDev.setSelection(pos);
            m_lvAreaDev.setSelection(pos);
        }
        // 报警推送则报警跳转优先执行
        gotoAlarmDevActivity();
    }

    /**
     * 根据设备项目信息跳转对应的设备界面
     *
     * @param hmData
     */
    private void gotoDevActivity(HashMap<String, Object> hmData) {
        // 获取相应设备的参数
        int s32DevState = XmlDevice.changeStrToS32((String) hmData.get("DevState"));
        // Offline handling below relies on DevState "0"; any other parsed value is treated as
        // online.
        long s64DevType = XmlDevice.changeStrToS64((String) hmData.get("DevType"));
        // m_strWakenDevId holds the DevId string; the waken and device info actions of the awaken
        // dialog read it.
        m_strWakenDevId = (String) hmData.get("DevId");
        // Starts P2P before the screen opens when the account has P2P. Otherwise connection mode 5
        // is stored for this device id first.
        if (SharedPreferencesUtil.isHaveP2p()) {
            NetProcess.initP2P();
        } else {
            SharedPreferencesUtil.saveConnectionMode((String) hmData.get("DevId"), 5);
        }
        // A negative type is rebuilt from one byte. For example, -1 gives (int)(-1 >> 24) = -1,
        // hex "ffffffff", substring(6) = "ff" = 255, binary "11111111" plus 24 zeros = 4278190080.
        // That number replaces both the local value and the map's DevType, so later reads see the
        // positive value.
        if (s64DevType < 0) {
            String strDevType = Long.toString(Integer.parseInt(
                    Integer.toHexString((int) (s64DevType >> 24)).substring(6), 16), 2);
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < 24; i++) {
                stringBuffer.append("0");
            }
            strDevType += stringBuffer;
            BigInteger big = new BigInteger(strDevType, 2);
            strDevType = big.toString();
            s64DevType = Long.parseLong(strDevType);
            hmData.put("DevType", strDevType);
        }
        LogUtil.e("++++s64DevType+++++++++" + s64DevType + "____" + Integer.toHexString((int) (s64DevType >> 24)));
        // 不在线则提示无法查看因为不在线
        if (s32DevState == 0) {
            // 不在线根据不同弹出不同Toast
            if (DeviceUtil.checkIsWiFiPanel(s64DevType)) {
                // An offline device (DevState 0) never opens its screen. Wi-Fi panels get the
                // configure dialog with feature type 0, HiFi-family panels the HiFi dialog, H.265
                // doorbells the doorbell dialog, low-power JSON devices the awaken dialog, and
                // every other type a toast.
                showConfigureWifiDialog(0);
            } else if (DeviceUtil.checkIsHiFiPanel(s64DevType) || DeviceUtil.checkIsHiFiMiniPanel(s64DevType)
                    || DeviceUtil.checkIsWiFiGsm65Panel(s64DevType) || DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
                showHiFiConfigureWifiDialog();
            } else if (DeviceUtil.checkIsDoorBellH265(s64DevType)) {
                showDoorBellConfigureWifiDialog();
            } else if (DeviceUtil.checkIsLowJsonCB(s64DevType)) {
                showAwakenDev();
            } else {
                ToastUtil.showTips(R.string.all_dev_offline);
            }
            return;
        }


        // 保存当前设备的ID和设备类型
        MaApplication.setCtrlDevId((String) hmData.get("DevId"));
        // The id, channel count and type are stored globally before the screen opens, so the
        // device activity can read them without parsing IT_HMDATA.
        MaApplication.setCtrlChannels(XmlDevice.changeStrToS32((String) hmData.get("Channels")));
        MaApplication.setCtrlDevType(s64DevType);

        Intent intent = null;
        // The type checks are tried in order and the first match chooses the screen, so a type
        // accepted by several checks opens the earliest one. A type that matches none falls back
        // to the XML video screen in the final else.
        if (DeviceUtil.checkIsPanel(s64DevType)) {
            if (DeviceUtil.checkIsMaxPanel(s64DevType) || DeviceUtil.checkIsGsm4A(s64DevType)
                    || DeviceUtil.checkIsGsm4B(s64DevType) || DeviceUtil.checkIsGsm4C(s64DevType)
                    || DeviceUtil.checkIsGsm4D(s64DevType)) {
                intent = new Intent(m_context, MaB2cIndex7688NewActivity.class);
            } else if (DeviceUtil.checkIsGsm6DPanel(s64DevType)) {
                intent = new Intent(m_context, MaNewGsm6DPanelActivity.class);
            } else {
                intent = new Intent(m_context, MaNewB2cIndexNewActivity.class);
            }
        } else if (DeviceUtil.checkIsGsS2(s64DevType)) {
            intent = new Intent(m_context, GsS2Activity.class);
        } else if (DeviceUtil.checkIsFishEye(s64DevType)) {
            //设备类型鱼眼
            intent = new Intent(m_context, MaFishEyeExActivity.class);
        } else if (DeviceUtil.checkIsIrIpc(s64DevType)) {
            //设备类型IR
            intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
        } else if (DeviceUtil.checkIsIpc(s64DevType)) {
            //设备类型IPC
            intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
        } else if (DeviceUtil.checkIsSmartRemote(s64DevType)) {
            //设备类型遥控
            intent = new Intent(m_context, MaSmartRemoteActivity.class);
        } else if (DeviceUtil.checkIsSmartGateway(s64DevType)) {
            //设备类型网关
            intent = new Intent(m_context, MaSmartGatewayActivity.class);
        } else if (DeviceUtil.checkIsSmartAccess(s64DevType)) {
            //设备类型门禁
            intent = new Intent(m_context, MaSmartAccessActivity.class);
        } else if (DeviceUtil.checkIsAndroidHost(s64DevType)) {
            //设备类型安卓主机
            intent = new Intent(m_context, MaAndroidHostMainActivity.class);
        } else if (DeviceUtil.checkIsDvrGd(s64DevType)) {
            intent = new Intent(m_context, GdMainActivity.class);
        } else if (DeviceUtil.checkIsHiFiPanel(s64DevType)) {
            //设备类型HIFI
            intent = new Intent(m_context, MaHiFiHostCtrlNewActivity.class);
        } else if (DeviceUtil.checkIsHiFiMiniPanel(s64DevType)) {
            //设备类型MINI
            intent = new Intent(m_context, MaHiFiMiniHostCtrlNewActivity.class);
        } else if (DeviceUtil.checkIsWiFiGdHostPanel(s64DevType)) {
            intent = new Intent(m_context, HbB2cIndexNewActivity.class);
        } else if (DeviceUtil.checkIs99H265(s64DevType)) {
            intent = new Intent(m_context, MaIpcVideoEasyActivity.class);
        } else if (DeviceUtil.checkIsGlnk(s64DevType)) {
            intent = new Intent(m_context, MaIpcVideoGlnkActivity.class);
        } else if (DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
            //设备类型VFD
            intent = new Intent(m_context, MaHiFiHostCtrlNewVfdActivity.class);
        } else if (DeviceUtil.checkIsFence(s64DevType)) {
            // 设备类型电子围栏主机
            intent = new Intent(m_context, MaSmartFenceActivity.class);
        } else if (DeviceUtil.checkIsNb(s64DevType) || DeviceUtil.checkIs4GSosAi(s64DevType)) {
            intent = new Intent(m_context, MaNewNbActivity.class);
        } else if (DeviceUtil.checkIsHuiYun(s64DevType)) {
            intent = new Intent(m_context, StHomeActivity.class);
            intent.putExtra("IT_POSITION", 0);
        } else if (DeviceUtil.checkIsDvrJsonB0(s64DevType) || DeviceUtil.checkIsDvrJsonB1(s64DevType)
                || DeviceUtil.checkIsDvrJsonB2(s64DevType) || DeviceUtil.checkIsDvrJsonB6(s64DevType)
                || DeviceUtil.checkIsDvrJsonB8(s64DevType) || DeviceUtil.checkIsDvrJsonB9(s64DevType)
                || DeviceUtil.checkIsDvrJsonCn(s64DevType)) {
            // 设备类型Json 视频
            intent = new Intent(m_context, MaNewIpcNvrJsonVideoActivity.class);
        } else if (DeviceUtil.checkIsDvrJsonCD(s64DevType)) {
            // 设备类型JsonCD 视频
            intent = new Intent(m_context, MaNewIpcNvrJsonVideoActivity.class);
        } else if (DeviceUtil.checkIsRuishiIpc(s64DevType)) {
            // 设备类型瑞视P2P 视频
            intent = new Intent(m_context, MaNewRuiShiIpcVideoActivity.class);
        } else if (DeviceUtil.checkIs4Gpanel(s64DevType)) {
            intent = new Intent(m_context, StNew4GPanelActivity.class);
        } else if (DeviceUtil.checkIsGsm6B(s64DevType) || DeviceUtil.checkIsGsm6C(s64DevType)) {
            intent = new Intent(m_context, StHomeActivity.class);
            intent.putExtra("IT_POSITION", 0);
        } else if (DeviceUtil.checkIs4gTran(s64DevType)) {// 4G中转器
            intent = new Intent(m_context, MaNew4GTransponderActivity.class);
        } else {
            // 设备类型XML 视频
            intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
        }

        // The whole device map, including any DevType rewritten above, is passed to the device
        // screen.
        intent.putExtra("IT_HMDATA", hmData);

        // 打开设备Activity-跳转界面
        if (!m_bIsClose) {
            // Skipped while m_bIsClose is set, which prevents an alarm that arrives during a pause
            // from opening a screen behind another activity.
            startActivity(intent);
        } else {
            LogUtil.d("Page is close");
        }
    }

    /**
     * One listener serves the toolbar and every dialog. Each dialog case dismisses its own dialog
     * field, so that field must hold the dialog currently shown.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_add_device:
                    Intent intent = new Intent();
                    intent.setClass(m_context, MaNewSelectAddDevStActivity.class);
                    // For newer servers updateData empties the list until the 8450 reply adds its
                    // first entry; until then the SpaceId 0 room is passed.
                    SpaceInfo addSpaceInfo;
                    // Uses the selected room when it exists. Otherwise, for example while a newer
                    // server's room count is still pending, it builds the same SpaceId 0
                    // placeholder that updateData would add.
                    if (m_s32SelectArea < m_listAreaInfo.size()) {
                        addSpaceInfo = m_listAreaInfo.get(m_s32SelectArea);
                    } else {
                        addSpaceInfo = new SpaceInfo();
                        addSpaceInfo.setSpaceId(0);
                        addSpaceInfo.setName(m_context.getString(R.string.room_device_num));
                        addSpaceInfo.setType(0);
                    }
                    intent.putExtra("IT_TYPE", (Parcelable) addSpaceInfo);
                    intent.putExtra("IT_TITLE", true);
                    startActivity(intent);
                    break;
                case R.id.iv_area_set:
                    // Opens the popup menu for the room editor, all IPCs and the grid/list toggle.
                    showAdaptType();
                    break;
                case R.id.tv_room_name:
                    m_dialogType.dismiss();
                    Intent intentRoom = new Intent(m_context, MaNewRoomGroupActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the room list and all devices to the room editor; its result comes
                    // back in onActivityResult with REQUEST_CODE.
                    bundle.putParcelableArrayList("IT_HMDATA", (ArrayList<? extends Parcelable>) m_listAreaInfo);
                    intentRoom.putExtras(bundle);
                    intentRoom.putExtra("IT_PARA", (Serializable) m_listMapCtrlDev);
                    startActivityForResult(intentRoom, REQUEST_CODE);
                    break;
                // Toggles the layout only when the room has devices; an empty room keeps
                // m_adaptType and shows the add panel instead. initDevColNUm then applies the grid
                // column count or the list view.
                case R.id.tv_card_type:
                    if (m_listSelectSpaceDev.size() > 0) {
                        if (!m_bIsDevListUpdating) {
                            m_lyAddDev.setVisibility(View.GONE);
                        }
                        if (m_adaptType == 0) {
                            m_adaptType = 1;
                            m_gvAreaDev.setVisibility(View.GONE);
                            m_lvAreaDev.setVisibility(View.VISIBLE);
                            m_adaptLineDev.notifyDataSetChanged();
                        } else {
                            m_adaptType = 0;
                            m_lvAreaDev.setVisibility(View.GONE);
                            m_gvAreaDev.setVisibility(View.VISIBLE);
                            m_adaptDev.notifyDataSetChanged();
                        }
                    } else {
                        if (!m_bIsDevListUpdating) {
                            m_lyAddDev.setVisibility(View.VISIBLE);
                            m_lvAreaDev.setVisibility(View.GONE);
                            m_gvAreaDev.setVisibility(View.GONE);
                        }
                    }
                    initDevColNUm();
                    m_dialogType.dismiss();
                    break;
                case R.id.tv_room_select_dev:
                    ArrayList allDev = new ArrayList();
                    Intent intentDev = new Intent();
                    intentDev.setClass(m_context, MaNewRoomGroupSelectDevActivity.class);
                    // removeAll drops the selected room's devices from a copy of m_listMapCtrlDev,
                    // so the picker receives only devices outside this room.
                    allDev.addAll(m_listMapCtrlDev);
                    allDev.removeAll(m_listSelectSpaceDev);
                    intentDev.putExtra("IT_PARA", (Serializable) allDev);
                    // m_listAreaInfo must have an entry at m_s32SelectArea here; the picker
                    // returns through onActivityResult with REQUEST_CODE.
                    intentDev.putExtra("IT_TYPE", (Parcelable) m_listAreaInfo.get(m_s32SelectArea));
                    startActivityForResult(intentDev, REQUEST_CODE);
                    break;

                case R.id.tv_ap:
                    // Feature type 2 goes straight to the color-host screen; any other type first
                    // asks whether the host is blue or color. The feature type is reset afterwards
                    // so the next dialog starts clean.
                    if (m_s32AdditionalFeaturesType != 2) {
                        showSelectWifiApDialog();
                    } else {
                        Intent apIntent = new Intent(m_context, MaApConfigColorHostActivity.class);
                        startActivity(apIntent);
                    }
                    m_s32AdditionalFeaturesType = 0;
                    m_dialogConfigureWifi.dismiss();
                    break;

                case R.id.tv_smart:
                    // Same choice as tv_ap, but for smart configuration instead of AP mode.
                    if (m_s32AdditionalFeaturesType != 2) {
                        showSelectWifiConfigDialog();
                    } else {
                        Intent smartIntent = new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class);
                        startActivity(smartIntent);
                    }
                    m_s32AdditionalFeaturesType = 0;
                    m_dialogConfigureWifi.dismiss();
                    break;
                case R.id.tv_no_configure:
                    m_dialogConfigureWifi.dismiss();
                    break;

                // Shown only in the H.265 doorbell dialog, where AP configuration uses the fisheye
                // H.265 screen.
                case R.id.tv_fish_eye_ap:
                    Intent fishEyeApIntent = new Intent(m_context, MaApConfigFishEye265Activity.class);
                    startActivity(fishEyeApIntent);
                    m_dialogConfigureWifi.dismiss();
                    break;

                case R.id.tv_waken:
                    //唤醒
                    m_dialogWaken.dismiss();
                    // Schedules ten wake messages at 0, 1, …, 9 seconds. Each one makes
                    // m_handlerUi call reqWakenDev, so ten Waken requests for m_strWakenDevId go
                    // out over nine seconds.
                    for (int i = 0; i < 10; i++) {
                        Message message = new Message();
                        message.what = -100;
                        m_handlerUi.sendMessageDelayed(message, i * 1000);
                    }
                    break;
                case R.id.tv_ipc_all:
                    m_dialogType.dismiss();
                    Intent ipcIntent = new Intent(m_context, MaNewIpcVideoAllActivity.class);
                    startActivity(ipcIntent);
                    break;
                case R.id.tv_dev_info:
                    //设备信息
                    m_dialogWaken.dismiss();
                    Intent infoIntent = new Intent(m_context, SettingDecInfoJsonActivity.class);
                    // m_strWakenDevId was set by gotoDevActivity when it showed this dialog.
                    infoIntent.putExtra("IT_DEV_ID", m_strWakenDevId);
                    startActivity(infoIntent);
                    break;
                case R.id.tv_sms:
                    // 设备短信配置
                    m_dialogEditDev.dismiss();

                    // m_hmSelectDev was set by the long press that opened the edit dialog; the SMS
                    // entry exists only when SharedPreferencesUtil.isServeSms() is true.
                    String strDevId = (String) m_hmSelectDev.get("DevId");
                    Intent smsIntent = new Intent(m_context, SettingSmsJsonActivity.class);
                    smsIntent.putExtra("IT_DEV_ID", strDevId);
                    startActivity(smsIntent);
                    break;
                case R.id.tv_policy:
                    m_dialogEditDev.dismiss();

                    String polDevId = (String) m_hmSelectDev.get("DevId");
                    Intent polIntent = new Intent(m_context, MaPolicyInformationJsonActivity.class);
                    polIntent.putExtra("IT_DEV_ID", polDevId);
                    startActivity(polIntent);
                    break;
                case R.id.tv_delete_dev:
                    // 删除设备
                    m_dialogEditDev.dismiss();

                    // The device's NodeId is sent as AreaId. A successful DelDev reply makes
                    // m_handler reload the area list.
                    String strDev = (String) m_hmSelectDev.get("DevId");
                    int s32NodeId = XmlDevice.changeStrToS32((String) m_hmSelectDev.get("NodeId"));
                    reqDeleteDevice(strDev, s32NodeId);
                    break;
                case R.id.tv_share_dev:
                    // 共享设备
                    m_dialogEditDev.dismiss();

                    String shareDevId = (String) m_hmSelectDev.get("DevId");
                    // Opens the account dialog; the request goes out only after a non-empty
                    // account is confirmed.
                    showShareDevDialog(shareDevId);
                    break;
                case R.id.tv_edit_dev:
                    // 编辑设备
                    m_dialogEditDev.dismiss();

                    // First step of a rename: fetch the device's account record. The
                    // GetAccountInfo reply opens the name dialog, and confirming there sends
                    // ModifyAccountInfo.
                    String strEditDevId = (String) m_hmSelectDev.get("DevId");
                    reqGetDevInfo(strEditDevId);
                    break;
                case R.id.tv_sure:
                    // 修改设备名
                    m_dialogEditName.dismiss();

                    // The alias is also kept in m_strAlias, which the ModifyAccountInfo reply
                    // handler writes into the local device record on success.
                    m_strAlias = m_etEditName.getText().toString();
                    reqEditDeviceInfo(m_strAlias);
                    break;
                case R.id.tv_cancel_edit_name:
                    m_dialogEditName.dismiss();
                    break;
                case R.id.tv_info:
                    m_dialogEditDev.dismiss();

                    // 设备信息
                    String devId = (String) m_hmSelectDev.get("DevId");
                    String devAlias = (String) m_hmSelectDev.get("DevAlias");
                    Intent devInfoIntent = new Intent(m_context, MaDevDetailInfoActivity.class);
                    devInfoIntent.putExtra("IT_DEV_ID", devId);
                    devInfoIntent.putExtra("IT_TITLE", devAlias);
                    startActivity(devInfoIntent);
                    break;
                case R.id.tv_cancel_edit_dev:
                    m_dialogEditDev.dismiss();
                    break;
                case R.id.tv_alarm_switch:
                    // 报警推送开关
                    m_dialogEditDev.dismiss();

                    String strAlarmDevId = (String) m_hmSelectDev.get("DevId");
                    Intent pushIntent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                    pushIntent.putExtra("IT_DEV_ID", strAlarmDevId);
                    startActivity(pushIntent);
                    break;


                case R.id.tv_unshare_multiple:
                    // 取消分享多个分享
                    m_dialogEditShareDev.dismiss();

                    // The view's tag must hold a TreeNode; its name is the device id and its
                    // children are accounts. The ids are collected as ",a,b," with a comma on each
                    // side.
                    TreeNode unShareNode = (TreeNode) view.getTag();
                    String strUnShareDevId = unShareNode.getName();
                    StringBuilder sb = new StringBuilder();
                    sb.append(",");
                    List<TreeNode> listChilde = unShareNode.getChildren();
                    if (listChilde != null && listChilde.size() > 0) {
                        for (int i = 0; i < listChilde.size(); i++) {
                            sb.append(listChilde.get(i).getName()).append(",");
                        }
                    }
                    if (TextUtils.isEmpty(strUnShareDevId)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                        m_dialogEditShareDev.dismiss();
                        return;
                    }
                    break;
                case R.id.tv_unshare_single:
                    // 取消分享单个分享
                    m_dialogEditShareDev.dismiss();

                    // The tag's TreeNode is a device whose parent node names the target account.
                    // The pair is formatted as ",id," and a toast is shown when either name is
                    // empty.
                    TreeNode unShareSingleNode = (TreeNode) view.getTag();
                    TreeNode parentNode = unShareSingleNode.getParent();
                    String strToAccount = parentNode.getName();
                    String strDevIdsJoin = unShareSingleNode.getName();
                    if (!TextUtils.isEmpty(strToAccount) && !TextUtils.isEmpty(strDevIdsJoin)) {
                        StringBuffer sbDevIds = new StringBuffer();
                        sbDevIds.append(",").append(strDevIdsJoin).append(",");

                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                case R.id.tv_cancel_unshare:
                    m_dialogEditShareDev.dismiss();
                    break;

                // The tag's TreeNode names the device shared by another account; its alarm switch
                // screen opens with that id.
                case R.id.tv_others_share_dev_alarm_switch:
                    // 其它人分享设备报警推送开关
                    m_dialogEditOthersShareDev.dismiss();

                    TreeNode pushNode = (TreeNode) view.getTag();
                    String strNodePushAlarmDevId = pushNode.getName();
                    if (TextUtils.isEmpty(strNodePushAlarmDevId)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                        return;
                    }
                    Intent pushSwitchIntent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                    pushSwitchIntent.putExtra("IT_DEV_ID", strNodePushAlarmDevId);
                    startActivity(pushSwitchIntent);
                    break;
                case R.id.tv_upload_pictures:
                    // 上传图片
                    m_dialogEditDev.dismiss();

                    String strPictureDevId = (String) m_hmSelectDev.get("DevId");
                    Intent pictureIntent = new Intent(m_context, MaPolicyUploadPicturesActivity.class);
                    pictureIntent.putExtra("IT_DEV_ID", strPictureDevId);
                    startActivity(pictureIntent);
                    break;
                case R.id.tv_delete_shared_single:
                    // 删除其它人分享设备单独的分享
                    m_dialogEditOthersShareDev.dismiss();

                    // With both names present the break ends the case. Otherwise, after the toast,
                    // control runs on into tv_delete_shared_multiple, which reads the same tag
                    // again.
                    TreeNode othersSharedNode = (TreeNode) view.getTag();
                    String strOthersShareDevId = othersSharedNode.getName();
                    String strOthersToAccount = othersSharedNode.getParent().getName();
                    if (!TextUtils.isEmpty(strOthersShareDevId) && !TextUtils.isEmpty(strOthersToAccount)) {
                        break;
                    }
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    // 失败时继续按全部分享处理
                case R.id.tv_delete_shared_multiple:
                    // 删除其它人分享设备全部分享
                    m_dialogEditOthersShareDev.dismiss();

                    // Only checks that the tagged node has a name and shows a toast when it does
                    // not.
                    TreeNode othersSharedMultipleNode = (TreeNode) view.getTag();
                    String strOthersShareMultipleDevId = othersSharedMultipleNode.getName();
                    if (TextUtils.isEmpty(strOthersShareMultipleDevId)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }

                    break;
                case R.id.tv_cancel_delete_shared:
                    m_dialogEditOthersShareDev.dismiss();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 显示配置无线Wi-Fi的Dialog
     */
    private void showConfigureWifiDialog(int s32FeaturesType) {
        // Remembers the feature type for the tv_ap and tv_smart handlers, then shows the
        // three-choice dialog. Its view is set with zero padding so the custom layout fills the
        // dialog.
        m_s32AdditionalFeaturesType = s32FeaturesType;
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
     * Shown for an offline low-power JSON device. It offers Waken and device info for m_strWakenDevId.
     */
    private void showAwakenDev() {
        // Built fresh on each call, centered, 200 dp wide with a transparent background. Its two
        // entries act on m_strWakenDevId.
        m_dialogWaken = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View viewThis = View.inflate(m_context, R.layout.dialog_waken_dev, null);
        m_dialogWaken.setContentView(viewThis);

        Window window = m_dialogWaken.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewUtil.dp2px(200);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        m_tvWaken = (TextView) viewThis.findViewById(R.id.tv_waken);
        m_tvWaken.setOnClickListener(m_onClickListener);
        m_tvDevInfo = (TextView) viewThis.findViewById(R.id.tv_dev_info);
        m_tvDevInfo.setOnClickListener(m_onClickListener);

        m_dialogWaken.show();
    }

    /**
     * HiFi-family panels get only the smart-config and skip choices; the reference is kept in
     * m_dialogConfigureWifi so those handlers can dismiss it.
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
     * 显示265门铃配置WiFi的Dialog
     */
    private void showDoorBellConfigureWifiDialog() {
        // The doorbell variant offers fisheye AP setup and skip; it shares m_dialogConfigureWifi
        // with the other Wi-Fi dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi_door_bell_265, null);
        ViewUtil.setViewListener(view, R.id.tv_fish_eye_ap, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);

        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * 显示设备编辑的Dialog
     */
    private void showEditDeviceDialog() {
        // A new dialog is built on each long press. Delete, edit, info, alarm switch and cancel
        // are always wired; the entries below depend on user type and server options.
        m_dialogEditDev = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View viewThis = View.inflate(m_context, R.layout.dialog_area_dev_edit, null);
        m_dialogEditDev.setContentView(viewThis);
        TextView tvDelete = (TextView) ViewUtil.setViewListener(viewThis, R.id.tv_delete_dev, m_onClickListener);
        ViewUtil.setViewListener(viewThis, R.id.tv_edit_dev, m_onClickListener);
        ViewUtil.setViewListener(viewThis, R.id.tv_info, m_onClickListener);
        LinearLayout lyShare = null;
        // User type 9 gets the share entry and type 8 the assign entry; type 5 loses delete. The
        // assign entry is wired to the shared listener, which has no case for it.
        switch (m_context.getUserType()) {
            case 9:
                TextView tvShare = (TextView) ViewUtil.setViewListener(viewThis, R.id.tv_share_dev,
                        m_onClickListener);
                tvShare.setVisibility(View.VISIBLE);
                lyShare = (LinearLayout) viewThis.findViewById(R.id.ly_share_dev);
                lyShare.setVisibility(View.VISIBLE);
                break;
            case 8:
                TextView tvAssign = (TextView) ViewUtil.setViewListener(viewThis, R.id.tv_assign_dev, m_onClickListener);
                tvAssign.setVisibility(View.VISIBLE);
                LinearLayout lyAssign = (LinearLayout) viewThis.findViewById(R.id.ly_assign_dev);
                lyAssign.setVisibility(View.VISIBLE);
                break;
            case 5:
                tvDelete.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        TextView tvAlarmSwitch = (TextView) ViewUtil.setViewListener(viewThis, R.id.tv_alarm_switch, m_onClickListener);
        tvAlarmSwitch.setVisibility(View.VISIBLE);
        LinearLayout lyAlarmSwitch = (LinearLayout) viewThis.findViewById(R.id.ly_alarm_switch);
        lyAlarmSwitch.setVisibility(View.VISIBLE);
        // The SMS entry appears only when the server supports SMS.
        if (SharedPreferencesUtil.isServeSms()) {
            TextView tvSms = (TextView) ViewUtil.setViewListener(viewThis, R.id.tv_sms, m_onClickListener);
            LinearLayout lySms = (LinearLayout) viewThis.findViewById(R.id.ly_sms);
            tvSms.setVisibility(View.VISIBLE);
            lySms.setVisibility(View.VISIBLE);
        }
        ViewUtil.setViewListener(viewThis, R.id.tv_cancel_edit_dev, m_onClickListener);
        DailogUtil util = new DailogUtil();
        util.setDailog(m_dialogEditDev, viewThis);
        m_dialogEditDev.show();
    }

    /**
     * 显示修改设备名的Dialog
     */
    private void showEditNameDialog() {
        // Needs m_hmCurrentDevInfo from the GetAccountInfo reply and pre-fills the field with its
        // decoded Alias, placing the cursor at the end. Touches outside the dialog are ignored, so
        // it only closes through its buttons or the back key.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View viewThis = View.inflate(m_context, R.layout.dialog_device_edit_name, null);
        ViewUtil.setViewListener(viewThis, R.id.tv_sure, m_onClickListener);
        m_etEditName = (EditText) viewThis.findViewById(R.id.et_edit_name);

        String alias = XmlDevice.getStrValue(m_hmCurrentDevInfo.get("Alias"));
        if (!TextUtils.isEmpty(alias)) {
            m_etEditName.setText(alias);
            m_etEditName.setSelection(alias.length());
        }
        ViewUtil.setViewListener(viewThis, R.id.tv_cancel_edit_name, m_onClickListener);

        m_dialogEditName = builder.create();
        m_dialogEditName.setCanceledOnTouchOutside(false);
        m_dialogEditName.setView(viewThis, 0, 0, 0, 0);
        m_dialogEditName.show();
    }

    /**
     * Fills the share dialog's account field when one exists; used when a scanned account returns
     * through onResume.
     */
    private void setShareDevDialogAccount(String account) {
        if (m_etToAccount != null) {
            m_etToAccount.setText(account);
            m_etToAccount.setSelection(account.length());
        }
    }

    /**
     * The positive button gets its own listener after show(). Its click then no longer dismisses
     * the dialog automatically, so an empty account only shows a hint and the dialog stays open.
     */
    private void showShareDevDialog(final String shareDevId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View viewThis = View.inflate(m_context, R.layout.dialog_device_share, null);
        m_etToAccount = (EditText) viewThis.findViewById(R.id.et_to_account);
        ViewUtil.setViewListener(viewThis, R.id.iv_scan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动二维码扫描界面
                Intent intent = new Intent(m_context, MaCaptureActivity.class);
                // ACTIVITY_CLASS 3 is passed to the scanner; the scanned account comes back
                // through MaApplication and onResume.
                intent.putExtra("ACTIVITY_CLASS", 3);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.setPositiveButton(R.string.all_sure, null);
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setView(viewThis, 0, 0, 0, 0);
        alert.show();
        // getButton returns a button only after show(), which is why the dialog is shown first.
        Button btnOk = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String strToAccount = m_etToAccount.getText().toString().trim();
                if (TextUtils.isEmpty(strToAccount)) {
                    ToastUtil.showTips(R.string.register_null_hint);
                } else {
                    alert.dismiss();
                    reqShareDevice(shareDevId, strToAccount);
                }
            }
        });
    }

    /**
     * 删除设备
     *
     * @param strDev     设备ID
     * @param s32NodeId  设备所在的区域ID
     */

    private void reqDeleteDevice(String strDev, int s32NodeId) {
        // Builds a DelDev request and queues it on TaskDispatcher. The reply arrives on m_handler
        // with DelDev as its last label, where it dismisses the loading dialog.
        m_loadingDialog.show(); // 显示加载对话框

        // 设置报文哈希表
        HashMap<String, String> mapLabel = new HashMap<String, String>();
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("DevId", XmlDevice.setStrValue(strDev));
        mapLabel.put("AreaId", XmlDevice.setS32Value(s32NodeId));
        mapLabel.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

        // 设置请求结构体
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("DelDev");
        task.setMapLabel(mapLabel);
        task.setTapDef(245);

        // 发送请求
        TaskDispatcher.getInstance().addTask(task);
    }


    /**
     * 发送请求-共享设备给strAccount指定的帐户
     *
     * @param strDev     设备ID
     * @param strAccount 帐户名
     */

    private void reqShareDevice(String strDev, String strAccount) {

        // Queues a ShareTo request; the reply shows a success or failure toast in m_handler.
        m_loadingDialog.show(); // 显示加载对话框

        // 设置报文哈希表
        HashMap<String, String> mapLabel = new HashMap<String, String>();
        mapLabel.put("Token", XmlDevice.setStrValue("APP"));
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("DevId", XmlDevice.setStrValue(strDev));
        mapLabel.put("ToAccount", XmlDevice.setStrValue(strAccount));
        mapLabel.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

        // 设置请求结构体
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("ShareTo");
        task.setMapLabel(mapLabel);
        task.setTapDef(513);

        // 发送请求
        TaskDispatcher.getInstance().addTask(task);

    }

    /**
     * 修改设备名
     */

    private void reqEditDeviceInfo(String name) {
        // Without a fetched account record there is nothing to send, so the rename ends with a
        // failure toast.
        if (m_hmCurrentDevInfo == null) {
            m_dialogEditName.dismiss();
            ToastUtil.showTips(R.string.all_ctrl_fail);
            return;
        }
        // 显示加载对话框
        m_loadingDialog.show();
        // The fetched record is sent back unchanged apart from ReqAccount and Alias, so the server
        // receives every other account field as it returned them.
        m_hmCurrentDevInfo.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        m_hmCurrentDevInfo.put("Alias", XmlDevice.setStrValue(name));

        // 设置请求结构体
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("ModifyAccountInfo");
        task.setMapLabel(m_hmCurrentDevInfo);
        task.setTapDef(243);

        // 发送请求
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 请求区域列表
     */
    private void regGetAreaList() {
        // Returns at once while a load is pending, so repeated triggers such as broadcasts, swipes
        // and delayed reloads cannot start a second chain. The flag is set before the request is
        // queued.
        if (m_bIsDevListUpdating) {
            return;
        }
        m_bIsDevListUpdating = true;
        // 设置报文哈希表
        HashMap<String, String> mapLabel = new HashMap<String, String>();
        mapLabel.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain()));
        // 设置请求结构体
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetAreaList");
        task.setMapLabel(mapLabel);
        task.setResId(R.array.GetAreaList);
        task.setTapDef(7);
        // 发送请求
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 请求设备列表
     */
    private void regGetDevList() {
        // The timestamp both tags the request and is kept for the reply check in m_handler.
        m_LongTime = Calendar.getInstance().getTimeInMillis();
        // 设置报文哈希表
        HashMap<String, String> mapLabel = new HashMap<String, String>();
        mapLabel.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain()));
        mapLabel.put("UserData", XmlDevice.setS64Value(m_LongTime));
        // 重新获取时从0开始，否则从已获取的数量开始
        mapLabel.put("OffPos", XmlDevice.setS32Value(m_IsClear ? 0 : m_listMapCtrlDev.size()));
        // 设置请求结构体
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetDevList");
        task.setMapLabel(mapLabel);
        task.setResId(R.array.GetDevList);
        // The tap definition depends on the server version flag set in onAttach.
        if (m_bIsCtrlInfo) {
            task.setTapDef(136);
        } else {
            task.setTapDef(8);
        }

        // 发送请求
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 发送获取总分区数请求
     */
    private void regGetSpaceNum() {
        // Sends JSON Cmd 8450 through NetManage; the reply comes back on m_handler as what 4661
        // and starts the room paging.
        LogUtil.d("regGetTotalAlarmInfo()");
        try {
            // 设置报文哈希表
            JSONObject json = new JSONObject();
            json.put("Cmd", 8450);
            json.put("Id", "");
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_SPACE_COUNT");
            json.put("Account", MaApplication.getAccount());
            byte[] arrayJson = json.toString().getBytes();
            // 发送请求
            NetManage.getSingleton().reqServerJson(arrayJson, 60958);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送获取总分区请求
     */
    private void regGetSpaceList() {
        // Requests up to 5 rooms starting at m_s32Offset. For example, with 12 rooms the requests
        // use offsets 0, 5 and 10, and paging stops once 12 rooms are held.
        LogUtil.d("regGetTotalAlarmInfo()");
        try {
            // 设置报文哈希表
            JSONObject json = new JSONObject();
            json.put("Cmd", 8451);
            json.put("Id", MaApplication.getAccount());
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_SPACE_INFO");
            json.put("Account", MaApplication.getAccount());
            json.put("Offset", m_s32Offset);
            json.put("Count", 5);
            byte[] arrayJson = json.toString().getBytes();
            // 发送请求
            NetManage.getSingleton().reqServerJson(arrayJson, 60958);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送获取当前设备信息的请求
     *
     * @param strDev 设备ID字符串
     */

    private void reqGetDevInfo(String strDev) {
        // Drops the previous account record first, so a failed or missing reply cannot rename a
        // device with another device's data.
        if (m_hmCurrentDevInfo != null) {
            m_hmCurrentDevInfo.clear();
            m_hmCurrentDevInfo = null;
        }

        // 设置报文哈希表
        HashMap<String, String> mapLabel = new HashMap<String, String>();
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        // ReqType 6 with the device id as AccountId asks for that device's account record. The
        // reply is handled under the GetAccountInfo label.
        mapLabel.put("IsOnlyTotal", "BOL|F");
        // 获取当前设备的帐户信息
        mapLabel.put("ReqType", XmlDevice.setS32Value(6));
        mapLabel.put("AccountId", XmlDevice.setStrValue(strDev));
        // 设置请求结构体
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetAccountInfo");
        task.setMapLabel(mapLabel);
        task.setTapDef(14);

        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * Asks which host type to configure by smart config. Item 0 opens the blue-host screen, item 1
     * the color-host screen.
     */
    private void showSelectWifiConfigDialog() {
        final String[] items = {m_context.getString(R.string.smartconfig_blue_host),
                m_context.getString(R.string.smartconfig_color_host)};

        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        // 设置列表项
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // 显示蓝色主机配置界面
                        Intent bleIntent = new Intent(m_context, MaWifiSmartConfigActivity.class);
                        startActivity(bleIntent);
                        break;

                    case 1:
                        // 显示彩屏主机配置界面
                        Intent item2Is = new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class);
                        startActivity(item2Is);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * AP-mode counterpart of showSelectWifiConfigDialog, with the same item order.
     */
    private void showSelectWifiApDialog() {
        final String[] items = {m_context.getString(R.string.smartconfig_blue_host),
                m_context.getString(R.string.smartconfig_color_host)};

        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        // 设置列表项
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // 显示蓝色主机配置界面
                        Intent bleIntent = new Intent(m_context, MaApConfigActivity.class);
                        startActivity(bleIntent);
                        break;

                    case 1:
                        // 显示彩屏主机配置界面
                        Intent item2Is = new Intent(m_context, MaApConfigColorHostActivity.class);
                        startActivity(item2Is);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The menu is anchored to the top-right of the window. With right gravity, x = 30 is measured
     * in pixels from the right edge, and y places the menu 40 px below the settings icon's screen
     * position.
     */
    private void showAdaptType() {
        int[] position = new int[2];
        m_ivAdaptType.getLocationOnScreen(position);
        m_dialogType = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View viewThis = View.inflate(m_context, R.layout.dialog_dev_group, null);
        m_dialogType.setContentView(viewThis);

        Window window = m_dialogType.getWindow();
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 30;
        lp.y = position[1] + 40;
        lp.width = ViewUtil.dp2px(180);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_tvRoomName = (TextView) viewThis.findViewById(R.id.tv_room_name);
        // The room editor entry is hidden when devices exist but the server is older than the
        // m_bIsCtrlInfo version.
        if (m_listMapCtrlDev.size() > 0) {
            if (!m_bIsCtrlInfo) {
                m_tvRoomName.setVisibility(View.GONE);
            }
        }
        m_tvRoomName.setOnClickListener(m_onClickListener);
        m_tvIpc = (TextView) viewThis.findViewById(R.id.tv_ipc_all);
        m_tvIpc.setVisibility(View.VISIBLE);
        m_tvIpc.setOnClickListener(m_onClickListener);
        m_tvCardType = (TextView) viewThis.findViewById(R.id.tv_card_type);
        m_tvCardType.setOnClickListener(m_onClickListener);
        Drawable drawable;
        // The entry shows the layout the tap will switch to: in grid mode it offers the big card,
        // in list mode the small card.
        if (m_adaptType == 0) {
            m_tvCardType.setText(R.string.new_dev_big_card);
            drawable = m_context.getResources().getDrawable(R.drawable.new_style_ic_menu_big_card);
        } else {
            m_tvCardType.setText(R.string.new_dev_small_card);
            drawable = m_context.getResources().getDrawable(R.drawable.new_style_ic_menu_small_card);
        }
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        m_tvCardType.setCompoundDrawables(null, null, drawable, null);
        m_dialogType.show();
    }

    /**
     * 解析XML，查询共享ReqMark
     */
    private int getReqMark(Document document) {
        // 创建XPath对象
        XPath xPath = XPathFactory.newInstance().newXPath();
        try {
            // Returns 0 when the node is missing or cannot be read. 0 matches neither REQ_MARK
            // constant, so the reply handler then changes no share list.
            Node node = (Node) xPath.evaluate("/Root/Pat/GetShareDevList/ReqMark", document, XPathConstants.NODE);
            return XmlDevice.getResultInt(node);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 注册广播接收器
     */
    private void registerBroadcastReceiver() {
        // Listens for list updates, device online state and info, alarm state, share
        // notifications, server info, logout, unlogin and alarm viewing.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE_MAIN_DEV_LIST");
        filter.addAction("com.echosoft.gcd10000.GET_DEVICES_STATE");
        filter.addAction("ACTION_UPDATE_MADATABASE");
        filter.addAction("ACTION_UPDATE_ALARM_STATUS");
        filter.addAction("ACTION_SHARE_NOTIFICATION");
        filter.addAction("ACTION_UPDATE_SERVER_INFO");
        filter.addAction("ACTION_APP_LOGOUT");
        filter.addAction("APP_UNLOGIN");
        filter.addAction("com.echosoft.gcd10000.RET_DEVICEINFO");
        // 监控报警查看
        filter.addAction("IT_ALARM_INFO_SEE");
        // Registered as not exported, so only broadcasts from inside the app reach
        // m_broadcastReceiver.
        ContextCompat.registerReceiver(m_context, m_broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 数据到来则更新列表
     */
    private void updateData() {
        // 更新区域列表
        initData();
        // 设置列表选中的项目位置
        updateList();
        // Requests permissions on every data refresh; this fragment's handler does not act on the
        // GetJurisdiction reply.
        reqGetJurisdiction();
        // Newer servers empty the room list and wait for the Cmd 8450 reply; the UI refresh then
        // runs in m_handler's tail check. Older servers get only the placeholder room, and the
        // room UI is refreshed at once.
        if (SharedPreferencesUtil.getServerVersion() >= 0x3F3) {
            m_listAreaInfo.clear();
            regGetSpaceNum();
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

        // 修改完成跳转更新列表
        if (MaApplication.isUpdateAreaDevList()) {
            MaApplication.setIsUpdateAreaDevList(false);
            reqAreaList();
        }
    }

    private void reqAreaList() {
        // Debounces reloads: while a 17185 message is queued, further calls add nothing. Three
        // triggers within 2 s therefore produce one regGetAreaList, 2 s after the first.
        if (!m_handler.hasMessages(17185)) {
            Message dMsg = new Message();
            dMsg.what = 17185;
            m_handler.sendMessageDelayed(dMsg, 2000);
        }
    }

    /**
     * 请求获取权限
     */
    private void reqGetJurisdiction() {
        // 设置报文哈希表
        HashMap<String, String> mapLabel = new HashMap<String, String>();
        // The device UUID is sent as Token, and the account is sent as both requester and target
        // user.
        mapLabel.put("Token", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("UserId", XmlDevice.setStrValue(m_context.getAccount()));

        // 设置请求结构体
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetJurisdiction");
        task.setMapLabel(mapLabel);
        task.setTapDef(200);
        // 发送请求
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * Sends one Waken request for m_strWakenDevId. The tv_waken handler calls it ten times through
     * m_handlerUi.
     */
    private void reqWakenDev() {
        // 设置报文哈希表
        HashMap<String, String> mapLabel = new HashMap<String, String>();
        mapLabel.put("UserData", XmlDevice.setStrValue(0.0f));
        mapLabel.put("DevId", XmlDevice.setStrValue(m_strWakenDevId));
        // 设置请求结构体
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("Waken");
        task.setMapLabel(mapLabel);
        task.setResId(R.array.Waken);
        task.setTapDef(3762);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 显示退出登录提示的Dialog，关闭后退出应用并重新启动
     */
    private void showLogoutDialog(int tipRes) {
        // Push is disabled as soon as the dialog appears, before the user answers.
        PushUtil.reqPushEnable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(m_context.getString(tipRes));
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // The positive button cancels the dialog, so both it and the back key reach this listener,
        // which exits the app and restarts it at the splash screen. Outside touches are ignored.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppUtil.exitApp(m_context);
                startActivity(new Intent(m_context, MaSplashActivity.class));
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // Unregisters only what onResume registered, so the flag stays in step with the receiver.
        if (m_bIsReceiverRegistered) {
            m_context.unregisterReceiver(m_broadcastReceiver);
            m_bIsReceiverRegistered = false;
        }
        // Search mode, room selection and the busy flag of a list load still pending are reset, so
        // none of them carries over from this view.
        m_IsSearch = false;
        m_s32SelectArea = 0;
        m_bIsDevListUpdating = false;
        // Resets the singleton only if it still points to this instance, so newInstance builds a
        // new fragment next time.
        if (m_fragment == this) {
            m_fragment = null;
        }
        super.onDestroy();
    }

    /**
     * Re-registers m_handler with NetManage, for a host that needs replies routed back to this
     * fragment.
     */
    public void registerHandler() {
        // 注册区域Handler
        NetManage.getSingleton().registerAreaHandler(m_handler);
        // 注册默认Handler
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Every message first stops a pending pull refresh and clears the busy flag if the spinner
     * still runs. The 10-second timeout (what 0) does only this.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (m_bIsPullDownRefresh) {
                if (m_srlAreaDev.isRefreshing()) {
                    m_bIsDevListUpdating = false;
                    m_srlAreaDev.setRefreshing(false);
                }
                m_bIsPullDownRefresh = false;
            }
            // 100 (CMD_SUCCESS) comes from IT_ALARM_INFO_SEE and runs the alarm jump; -100 comes
            // from the ten messages scheduled by tv_waken.
            switch (msg.what) {
                case CMD_SUCCESS:
                    gotoAlarmDevActivity();
                    break;
                case -100:
                    reqWakenDev();
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    /**
     * Finishes a device list load after m_handler has merged the accepted GetDevList reply into
     * m_listMapCtrlDev.
     */
    private Handler m_handlerDevList = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // User type 8 stores the list as sub devices, every other type as main devices. An
            // empty reply stores nothing, which leaves the previous lists in MaApplication and the
            // database as they were.
            if (m_listMapCtrlDev.size() > 0) {
                if (m_context.getUserType() == 8) {
                    MaApplication.setSubDevList(m_listMapCtrlDev);
                    m_dataBase.insertSubDeviceInfo(m_listMapCtrlDev);
                    m_dataBase.insertVideoDeviceId(m_listMapCtrlDev);
                } else {
                    MaApplication.setMainDevList(m_listMapCtrlDev);
                    m_dataBase.insertDeviceInfo(m_listMapCtrlDev);
                    m_dataBase.insertVideoDeviceId(m_listMapCtrlDev);
                }
            }

            // Without P2P, every device is set to connection mode 5. A single-channel Ruishi IPC
            // that is not an NB, NVR or host device is also recorded as a video device; every
            // other device passes an empty list to insertVideoDeviceId.
            if (!SharedPreferencesUtil.isHaveP2p()) {
                for (int n = 0; n < m_listMapCtrlDev.size(); n++) {
                    HashMap<String, Object> hmData = m_listMapCtrlDev.get(n);
                    String devId = (String) hmData.get("DevId");
                    int s32Channels = XmlDevice.changeStrToS32((String) hmData.get("Channels"));
                    long s64DevType = XmlDevice.changeStrToS64((String) m_listMapCtrlDev.get(n).get("DevType"));
                    SharedPreferencesUtil.saveConnectionMode(devId, 5);
                    boolean isIpc = false;
                    List<HashMap<String, Object>> mListMapCtrlDev = new ArrayList<>();
                    if ((DeviceUtil.checkIsNb(s64DevType) || DeviceUtil.checkIsNvr(s64DevType) || DeviceUtil.checkIsHost(s64DevType) || s32Channels != 1)) {

                    } else if (DeviceUtil.checkIsRuishiIpc(s64DevType)) {
                        isIpc = true;
                    }
                    if (isIpc) {
                        mListMapCtrlDev.add(m_listMapCtrlDev.get(n));
                    }
                    m_dataBase.insertVideoDeviceId(mListMapCtrlDev);
                }
            }


            // initData reads the MaApplication lists stored above, so it must run after them; then
            // the busy flag is cleared and the spinner stopped before the success toast.
            initData();
            m_bIsDevListUpdating = false;
            if (m_bIsPullDownRefresh) {
                m_bIsPullDownRefresh = false;
                m_srlAreaDev.setRefreshing(false);
            }
            ToastUtil.showTips(R.string.setting_device_list_update_success);
            // 设置列表选中的项目位置
            updateList();
            return false;
        }
    });


    // 处理服务器返回的XML和JSON数据
    private Handler m_handler = new Handler(new Handler.Callback() {
        @SuppressLint("StaticFieldLeak")
        @Override
        public boolean handleMessage(Message msg) {
            // 4661 carries a JSON string, 4660 an XML StructDocument, and 17185 is the delayed
            // reload from reqAreaList. Only the first two fall through to the room refresh check
            // at the end.
            switch (msg.what) {
                case 4661:
                    LogUtil.d("JSON_CMD:" + msg.obj);
                    String strJson = (String) msg.obj;
                    JSONObject jsonOutRoot = null;
                    try {
                        jsonOutRoot = new JSONObject(strJson);
                        int s32Cmd = jsonOutRoot.getInt("Cmd");
                        int s32Ack = jsonOutRoot.getInt("Ack");
                        switch (s32Cmd) {
                            // The count reply restarts room loading: the list is cleared, the
                            // offset reset and the placeholder added. On servers below the
                            // m_bIsCtrlInfo version no pages are requested, so the tail check
                            // fires only when Count is 0.
                            case 8450:
                                if (s32Ack == 0) {
                                    // Count covers server rooms only; for example Count 0 leaves
                                    // just the placeholder, and the tail check refreshes at once
                                    // because 0 == 1 - 1.
                                    m_count = jsonOutRoot.getInt("Count");
                                    m_listAreaInfo.clear();
                                    m_s32Offset = 0;
                                    if (m_bIsCtrlInfo) {
                                        regGetSpaceList();
                                    }
                                    SpaceInfo info = new SpaceInfo();
                                    info.setSpaceId(0);
                                    info.setName(m_context.getString(R.string.room_device_num));
                                    info.setType(0);
                                    m_listAreaInfo.add(info);
                                }
                                break;
                            // Appends each room from array L. While fewer than m_count server
                            // rooms are held, the next offset is the number held and another page
                            // is requested.
                            case 8451:
                                if (s32Ack == 0) {
                                    JSONArray jsonArrayL = jsonOutRoot.getJSONArray("L");
                                    for (int i = 0; i < jsonArrayL.length(); i++) {
                                        SpaceInfo info = new SpaceInfo();
                                        info.setSpaceId(jsonArrayL.getJSONObject(i).getInt("SpaceId"));
                                        info.setName(jsonArrayL.getJSONObject(i).getString("Name"));
                                        info.setType(jsonArrayL.getJSONObject(i).getInt("Type"));
                                        m_listAreaInfo.add(info);
                                    }
                                    // For example, with m_count 12 and one full page of 5, the
                                    // list size is 6; 12 > 5, so the offset becomes 5.
                                    if (m_count > m_listAreaInfo.size() - 1) {
                                        m_s32Offset = m_listAreaInfo.size() - 1;
                                        regGetSpaceList();
                                    }
                                }
                                break;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4660:
                    final StructDocument m_structDocument = (StructDocument) msg.obj;
                    if (m_structDocument == null) {
                        return false;
                    }

                    final Document m_document = m_structDocument.getDocument();
                    String[] arrayLabels = m_structDocument.getArrayLabels();
                    // The last label of the request names the reply type, such as DelDev or
                    // GetDevList, and chooses the branch below.
                    String strJsonLabel = arrayLabels[arrayLabels.length - 1];
                    // 取消显示加载对话框
                    if (m_loadingDialog.isShowing()) {
                        // Any XML reply closes the loading dialog, even one for a request that did
                        // not show it.
                        m_loadingDialog.dismiss();
                    }

                    // A successful delete reloads the whole area and device chain, unless a load
                    // is already pending, in which case regGetAreaList skips it.
                    if ("DelDev".equals(strJsonLabel)) {
                        boolean success = XmlDevice.parseReqIsSuccess(m_document, arrayLabels);
                        if (success) {
                            regGetAreaList();
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("GetAreaList".equals(strJsonLabel)) {
                        // 获取区域列表
                        HashMap<String, Object> hmData = m_structDocument.getHmData();
                        String strErr = (String) hmData.get("Err");
                        // 数据全部返回则开始获取设备列表
                        if ("00".equals(strErr)) {
                            // The device list is requested only when Err is "00" and the Ln list
                            // has exactly Total entries. Any other reply leaves the busy flag set
                            // until a timeout, onDestroy or onActivityResult clears it.
                            String strTotal = (String) hmData.get("Total");
                            int s32Total = XmlDevice.changeStrToS32(strTotal);
                            List<HashMap<String, Object>> listAreaList = (List<HashMap<String, Object>>) hmData.get("Ln");
                            if (listAreaList != null && listAreaList.size() == s32Total) {
                                // 将区域列表保存到公共全局变量中
                                if (m_context.getUserType() == 8) {
                                    MaApplication.setSubAreaList(listAreaList);
                                    m_dataBase.insertSubAreaInfo(listAreaList);
                                } else {
                                    MaApplication.setMainAreaList(listAreaList);
                                    m_dataBase.insertAreaInfo(listAreaList);
                                }
                                // The next GetDevList starts at offset 0, and its accepted reply
                                // replaces the device list instead of appending to it.
                                m_IsClear = true;
                                regGetDevList();
                            }
                        }
                    } else if ("GetDevList".equals(strJsonLabel)) {
                        // 获取设备列表
                        HashMap<String, Object> hmData = m_structDocument.getHmData();
                        String strErr = (String) hmData.get("Err");
                        String strUserData = (String) hmData.get("UserData");
                        // 数据全部返回则更新界面列表
                        if ("00".equals(strErr) && strUserData.equals(String.valueOf(m_LongTime))) {
                            // Accepted only when Err is "00" and UserData echoes m_LongTime. The
                            // first accepted reply after a new area list clears the old devices
                            // before the new ones are added.
                            if (m_IsClear) {
                                m_listMapCtrlDev.clear();
                                m_IsClear = false;
                            }
                            // 获取当前区域的设备列表
                            List<HashMap<String, Object>> listDevList = (List<HashMap<String, Object>>) hmData.get("Ln");
                            // 数据合并添加到数组中
                            if (listDevList != null) {
                                m_listMapCtrlDev.addAll(listDevList);
                            }
                            m_handlerDevList.sendEmptyMessage(0);
                        } else {
                            // A rejected reply ends the load. When UserData matches, this request
                            // failed and "refresh failed" is shown; a stale or foreign reply shows
                            // the login failure text instead.
                            m_bIsDevListUpdating = false;
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                                m_srlAreaDev.setRefreshing(false);
                            }
                            if (strUserData.equals(String.valueOf(m_LongTime))) {
                                ToastUtil.showTips(R.string.all_refresh_fail);
                            } else {
                                ToastUtil.showTips(R.string.login_fail);
                            }
                        }
                    } else if ("GetAccountInfo".equals(strJsonLabel)) {
                        // 获取设备信息返回的结果
                        new AsyncTask<StructDocument, Void, Integer>() {

                            // Parses the reply off the main thread and keeps the first Ln entry as
                            // the record to edit. onPostExecute, on the main thread, opens the
                            // name dialog only for CMD_SUCCESS.
                            @Override
                            protected Integer doInBackground(StructDocument... documents) {
                                StructDocument m_structDocument = documents[0];
                                Document m_document = m_structDocument.getDocument();
                                String[] strLabels = m_structDocument.getArrayLabels();
                                HashMap<String, Object> hmData = XmlDevice.parseLnList(m_document, strLabels);
                                String strErr = (String) hmData.get("Err");
                                strErr = XmlDevice.getStrValue(strErr);
                                if ("00".equals(strErr)) {
                                    List<HashMap<String, Object>> listMapCtrlDev = (List<HashMap<String, Object>>) hmData.get("Ln");
                                    if (listMapCtrlDev != null) {
                                        // Stores only the first record of the list.
                                        m_hmCurrentDevInfo = (HashMap) listMapCtrlDev.get(0);
                                    }
                                    return CMD_SUCCESS;
                                }
                                return -1;
                            }

                            @Override
                            protected void onPostExecute(Integer result) {
                                super.onPostExecute(result);
                                if (result == CMD_SUCCESS) {
                                    // 显示修改设备名称Dialog
                                    showEditNameDialog();
                                } else {
                                    // 显示修改失败
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, m_structDocument);

                    } else if ("ModifyAccountInfo".equals(strJsonLabel)) {
                        // 修改设备名信息返回的结果
                        new AsyncTask<StructDocument, Void, Integer>() {

                            // On success the new alias is written under the record's AccountId,
                            // and back on the main thread the tree is rebuilt. m_hmCurrentDevInfo
                            // and m_strAlias must still hold the values from the rename.
                            @Override
                            protected Integer doInBackground(StructDocument... documents) {
                                StructDocument m_structDocument = documents[0];
                                Document m_document = m_structDocument.getDocument();
                                HashMap<String, Object> hmData = XmlDevice.parseThird(m_document);
                                String strErr = (String) hmData.get("Err");
                                strErr = XmlDevice.getStrValue(strErr);
                                if ("00".equals(strErr)) {
                                    String accoutId = XmlDevice.getStrValue(m_hmCurrentDevInfo.get("AccountId"));
                                    // 更新名称到数据库
                                    DeviceUtil.updateDevAlias(accoutId, m_strAlias);
                                    return CMD_SUCCESS;
                                }
                                return -1;
                            }

                            @Override
                            protected void onPostExecute(Integer integer) {
                                super.onPostExecute(integer);
                                if (integer == CMD_SUCCESS) {
                                    // 更新界面列表
                                    initData();
                                    updateList();
                                } else {
                                    // 显示修改失败
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, m_structDocument);

                    } else if ("GetShareDevList".equals(strJsonLabel)) {
                        // 获取共享设备列表的返回结果
                        // 请求成功
                        if (XmlDevice.parseReqIsSuccess(m_document, arrayLabels)) {
                            // ReqMark 2 rebuilds the "shared by me" tree and ReqMark 1 the "shared
                            // with me" tree. Either kind clears its notification flag and ends
                            // pull-refresh mode.
                            int reqMark = getReqMark(m_document);
                            if (reqMark == REQ_MARK_SHARE) {
                                // share
                                SharedPreferencesUtil.saveUpdateShareNotification(false);
                                if (m_bIsPullDownRefresh) {
                                    m_bIsPullDownRefresh = false;
                                }

                                // 解析XML
                                m_listShareData.clear();
                                // 创建自定义节点
                                List<HashMap<String, Object>> listAreaList = MaApplication.getMainAreaList();
                                // The first main area becomes the root node. With no area the root
                                // id keeps its previous value, which starts at 0.
                                if (listAreaList != null && listAreaList.size() > 0) {
                                    HashMap<String, Object> map = listAreaList.get(0);
                                    m_s32ShareRootId = XmlDevice.changeStrToS32((String) map.get("NodeId"));
                                    int s32ParentId = XmlDevice.changeStrToS32((String) map.get("ParentId"));
                                    String strNodeName = (String) map.get("NodeName");
                                    m_listShareData.add(new TreeBean(m_s32ShareRootId,
                                            s32ParentId,
                                            strNodeName,
                                            new HashMap<String, Object>()));
                                }
                                // 设备数据列表
                                HashMap<String, HashMap<String, Object>> mapParse = XmlDevice.parseLnSnList(m_document, arrayLabels, "DevId");
                                Iterator<Map.Entry<String, HashMap<String, Object>>> iter = mapParse.entrySet().iterator();
                                // Devices get consecutive ids after the root, and each target
                                // account becomes a child with id -1. For example, root 10 with d1
                                // shared to u1 and u2, then d2, gives (11,10,d1), (-1,11,u1),
                                // (-1,11,u2), (12,10,d2).
                                int sequence = m_s32ShareRootId + 1;
                                while (iter.hasNext()) {
                                    Map.Entry<String, HashMap<String, Object>> entry = iter.next();
                                    HashMap<String, Object> devData = entry.getValue();
                                    String devId = (String) devData.get("DevId");
                                    devId = XmlDevice.getStrValue(devId);
                                    m_listShareData.add(new TreeBean(sequence, m_s32ShareRootId, devId, devData));
                                    List<HashMap<String, Object>> shareList = (List<HashMap<String, Object>>) devData.get("Sn");
                                    if (shareList != null) {
                                        for (HashMap<String, Object> shareData : shareList) {
                                            String toAccount = (String) shareData.get("ToAccount");
                                            toAccount = XmlDevice.getStrValue(toAccount);
                                            m_listShareData.add(new TreeBean(-1, sequence, toAccount, null));
                                        }
                                    }
                                    sequence++;
                                }

                            } else if (reqMark == REQ_MARK_OTHERS_SHARE) {
                                // other share
                                SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                                // The list is cleared before the rebuild, so repeated replies do
                                // not pile up nodes.
                                m_listOthersShareData.clear();
                                if (m_bIsPullDownRefresh) {
                                    m_bIsPullDownRefresh = false;
                                }
                                HashMap<String, Object> hmData = XmlDevice.parseLnListNoType(m_document, arrayLabels);
                                List<HashMap<String, Object>> listMapData = (List<HashMap<String, Object>>) hmData.get("Ln");
                                // 创建自定义节点
                                List<HashMap<String, Object>> listAreaList = MaApplication.getMainAreaList();
                                if (listAreaList != null && listAreaList.size() > 0) {
                                    HashMap<String, Object> map = listAreaList.get(0);
                                    m_s32OthersShareRootId = XmlDevice.changeStrToS32((String) map.get("NodeId"));
                                    int s32ParentId = XmlDevice.changeStrToS32((String) map.get("ParentId"));
                                    String strNodeName = (String) map.get("NodeName");
                                    m_listOthersShareData.add(new TreeBean(m_s32OthersShareRootId, s32ParentId, strNodeName, null));
                                }
                                // Devices are grouped by FromAccount: each new account gets the
                                // next id under the root and its devices hang under that id. For
                                // example, root 10 with (A,d1), (B,d2), (A,d3) gives (11,10,A),
                                // (-1,11,d1), (12,10,B), (-1,12,d2), (-1,11,d3).
                                int sequence = m_s32OthersShareRootId + 1;
                                if (listMapData != null) {
                                    HashMap<String, Integer> mapSequence = new HashMap<String, Integer>();
                                    List<String> shareDevIds = new ArrayList<String>();
                                    for (int i = 0; i < listMapData.size(); i++) {
                                        HashMap<String, Object> item = listMapData.get(i);
                                        String fromAccount = (String) item.get("FromAccount");
                                        if (!mapSequence.containsKey(fromAccount)) {
                                            m_listOthersShareData.add(new TreeBean(sequence, m_s32OthersShareRootId, fromAccount, null));
                                            mapSequence.put(fromAccount, sequence);
                                            sequence++;
                                        }
                                        String devID = (String) item.get("DevId");
                                        shareDevIds.add(devID);

                                        int parentId = mapSequence.get(fromAccount);
                                        m_listOthersShareData.add(new TreeBean(-1, parentId, devID, item));
                                    }
                                    // Every DevId shared to this account is stored, including ids
                                    // that appear more than once.
                                    m_dataBase.insertShareDeviceId(shareDevIds);
                                }

                            }
                        } else {
                            // 获取请求标记ReqMark
                            int reqMark = getReqMark(m_document);
                            // A failed reply still clears the matching notification flag and ends
                            // pull-refresh mode; for ReqMark 1 the old tree is also emptied.
                            if (reqMark == REQ_MARK_SHARE) {
                                // share
                                SharedPreferencesUtil.saveUpdateShareNotification(false);
                                if (m_bIsPullDownRefresh) {
                                    m_bIsPullDownRefresh = false;
                                }
                            } else if (reqMark == REQ_MARK_OTHERS_SHARE) {
                                // other share
                                SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                                m_listOthersShareData.clear();
                                if (m_bIsPullDownRefresh) {
                                    m_bIsPullDownRefresh = false;
                                }
                            }

                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("ShareTo".equals(strJsonLabel) || "UnShareTo".equals(strJsonLabel)) {
                        // Share and unshare replies only show a toast; the device list is not
                        // reloaded.
                        if (XmlDevice.parseReqIsSuccess(m_document, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("DelShare".equals(strJsonLabel)) {
                        if (XmlDevice.parseReqIsSuccess(m_document, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
                // The delayed reload from reqAreaList. Returning true skips the room refresh check
                // below.
                case 17185:
                    // reqAreaList 的延时重新加载
                    regGetAreaList();
                    return true;
                default:
                    return false;
            }
            // 房间列表全部获取后刷新房间和设备显示; 选中的房间已删除时回到第 0 项
            if (m_listAreaInfo.size() > 0 && m_count == m_listAreaInfo.size() - 1) {
                // Runs after every JSON or XML reply, but only does something once all rooms are
                // held (m_count equals size - 1). If a reload left fewer rooms than the selected
                // index, the selection returns to the placeholder so the tab lookup stays in
                // range.
                if (m_s32SelectArea >= m_listAreaInfo.size()) {
                    m_s32SelectArea = 0;
                }
                m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                initDevColNUm();
                m_adaptDev.notifyDataSetChanged();
                m_adaptLineDev.notifyDataSetChanged();
                getSelectSpaceUi();
            }
            return false;
        }
    });

    /**
     * Runs on the main thread, the same thread as the handlers, so it can edit the device lists
     * without locking.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_SHARE_NOTIFICATION".equals(action)) {
                // Types 0 and 1 mark both share lists for update, types 2 and 3 reload the device
                // list, and type 4 marks only the "shared with me" list.
                int s32Type = intent.getIntExtra("IT_SHARE_NOTIFICATION_TYPE", -1);
                if (s32Type == 0 || s32Type == 1) {
                    SharedPreferencesUtil.saveUpdateShareNotification(true);
                    SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                } else if (s32Type == 2 || s32Type == 3) {
                    regGetAreaList();
                } else if (s32Type == 4) {
                    SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                }
            } else if ("com.echosoft.gcd10000.GET_DEVICES_STATE".equals(action)) {
                // 设备在线状态变化
                int s32Status = intent.getIntExtra("status", 2);
                // Status 2, which is also the default when the extra is missing, means offline;
                // any other status means online. The DID must match a DevId exactly.
                String strDid = intent.getStringExtra("DID");
                for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
                    HashMap<String, Object> hmData = m_listMapCtrlDev.get(i);
                    if (hmData.get("DevId").equals(strDid)) {
                        // A device going online that had not logged in to P2P is verified with
                        // P2P_USER_NAME and its P2pUserPwd; on a result of 1 or more its device
                        // info is requested.
                        if (XmlDevice.changeStrToS32((String) hmData.get("P2pLogin")) == 0 && s32Status == 1) {
                            String devId = (String) hmData.get("DevId");
                            P2pDevice device = new P2pDevice();
                            device.did = devId;
                            String password = "";
                            String p2pUserPwd = (String) hmData.get("P2pUserPwd");
                            if (devId.contains(".")) {
                                device.username = P2P_USER_NAME;
                            } else {
                                device.username = P2P_USER_NAME;
                            }
                            if (p2pUserPwd.length() > 0) {
                                password = p2pUserPwd;
                            }
                            device.password = password;
                            if (DevicesManage.getInstance().verification(strDid, device.username, device.password) >= 1) {
                                DevicesManage.getInstance().getDeviceInfo(devId);
                            }
                        }
                        // DevState and P2pLogin are written on the shared map, so the room list
                        // and search list, which hold the same map, also see the new DevState.
                        if (s32Status == 2) {
                            hmData.put("DevState", "0");
                            hmData.put("P2pLogin", "0");
                        } else {
                            hmData.put("DevState", "1");
                            hmData.put("P2pLogin", "1");
                        }
                    }
                }
                // Repeats the DevState update for the room list, then notifies both adapters.
                for (int i = 0; i < m_listSelectSpaceDev.size(); i++) {
                    if (m_listSelectSpaceDev.get(i).get("DevId").equals(strDid)) {
                        if (s32Status == 2) {
                            m_listSelectSpaceDev.get(i).put("DevState", "0");
                        } else {
                            m_listSelectSpaceDev.get(i).put("DevState", "1");
                        }
                    }
                }
                for (int i = 0; i < m_listMapCtrlDevRuishi.size(); i++) {
                    if (m_listMapCtrlDevRuishi.get(i).get("DevId").equals(strDid)) {
                        if (s32Status == 2) {
                            m_listMapCtrlDevRuishi.get(i).put("DevState", "0");
                        } else {
                            m_listMapCtrlDevRuishi.get(i).put("DevState", "1");
                        }
                    }
                }
                m_adaptLineDev.notifyDataSetChanged();
                m_adaptDev.notifyDataSetChanged();
            } else if ("ACTION_UPDATE_MAIN_DEV_LIST".equals(action)) {
                // Coalesced through the 2-second delayed reload.
                reqAreaList();
            } else if ("ACTION_UPDATE_MADATABASE".equals(action)) {
                // A fresh database object is made before the immediate reload, so the reload
                // stores into the current database.
                m_dataBase = new MaDataBase();
                regGetAreaList();
            } else if ("ACTION_UPDATE_ALARM_STATUS".equals(action)) {
                // Writes the alarm state into every list holding that device and notifies the
                // adapters whenever the room list or search list contains it.
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
                    if (m_listMapCtrlDev.get(i).get("DevId").equals(strDevId)) {
                        m_listMapCtrlDev.get(i).put("AlarmState",
                                XmlDevice.changeS32ToStr(intent.getIntExtra("IT_ALARM_STATUS", 0)));
                    }
                }
                for (int i = 0; i < m_listSelectSpaceDev.size(); i++) {
                    if (m_listSelectSpaceDev.get(i).get("DevId").equals(strDevId)) {
                        m_listSelectSpaceDev.get(i).put("AlarmState",
                                XmlDevice.changeS32ToStr(intent.getIntExtra("IT_ALARM_STATUS", 0)));
                        m_adaptLineDev.notifyDataSetChanged();
                        m_adaptDev.notifyDataSetChanged();
                    }
                }
                // The search list is updated only while searching.
                if (m_IsSearch && m_listTreeBeanSearch.size() > 0) {
                    for (int i = 0; i < m_listTreeBeanSearch.size(); i++) {
                        if (m_listTreeBeanSearch.get(i).get("DevId").equals(strDevId)) {
                            m_listTreeBeanSearch.get(i).put("AlarmState",
                                    XmlDevice.changeS32ToStr(intent.getIntExtra("IT_ALARM_STATUS", 0)));
                            m_adaptLineDev.notifyDataSetChanged();
                            m_adaptDev.notifyDataSetChanged();
                        }
                    }
                }
            } else if ("ACTION_APP_LOGOUT".equals(action)) {
                // -1 means no message resource was given, and no dialog is shown.
                int s32TipRes = intent.getIntExtra("IT_DATA_KEY", -1);
                if (s32TipRes != -1) {
                    showLogoutDialog(s32TipRes);
                }
            } else if ("APP_UNLOGIN".equals(action)) {
                // Deletes the local database, opens a new handle and opens the login screen.
                // NEW_TASK together with CLEAR_TOP clears the activities above an existing login
                // screen.
                m_dataBase.deleteDatabase();
                m_dataBase = new MaDataBase();
                Intent loginIntent = new Intent(m_context, MaNewLoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
            } else if ("ACTION_UPDATE_SERVER_INFO".equals(action)) {
                // Only update code 100 schedules a reload.
                if (intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1) == 100) {
                    reqAreaList();
                }
            } else if ("IT_ALARM_INFO_SEE".equals(action)) {
                // A known device clears m_bIsClose so the jump can start an activity; the 100
                // message then makes m_handlerUi run gotoAlarmDevActivity.
                for (int i = 0; i < m_listTreeBeanDev.size(); i++) {
                    String strDevId = intent.getStringExtra("IT_DEV_ID");
                    if (m_listTreeBeanDev.get(i).getName().equals(strDevId)) {
                        m_bIsClose = false;
                    }
                }
                m_bIsGoToDeviceActivity = true;
                m_handlerUi.sendEmptyMessage(100);
            } else if ("com.echosoft.gcd10000.RET_DEVICEINFO".equals(action)) {
                // Only a present channel string is handled; it must parse as an int. The new count
                // is written to the device's map in all three lists.
                String strChannel = intent.getStringExtra("channel");
                String strDid = intent.getStringExtra("DID");
                intent.getStringExtra("dev_type");
                if (strChannel != null) {
                    int s32Channel = Integer.parseInt(strChannel);
                    for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
                        HashMap<String, Object> hmData = m_listMapCtrlDev.get(i);
                        if (hmData.get("DevId").equals(strDid)) {
                            hmData.put("Channels", String.valueOf(s32Channel));
                            m_listMapCtrlDev.set(i, hmData);
                        }
                    }
                    for (int i = 0; i < m_listMapCtrlDevRuishi.size(); i++) {
                        HashMap<String, Object> hmData = m_listMapCtrlDevRuishi.get(i);
                        if (hmData.get("DevId").equals(strDid)) {
                            hmData.put("Channels", String.valueOf(s32Channel));
                            m_listMapCtrlDevRuishi.set(i, hmData);
                        }
                    }
                    for (int i = 0; i < m_listSelectSpaceDev.size(); i++) {
                        HashMap<String, Object> hmData = m_listSelectSpaceDev.get(i);
                        if (hmData.get("DevId").equals(strDid)) {
                            hmData.put("Channels", String.valueOf(s32Channel));
                            m_listSelectSpaceDev.set(i, hmData);
                        }
                    }
                    m_adaptLineDev.notifyDataSetChanged();
                    m_adaptDev.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * 筛选当前选中房间的设备并返回设备数量
     */
    private int SelectSpaceDevNum() {
        // Returns the number of devices to show and, outside search mode, refills
        // m_listSelectSpaceDev for the selected room. It first runs the Ruishi scan. While
        // searching, the search list size is returned and the room list is left as it was.
        DevRuishiIpcStaus();

        if (m_IsSearch) {
            return m_listTreeBeanSearch.size();
        } else {
            // The known SpaceIds decide which devices count as belonging to no room.
            List<Integer> deviceSpaceId = new ArrayList<>();
            m_listSelectSpaceDev.clear();
            int deviceNum = 0;
            for (int i = 0; i < m_listAreaInfo.size(); i++) {
                deviceSpaceId.add(m_listAreaInfo.get(i).getSpaceId());
            }
            for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
                if (m_bIsCtrlInfo && m_listAreaInfo != null && !m_listAreaInfo.isEmpty()) {
                    // Space must hold a numeric string. A device matches when its Space equals the
                    // selected room's SpaceId.
                    if (Integer.valueOf((String) m_listMapCtrlDev.get(i).get("Space")) == (m_listAreaInfo.get(m_s32SelectArea).getSpaceId())) {
                        m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));
                        deviceNum = deviceNum + 1;
                    }
                    // 不属于任何房间的设备显示在第一个分区
                    if (!deviceSpaceId.contains(Integer.valueOf((String) m_listMapCtrlDev.get(i).get("Space")))) {
                        // Devices whose Space is not a known SpaceId are also shown in the tab at
                        // index 0. For example, with rooms [0, 3] and devices in spaces 3, 0 and
                        // 7, tab 0 shows 2 devices and tab 1 shows 1.
                        if (m_s32SelectArea == 0) {
                            m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));
                            deviceNum = deviceNum + 1;
                        }
                    }
                } else {
                    // Without per-room filtering every device is listed, and the count is simply
                    // the size of the full list.
                    m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));
                    deviceNum = m_listMapCtrlDev.size();
                }
            }
            return deviceNum;
        }
    }

    /**
     * 房间UI
     */
    private void getSelectSpaceUi() {
        // Rebuilds every room tab from m_listAreaInfo. After removeAllViews the child count is
        // always 0, so the loop always runs.
        m_linearLayout.removeAllViews();
        if (m_linearLayout.getChildCount() == 0) {
            for (int i = 0; i < m_listAreaInfo.size(); i++) {
                View view = View.inflate(m_context, R.layout.item_room, null);
                LinearLayout lyArea = (LinearLayout) view.findViewById(R.id.ly_area);
                TextView tvAreaName = (TextView) view.findViewById(R.id.tv_area_name);
                // finalI gives each tab's click listener its own index. The click sets the
                // selection, restyles the tabs and refills and recounts the room's devices.
                int finalI = i;
                lyArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_s32SelectArea = finalI;
                        setSelectArea();
                        m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                        initDevColNUm();
                        m_adaptDev.notifyDataSetChanged();
                        m_adaptLineDev.notifyDataSetChanged();
                    }
                });
                tvAreaName.setText(m_listAreaInfo.get(i).getName());
                m_linearLayout.addView(view);
            }
            // m_s32SelectArea must index an existing tab; the tail check in m_handler resets it
            // when a reload shrinks the list.
            TextView tvAreaName = (TextView) m_linearLayout.getChildAt(m_s32SelectArea).findViewById(R.id.tv_area_name);
            View areaView = m_linearLayout.getChildAt(m_s32SelectArea).findViewById(R.id.room_view);
            tvAreaName.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
            areaView.setBackgroundResource(R.color.new_register_bg);
        }
    }

    /**
     * Highlights the selected tab's name and shows its underline, and greys the other tabs while
     * hiding their underlines. It needs one child view per room in m_linearLayout.
     */
    private void setSelectArea() {
        for (int i = 0; i < m_listAreaInfo.size(); i++) {
            TextView tvAreaName = (TextView) m_linearLayout.getChildAt(i).findViewById(R.id.tv_area_name);
            View areaView = m_linearLayout.getChildAt(i).findViewById(R.id.room_view);
            if (i == m_s32SelectArea) {
                tvAreaName.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
                areaView.setVisibility(View.VISIBLE);
                areaView.setBackgroundResource(R.color.new_register_bg);
            } else {
                tvAreaName.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                areaView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True between a successful GetAreaList reply and the first accepted GetDevList reply.
     * regGetDevList sends offset 0 while it is set, and the reply handler clears the old devices
     * before merging.
     */
    private boolean m_IsClear;

    /**
     * Handles results from the room editor and the room device picker, which both use
     * REQUEST_CODE.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that has data replaces the room list with the returned IT_PARA list, even
        // when it is not RESULT_OK.
        if (data != null) {
            List dataList = (List) data.getSerializableExtra("IT_PARA");
            m_listAreaInfo.clear();
            m_listAreaInfo = dataList;
            // A non-empty OK result clears the busy flag so the reload can start, then refreshes
            // the view. On newer servers updateData clears the rooms again and fetches them from
            // the server.
            if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
                if (dataList.size() > 0) {
                    m_bIsDevListUpdating = false;
                    regGetAreaList();
                    updateData();
                }
            }
        }
    }
}
