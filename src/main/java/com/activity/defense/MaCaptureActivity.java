/*
 * Scans a QR code with the camera and, depending on the ACTIVITY_CLASS extra, adds a device to the
 * account, returns a scanned WlId to the caller, or stores a shared account. Camera permission is
 * checked first. Once it is granted, init attaches the SurfaceView callback, and initCamera opens
 * the camera driver and creates the CaptureActivityHandler, which calls handleDecode for each
 * result. In add-device mode the scanned text fills m_strDevId and the type fields, and a confirm
 * dialog sends an AddNewDev request through NetManage while a 20-second timer guards the wait.
 * Replies arrive on m_netHandler, which then assigns the space and opens room setup, or restarts
 * decoding on failure or timeout.
 */
package com.activity.defense;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MaApplication;
import com.bean.SpaceInfo;
import com.google.zxing.Result;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.brasazo.activity.MaNewMainActivity;
import com.brasazo.activity.MaNewRoomGroupSettingActivity;
import com.brasazo.activity.StNewMainActivity;
import com.pridania.R;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.DailogUtil;
import com.util.DeviceUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Acts as the SurfaceHolder callback for the preview and as the PermissionInterface that
 * PermissionHelper reports back to. The camera lifecycle state is split across m_bIsHasSurface,
 * m_handler and m_bIsOk.
 */
public class MaCaptureActivity extends MaBaseActivity implements SurfaceHolder.Callback, PermissionInterface {
    private MediaPlayer m_mediaPlayer;
    /**
     * Set when the preview surface exists and cleared when it is destroyed. It stops initCamera
     * from running twice for one surface, and it lets init open the camera at once if the surface
     * is already there.
     */
    private boolean m_bIsHasSurface;
    private boolean m_bIsVibrate;

    private Dialog m_dialog;
    private LoadingDialog m_dialogWait;
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;
    private PowerManager.WakeLock m_wakeLock;
    private SurfaceView m_surfaceView;
    private ViewfinderView m_viewfinderView;
    private CaptureActivityHandler m_handler;
    private InactivityTimer m_inactivityTimer;
    private Context m_context;
    private RelativeLayout m_layoutCamera;
    private SpaceInfo m_spaceInfo; // 区域信息
    /**
     * Holds the scanned type value already shifted left by 24 bits. It is only sent in the request
     * when m_bIsHaveDevType is true, and it is also handed to MaApplication after a successful
     * add.
     */
    private long m_s64DevType = 0; // 设备类型
    private boolean m_bIsHaveDevType = false; // 是否有设备类型
    private int m_s32UserType; // 用户类型信息
    private Dialog m_sureDialog;
    private String m_strDevId; // 设备ID
    private int m_s32ActivityType; // 1为添加设备扫码，2为扫码获取WlId，3为添加分享账号扫码
    /**
     * Set when the scanned JSON has Port "18034". reqAddNewDev then puts "THO" in front of the
     * device ID.
     */
    private boolean m_bIsAutoStorage = false; // 是否支持自动存储
    private int m_blueType = 0; // 蓝牙协议类型
    private boolean m_IsDefault = false; //是否手动、自动添加
    private Dialog m_ConWifiDialog;
    /**
     * Parsed from the optional "A" key of the scanned JSON. It falls back to 0 when that key is
     * missing or not a number, and it is stored in MaApplication after a successful add.
     */
    private int m_s32AdditionalFeaturesType = 0;
    /**
     * Becomes true only when init has run, meaning camera permission was granted. onPause checks
     * it so the camera driver is only closed if it could have been opened.
     */
    private boolean m_bIsOk = false;
    private PermissionHelper m_permissionHelper;

    /**
     * Volume used for both left and right channels of the beep. It is a fraction of the stream
     * volume, from 0.0 to 1.0.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private boolean m_bIsPlayBeep;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        // Keeps the screen on while scanning. The wake lock created below is acquired in onResume
        // and released in onPause.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());

        setContentView(R.layout.activity_ma_capture);
        setTitle(R.string.title_add_device);

        m_context = this;
        // The same handler is registered again in every onResume, so replies to the add request
        // reach it after the activity returns to the foreground.
        NetManage.getSingleton().registerHandler(m_netHandler);

        m_layoutCamera = (RelativeLayout) findViewById(R.id.layout_camera);
        ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener);

        CameraManager.init(getApplication());
        m_viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        m_surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        m_inactivityTimer = new InactivityTimer(this);

        m_dialogWait = new LoadingDialog(this);
        m_dialogWait.setCanceledOnTouchOutside(false);
        m_dialogWait.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopTimeTask();
            }
        });

        m_s32UserType = SharedPreferencesUtil.getUserType();
        // The mode decides how handleDecode reads each scan. An unknown or missing value (0) makes
        // every scan show the error toast and close the activity.
        m_s32ActivityType = getIntent().getIntExtra("ACTIVITY_CLASS", 0);
        if (m_s32ActivityType == 1) {
            Button btnRight = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(R.string.all_manual);
        }

        m_permissionHelper = new PermissionHelper(this, this);
        // Without camera permission, only the explanation dialog is built here. Tapping its
        // ly_sure area asks for the permission, and init runs only after
        // requestPermissionsSuccess.
        if (!PermissionUtil.isHasCameraPermission(this)) {
            createDialog(0);
        } else {
            init();
        }
        // These extras are read after init. They are only used later, when a scan is confirmed or
        // a reply arrives.
        m_spaceInfo = getIntent().getParcelableExtra("IT_TYPE");
        m_IsDefault = getIntent().getBooleanExtra("IT_TITLE", false);
    }

    /**
     * Builds the permission explanation dialog. The title and text come from the same index in the
     * PermissionTitle and PermissionExplain arrays, and it is placed 40 dp below the top of the
     * screen.
     */
    private void createDialog(int s32Index) {
        m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = LayoutInflater.from(m_context).inflate(R.layout.dialog_permission_explain, null);

        String[] stringTitle = m_context.getResources().getStringArray(R.array.PermissionTitle);
        String[] stringExplain = m_context.getResources().getStringArray(R.array.PermissionExplain);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        LinearLayout lySure = (LinearLayout) view.findViewById(R.id.ly_sure);
        lySure.setVisibility(View.VISIBLE);
        lySure.setOnClickListener(m_onClickListener);

        TextView tvExplain = (TextView) view.findViewById(R.id.tv_explain);

        tvTitle.setText(stringTitle[s32Index]);
        tvExplain.setText(stringExplain[s32Index]);

        m_dialog.setContentView(view);

        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(m_dialog, view);

        WindowManager.LayoutParams layoutParams = m_dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.y = ViewUtil.dp2px(40);

        m_dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * One click listener serves the back button, the manual-add button, the two confirm dialog
     * buttons, the permission explanation and the Wi-Fi dialog.
     */
    public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();

            switch (v.getId()) {
                case R.id.ib_left:
                    // The caller gets RESULT_CANCELED, which tells it apart from the RESULT_OK
                    // that a WlId scan returns.
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case R.id.btn_right:
                    startActivity(new Intent(MaCaptureActivity.this, MaAddDeviceActivity.class));
                    break;
                case R.id.btn_positive:
                    // The dialog is cancelled before the request is sent. Camera decoding is not
                    // restarted here; only a failure reply or a timeout restarts it.
                    m_sureDialog.cancel();
                    reqAddNewDev();
                break;
                case R.id.btn_negative:
                    // Decoding resumes only here on rejection. The decode handler does not scan
                    // again on its own after delivering a result.
                    m_handler.restartPreviewAndDecode();
                    m_sureDialog.cancel();
                break;
                case R.id.ly_sure:
                    m_permissionHelper.requestPermissions();
                break;
                case R.id.tv_conn:
                    m_ConWifiDialog.dismiss();
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                break;
                case R.id.tv_cancel:
                    m_ConWifiDialog.dismiss();
                    intent.putExtra("IT_TYPE", m_spaceInfo);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.setAction("IT_DEV_ADD");
                    // User type 9 returns to StNewMainActivity, and any other type returns to
                    // MaNewMainActivity.
                    if (SharedPreferencesUtil.getUserType() == 9) {
                        startActivity(new Intent(m_context, StNewMainActivity.class));
                    } else {
                        startActivity(new Intent(m_context, MaNewMainActivity.class));
                    }
                break;
                default:
                break;
            }
        }
    };

    /**
     * Called by CaptureActivityHandler with each decoded code. It tries the formats in a fixed
     * order, and each accepted format ends in showSureDialog, an activity result, or finish().
     */
    public void handleDecode(Result result, Bitmap barcode) {
        m_inactivityTimer.onActivity();
        playBeepSoundAndVibrate();

        String resultString = result.getText();
        LogUtil.d("resultString = " + resultString);
        if (m_s32ActivityType == 1) {
            // The type and storage flags are reset on each scan so a type from an earlier scan is
            // not sent with this device. m_blueType is not reset.
            m_bIsHaveDevType = false;
            m_s64DevType = 0;
            m_bIsAutoStorage = false;
            // A code made only of digits, for example "123456", becomes the device ID as it is,
            // with no type.
            if (resultString.matches("[0-9]+")) {
                m_strDevId = resultString;
                showSureDialog();
            } else {
                try {
                    JSONObject json = new JSONObject(resultString);
                    // First JSON format: "D" is required. If it is missing, getString throws and
                    // parsing falls through to the "Id" format below. For example, "T":"5" gives a
                    // type of 5 << 24 = 83886080.
                    m_strDevId = json.getString("D");

                    try {
                        m_s32AdditionalFeaturesType = Integer.parseInt(json.getString("A"));
                    } catch (Exception e) {
                        m_s32AdditionalFeaturesType = 0;
                        e.printStackTrace();
                    }
                    try {
                        m_s64DevType = Long.parseLong(json.getString("T")) << 24;
                        m_bIsHaveDevType = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        m_bIsHaveDevType = false;
                    }
                    showSureDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // Second JSON format, keyed by "Id". The "W" value is only read when
                        // "Port" is present, because it is nested inside that try block.
                        JSONObject json = new JSONObject(resultString);
                        m_strDevId = json.getString("Id");
                        try {
                            String port = json.getString("Port");
                            if ("18034".equals(port)) {
                                m_bIsAutoStorage = true;
                            }
                            try {
                                String wlType = json.getString("W");
                                m_blueType = Integer.parseInt(wlType);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        showSureDialog();
                    } catch (Exception e1) {
                        try {
                            JSONObject json = new JSONObject(resultString);
                            // Third JSON format, keyed by "DevID". It carries no type or other
                            // flags.
                            m_strDevId = json.getString("DevID");
                            showSureDialog();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            // The text is not JSON, so plain-text formats are tried. For a
                            // p6scloud link, the ID is the path segment after the first "/", for
                            // example "p6scloud/AB12/x" gives "AB12". The type is fixed at 17 <<
                            // 24 = 285212672.
                            if (resultString.contains("p6scloud")) {
                                m_strDevId = resultString.substring(resultString.indexOf("/", 0) + 1).split("/")[0];
                                m_s64DevType = Long.parseLong("17") << 24;
                                m_blueType = 1;
                                m_bIsHaveDevType = true;
                                showSureDialog();
                            } else {
                                // Exactly three dash-separated parts take the middle one, for
                                // example "X-12345-Y" gives "12345". This test runs before the IPC
                                // checks.
                                String[] array = resultString.split("-");
                                if (array.length == 3) {
                                    m_strDevId = array[1];
                                    showSureDialog();
                                } else if (resultString.contains("IPC-050C")) {
                                    // Drops the first nine characters and uses the rest as the ID.
                                    m_strDevId = resultString.substring(9);
                                    showSureDialog();
                                } else if (resultString.contains("IPC-040C")) {
                                    m_strDevId = resultString.substring(9);
                                    showSureDialog();
                                } else if (resultString.length() > 31 && resultString.contains("D")) {
                                    String strPrefix = resultString.substring(0, 6);
                                    if (strPrefix.equals("{\"D\":\"")) {
                                        m_strDevId = resultString.substring(strPrefix.length(), strPrefix.length() + 15);
                                        m_s64DevType = Long.parseLong("221") << 24;
                                        m_bIsHaveDevType = true;
                                        showSureDialog();
                                    } else {
                                        ToastUtil.showTips(R.string.add_device_code_error);
                                        finish();
                                    }
                                } else if (resultString.contains("&") && resultString.contains("s=")) {
                                    // For query-style text, each &-separated segment that contains
                                    // "s=" sets the ID to the text after that "s=" and opens the
                                    // confirm dialog.
                                    String[] strings = resultString.split("&");
                                    for (int i = 0; i < strings.length; i++) {
                                        if (strings[i].contains("s=")) {
                                            m_strDevId = strings[i].split("s=", -1)[1];
                                            Integer.parseInt("21", 16);
                                            m_s64DevType = Long.parseLong(Integer.toString(Integer.parseInt("21", 16) - '\u001f')) << 24;
                                            showSureDialog();
                                        }
                                    }
                                } else {
                                    ToastUtil.showTips(R.string.add_device_code_error);
                                    finish();
                                }
                            }
                        }
                    }
                }
            }
        } else if (m_s32ActivityType == 2) {
            // WlId mode returns the value to the caller through setResult. It accepts a JSON
            // "WlId" field, or else any raw 9-character string.
            try {
                JSONObject json = new JSONObject(resultString);
                String wlId = json.getString("WlId");
                Intent intent = new Intent();
                intent.putExtra("IT_WL_ID", wlId);
                setResult(RESULT_OK, intent);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
                if (!TextUtils.isEmpty(resultString) && 9 == resultString.length()) {
                    Intent intent = new Intent();
                    intent.putExtra("IT_WL_ID", resultString);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.showTips(R.string.add_device_code_error);
                    finish();
                }
            }
        } else if (m_s32ActivityType == 3) {
            if (!TextUtils.isEmpty(resultString)) {
                // Share mode splits on "account:" and stores every non-empty trimmed piece in
                // turn. The last one is what stays in MaApplication, and finish() is called for
                // each piece.
                String[] str = resultString.split("account:");

                for (int i = 0; i < str.length; i++) {
                    String account = str[i].trim();

                    if (!TextUtils.isEmpty(account)) {
                        MaApplication.setIsUpdateShareAccount(true);
                        MaApplication.setShareAccount(account);
                        finish();
                    }
                }
            } else {
                ToastUtil.showTips(R.string.add_device_code_error);
                finish();
            }
        } else {
            ToastUtil.showTips(R.string.add_device_code_error);
            finish();
        }
    }

    /**
     * Opens the camera on the given surface. The decode handler is created only after the driver
     * opens without an exception, so on failure getHandler stays null.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder, m_layoutCamera);
            m_surfaceView.setBackgroundResource(R.color.transparent);
            m_viewfinderView.setBackgroundResource(R.color.transparent);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            // A runtime failure, such as the camera being unavailable, turns the preview black
            // instead of transparent. The activity stays open without a decoder.
            m_surfaceView.setBackgroundResource(R.color.black);
            m_viewfinderView.setBackgroundResource(R.color.black);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // onPause sets the handler to null, so this creates a fresh one after each resume. A new
        // one is never made while one already exists.
        if (m_handler == null) {
            m_handler = new CaptureActivityHandler(this, null, null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag makes sure the camera is opened once per surface, even if this callback is
        // registered more than once.
        if (!m_bIsHasSurface) {
            m_bIsHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        m_bIsHasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    public ViewfinderView getViewfinderView() {
        return m_viewfinderView;
    }

    /**
     * Returns null until initCamera has succeeded, and again after onPause.
     */
    public Handler getHandler() {
        return m_handler;
    }

    public void drawViewfinder() {
        ViewfinderView viewfinderView = m_viewfinderView;
        if (viewfinderView != null) {
            viewfinderView.drawViewfinder();
        }
    }

    private void initBeepSound() {
        // Only prepares the player when the beep is on and no player exists yet. If preparing
        // fails with an IOException, the player is set to null and later scans stay silent.
        if (m_bIsPlayBeep && m_mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            m_mediaPlayer = new MediaPlayer();
            m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            m_mediaPlayer.setOnCompletionListener(m_onCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                m_mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor is closed once setDataSource has taken it. prepare() then loads
                // the sound synchronously so start() can play it at once.
                file.close();
                m_mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                m_mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                m_mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (m_bIsPlayBeep) {
            if (m_mediaPlayer != null) {
                m_mediaPlayer.start();
            }
        }
        if (m_bIsVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 ms on every decode, since init always enables vibration.
            vibrator.vibrate(200L);
        }
    }

    /**
     * A new dialog is built for each scan and stored in m_sureDialog, which the positive and
     * negative buttons cancel. Window size is set after show() so the 250 dp width applies.
     */
    private void showSureDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_scan_result_device, null);

        TextView deviceId = (TextView) view.findViewById(R.id.tv_deviceId);

        ButtonUtil.setButtonListener(view, R.id.btn_positive, m_onClickListener);
        ButtonUtil.setButtonListener(view, R.id.btn_negative, m_onClickListener);

        deviceId.setText(m_strDevId);

        m_sureDialog = new Dialog(this, R.style.BaseDialogStyle);
        m_sureDialog.setCanceledOnTouchOutside(false);
        m_sureDialog.setContentView(view);
        m_sureDialog.show();

        WindowManager.LayoutParams params = m_sureDialog.getWindow().getAttributes();
        params.width = ViewUtil.dp2px(250);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        m_sureDialog.getWindow().setAttributes(params);
    }

    private final MediaPlayer.OnCompletionListener m_onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start() plays the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Sends the AddNewDev request for m_strDevId and starts the 20-second timeout. Cancelling
     * m_dialogWait, on any reply or timeout, runs its cancel listener and stops the timer.
     */
    private void reqAddNewDev() {
        m_dialogWait.show();

        HashMap<String, String> map = new HashMap<String, String>();
        // Operator types 98 and 97 request ReqType 2. The user-type checks below run afterwards
        // and replace it, with 3 for user type 8 and 2 for user type 9.
        if (SharedPreferencesUtil.getOperatorType() == 98
                || SharedPreferencesUtil.getOperatorType() == 97) {
            map.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
            map.put("DevOwnerId", XmlDevice.setStrValue(MaApplication.getAccount()));
            map.put("ReqType", XmlDevice.setS32Value(2));
        } else {
            map.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
            map.put("DevOwnerId", XmlDevice.setStrValue(MaApplication.getAccount()));
        }
        if (m_s32UserType == 8) {
            map.put("ReqType", XmlDevice.setS32Value(3));
        } else if (m_s32UserType == 9) {
            map.put("ReqType", XmlDevice.setS32Value(2));
        }
        if (m_bIsAutoStorage) {
            // This changes the field itself, so the space request and later intents also use the
            // prefixed ID. For example, "1234" becomes "THO1234".
            m_strDevId = "THO" + m_strDevId;
        }
        map.put("DevId", XmlDevice.setStrValue(m_strDevId));
        // The device ID is also sent as the password and the alias.
        map.put("Psw", XmlDevice.setStrValue(m_strDevId));
        map.put("Alias", XmlDevice.setStrValue(m_strDevId));
        if (m_bIsHaveDevType) {
            map.put("DevType", XmlDevice.setS64Value(m_s64DevType));
        }
        map.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

        byte[] data = XmlDevice.setSimplePara("Pat", "AddNewDev", map, R.array.AddNewDev);
        // The request is sent with code 242. Its reply comes back to m_netHandler as a 4660
        // message.
        NetManage.getSingleton().reqTap(data, 242);

        m_timer = new Timer();
        m_timeoutTask = new TimeoutTask();
        // The TimerTask runs on the Timer thread and only posts 12287 to m_netHandler. All UI work
        // on timeout therefore happens on the main thread.
        m_timer.schedule(m_timeoutTask, 20000);
    }

    /**
     * Handles replies in two steps: the 4660 XML reply to AddNewDev, then the 4661 JSON reply to
     * the space request. It returns false so the message is not marked as consumed.
     */
    private Handler m_netHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 4660:
                case 4661:
                    if (msg.what == 4660) {
                        StructDocument structDocument = (StructDocument) msg.obj;
                        Document document = structDocument.getDocument();
                        String[] arrLabel = structDocument.getArrayLabels();
                        // Only replies whose last label is AddNewDev are handled. Other documents
                        // sent to this shared handler are ignored.
                        String element = arrLabel[arrLabel.length - 1];

                        if ("AddNewDev".equals(element)) {
                            // 解析第三级xml节点，获取Err节点值
                            String strErr = (String) XmlDevice.parseThird(document).get("Err");
                            strErr = XmlDevice.getStrValue(strErr);
                            // "00" means success. Any other code restarts decoding and shows the
                            // text that DeviceUtil maps to that code.
                            if ("00".equals(strErr)) {
                                m_dialogWait.cancel();
                                MaApplication.setIsUpdateAreaDevList(true);
                                MaApplication.setAddDevType(m_s64DevType);
                                MaApplication.setAddDevFeaturesType(m_s32AdditionalFeaturesType);

                                if (m_spaceInfo != null) {
                                    // After a successful add, the device is assigned to the chosen
                                    // space, or to space 0 when no SpaceInfo was passed in. The
                                    // result comes back as a 4661 message.
                                    ServiceMessageJson.reqSetSpaceInfo(m_spaceInfo.getSpaceId(), m_strDevId);
                                } else {
                                    ServiceMessageJson.reqSetSpaceInfo(0, m_strDevId);
                                }
                            } else {
                                m_dialogWait.cancel();
                                if (m_handler != null) {
                                    m_handler.restartPreviewAndDecode();
                                }
                                ToastUtil.showTips(DeviceUtil.getCmdResultString(strErr));
                            }
                        }
                    } else {
                        try {
                            JSONObject json = new JSONObject((String) msg.obj);
                            int cmd = json.getInt("Cmd");
                            int ack = json.getInt("Ack");

                            // Only Cmd 8455 with Ack 0 moves on. A non-default add goes to room
                            // group setup, and a default add asks whether to keep scanning.
                            if (cmd == 8455 && ack == 0) {
                                if (!m_IsDefault) {
                                    Intent intent = new Intent();
                                    intent.putExtra("IT_TYPE", m_spaceInfo);
                                    intent.putExtra("IT_DEV_ID", m_strDevId);
                                    intent.setAction("IT_DEV_ADD");
                                    intent.setClass(MaCaptureActivity.this, MaNewRoomGroupSettingActivity.class);
                                    startActivity(intent);
                                } else {
                                    showSurecontinueDialog();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 12287:
                    // Timeout posted by TimeoutTask. Cancelling the wait dialog also stops the
                    // timer through its cancel listener, and decoding restarts so the user can
                    // scan again.
                    m_dialogWait.cancel();
                    ToastUtil.showTips(R.string.all_network_timeout);
                    if (m_handler != null) {
                        m_handler.restartPreviewAndDecode();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Cancel closes the activity, and confirm resumes decoding for the next device.
     */
    private void showSurecontinueDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.capture_scan_sure_add_continue));
        dialog.setNegativeButton(R.string.all_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setPositiveButton(R.string.all_sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        m_handler.restartPreviewAndDecode();
                    }
                });
        dialog.create().show();
    }

    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            m_netHandler.sendEmptyMessage(12287);
        }
    }

    /**
     * Cancels the pending timeout and the Timer thread. It is safe to call repeatedly, because
     * both fields are set to null after cancelling.
     */
    private void stopTimeTask() {
        if (m_timeoutTask != null) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper handles its own request code (10000) and calls
        // requestPermissionsSuccess or requestPermissionsFail. Other codes go to the superclass.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    public void requestPermissionsSuccess() {
        if (m_dialog != null) {
            m_dialog.dismiss();
        }
        // Granting permission starts the camera and sound setup.
        init();
    }

    @Override
    public void requestPermissionsFail() {
        if (m_dialog != null) {
            m_dialog.dismiss();
        }
        // On denial the activity stays open with no camera started.
        ToastUtil.showTips(R.string.set_no_permissions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_netHandler);

        // The screen-bright wake lock is held only while in the foreground. It is released again
        // in onPause.
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }

        // Without a live surface, this waits for surfaceCreated to open the camera. When
        // permission is still missing, this registers the callback before init has run.
        if (!m_bIsHasSurface) {
            SurfaceHolder holder = m_surfaceView.getHolder();
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * Opens the camera now if the surface already exists, or waits for surfaceCreated. The beep is
     * turned off unless the ringer is in normal mode, and m_bIsOk is set so onPause knows the
     * camera may be open.
     */
    private void init() {
        SurfaceHolder holder = m_surfaceView.getHolder();
        if (m_bIsHasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        m_bIsPlayBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            m_bIsPlayBeep = false;
        }
        initBeepSound();
        m_bIsVibrate = true;
        m_bIsOk = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (m_handler != null) {
            // Stops the decode thread before the camera driver is closed. Setting the handler to
            // null lets initCamera build a new one after the next resume.
            m_handler.quitSynchronously();
            m_handler = null;
        }
        if (m_bIsOk) {
            CameraManager.get().closeDriver();
        }
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
    }

    @Override
    protected void onDestroy() {
        m_inactivityTimer.shutdown();
        // The wait dialog and the media player are released here because they outlive onPause.
        if (m_dialogWait.isShowing()) {
            m_dialogWait.cancel();
        }
        if (m_ConWifiDialog != null) {
            m_ConWifiDialog.dismiss();
        }
        if (m_mediaPlayer != null) {
            m_mediaPlayer.release();
            m_mediaPlayer = null;
        }
        super.onDestroy();
    }
}
