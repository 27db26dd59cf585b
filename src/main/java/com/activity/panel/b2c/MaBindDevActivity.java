/*
 * Lets the user choose which camera device and channel, if any, is bound to one zone of the device
 * passed in, and sends that choice to that device. onCreate reads the target device, the zone and
 * the current binding from the Intent. It builds the rows from the local database with
 * initDevData, marks the current binding with initSelectData, and wires up list clicks and the
 * save button. A row click rewrites that row's DevId into an "id-CHn" string, either directly or
 * through showSelectChDialog, and reqSetRelateIpc later splits that string apart to build the
 * request. m_handler takes the reply and, on success, returns the new binding as IT_PARA with
 * RESULT_OK, while changeState toggles the busy and idle looks around the request.
 */
package com.activity.panel.b2c;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.database.MaDataBase;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.view.CheckableLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaBindDevActivity extends MaBaseActivity {
    /**
     * 绑定设备相关
     */
    private ListView m_lvBindDev;
    /**
     * Rows shown by the list: the filtered database devices followed by one trailing unbind row
     * with an empty DevId. The adapter holds this same list object, so clearing and refilling it
     * in place is enough before notifyDataSetChanged.
     */
    private List<HashMap<String, Object>> m_listMapDev;
    /**
     * Zone to bind, from BIND_DEV_ZONE; -1 means the extra was missing.
     */
    private int m_s32BindDevZone;
    private String m_strDevId;
    private long m_s64DevType;
    /**
     * Id of the currently bound device, from IT_DEV_DID. reqSetRelateIpc overwrites it with the id
     * being sent, and the adapter checks the row whose DevId equals it.
     */
    private String m_strBindDevIpcId;
    /**
     * Channel of the binding, whose base depends on the step. The value from the Intent is treated
     * as zero-based, since initSelectData adds 1. After a row click it is one-based, -1 marks the
     * unbind row, and reqSetRelateIpc sets 255 when the selected DevId carries no channel.
     */
    private int m_s32BindDevCh;
    private Button m_btnSave;
    /**
     * Row index of the existing binding found by initSelectData, or -1 when there is none.
     */
    private int m_s32BindPosition;
    private CallBackListener m_callBackListener;
    private AdapterBindDev m_adapter;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_bind_dev);

        this.setBackButton();
        this.setTitle(R.string.setting_bind_dev);

        /* 注册反馈句柄 */
        NetManage.getSingleton().registerHandler(m_handler);

        m_ivLoading = (ImageView) this.findViewById(R.id.iv_more);//用更多来做等待之用
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The loading image's background is the animation drawable, so changeState can start and
        // stop it.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        /*
        @*初始化绑定设备相关*@
         */
        m_lvBindDev = (ListView) findViewById(R.id.lv_bind_dev);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

        m_strBindDevIpcId = intent.getStringExtra("IT_DEV_DID");
        m_s32BindDevCh = intent.getIntExtra("IT_DEV_CH", 0);
        m_s32BindDevZone = intent.getIntExtra("BIND_DEV_ZONE", -1);
        // Without a zone there is nothing to bind, so the screen reports unknown data and closes.
        if (m_s32BindDevZone == -1) {
            ToastUtil.showTips(R.string.all_unknown_data);
            finish();
        }
        m_s32BindPosition = -1;

        m_listMapDev = new ArrayList<>();
        // Order matters: initSelectData searches and rewrites the rows that initDevData has just
        // loaded.
        initDevData();
        initSelectData();
        //最后一个是数据库没有的
        m_adapter = new AdapterBindDev(this, m_listMapDev);
        m_lvBindDev.setAdapter(m_adapter);
        // Marks the row of the existing binding as checked; reqSetRelateIpc reads the checked
        // position when saving.
        if (m_s32BindPosition != -1) {
            m_lvBindDev.setItemChecked(m_s32BindPosition, true);
        }
        m_lvBindDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int s32Position, long id) {
                // The DevId may already carry a "-CHn" suffix from an earlier selection or from
                // initSelectData.
                String strSelDevId = (String) m_listMapDev.get(s32Position).get("DevId");
                if (!TextUtils.isEmpty(strSelDevId)) {
                    //选中的设备ID解析
                    long s64SelDevType = XmlDevice.changeStrToS64(m_listMapDev.get(s32Position).get("DevType").toString());
                    int s32DevChs = XmlDevice.changeStrToS32((String) m_listMapDev.get(s32Position).get("Channels"));
                    // IPC and Glnk devices are always bound on channel 1. Only the part before the
                    // first '-' is kept, so "ABC-CH3" becomes "ABC-CH1".
                    if (DeviceUtil.checkIsIpc(s64SelDevType) || DeviceUtil.checkIsGlnk(s64SelDevType)) {
                        m_s32BindDevCh = 1;
                        String strBindDev = strSelDevId.split("-")[0] + "-CH" + m_s32BindDevCh;
                        m_listMapDev.get(s32Position).put("DevId", strBindDev);
                    } else {
                        // Other devices pick a channel from 1 up to their Channels count.
                        showSelectChDialog(s32Position, s32DevChs);
                    }
                } else {
                    // This is the unbind row. reqSetRelateIpc later replaces this value with 255,
                    // because an empty DevId does not split into two parts.
                    m_s32BindDevCh = -1;
                }
            }
        });
        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqSetRelateIpc();
            }
        });

        // Starts idle, with the loading image hidden and the save button shown.
        changeState(2);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override

        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                // Replies with this code carry a parsed document whose last label names the
                // request type.
                case 4660:

                    StructDocument structDocument = (StructDocument) msg.obj;

                    Document doc = structDocument.getDocument();

                    String[] strProtoPath = structDocument.getArrayLabels();

                    String strPatType = strProtoPath[strProtoPath.length - 1];

                    // Any reply with this code ends the busy state, even one for another request
                    // type.
                    changeState(2);
                    if ("SetRelateIpc".equals(strPatType)) {
                        if (XmlDevice.parseReqIsSuccess(doc, strProtoPath)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            HashMap<String, String> map = XmlDevice.parseThird(doc);
                            String strIpcId = XmlDevice.getStrValue(map.get("IpcId"));
                            // The reply's channel is zero-based; adding 1 gives the CHn numbering
                            // used in rows, e.g. Channel 0 gives "-CH1".
                            int s32Ch = XmlDevice.getS32Value(map.get("Channel")) + 1;
                            Intent intent = new Intent();
                            // An empty IpcId means the zone is now unbound, so the caller receives
                            // an empty value.
                            if (TextUtils.isEmpty(strIpcId)) {
                                intent.putExtra("IT_PARA", XmlDevice.setStrValue(""));
                            } else {
                                intent.putExtra("IT_PARA", XmlDevice.setStrValue(strIpcId + "-CH" + s32Ch));
                            }
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;

                default:

                    break;
            }

            return false;

        }

    });

    @Override
    protected void onResume() {
        // Registers the handler again each time the activity returns to the foreground, not only
        // in onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * 通道选择弹框
     *
     * @param s32Chs 通道数
     */
    protected void showSelectChDialog(final int pos, int s32Chs) {
        // Defaults to channel 1 so that it matches the preselected first item if the user confirms
        // without tapping.
        m_s32BindDevCh = 1;
        // Labels run "CH1" to "CHn", e.g. 4 channels give CH1 to CH4, so item index which maps to
        // channel which + 1.
        final String[] arrayChs = new String[s32Chs];
        //赋值
        for (int i = 0; i < s32Chs; i++) {
            int s32TempCh = i + 1;
            arrayChs[i] = "CH" + s32TempCh;
        }
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.setting_bind_device_ch)
                .setSingleChoiceItems(arrayChs, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m_s32BindDevCh = which + 1;
                    }
                })
                .setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reloads the rows from the database before appending the suffix, so it is
                        // built on the DevId as read from the database. It is not added to one
                        // already rewritten, which would otherwise give "ABC-CH2-CH3".
                        m_listMapDev.clear();
                        initDevData();
                        String strBindDev = m_listMapDev.get(pos).get("DevId") + "-" + arrayChs[m_s32BindDevCh - 1];

                        if (m_callBackListener != null)
                            m_callBackListener.onVideoCallBack(0, 0, String.valueOf(pos));

                        m_listMapDev.get(pos).put("DevId", strBindDev);
                        m_adapter.notifyDataSetChanged();

                        dialog.dismiss();
                    }
                })
                .create();
        // The dialog closes only through the confirm button, so every opened choice ends with a
        // channel written into the row.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 加载设备信息
     */
    private void initDevData() {
        // Each call opens a new database helper and reads every stored device.
        MaDataBase db = new MaDataBase();
        List<HashMap<String, Object>> listMap = db.fetchDeviceAllData();
        //设备显示
        for (HashMap<String, Object> map : listMap) {
            long s64DevType = XmlDevice.changeStrToS64(map.get("DevType").toString());//设备类型
            String devChannels = map.get("Channels").toString();//设备通道数目

            // Panels, NB devices and devices reporting "0" channels are left out of the list.
            if (!DeviceUtil.checkIsPanel(s64DevType) && !DeviceUtil.checkIsNb(s64DevType) && !devChannels.equals("0")) {
                m_listMapDev.add(map);
            }
        }
        //添加一个特殊设备 -1
        HashMap<String, Object> map = new HashMap<>();
        map.put("DevState", "");
        map.put("DevId", "");
        map.put("DevType", "");
        map.put("Channels", "-1");
        m_listMapDev.add(map);
    }

    /**
     * 初始化选择项
     */
    private void initSelectData() {
        for (int i = 0; i < m_listMapDev.size(); i++) {
            String devId = (String) m_listMapDev.get(i).get("DevId");

            // With no current binding the loop stops at once and m_s32BindPosition stays -1.
            if (!TextUtils.isEmpty(m_strBindDevIpcId)) {
                if (m_strBindDevIpcId.equals(devId)) {
                    m_s32BindPosition = i;
                    break;
                }
            } else {
                break;
            }

        }
        if (m_s32BindPosition != -1) {
            // Appends the current channel, read as zero-based, to the matched row, e.g. IT_DEV_CH
            // 0 turns "ABC" into "ABC-CH1".
            String strBindDevForCh = m_listMapDev.get(m_s32BindPosition).get("DevId") + "-CH" + (m_s32BindDevCh + 1);
            m_listMapDev.get(m_s32BindPosition).put("DevId", strBindDevForCh);
        }
    }

    /**
     * 请求绑定
     */
    private void reqSetRelateIpc() {
        changeState(1);
        String strDevId;
        // With no checked row, row 0 is sent.
        if (m_lvBindDev.getCheckedItemPosition() == -1) {
            strDevId = (String) m_listMapDev.get(0).get("DevId");
        } else {
            strDevId = (String) m_listMapDev.get(m_lvBindDev.getCheckedItemPosition()).get("DevId");
        }
        // Splits "id-CHn" back apart, so "ABC-CH2" gives id ABC and channel 2. Any DevId that does
        // not split into exactly two parts, such as the empty unbind row, is sent as an empty id
        // with channel 255.
        String[] strBindDev = strDevId.split("-");
        if (strBindDev.length == 2) {
            m_strBindDevIpcId = strBindDev[0];
            m_s32BindDevCh = Integer.parseInt(strBindDev[1].replace("CH", ""));
        } else {
            m_strBindDevIpcId = "";
            m_s32BindDevCh = 255;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("Token", XmlDevice.setStrValue("APP"));
        map.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        map.put("DevId", XmlDevice.setStrValue(m_strDevId));
        map.put("Zone", XmlDevice.setS32Value(m_s32BindDevZone));
        map.put("IpcId", XmlDevice.setStrValue(m_strBindDevIpcId));
        // The channel goes out zero-based: channel 2 is sent as 1, while -1 and 255 are both sent
        // as 0.
        map.put("Channel", XmlDevice.setS32Value(m_s32BindDevCh == -1 || m_s32BindDevCh == 255 ? 0 : m_s32BindDevCh - 1));
        byte[] byXML = XmlDevice.setSimplePara("Pat", "SetRelateIpc", map);

        NetManage.getSingleton().reqTap(byXML, 205);
    }


    /**
     * 绑定设备适配器  传入的listMap需要包含4个参数 DevState, DevId, DevType, Channels
     */
    public class AdapterBindDev extends BaseAdapter {
        /**
         * The DevState value that counts as online.
         */
        private final int DEV_STATE_ONLINE = 1;

        private Context m_context;
        private List<HashMap<String, Object>> m_listMapDev;

        AdapterBindDev(Context context, List<HashMap<String, Object>> listMapDev) {
            m_context = context;
            m_listMapDev = listMapDev;
        }

        @Override
        public int getCount() {
            return m_listMapDev.size();
        }

        @Override
        public HashMap<String, Object> getItem(int position) {
            return m_listMapDev.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row view is built on every call; convertView is not reused.
            final CheckableLinearLayout viewConvert = new CheckableLinearLayout(m_context);
            HashMap<String, Object> mapDevData = getItem(position);
            String strDevId = (String) mapDevData.get("DevId");
            String strDevAlias = (String) mapDevData.get("DevAlias");

            // A row is checked only when its DevId equals m_strBindDevIpcId exactly, including any
            // "-CHn" suffix. The check is posted to run later on the UI thread rather than during
            // getView.
            if (strDevId.equals(m_strBindDevIpcId)) {
                viewConvert.post(new Runnable() {
                    @Override
                    public void run() {
                        viewConvert.setChecked(true);
                    }
                });
            }

            // The unbind row shows a fixed label and close icon on the offline background.
            if (TextUtils.isEmpty(strDevId)) {
                viewConvert.setBindDevIdGone();
                viewConvert.setBindDevAlias(getResources().getString(R.string.setting_unbind_dev));
                viewConvert.setImageResource(R.drawable.all_close_big);
                viewConvert.setBackgroundResource(R.drawable.bg_dev_arm_off_line);

            } else {
                viewConvert.setBindDevId(strDevId);
                // 别名
                if (!TextUtils.isEmpty(strDevAlias)) {
                    viewConvert.setBindDevAlias(strDevAlias);
                }

                int s32DevnNtState = XmlDevice.changeStrToS32((String) mapDevData.get("DevState"));
                long s64DevType = XmlDevice.changeStrToS64(mapDevData.get("DevType").toString());
                if (DeviceUtil.checkIsFishEye(s64DevType) || DeviceUtil.checkIsIpc(s64DevType) || DeviceUtil.checkIsGlnk(s64DevType)) {
                    viewConvert.setImageResource(R.drawable.ic_ipc);
                } else {
                    viewConvert.setImageResource(R.drawable.ic_evas);
                }
                // Glnk devices are always drawn as online, whatever DevState says.
                if (DeviceUtil.checkIsGlnk(s64DevType)) {
                    s32DevnNtState = DEV_STATE_ONLINE;
                }

                if (s32DevnNtState == DEV_STATE_ONLINE) {
                    viewConvert.setBackgroundResource(R.drawable.bg_dev_arm_disarmed);
                } else {
                    viewConvert.setBackgroundResource(R.drawable.bg_dev_arm_off_line);
                }
            }

            return viewConvert;
        }
    }

    /**
     * State 1 is busy (animation running, save hidden) while a request is pending, and 2 restores
     * the idle state; other values change nothing.
     */
    private void changeState(int s32State) {
        switch (s32State) {
            case 1:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case 2:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
        }
    }
}
