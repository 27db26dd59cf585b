/*
 * Drives the settings tab of StMainActivity, where each row either opens another activity or a
 * chooser dialog, all routed through the single onClick switch by view id. The push toggle and the
 * logout confirmation share one path: show m_loadingDialog, call PushUtil.reqPushEnable, then wait
 * for a PushEnable reply on m_handler. m_bIsLogout decides whether that reply only shows a result
 * toast or exits the app, and m_timeoutHandler exits anyway after TIMEOUT_TIME if no reply comes.
 * An "IT_IS_PAY" broadcast re-reads the pay preference to show or hide the pay section, and
 * replies reach m_handler only after registerHandler has been called.
 */
package com.activity.smart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import org.w3c.dom.Document;

public class StSettingFragment extends MaBaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach by a cast, so the hosting activity must be a StMainActivity or attaching
     * throws ClassCastException.
     */
    private StMainActivity m_context;
    /**
     * Shared instance handed out by newInstance and cleared in onDestroy, so a later newInstance
     * after destruction builds a fresh fragment.
     */
    private static volatile StSettingFragment m_fragment = null;
    private ImageView m_ivPushSwitch, m_ivPushSwitchFace;
    private TextView m_tPolicy;
    private ScrollView m_lyPay;
    /**
     * m_bIsLogout is written just before each push request so that m_handler knows whether the
     * reply belongs to the toggle (false) or to logout (true).
     */
    private boolean m_bIsPushOn, m_bIsPushOnFace, m_bIsLogout;
    /**
     * Created in onCreateView, so any click path that shows it relies on the view having been
     * created first.
     */
    private LoadingDialog m_loadingDialog;
    /**
     * The tv_ap, tv_smart, tv_Bluetooth, tv_sound and tv_ap_dorvobex ids live inside this dialog,
     * so their onClick cases can dismiss it only after showConfigureWifiDialog has assigned it.
     */
    private AlertDialog m_alertDialogConfigureWifi;
    private Dialog m_Picdialog;
    private View vi_setting;

    /**
     * Double-checked locking on a volatile field. Every caller gets the same fragment instance
     * until that instance is destroyed.
     */
    public static StSettingFragment newInstance() {
        if (m_fragment == null) {
            synchronized (StSettingFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new StSettingFragment();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here because onCreateView and every click handler build intents and dialogs from
        // this activity.
        m_context = (StMainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_st_setting, container, false);
        // Each ButtonUtil call registers this fragment as the click listener, which is how every
        // row ends up in onClick.
        ButtonUtil.setLinerLayout(v, R.id.rl_local_video, this);
        ButtonUtil.setLinerLayout(v, R.id.rl_local_shot_screen, this);
        ButtonUtil.setLinerLayout(v, R.id.rl_wifi, this);
        ButtonUtil.setLinerLayout(v, R.id.rl_push_switch, this);
        ButtonUtil.setRelativeLayout(v, R.id.rl_pay, this);
        ButtonUtil.setLinerLayout(v, R.id.rl_alarm_sound, this);
        m_tPolicy = v.findViewById(R.id.tv_privacy_policy);
        // Must run after m_tPolicy is looked up, since getWordSet writes straight into it.
        getWordSet();
        m_lyPay = v.findViewById(R.id.sv_pay);
        // Initial pay-section visibility comes from the stored preference; m_broadcastReceiver
        // repeats the same check when a pay broadcast arrives.
        if (SharedPreferencesUtil.isServePay()) {
            m_lyPay.setVisibility(View.VISIBLE);
        } else {
            m_lyPay.setVisibility(View.GONE);
        }
        ButtonUtil.setLinerLayout(v, R.id.rl_about, this);
        ButtonUtil.setButtonListener(v, R.id.btn_exit, this);
        vi_setting = v.findViewById(R.id.vi_setting);
        ButtonUtil.setLinerLayout(v, R.id.rl_account_info, this).setVisibility(View.VISIBLE);
        // The divider is shown when either the account row or the face-push row is visible; the
        // account row was made visible on the line above, so this check passes.
        if (v.findViewById(R.id.rl_account_info).getVisibility() == View.VISIBLE || v.findViewById(R.id.rl_push_switch_face).getVisibility() == View.VISIBLE) {
            vi_setting.setVisibility(View.VISIBLE);
        }
        ((TextView) v.findViewById(R.id.tv_account)).setText(m_context.getAccount());
        ((TextView) v.findViewById(R.id.tv_type)).setOnClickListener(this);
        m_ivPushSwitch = v.findViewById(R.id.iv_push_switch);
        m_ivPushSwitchFace = v.findViewById(R.id.iv_push_switch_face);
        // Must follow the m_ivPushSwitch lookup because getSwitchState sets its image from the
        // stored preference.
        getSwitchState();

        m_loadingDialog = new LoadingDialog(m_context);
        m_loadingDialog.setCanceledOnTouchOutside(false);
        // The timeout exit is dropped whenever the loading dialog is cancelled, by the user or by
        // m_handler calling cancel() when the reply arrives, so a cancelled logout does not later
        // close the app.
        m_loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (m_timeoutHandler != null) {
                    m_timeoutHandler.removeMessages(HANDLE_WHAT);
                }
            }
        });
        // Registered on each view creation and unregistered in onDestroyView, keeping one
        // registration per view lifetime.
        registerBroadcastReceiver();
        return v;
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("IT_IS_PAY");
        m_context.registerReceiver(m_broadcastReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getSwitchState() {
        m_bIsPushOn = SharedPreferencesUtil.isPushSwitch();
        m_ivPushSwitch.setImageResource(m_bIsPushOn ? R.drawable.switch_on : R.drawable.switch_off);
    }

    @Override
    public void onClick(View view) {
        // Stays null for cases that open dialogs or start activities themselves; only a non-null
        // intent is started after the switch.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_exit://退出
                quitDialog();
                break;
            case R.id.iv_logo://图片
                ShowPicture();
                break;
            case R.id.rl_local_video:
                intent = new Intent(m_context, MaLocalVideoActivity.class);
                break;
            case R.id.rl_about:
                intent = new Intent(m_context, MaAboutActivity.class);
                break;
            case R.id.rl_account_info://账户信息
                intent = new Intent(m_context, MaAccountInfoActivity.class);
                break;
            case R.id.rl_local_shot_screen:
                intent = new Intent(m_context, MaLocalShotScreenActivity.class);
                break;
            case R.id.rl_pay:
                intent = new Intent(m_context, MaPayserviceActivity.class);
                intent.putExtra("IT_DEV_ID", MaApplication.getAccount());
                break;
            case R.id.rl_alarm_sound://铃声
                intent = new Intent(m_context, SettingSoundActivity.class);
                break;
            case R.id.tv_type:
                intent = new Intent(m_context, MaDeleteUserActivity.class);
                break;
            case R.id.rl_change_gesture_lock_pwd:
                intent = new Intent(m_context, MaGestureLockManageActivity.class);
                break;
            case R.id.rl_wifi:
                showConfigureWifiDialog();
                break;
            // The wifi chooser is dismissed first so the next dialog does not stack on top of it.
            case R.id.tv_ap:
                m_alertDialogConfigureWifi.dismiss();
                showSelectWifiApDialog();
                break;
            case R.id.tv_Bluetooth:
                m_alertDialogConfigureWifi.dismiss();
                startActivity(new Intent(m_context, MaNewSearchBlueConnwifiActivity.class));
                break;
            case R.id.rl_push_switch://推送开关
                // The new state is saved locally and shown before the server answers, and
                // m_bIsLogout is cleared so the reply shows a toast instead of exiting.
                m_bIsPushOn = !m_bIsPushOn;
                m_ivPushSwitch.setImageResource(m_bIsPushOn ? R.drawable.switch_on : R.drawable.switch_off);
                SharedPreferencesUtil.savePushSwitch(m_bIsPushOn);
                m_bIsLogout = false;
                m_loadingDialog.show();
                PushUtil.reqPushEnable(m_bIsPushOn);
                break;
            case R.id.tv_smart:
                m_alertDialogConfigureWifi.dismiss();
                showSelectWifiConfigDialog();
                break;
            case R.id.tv_sound:
                m_alertDialogConfigureWifi.dismiss();
                intent = new Intent(m_context, MaIpcAcousticCommunicationExActivity.class);
                break;
            // Changes only the local preference and the icon; no request is sent, so success is
            // shown at once.
            case R.id.rl_push_switch_face:
                m_bIsPushOnFace = !m_bIsPushOnFace;
                m_ivPushSwitchFace.setImageResource(m_bIsPushOnFace ? R.drawable.switch_on : R.drawable.switch_off);
                SharedPreferencesUtil.savePushSwitchFace(m_bIsPushOnFace);
                ToastUtil.showTips(R.string.all_ctrl_success);
                break;
            case R.id.tv_ap_dorvobex:
                m_alertDialogConfigureWifi.dismiss();
                intent = new Intent(m_context, MaApConfigDorvoBexActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void getWordSet() {
        String strTip = getString(R.string.account_agreement);
        String[] arrStr = new String[]{getString(R.string.account_user_agreement), getString(R.string.account_privacy_policy)};
        SpannableStringBuilder builder = new SpannableStringBuilder(strTip);
        // One clickable span per entry of arrStr; pos is copied to a local so each span's onClick
        // keeps its own index, 0 for the user agreement and 1 for the privacy policy.
        for (int i = 0; i < 2; i++) {
            int pos = i;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent();
                    intent.putExtra("IT_TITLE", arrStr[pos]);
                    // IT_TYPE carries the index so MaAgreeRegisterActivity gets both the title and
                    // which document was tapped.
                    intent.putExtra("IT_TYPE", pos);
                    intent.setClass(m_context, MaAgreeRegisterActivity.class);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Overriding without calling super keeps ClickableSpan's default link colour
                    // and underline off, so the linked words show in plain black.
                    ds.setColor(getResources().getColor(R.color.black));
                }
            };
            // Each span covers the first occurrence of the title inside the full sentence; for a
            // sentence "Read User Agreement and Privacy Policy" with title "User Agreement" the
            // span runs from index 5 to 19.
            builder.setSpan(clickableSpan, Math.max(strTip.indexOf(arrStr[i]), 0), strTip.indexOf(arrStr[i]) + arrStr[i].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        m_tPolicy.setText(builder);
        // LinkMovementMethod is what makes a TextView deliver taps to ClickableSpans; without it
        // the links render but do not respond.
        m_tPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void ShowPicture() {
        m_Picdialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = View.inflate(m_context, R.layout.dialog_select_pictures, null);
        m_Picdialog.setContentView(view);
        Window dialogWindow = m_Picdialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A fixed width of 220dp with wrapping height sizes the dialog to its content vertically.
        lp.width = ViewUtil.dp2px(220);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // A transparent window background leaves only the layout's own background visible.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setVisibility(View.GONE);
        TextView tv_tack_photo = (TextView) view.findViewById(R.id.tv_tack_photo);
        tv_tack_photo.setOnClickListener(this);
        TextView tv_pick_photo = (TextView) view.findViewById(R.id.tv_pick_photo);
        tv_pick_photo.setOnClickListener(this);
        m_Picdialog.show();
    }

    private void showConfigureWifiDialog() {
        //添加WiFi配置项对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View add_view = View.inflate(m_context, R.layout.dialog_configure_wifi, null);
        ViewUtil.setViewListener(add_view, R.id.tv_ap, this);
        ViewUtil.setViewListener(add_view, R.id.tv_smart, this);
        ViewUtil.setViewListener(add_view, R.id.tv_Bluetooth, this);
        // The sound option is forced visible while tv_no_configure is hidden, so this dialog
        // always offers the four methods.
        ViewUtil.setViewListener(add_view, R.id.tv_sound, this).setVisibility(View.VISIBLE);
        add_view.findViewById(R.id.tv_no_configure).setVisibility(View.GONE);
        m_alertDialogConfigureWifi = builder.create();
        // Zero padding lets the inflated layout fill the whole dialog area.
        m_alertDialogConfigureWifi.setView(add_view, 0, 0, 0, 0);
        m_alertDialogConfigureWifi.show();
    }

    private void showSelectWifiApDialog() {
        String[] items = new String[]{getString(R.string.smartconfig_blue_host),
                getString(R.string.smartconfig_color_host)};
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        // Item index 0 opens the AP setup for the first host type and 1 for the second, matching
        // the order of the items array.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                switch (which) {
                    case 0:
                        intent = new Intent(m_context, MaApConfigActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(m_context, MaApConfigColorHostActivity.class);
                        startActivity(intent);
                        break;
                }
                // Dismissed after any choice so the chooser does not remain behind the started
                // activity.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showSelectWifiConfigDialog() {
        String[] items = new String[]{getString(R.string.smartconfig_blue_host),
                getString(R.string.smartconfig_color_host)};
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        // Same two-item chooser as the AP dialog, but the indices lead to the smart-config
        // activities.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                switch (which) {
                    case 0:
                        intent = new Intent(m_context, MaWifiSmartConfigActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class);
                        startActivity(intent);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /* 退出 */
    private void quitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setMessage(R.string.all_decided_to_quit);
        builder.setTitle(R.string.all_tips);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The confirmation is closed before the loading dialog shows, so only the spinner
                // stays on screen during logout.
                dialog.cancel();
                m_loadingDialog.show();
                // Arms the fallback: after TIMEOUT_TIME milliseconds without a reply,
                // m_timeoutHandler exits the app anyway.
                m_timeoutHandler.sendEmptyMessageDelayed(HANDLE_WHAT, TIMEOUT_TIME);
                // Set before the request goes out so the reply in m_handler takes the exit branch.
                m_bIsLogout = true;
                PushUtil.reqPushEnable(false);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.show();
    }

    @Override
    public void onDestroyView() {
        // A dialog still showing when the view goes away would leak its window, so it is dismissed
        // here.
        if (m_loadingDialog.isShowing()) {
            m_loadingDialog.dismiss();
        }
        if (m_broadcastReceiver != null) {
            m_context.unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points at this instance, so a newer
        // fragment is not dropped.
        if (m_fragment == this) {
            m_fragment = null;
        }
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("m_broadcastReceiver " + action);
            if ("IT_IS_PAY".equals(action)) {
                // Only a broadcast whose IT_PAY extra is true triggers the re-check; a missing or
                // false extra leaves the section as it is.
                if (intent.getBooleanExtra("IT_PAY", false)) {
                    if (SharedPreferencesUtil.isServePay()) {
                        m_lyPay.setVisibility(View.VISIBLE);
                    } else {
                        m_lyPay.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Must be called from outside for server replies to reach m_handler; without it the push
     * request gets no answer here and logout relies on the timeout.
     */
    public void registerHandler() {
        NetManage.getSingleton().registerHandler(m_handler);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean bFlag = false;
            switch (msg.what) {
                // Messages with this code carry a StructDocument in obj; its label path identifies
                // which request the reply is for.
                case 4660:
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document doc = structDocument.getDocument();
                    String[] arrayLabel = structDocument.getArrayLabels();
                    // Only a reply whose last label is PushEnable is handled, covering both the
                    // push toggle and the logout request.
                    if ("PushEnable".equals(arrayLabel[arrayLabel.length - 1])) {
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.cancel();
                        }
                        // On logout the pending timeout is removed before exiting so the app does
                        // not attempt to exit a second time.
                        if (m_bIsLogout) {
                            m_timeoutHandler.removeMessages(HANDLE_WHAT);
                            AppUtil.exitApp(m_context);
                        } else {
                            XmlDevice.showXmlResultToastTips(doc, arrayLabel);
                        }
                    }
                    break;
            }
            // Always returns false, so under the Handler.Callback contract the Handler's own
            // handleMessage still runs after this one.
            return bFlag;
        }
    });

    /**
     * Delay in milliseconds passed to sendEmptyMessageDelayed, so logout waits 5 seconds for the
     * PushEnable reply.
     */
    private final int TIMEOUT_TIME = 5000;
    /**
     * Message code used both to schedule the timeout and to remove it on cancel or reply.
     */
    private final int HANDLE_WHAT = 100;
    /**
     * Any message delivered here exits the app; only the delayed HANDLE_WHAT from quitDialog is
     * ever sent to it.
     */
    private Handler m_timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            AppUtil.exitApp(m_context);
            return false;
        }
    });
}
