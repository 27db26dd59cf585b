/*
 * Assigns the device from IT_DEV_ID to another account in two steps. onCreate at once opens
 * MaSelectUserDeviceActivity for a result. onActivityResult then turns the chosen account into a
 * Pat/ShareTo task for TaskDispatcher. The handler waits for the ShareTo reply and closes the
 * screen on success; a cancelled choice closes it straight away without a request.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.MaApplication;
import com.ndk.manage.NetManage;
import com.ndk.manage.TaskDispatcher;
import com.pridania.R;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;

import java.util.HashMap;

/**
 * 分配设备 (IT_DEV_ID): 先在用户列表 (MaSelectUserDeviceActivity) 选一个用户,
 * 再把设备分给该用户 (Pat/ShareTo, 与设备列表的分享相同), 完成后关闭。
 */
public class MaAssignDeviceActivity extends MaBaseActivity {

    /**
     * Read once in onCreate and sent as DevId in the share task.
     */
    private String m_strDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dev);
        setBackButton();
        setTitle(getString(R.string.lay_assign_device));
        findViewById(R.id.iv_more).setVisibility(View.GONE);
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        NetManage.getSingleton().registerHandler(m_handler);
        // The user list gets IT_TYPE 0. Request code 1 is the only request this screen makes, so
        // onActivityResult does not check requestCode.
        Intent intent = new Intent(this, MaSelectUserDeviceActivity.class);
        intent.putExtra("IT_TYPE", 0);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registering again before the task is queued makes this screen's handler the most
        // recently registered one when the ShareTo reply arrives.
        NetManage.getSingleton().registerHandler(m_handler);
        // A cancelled or empty result, such as pressing back in the user list, ends the screen
        // without sending anything.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        HashMap<String, String> hmReq = new HashMap<>();
        hmReq.put("Token", XmlDevice.setStrValue("APP"));
        hmReq.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmReq.put("DevId", XmlDevice.setStrValue(m_strDevId));
        // The target account is the IT_USER_INFO extra of the picker's result.
        hmReq.put("ToAccount", XmlDevice.setStrValue(data.getStringExtra("IT_USER_INFO")));
        hmReq.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("ShareTo");
        task.setMapLabel(hmReq);
        task.setTapDef(513);
        TaskDispatcher.getInstance().addTask(task);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 12287) {
                ToastUtil.showTips(R.string.all_network_timeout);
            } else if (msg.what == 4660) {
                StructDocument structDocument = (StructDocument) msg.obj;
                String[] arrayLabels = structDocument.getArrayLabels();
                // Only ShareTo replies are handled. On failure the screen stays open and shows
                // only the failure tip.
                if ("ShareTo".equals(arrayLabels[arrayLabels.length - 1])) {
                    if (XmlDevice.parseReqIsSuccess(structDocument.getDocument(), arrayLabels)) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        finish();
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }
            }
            return false;
        }
    });
}
