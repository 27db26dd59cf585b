/*
 * Shows one device's detail record in editable fields and lets the user change it and send it
 * back. The screen also offers dialing of contact numbers, a map screen for the location and a
 * picture screen. onCreate registers m_handler with NetManage and queues a GetAccountInfo task
 * through TaskDispatcher. Replies reach m_handler as message 4660, and the last label of each
 * reply picks the branch. The GetAccountInfo branch fills the fields and keeps the record in
 * m_hmCurrentDevInfo, which reqEditDeviceInfo overwrites from the fields and queues as
 * ModifyAccountInfo; a successful reply closes the screen.
 */
package com.activity.defense;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.MaApplication;
import com.activity.baidu.BaiduMapShowActivity;
import com.ndk.manage.NetManage;
import com.ndk.manage.TaskDispatcher;
import com.pridania.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Implements PermissionInterface so PermissionHelper can read the permission list and request code
 * from this activity and report the outcome back to it.
 */
public class MaDevDetailInfoActivity extends MaBaseActivity implements PermissionInterface {

    private EditText m_etUserId;
    private EditText m_etUserIndustry;
    private EditText m_etDeviceAlais;
    private EditText m_etUserEmail;
    private EditText m_etDeviceContacts1;
    private EditText m_etDeviceContacts1Number;
    private EditText m_etDeviceContacts1PhoneNumber;
    private EditText m_etDeviceContacts1Address;
    private EditText m_etDeviceContacts2;
    private EditText m_etDeviceContacts2Number;
    private EditText m_etDeviceContacts2PhoneNumber;
    private EditText m_etDeviceContacts2Address;
    private EditText m_etDeviceNote;
    private EditText m_etDeviceInstallationAddress;
    private TextView m_tvDeviceLongitude;
    private TextView m_tvDeviceLatitude;

    /**
     * Zero-based position last chosen in the operating-level spinner; it stays 0 until a selection
     * event arrives.
     */
    private int m_s32DevOperatingLevel;

    /**
     * Each showSetTimeDialog call rebuilds the dialog and both pickers, and the confirm handler
     * reads whichever pickers the latest call created.
     */
    private Dialog m_dialogSetTime;
    private DatePicker m_datePicker;
    private TimePicker m_timePicker;

    private TextView m_tvOpenTime;
    private TextView m_tvExpireTime;
    /**
     * Points at the open-time or expire-time view, whichever was tapped last, so the single
     * confirm handler knows where to write the picked time.
     */
    private TextView m_tvSetTimeTemp;

    private ImageView m_ivTel;
    private ImageView m_ivPhone;
    private ImageView m_ivTel2;
    private ImageView m_ivPhone2;

    private String m_strDevId;
    private String m_strDevName;

    /**
     * Starts empty in onCreate and is replaced by the first record of a GetAccountInfo reply. It
     * is then reused as the ModifyAccountInfo request map, so keys the edit does not overwrite go
     * out as the reply held them.
     */
    private HashMap<String, String> m_hmCurrentDevInfo;

    /**
     * Shown only after a ModifyAccountInfo request is queued; the next 4660 message dismisses it.
     */
    private LoadingDialog m_dialogWait;

    /**
     * Handed to PermissionHelper through getPermissionsRequestCode so the permission result can be
     * matched to this request.
     */
    private final static int REQUEST_CODE_PERMISSION = 10000;
    private PermissionHelper m_permissionHelper;

    /**
     * One listener serves every clickable view on the screen and the confirm button in the time
     * dialog, switching on the view id.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm_time :
                    m_dialogSetTime.dismiss();
                    // Calendar.set leaves the SECOND field from the current clock untouched. The
                    // text therefore gets the picked date, hour and minute plus the current
                    // second. DatePicker months are 0-based like Calendar's, so no offset is
                    // needed.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(m_datePicker.getYear(),
                            m_datePicker.getMonth(),
                            m_datePicker.getDayOfMonth(),
                            m_timePicker.getCurrentHour(),
                            m_timePicker.getCurrentMinute());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String strDateTime = sdf.format(calendar.getTime());
                    m_tvSetTimeTemp.setText(strDateTime);
                    break;
                // Both time views share showSetTimeDialog, so the target view has to be remembered
                // before the dialog opens.
                case R.id.tv_open_time :
                    m_tvSetTimeTemp = m_tvOpenTime;
                    showSetTimeDialog();
                    break;
                case R.id.tv_expire_time :
                    m_tvSetTimeTemp = m_tvExpireTime;
                    showSetTimeDialog();
                    break;
                case R.id.btn_right:
                    reqEditDeviceInfo();
                    break;
                // Each dial icon passes its own index to showSureCall: 0 and 2 are contact 1's tel
                // and mobile, and 1 and 3 are contact 2's tel and mobile.
                case R.id.tv_play_tel :
                    if (m_etDeviceContacts1Number.getText().toString().trim().length() > 0)
                        showSureCall(0);
                    break;
                case R.id.tv_play_phone :
                    if (m_etDeviceContacts1PhoneNumber.getText().toString().length() > 0)
                        showSureCall(2);
                    break;
                case R.id.tv_play_tel2:
                    if (m_etDeviceContacts2Number.getText().toString().length() > 0)
                        showSureCall(1);
                    break;
                case R.id.tv_play_phone2 :
                    if (m_etDeviceContacts2PhoneNumber.getText().toString().length() > 0)
                        showSureCall(3);
                    break;
                // Both coordinate views open the map screen with the current coordinates and
                // address. Request code 100 is what onActivityResult checks before copying the
                // chosen values back.
                case R.id.tv_device_latitude :
                case R.id.tv_device_longitude :
                    Intent intent = new Intent();
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_TITLE", m_strDevName);
                    intent.putExtra("LATITUDE", m_tvDeviceLatitude.getText().toString());
                    intent.putExtra("LONGITUDE", m_tvDeviceLongitude.getText().toString());
                    intent.putExtra("DEVLACTION", m_etDeviceInstallationAddress.getText().toString());
                    intent.setClass(MaDevDetailInfoActivity.this, BaiduMapShowActivity.class);
                    startActivityForResult(intent, 100);
                    break;
                // Opens the picture screen for the same device id; no result is requested from it.
                case R.id.view_picture:
                    Intent intentPicture = new Intent();
                    intentPicture.putExtra("IT_DEV_ID", m_strDevId);
                    intentPicture.setClass(MaApplication.getContext(), MaDevInfoPictureActivity.class);
                    startActivity(intentPicture);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives NetManage replies on the thread that created the activity. Returning false lets the
     * Handler's own handleMessage run after this callback.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Every handled reply arrives under code 4660; other codes fall through untouched.
                case 4660:
                    if (m_dialogWait.isShowing())
                        m_dialogWait.dismiss();
                    // The last entry of the reply's label path names the request it answers,
                    // matching the third label set in reqGetDevInfo or reqEditDeviceInfo.
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document document = structDocument.getDocument();
                    String[] strArrLabels = structDocument.getArrayLabels();
                    final String strLabel = strArrLabels[strArrLabels.length - 1];
                    LogUtil.d("m_handler = " + strLabel);
                    if ("GetAccountInfo".equals(strLabel)){
                        LogUtil.d("m_handler 1 = " + strLabel);
                        // Only the first record under Ln is used; an empty or missing list leaves
                        // both the fields and m_hmCurrentDevInfo unchanged.
                        HashMap<String, List<HashMap<String, String>>> hashMap = XmlDevice.parseLnList(document, strArrLabels);
                        final List<HashMap<String, String>> listDevInfo = hashMap.get("Ln");
                        if (listDevInfo != null && !listDevInfo.isEmpty()) {
                            LogUtil.d("m_handler 2 = " + strLabel);
                            m_hmCurrentDevInfo = listDevInfo.get(0);
                            // 详细信息
                            m_etDeviceAlais.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("Alias")));
                            m_etUserEmail.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("Email")));
                            m_etDeviceContacts1.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("LinkMan1")));
                            m_etDeviceContacts1Number.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("LinkMan1Tel")));
                            m_etDeviceContacts1PhoneNumber.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("LinkMan1Mobile")));
                            m_etDeviceContacts1Address.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("LinkMan1Addr")));
                            m_etDeviceContacts2.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("LinkMan2")));
                            m_etDeviceContacts2Number.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("LinkMan2Tel")));
                            m_etDeviceContacts2PhoneNumber.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("LinkMan2Mobile")));
                            m_etDeviceContacts2Address.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("LinkMan2Addr")));
                            m_etDeviceNote.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("Remarks")));
                            m_tvDeviceLatitude.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("Latitude")));
                            m_tvDeviceLongitude.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("Longitude")));
                            m_etDeviceInstallationAddress.setText(XmlDevice.getStrValue(m_hmCurrentDevInfo.get("DevLocation")));
                        }
                    } else if ("ModifyAccountInfo".equals(strLabel)) {
                        // Success shows a toast and closes the screen. Failure keeps the typed
                        // values on screen so the user can submit again.
                        boolean bReqSuccess = XmlDevice.parseReqIsSuccess(document, strArrLabels);
                        if (bReqSuccess) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            finish();
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_dev_detail_info);
        setTitle(R.string.area_dev_edit_detail_info);
        setBackButton();
        // The handler is registered before the GetAccountInfo request is queued further down.
        NetManage.getSingleton().registerHandler(m_handler);

        // IT_DEV_ID becomes AccountId in the GetAccountInfo request and is forwarded to the map
        // and picture screens, while IT_TITLE only goes to the map screen.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_strDevName = getIntent().getStringExtra("IT_TITLE");

        Button rightBtn = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.all_commit);
        // Starting with an empty map lets reqEditDeviceInfo run even if no GetAccountInfo reply
        // has arrived. In that case the request carries only the edited keys and ReqAccount.
        m_hmCurrentDevInfo = new HashMap<>();
        m_etUserId = (EditText) findViewById(R.id.et_user_id);
        m_tvOpenTime = (TextView) ViewUtil.setViewListener(this, R.id.tv_open_time, m_onClickListener);
        m_tvExpireTime = (TextView) ViewUtil.setViewListener(this, R.id.tv_expire_time, m_onClickListener);
        m_etUserIndustry = (EditText) findViewById(R.id.et_user_industry);
        m_etDeviceAlais = (EditText) findViewById(R.id.et_device_alias);
        m_etUserEmail = (EditText) findViewById(R.id.et_user_email);
        m_etDeviceContacts1 = (EditText) findViewById(R.id.et_device_contacts1);
        m_etDeviceContacts1Number = (EditText) findViewById(R.id.et_device_contacts1_number);
        m_etDeviceContacts1PhoneNumber = (EditText) findViewById(R.id.et_device_contacts1_phone_number);
        m_etDeviceContacts1Address = (EditText) findViewById(R.id.et_device_contacts1_address);
        m_etDeviceContacts2 = (EditText) findViewById(R.id.et_device_contacts2);
        m_etDeviceContacts2Number = (EditText) findViewById(R.id.et_device_contacts2_number);
        m_etDeviceContacts2PhoneNumber = (EditText) findViewById(R.id.et_device_contacts2_phone_number);
        m_etDeviceContacts2Address = (EditText) findViewById(R.id.et_device_contacts2_address);
        m_etDeviceNote = (EditText) findViewById(R.id.et_device_note);
        m_etDeviceInstallationAddress = (EditText) findViewById(R.id.et_device_installation_address);
        m_tvDeviceLatitude = (TextView) findViewById(R.id.tv_device_latitude);
        m_tvDeviceLongitude = (TextView) findViewById(R.id.tv_device_longitude);

        m_ivTel = (ImageView) findViewById(R.id.tv_play_tel);
        m_ivPhone = (ImageView) findViewById(R.id.tv_play_phone);
        m_ivTel2 = (ImageView) findViewById(R.id.tv_play_tel2);
        m_ivPhone2 = (ImageView) findViewById(R.id.tv_play_phone2);

        m_ivTel.setOnClickListener(m_onClickListener);
        m_ivPhone.setOnClickListener(m_onClickListener);
        m_ivTel2.setOnClickListener(m_onClickListener);
        m_ivPhone2.setOnClickListener(m_onClickListener);

        View viewPicture = findViewById(R.id.view_picture);
        viewPicture.setOnClickListener(m_onClickListener);

        ViewUtil.setViewListener(this, R.id.tv_device_latitude, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_device_longitude, m_onClickListener);

        // The spinner selection is kept as a zero-based position in m_s32DevOperatingLevel.
        Spinner spinnerOpMode = (Spinner) findViewById(R.id.spinner_operating_level);
        spinnerOpMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                m_s32DevOperatingLevel = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        m_dialogWait = new LoadingDialog(this);

        // Queued without showing m_dialogWait; the reply fills the fields later through m_handler.
        reqGetDevInfo(m_strDevId);

        //动态权限申请
        m_permissionHelper = new PermissionHelper(this, this);
        // Asks for the location permissions listed in getPermissions, and the answer comes back
        // through onRequestPermissionsResult.
        m_permissionHelper.requestPermissions();
    }

    @Override
    protected void onResume() {
        // Registers again on every resume, so returning from the map or picture screen repeats the
        // registration done in onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Any flag other than 0, 1 or 2 falls through to contact 2's mobile number. ACTION_DIAL only
     * opens the dialer with the number filled in and does not place the call itself.
     */
    private void call(int iFlag) {
        Intent i = new Intent(Intent.ACTION_DIAL);
        String phoneNumber;
        if (iFlag == 0) {
            phoneNumber = getCellNum(0);
        } else if (iFlag == 1) {
            phoneNumber = getCellNum(1);
        } else if (iFlag == 2) {
            phoneNumber = getCellNum(2);
        } else {
            phoneNumber = getCellNum(3);
        }
        i.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(i);
    }

    /**
     * The index mapping matches call. 0 and 1 are the tel fields of contacts 1 and 2, 2 and 3 are
     * their mobile fields, and any other value picks the last.
     */
    private String getCellNum(int iFlag) {
        String cellNum = "";
        char[] charNum;
        if (iFlag == 0) {
            charNum = m_etDeviceContacts1Number.getText().toString().toCharArray();
        } else if (iFlag == 1) {
            charNum = m_etDeviceContacts2Number.getText().toString().toCharArray();
        } else if (iFlag == 2) {
            charNum = m_etDeviceContacts1PhoneNumber.getText().toString().toCharArray();
        } else {
            charNum = m_etDeviceContacts2PhoneNumber.getText().toString().toCharArray();
        }
        // 只取第一段连续的数字
        boolean findStartPosition = false;
        // Non-digits before the first digit are skipped, and the first non-digit after it ends the
        // scan. For "Tel: 010-1234" the loop skips "Tel: ", collects 010 and returns at the dash.
        // Text with no digits gives an empty string.
        for (int i = 0; i < charNum.length; i++) {
            if (Character.isDigit(charNum[i])) {
                cellNum = cellNum + charNum[i];
                findStartPosition = true;
            } else {
                if (findStartPosition) {
                    return cellNum;
                }
            }
        }
        return cellNum;
    }

    /**
     * The final index is captured by the positive button and handed to call. Cancel has a null
     * listener, so it only closes the dialog, and taps outside the dialog do not dismiss it.
     */
    private void showSureCall(final int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_call_technical_contacts);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                call(i);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /*
    进入修改页面时获取设备详细信息
    */
    private void reqGetDevInfo(String strDevId) {
        // Values go through the XmlDevice setters, except IsOnlyTotal, which is given as a literal
        // string.
        HashMap<String, String> hashMapLabel = new HashMap<>();
        hashMapLabel.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hashMapLabel.put("IsOnlyTotal", "BOL|F");
        hashMapLabel.put("ReqType", XmlDevice.setS32Value(6));
        hashMapLabel.put("AccountId", XmlDevice.setStrValue(strDevId));
        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        // The third label must stay GetAccountInfo, because m_handler picks its branch by
        // comparing the reply's last label with that name.
        structTask.setThirdLabel("GetAccountInfo");
        structTask.setMapLabel(hashMapLabel);
        structTask.setTapDef(14);
        TaskDispatcher.getInstance().addTask(structTask);
    }

    /*
    修改信息
    */
    private void reqEditDeviceInfo() {
        // Each field's text is trimmed and encoded into m_hmCurrentDevInfo, replacing whatever
        // value the GetAccountInfo reply held for that key.
        m_hmCurrentDevInfo.put("Alias", XmlDevice.setStrValue(m_etDeviceAlais.getText().toString().trim()));
        m_hmCurrentDevInfo.put("Email", XmlDevice.setStrValue(m_etUserEmail.getText().toString().trim()));
        m_hmCurrentDevInfo.put("LinkMan1", XmlDevice.setStrValue(m_etDeviceContacts1.getText().toString().trim()));
        m_hmCurrentDevInfo.put("LinkMan2", XmlDevice.setStrValue(m_etDeviceContacts2.getText().toString().trim()));
        m_hmCurrentDevInfo.put("LinkMan1Tel", XmlDevice.setStrValue(m_etDeviceContacts1Number.getText().toString().trim()));
        m_hmCurrentDevInfo.put("LinkMan2Tel", XmlDevice.setStrValue(m_etDeviceContacts2Number.getText().toString().trim()));
        m_hmCurrentDevInfo.put("LinkMan1Mobile", XmlDevice.setStrValue(m_etDeviceContacts1PhoneNumber.getText().toString().trim()));
        m_hmCurrentDevInfo.put("LinkMan2Mobile", XmlDevice.setStrValue(m_etDeviceContacts2PhoneNumber.getText().toString().trim()));
        m_hmCurrentDevInfo.put("LinkMan1Addr", XmlDevice.setStrValue(m_etDeviceContacts1Address.getText().toString().trim()));
        m_hmCurrentDevInfo.put("LinkMan2Addr", XmlDevice.setStrValue(m_etDeviceContacts2Address.getText().toString().trim()));
        m_hmCurrentDevInfo.put("Remarks", XmlDevice.setStrValue(m_etDeviceNote.getText().toString().trim()));
        m_hmCurrentDevInfo.put("DevLocation", XmlDevice.setStrValue(m_etDeviceInstallationAddress.getText().toString().trim()));
        m_hmCurrentDevInfo.put("Longitude", XmlDevice.setStrValue(m_tvDeviceLongitude.getText().toString().trim()));
        m_hmCurrentDevInfo.put("Latitude", XmlDevice.setStrValue(m_tvDeviceLatitude.getText().toString().trim()));
        // ReqAccount is refreshed from the current login on every submit, overwriting any value
        // the reply carried.
        m_hmCurrentDevInfo.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        // m_handler closes the screen only when a reply labeled ModifyAccountInfo reports success.
        structTask.setThirdLabel("ModifyAccountInfo");
        structTask.setMapLabel(m_hmCurrentDevInfo);
        structTask.setTapDef(243);
        TaskDispatcher.getInstance().addTask(structTask);
        // The wait dialog is shown after queueing and stays up until the next 4660 message
        // dismisses it.
        m_dialogWait.show();
    }

    //保存经纬度返回界面显示
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request 100 is used. The address and coordinates are read
        // under the same extra keys they were sent with and overwrite what is shown.
        if (resultCode == RESULT_OK && requestCode == 100) {
            m_etDeviceInstallationAddress.setText(data.getStringExtra("DEVLACTION"));
            m_tvDeviceLatitude.setText(data.getStringExtra("LATITUDE"));
            m_tvDeviceLongitude.setText(data.getStringExtra("LONGITUDE"));
        }
    }

    /**
     * Builds a new dialog on every call, replacing m_dialogSetTime and both picker fields. The
     * margin code relies on each picker's first child being nested LinearLayouts that hold
     * NumberPickers, and it casts to that shape.
     */
    private void showSetTimeDialog() {
        View view = View.inflate(this, R.layout.dialog_set_time, null);
        m_datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        m_timePicker = (TimePicker) view.findViewById(R.id.timepicker);
        // Two levels down in the DatePicker, each NumberPicker found gets 5 pixels of margin on
        // its left and right.
        LinearLayout llFirst = (LinearLayout) m_datePicker.getChildAt(0);
        LinearLayout llSecond = (LinearLayout) llFirst.getChildAt(0);
        for (int i = 0; i < llSecond.getChildCount(); i++) {
            View childAt = llSecond.getChildAt(i);
            if (childAt instanceof NumberPicker) {
                NumberPicker npi = (NumberPicker) llSecond.getChildAt(i);
                //调整mNumberPicker之间的距离
                ViewGroup.LayoutParams layoutParams1 = npi.getLayoutParams();
                ViewGroup.MarginLayoutParams marginLayoutParams;
                // Existing margin params are edited in place; any other params are copied into new
                // MarginLayoutParams so margins can be set.
                if (layoutParams1 instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams1;
                } else {
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams1);
                }
                marginLayoutParams.setMargins(5, 0, 5, 0);
                npi.setLayoutParams(marginLayoutParams);
            }
        }
        //调整TimePicker中NumberPicker的间距
        LinearLayout llTimePicker = (LinearLayout) m_timePicker.getChildAt(0);
        View childAt = llTimePicker.getChildAt(0);
        if (childAt instanceof NumberPicker) {
            NumberPicker npt = (NumberPicker) llTimePicker.getChildAt(0);

            //调整mNumberPicker之间的距离
            ViewGroup.LayoutParams layoutParams1 = npt.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams;
            if (layoutParams1 instanceof ViewGroup.MarginLayoutParams) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams1;
            } else {
                marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams1);
            }
            marginLayoutParams.setMargins(0, 0, 0, 0);
            npt.setLayoutParams(marginLayoutParams);
        }

        LinearLayout llSecondTimePicker = (LinearLayout) llTimePicker.getChildAt(1);
        for (int i = 0; i < llSecondTimePicker.getChildCount(); i++) {
            View childAt1 = llSecondTimePicker.getChildAt(i);
            if (childAt1 instanceof NumberPicker) {
                NumberPicker npt = (NumberPicker) llSecondTimePicker.getChildAt(i);

                //调整mNumberPicker之间的距离
                ViewGroup.LayoutParams layoutParams1 = npt.getLayoutParams();
                ViewGroup.MarginLayoutParams marginLayoutParams;
                if (layoutParams1 instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams1;
                } else {
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams1);
                }
                marginLayoutParams.setMargins(0, 0, 0, 0);
                npt.setLayoutParams(marginLayoutParams);
            }
        }
        // The confirm button uses the shared click listener, which dismisses this dialog and
        // writes the time into m_tvSetTimeTemp.
        ButtonUtil.setButtonListener(view, R.id.btn_confirm_time, m_onClickListener);
        m_dialogSetTime = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(view);
        m_dialogSetTime.show();
    }

    @Override
    protected void onDestroy() {
        // Showing dialogs are dismissed before the activity goes away so their windows are not
        // leaked. m_dialogSetTime stays null until the time dialog has been opened once.
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        if (m_dialogSetTime != null) {
            if (m_dialogSetTime.isShowing())
                m_dialogSetTime.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Results the helper recognizes are consumed by it, and any other result goes to the
        // default handling.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public String[] getPermissions() {
        // Location permissions that PermissionHelper requests when onCreate calls
        // requestPermissions.
        return new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION};
    }

    @Override
    public int getPermissionsRequestCode() {
        return REQUEST_CODE_PERMISSION;
    }

    @Override
    public void requestPermissionsSuccess() {
    }

    @Override
    public void requestPermissionsFail() {
    }
}
