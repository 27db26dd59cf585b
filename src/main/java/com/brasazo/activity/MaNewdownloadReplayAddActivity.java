/*
 * Lists the replay files handed over in the intent and lets the user mark files to download, then
 * passes the marked ones to DownLoadService. The adapter reports each mark through its callback.
 * The callback updates that file's status in the shown list and collects the file in m_ListDown.
 * The download button starts the service with that selection, together with the date and channel
 * received at start.
 */
package com.brasazo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterCallBackListener;
import com.adapter.AdapterDownLoad;
import com.bean.DownLoadReplay;
import com.service.DownLoadService;
import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.util.DailogUtil;

import java.util.ArrayList;

public class MaNewdownloadReplayAddActivity extends MaBaseActivity {
    private AdapterDownLoad m_adaptDown;
    /**
     * Files marked for download, in the order they were marked; this is the list the service
     * receives.
     */
    private ArrayList<DownLoadReplay> m_ListDown;
    /**
     * List read from IT_HMDATA. The adapter shows this same list, so status changes made here
     * appear after notifyDataSetChanged.
     */
    private ArrayList<DownLoadReplay> m_arrayList;
    private int m_s32ChSelect;
    private String m_YearMonSec;
    private Context m_context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_replay);
        m_context = this;
        setBackButton();


        final ListView lv_replay = (ListView)findViewById(R.id.lv_replay);
        m_ListDown = new ArrayList<>();


        m_arrayList = (ArrayList<DownLoadReplay>) getIntent().getSerializableExtra("IT_HMDATA");
        m_YearMonSec = getIntent().getStringExtra("IT_DATE");
        // The channel defaults to 0 when the intent has no IT_DEV_CH.
        m_s32ChSelect = getIntent().getIntExtra("IT_DEV_CH", 0);

        m_adaptDown = new AdapterDownLoad(m_context, m_arrayList, m_YearMonSec);
        lv_replay.setAdapter(m_adaptDown);

        Button btnDown = (Button)findViewById(R.id.btn_right);
        btnDown.setVisibility(View.VISIBLE);
        btnDown.setText(R.string.real_download);


        ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);

        m_adaptDown.setCallBackListener(new AdapterCallBackListener() {
            @Override
            public void onListenerCallBack(int Cmd, int s32Arg1, int s32Arg2, int s32Arg3) {
                // For Cmd 100 with s32Arg3 1, s32Arg1 is the row index and s32Arg2 the new file
                // status for that row.
                if (Cmd == 100 && s32Arg3 == 1) {

                    m_arrayList.get(s32Arg1).setFileStatus(s32Arg2);

                    m_ListDown.add(m_arrayList.get(s32Arg1));

                    m_adaptDown.notifyDataSetChanged();
                } else if (s32Arg3 == 0) {

                    // Any callback with s32Arg3 0, whatever its Cmd, only shows the tips dialog
                    // and marks nothing.
                    ShowTypeDialog();
                }
            }
        });

    }


    public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.btn_right:

                    // With nothing marked the button does nothing. Otherwise the service gets the
                    // marked files, channel and date under the same keys this screen read them
                    // from.
                    if(m_ListDown.size() > 0) {
                        final Intent intent = new Intent(m_context, DownLoadService.class);
                        intent.putExtra("IT_HMDATA", m_ListDown);
                        intent.putExtra("IT_DEV_CH", m_s32ChSelect);
                        intent.putExtra("IT_DATE", m_YearMonSec);

                        startService(intent);

                    }
                    break;

            }
        }
    };

    /* 弹窗*/
    private void ShowTypeDialog() {
        // A new dialog is built on each call. Its only button dismisses it, and DailogUtil
        // receives both the dialog and its content view.
        final Dialog alphaDialog = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View dialogContent = LayoutInflater.from(m_context).inflate(R.layout.dialog_my_base, null);


        TextView tvTitle = (TextView) dialogContent.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.real_download);

        TextView message = (TextView) dialogContent.findViewById(R.id.message);
        message.setText(R.string.real_download_tips);

        Button btnPositive = (Button) dialogContent.findViewById(R.id.btn_positive);
        btnPositive.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               alphaDialog.dismiss();
                                           }
                                       }
        );
        alphaDialog.setContentView(dialogContent);

        final DailogUtil dailogUtil = new DailogUtil();
        dailogUtil.setDailog(alphaDialog, dialogContent);
    }
}
