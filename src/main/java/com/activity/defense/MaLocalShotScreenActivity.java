/*
 * Shows a grid of saved screenshot images and lets the user open one full size, delete a
 * selection, or copy all of them to the phone. Before any of that, onCreate checks the media or
 * storage permission: init runs at once if it is held; otherwise an explanation dialog asks for
 * it, and init runs only after the helper reports success. init lists file names from the write
 * directory into m_listZoomPicsName, which MyAdapter renders. The grid images are decoded from the
 * write directory, while viewing, deleting and copying use the same names in the read directory.
 * m_bIsSelectState switches item taps between opening an image and toggling its grid position in
 * m_listSelectedPicsIndex.
 */
package com.activity.defense;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterDialogList;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DailogUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaLocalShotScreenActivity extends MaBaseActivity implements View.OnClickListener, PermissionInterface {
    /**
     * Raw result of listing the write directory, which is copied into m_listZoomPicsName.
     */
    private String[] m_strArrayPicsName;
    /**
     * The adapter's data. A grid position indexes this list, and each name is joined onto both
     * directory paths.
     */
    private List<String> m_listZoomPicsName;
    /**
     * Grid positions the user has marked, held as boxed Integers so contains and remove work on
     * values.
     */
    private List<Integer> m_listSelectedPicsIndex;

    private MyAdapter m_adapter;
    private LinearLayout m_layoutDelete;

    public String m_strWriteDir;
    public String m_strReadDir;

    /**
     * Whether the select-all button is currently in its "deselect" state, which decides what the
     * next press does.
     */
    private boolean m_bIsSelectAll;
    /**
     * True while in selection mode. Item taps then toggle a mark instead of opening the image, and
     * the adapter shows the marker icons.
     */
    private boolean m_bIsSelectState;
    private TextView m_ibBack;
    private Button m_btnSelectAll;
    private ImageView m_ivDelete;
    private TextView m_tvCancel;
    private Context m_context;
    private Dialog m_dialog;
    private PermissionHelper m_permissionHelper;
    private int m_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        m_context = this;

        setContentView(R.layout.activity_ma_local_shot_screen);
        setBackButton();
        m_permissionHelper = new PermissionHelper(this, this);
        // On Android 13 and later, only the media-images permission is checked, matching what
        // getPermissions requests. Older versions check storage access instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionUtil.isHasImagePermission(m_context)) {
                // The index picks the matching title and explanation entries from the permission
                // string arrays in createDialog.
                createDialog(6);
            } else {
                init();
            }
        }else {
            if (!PermissionUtil.isHasStoragePermission(m_context)) {
                createDialog(3);
            } else {
                init();
            }
        }

    }
    /**
     * Builds the permission explanation dialog. s32Index must be a valid position in both
     * PermissionTitle and PermissionExplain. Tapping the confirm area starts the helper's request,
     * whose outcome comes back through requestPermissionsSuccess or requestPermissionsFail. Both
     * of these dismiss m_dialog.
     */
    private void createDialog(int s32Index) {
        m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View view = LayoutInflater.from(m_context).inflate(R.layout.dialog_permission_explain, null);
        String[] strPermissionsTitle = m_context.getResources().getStringArray(R.array.PermissionTitle);
        String[] strPermissionsExplain = m_context.getResources().getStringArray(R.array.PermissionExplain);
        TextView tvTile = (TextView) view.findViewById(R.id.tv_title);
        LinearLayout ly_sure = (LinearLayout) view.findViewById(R.id.ly_sure);
        ly_sure.setVisibility(View.VISIBLE);
        ly_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_permissionHelper.requestPermissions();
            }
        });
        TextView tvExplain = (TextView) view.findViewById(R.id.tv_explain);
        tvTile.setText(strPermissionsTitle[s32Index]);
        tvExplain.setText(strPermissionsExplain[s32Index]);
        m_dialog.setContentView(view);
        new DailogUtil().setDailog(m_dialog, view);
        // Centres the dialog and offsets it vertically by 40dp, converted to pixels.
        WindowManager.LayoutParams params = m_dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.y = ViewUtil.dp2px(40);
        m_dialog.getWindow().setAttributes(params);
    }
    private void init() {
        // Created here rather than at declaration, so it exists only once init has run.
        m_filePaths = new ArrayList<>();
        setTitle(R.string.setting_screen_shot);
        m_strReadDir = FileUtil.getPicPath();
        m_strWriteDir = FileUtil.getZoomPicture(); // 图片的存储路径
        GridView gvImage = (GridView) findViewById(R.id.gv_image);
        m_ibBack = (TextView) ViewUtil.setViewListener(this, R.id.ib_left, this);
        m_btnSelectAll = ButtonUtil.setButtonListener(this, R.id.btn_right, this);
        m_tvCancel = (TextView) ViewUtil.setViewListener(this, R.id.tv_left, this);
        m_ivDelete = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, this);
        m_ivDelete.setImageResource(R.drawable.all_more);
        m_ivDelete.setVisibility(View.VISIBLE);
        m_layoutDelete = (LinearLayout) findViewById(R.id.layout_delete);
        ViewUtil.setViewListener(this, R.id.iv_delete, this);

        m_listZoomPicsName = new ArrayList<>(); // 存储图片名字
        m_listSelectedPicsIndex = new ArrayList<>();// 记录选中的图片

        // Names are joined straight onto the directory strings, so both directories are expected
        // to end with a separator.
        m_strArrayPicsName = new File(m_strWriteDir).list();// 获取该目录下的文件
        m_listZoomPicsName.addAll(Arrays.asList(m_strArrayPicsName)); // 填充数据到list中
        m_adapter = new MyAdapter();
        gvImage.setAdapter(m_adapter);
        gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (m_bIsSelectState) {
                    imageSelectedState(view, position);
                } else {
                    Intent intent = new Intent(MaLocalShotScreenActivity.this, MaViewBigImageActivity.class);
                    // The viewer receives the full path of the same-named file in the read
                    // directory, not the grid copy.
                    intent.putExtra("IT_DATA_KEY", m_strReadDir + m_listZoomPicsName.get(position));
                    startActivity(intent);
                }
            }
        });
        // 长按图片事件
        gvImage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the item-click handler does not also
                // fire for it.
                toSelectState();
                return true;
            }
        });
    }

    /**
     * position is an Integer, so remove(position) calls remove(Object) and drops that value, not
     * the element at that index. For example, with marks [2, 5], tapping position 5 removes the
     * value 5 and leaves [2].
     */
    private void imageSelectedState(View view, Integer position) {
        ImageView ivImageSelectedState = view.findViewById(R.id.iv_image_selected_state);
        if (m_listSelectedPicsIndex.contains(position)) {
            ivImageSelectedState.setImageResource(R.drawable.image_no_selected);
            m_listSelectedPicsIndex.remove(position);
        } else {
            ivImageSelectedState.setImageResource(R.drawable.image_selected);
            m_listSelectedPicsIndex.add(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right: {
                // Fills the selection with every position 0..size-1. For example, with three
                // images the list becomes [0, 1, 2]. A second press clears it. The button label
                // flips to match the state.
                if (!m_bIsSelectAll) {
                    m_bIsSelectAll = true;

                    m_adapter.notifyDataSetChanged(); // 重新加载图片数据

                    m_listSelectedPicsIndex.clear(); // 先把集合清理一下
                    for (int i = 0; i < m_listZoomPicsName.size(); i++) {
                        m_listSelectedPicsIndex.add(i);
                    }

                    m_btnSelectAll.setText(R.string.all_not_select_all);
                } else {
                    m_bIsSelectAll = false;
                    m_adapter.notifyDataSetChanged(); // 重新加载图片数据
                    m_listSelectedPicsIndex.clear();
                    m_btnSelectAll.setText(R.string.all_select_all);
                }
                break;
            }

            case R.id.iv_delete: {
                if (m_listSelectedPicsIndex.size() != 0) {
                    // Each selected file is removed from both directories. The boolean results of
                    // delete are not checked.
                    for (Integer index : m_listSelectedPicsIndex) {
                        String filename = m_listZoomPicsName.get(index);
                        String writePath = m_strWriteDir + filename;
                        File file = new File(writePath);
                        file.delete();

                        String readPath = m_strReadDir + filename;
                        File fileRead = new File(readPath);
                        fileRead.delete();
                    }

                    m_listZoomPicsName.clear(); // 删除集合数据
                    // Rebuilding from the directory listing keeps the list matching what is
                    // actually left on disk. For example, with names [a, b, c] and marks {0, 2}, a
                    // and c are deleted and the list becomes [b]. File.list gives no guaranteed
                    // order, so positions can shift after a reload.
                    m_strArrayPicsName = new File(m_strWriteDir).list(); // 重新获取该目录下的文件名
                    for (String strName : m_strArrayPicsName) {
                        m_listZoomPicsName.add(strName); // 重新添加数据
                    }
                    // 重置状态
                    m_tvCancel.setVisibility(View.GONE);
                    m_ibBack.setVisibility(View.VISIBLE);
                    m_ivDelete.setVisibility(View.VISIBLE);
                    m_btnSelectAll.setVisibility(View.GONE);
                    m_layoutDelete.setVisibility(View.GONE);
                    m_bIsSelectState = false;

                    // Positions refer to the old list, so they are cleared before the grid
                    // redraws.
                    m_listSelectedPicsIndex.clear();
                    m_adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showTips(R.string.video_select_hint);
                }
                break;
            }
            case R.id.tv_left: {
                // Cancel leaves selection mode without deleting anything and restores the normal
                // title-bar buttons.
                m_bIsSelectAll = false;
                m_bIsSelectState = false;
                m_tvCancel.setVisibility(View.GONE);
                m_ibBack.setVisibility(View.VISIBLE);
                m_ivDelete.setVisibility(View.VISIBLE);
                m_btnSelectAll.setText(R.string.all_select_all);
                m_btnSelectAll.setVisibility(View.GONE);
                m_layoutDelete.setVisibility(View.GONE);
                m_listSelectedPicsIndex.clear();
                m_adapter.notifyDataSetChanged();
                break;
            }

            case R.id.ib_left: {
                finish();
                break;
            }

            case R.id.iv_more: // 下拉框
            {
                // Menu order matters: showDialogSelect treats entry 0 as delete and any other
                // entry as save.
                ArrayList<String> listShow = new ArrayList<>();
                listShow.add(getResources().getString(R.string.all_del));
                listShow.add(getResources().getString(R.string.all_save_phone));
                showDialogSelect(listShow);
                break;
            }
            default:
                break;
        }
    }
    /**
     * Shows the overflow menu. Entry 0 enters selection mode. Any other entry collects the
     * read-directory path of every listed image into m_filePaths and hands them to
     * FileUtil.copyImage, but only on Android 8.0 or later; below that, nothing is copied. The
     * dialog is dismissed after either choice.
     */
    private void showDialogSelect(final ArrayList listShow) {
        View view = LayoutInflater.from(MaLocalShotScreenActivity.this).inflate(R.layout.dialog_list, null);
        AdapterDialogList dialoglist = new AdapterDialogList(MaLocalShotScreenActivity.this, listShow);
        final Dialog dialog = new Dialog(MaLocalShotScreenActivity.this, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);
        ListView listview = (ListView) view.findViewById(R.id.listview);
        listview.setAdapter(dialoglist);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_position = position;
                if(position == 0) {
                    toSelectState();
                }else {
                    m_filePaths.clear();
                    for (int i = 0; i < m_listZoomPicsName.size(); i++) {
                        String filePath = m_strReadDir + m_listZoomPicsName.get(i);
                        m_filePaths.add(filePath);
                    }
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        FileUtil.copyImage(MaLocalShotScreenActivity.this, m_filePaths);
                    }
                }

                dialog.dismiss();
            }
        });
        dialog.show();
        new DailogUtil().setDailog(dialog, view);
    }
    /**
     * Enters selection mode with an empty selection. It hides the back and menu buttons and shows
     * cancel, select-all and the delete bar. notifyDataSetChanged makes every cell show its
     * unselected marker.
     */
    private void toSelectState(){
        m_bIsSelectState = true;
        m_bIsSelectAll = false;

        m_listSelectedPicsIndex.clear();
        m_ibBack.setVisibility(View.GONE);
        m_ivDelete.setVisibility(View.GONE);
        m_tvCancel.setVisibility(View.VISIBLE);
        m_tvCancel.setText(R.string.all_cancel);
        m_btnSelectAll.setVisibility(View.VISIBLE);
        m_btnSelectAll.setText(R.string.all_select_all);
        m_layoutDelete.setVisibility(View.VISIBLE);
        m_adapter.notifyDataSetChanged();
    }
    /**
     * Grid adapter over m_listZoomPicsName. A cell's appearance depends on m_bIsSelectState and
     * m_listSelectedPicsIndex, so any change to either is followed by notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return m_listZoomPicsName.size();
        }

        @Override
        public Object getItem(int position) {
            return m_listZoomPicsName.get(position); // 返回名字
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder vh;
            // Recycled cells keep their ViewHolder in the tag, so the child views are looked up
            // only when a cell is first inflated.
            if (convertView == null) {
                v = View.inflate(MaLocalShotScreenActivity.this, R.layout.item_local_shot_screen, null);
                vh = new ViewHolder();
                vh.flImage = v.findViewById(R.id.fl_image);
                vh.ivLocalShotScreen = v.findViewById(R.id.iv_local_shot_screen);
                vh.ivImageSelectedState = v.findViewById(R.id.iv_image_selected_state);
                v.setTag(vh);
            } else {
                v = convertView;
                vh = (ViewHolder) convertView.getTag();
            }

            String writePath = m_strWriteDir + m_listZoomPicsName.get(position);
            Bitmap bitmap;

            // The image is decoded at full resolution from the write directory each time a cell is
            // bound.
            bitmap = BitmapFactory.decodeFile(writePath);
            vh.flImage.setPadding(4, 2, 4, 2);
            vh.ivLocalShotScreen.setImageBitmap(bitmap);
            // The marker is hidden outside selection mode, so recycled cells don't carry a stale
            // marker into normal browsing.
            vh.ivImageSelectedState.setVisibility(m_bIsSelectState ? View.VISIBLE : View.GONE);
            if (m_bIsSelectState) {
                // The marker comes from the recorded selection, which covers both select-all and
                // single toggles made in imageSelectedState.
                vh.ivImageSelectedState.setImageResource(m_listSelectedPicsIndex.contains(position) ? R.drawable.image_selected : R.drawable.image_no_selected);
            }

            return v;
        }
    }


    static class ViewHolder {
        private FrameLayout flImage;    //图片容器
        private ImageView ivLocalShotScreen;    //图片
        private ImageView ivImageSelectedState; //图片选择框
    }
    /**
     * Read-directory paths for the save-to-phone action. It is rebuilt on each use.
     */
    private ArrayList<String> m_filePaths;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If the helper handles the result, the base class is skipped. Otherwise the result goes
        // to the superclass.
        if(m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        String[] strPermissions;
        // Must request the same permission that onCreate checks for each version, or a granted
        // result would not satisfy the later check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            strPermissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
            };
        }else {
            strPermissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
        }
        return strPermissions;
    }

    @Override
    public void requestPermissionsSuccess() {
        // 权限获取成功
        m_dialog.dismiss();
        // The permission is now held, so the screen is built as if it had been granted from the
        // start.
        init();
    }

    @Override
    public void requestPermissionsFail() {
        // 权限获取失败
        m_dialog.dismiss();
        // Without the permission the directories can't be read, so the screen closes.
        finish();
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }
}
