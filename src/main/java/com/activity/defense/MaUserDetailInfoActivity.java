/*
 * Shows a form for adding or editing one isolated user's record and sends it to the server as JSON
 * through NetManage. onCreate fills the form with defaults and builds the pickable area list from
 * the application's area tree. In edit mode (EDIT extra) it queries the record for the UID extra,
 * and the reply, handled in m_handler, fills the fields and restores the street and community
 * indexes. Pickers and date dialogs write both the shown text and the index fields (m_s32AreaId,
 * m_s32UserStatus, m_s32Street, m_comCode) that reqAddData and reqEditData read on commit. A reply
 * with Cmd 8802 or 8804 and Ack 0 closes the screen with RESULT_OK.
 */
package com.activity.defense;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.MaApplication;
import com.activity.baidu.BaiduMapShowActivity;
import com.bean.StreetInfoJsonRes;
import com.core.struct.StructServerQueryIsolateRes;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DateUtil;
import com.util.JsonUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.util.WheelUtil;
import com.view.cityview.Cityinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PermissionInterface so that PermissionHelper can request the permissions listed in
 * getPermissions and report the outcome back to this activity.
 */
public class MaUserDetailInfoActivity extends MaBaseActivity implements PermissionInterface {

    private EditText m_userId;
    private EditText m_userName;
    private EditText m_userPwd;
    private TextView m_userStTime;
    private TextView m_userEdTime;
    private TextView m_AreaName;
    private EditText m_userPhone;
    private TextView m_dvStTime;
    private TextView m_dvEdTime;
    private TextView m_userStatus;
    private TextView m_AreaCode;
    private TextView m_StreetCode;
    private TextView m_CommunityCode;
    private TextView m_IsRelease;
    private TextView m_ReleaseReason;
    /**
     * Both arrays are loaded from string resources in initData; the values picked in the form and
     * the values received from the server are indexes into them.
     */
    private String[] m_status, m_arrayIsRelease;
    private EditText m_reason;
    private TextView m_tvDeviceLatitude, m_tvDeviceLongitude;

    private Button m_btnAdd;

    private List<Cityinfo> m_listStreeCode=new ArrayList<Cityinfo>();
    private HashMap<String,List<Cityinfo>> m_hmCommunityCode=new HashMap<String,List<Cityinfo>>();

    /**
     * Node id of the chosen area, sent as AreaId. It stays 0 until an area is picked in the dialog
     * or read from the queried record.
     */
    private int m_s32AreaId = 0;
    /**
     * Every area node keyed by its parsed NodeId, used to turn a loaded record's AreaId back into
     * a NodeName.
     */
    private HashMap<Integer, HashMap<String, Object>> m_hmArea;
    /**
     * Areas offered in the picker: every node except those at the smallest depth. It has the same
     * order as m_arrayAreaName, so a dialog index selects the matching entry here.
     */
    private List<HashMap<String, Object>> m_listAreaEdit;
    private List<HashMap<String, Object>> m_listAreaAll;
    private String[] m_arrayAreaName;
    /**
     * Set once the add reply succeeds; the back button then reports RESULT_OK to the caller.
     */
    private boolean m_bIsAddSuccess=false;
    private PermissionHelper m_permissionHelper;

    /**
     * True when started with the EDIT extra; commit then sends the edit command instead of the add
     * command.
     */
    private boolean m_IsEdit;

    private WheelUtil m_wheelUtil;
    private Dialog m_winDialog;
    /**
     * User id from the UID extra. It is used to query the record and to choose the matching row in
     * the reply.
     */
    private String m_struId;
    private String m_strYear, m_strMonth, m_strDay, m_setTime;
    /**
     * Indexes into the parsed street list and into that street's community list. They decide which
     * getC() values are sent as StreetKey and CommunityKey.
     */
    private int m_s32Street, m_comCode, m_s32UserStatus;
    private Context m_context;

    /**
     * Parsed from SharedPreferencesUtil.getCommInfo() at the end of onCreate. Every path that
     * reads it first checks that its getL() list is non-empty.
     */
    StreetInfoJsonRes m_streetInfoJsonRes = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_user_detail_info);
        setTitle(R.string.user_edit);
        // initData must run before getIdIsCh, because getIdIsCh attaches a watcher to m_userId,
        // which initData looks up.
        initData();
        getIdIsCh();
        ViewUtil.setViewListener(this, R.id.ib_left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(m_bIsAddSuccess) {
                    setResult(RESULT_OK, new Intent());
                }
                finish();
            }
        });

        m_struId = getIntent().getStringExtra("UID");

        // The assignment inside the condition both stores the EDIT flag and branches on it. Only
        // edit mode sends the one-record query whose reply fills the form.
        if(m_IsEdit = getIntent().getBooleanExtra("EDIT", false)) {
            setTitle(R.string.user_edit);
            reqGetUserList();
        } else {
            setTitle(R.string.user_add);
        }
        m_context = this;

        m_reason = findViewById(R.id.et_release_reason);

        m_btnAdd = findViewById(R.id.btn_right);
        m_btnAdd.setVisibility(View.VISIBLE);
        m_btnAdd.setText(R.string.all_commit);
        m_btnAdd.setOnClickListener(m_onclicklister);
        // Registers m_handler so that NetManage delivers server replies to it; onResume registers
        // it again.
        NetManage.getSingleton().registerHandler(m_handler);
        // 获取区域列表
        m_listAreaAll = MaApplication.getMainAreaList();
        m_listAreaEdit = new ArrayList<HashMap<String, Object>>();
        m_hmArea = new HashMap<Integer, HashMap<String, Object>>();
        // The minimum starts at a large sentinel so that the first node's depth replaces it.
        int s32DepthMin = 0x00FFFFFF;
        // First pass: index every node by NodeId and find the smallest Depth. Both values are
        // stored as strings and parsed here, so a non-numeric value throws NumberFormatException.
        for(int i=0; i<m_listAreaAll.size(); i++) {
            HashMap<String, Object> map = m_listAreaAll.get(i);
            int s32Id = Integer.parseInt((String) map.get("NodeId"));
            int s32Depth = Integer.parseInt((String) map.get("Depth"));
            if(s32DepthMin > s32Depth) {
                s32DepthMin = s32Depth;
            }
            m_hmArea.put(s32Id, map);
        }

        // Second pass: keep only nodes deeper than the minimum. Example: depths 0, 1, 1 and 2 give
        // a minimum of 0, so the three deeper nodes become pickable areas.
        for(int i=0; i<m_listAreaAll.size(); i++) {
            HashMap<String, Object> map = m_listAreaAll.get(i);
            int s32Depth = Integer.parseInt((String) map.get("Depth"));
            if(s32DepthMin != s32Depth) {
                m_listAreaEdit.add(map);
            }
        }

        // Names are copied in list order, so dialog index i maps back to m_listAreaEdit.get(i).
        m_arrayAreaName = new String[m_listAreaEdit.size()];
        for(int i=0; i<m_listAreaEdit.size(); i++) {
            String strName = (String) m_listAreaEdit.get(i).get("NodeName");
            m_arrayAreaName[i] = strName;
        }

        // With no pickable area the commit check on the area name cannot pass, so the user is
        // offered the area management screen.
        if(m_listAreaEdit.size() == 0) {
            showDialogTips();
        }

        m_permissionHelper = new PermissionHelper(this, this);
        // Asks for the location permissions from getPermissions; the results return through
        // onRequestPermissionsResult.
        m_permissionHelper.requestPermissions();

        // 获取全部小区信息
        m_streetInfoJsonRes = JsonUtil.stringToClass(SharedPreferencesUtil.getCommInfo(),StreetInfoJsonRes.class);

    }

    /**
     * Dialog with a single button. Confirming opens StAreaManActivity on top of this screen, which
     * is not finished.
     */
    private void showDialogTips() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.area_add));
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(m_context, StAreaManActivity.class);
                MaUserDetailInfoActivity.this.startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Builds the edit request (Cmd 8804) from the form and sends it; the reply is handled in
     * m_handler. If the street list is empty, nothing is sent and no tip is shown.
     */
    public void reqEditData() {
        if(m_streetInfoJsonRes.getL().size() > 0) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Cmd", 8804);
                jsonObject.put("Def", "JSON_SERVER_EDIT_ISOLATE");
                jsonObject.put("Id", "");
                jsonObject.put("User", 0);
                jsonObject.put("Account", MaApplication.getAccount());
                // Text views are put as their CharSequence objects, and org.json writes them out
                // as strings through toString when it serialises.
                jsonObject.put("UserId",m_userId.getText());
                jsonObject.put("Name",m_userName.getText());
                jsonObject.put("Pwd",m_userPwd.getText());
                // Form times are local text, which showDialog writes as year-month-day
                // hour:minute:00. They are converted to UTC here, and utc2Local converts them back
                // when a record is loaded.
                jsonObject.put("CreateTime",DateUtil.local2UTC(m_userStTime.getText().toString()));
                jsonObject.put("EndDate",DateUtil.local2UTC(m_userEdTime.getText().toString()));
                jsonObject.put("AreaId",m_s32AreaId);
                jsonObject.put("Mobile",m_userPhone.getText());
                jsonObject.put("StartTime",DateUtil.local2UTC(m_dvStTime.getText().toString()));
                jsonObject.put("EndTime",DateUtil.local2UTC(m_dvEdTime.getText().toString()));
                jsonObject.put("IsolateStatus",m_s32UserStatus);
                jsonObject.put("NeighbourhoodKey",m_AreaCode.getText());
                // Street and community keys come from the entries at m_s32Street and m_comCode. An
                // index past the end of either list throws, and the catch shows the error tip
                // instead of sending.
                jsonObject.put("StreetKey",m_streetInfoJsonRes.getL().get(m_s32Street).getC());
                jsonObject.put("CommunityKey",m_streetInfoJsonRes.getL().get(m_s32Street).getL().get(m_comCode).getC());
                // IsForceCancel is the index of the m_arrayIsRelease entry equal to the shown
                // text. If no entry is equal, the key is left out of the request.
                for (int i=0;i<m_arrayIsRelease.length;i++)
                {
                    if (m_arrayIsRelease[i].equals(m_IsRelease.getText()))
                    {
                        jsonObject.put("IsForceCancel",i);
                    }
                }
                jsonObject.put("CancelReason",m_ReleaseReason.getText());
                // Empty or non-numeric coordinate text throws here; the catch below shows a tip
                // and no request is sent.
                jsonObject.put("Latitude", Double.parseDouble(m_tvDeviceLatitude.getText().toString()));
                jsonObject.put("Longitude", Double.parseDouble(m_tvDeviceLongitude.getText().toString()));
                jsonObject.put("IsolateReason",m_reason.getText());

                // getBytes uses the platform default charset, which is UTF-8 on Android.
                byte[] data = jsonObject.toString().getBytes();
                // Add, edit and query requests use the same send call; m_handler tells their
                // replies apart by Cmd.
                NetManage.getSingleton().reqServerJson(data, 60958);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showTips(R.string.user_info_err);
            }
        }
    }

    /**
     * Sends the same fields as reqEditData, but with Cmd 8802 and JSON_SERVER_ADD_ISOLATE. A
     * successful reply finishes this screen and opens MaCaptureActivity.
     */
    public void reqAddData() {
        if(m_streetInfoJsonRes.getL().size() > 0) {
            try {
                LogUtil.e("reqAddData");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Cmd", 8802);
                jsonObject.put("Def", "JSON_SERVER_ADD_ISOLATE");
                jsonObject.put("Id", "");
                jsonObject.put("User", 0);
                jsonObject.put("Account", MaApplication.getAccount());
                jsonObject.put("UserId",m_userId.getText());
                jsonObject.put("Name",m_userName.getText());
                jsonObject.put("Pwd",m_userPwd.getText());
                jsonObject.put("CreateTime",DateUtil.local2UTC(m_userStTime.getText().toString()));
                jsonObject.put("EndDate",DateUtil.local2UTC(m_userEdTime.getText().toString()));
                jsonObject.put("AreaId",m_s32AreaId);
                jsonObject.put("Mobile",m_userPhone.getText());
                jsonObject.put("StartTime",DateUtil.local2UTC(m_dvStTime.getText().toString()));
                jsonObject.put("EndTime",DateUtil.local2UTC(m_dvEdTime.getText().toString()));
                jsonObject.put("IsolateStatus",m_s32UserStatus);
                jsonObject.put("NeighbourhoodKey",m_AreaCode.getText());
                jsonObject.put("StreetKey",m_streetInfoJsonRes.getL().get(m_s32Street).getC());
                jsonObject.put("CommunityKey",m_streetInfoJsonRes.getL().get(m_s32Street).getL().get(m_comCode).getC());
                for (int i=0;i<m_arrayIsRelease.length;i++)
                {
                    if (m_arrayIsRelease[i].equals(m_IsRelease.getText()))
                    {
                        jsonObject.put("IsForceCancel",i);
                    }
                }
                jsonObject.put("CancelReason",m_ReleaseReason.getText());
                // Both coordinates must parse as doubles before anything is sent; they come from
                // the map screen's result or from the loaded record.
                jsonObject.put("Latitude", Double.parseDouble(m_tvDeviceLatitude.getText().toString()));
                jsonObject.put("Longitude", Double.parseDouble(m_tvDeviceLongitude.getText().toString()));
                jsonObject.put("IsolateReason",m_reason.getText());
                byte[] data = jsonObject.toString().getBytes();
                NetManage.getSingleton().reqServerJson(data, 60958);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showTips(R.string.user_info_err);
            }
        }
    }


    /**
     * Queries the record for m_struId with Offset 0 and Count 1. A failure only prints the stack
     * trace, so the form keeps its default values.
     */
    public void reqGetUserList(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", 8801);
            jsonObject.put("Id", "");
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_QUERY_ISOLATE");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("UserId", m_struId);
            jsonObject.put("Offset", 0);
            jsonObject.put("Count", 1);
            byte[] data = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, 60958);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every form view, sets the default times and routes clicks to m_onclicklister. The
     * listener is a field initialiser, so it already exists when onCreate calls this method.
     */
    public void initData() {
        m_userId = findViewById(R.id.et_user_id);
        m_userName = findViewById(R.id.et_user_name);
        m_userPwd = findViewById(R.id.et_user_pwd);
        m_userStTime = findViewById(R.id.et_user_start_time);
        // Default times keep the time fields non-empty before any pick; showDialog or a loaded
        // record overwrites them.
        m_userStTime.setText(DateUtil.getCurrentTime());
        m_userStTime.setOnClickListener(m_onclicklister);
        m_userEdTime = findViewById(R.id.et_user_close_time);
        // The default end time is shown in local time like the other fields.
        m_userEdTime.setText(DateUtil.getCurrentTimeYear(3));
        m_userEdTime.setOnClickListener(m_onclicklister);
        m_AreaName = findViewById(R.id.et_area_name);
        m_AreaName.setOnClickListener(m_onclicklister);
        m_userPhone = findViewById(R.id.et_user_phone_number);
        m_dvStTime = findViewById(R.id.et_divide_start_time);
        m_dvStTime.setText(DateUtil.getCurrentTime());
        m_dvStTime.setOnClickListener(m_onclicklister);
        m_dvEdTime = findViewById(R.id.et_user_divide_end_time);
        m_dvEdTime.setText(DateUtil.getCurrentTimeDay(14));
        m_dvEdTime.setOnClickListener(m_onclicklister);
        m_userStatus = findViewById(R.id.et_user_status);
        m_userStatus.setOnClickListener(m_onclicklister);
        m_AreaCode = findViewById(R.id.et_area_code);
        m_StreetCode = findViewById(R.id.et_street_code);
        m_StreetCode.setOnClickListener(m_onclicklister);
        m_CommunityCode = findViewById(R.id.et_community_code);
        m_CommunityCode.setOnClickListener(m_onclicklister);
        m_IsRelease = findViewById(R.id.et_is_release);
        m_IsRelease.setOnClickListener(m_onclicklister);
        m_ReleaseReason = findViewById(R.id.et_divide_release_reason);
        // These arrays are indexed by the numbers the server stores as IsolateStatus and
        // IsForceCancel, both when a record is loaded and when a request is built.
        m_status = getResources().getStringArray(R.array.Status);
        m_arrayIsRelease = getResources().getStringArray(R.array.Isrelease);
        m_reason=findViewById(R.id.et_release_reason);
        m_tvDeviceLatitude = findViewById(R.id.tv_device_latitude);
        m_tvDeviceLongitude = findViewById(R.id.tv_device_longitude);

        // Tapping either coordinate field opens the map picker through the shared listener.
        ViewUtil.setViewListener(this, R.id.tv_device_latitude, m_onclicklister);
        ViewUtil.setViewListener(this, R.id.tv_device_longitude, m_onclicklister);
    }
/**
 * -获取你所输入的ID是否包含中文处理
 */
    private void getIdIsCh(){
        // Strips characters in the range U+4E00 to U+9FFF, the CJK Unified Ideographs block, from
        // the user id as it is typed.
        m_userId.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                char c;
                if(s.length()>0){
                    for(int i=0;i<s.length();i++){
                        c=s.charAt(i);
                        // Deleting from the Editable inside afterTextChanged calls this watcher
                        // again, so any character shifted into the deleted position is checked on
                        // that nested pass. Example: "ab" followed by an ideograph at index 2
                        // loses index 2 and leaves "ab".
                        if(c>=0x4e00&&c<=0x9fff){
                            s.delete(i, i+1);
                        }
                    }
                }

            }
        });
    }
    /**
     * Opens a wheel picker for date and time. On OK, the result is written to the field chosen by
     * type: "1" user start, "2" user end, "3" divide start, "4" divide end. Any other type writes
     * nothing but still dismisses the dialog.
     */
    public void showDialog(final String type) {
        View view = getLayoutInflater().inflate(R.layout.dialog_day_hour_minute, null);
        // Each call creates a new WheelUtil and Dialog and keeps them in fields, so the button
        // handlers act on the latest ones.
        m_wheelUtil = new WheelUtil(view);
        m_wheelUtil.initDateTimePicker();
        m_wheelUtil.initHourMinute();
        Button btn_ok = view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_strYear = String.valueOf(m_wheelUtil.getYear());
                int s32Month = m_wheelUtil.getMonth();
                // Months and days below 10 get a leading zero. Example: month 3 gives "03", and
                // month 11 stays "11".
                if (s32Month < 10)
                    m_strMonth = "0" + s32Month;
                else
                    m_strMonth = String.valueOf(s32Month);
                int s32Day = m_wheelUtil.getDay();
                if (s32Day < 10)
                    m_strDay = "0" + s32Day;
                else
                    m_strDay = String.valueOf(s32Day);
                int s32Hour = m_wheelUtil.gethours();
                int s32Min = m_wheelUtil.getmins();
                // Hour and minute are padded the same way, and seconds are always "00". Example:
                // hour 9 and minute 5 give "09:05:00"; hour 14 and minute 30 give "14:30:00".
                if (s32Hour < 10) {
                    if (s32Min < 10)
                        m_setTime = "0" + s32Hour + ":" + "0" + s32Min + ":" + "00";
                    else
                        m_setTime = "0" + s32Hour + ":" + s32Min + ":" + "00";
                } else {
                    if (s32Min < 10)
                        m_setTime = s32Hour + ":" + "0" + s32Min + ":" + "00";
                    else
                        m_setTime = s32Hour + ":" + s32Min + ":" + "00";
                }
                if(type.equals("1")){
                    m_userStTime.setText(m_strYear + "-" + m_strMonth + "-" + m_strDay + " " + m_setTime);
                }
                else if(type.equals("2")){
                    m_userEdTime.setText(m_strYear + "-" + m_strMonth + "-" + m_strDay + " " + m_setTime);
                }
                else if(type.equals("3")){
                    m_dvStTime.setText(m_strYear + "-" + m_strMonth + "-" + m_strDay + " " + m_setTime);
                }
                else if(type.equals("4")){
                    m_dvEdTime.setText(m_strYear + "-" + m_strMonth + "-" + m_strDay + " " + m_setTime);
                }
                m_winDialog.dismiss();
            }
        });
        Button btn_no = view.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_winDialog.dismiss();
            }
        });
        m_winDialog = new Dialog(this, R.style.DialogWl);
        m_winDialog.setContentView(view);
        m_winDialog.show();
    }

    /**
     * One click listener serves the picker fields, the commit button and the coordinate fields,
     * and dispatches on the view id.
     */
    View.OnClickListener m_onclicklister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.et_user_start_time:
                    showDialog("1");
                    break;
                case R.id.et_user_close_time:
                    showDialog("2");
                    break;
                case R.id.et_divide_start_time:
                    showDialog("3");
                    break;
                case R.id.et_user_divide_end_time:
                    showDialog("4");
                    break;
                case R.id.et_area_name:
                    showDialogStutas(m_arrayAreaName, 1);
                    break;
                case R.id.et_user_status:
                    showDialogStutas(m_status, 2);
                    break;
                case R.id.et_street_code:
                    // The street and community pickers need a non-empty street list; otherwise the
                    // area error tip is shown.
                    if (m_streetInfoJsonRes.getL().size()>0){
                        showStreetCode();
                    }
                    else
                        ToastUtil.showTips(R.string.area_err);
                    break;
                case R.id.et_community_code:

                    if (m_streetInfoJsonRes.getL().size()>0){
                        showCommCode();
                    }
                    else
                        ToastUtil.showTips(R.string.area_err);
                    break;
                case R.id.et_is_release:
                    showDialogStutas(m_arrayIsRelease, 3);
                    break;
                case R.id.btn_right:
                    // Commit requires all ten listed fields to be non-empty. The coordinates and
                    // the isolation reason are not part of this check.
                    if(m_userId.getText().length() > 0 && m_userName.getText().length() > 0
                            && m_userPwd.getText().length() > 0 && m_AreaName.getText().length() > 0
                            && m_userPhone.getText().length() > 0 && m_userStatus.getText().length() > 0
                            && m_StreetCode.getText().length() > 0 && m_CommunityCode.getText().length() > 0
                            && m_IsRelease.getText().length() > 0 && m_ReleaseReason.getText().length() > 0) {
                        if (m_IsEdit) {
                            reqEditData();
                        } else {
                            reqAddData();
                        }
                    } else {
                        ToastUtil.showTips(R.string.user_info_err );
                    }

                    break;
                case R.id.tv_device_latitude:
                case R.id.tv_device_longitude:
                    // Passes the current id, name and coordinates to the map screen. Request code
                    // 100 routes its result to onActivityResult.
                    Intent baiduMapIt = new Intent(MaUserDetailInfoActivity.this, BaiduMapShowActivity.class);
                    baiduMapIt.putExtra("IT_DEV_ID", m_userId.getText().toString());
                    baiduMapIt.putExtra("IT_TITLE", m_userName.getText().toString());
                    baiduMapIt.putExtra("LATITUDE", m_tvDeviceLatitude.getText().toString());
                    baiduMapIt.putExtra("LONGITUDE", m_tvDeviceLongitude.getText().toString());
                    baiduMapIt.putExtra("DEVLACTION", "");
                    MaUserDetailInfoActivity.this.startActivityForResult(baiduMapIt, 100);
                    break;
            }
        }
    };

    /**
     * Receives NetManage replies. Only what 4661 is handled: obj holds the JSON reply text, and
     * its Cmd selects the branch. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage()");
            switch(msg.what) {
                case 4661 : {
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = "+strJson);
                    try {
                        JSONObject jsonObject = new JSONObject(strJson);
                        int s32Cmd = jsonObject.getInt("Cmd");
                        // getInt throws JSONException if Cmd or Ack is missing, and the catch only
                        // logs the trace.
                        int s32Ack = jsonObject.getInt("Ack");
                        switch(s32Cmd) {
                            case 8801: {
                                StructServerQueryIsolateRes structServerQueryIsolateRes = JsonUtil.stringToClass(strJson,StructServerQueryIsolateRes.class);
                                if(s32Ack == 0) {
                                    if(structServerQueryIsolateRes.getL().size() > 0) {
                                        for(int i=0; i<structServerQueryIsolateRes.getL().size(); i++){
                                            // Only rows whose UserId equals m_struId fill the
                                            // form. The id field is made non-focusable so it
                                            // cannot be focused for typing.
                                            if (structServerQueryIsolateRes.getL().get(i).getUserId().equals(m_struId)){
                                                m_userId.setText(m_struId);
                                                m_userId.setFocusable(false);
                                                m_userName.setText(structServerQueryIsolateRes.getL().get(i).getName());
                                                m_userPwd.setText(structServerQueryIsolateRes.getL().get(i).getPwd());
                                                m_userStTime.setText(DateUtil.utc2Local(structServerQueryIsolateRes.getL().get(i).getCreateTime()));
                                                m_userEdTime.setText(DateUtil.utc2Local(structServerQueryIsolateRes.getL().get(i).getEndDate()));
                                                m_userPhone.setText(structServerQueryIsolateRes.getL().get(i).getMobile());
                                                // AreaId is kept for the next edit request. Its name
                                                // is shown only when the node is in m_hmArea;
                                                // otherwise m_AreaName keeps its current text.
                                                m_s32AreaId = structServerQueryIsolateRes.getL().get(i).getAreaId();
                                                LogUtil.d("s32AreaId = " + m_s32AreaId);
                                                if(m_hmArea.containsKey(m_s32AreaId)) {
                                                    String strAreaName = (String) m_hmArea.get(m_s32AreaId).get("NodeName");
                                                    LogUtil.d("strAreaName = "+strAreaName);
                                                    m_AreaName.setText(strAreaName);
                                                }
                                                m_dvStTime.setText(DateUtil.utc2Local(structServerQueryIsolateRes.getL().get(i).getStartTime()));
                                                m_dvEdTime.setText(DateUtil.utc2Local(structServerQueryIsolateRes.getL().get(i).getEndTime()));
                                                // IsolateStatus and IsForceCancel are used directly
                                                // as indexes into the two string-resource arrays.
                                                m_userStatus.setText(m_status[structServerQueryIsolateRes.getL().get(i).getIsolateStatus()]);
                                                // The record's street and community keys are matched
                                                // against getC() values to restore m_s32Street and
                                                // m_comCode, so an unchanged edit sends the same
                                                // keys back. If nothing matches, the indexes keep
                                                // their previous values.
                                                if(m_streetInfoJsonRes.getL().size() > 0){
                                                    for(int j=0;j<m_streetInfoJsonRes.getL().size();j++){
                                                        if (structServerQueryIsolateRes.getL().get(i).getStreetKey().equals(m_streetInfoJsonRes.getL().get(j).getC())){
                                                            m_StreetCode.setText(m_streetInfoJsonRes.getL().get(j).getN());
                                                            m_s32Street=j;
                                                            for(int k=0;k<m_streetInfoJsonRes.getL().get(j).getL().size();k++){
                                                                if (structServerQueryIsolateRes.getL().get(i).getCommunityKey().equals(m_streetInfoJsonRes.getL().get(j).getL().get(k).getC())){
                                                                    m_CommunityCode.setText(m_streetInfoJsonRes.getL().get(j).getL().get(k).getN());
                                                                    m_comCode=k;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                m_IsRelease.setText(m_arrayIsRelease[structServerQueryIsolateRes.getL().get(i).getIsForceCancel()]);
                                                m_ReleaseReason.setText(structServerQueryIsolateRes.getL().get(i).getCancelReason());
                                                m_tvDeviceLatitude.setText(String.valueOf(structServerQueryIsolateRes.getL().get(i).getLatitude()));
                                                m_tvDeviceLongitude.setText(String.valueOf(structServerQueryIsolateRes.getL().get(i).getLongitude()));
                                                m_reason.setText(structServerQueryIsolateRes.getL().get(i).getIsolateReason());
                                            }
                                        }
                                    }
                                }
                            } break;
                            case 8802: {
                                // Add succeeded: the result is set and finish() is called before
                                // the toast and the next activity. finish() only schedules
                                // closing, so startActivity still runs from this context and opens
                                // MaCaptureActivity with the new user id.
                                if(s32Ack == 0) {
                                    m_bIsAddSuccess = true;
                                    setResult(RESULT_OK, new Intent());
                                    finish();
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    Intent intent = new Intent();
                                    intent.putExtra("ACTIVITY_CLASS", 1);
                                    intent.putExtra("IT_USER_INFO", m_userId.getText().toString());
                                    intent.setClass(m_context, MaCaptureActivity.class);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            } break;
                            case 8804: {
                                // Edit succeeded: report RESULT_OK and close. On failure the form
                                // stays open for another attempt.
                                if(s32Ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    setResult(RESULT_OK, new Intent());
                                    finish();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            } break;
                        }
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                }break;
            }
            return false;
        }
    });

    @Override
    public void onActivityResult(int s32RequestCode, int s32ResultCode, Intent intent) {
        super.onActivityResult(s32RequestCode, s32ResultCode, intent);
        if(s32ResultCode == RESULT_OK) {
            switch(s32RequestCode) {
                case 100: {
                    m_tvDeviceLatitude.setText(intent.getStringExtra("LATITUDE"));
                    m_tvDeviceLongitude.setText(intent.getStringExtra("LONGITUDE"));
                } break;
            }
        }
    }

    /**
     * List picker shared by three fields. s32What 1 sets the area name and m_s32AreaId, 2 sets the
     * status text and m_s32UserStatus, and 3 sets only the release text, from which the request
     * later recovers the index.
     */
    private void showDialogStutas(final String[] arrayItems, final int s32What) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(arrayItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, final int s32Which) {
                switch (s32What){
                    case 3:
                        m_IsRelease.setText(arrayItems[s32Which]);

                        break;
                    case 2:
                        m_userStatus.setText(arrayItems[s32Which]);
                        m_s32UserStatus = s32Which;
                        break;
                    case 1:
                        // This lookup works because m_arrayAreaName was built in the same order as
                        // m_listAreaEdit.
                        HashMap<String, Object> map = m_listAreaEdit.get(s32Which);
                        String strAreaName = (String) map.get("NodeName");
                        m_AreaName.setText(strAreaName);
                        m_s32AreaId = Integer.parseInt((String) map.get("NodeId"));
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Lists every street in the parsed list; callers check that the list is non-empty first.
     */
    private void showStreetCode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        int count = m_streetInfoJsonRes.getL().size();;
        String[] arrayStreet = new String[count];
        for (int i=0;i<count;i++){
            arrayStreet[i]=m_streetInfoJsonRes.getL().get(i).getN();
        }
        builder.setItems(arrayStreet, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, final int s32Which) {
                // Choosing a different street resets the community index and clears its text, so
                // commit is refused until a community of the new street is picked. Choosing the
                // same street again keeps the community.
                if (s32Which != m_s32Street) {
                    m_comCode = 0;
                    m_CommunityCode.setText("");
                }
                m_s32Street=s32Which;
                m_StreetCode.setText(m_streetInfoJsonRes.getL().get(m_s32Street).getN());
            }
        });
        builder.show();
    }

    /**
     * Lists the communities of the street at m_s32Street. That index is 0 until a street is picked
     * or loaded, so the first street's communities are listed by default.
     */
    private void showCommCode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        int count = m_streetInfoJsonRes.getL().get(m_s32Street).getL().size();;
        String[] community = new String[count];
        for (int j=0;j<count;j++){
            community[j]=m_streetInfoJsonRes.getL().get(m_s32Street).getL().get(j).getN();
        }
        builder.setItems(community, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, final int s32Which) {
                m_comCode=s32Which;
                m_CommunityCode.setText(m_streetInfoJsonRes.getL().get(m_s32Street).getL().get(s32Which).getN());
            }
        });
        builder.show();
    }
    @Override
    protected void onResume() {
        // Registers on every resume, as well as in onCreate, so that NetManage sends replies to
        // this handler when the screen returns to the front.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int s32RequestCode, String[] arrayPermission, int[] arrayGrantResult) {
        // PermissionHelper handles results for its own request first; the default handling runs
        // only when it returns false.
        if(m_permissionHelper.requestPermissionsResult(s32RequestCode, arrayPermission, arrayGrantResult))
            return;
        super.onRequestPermissionsResult(s32RequestCode, arrayPermission, arrayGrantResult);
    }

    @Override
    public String[] getPermissions() {
        // The three location permissions that PermissionHelper requests from onCreate.
        return new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,};
    }

    /**
     * Both grant and refusal leave the screen unchanged.
     */
    @Override
    public void requestPermissionsSuccess() {
    }

    @Override
    public void requestPermissionsFail() {
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code used for the permission request made through PermissionHelper.
        return 10000;
    }

}
