/*
 * Shows one maintenance order passed in through the intent, lets the user start it or send
 * feedback with up to three pictures, and reports the server's answers back to the screen.
 * onCreate fills the detail views from the MaintOrder and picks the button's label from its
 * status. The button either requests to take the order (status 0) or opens a feedback dialog where
 * pictures are chosen from the camera or gallery. m_listPicture, m_ArrarySelect and m_select are
 * shared by the click listener, onActivityResult and the picture helpers to track which slots hold
 * which image. Server replies come through m_handler: one command moves the order to "dealing" and
 * another closes the screen with RESULT_OK.
 */
package com.brasazo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.defense.MaBaseActivity;
import com.bean.MaintOrder;
import com.message.ServiceMessageJson;
import com.ndk.manage.NetManage;
import com.pridania.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BitmapUtil;
import com.util.DateUtil;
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
 * Implements PermissionInterface so that the PermissionHelper built in onCreate can read the
 * permission list and request code from this activity and call it back on success or failure.
 */
public class MaNewMaintgementDealActivity extends MaBaseActivity implements PermissionInterface {
    private Context m_context;
    private TextView m_tvStatus;
    /**
     * The order being shown. Its status, notes and picture names are changed in place before it is
     * sent to the server.
     */
    private MaintOrder m_maintOrder;
    private Button m_btnDeal;
    /**
     * Holds the latest feedback text plus a trailing space. It is set by CheckNode and joined with
     * the current time into note1.
     */
    private String m_Node1;
    /**
     * m_dialog is the feedback dialog built by showTakenPicture, and m_dialogType is the small
     * camera-or-gallery chooser built by GetPicture. Each is recreated every time it is opened.
     */
    private Dialog m_dialog, m_dialogType;
    private TextView m_tvNote;
    private ImageView m_ivPic1, m_ivPic2, m_ivPic3, m_ivAddPic;
    private EditText m_edtDes;
    /**
     * Holds one entry per picture slot, in slot order. An entry is either a server-side file name
     * (joined to UPLOAD_SHOW_PICTURE for display) or, once the user picks an image, a local file
     * path.
     */
    private ArrayList<String> m_listPicture;
    /**
     * Request codes for startActivityForResult. onActivityResult treats 2 as a gallery pick that
     * returns its Uri in the result Intent. Any other code reuses the Uri stored in m_photoUri
     * before the camera was launched.
     */
    private final int SELECT_PIC_BY_TACK_PHOTO = 1;
    private final int SELECT_PIC_BY_PICK_PHOTO = 2;
    /**
     * For the camera, this is the empty MediaStore row created before launch, which the camera
     * fills in. For the gallery, it is the Uri returned in the result. onActivityResult queries it
     * for the file path.
     */
    private Uri m_photoUri;
    /**
     * Width of the feedback dialog in dp, converted to pixels with ViewUtil.dp2px.
     */
    private final int DIALOG_WIDTH = 300;
    private int PICTURE_SHOW_TYPE;//0.来自网络 1.来自本地

    /**
     * Raw list of Integer slot indices whose entries in m_listPicture are new local files. The
     * same index can be added twice if a slot is replaced again. The sure button uploads each
     * listed slot, and ShowPicture decodes these slots from disk instead of fetching them.
     */
    private ArrayList m_ArrarySelect;

    /**
     * Slot that the next picked image goes into. It is 0 to 2 for an existing thumbnail, or the
     * current list size when adding. It stays -1 until a thumbnail or the add button is tapped.
     */
    private int m_select = -1;
    /**
     * Built once when the activity object is created from the stored third-party IP and port. A
     * change to those preferences is not seen until a new instance is made.
     */
    private String UPLOAD_URL_PICTURE = "http://" + SharedPreferencesUtil.getThirdIp() + ":" + SharedPreferencesUtil.getThirdPort()
            + "/resource" +
            "/maintenanceImageUpload/";
    /**
     * Base URL for viewing stored pictures. A server file name from m_listPicture is appended to
     * it to form each image address.
     */
    private String UPLOAD_SHOW_PICTURE = "http://" + SharedPreferencesUtil.getThirdIp() + ":" + SharedPreferencesUtil.getThirdPort()
            + "/upload/maintenance/";

    /**
     * Reads the order from the intent, fills every detail field and sets the status text, color
     * and button label. The feedback dialog is built later, on demand.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maint_order);
        setBackButton();
        m_context = this;
        setTitle(R.string.setting_maint_order);
        m_listPicture = new ArrayList<>();
        m_ArrarySelect = new ArrayList();
        m_btnDeal = findViewById(R.id.btn_right);
        m_btnDeal.setOnClickListener(m_onClickListener);
        // The order is dereferenced without a null check below, so callers must always put a
        // MaintOrder under "IT_HMDATA".
        m_maintOrder = (MaintOrder) getIntent().getSerializableExtra("IT_HMDATA");

        TextView tvIndex = findViewById(R.id.tv_index);
        m_tvStatus = findViewById(R.id.tv_status);
        TextView tvStartTime = findViewById(R.id.tv_start_time);
        TextView tvDealTime = findViewById(R.id.tv_deal_time);
        TextView tvDevID = findViewById(R.id.tv_dev_id);
        TextView tvDevName = findViewById(R.id.tv_dev_name);
        TextView tvTracker = findViewById(R.id.tv_tracker);
        TextView tvMaint = findViewById(R.id.tv_maint);
        TextView tvFault = findViewById(R.id.tv_fault);
        TextView tvProblem = findViewById(R.id.tv_problem);
        m_tvNote = findViewById(R.id.tv_maint_note);
        TextView tvAppNote = findViewById(R.id.tv_approval_note);
        TextView tvPicture = findViewById(R.id.tv_picture);
        tvPicture.setOnClickListener(m_onClickListener);
        // Splits the stored picture names into m_listPicture only when the name string is
        // non-empty. Otherwise the list stays empty and the dialog shows only the add button.
        if (m_maintOrder.getPictureName() != null && (!m_maintOrder.getPictureName().isEmpty() || m_maintOrder.getPictureName().contains(";"))) {
            InitPicture();
        }

        tvIndex.setText(getString(R.string.all_pay_unpay_no) + m_maintOrder.getIndex());
        // Status codes 0 to 4 map to not dealt, dealing, dealt, returned and finished. Any other
        // value leaves the status view as laid out.
        if (m_maintOrder.getStatus() == 0) {
            m_tvStatus.setText(getString(R.string.device_type_no_deal));
            m_tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
        } else if (m_maintOrder.getStatus() == 1) {
            m_tvStatus.setText(getString(R.string.device_type_dealing));
            m_tvStatus.setTextColor(m_context.getResources().getColor(R.color.new_nb_back));
        } else if (m_maintOrder.getStatus() == 2) {
            m_tvStatus.setText(getString(R.string.device_type_is_deal));
            m_tvStatus.setTextColor(m_context.getResources().getColor(R.color.new_nb_back));
        } else if (m_maintOrder.getStatus() == 3) {
            m_tvStatus.setText(getString(R.string.device_type_deal_return));
            m_tvStatus.setTextColor(m_context.getResources().getColor(R.color.red));
        } else if (m_maintOrder.getStatus() == 4) {
            m_tvStatus.setText(getString(R.string.all_finished));
            m_tvStatus.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
        }

        // Dealing (1) and returned (3) orders get the feedback button, a new order (0) gets the
        // start button, and the remaining statuses hide it. The click handler decides its action
        // from the same status.
        if (m_maintOrder.getStatus() == 1 || m_maintOrder.getStatus() == 3) {
            m_btnDeal.setVisibility(View.VISIBLE);
            m_btnDeal.setText(R.string.setting_send_feedback_deal_no);
        } else if (m_maintOrder.getStatus() == 0) {
            m_btnDeal.setVisibility(View.VISIBLE);
            m_btnDeal.setText(R.string.setting_click_order_start);
        } else {
            m_btnDeal.setVisibility(View.GONE);
        }

        tvStartTime.setText(m_maintOrder.getCreateTime());
        tvDealTime.setText(m_maintOrder.getDealTime());
        tvDevID.setText(m_maintOrder.getDevId());
        tvDevName.setText(m_maintOrder.getDevName());
        tvTracker.setText(m_maintOrder.getOrderId());
        tvMaint.setText(m_maintOrder.getStewardId());
        tvFault.setText(m_maintOrder.getFaultType());
        tvProblem.setText(m_maintOrder.getProblem());

        // note1 holds the maintenance notes and note2 the approval notes. Both use the "`'~0"
        // separator, which InitNodes turns into numbered lines.
        String info = InitNodes(m_maintOrder.getNote1());
        m_tvNote.setText(info);
        info = InitNodes(m_maintOrder.getNote2());
        tvAppNote.setText(info);

        // Must be created before any picture button is tapped, because the camera and gallery
        // branches call requestPermissions on it.
        m_permissionHelper = new PermissionHelper(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so server replies reach this screen while it is in front.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Handles replies delivered by NetManage. Only message 4661 is handled. Its obj is a JSON
     * string with integer "Cmd" and "Ack" fields, where an Ack of 0 means success.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @SuppressLint("ResourceAsColor")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4661:
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject jsonObject = new JSONObject(strJson);
                        // getInt throws if a field is missing. The catch below logs that case, and
                        // the reply is then ignored.
                        int nCmd = jsonObject.getInt("Cmd");
                        int nAck = jsonObject.getInt("Ack");
                        switch (nCmd) {
                            // Reply to the take-order request from reqTokenMaintOrderInfo.
                            case 8437:
                                if (nAck == 0) {
                                    m_tvStatus.setText(getString(R.string.device_type_dealing));
                                    m_tvStatus.setTextColor(m_context.getResources().getColor(R.color.new_nb_back));
                                    m_btnDeal.setText(getString(R.string.setting_send_feedback_deal_no));
                                    // Updating the local status to 1 makes the next button press
                                    // open the feedback dialog instead of sending the take-order
                                    // request again.
                                    m_maintOrder.setStatus(1);
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            // Reply to reqDealMaintOrderInfo. On success the screen closes with
                            // RESULT_OK so the caller can refresh.
                            case 8438:
                                if (nAck == 0) {
                                    setResult(RESULT_OK, new Intent());
                                    finish();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e("Exception:" + e);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Back always reports RESULT_OK to the caller before finishing, even when nothing changed. The
     * event is then still passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One listener serves the detail screen, the feedback dialog and the picture chooser, telling
     * them apart by view id.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    // Resets the display mode so the feedback dialog first loads every slot from
                    // the server.
                    PICTURE_SHOW_TYPE = 0;
                    // A new order (status 0) sends the take-order request. Every other visible
                    // state opens the feedback dialog.
                    if (m_maintOrder.getStatus() == 0) {
                        ServiceMessageJson.reqTokenMaintOrderInfo(m_maintOrder);
                    } else {
                        showTakenPicture();
                    }
                    break;
                // Passes the current picture entries and the server base URL. While local paths
                // are still in the list, the viewer gets those paths rather than server names.
                case R.id.tv_picture://展示图片详情
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("IT_HMDATA", m_listPicture);
                    intent.putExtra("IT_NEXT_TITLE", UPLOAD_SHOW_PICTURE);
                    intent.setClass(m_context, MaNewMaintShowPictureActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_picture://选择图片
                    GetPicture();
                    break;
                // Tapping an existing thumbnail targets that slot, so the next chosen image
                // replaces it.
                case R.id.iv_picture1:
                    m_select = 0;
                    GetPicture();
                    break;
                case R.id.iv_picture2:
                    m_select = 1;
                    GetPicture();
                    break;
                case R.id.iv_picture3:
                    m_select = 2;
                    GetPicture();
                    break;
                case R.id.iv_add_picture://添加图片
                    // With 0, 1 or 2 pictures the new image goes into the next free index, for
                    // example slot 2 when two pictures are present.
                    if (m_listPicture.size() <= 3) {
                        m_select = m_listPicture.size();
                        GetPicture();
                    }
                    break;
                // Rebuilds m_listPicture from the order's stored names, dropping any local picks,
                // and forgets which slots were pending upload.
                case R.id.tv_cancel:
                    InitPicture();
                    m_ArrarySelect.clear();
                    m_dialog.dismiss();
                    break;
                // The order of steps matters. CheckNode appends the typed note to note1.
                // CheckPicture rewrites the picture names. The loop uploads the changed local
                // files. Only then is the deal request sent with the updated order.
                case R.id.tv_sure://点击发送预览图片
                    CheckNode();
                    CheckPicture();
                    UploadPictureUtil uploadPictureUtil = new UploadPictureUtil();
                    int nSelect;
                    // Each recorded slot is uploaded from its local path together with the device
                    // id, order index and slot number.
                    for (int i = 0; i < m_ArrarySelect.size(); i++) {
                        nSelect = (int) m_ArrarySelect.get(i);
                        UploadPictureUtil.UploadFile(UPLOAD_URL_PICTURE, new File(m_listPicture.get(nSelect)), m_maintOrder.getDevId(), m_maintOrder.getIndex(), nSelect);
                    }
                    ServiceMessageJson.reqDealMaintOrderInfo(m_maintOrder);
                    m_dialog.dismiss();
                    break;
                // Records the camera as the pending choice so that, if permission must be asked
                // first, onRequestPermissionsResult can resume the same flow.
                case R.id.tv_tack_photo:
                    m_dialogType.dismiss();
                    m_selectPicType = 0;
                    if (!PermissionUtil.isHasCameraPermission(m_context)) {
                        m_permissionHelper.requestPermissions();
                    } else {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        ContentValues values = new ContentValues();
                        // Creates an empty image entry that the camera writes into. The same Uri
                        // is queried for the file path in onActivityResult.
                        m_photoUri = m_context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_photoUri);
                        startActivityForResult(cameraIntent, SELECT_PIC_BY_TACK_PHOTO);
                    }
                    break;
                // Records the gallery as the pending choice, then opens the picker, or asks for
                // storage permission first.
                case R.id.tv_pick_photo:
                    m_dialogType.dismiss();
                    m_selectPicType = 1;
                    if (!PermissionUtil.isHasStoragePermission(m_context)) {
                        m_permissionHelper.requestPermissions();
                    } else {
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickIntent, SELECT_PIC_BY_PICK_PHOTO);
                    }
                    break;
            }
        }
    };

    /**
     * Turns a "`'~0"-separated note string into numbered lines, each prefixed with the all_note
     * string, the number and ". ". For example, "a`'~0b" becomes "<note>1. a" and "<note>2. b" on
     * separate lines. A null or empty input is returned as is.
     */
    private String InitNodes(String strRet) {
        StringBuilder info = new StringBuilder();
        if (strRet != null && !strRet.isEmpty()) {
            int nFrist = 0;
            int nIndex = 1;//序号
            while (true) {
                int nLast = strRet.indexOf("`'~0", nFrist);
                if (nLast == -1) {
                    info.append(m_context.getString(R.string.all_note)).append(nIndex).append(". ").append(strRet.substring(nFrist));
                    break;
                } else {
                    info.append(m_context.getString(R.string.all_note)).append(nIndex).append(". ").append(strRet.substring
                            (nFrist, nLast)).append("\n");
                    nIndex++;
                    // Skips the four characters of the separator so the next search and substring
                    // start just after it.
                    nFrist = nLast += 4;
                }
            }
        } else {
            return strRet;
        }
        return info.toString();
    }

    /**
     * Which picker was last requested: 0 for the camera, 1 for the gallery. It decides which
     * permission grant in the callback starts an activity.
     */
    private int m_selectPicType;

    /**
     * After the permission dialog, checks each permission. It launches the gallery only if storage
     * was granted for a gallery request, or the camera only if camera was granted for a camera
     * request. Otherwise it does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int s32RequestCode, String[] arrayPermissions, int[] arrayGrantResults) {
        for (int i_Index = 0; i_Index < arrayPermissions.length; i_Index++) {
            if (m_selectPicType == 1 && Objects.equals(arrayPermissions[i_Index], Manifest.permission.READ_EXTERNAL_STORAGE) && arrayGrantResults[i_Index] == PackageManager.PERMISSION_GRANTED) {
                // 前往相册选择图片
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
            } else if (m_selectPicType == 0 && Objects.equals(arrayPermissions[i_Index], Manifest.permission.CAMERA) && arrayGrantResults[i_Index] == PackageManager.PERMISSION_GRANTED) {
                // 前往系统相机拍照
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                m_photoUri = m_context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_photoUri);
                startActivityForResult(cameraIntent, SELECT_PIC_BY_TACK_PHOTO);
            }
        }
        super.onRequestPermissionsResult(s32RequestCode, arrayPermissions, arrayGrantResults);
    }


    /**
     * Resolves the returned image to a file path and accepts only ".jpg", ".JPG" or ".png" paths.
     * It then stores the path in the slot chosen by m_select and redraws the dialog thumbnails.
     * Cancelled results are ignored apart from the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String picPath = "";
            // Only the gallery result carries a Uri. For the camera the Uri inserted before launch
            // is still held in m_photoUri.
            if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
                if (data == null) {
                    Toast.makeText(m_context, getString(R.string.tip_edit_picture), Toast.LENGTH_LONG).show();
                    return;
                }
                //获取返回的数据，这里是android自定义的Uri地址
                m_photoUri = data.getData();
                if (m_photoUri == null) {
                    Toast.makeText(m_context, getString(R.string.tip_edit_picture), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Reads the MediaStore DATA column, the file-system path of the image, from the first
            // row of the result.
            String[] pojo = {MediaStore.Images.Media.DATA};
            ContentResolver resolver = m_context.getContentResolver();
            Cursor cursor = null;
            // The four-argument query (Uri, projection, Bundle, CancellationSignal) exists only
            // from API 26. Below that the five-argument query is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                cursor = resolver.query(m_photoUri, pojo, null, null);
            } else {
                cursor = resolver.query(m_photoUri, pojo, null, null, null);
            }
            // If the query returns no cursor, picPath stays empty and the extension check below
            // rejects it with the error toast.
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
                cursor.moveToFirst();
                picPath = cursor.getString(columnIndex);
                cursor.close();
            }
            // Other formats, or a null path from the cursor, are refused with the same tip toast,
            // and the list is left unchanged.
            if (picPath != null && (picPath.endsWith(".jpg") || picPath.endsWith(".JPG") || picPath.endsWith(".png"))) {
                SharedPreferencesUtil.savePicture(picPath);
                // With three or more pictures, or when an existing slot was chosen, that slot is
                // overwritten; otherwise the path is appended. Either way the slot is recorded
                // for upload.
                if (m_listPicture.size() >= 3) {
                    m_ivAddPic.setVisibility(View.GONE);
                    m_listPicture.set(m_select, picPath);
                    m_ArrarySelect.add(m_select);
                } else if (m_select >= 0 && m_select < m_listPicture.size()) {
                    m_listPicture.set(m_select, picPath);
                    m_ArrarySelect.add(m_select);
                } else {
                    // For example, with one picture present, tapping add sets m_select to 1. The
                    // path is appended as slot 1 and 1 is recorded for upload.
                    m_listPicture.add(picPath);
                    m_ArrarySelect.add(m_select);
                }
                // From now on thumbnails for recorded slots are decoded from local files, and the
                // other slots are still fetched from the server.
                PICTURE_SHOW_TYPE = 1;
                SetPicture();
                ShowPicture(PICTURE_SHOW_TYPE);
            } else {
                Toast.makeText(m_context, getString(R.string.tip_edit_picture), Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //添加图片操作
    private void GetPicture() {
        // Builds and shows the camera-or-gallery chooser, 250 dp wide with a transparent
        // background. Its buttons go through the shared click listener.
        m_dialogType = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View dialogView = View.inflate(m_context, R.layout.dialog_select_pictures, null);
        m_dialogType.setContentView(dialogView);
        Window window = m_dialogType.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewUtil.dp2px(250);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView cancel = dialogView.findViewById(R.id.tv_cancel);
        // The cancel view is hidden because the shared listener's tv_cancel branch would reset the
        // pictures and dismiss the feedback dialog.
        cancel.setVisibility(View.GONE);
        TextView tvTacPhoto = dialogView.findViewById(R.id.tv_tack_photo);
        tvTacPhoto.setOnClickListener(m_onClickListener);
        TextView tvPickPhoto = dialogView.findViewById(R.id.tv_pick_photo);
        tvPickPhoto.setOnClickListener(m_onClickListener);
        m_dialogType.show();
    }

    //拆分图片名称列表
    private void InitPicture() {
        // Rebuilds m_listPicture from the order's ";"-separated picture names. For example, "a;b"
        // becomes [a, b], and "a;" gives [a, ""]. A null name leaves the list empty.
        String strPicture = m_maintOrder.getPictureName();
        m_listPicture.clear();
        if (strPicture == null) {
            return;
        }
        if (strPicture.contains(";")) {
            int nFrist = 0, nLast;
            while (true) {
                nLast = strPicture.indexOf(";", nFrist);
                if (nLast == -1) {
                    m_listPicture.add(strPicture.substring(nFrist));
                    break;
                } else {
                    m_listPicture.add(strPicture.substring(nFrist, nLast));
                    // Moves past the ";" so the next substring starts at the following name.
                    nFrist = ++nLast;
                }
            }
        } else if (!strPicture.isEmpty()) {
            m_listPicture.add(strPicture);
        }
    }

    //编辑图片
    private void showTakenPicture() {
        // Builds the feedback dialog, keeps its thumbnail, add and note views in fields, and wires
        // them to the shared listener. SetPicture and ShowPicture depend on these fields, so the
        // dialog must be built before they run.
        m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View dialogView = View.inflate(m_context, R.layout.dialog_taken_picture, null);
        m_ivAddPic = dialogView.findViewById(R.id.iv_add_picture);
        m_ivPic1 = dialogView.findViewById(R.id.iv_picture1);
        m_ivPic2 = dialogView.findViewById(R.id.iv_picture2);
        m_ivPic3 = dialogView.findViewById(R.id.iv_picture3);
        m_ivPic1.setOnClickListener(m_onClickListener);
        m_ivPic2.setOnClickListener(m_onClickListener);
        m_ivPic3.setOnClickListener(m_onClickListener);
        m_ivAddPic.setOnClickListener(m_onClickListener);
        m_edtDes = dialogView.findViewById(R.id.edt_note);//填写信息
        // Sets thumbnail visibility from the current list size before the dialog is shown.
        SetPicture();
        m_dialog.setContentView(dialogView);
        Window window = m_dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewUtil.dp2px(DIALOG_WIDTH);
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);
        View tvCancel = dialogView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(m_onClickListener);
        View tvSure = dialogView.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(m_onClickListener);
        ShowPicture(PICTURE_SHOW_TYPE);
        m_dialog.show();
        // Runs after the dialog is shown and fetches every slot's image from the server into the
        // three thumbnails.
        initPicture();
    }

    //按图片数量设置图片控件的显示
    private void SetPicture() {
        // Shows one thumbnail per picture up to three. The add button stays visible only while
        // fewer than three pictures exist.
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
     * Loads each listed name from the server and puts the bitmap into the matching thumbnail.
     * Slots past the third are loaded but not shown, and a null bitmap leaves the thumbnail
     * unchanged.
     */
    private void initPicture() {
        for (int i = 0; i < m_listPicture.size(); i++) {
            int finalI = i;
            BitmapUtil.showImage(UPLOAD_SHOW_PICTURE + m_listPicture.get(i), new BitmapUtil.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // 在此处更新UI
                    if (bitmap != null) {
                        // finalI is a copy of the loop index, which the callback needs to know
                        // which thumbnail to fill when it runs later.
                        if (finalI == 0) {
                            m_ivPic1.setImageBitmap(bitmap);
                        } else if (finalI == 1) {
                            m_ivPic2.setImageBitmap(bitmap);
                        } else if (finalI == 2) {
                            m_ivPic3.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        }
    }

    //展示图片  type:0.来自网络 1.本地选中的图片来自本地
    private void ShowPicture(final int type) {
        // Fills the three thumbnails. Type 0 fetches every slot from the server. Type 1 decodes
        // locally chosen slots from disk and fetches the rest.
        for (int i = 0; i < m_listPicture.size(); i++) {
            final int finalI = i;
            View view = View.inflate(m_context, R.layout.item_picture, null);
            if (type == 0) {
                BitmapUtil.showImage(UPLOAD_SHOW_PICTURE + m_listPicture.get(i), new BitmapUtil.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        // 在此处更新UI
                        if (bitmap != null) {
                            if (finalI == 0) {
                                m_ivPic1.setImageBitmap(bitmap);
                            } else if (finalI == 1) {
                                m_ivPic2.setImageBitmap(bitmap);
                            } else if (finalI == 2) {
                                m_ivPic3.setImageBitmap(bitmap);
                            }
                            if (finalI != 0) {
                                view.setLeft(ViewUtil.dp2px(10));
                            }
                        }
                    }
                });
            } else {
                // m_ArrarySelect holds boxed Integers, so the int index is autoboxed and compared
                // by value.
                if (m_ArrarySelect.contains(i)) {
                    // Decoded without scaling straight from the chosen file path.
                    Bitmap bitmap = BitmapFactory.decodeFile(m_listPicture.get(i));
                    if (i == 0) {
                        m_ivPic1.setImageBitmap(bitmap);
                    } else if (i == 1) {
                        m_ivPic2.setImageBitmap(bitmap);
                    } else if (i == 2) {
                        m_ivPic3.setImageBitmap(bitmap);
                    }
                } else {
                    BitmapUtil.showImage(UPLOAD_SHOW_PICTURE + m_listPicture.get(i), new BitmapUtil.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            // 在此处更新UI
                            if (bitmap != null) {
                                if (finalI == 0) {
                                    m_ivPic1.setImageBitmap(bitmap);
                                } else if (finalI == 1) {
                                    m_ivPic2.setImageBitmap(bitmap);
                                } else if (finalI == 2) {
                                    m_ivPic3.setImageBitmap(bitmap);
                                }
                                if (finalI != 0) {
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

    //记录反馈
    private void CheckNode() {
        // Appends the typed text, a space and the current time to note1. When note1 already has
        // content, the new entry is joined after the "`'~0" separator, then the note view is
        // refreshed.
        m_Node1 = m_edtDes.getText().toString() + " ";
        // Both branches that see an existing non-empty note1 append with the separator. Only a
        // null or empty note1 starts a fresh single entry.
        if (m_maintOrder.getNote1() != null && m_maintOrder.getNote1().contains("`'~0")) {
            m_maintOrder.setNote1(m_maintOrder.getNote1() + "`'~0" + m_Node1 + DateUtil.getCurrentTime());
        } else {
            if (m_maintOrder.getNote1() != null && !m_maintOrder.getNote1().contains("`'~0") && !m_maintOrder.getNote1().isEmpty()) {
                m_maintOrder.setNote1(m_maintOrder.getNote1() + "`'~0" + m_Node1 + DateUtil.getCurrentTime());
            } else {
                m_maintOrder.setNote1(m_Node1 + DateUtil.getCurrentTime());
            }
        }
        // Re-renders the notes so the new entry shows as the next numbered line.
        String info = InitNodes(m_maintOrder.getNote1());
        m_tvNote.setText(info);
    }

    /**
     * Replaces the order's picture names with one generated name per slot, joined by ";". For
     * example, device "D1", index 7 and two pictures give "D1_7_1.png;D1_7_2.png".
     */
    private void CheckPicture() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < m_listPicture.size(); i++) {
            if (i > 0) {
                stringBuffer.append(";");
            }
            stringBuffer.append(m_maintOrder.getDevId()).append("_").append(m_maintOrder.getIndex()).append("_").append(i + 1).append(".png");
        }
        m_maintOrder.setPictureName(stringBuffer.toString());
    }

    /***************************权限******************************************/
    private PermissionHelper m_permissionHelper;

    /**
     * Request code that PermissionHelper uses when asking for the permissions below.
     */
    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    /**
     * Both storage read and camera are asked for together, whichever picker was chosen.
     */
    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
    }
    /**
     * Nothing is done here. The picker is started from onRequestPermissionsResult.
     */
    @Override
    public void requestPermissionsSuccess() {

    }

    /**
     * If the permissions are refused, the whole screen is closed.
     */
    @Override
    public void requestPermissionsFail() {
        finish();
    }
    /***************************权限******************************************/
}
