/*
 * Builds the settings screen, whose taps open local media, Wi‑Fi setup flows, account, sound,
 * about and payment screens, and which also handles the avatar, the push toggle and logout. The
 * avatar flow goes from a camera-or-gallery choice, through a permission check with an explanation
 * dialog and PermissionHelper, to startActivityForResult; onActivityResult then reads the image
 * path, saves it to preferences and shows it cropped round. The push toggle and logout both send
 * PushUtil.reqPushEnable, and the reply arrives on m_handler. m_bIsLogout decides whether that
 * reply shows a toast or logs the user out, and a delayed message on m_timeoutHandler forces the
 * logout if no reply comes.
 */
package com.brasazo.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.MaApplication;
import com.activity.defense.MaAboutActivity;
import com.activity.defense.MaAccountInfoActivity;
import com.activity.defense.MaAgreeRegisterActivity;
import com.activity.defense.MaApConfigActivity;
import com.activity.defense.MaApConfigColorHostActivity;
import com.activity.defense.MaDeleteUserActivity;
import com.activity.defense.MaIpcAcousticCommunicationExActivity;
import com.activity.defense.MaLocalShotScreenActivity;
import com.activity.defense.MaLocalVideoActivity;
import com.activity.defense.SettingSoundActivity;
import com.activity.panel.MaGestureLockManageActivity;
import com.activity.panel.MaWifiSmartConfigActivity;
import com.activity.panel.MaWifiSmartConfigEsptouchActivity;
import com.dorvobex.MaApConfigDorvoBexActivity;
import com.quarevex.MaBaseFragment;
import com.ndk.manage.NetManage;
import com.brasazo.activity.MaNewCodeSettingWifiActivity;
import com.brasazo.activity.MaNewLoginActivity;
import com.activity.defense.MaMainBaseActivity;
import com.brasazo.activity.MaNewSearchBlueConnwifiActivity;
import com.pay.activity.MaPayserviceActivity;
import com.pridania.R;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.BitmapUtil;
import com.util.DailogUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import org.w3c.dom.Document;

/**
 * Host and lifecycle. The host activity must be a MaMainBaseActivity (see onAttach). Responses from
 * NetManage come in on m_handler, which this fragment registers itself. Logging out goes through
 * m_timeoutHandler.
 */
public class MaNewSettingFragment extends MaBaseFragment implements View.OnClickListener,PermissionInterface{

    /**
     * One shared instance until it is destroyed. newInstance() uses double-checked locking on the
     * class, and volatile makes a fully built fragment visible to other threads.
     */
    private static volatile MaNewSettingFragment m_fragment;

    /**
     * True only between confirming logout and the PushEnable reply; m_handler reads it to choose
     * between logging out and showing the result toast. The push toggle resets it to false.
     */
    private boolean m_bIsLogout;

    /**
     * Set in onAttach and used as Context for every Intent, dialog and receiver call in this
     * class.
     */
    private MaMainBaseActivity m_context;
    private LoadingDialog m_loadingDialog;
    private Dialog m_dialog;
    private PermissionHelper m_permissionHelper;

    /**
     * Push state as read from preferences in getSwitchState; each tap on the push row flips it.
     * The face flag is never loaded from preferences here, so it starts false.
     */
    private boolean m_bIsPushOn;
    private boolean m_bIsPushOnFace;
    private ImageView m_ivPushSwitch;
    private ImageView m_ivPushSwitchFace;

    /**
     * Payment row; onCreateView and the IT_IS_PAY receiver both show or hide it from
     * SharedPreferencesUtil.isServePay().
     */
    private LinearLayout m_lyPay;

    //头像
    private ImageView m_ivLogo;
    /**
     * Holds the agreement text whose clickable spans getWordSet builds.
     */
    private TextView m_tPolicy;
    //超时定义
    private final int TIMEOUT_TIME = 5000;
    /**
     * what value of the logout timeout message on m_timeoutHandler; the loading dialog's cancel
     * listener and the PushEnable reply both remove messages with this value.
     */
    private final int HANDLE_WHAT = 100;
    //选择图片请求码
    private final int SELECT_PIC_BY_TACK_PHOTO = 1;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int SELECT_PIC_BY_PICK_PHOTO = 2;
    //相机、相册选择
    private Uri m_photoUri;
    //用于选择照片
    private Dialog m_Picdialog;
    /**
     * The pending avatar source while permission is being asked: 0 for camera, 1 for gallery, -1
     * for none. requestPermissionsSuccess reads it to resume the chosen action and then sets it
     * back to -1.
     */
    private int m_selectPicType = -1;
    /**
     * Created in showConfigureWifiDialog; the tv_ap, tv_smart, tv_code, tv_Bluetooth and tv_sound
     * cases dismiss it. Those views only exist inside that dialog, so the field is set before any
     * of those taps can happen.
     */
    private AlertDialog m_alertDialogConfigureWifi;

    //支付状态广播
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("m_broadcastReceiver " + action);
            // Only acts on an IT_IS_PAY broadcast whose IT_PAY extra is true. The row's visibility
            // is then re-read from preferences rather than taken from the intent.
            if ("IT_IS_PAY".equals(action) && intent.getBooleanExtra("IT_PAY", false)) {
                if (SharedPreferencesUtil.isServePay()) {
                    m_lyPay.setVisibility(View.VISIBLE);
                } else {
                    m_lyPay.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Returns the same instance until onDestroy clears m_fragment, after which the next call
     * builds a new one.
     */
    public static MaNewSettingFragment newInstance() {
        if (m_fragment == null) {
            synchronized (MaNewSettingFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new MaNewSettingFragment();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host other than MaMainBaseActivity throws ClassCastException here. The rest of the
        // class calls getUserType() and getAccount() on this field.
        m_context = (MaMainBaseActivity)context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // imagePath ends up as the MediaStore DATA column of the chosen image, or as an empty
        // string when no cursor is available.
        String imagePath;
        // Registers m_handler with NetManage again on every result, whatever the request code or
        // result code.
        NetManage.getSingleton().registerHandler(m_handler);
        if (resultCode == m_context.RESULT_OK) {
            switch (requestCode) {
                // Unknown request codes fall through to the camera case. That case keeps the
                // m_photoUri that was inserted into MediaStore before the camera was launched, and
                // the camera wrote its image there.
                default:
                case SELECT_PIC_BY_TACK_PHOTO:
                {
                }
                break;
                case SELECT_PIC_BY_PICK_PHOTO:
                {
                    if (data == null) {
                        Toast.makeText(m_context, getString(R.string.face_tip_select_error), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A gallery pick replaces m_photoUri with the returned content Uri. A null
                    // intent or a null Uri shows the error toast and returns early, so
                    // super.onActivityResult is not reached on that path.
                    m_photoUri = data.getData();
                    if (m_photoUri == null) {
                        Toast.makeText(m_context, getString(R.string.face_tip_select_error), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                break;
            }
            String[] arrayProjection = {MediaStore.Images.Media.DATA};
            ContentResolver resolver = getContext().getContentResolver();
            Cursor cursor = null;
            // The four-argument ContentResolver.query overload exists only from API 26. Below that
            // level the cursor stays null, imagePath becomes an empty string, and the error toast
            // below is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                cursor = resolver.query(m_photoUri, arrayProjection, null, null);
            }
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(arrayProjection[0]);
                cursor.moveToFirst();
                imagePath = cursor.getString(columnIndex);
            }else {
                imagePath = "";
            }

            // Only paths ending in .jpg or .JPG are accepted. For example, a path ending in
            // IMG_1.jpg is saved and shown, while endings such as .png or .Jpg go to the error
            // toast. The saved path is what onCreateView decodes on the next start.
            if (imagePath != null && (imagePath.endsWith(".jpg") || imagePath.endsWith(".JPG"))) {
                SharedPreferencesUtil.savePicture(imagePath);
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (BitmapUtil.createCircleImage(bitmap) != null){
                    m_ivLogo.setImageBitmap(BitmapUtil.createCircleImage(bitmap));
                }

            } else {
                Toast.makeText(m_context, getString(R.string.face_tip_select_error), Toast.LENGTH_LONG).show();
            }
        }
        // Reached on every path except the two early returns in the gallery case.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Click listener for the views inside the photo-source dialog and the permission explanation
     * dialog. It is kept apart from onClick, which handles the settings rows.
     */
    View.OnClickListener m_onclickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_tack_photo:
                {
                    m_Picdialog.dismiss();
                    // The type is recorded before the permission check so that
                    // requestPermissionsSuccess can start the camera once permission is granted.
                    // It is reset to -1 here only when the camera starts at once.
                    m_selectPicType = 0;
                    if (!PermissionUtil.isHasCameraPermission(m_context)) {
                        createDialog(0);
                    } else{
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        ContentValues contentValues = new ContentValues();
                        // Inserts an empty MediaStore image row and passes its Uri as
                        // EXTRA_OUTPUT, so the camera writes the photo into that row.
                        // onActivityResult later reads the file path of the row from m_photoUri.
                        m_photoUri = m_context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, m_photoUri);
                        startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
                        // Cleared so that a later, unrelated permission grant does not launch the
                        // camera again.
                        m_selectPicType = -1;
                    }
                }
                break;
                case R.id.tv_pick_photo:
                {
                    m_selectPicType = 1;
                    m_Picdialog.dismiss();
                    if (!PermissionUtil.isHasStoragePermission(m_context)) {
                        // Index 3 selects the storage title and text from the permission arrays in
                        // createDialog; the camera path uses index 0.
                        createDialog(3);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
                        m_selectPicType =-1;
                    }
                }
                break;
                case R.id.ly_sure:
                {
                    // The explanation dialog's confirm button starts the runtime request. The
                    // outcome comes back through onRequestPermissionsResult into
                    // requestPermissionsSuccess or requestPermissionsFail.
                    m_permissionHelper.requestPermissions();
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Wires each settings row to onClick and sets which rows are visible for the current
        // account. It also builds the loading dialog and permission helper, and registers the
        // payment broadcast receiver on the host activity.
        View v = inflater.inflate(R.layout.fragment_st_setting_new, container, false);
        //保存的图片头像背景
        m_ivLogo = v.findViewById(R.id.iv_logo);
        //加载保存的头像
        Bitmap bitmap = BitmapFactory.decodeFile(SharedPreferencesUtil.getPicture());
        // decodeFile gives null when no picture path is saved or the file cannot be decoded, and
        // the layout's default avatar then stays in place.
        if (bitmap !=null){
            m_ivLogo.setImageBitmap(BitmapUtil.createCircleImage(bitmap));
        }
        ButtonUtil.setLinerLayout(v, R.id.rl_local_video, this);
        ButtonUtil.setLinerLayout(v, R.id.rl_local_shot_screen, this);

        //wifi布局
        ButtonUtil.setLinerLayout(v,R.id.rl_wifi,this);
        ButtonUtil.setLinerLayout(v, R.id.rl_push_switch, this);
        ButtonUtil.setLinerLayout(v,R.id.rl_alarm_sound,this);
        ButtonUtil.setLinerLayout(v,R.id.ll_pay,this);

        /*
        用户注册协议界面
         */
        m_tPolicy = v.findViewById(R.id.tv_privacy_policy);
        getWordSet();

        // For this account string, the push and alarm-sound rows are hidden.
        if (MaApplication.getAccount().equals("20172017")){
            v.findViewById(R.id.rl_push_switch).setVisibility(View.GONE);
            v.findViewById(R.id.rl_alarm_sound).setVisibility(View.GONE);
        }

        //支付
        m_lyPay = v.findViewById(R.id.ll_pay);
        // Initial payment row visibility; the IT_IS_PAY receiver updates it later.
        if (SharedPreferencesUtil.isServePay()){
            m_lyPay.setVisibility(View.VISIBLE);
        }else {
            m_lyPay.setVisibility(View.GONE);
        }

        LinearLayout lyAbout = ButtonUtil.setLinerLayout(v, R.id.rl_about, this);
        ButtonUtil.setButtonListener(v, R.id.btn_exit, this);

        LinearLayout lyChangeGestureLockPwd = ButtonUtil.setLinerLayout(v, R.id.rl_change_gesture_lock_pwd, this);
        lyChangeGestureLockPwd.setVisibility(View.GONE);

        lyAbout.setVisibility(View.VISIBLE);

        // The account-info row is shown only for user type 9 or for the account string checked
        // here. Both branches still attach the click listener.
        if (m_context.getUserType() == 9 || "20172017".equals(m_context.getAccount())){
            LinearLayout lyAccount = ButtonUtil.setLinerLayout(v, R.id.rl_account_info, this);
            lyAccount.setVisibility(View.VISIBLE);
        } else{
            LinearLayout lyAccount = ButtonUtil.setLinerLayout(v, R.id.rl_account_info, this);
            lyAccount.setVisibility(View.GONE);
        }
        LinearLayout lyPushFace = ButtonUtil.setLinerLayout(v, R.id.rl_push_switch_face, this);
        // The face push row gets a listener but is hidden, so its onClick case can only run if it
        // is shown again.
        lyPushFace.setVisibility(View.GONE);
        
        TextView tvAccount = v.findViewById(R.id.tv_account);
        TextView tvEditPicture = v.findViewById(R.id.tv_edit_picture);
        tvAccount.setText(m_context.getAccount());
        tvEditPicture.setOnClickListener(this);

        TextView tvType = v.findViewById(R.id.tv_type);
        tvType.setOnClickListener(this);

        m_ivPushSwitch = (ImageView) v.findViewById(R.id.iv_push_switch);
        m_ivPushSwitchFace = (ImageView) v.findViewById(R.id.iv_push_switch_face);
        // Must run after m_ivPushSwitch is found, because it sets that view's image.
        getSwitchState();
        m_loadingDialog = new LoadingDialog(m_context);
        m_loadingDialog.setCanceledOnTouchOutside(false);
        // The cancel listener removes any pending logout timeout, so backing out of the loading
        // dialog stops a forced logout. Touches outside the dialog do not cancel it. Calling
        // cancel() in m_handler also runs this listener.
        m_loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (m_timeoutHandler != null) {
                    m_timeoutHandler.removeMessages(HANDLE_WHAT);
                }
            }
        });
        m_permissionHelper = new PermissionHelper(m_context,this);
        // The receiver is registered on the activity, not on the fragment, and onDestroy
        // unregisters it.
        registerBroadcastReceiver();
        return v;
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IT_IS_PAY");
        // Listens only for the IT_IS_PAY action.
        m_context.registerReceiver(m_broadcastReceiver,intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same activity the receiver was registered on in onCreateView.
        if (m_broadcastReceiver != null) {
            m_context.unregisterReceiver(m_broadcastReceiver);
        }
        // Clears the shared instance only if it is this one, so a newer instance set by
        // newInstance is left in place.
        if (m_fragment == this) {
            m_fragment = null;
        }
        super.onDestroy();
    }

    private void getSwitchState() {

        // Sets both the in-memory flag and the icon from the saved preference, so the first tap
        // flips the saved state.
        m_bIsPushOn = SharedPreferencesUtil.isPushSwitch();
        if (m_bIsPushOn) {
            m_ivPushSwitch.setImageResource(R.drawable.switch_on);
        } else {
            m_ivPushSwitch.setImageResource(R.drawable.switch_off);
        }
    }

    @Override
    public void onClick(View v) {
        // Row cases that open a screen only set intent, and the single startActivity at the end
        // launches it; cases that open dialogs leave intent null.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_exit:{
                quitDialog();
            }
            break;
            case R.id.rl_local_video: {
                intent = new Intent(m_context, MaLocalVideoActivity.class);
            }
            break;
            case R.id.rl_local_shot_screen: {
                intent = new Intent(m_context, MaLocalShotScreenActivity.class);
            }
            break;

            //wifi设置
            case R.id.rl_wifi: {
                showConfigureWifiDialog();
            }
            break;
            //ap配置
            case R.id.tv_ap: {
                // Each Wi‑Fi method first closes the method-choice dialog, then opens either a
                // second choice dialog or the chosen setup screen.
                m_alertDialogConfigureWifi.dismiss();
                showSelectWifiApDialog();
            }
            break;
            case R.id.tv_ap_dorvobex: {
                m_alertDialogConfigureWifi.dismiss();
                intent = new Intent(m_context, MaApConfigDorvoBexActivity.class);
            }
            break;
            //一键配置
            case R.id.tv_smart: {
                m_alertDialogConfigureWifi.dismiss();
                showSelectWifiConfigDialog();
            }
            break;
            //二维码配置
            case R.id.tv_code: {
                m_alertDialogConfigureWifi.dismiss();
                intent = new Intent(m_context, MaNewCodeSettingWifiActivity.class);
            }
            break;
            //蓝牙配网
            case R.id.tv_Bluetooth: {
                m_alertDialogConfigureWifi.dismiss();
                intent = new Intent(m_context, MaNewSearchBlueConnwifiActivity.class);
            }
            break;

            //声波配网
            case R.id.tv_sound: {
                m_alertDialogConfigureWifi.dismiss();
                intent = new Intent(m_context, MaIpcAcousticCommunicationExActivity.class);
            }
            break;
            case R.id.rl_push_switch: {
                // The new state is shown and saved before the server call, and no code path here
                // reverts it if the request fails.
                m_bIsPushOn = !m_bIsPushOn;
                if (m_bIsPushOn) {
                    m_ivPushSwitch.setImageResource(R.drawable.switch_on);
                } else {
                    m_ivPushSwitch.setImageResource(R.drawable.switch_off);
                }
                SharedPreferencesUtil.savePushSwitch(m_bIsPushOn);
                // Marks this as a plain toggle, so the PushEnable reply shows the result toast
                // instead of logging out. No timeout is scheduled on this path; the spinner closes
                // when the reply arrives or the user cancels it.
                m_bIsLogout = false;
                m_loadingDialog.show();
                PushUtil.reqPushEnable(m_bIsPushOn);
            }
            break;
            case R.id.rl_push_switch_face: {
                // Face push state is only stored locally, and a success toast follows without any
                // network request.
                m_bIsPushOnFace = !m_bIsPushOnFace;

                if (m_bIsPushOnFace) {
                    m_ivPushSwitchFace.setImageResource(R.drawable.switch_on);
                } else {
                    m_ivPushSwitchFace.setImageResource(R.drawable.switch_off);
                }
                SharedPreferencesUtil.savePushSwitchFace(m_bIsPushOnFace);
                ToastUtil.showTips(R.string.all_ctrl_success);
            }
            break;
            //账号信息
            case R.id.rl_account_info: {
                intent = new Intent(m_context, MaAccountInfoActivity.class);
            }
            break;
            case R.id.rl_change_gesture_lock_pwd: {
                intent = new Intent(m_context, MaGestureLockManageActivity.class);
            }
            break;
            //删除用户
            case R.id.rl_delete_app:
            {
                intent = new Intent(m_context, MaDeleteUserActivity.class);
                // The account string is passed under IT_DEV_ID, the same key the payment screen
                // receives.
                intent.putExtra("IT_DEV_ID", MaApplication.getAccount());
            }
            break;
            //报警提示音
            case R.id.rl_alarm_sound:
                intent = new Intent(m_context, SettingSoundActivity.class);
                break;
            //关于
            case R.id.rl_about: {
                intent = new Intent(m_context, MaAboutActivity.class);
            }
            break;
            //更换头像
            case R.id.tv_edit_picture:
            {
                ShowPicture();
            }
            break;
            case R.id.tv_type:
            {
                intent = new Intent(m_context, MaDeleteUserActivity.class);
            }
            break;
            //充值服务
            case R.id.ll_pay:
            {
                intent =new Intent(m_context, MaPayserviceActivity.class);
                intent.putExtra("IT_DEV_ID", MaApplication.getAccount());
            }
            break;
            default:
                break;
        }

        // Null for the dialog-only cases and for unknown view ids.
        if(intent != null) {
            startActivity(intent);
        }
    }

    /*
    添加用户注册协议
     */
    private void getWordSet() {
        // Turns each of the two titles inside the agreement string into a clickable span. Clicking
        // a span opens MaAgreeRegisterActivity with that title under IT_TITLE and its index under
        // IT_TYPE: 0 for the user agreement, 1 for the privacy policy.
        String strAgreement = getString(R.string.account_agreement);
        final String[] mTabTitles = {getString(R.string.account_user_agreement), getString(R.string.account_privacy_policy)};
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strAgreement);
        for(int i = 0;i < mTabTitles.length;i++){
            //注意：i变量是可变变量，要在内部类中使用，需定义一个与之相等的第二个变量，万万不可在内部类中直接使用i变量
            final int indexClick = i;
            // The span runs from where the title is found to that point plus the title's length.
            // If the title is not found, indexOf gives -1, so the start is clamped to 0 and the
            // end becomes the title length minus one. SPAN_EXCLUSIVE_INCLUSIVE lets text inserted
            // at the span's end join the span.
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("IT_TITLE", mTabTitles[indexClick]);
                    intent.putExtra("IT_TYPE", indexClick);
                    intent.setClass(m_context, MaAgreeRegisterActivity.class);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Overriding without calling super keeps the link text black and drops the
                    // default link color and underline.
                    ds.setColor(getResources().getColor(R.color.black));
                }
            },Math.max(strAgreement.indexOf(mTabTitles[i]),0),strAgreement.indexOf(mTabTitles[i])+mTabTitles[i].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        m_tPolicy.setText(spannableStringBuilder);
        // LinkMovementMethod is what lets a TextView pass taps on to ClickableSpans; without it
        // the spans would not react.
        m_tPolicy.setMovementMethod(LinkMovementMethod.getInstance());

    }


    //wifi弹窗
    private void showConfigureWifiDialog() {
        // Each option view calls this fragment's onClick, where the matching case dismisses the
        // dialog stored in m_alertDialogConfigureWifi.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_context);
        View configureWifiView = View.inflate(m_context, R.layout.dialog_configure_wifi, null);
        ViewUtil.setViewListener(configureWifiView, R.id.tv_ap, this);
        ViewUtil.setViewListener(configureWifiView, R.id.tv_smart, this);
        ViewUtil.setViewListener(configureWifiView, R.id.tv_code, this);
        ViewUtil.setViewListener(configureWifiView, R.id.tv_Bluetooth, this);
        ViewUtil.setViewListener(configureWifiView, R.id.tv_sound, this).setVisibility(View.VISIBLE);
        // The sound option is shown and the no-configure option is hidden in this dialog.
        configureWifiView.findViewById(R.id.tv_no_configure).setVisibility(View.GONE);
        m_alertDialogConfigureWifi = dialogBuilder.create();
        m_alertDialogConfigureWifi.setView(configureWifiView, 0, 0, 0, 0);
        m_alertDialogConfigureWifi.show();
    }

    /*
    修改头像功能
     */
    private void ShowPicture() {
        // A new dialog is built on every call and kept in m_Picdialog so that m_onclickLister can
        // dismiss it.
        m_Picdialog = new Dialog(m_context,R.style.myAlarmTypeDialog);
        View inflate = View.inflate(m_context, R.layout.dialog_select_pictures, null);
        m_Picdialog.setContentView(inflate);
        Window window = m_Picdialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window is fixed at 220dp wide with a height that wraps its content, over a
        // transparent background so the layout draws its own frame.
        layoutParams.width=ViewUtil.dp2px(220);
        layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inflate.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        TextView tvTackPhoto = inflate.findViewById(R.id.tv_tack_photo);
        tvTackPhoto.setOnClickListener(m_onclickLister);
        TextView tvPickPhoto = inflate.findViewById(R.id.tv_pick_photo);
        tvPickPhoto.setOnClickListener(m_onclickLister);
        m_Picdialog.show();
    }

    /**
     * 创建要显示配置方式的列表对话框 蓝板的方式,彩板的方式.
     */
    private void showSelectWifiApDialog() {
        //设置按钮文字
        String[] items = {
                getString(R.string.smartconfig_blue_host),
                getString(R.string.smartconfig_color_host)
        };

        AlertDialog.Builder dialog = new AlertDialog.Builder(m_context);
        //设置对话框标题
        dialog.setTitle(R.string.smartconfig_dialog_select_title);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = null;
                // The first list entry opens MaApConfigActivity and the second opens
                // MaApConfigColorHostActivity. The dialog is dismissed either way.
                switch (which) {
                    case 0:
                        //ap蓝板方式
                        intent = new Intent(m_context, MaApConfigActivity.class);
                        break;
                    case 1:
                        //ap彩板方式
                        intent = new Intent(m_context, MaApConfigColorHostActivity.class);
                        break;
                    default:
                        break;
                }
                if (intent != null) {
                    startActivity(intent);
                }
                dialogInterface.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 创建要显示配置方式的列表对话框 蓝板的方式,彩板的方式.两种类型
     */
    private void showSelectWifiConfigDialog() {
        //设置按钮文字
        String[] items = {
                getString(R.string.smartconfig_blue_host),
                getString(R.string.smartconfig_color_host)
        };

        AlertDialog.Builder dialog = new AlertDialog.Builder(m_context);
        //设置对话框标题
        dialog.setTitle(R.string.smartconfig_dialog_select_title);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = null;
                // Same list as the AP choice, but the entries open the smart-config screens:
                // MaWifiSmartConfigActivity for the first and MaWifiSmartConfigEsptouchActivity
                // for the second.
                switch (which) {
                    case 0:
                        //蓝板的智能配置方式
                        intent = new Intent(m_context, MaWifiSmartConfigActivity.class);
                        break;
                    case 1:
                        //彩板的智能配置方式
                        intent = new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class);
                        break;
                    default:
                        break;
                }
                //防止为null的情况出现
                if (intent != null) {
                    //找到指定位置切换页面
                    startActivity(intent);
                }
                //关闭弹窗
                dialogInterface.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 退登弹窗
     */
    private void quitDialog() {
        // On confirm, logout proceeds through a push-disable request; the user is sent to login
        // either when the reply arrives or when the timeout fires.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setMessage(R.string.all_decided_to_quit);
        builder.setTitle(R.string.all_tips);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                m_loadingDialog.show();
                // Schedules the forced logout 5000 ms from now. The PushEnable reply and the
                // loading dialog's cancel listener both remove it.
                m_timeoutHandler.sendEmptyMessageDelayed(HANDLE_WHAT , TIMEOUT_TIME);
                // Set before the request is sent, so that even a fast reply on m_handler is
                // handled as a logout.
                m_bIsLogout = true;
                PushUtil.reqPushEnable(false);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.show();
    }

    @Override
    public void onDestroyView() {
        // Closes a loading dialog that is still visible before the view is torn down.
        if (m_loadingDialog.isShowing()) {
            m_loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    public void registerHandler() {
        // Public so other code can attach m_handler to NetManage; this class itself only does so
        // in onActivityResult.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Receives NetManage messages once registered. Only what 4660 is handled, and only when the
     * last label of the StructDocument is PushEnable, so the labels array must not be empty.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                //XML响应
                case 4660:{
                    StructDocument structDocument = (StructDocument)msg.obj;
                    Document document = structDocument.getDocument();
                    String[] labels = structDocument.getArrayLabels();
                    if("PushEnable".equals(labels[labels.length - 1])) {

                        // cancel() also runs the loading dialog's cancel listener, which removes
                        // any pending logout timeout.
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.cancel();
                        }

                        if (m_bIsLogout) {
                            // Also removes the timeout when the dialog was no longer showing, so
                            // the timeout handler cannot log out a second time.
                            m_timeoutHandler.removeMessages(HANDLE_WHAT);
                            // 删除用户缓存
                            AppUtil.UnLogin(m_context);
                            startActivity(new Intent(m_context,MaNewLoginActivity.class));
                        } else {
                            XmlDevice.showXmlResultToastTips(document, labels);
                        }
                    }
                }
                break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Fires only for the delayed HANDLE_WHAT message sent from quitDialog. It clears the user
     * cache and opens login without any server reply, so logout still finishes when the push
     * request gets no answer.
     */
    private Handler m_timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 删除用户缓存
            AppUtil.UnLogin(m_context);
            startActivity(new Intent(m_context, MaNewLoginActivity.class));
            return false;
        }
    });

    /*
    动态权限申请添加到-动态权限基类
     */

    @Override
    public String[] getPermissions() {
        //存放权限的数组
        String[] permissions;
        //安卓13之前和13之后的权限判断
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // From API 33 onward, image reading uses READ_MEDIA_IMAGES; older levels ask for the
            // external storage permissions instead. Both lists include CAMERA.
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,//读取图片权限
                    Manifest.permission.CAMERA,//拍照权限
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,//写外部存储器权限
                    Manifest.permission.READ_EXTERNAL_STORAGE,//读外部存储器权限
                    Manifest.permission.CAMERA,//相机权限
            };
        }
        return permissions;
    }

    @Override
    public void requestPermissionsSuccess() {
        // Closes the explanation dialog that started the request, if one was built.
        if (m_dialog != null) {
            m_dialog.dismiss();
        }
        // Resumes the avatar action the user picked before being asked for permission: 0 starts
        // the camera as m_onclickLister does, 1 opens the gallery, and -1 does nothing.
        if (m_selectPicType == 0){
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues contentValues = new ContentValues();
            m_photoUri = m_context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, m_photoUri);
            startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
        }else if (m_selectPicType == 1){
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
        }
        // Cleared on every success, so a later grant does not repeat the action.
        m_selectPicType = -1;

    }

    @Override
    public void requestPermissionsFail() {
        // On denial the explanation dialog closes, a toast is shown, and m_selectPicType keeps its
        // pending value.
        if (m_dialog != null) {
            m_dialog.dismiss();
        }
        ToastUtil.showTips(R.string.set_no_permissions);
    }

    @Override
    public int getPermissionsRequestCode() {
        //设置权限请求码
        return 10000;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper reports whether it handled the result, presumably by matching the code from
        // getPermissionsRequestCode; unhandled results go to super.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void createDialog(int index) {
        // index selects matching entries from the PermissionTitle and PermissionExplain arrays,
        // which are parallel arrays of the same layout. Callers pass 0 for camera and 3 for
        // storage, so each array needs at least four entries.
        m_dialog = new Dialog(m_context,R.style.myAlarmTypeDialog);
        final View view = LayoutInflater.from(m_context).inflate(R.layout.dialog_permission_explain, null);
        String [] strTitle = m_context.getResources().getStringArray(R.array.PermissionTitle);
        String [] strContent = m_context.getResources().getStringArray(R.array.PermissionExplain);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        LinearLayout linearLayout = view.findViewById(R.id.ly_sure);
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.setOnClickListener(m_onclickLister);
        TextView tvContent = view.findViewById(R.id.tv_explain);
        tvTitle.setText(strTitle[index]);
        tvContent.setText(strContent[index]);
        m_dialog.setContentView(view);
        new DailogUtil().setDailog(m_dialog,view);
        WindowManager.LayoutParams params = m_dialog.getWindow().getAttributes();
        // The dialog is placed at the top of the screen, 40dp down from the top edge.
        params.gravity = Gravity.TOP;
        //这里设置了y轴上的距离
        params.y = ViewUtil.dp2px(40);
        m_dialog.getWindow().setAttributes(params);
    }
}
