/*
 * Keeps a list of display names whose positions serve as page indexes in every request: the
 * position for delete, the list size for upload. The list changes locally right after each upload
 * or delete request, without waiting for the reply; a later reply that has a data array replaces
 * it with numbered labels.
 */
package com.activity.defense;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.pridania.R;
import com.tech.util.ToastUtil;
import com.util.ContractUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传设备的图片 (合同页, IT_DEV_ID): 已有的页由 GetUserContractImgBinReq 读取 (回复 data 数组),
 * "上传" 从相册选一张作为下一页上传 (UpdateUserContract), 长按一页删除 (DeleteUserContract)。
 * 请求都经 ContractUtil, 回复为 4661。
 */
public class MaUploadPicturesActivity extends MaBaseActivity {

    /**
     * Request code matched in onActivityResult to recognise the gallery pick.
     */
    private static final int REQ_PICK_PHOTO = 1;
    private String m_strDevId;
    /**
     * The adapter wraps this same list, so each change is followed by notifyDataSetChanged.
     */
    private List<String> m_listPage = new ArrayList<>();     // 每页的显示名
    private ArrayAdapter<String> m_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dev);
        setBackButton();
        setTitle(getString(R.string.lay_upload_pictures));
        findViewById(R.id.iv_more).setVisibility(View.GONE);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        Button btnUpload = (Button) findViewById(R.id.btn_right);
        btnUpload.setText(R.string.lay_upload);
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_PICK_PHOTO);
            }
        });
        ListView lvPage = (ListView) findViewById(R.id.lv_setting);
        m_adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, m_listPage);
        lvPage.setAdapter(m_adapter);
        lvPage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is sent as the page index, then the row is dropped, shifting
                // later rows up by one.
                ContractUtil.getSingleton().reqDeleteUserContractReq(m_handler, m_strDevId, position);
                m_listPage.remove(position);
                m_adapter.notifyDataSetChanged();
                return true;
            }
        });
        ContractUtil.getSingleton().reqGetUserContractImgBinReq(m_handler, m_strDevId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled pick and a result without a Uri.
        if (requestCode != REQ_PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String strPath = getPicturePath(data.getData());
        if (strPath == null) {
            // No file path could be found for the picked image, so nothing is uploaded.
            ToastUtil.showTips(R.string.tip_edit_picture);
            return;
        }
        // The new page's index is the current count: with three pages listed it is sent as index
        // 3.
        ContractUtil.getSingleton().reqUpdateUserContractReq(m_handler, m_strDevId, m_listPage.size(), strPath);
        // Shows the file name after the last slash, e.g. /sdcard/DCIM/a.jpg shows a.jpg.
        m_listPage.add(strPath.substring(strPath.lastIndexOf('/') + 1));
        m_adapter.notifyDataSetChanged();
    }

    /**
     * 相册返回的 Uri 对应的文件路径
     */
    private String getPicturePath(Uri uri) {
        String[] arrayColumn = {MediaStore.Images.Media.DATA};
        // Asks the media provider for the file path column; try-with-resources closes the cursor,
        // and a failed query only logs.
        try (Cursor cursor = getContentResolver().query(uri, arrayColumn, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(arrayColumn[0]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a provider path, a file Uri gives its path directly; any other scheme yields
        // null.
        return "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != 4661) {
                return false;
            }
            try {
                JSONObject json = new JSONObject((String) msg.obj);
                JSONArray arrayData = json.optJSONArray("data");
                // A data array marks a read reply: the list is rebuilt with one label per entry,
                // so three entries show label 1 to label 3.
                if (arrayData != null) {
                    m_listPage.clear();
                    for (int i = 0; i < arrayData.length(); i++) {
                        m_listPage.add(getString(R.string.lay_upload_pictures) + " " + (i + 1));
                    }
                    m_adapter.notifyDataSetChanged();
                } else {
                    // Any 4661 reply without a data array, including replies to upload and delete,
                    // shows the upload-success tip.
                    ToastUtil.showTips(R.string.dialog_pictures_upload_success);
                }
            } catch (Exception e) {
                ToastUtil.showTips(R.string.all_unknown_data);
            }
            return false;
        }
    });
}
