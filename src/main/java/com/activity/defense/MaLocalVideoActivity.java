/*
 * Lists the files in the local video directory and plays them: names ending in ".mp4" open
 * PlayMP4Activity, and any other file plays in an embedded RealView whose audio is opened after a
 * short delay. Nothing is set up until video or storage permission is held; without it a
 * top-pinned explanation dialog starts the request through PermissionHelper, and the helper's
 * success or failure callback either runs init or closes the screen. A more menu puts the list
 * into multi-select mode, where the right button either deletes the checked files and rereads the
 * directory, or converts each one through NetCore into the public data path. A long-press deletes
 * a single file after confirmation. m_filePaths and m_fileNames are parallel lists indexed by list
 * position, shared by the adapter and every click handler.
 */
package com.activity.defense;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.adapter.AdapterDialogList;
import com.glnk.PlayMP4Activity;
import com.ndk.api.NetCore;
import com.pridania.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DailogUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.view.LocalVideoFrameLayout;
import com.view.RealView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the header views wired in init, and as the PermissionInterface
 * that supplies the permission list, the request code and the result callbacks.
 */
public class MaLocalVideoActivity extends MaBaseActivity implements View.OnClickListener, PermissionInterface {

    private LocalVideoFrameLayout m_layoutVideo;
    private Button m_btnDelete;
    private TextView m_ibBack, m_tvCancel;
    private ImageView m_ivAudio, m_ivDelete;
    private RealView m_realView;
    /**
     * Entry i of both lists comes from the same File, so every add or remove must keep them
     * aligned. The adapter reads names and the click handlers read paths using the same position.
     */
    private ArrayList<String> m_filePaths, m_fileNames;
    private AdapterReplay m_adapter;
    /**
     * True while multi-select mode is on. It changes what a row tap does and whether the adapter
     * shows the checkmark.
     */
    private boolean m_bIsSelectState;
    /**
     * Row positions, not paths, of the checked rows. The list is cleared each time select mode is
     * entered from the menu.
     */
    private List<Integer> m_listSelectedPicsIndex;
    /**
     * Index of the option last picked in the more menu: 0 means delete, and any other value means
     * save as MP4.
     */
    private int m_position;
    private Context m_context;
    /**
     * The callback returns false and handles no messages. The handler is used only to post the
     * delayed openAudio, and its queue is cleared before each new playback and in onDestroy.
     */
    Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            return false;
        }
    });
    /**
     * Set only by createDialog. The permission success and failure callbacks dismiss it.
     */
    private Dialog m_dialog;
    private PermissionHelper m_permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        m_context = this;
        setContentView(R.layout.activity_ma_local_video);
        setBackButton();

        m_permissionHelper = new PermissionHelper(this, this);
        // The permission checked here must match what getPermissions requests: READ_MEDIA_VIDEO
        // from API 33, the storage pair below it. Index 3 picks the same entry from both
        // explanation arrays. init is skipped, so its fields stay null until the permission is
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionUtil.isHasVideoPermission(m_context)) {
                createDialog(3);
            } else {
                init();
            }
        } else {
            if(! PermissionUtil.isHasStoragePermission(m_context)) {
                createDialog(3);
            } else {
                init();
            }
        }
    }

    /**
     * Builds the player with a default StructNetInfo, a playback seek bar and no border, filling
     * m_layoutVideo. It needs m_layoutVideo to be looked up first.
     */
    private void createVideoView() {
        m_realView = new RealView(this);
        m_realView.setNetInfo(new StructNetInfo());
        m_realView.setShowPlaySeekBar();
        m_realView.setShowBorder(false);
        m_layoutVideo.addView(m_realView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * s32Index picks matching entries from the PermissionTitle and PermissionExplain arrays, so
     * both arrays need more than s32Index entries. Tapping the sure area starts the request, and
     * the outcome comes back through onRequestPermissionsResult to the helper. The window is
     * placed at the top, 40dp down.
     */
    private void createDialog(int s32Index) {
        m_dialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        LayoutInflater inflater = LayoutInflater.from(m_context);
        View dlgView = inflater.inflate(R.layout.dialog_permission_explain, null);
        String[] title = m_context.getResources().getStringArray(R.array.PermissionTitle);
        String[] explain = m_context.getResources().getStringArray(R.array.PermissionExplain);
        TextView tvTitle = (TextView) dlgView.findViewById(R.id.tv_title);
        LinearLayout lySure = (LinearLayout) dlgView.findViewById(R.id.ly_sure);
        lySure.setVisibility(View.VISIBLE);
        lySure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_permissionHelper.requestPermissions();
            }
        });
        TextView tvExplain = (TextView) dlgView.findViewById(R.id.tv_explain);
        tvTitle.setText(title[s32Index]);
        tvExplain.setText(explain[s32Index]);
        m_dialog.setContentView(dlgView);

        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(m_dialog, dlgView);

        WindowManager.LayoutParams params = m_dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        params.y = ViewUtil.dp2px(40);
        m_dialog.getWindow().setAttributes(params);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending delayed openAudio so it cannot run after the player has been stopped.
        m_handler.removeCallbacksAndMessages(null);
        // Still null when init never ran because the permission was refused.
        if(m_realView != null) {
            m_realView.closeAudio();
            m_realView.stopPlayLocalFile();
        }

        super.onDestroy();
    }

    //设置图片点选状态
    private void imageSelectedState(View convertView, Integer position) {
        // position is a boxed Integer, so remove(position) removes that value rather than the
        // element at that index. For example, with [4, 1] selected, tapping row 1 leaves [4].
        ImageView imageView = convertView.findViewById(R.id.iv_image_selected_state);
        if (m_listSelectedPicsIndex.contains(position)) {
            imageView.setImageResource(R.drawable.image_no_selected);
            m_listSelectedPicsIndex.remove(position);
        } else {
            imageView.setImageResource(R.drawable.image_selected);
            m_listSelectedPicsIndex.add(position);
        }
    }

    /**
     * Confirms deletion of one file. On OK it deletes the file, removes its path and name from the
     * lists, and refreshes the list; Cancel does nothing.
     */
    public void delVideoDialog(final String path, final String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater.from(this);

        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.android_host_delete) + "\n" + name);
        builder.setPositiveButton(R.string.all_sure,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        FileUtil.deleteFile(new File(path));
                        // Removal is by value, taking the first equal entry. File names within one
                        // directory are unique, so the two lists stay aligned.
                        m_filePaths.remove(path);
                        m_fileNames.remove(name);
                        m_adapter.notifyDataSetChanged();

                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(R.string.all_cancel, null);

        AlertDialog dialogDelete = builder.create();
        dialogDelete.show();
    }

    /**
     * Reads the directory listing once, in the order listFiles returns. If the directory is
     * missing or unreadable, listFiles gives null and both lists stay empty.
     */
    private void init() {
        setTitle(R.string.setting_local_video);
        setBackButton();
        m_layoutVideo = (LocalVideoFrameLayout) findViewById(R.id.layout_video);
        ListView listView = (ListView) findViewById(R.id.lv_onlineFile);

        m_ivAudio = (ImageView) findViewById(R.id.iv_audio);
        // Must follow the m_layoutVideo lookup, because createVideoView adds the player into it.
        createVideoView();

        m_filePaths = new ArrayList<String>();
        m_fileNames = new ArrayList<String>();
        File path = new File(FileUtil.getLocalVideoPath());
        File files[] = path.listFiles();
        if (files != null) {
            for (int i = 0 ; i < files.length ; i++) {
                File file = files[i];
                m_filePaths.add(file.getPath());
                m_fileNames.add(file.getName());
            }
        }

        listView.setAdapter(m_adapter = new AdapterReplay(this));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // In select mode a tap only toggles the checkmark. Otherwise a name ending in
                // ".mp4" (case-sensitive) goes to PlayMP4Activity with its path under
                // "IT_DATA_KEY", and any other file plays inline.
                if (m_bIsSelectState) {
                    imageSelectedState(view, position);
                } else if (m_fileNames.get(position).endsWith(".mp4")) {
                    Intent intent = new Intent(MaLocalVideoActivity.this, PlayMP4Activity.class);
                    intent.putExtra("IT_DATA_KEY", m_filePaths.get(position));
                    startActivity(intent);
                } else {
                    if (m_realView != null) {
                        // Stops the current audio and file before starting the new one. Clearing
                        // the handler means rapid taps leave at most one openAudio pending, 500 ms
                        // after the last tap.
                        m_realView.closeAudio();
                        m_realView.stopPlayLocalFile();
                        m_realView.startPlayLocalFile(m_filePaths.get(position));
                        m_ivAudio.setImageResource(R.drawable.replay_open_audio);
                        m_handler.removeCallbacksAndMessages(null);
                        m_handler.postDelayed(new Runnable() {
                            public void run() {
                                //延时可避免声音硬件还没打开就调用打开命令，等待声音硬件初始化完全
                                m_realView.openAudio();
                            }
                        }, 500);
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long-press only works outside select mode, and stops any playing file before
                // asking. Returning true consumes the event, so the normal item click does not
                // also fire.
                if (!m_bIsSelectState) {
                    if (m_realView.isPlay())
                        m_realView.stopPlayLocalFile();
                    delVideoDialog(m_filePaths.get(position), m_fileNames.get(position));
                }
                return true;
            }
        });
        m_ivAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles audio. The icon changes only when openAudio or closeAudio returns true,
                // so a failed call leaves the icon as it was.
                if (!m_realView.isAudio()) {
                    if (m_realView.openAudio()) {
                        m_ivAudio.setImageResource(R.drawable.replay_open_audio);
                    }
                } else {
                    if (m_realView.closeAudio()) {
                        m_ivAudio.setImageResource(R.drawable.replay_close_audio);
                    }
                }
            }
        });

        // All four header views route to this activity's onClick. The more icon starts visible,
        // while the cancel and action buttons are shown only in select mode.
        m_ibBack = (TextView) ViewUtil.setViewListener(this, R.id.ib_left, this);
        m_btnDelete = ButtonUtil.setButtonListener(this, R.id.btn_right, this);
        m_tvCancel = (TextView) ViewUtil.setViewListener(this, R.id.tv_left, this);
        m_ivDelete = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, this);
        m_ivDelete.setImageResource(R.drawable.all_more_black);
        m_ivDelete.setVisibility(View.VISIBLE);

        // Created at the end of init, before any select mode can begin.
        m_listSelectedPicsIndex = new ArrayList<>();
    }

    /**
     * Picking a menu option records it in m_position, labels the action button, stops playback,
     * swaps the header into select mode and clears any earlier selection.
     */
    private void showDialogSelect(ArrayList arrayList) {
        View viewDialog = LayoutInflater.from(MaLocalVideoActivity.this).inflate(R.layout.dialog_list, null);

        final AdapterDialogList adapterDialogList = new AdapterDialogList(MaLocalVideoActivity.this, arrayList);
        final Dialog dailog = new Dialog(MaLocalVideoActivity.this, R.style.myAlarmTypeDialog);

        dailog.setContentView(viewDialog);
        ListView listView = (ListView) viewDialog.findViewById(R.id.listview);
        listView.setAdapter(adapterDialogList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_position = position;
                // Position 0 is the first entry added in onClick (delete); any other position is
                // save to phone.
                if (position == 0) {
                    m_btnDelete.setText(R.string.all_del);
                } else {
                    m_btnDelete.setText(R.string.all_save);
                }

                if (m_realView.isPlay()) {
                    m_realView.stopPlayLocalFile();
                }

                m_ibBack.setVisibility(View.GONE);
                m_ivDelete.setVisibility(View.GONE);
                m_tvCancel.setVisibility(View.VISIBLE);
                m_tvCancel.setText(R.string.all_cancel);
                m_btnDelete.setVisibility(View.VISIBLE);

                m_bIsSelectState = true;
                m_listSelectedPicsIndex.clear();
                m_adapter.notifyDataSetChanged();

                dailog.dismiss();
            }
        });

        dailog.show();

        DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(dailog, viewDialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            // The order the entries are added fixes what m_position means: index 0 delete, index 1
            // save.
            case R.id.iv_more :
                ArrayList arrayList = new ArrayList<>();
                arrayList.add(getResources().getString(R.string.all_del));
                arrayList.add(getResources().getString(R.string.all_save_phone));

                showDialogSelect(arrayList);
                break;
            // Leaves select mode without clearing the selection. It is cleared the next time the
            // mode is entered from the menu.
            case R.id.tv_left:
                m_bIsSelectState = false;
                m_tvCancel.setVisibility(View.GONE);
                m_ibBack.setVisibility(View.VISIBLE);
                m_ivDelete.setVisibility(View.VISIBLE);
                m_btnDelete.setVisibility(View.GONE);
                m_adapter.notifyDataSetChanged();
                break;
            case R.id.btn_right:
                // Deletes each checked path, then rebuilds both lists from a fresh listing instead
                // of removing by index. Removing by index would shift the positions of later rows.
                if (m_position == 0) {
                    if (m_listSelectedPicsIndex.size() == 0) {
                        ToastUtil.showTips(R.string.video_select_hint);
                    } else {
                        for (Integer index : m_listSelectedPicsIndex) {
                            String path = m_filePaths.get(index);
                            FileUtil.deleteFile(new File(path));
                        }

                        m_filePaths.clear();
                        m_fileNames.clear();
                        File path = new File(FileUtil.getLocalVideoPath());
                        File files[] = path.listFiles();

                        for (int i = 0 ; i < files.length ; i++) {
                            File file = files[i];
                            m_filePaths.add(file.getPath());
                            m_fileNames.add(file.getName());
                        }

                        m_tvCancel.setVisibility(View.GONE);
                        m_ibBack.setVisibility(View.VISIBLE);
                        m_ivDelete.setVisibility(View.VISIBLE);
                        m_btnDelete.setVisibility(View.GONE);

                        m_bIsSelectState = false;
                        m_adapter.notifyDataSetChanged();
                    }
                } else if (m_listSelectedPicsIndex.size() == 0) {
                    ToastUtil.showTips(R.string.video_select_hint);
                } else {
                    // Paths are collected before converting. arrPath.get(i) is the destination
                    // added in the same iteration, and each file gets a handle from
                    // VPOpenHandle(5). The activity then shows a success toast and closes.
                    ArrayList<String> arrPath = new ArrayList<>();

                    ArrayList listSelected = new ArrayList<>();
                    for (int i = 0; i < m_listSelectedPicsIndex.size(); i++) {
                        listSelected.add(m_filePaths.get(m_listSelectedPicsIndex.get(i)));
                    }

                    for (int i = 0; i < listSelected.size(); i++) {
                        arrPath.add(FileUtil.getPublicDataFilePath());

                        NetCore.VSChangeVideoToMp4(NetCore.VPOpenHandle(5), String.valueOf(listSelected.get(i)), String.valueOf(arrPath.get(i)));
                    }

                    ToastUtil.showTips(R.string.all_ctrl_success);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * One row per m_fileNames entry, and getItem returns the position itself. getView inflates a
     * fresh row each time, ignoring convertView, so every row reflects the current selection; the
     * checkmark is shown only in select mode.
     */
    class AdapterReplay extends BaseAdapter {
        private LayoutInflater s_inflater;

        AdapterReplay(Context context) {
            s_inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return m_fileNames.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            convertView = s_inflater.inflate(R.layout.item_card_area, null);
            TextView tvFileName = (TextView) convertView.findViewById(R.id.tv_name);
            tvFileName.setText(m_fileNames.get(position));
            ImageView selectedImage = convertView.findViewById(R.id.iv_image_selected_state);
            if (m_bIsSelectState) {
                if (m_listSelectedPicsIndex.contains(position)) {
                    selectedImage.setImageResource(R.drawable.image_selected);
                } else {
                    selectedImage.setImageResource(R.drawable.image_no_selected);
                }
                selectedImage.setVisibility(View.VISIBLE);
            } else {
                selectedImage.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If the helper reports the result as handled, it stops here; otherwise the result goes to
        // the default handling.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults))
            return;

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        // Must stay in step with the permission checks in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
    }

    @Override
    public void requestPermissionsSuccess() {
        // m_dialog is set whenever onCreate found the permission missing. init runs only once the
        // permission is granted.
        m_dialog.dismiss();
        init();
    }

    @Override
    public void requestPermissionsFail() {
        // Without the permission the screen has nothing to show, so it closes.
        m_dialog.dismiss();
        finish();
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code for this activity's permission request, given to the helper through the
        // interface.
        return 10000;
    }
}
