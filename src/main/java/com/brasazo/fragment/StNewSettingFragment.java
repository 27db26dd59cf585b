/*
 * Drives the settings screen shown inside StNewMainActivity. It builds rows that open other
 * activities, a Wi-Fi setup chooser, a push-notification switch, a logout button and a round
 * profile picture taken from the camera or the gallery. Push toggling and logout both call
 * PushUtil.reqPushEnable, and the reply arrives as a message on m_handler, which must be
 * registered with NetManage. m_bIsLogout decides whether that reply ends the session or only shows
 * a toast, and logout also arms m_timeoutHandler, which ends the session after five seconds if no
 * reply comes. Picture selection checks permissions first, shows an explanation dialog when one is
 * missing, and resumes through the PermissionInterface callbacks, using m_selectPicType to
 * remember which choice was made.
 */
package com.brasazo.fragment;

import android.Manifest;
import android.app.Activity;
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.brasazo.activity.MaNewSearchBlueConnwifiActivity;
import com.brasazo.activity.StNewMainActivity;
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
 * Serves as the click listener for its own rows and dialog entries, and as the PermissionInterface
 * given to m_permissionHelper; one instance is shared through newInstance.
 */
public class StNewSettingFragment extends MaBaseFragment implements View.OnClickListener , PermissionInterface {

	/**
	 * Set in onAttach by casting the host, so attaching to any other activity type throws
	 * ClassCastException.
	 */
	private StNewMainActivity m_context;	//上下文
	/**
	 * Mirrors the saved push preference; getSwitchState loads it and each tap on the switch row
	 * flips it.
	 */
	private boolean m_bIsPushOn;	//判断推送是否开启
	/**
	 * Starts false and is flipped only by the face switch row, which onCreateView hides.
	 */
	private boolean m_bIsPushOnFace;//判断人脸推送是否开启
	private ImageView m_ivPushSwitch;
	private ImageView m_ivPushSwitchFace;
	/**
	 * Set true by the logout confirmation and false by the push switch, so m_handler knows whether
	 * the PushEnable reply should end the session or only show a result toast.
	 */
	private boolean m_bIsLogout;	//判断是否注销
	/**
	 * Created anew each time showConfigureWifiDialog runs; the Wi-Fi option cases in onClick
	 * dismiss it, so they expect that dialog to have been built already.
	 */
	private AlertDialog m_alertDialogConfigureWifi;
	/**
	 * Shown while a PushEnable request is pending; its cancel listener also removes any pending
	 * timeout message.
	 */
	private LoadingDialog m_loadingDialog;		//加载时显示

	/**
	 * Milliseconds m_timeoutHandler waits before forcing logout: 5 * 1000 = 5000.
	 */
	private final int TIMEOUT_TIME = 5 * 1000;	//退出登录超时时间
	/**
	 * The only message id posted to and removed from m_timeoutHandler.
	 */
	private final int HANDLE_WHAT = 100;		//消息id
	/**
	 * Volatile so that the double-checked locking in newInstance sees a fully built instance.
	 */
	private static volatile StNewSettingFragment m_fragment;

	private Dialog m_Picdialog;
	private ImageView m_ivLogo;
	private LinearLayout m_lyPay;

	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	private final int SELECT_PIC_BY_TACK_PHOTO = 1;		//打开相机
	private final int SELECT_PIC_BY_PICK_PHOTO = 2;		//打开相册
	/**
	 * Either a new MediaStore row inserted before the camera starts, or the Uri returned by the
	 * gallery pick; onActivityResult resolves it to a file path.
	 */
	private Uri m_photoUri;		//照片存储路径
	/**
	 * -1 means no pending choice, 0 the camera and 1 the gallery. It is set before the permission
	 * check so that the ly_sure button and requestPermissionsSuccess know which request to make,
	 * and it is reset to -1 once an intent starts.
	 */
	private int m_selectPicType = -1;		//选择的图片类型

	private TextView m_tPolicy;
	/**
	 * Permission explanation dialog built by createDialog; the permission callbacks dismiss it.
	 */
	private Dialog m_dialog;
	private PermissionHelper m_permissionHelper;

	/**
	 * Returns the shared instance and creates it at most once under the class lock; onDestroy
	 * clears it, so the next call builds a fresh fragment.
	 */
	public static StNewSettingFragment newInstance() {
		if (m_fragment == null) {
			synchronized(StNewSettingFragment.class) {
				if (m_fragment == null) {
					m_fragment = new StNewSettingFragment();
				}
			}
		}
		return (m_fragment);
	}

	public void onAttach(Context context) {
		super.onAttach(context);
		m_context = (StNewMainActivity)context;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-registers m_handler with NetManage whenever any started activity returns, before the
		// result itself is examined.
		NetManage.getSingleton().registerHandler(m_handler);
		// Only successful results are handled; anything else goes straight to super.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case SELECT_PIC_BY_PICK_PHOTO:
					// A gallery result carries the chosen image Uri in its Intent. Without it
					// there is nothing to read, so a toast is shown and the method returns before
					// reaching super.
					if (data == null) {
						Toast.makeText(m_context,
								getString(R.string.face_tip_select_error),
								Toast.LENGTH_LONG).show();
						return;
					}
					m_photoUri = data.getData();
					if (m_photoUri == null) {
						Toast.makeText(m_context,
								getString(R.string.face_tip_select_error),
								Toast.LENGTH_LONG).show();
						return;
					}
					break;
				// A camera result needs no data, because the photo was written to the m_photoUri
				// inserted before launch.
				case SELECT_PIC_BY_TACK_PHOTO:

					break;
			}

			// Resolves the Uri to a file path through the DATA column; this query overload is
			// called only on Android O and later, so on older versions the cursor stays null.
			String[] filePathColumns = {MediaStore.Images.Media.DATA};
			ContentResolver cr = getContext().getContentResolver();

			Cursor cursor = null;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				cursor = cr.query(m_photoUri, filePathColumns,null, null);
			}
			String img_path = "";
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndexOrThrow(filePathColumns[0]);
				// Only the first row of the cursor is read.
				cursor.moveToFirst();
				img_path = cursor.getString(columnIndex);
				cursor.close();
			}
			// Only paths ending in .jpg or .JPG are accepted; for example a path ending in .jpeg
			// or .png gets the error toast.
			if (img_path != null
					&& (img_path.endsWith(".jpg") || img_path.endsWith(".JPG"))) {
				/** 存储图片的路径 */
				SharedPreferencesUtil.savePicture(img_path);
				// The path is saved before decoding, so onCreateView reloads this picture next
				// time; the logo is replaced only when the round crop is not null.
				Bitmap bitmap = BitmapFactory.decodeFile(img_path);
				Bitmap roundBitmap = BitmapUtil.createCircleImage(bitmap);
				if(roundBitmap!=null)
				{
					m_ivLogo.setImageBitmap(roundBitmap);
				}
			}else {
				Toast.makeText(m_context,
						getString(R.string.face_tip_select_error),
						Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layoutView = inflater.inflate(R.layout.fragment_st_setting_new, container, false);
		m_ivLogo = (ImageView)layoutView.findViewById(R.id.iv_logo);
		// decodeFile returns null when no picture was saved or the file cannot be decoded, which
		// leaves the layout's default logo in place.
		Bitmap bitmap = BitmapFactory.decodeFile(SharedPreferencesUtil.getPicture());
		if (bitmap != null){
			m_ivLogo.setImageBitmap(BitmapUtil.createCircleImage(bitmap));
		}

		//录像
		ButtonUtil.setLinerLayout(layoutView, R.id.rl_local_video, this);
		//缩略图
		ButtonUtil.setLinerLayout(layoutView, R.id.rl_local_shot_screen, this);
		//wifi配置
		ButtonUtil.setLinerLayout(layoutView, R.id.rl_wifi, this);
		//推送开关
		ButtonUtil.setLinerLayout(layoutView, R.id.rl_push_switch, this);
		//告警音乐
		ButtonUtil.setLinerLayout(layoutView, R.id.rl_alarm_sound, this);

		ButtonUtil.setLinerLayout(layoutView,R.id.ll_pay,this);

		m_tPolicy = layoutView.findViewById(R.id.tv_privacy_policy);
		getWordSet();

		// For this account the push switch and alarm sound rows are hidden.
		if(MaApplication.getAccount().equals("20172017"))
		{
			layoutView.findViewById(R.id.rl_push_switch).setVisibility(View.GONE);
			layoutView.findViewById(R.id.rl_alarm_sound).setVisibility(View.GONE);
		}

		m_lyPay = layoutView.findViewById(R.id.ll_pay);
		// The pay row follows the stored serve-pay flag; the IT_IS_PAY broadcast applies it again
		// later.
		if (SharedPreferencesUtil.isServePay()){
			m_lyPay.setVisibility(View.VISIBLE);
		}else {
			m_lyPay.setVisibility(View.GONE);
		}

		//关于我们
		LinearLayout rlAbout = ButtonUtil.setLinerLayout(layoutView, R.id.rl_about, this);
		//退出登录
		ButtonUtil.setButtonListener(layoutView, R.id.btn_exit, this);
		// The gesture lock row is bound as a click target but hidden, while About is forced
		// visible.
		LinearLayout linearLayout = ButtonUtil.setLinerLayout(layoutView, R.id.rl_change_gesture_lock_pwd, this);
		linearLayout.setVisibility(View.GONE);
		rlAbout.setVisibility(View.VISIBLE);
		// Account info is shown only for user type 9 or the account "20172017"; the row is bound
		// as a click target in both branches.
		if (m_context.getUserType() == 9 || "20172017".equals(m_context.getAccount())) {
			ButtonUtil.setLinerLayout(layoutView, R.id.rl_account_info, this).setVisibility(View.VISIBLE);

		} else {
			ButtonUtil.setLinerLayout(layoutView, R.id.rl_account_info, this).setVisibility(View.GONE);
		}
		ButtonUtil.setLinerLayout(layoutView, R.id.rl_push_switch_face, this).setVisibility(View.GONE);
		TextView tvAccount = (TextView)layoutView.findViewById(R.id.tv_account);
		TextView tvEditPic = (TextView)layoutView.findViewById(R.id.tv_edit_picture);
		tvAccount.setText(m_context.getAccount());
		tvEditPic.setOnClickListener(this);
		TextView tv_devs_list = (TextView)layoutView.findViewById(R.id.tv_type);
		tv_devs_list.setOnClickListener(this);
		m_ivPushSwitch = (ImageView)layoutView.findViewById(R.id.iv_push_switch);
		m_ivPushSwitchFace = (ImageView)layoutView.findViewById(R.id.iv_push_switch_face);
		// Must run after m_ivPushSwitch is found, since it sets that view's image.
		getSwitchState();
		// 加载进度框
		m_loadingDialog = new LoadingDialog(m_context);
		m_loadingDialog.setCanceledOnTouchOutside(false);
		m_loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (m_timeoutHandler != null) {
					m_timeoutHandler.removeMessages(HANDLE_WHAT);
				}
			}
		});
		// The helper gets this fragment as its PermissionInterface, so its outcomes arrive in
		// requestPermissionsSuccess or requestPermissionsFail.
		m_permissionHelper = new PermissionHelper(m_context, this);
		// The receiver is registered with the host activity rather than the fragment, and is
		// unregistered in onDestroy.
		registerBroadcastReceiver();
		return layoutView;
	}

	private void registerBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("IT_IS_PAY");
		m_context.registerReceiver(m_broadcastReceiver, filter);
	}

	/**
	 * Reacts only to IT_IS_PAY with IT_PAY true, reading the stored pay flag again to show or hide
	 * the pay row; a false extra leaves the row as it is.
	 */
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("m_broadcastReceiver " + action);
			if ("IT_IS_PAY".equals(action)) {
				boolean bIsPay = intent.getBooleanExtra("IT_PAY", false);
				if (bIsPay) {
					if (SharedPreferencesUtil.isServePay()) {
						m_lyPay.setVisibility(View.VISIBLE);
					} else {
						m_lyPay.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (m_broadcastReceiver != null) {
			m_context.unregisterReceiver(m_broadcastReceiver);
		}
		// Clears the shared instance only if it is still this one, so a newer instance created
		// meanwhile is not dropped.
		synchronized(StNewSettingFragment.class) {
			if (m_fragment == this) {
				m_fragment = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * 获取开关状态
	 */
	private void getSwitchState() {
		// Loads the saved push flag and shows the matching switch image.
		m_bIsPushOn = SharedPreferencesUtil.isPushSwitch();
		m_ivPushSwitch.setImageResource(m_bIsPushOn ? R.drawable.switch_on : R.drawable.switch_off);
	}

	@Override
	public void onClick(View v) {
		// Rows that open a screen only set intent, and the single startActivity at the end
		// launches it; dialog and switch cases leave it null.
		Intent intent = null;
		int nId = v.getId();
		switch (nId) {
			case R.id.rl_local_video:	// 我的视频
				intent = new Intent(m_context, MaLocalVideoActivity.class);
				break;
			case R.id.rl_local_shot_screen: // 我的图片
				intent = new Intent(m_context, MaLocalShotScreenActivity.class);
				break;
			case R.id.rl_wifi: // wifi配置
				showConfigureWifiDialog();
				break;
			case R.id.rl_account_info: // 账户信息
				intent = new Intent(m_context, MaAccountInfoActivity.class);
				break;
			case R.id.rl_about: // 关于我们
				intent = new Intent(m_context, MaAboutActivity.class);
				break;
			case R.id.rl_push_switch: // 推送开关
				// The new state is saved and shown before the server answers, and m_bIsLogout is
				// cleared so the PushEnable reply only shows a toast. No timeout is armed here, so
				// the loading dialog stays until m_handler handles the reply or the dialog is
				// cancelled.
				m_bIsPushOn = !m_bIsPushOn;
				m_ivPushSwitch.setImageResource(m_bIsPushOn ? R.drawable.switch_on : R.drawable.switch_off);
				SharedPreferencesUtil.savePushSwitch(m_bIsPushOn);
				m_bIsLogout = false;
				m_loadingDialog.show();
				PushUtil.reqPushEnable(m_bIsPushOn);
				break;
			case R.id.rl_push_switch_face: // 人脸开关
				// The face switch is stored locally only; no request is sent and the success tip
				// appears at once.
				m_bIsPushOnFace = !m_bIsPushOnFace;
				m_ivPushSwitchFace.setImageResource(m_bIsPushOnFace ? R.drawable.switch_on : R.drawable.switch_off);
				SharedPreferencesUtil.savePushSwitchFace(m_bIsPushOnFace);
				ToastUtil.showTips(R.string.all_ctrl_success);
				break;
			case R.id.rl_change_gesture_lock_pwd: // 修改手势密码
				intent = new Intent(m_context, MaGestureLockManageActivity.class);
				break;
			case R.id.btn_exit: // 退出登录
				quitDialog();
				break;
			case R.id.tv_edit_picture: //编辑图片
				ShowPicture();
				break;
			case R.id.rl_delete_app: // 删除用户
				intent = new Intent(m_context, MaDeleteUserActivity.class);
				intent.putExtra("IT_DEV_ID", MaApplication.getAccount());
				break;
			// Entries inside the Wi-Fi chooser dismiss it first, then open a further chooser or a
			// setup screen.
			case R.id.tv_ap: // wifi配置
				m_alertDialogConfigureWifi.dismiss();
				showSelectWifiApDialog();
				break;
			case R.id.tv_smart: // 智能配置
				m_alertDialogConfigureWifi.dismiss();
				showSelectWifiConfigDialog();
				break;
			case R.id.tv_code: // 二维码配置
				m_alertDialogConfigureWifi.dismiss();
				intent = new Intent(m_context, MaNewCodeSettingWifiActivity.class);
				break;
			case R.id.rl_alarm_sound: // 告警音乐
				intent = new Intent(m_context, SettingSoundActivity.class);
				break;
			case R.id.tv_sound:
				m_alertDialogConfigureWifi.dismiss();
				intent = new Intent(m_context, MaIpcAcousticCommunicationExActivity.class);
				break;
			case R.id.tv_Bluetooth:
				m_alertDialogConfigureWifi.dismiss();
				intent = new Intent(m_context, MaNewSearchBlueConnwifiActivity.class);
				break;
			case R.id.tv_type:
				intent = new Intent(m_context, MaDeleteUserActivity.class);
				break;
			case R.id.tv_ap_dorvobex:
				m_alertDialogConfigureWifi.dismiss();
				intent = new Intent(m_context, MaApConfigDorvoBexActivity.class);
				break;
			// The pay screen receives the application account under IT_DEV_ID.
			case R.id.ll_pay:
				intent = new Intent(m_context, MaPayserviceActivity.class);
				intent.putExtra("IT_DEV_ID",MaApplication.getAccount());
				break;


			default:
				break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Turns the two titles inside the agreement text into black clickable links; each opens
	 * MaAgreeRegisterActivity with its title and, as IT_TYPE, index 0 for the user agreement or 1
	 * for the privacy policy.
	 */
	private void getWordSet() {
		SpannableStringBuilder builder;
		ClickableSpan clickspan;
		String word = getString(R.string.account_agreement);
		final String[] arrayTitles = new String[]{
				getString(R.string.account_user_agreement),
				getString(R.string.account_privacy_policy)
		};
		builder = new SpannableStringBuilder(word);
		for (int i = 0; i < 2; i++) {
			// The copy is needed because the anonymous span can only capture an effectively final
			// variable, not the loop counter.
			int finalI = i;
			clickspan = new ClickableSpan() {
				@Override
				public void onClick(@NonNull View view) {
					Intent intent = new Intent();
					intent.putExtra("IT_TITLE", arrayTitles[finalI]);
					intent.putExtra("IT_TYPE", finalI);
					intent.setClass(m_context, MaAgreeRegisterActivity.class);
					startActivity(intent);
				}

				@Override
				public void updateDrawState(@NonNull TextPaint ds) {
					ds.setColor(getResources().getColor(R.color.black));
				}
			};
			// The span runs from the first occurrence of the title to its end; for example, a
			// four-character title found at index 10 covers 10 to 14. When the title is not found,
			// the start is clamped to 0.
			builder.setSpan(clickspan, Math.max(word.indexOf(arrayTitles[i]), 0), word.indexOf(arrayTitles[i]) + arrayTitles[i].length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		m_tPolicy.setText(builder);
		// Span clicks fire only with LinkMovementMethod set on the TextView.
		m_tPolicy.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 配置wifi对话框
	 */
	private void showConfigureWifiDialog() {
		// Every option routes its clicks back to onClick. The sound option is made visible and the
		// no-configure entry hidden, and setView with zero spacing lets the custom view fill the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		View configView = View.inflate(m_context, R.layout.dialog_configure_wifi, null);
		ViewUtil.setViewListener(configView, R.id.tv_ap, this);
		ViewUtil.setViewListener(configView, R.id.tv_smart, this);
		ViewUtil.setViewListener(configView, R.id.tv_code, this);
		ViewUtil.setViewListener(configView,R.id.tv_Bluetooth,this);
		ViewUtil.setViewListener(configView,R.id.tv_sound,this).setVisibility(View.VISIBLE);
		configView.findViewById(R.id.tv_no_configure).setVisibility(View.GONE);
		m_alertDialogConfigureWifi = builder.create();
		m_alertDialogConfigureWifi.setView(configView, 0, 0, 0, 0);
		m_alertDialogConfigureWifi.show();
	}


	/**
	 * 编辑图片对话框
	 */
	private void ShowPicture() {
		// A dialog 220 dp wide with a transparent background and the cancel entry hidden; both
		// photo options use m_onclickLister.
		m_Picdialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
		View dialogShow = View.inflate(m_context,R.layout.dialog_select_pictures,null);
		m_Picdialog.setContentView(dialogShow);
		Window dialogWindow = m_Picdialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.width = ViewUtil.dp2px(220);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(layoutParams);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogShow.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
		TextView tvtack = (TextView)dialogShow.findViewById(R.id.tv_tack_photo);
		tvtack.setOnClickListener(m_onclickLister);
		TextView tvpick = (TextView)dialogShow.findViewById(R.id.tv_pick_photo);
		tvpick.setOnClickListener(m_onclickLister);
		m_Picdialog.show();
	}

	/**
	 * Handles the two picture options and the confirm button of the permission explanation dialog.
	 */
	View.OnClickListener m_onclickLister = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id){
				case R.id.tv_tack_photo:
					m_Picdialog.dismiss();
					// The type is recorded before the permission check so that a later grant knows
					// to launch the camera.
					m_selectPicType = 0;
					if (!PermissionUtil.isHasCameraPermission(m_context)){
						createDialog(0);
						return;
					}
					Intent tackIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					ContentValues values = new ContentValues();
					// An empty MediaStore row is inserted to obtain the Uri the camera writes
					// into; onActivityResult reads it again.
					m_photoUri = m_context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
					tackIntent.putExtra(MediaStore.EXTRA_OUTPUT,m_photoUri);
					startActivityForResult(tackIntent,SELECT_PIC_BY_TACK_PHOTO);
					m_selectPicType = -1;
					break;
				case R.id.tv_pick_photo:
					m_selectPicType = 1;
					m_Picdialog.dismiss();
					// From Android 13 (TIRAMISU) the image permission is checked, earlier the
					// storage permission, with explanation entries 6 and 3 respectively.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						if (!PermissionUtil.isHasImagePermission(m_context)) {
							createDialog(6);
							return;
						}
					}else{
						if (!PermissionUtil.isHasStoragePermission(m_context)) {
							createDialog(3);
							return;
						}
					}
					Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(pickIntent,SELECT_PIC_BY_PICK_PHOTO);
					m_selectPicType = -1;
					break;
				// Asks for the permission matching m_selectPicType; any value other than 1 leads
				// to a CAMERA request.
				case R.id.ly_sure: {

					if (m_selectPicType == 1) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
							m_permissionHelper.requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES});
						} else {
							m_permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
									, Manifest.permission.READ_EXTERNAL_STORAGE});
						}
					}else {
						m_permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA});
					}
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * 选择wifi配置拓展对话框
	 */
	private void showSelectWifiApDialog() {
		// Index 0 opens MaApConfigActivity and index 1 opens MaApConfigColorHostActivity; the list
		// is closed after either choice.
		String[] itemList = {
				getString(R.string.smartconfig_blue_host),
				getString(R.string.smartconfig_color_host)
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle(R.string.smartconfig_dialog_select_title);
		builder.setItems(itemList, new DialogInterface.OnClickListener() {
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

	/**
	 * 选择wifi快速配网对话框
	 */
	private void showSelectWifiConfigDialog() {
		// Index 0 opens MaWifiSmartConfigActivity and index 1 opens
		// MaWifiSmartConfigEsptouchActivity; the list is closed after either choice.
		String[] itemList = {
				getString(R.string.smartconfig_blue_host),
				getString(R.string.smartconfig_color_host)
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle(R.string.smartconfig_dialog_select_title);
		builder.setItems(itemList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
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

	/**
	 * 退出登录确认对话框
	 */
	private void quitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setMessage(R.string.all_decided_to_quit);
		builder.setTitle(R.string.all_tips);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming shows the loading dialog, arms the 5000 ms timeout, marks the logout
				// and then asks to disable push. Whichever comes first, the PushEnable reply or
				// the timeout, ends the session.
				dialog.cancel();
				m_loadingDialog.show();
				m_timeoutHandler.sendEmptyMessageDelayed(HANDLE_WHAT, TIMEOUT_TIME);
				m_bIsLogout = true;
				PushUtil.reqPushEnable(false);
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.show();
	}

	@Override
	public void onDestroyView() {
		// Closes the loading dialog so it does not stay on screen once the fragment's view is
		// gone.
		if (m_loadingDialog.isShowing()) {
			m_loadingDialog.dismiss();
		}
		super.onDestroyView();
	}

	/**
	 * Handles NetManage replies whose what is 4660. Only the last label of the reply is checked,
	 * and only PushEnable is acted on.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 4660:
					StructDocument structDocument = (StructDocument)msg.obj;
					Document document = structDocument.getDocument();
					String[] arrayLabels = structDocument.getArrayLabels();
					String strLabel = arrayLabels[arrayLabels.length - 1];
					if ("PushEnable".equals(strLabel)) {
						if (m_loadingDialog.isShowing()) {
							// cancel, unlike dismiss, also runs the loading dialog's cancel
							// listener, which removes the pending timeout message.
							m_loadingDialog.cancel();
						}
						// On the logout path the session is cleared and the login screen opened;
						// otherwise the XML result is shown as a toast.
						if (m_bIsLogout) {
							m_timeoutHandler.removeMessages(HANDLE_WHAT);
							// 注销登录
							AppUtil.UnLogin(m_context);
							startActivity(new Intent(m_context, MaNewLoginActivity.class));
						} else {
							XmlDevice.showXmlResultToastTips(document, arrayLabels);
						}
					}
					break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	/**
	 * 超时Handler
	 */
	private Handler m_timeoutHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 注销登录
			AppUtil.UnLogin(m_context);
			startActivity(new Intent(m_context, MaNewLoginActivity.class));
			return false;
		}
	});

	/**
	 * Lets the host route NetManage replies to this fragment's m_handler.
	 */
	public void registerHandler() {
		NetManage.getSingleton().registerHandler(m_handler);
	}

	@Override
	public String[] getPermissions() {
		// Returns no permissions of its own; the specific ones are passed to requestPermissions
		// when ly_sure is clicked.
		return new String[0];
	}


	@Override
	public int getPermissionsRequestCode() {
		// Fixed request code reported to the PermissionHelper.
		return 10000;
	}

	@Override
	public void requestPermissionsSuccess() {
		// Closes the explanation dialog and launches the camera or gallery as recorded in
		// m_selectPicType, then resets it; with -1 nothing is launched.
		if (m_dialog != null) {
			m_dialog.dismiss();
		}
		if (m_selectPicType == 0) {
			Intent tackIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			m_photoUri = m_context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			tackIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_photoUri);
			startActivityForResult(tackIntent, SELECT_PIC_BY_TACK_PHOTO);
		} else if (m_selectPicType == 1) {
			Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent, SELECT_PIC_BY_PICK_PHOTO);
		}
		m_selectPicType = -1;
	}

	@Override
	public void requestPermissionsFail() {
		// Closes the explanation dialog and shows the no-permission tip; m_selectPicType keeps its
		// value.
		if (m_dialog != null) {
			m_dialog.dismiss();
		}
		ToastUtil.showTips(R.string.set_no_permissions);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The helper sees the result first; if it handles it, super is skipped.
		if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void createDialog(int permissionsType) {
		// Fills the explanation dialog from two parallel string arrays at permissionsType (0, 3 or
		// 6 in this class), so that index must exist in both. The confirm button is wired to
		// m_onclickLister, and the window is placed at the top, 40 dp down.
		m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
		View v = LayoutInflater.from(m_context).inflate(R.layout.dialog_permission_explain, null);
		String[] title = m_context.getResources().getStringArray(R.array.PermissionTitle);
		String[] explain = m_context.getResources().getStringArray(R.array.PermissionExplain);
		TextView tvTitle = (TextView)v.findViewById(R.id.tv_title);
		LinearLayout lySure = (LinearLayout)v.findViewById(R.id.ly_sure);
		lySure.setVisibility(View.VISIBLE);
		lySure.setOnClickListener(m_onclickLister);
		TextView tvExplain = (TextView)v.findViewById(R.id.tv_explain);
		tvTitle.setText(title[permissionsType]);
		tvExplain.setText(explain[permissionsType]);
		m_dialog.setContentView(v);
		DailogUtil dailogUtil = new DailogUtil();
		dailogUtil.setDailog(m_dialog, v);
		WindowManager.LayoutParams params = m_dialog.getWindow().getAttributes();
		params.gravity = Gravity.TOP;
		params.y = ViewUtil.dp2px(40);
		m_dialog.getWindow().setAttributes(params);
	}

}
