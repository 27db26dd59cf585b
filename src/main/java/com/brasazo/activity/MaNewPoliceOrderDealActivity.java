/*
 * Shows one alarm order passed in through the intent and lets the user take it, then attach photos
 * in three slots with a note and submit the handling. onCreate fills the read-only fields and
 * picks the status label and the action button from the order status. That button either sends a
 * take request (status 0) or opens the handling dialog. Photos come from the camera or gallery
 * through onActivityResult, which stores paths in m_listPicture and records changed slot indexes
 * in m_ArrarySelect; confirming uploads those files, rebuilds the picture-name string and sends
 * the handling request. Server replies arrive as JSON on m_handler, registered with NetManage in
 * onResume, and either update the status in place or close the screen with RESULT_OK.
 */
package com.brasazo.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.defense.MaBaseActivity;
import com.bean.PoliceOrder;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.AlarmUtil;
import com.util.BitmapUtil;
import com.util.DailogUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.SharedPreferencesUtil;
import com.util.UploadPictureUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Implements PermissionInterface so that PermissionHelper can read the permission list and request
 * code from this activity and report failure back to it.
 */
public class MaNewPoliceOrderDealActivity extends MaBaseActivity implements PermissionInterface {
    private Context m_context;
    private Button m_btnDeal;
    private TextView m_tvStatus, m_tvNote;
    private PoliceOrder m_policeOrder;
    /**
     * For the camera, a new MediaStore row is inserted before launch so the camera writes into it;
     * for the gallery, it is replaced by the URI returned in the result. In both cases
     * onActivityResult queries it for the file path.
     */
    private Uri m_photoUri;
    /**
     * Request codes for startActivityForResult. onActivityResult treats the gallery code specially
     * and reads any other successful result through the stored m_photoUri.
     */
    private final int SELECT_PIC_BY_TACK_PHOTO = 1;
    private final int SELECT_PIC_BY_PICK_PHOTO = 2;
    /**
     * m_dialogType is the camera/gallery chooser and m_dialog is the handling dialog. m_dialog is
     * created only in showTakenPicture, so the tv_cancel and tv_sure handlers depend on that
     * dialog having been opened.
     */
    private Dialog m_dialogType, m_dialog;
    /**
     * These views belong to the handling dialog layout and stay null until showTakenPicture
     * assigns them. Each new dialog reassigns them, so later redraws write into the dialog that is
     * currently open.
     */
    private ImageView m_ivAddPic, m_ivPic1, m_ivPic2, m_ivPic3;
    private DailogUtil m_dailogUtil;
    /**
     * PICTURE_SHOW_TYPE 0 loads every slot from the server; 1 decodes the slots listed in
     * m_ArrarySelect from local files. m_selectPicType is 0 for camera and 1 for gallery, and
     * onRequestPermissionsResult reads it to resume the right action after a grant.
     */
    private int PICTURE_SHOW_TYPE, m_selectPicType;
    /**
     * Each entry is either a server file name split from the order's picture name, or an absolute
     * local path once that slot has been replaced by a new photo.
     */
    private ArrayList<String> m_listPicture;
    private EditText m_edtDes;
    /**
     * Raw list of boxed Integer slot indexes replaced since the handling dialog was opened. It
     * drives which files are uploaded and which slots are decoded locally.
     */
    private ArrayList m_ArrarySelect;
    /**
     * Width in dp, converted to pixels with ViewUtil.dp2px when the dialog is laid out.
     */
    private final int DIALOG_WIDTH = 300;
    /**
     * Target slot for the next chosen picture. It starts at -1, and the iv_picture button leaves
     * it unchanged.
     */
    private int m_select = -1;
    /**
     * Both URLs are built once, when the activity object is constructed, from the stored
     * third-party IP and port. The first is the upload endpoint; the second is prefixed to file
     * names to fetch images for display.
     */
    private String UPLOAD_URL_PICTURE = "http://" + SharedPreferencesUtil.getThirdIp() + ":" + SharedPreferencesUtil.getThirdPort() + "/resource/policeImageUpload/";
    private String UPLOAD_SHOW_PICTURE = "http://" + SharedPreferencesUtil.getThirdIp() + ":" + SharedPreferencesUtil.getThirdPort() + "/upload/police/";
    private PermissionHelper m_permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(com.pridania.R.layout.activity_police_order);
        setBackButton();
        m_context = this;
        setTitle(com.pridania.R.string.setting_police_form);
        m_listPicture = new ArrayList();
        m_ArrarySelect = new ArrayList();
        m_btnDeal = (Button) findViewById(com.pridania.R.id.btn_right);
        m_btnDeal.setOnClickListener(m_onClickListener);
        // Every later line dereferences this order, so the caller has to put a PoliceOrder under
        // the "IT_HMDATA" extra.
        m_policeOrder = (PoliceOrder) getIntent().getSerializableExtra("IT_HMDATA");
        TextView tvIndex = (TextView) findViewById(com.pridania.R.id.tv_index);
        m_tvStatus = (TextView) findViewById(com.pridania.R.id.tv_status);
        TextView tvId = (TextView) findViewById(com.pridania.R.id.tv_id);
        TextView tvContent = (TextView) findViewById(com.pridania.R.id.tv_content);
        TextView tvStartTime = (TextView) findViewById(com.pridania.R.id.tv_start_time);
        TextView tvDealTime = (TextView) findViewById(com.pridania.R.id.tv_deal_time);
        TextView tvDevId = (TextView) findViewById(com.pridania.R.id.tv_dev_id);
        TextView tvDevName = (TextView) findViewById(com.pridania.R.id.tv_dev_name);
        TextView tvPolice = (TextView) findViewById(com.pridania.R.id.tv_police);
        TextView tvMaint = (TextView) findViewById(com.pridania.R.id.tv_maint);
        TextView tvAlarm = (TextView) findViewById(com.pridania.R.id.tv_alarm);
        m_tvNote = (TextView) findViewById(com.pridania.R.id.tv_deal_note);
        TextView tvApprovalNote = (TextView) findViewById(com.pridania.R.id.tv_approval_note);
        TextView pictureTv = findViewById(R.id.tv_picture);
        // Opens the picture viewer with whatever m_listPicture holds at click time.
        pictureTv.setOnClickListener(m_onClickListener);
        // The split runs only when the name is non-null and non-empty.
        if (m_policeOrder.getPictureName() != null && !m_policeOrder.getPictureName().isEmpty()) {
            InitPicture();
        }
        tvIndex.setText(getString(com.pridania.R.string.all_pay_unpay_no) + m_policeOrder.getIndex());
        // Status 0 to 4 each map to a label and color; any other value leaves the status view as
        // the layout defines it.
        if (m_policeOrder.getStatus() == 0) {
            m_tvStatus.setText(getString(com.pridania.R.string.device_type_no_deal));
            m_tvStatus.setTextColor(m_context.getResources().getColor(com.pridania.R.color.bg_disarm));
        } else if (m_policeOrder.getStatus() == 1) {
            m_tvStatus.setText(getString(com.pridania.R.string.device_type_dealing));
            m_tvStatus.setTextColor(m_context.getResources().getColor(com.pridania.R.color.new_nb_back));
        } else if (m_policeOrder.getStatus() == 2) {
            m_tvStatus.setText(getString(com.pridania.R.string.device_type_is_deal));
            m_tvStatus.setTextColor(m_context.getResources().getColor(com.pridania.R.color.new_nb_back));
        } else if (m_policeOrder.getStatus() == 3) {
            m_tvStatus.setText(getString(com.pridania.R.string.device_type_deal_return));
            m_tvStatus.setTextColor(m_context.getResources().getColor(com.pridania.R.color.red));
        } else if (m_policeOrder.getStatus() == 4) {
            m_tvStatus.setText(getString(com.pridania.R.string.all_finished));
            m_tvStatus.setTextColor(m_context.getResources().getColor(com.pridania.R.color.new_register_bg));
        }
        // Status 1 or 3 shows the submit-handling label and status 0 shows the take-order label.
        // Any other status hides the button, so finished orders cannot be acted on from here.
        if (m_policeOrder.getStatus() == 1 || m_policeOrder.getStatus() == 3) {
            m_btnDeal.setVisibility(View.VISIBLE);
            m_btnDeal.setText(com.pridania.R.string.setting_send_feedback_deal_no);
        } else if (m_policeOrder.getStatus() == 0) {
            m_btnDeal.setVisibility(View.VISIBLE);
            m_btnDeal.setText(R.string.setting_click_order_start);
        } else {
            m_btnDeal.setVisibility(View.GONE);
        }
        tvId.setText(m_policeOrder.getAlarmId());
        tvContent.setText(AlarmUtil.getAlarmString(m_policeOrder.getPoliceCid()));
        // Objects.equals tolerates a null CID, which falls through to the red color like any
        // unlisted code.
        if (Objects.equals(m_policeOrder.getPoliceCid(), "1401")) {
            tvContent.setTextColor(m_context.getResources().getColor(com.pridania.R.color.bg_disarm));
        } else if (Objects.equals(m_policeOrder.getPoliceCid(), "3441")) {
            tvContent.setTextColor(m_context.getResources().getColor(com.pridania.R.color.bg_stay));
        } else if (Objects.equals(m_policeOrder.getPoliceCid(), "3401")) {
            tvContent.setTextColor(m_context.getResources().getColor(com.pridania.R.color.bg_arm));
        } else {
            tvContent.setTextColor(m_context.getResources().getColor(com.pridania.R.color.red));
        }
        tvStartTime.setText(m_policeOrder.getCreateTime());
        tvDealTime.setText(m_policeOrder.getDealTime());
        tvDevId.setText(m_policeOrder.getDevId());
        tvDevName.setText(m_policeOrder.getDevName());
        tvPolice.setText(m_policeOrder.getPoliceId());
        tvMaint.setText(m_policeOrder.getStewardId());
        tvAlarm.setText(m_policeOrder.getAlarmNote());
        String noteStr = m_policeOrder.getNote1();
        m_tvNote.setText(noteStr);
        tvApprovalNote.setText(m_policeOrder.getNote2());   //审批结果
        // The activity is passed twice: once as the host and once as the PermissionInterface
        // callback target.
        m_permissionHelper = new PermissionHelper(this, this);
        m_dailogUtil = new DailogUtil();

    }

    /**
     * 按钮监听事件
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        // One listener serves the activity's own views, the chooser dialog and the handling
        // dialog, and dispatches on the view id.
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                // m_select keeps its previous value here, so the result goes to whichever slot was
                // last targeted.
                case com.pridania.R.id.iv_picture:
                    //显示dialog选择相机/相册
                    GetPicture();
                    break;
                // The three slot views set m_select to 0, 1 or 2 so that the chosen photo replaces
                // that slot in onActivityResult.
                case com.pridania.R.id.iv_picture1:
                    m_select = 0;
                    GetPicture();
                    break;
                case com.pridania.R.id.iv_picture2:
                    m_select = 1;
                    GetPicture();
                    break;
                case com.pridania.R.id.iv_picture3:
                    m_select = 2;
                    GetPicture();
                    break;
                // Reloading from the order's stored picture name drops any local paths picked in
                // this dialog, and clearing the selection stops them from being uploaded later.
                case com.pridania.R.id.tv_cancel:
                    InitPicture();
                    m_ArrarySelect.clear();
                    m_dialog.dismiss();
                    break;
                // The order matters: the note is stored first, then CheckPicture rebuilds the
                // picture name, the changed slots are uploaded, and finally the order is sent with
                // the new name. For example, alarm id A, index 5 and two pictures give
                // "A_5_1.png;A_5_2.png".
                case com.pridania.R.id.tv_sure:
                    String noteStr = m_edtDes.getText().toString().trim();
                    m_policeOrder.setNote1(noteStr);
                    m_tvNote.setText(noteStr);
                    CheckPicture();
                    UploadPictureUtil upload = new UploadPictureUtil();
                    for (int i = 0; i < m_ArrarySelect.size(); i++) {
                        // Each entry is a boxed Integer slot index; it picks the local path to
                        // upload and is also passed to the uploader as the slot number.
                        int number = (int) m_ArrarySelect.get(i);
                        upload.UploadFile(UPLOAD_URL_PICTURE, new File(m_listPicture.get(number)), m_policeOrder.getAlarmId(), m_policeOrder.getIndex(), number);
                    }
                    ServiceMessageJson.reqDealPoliceOrderInfo(m_policeOrder);
                    m_dialog.dismiss();
                    break;
                // Sets m_select to the current list size so the result is appended. For example,
                // with one picture m_select becomes 1, and onActivityResult adds the new path at
                // index 1.
                case com.pridania.R.id.iv_add_picture:
                    if (m_listPicture.size() <= 3) {
                        //获取add键的位置
                        m_select = m_listPicture.size();
                        GetPicture();
                    }
                    break;
                case com.pridania.R.id.btn_right:
                    // Resetting to 0 makes a freshly opened dialog show the server copies rather
                    // than local files.
                    PICTURE_SHOW_TYPE = 0;
                    if (m_policeOrder.getStatus() == 0) {
                        // For a new order, only the take request is sent here; the screen changes
                        // once the reply is handled in m_handler.
                        ServiceMessageJson.reqTakePoliceOrderInfo(m_policeOrder);
                    } else {
                        showTakenPicture();
                    }
                    break;
                case com.pridania.R.id.tv_picture:
                    //跳转查看图片的类
                    Intent intent = new Intent();
                    // The viewer receives the raw names and the display base URL under
                    // "IT_NEXT_TITLE", so it can build the full image addresses itself.
                    intent.putStringArrayListExtra("IT_HMDATA", m_listPicture);
                    intent.putExtra("IT_NEXT_TITLE", UPLOAD_SHOW_PICTURE);
                    intent.setClass(m_context, MaNewMaintShowPictureActivity.class);
                    startActivity(intent);
                    break;
                case com.pridania.R.id.tv_tack_photo:
                    // The chooser is dismissed first, and m_selectPicType is recorded before the
                    // permission check so that onRequestPermissionsResult can start the camera
                    // once permission is granted.
                    m_dialogType.dismiss();
                    m_selectPicType = 0;
                    if (!PermissionUtil.isHasCameraPermission(m_context)) {
                        m_permissionHelper.requestPermissions();
                        return;
                    }
                    //调用系统相机拍照采集图片
                    Intent tackIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues();
                    // Inserting empty ContentValues creates a new image entry. Its URI is handed
                    // to the camera as EXTRA_OUTPUT and later queried in onActivityResult for the
                    // saved file path.
                    m_photoUri = m_context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // if user select "Camera", transfer this photoUri when start it
                    tackIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_photoUri);
                    startActivityForResult(tackIntent, SELECT_PIC_BY_TACK_PHOTO);
                    break;
                case com.pridania.R.id.tv_pick_photo:
                    m_dialogType.dismiss();
                    m_selectPicType = 1;
                    // Without storage permission, the request is started and this click ends; the
                    // gallery is opened from onRequestPermissionsResult instead.
                    if (!PermissionUtil.isHasStoragePermission(m_context)) {
                        m_permissionHelper.requestPermissions();
                        return;
                    }
                    Intent picIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(picIntent, SELECT_PIC_BY_PICK_PHOTO);
                    break;
            }
        }
    };
    /**
     * 更新信息
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only what 4661 carries is handled: a JSON string holding Cmd and Ack, where Ack 0
            // counts as success.
            switch (message.what) {
                case 4661:
                    String strJson = (String) message.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        // A malformed string or a missing Cmd or Ack throws JSONException, which
                        // the catch below logs without any other effect.
                        JSONObject jsonObject = new JSONObject(strJson);
                        int Cmd = jsonObject.getInt("Cmd");
                        int Ack = jsonObject.getInt("Ack");
                        switch (Cmd) {
                            // 处理警单结果
                            case 8420:
                                // On success the caller gets RESULT_OK and the screen closes, so
                                // the caller can refresh its list.
                                if (Ack == 0) {
                                    setResult(RESULT_OK, new Intent());
                                    finish();
                                } else {
                                    ToastUtil.showTips(com.pridania.R.string.all_ctrl_fail);
                                }
                                break;
                            // 接单结果
                            case 8419:
                                if (Ack == 0) {
                                    m_tvStatus.setText(getString(com.pridania.R.string.device_type_dealing));
                                    m_tvStatus.setTextColor(m_context.getResources().getColor(com.pridania.R.color.new_nb_back));
                                    m_btnDeal.setText(getString(com.pridania.R.string.setting_send_feedback_deal_no));
                                    // The status is updated in memory as well as on screen, so the
                                    // next press of the button opens the handling dialog instead
                                    // of sending another take request.
                                    m_policeOrder.setStatus(1);
                                } else {
                                    ToastUtil.showTips(com.pridania.R.string.all_ctrl_fail);
                                }

                                break;
                            default:
                                break;
                        }

                    } catch (Exception e) {
                        LogUtil.e("Exception:" + e);
                    }

                    break;

                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, as the
            // Handler.Callback contract allows.
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume, so the handler receives network messages while
        // this screen is in front.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports RESULT_OK before finishing, just as a successful handling does, so the
        // caller refreshes either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The name is rebuilt from the number of entries, not from their paths. Slot i becomes
     * alarmId_index_(i+1).png, joined with ';', and an empty list gives an empty name.
     */
    private void CheckPicture() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < m_listPicture.size(); i++) {
            if (i > 0) {
                buffer.append(";");
            }
            buffer.append(m_policeOrder.getAlarmId());
            buffer.append("_");
            buffer.append(m_policeOrder.getIndex());
            buffer.append("_");
            buffer.append(i + 1);
            buffer.append(".png");
        }

        m_policeOrder.setPictureName(buffer.toString());
    }

    //分割string里面的路径，放入list
    private void InitPicture() {
        // Splits on ';' into m_listPicture. For "a;b;c", the loop cuts "a" (end 1) and "b" (end
        // 3), stops when indexOf returns -1, and the tail adds "c". A trailing ';' adds an empty
        // entry, and an empty name leaves the list empty.
        String strName = m_policeOrder.getPictureName();
        m_listPicture.clear();
        if (strName == null) {
            return;
        }
        if (strName.contains(";")) {
            int index = 0;
            int end;
            while (true) {
                end = strName.indexOf(";", index);
                if (end == -1) {
                    break;
                }
                m_listPicture.add(strName.substring(index, end));
                index = end + 1;
            }
            m_listPicture.add(strName.substring(index));
        } else if (!strName.isEmpty()) {
            m_listPicture.add(strName);
        }
    }

    /**
     * Only three image views exist, so entries past index 2 are not drawn. Remote images arrive
     * asynchronously through BitmapUtil callbacks, which ignore a null bitmap.
     */
    private void ShowPicture(int type) {
        for (int i = 0; i < m_listPicture.size(); i++) {
            View view = View.inflate(m_context, R.layout.item_picture, null);
            if (type == 0) {
                final int j = i;
                BitmapUtil.showImage(UPLOAD_SHOW_PICTURE + m_listPicture.get(i), new BitmapUtil.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            if (j == 0) {
                                m_ivPic1.setImageBitmap(bitmap);
                            } else if (j == 1) {
                                m_ivPic2.setImageBitmap(bitmap);
                            } else if (j == 2) {
                                m_ivPic3.setImageBitmap(bitmap);
                            }
                            if (j != 0) {
                                view.setLeft(ViewUtil.dp2px(10));
                            }
                        }
                    }
                });

            } else {
                // contains(i) autoboxes i to an Integer, matching the Integer slot indexes added
                // in onActivityResult.
                if (m_ArrarySelect.contains(i)) {
                    // BitmapFactory.decodeFile returns null for an unreadable file, which clears
                    // the slot's image.
                    Bitmap bitmap = BitmapFactory.decodeFile(m_listPicture.get(i));
                    if (i == 0) {
                        m_ivPic1.setImageBitmap(bitmap);
                    } else if (i == 1) {
                        m_ivPic2.setImageBitmap(bitmap);
                    } else if (i == 2) {
                        m_ivPic3.setImageBitmap(bitmap);
                    }
                } else {
                    final int j = i;
                    BitmapUtil.showImage(UPLOAD_SHOW_PICTURE + m_listPicture.get(i), new BitmapUtil.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                if (j == 0) {
                                    m_ivPic1.setImageBitmap(bitmap);
                                } else if (j == 1) {
                                    m_ivPic2.setImageBitmap(bitmap);
                                } else if (j == 2) {
                                    m_ivPic3.setImageBitmap(bitmap);
                                }
                                if (j != 0) {
                                    view.setLeft(ViewUtil.dp2px(10));
                                }
                            }
                        }
                    });
                }
            }
            if (i != 0) {
                view.setLeft(ViewUtil.dp2px(10));
            }

        }
    }

    /**
     * 选择拍照或者相册dialog
     */
    private void GetPicture() {
        //显示相机选择的dialog
        m_dialogType = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View contentView = View.inflate(m_context, R.layout.dialog_select_pictures, null);
        m_dialogType.setContentView(contentView);
        Window dialogWindow = m_dialogType.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Fixed width of 250 dp, with height following the content.
        lp.width = ViewUtil.dp2px(250);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        TextView tackBtn = contentView.findViewById(R.id.tv_tack_photo);
        tackBtn.setOnClickListener(m_onClickListener);
        TextView pickBtn = contentView.findViewById(R.id.tv_pick_photo);
        pickBtn.setOnClickListener(m_onClickListener);
        m_dialogType.show();
    }

    /**
     * Loads every slot from the server URL regardless of PICTURE_SHOW_TYPE, using the same
     * three-slot mapping as ShowPicture.
     */
    private void initPicture() {
        for (int i = 0; i < m_listPicture.size(); i++) {
            final int j = i;
            BitmapUtil.showImage(UPLOAD_SHOW_PICTURE + m_listPicture.get(i), new BitmapUtil.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        if (j == 0) {
                            m_ivPic1.setImageBitmap(bitmap);
                        } else if (j == 1) {
                            m_ivPic2.setImageBitmap(bitmap);
                        } else if (j == 2) {
                            m_ivPic3.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        }
    }

    private void showTakenPicture() {
        // A new dialog is built on each call, and the slot image fields are pointed at its views
        // before anything draws into them.
        m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = View.inflate(m_context, R.layout.dialog_taken_picture, null);
        m_ivAddPic = view.findViewById(R.id.iv_add_picture);
        m_ivPic1 = view.findViewById(R.id.iv_picture1);
        m_ivPic2 = view.findViewById(R.id.iv_picture2);
        m_ivPic3 = view.findViewById(R.id.iv_picture3);
        m_ivPic1.setOnClickListener(m_onClickListener);
        m_ivPic2.setOnClickListener(m_onClickListener);
        m_ivPic3.setOnClickListener(m_onClickListener);
        m_ivAddPic.setOnClickListener(m_onClickListener);
        m_edtDes = (EditText) view.findViewById(R.id.edt_note);
        // SetPicture only changes visibility, so it can run before the view is attached to the
        // dialog.
        SetPicture();
        m_dialog.setContentView(view);

        Window dialogWindow = m_dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewUtil.dp2px(DIALOG_WIDTH);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setAttributes(lp);
        view.findViewById(R.id.tv_cancel).setOnClickListener(m_onClickListener);
        view.findViewById(R.id.tv_sure).setOnClickListener(m_onClickListener);
        // Draws using the current PICTURE_SHOW_TYPE before showing, then initPicture starts remote
        // loads for every slot after the dialog is visible.
        ShowPicture(PICTURE_SHOW_TYPE);
        m_dialog.show();
        initPicture();
    }

    /**
     * 根据图片长度显示图片位置
     */
    private void SetPicture() {
        // Shows as many slots as there are entries, plus the add icon while fewer than three
        // exist. It only makes views visible and never hides a slot view.
        if (m_listPicture.size() == 0) {
            m_ivAddPic.setVisibility(View.VISIBLE);
        } else if (m_listPicture.size() == 1) {
            m_ivPic1.setVisibility(View.VISIBLE);
            m_ivAddPic.setVisibility(View.VISIBLE);
        } else if (m_listPicture.size() == 2) {
            m_ivPic1.setVisibility(View.VISIBLE);
            m_ivPic2.setVisibility(View.VISIBLE);
            m_ivAddPic.setVisibility(View.VISIBLE);
        } else {
            m_ivPic1.setVisibility(View.VISIBLE);
            m_ivPic2.setVisibility(View.VISIBLE);
            m_ivPic3.setVisibility(View.VISIBLE);
            m_ivAddPic.setVisibility(View.GONE);
        }
    }

    /**
     * 处理拍照或相册选择的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK skip all handling but still reach super.
        String picturePath = "";
        if (resultCode == RESULT_OK) {
            // For the gallery, the picked URI replaces m_photoUri; for the camera, the URI
            // inserted before launch is queried instead.
            if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
                if (data == null) {
                    Toast.makeText(m_context, getString(R.string.tip_edit_picture), Toast.LENGTH_LONG).show();
                    return;
                }
                m_photoUri = data.getData();
                if (m_photoUri == null) {
                    Toast.makeText(m_context, getString(R.string.tip_edit_picture), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // The DATA column gives the file path behind the content URI; with a null cursor the
            // path stays empty and is rejected by the suffix check below.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            ContentResolver contentResolver = m_context.getContentResolver();
            Cursor cursor = null;
            // The four-argument query overload taking a Bundle exists only from Android O, so on
            // older versions the five-argument overload is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                cursor = contentResolver.query(m_photoUri, filePathColumn, null, null);
            } else {
                cursor = contentResolver.query(m_photoUri, filePathColumn, null, null, null);
            }
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    cursor.moveToFirst();
                    picturePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
            }
            // Only paths ending in ".jpg", ".JPG" or ".png" are accepted. For example, "x.jpeg" or
            // "x.PNG" show the edit-picture toast and leave the list unchanged.
            if (picturePath != null && (picturePath.endsWith(".jpg") || picturePath.endsWith(".JPG") || picturePath.endsWith(".png"))) {
                SharedPreferencesUtil.savePicture(picturePath);
                // With three entries, or when an existing slot was tapped, the slot m_select is
                // replaced; otherwise the path is appended, and m_select, set to the old list size
                // by the add button, is recorded as its upload index.
                if (m_listPicture.size() >= 3) {
                    m_ivAddPic.setVisibility(View.GONE);
                    m_listPicture.set(m_select, picturePath);
                    m_ArrarySelect.add(m_select);
                } else if (m_select >= 0 && m_select < m_listPicture.size()) {
                    m_listPicture.set(m_select, picturePath);
                    m_ArrarySelect.add(m_select);
                } else {
                    m_listPicture.add(picturePath);
                    m_ArrarySelect.add(m_select);
                }
                // Switching to type 1 makes this redraw, and later ones, decode the replaced slots
                // from local files while the other slots still load from the server.
                PICTURE_SHOW_TYPE = 1;
                SetPicture();
                ShowPicture(PICTURE_SHOW_TYPE);
            } else {
                Toast.makeText(m_context, getString(R.string.tip_edit_picture), Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] arrayPermissions, int[] arrayGrantResults) {
        // Walks each result and restarts only the action matching m_selectPicType once its
        // permission is granted. A denial does nothing here, and the other permission in the same
        // result is ignored.
        for (int i = 0; i < arrayPermissions.length; i++) {
            if (m_selectPicType == 1 && Objects.equals(arrayPermissions[i], Manifest.permission.READ_EXTERNAL_STORAGE) && arrayGrantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Intent picIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(picIntent, SELECT_PIC_BY_PICK_PHOTO);
            } else if (m_selectPicType == 0 && Objects.equals(arrayPermissions[i], Manifest.permission.CAMERA) && arrayGrantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Intent tackIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                m_photoUri = m_context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // if user select "Camera", transfer this photoUri when start it
                tackIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_photoUri);
                startActivityForResult(tackIntent, SELECT_PIC_BY_TACK_PHOTO);
            }
        }
        super.onRequestPermissionsResult(requestCode, arrayPermissions, arrayGrantResults);
    }

    @Override
    public String[] getPermissions() {
        // Both permissions are requested together whichever action was chosen, so the helper asks
        // for the camera even when the user picked the gallery.
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    }

    @Override
    public void requestPermissionsFail() {
        // Any failure reported by the helper closes the screen without setting a result.
        finish();
    }

    @Override
    public int getPermissionsRequestCode() {
        // Fixed request code that PermissionHelper uses for its permission request.
        return 10000;
    }
}
