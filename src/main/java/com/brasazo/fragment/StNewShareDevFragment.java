/*
 * Requests the share list through TaskDispatcher as a Pat/GetShareDevList task and turns each
 * reply row into a two-field item (Title, DevId) for a SimpleAdapter. reqGetShareDevList stores
 * the mark it sends. The handler reads that stored mark to choose between FromAccount and the
 * joined ToAccount entries for Title, so every reply is read with the latest request's mark. The
 * host must call registerHandler for replies to arrive. Pull-to-refresh repeats the latest mark,
 * and each successful reply replaces the whole list.
 */
package com.brasazo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.ndk.manage.NetManage;
import com.ndk.manage.TaskDispatcher;
import com.pridania.R;
import com.quarevex.MaBaseFragment;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.xml.XmlDevice;
import com.view.PullAbleLoadMoreListView;

import org.w3c.dom.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 共享设备: 他人共享给本账号的设备 (ReqMark 1, 行 = 设备与共享者) 或本账号共享出去的设备
 * (ReqMark 2, 行 = 设备与接收账号), 由 Pat/GetShareDevList 取得. 不依赖宿主类型
 */
public class StNewShareDevFragment extends MaBaseFragment {
    private final int REQ_MARK_OTHERS_SHARE = 1, REQ_MARK_SHARE = 2;
    // GetShareDevList 的 tap 号: 代码中没有, 服务器按第三级标签区分请求
    private final int TAP_GET_SHARE_DEV_LIST = 0;
    private PullAbleLoadMoreListView m_lvList;
    private ProgressBar m_pbProgress;
    private ImageView m_ivRequestTimeout;
    private SwipeRefreshLayout m_swipeRefreshLayout;
    // 行: "Title" 账号, "DevId" 设备
    private final List<HashMap<String, Object>> m_listShareDev = new ArrayList<>();
    private SimpleAdapter m_adapter;
    // 最近一次请求的 ReqMark, 下拉刷新时再用
    private int m_s32ReqMark = REQ_MARK_OTHERS_SHARE;

    public static StNewShareDevFragment newInstance() {
        return new StNewShareDevFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_adver, container, false);
        m_lvList = rootView.findViewById(R.id.lv_list);
        // Title is bound to the alias text and DevId to the id text of each row. The adapter reads
        // m_listShareDev directly, so the list is changed in place and then the adapter is
        // notified.
        m_adapter = new SimpleAdapter(getActivity(), m_listShareDev, R.layout.item_ma_area_dev_tree,
                new String[] { "Title", "DevId" }, new int[] { R.id.tv_dev_alias, R.id.tv_dev_id });
        m_lvList.setAdapter(m_adapter);
        m_pbProgress = rootView.findViewById(R.id.pb_progress);
        m_pbProgress.setVisibility(View.INVISIBLE);
        m_ivRequestTimeout = rootView.findViewById(R.id.iv_request_timeout);
        m_ivRequestTimeout.setVisibility(View.INVISIBLE);
        m_swipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reqGetShareDevList(m_s32ReqMark);
            }
        });
        return rootView;
    }

    public void registerHandler() {
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * s32ReqMark: 1 他人共享给我的, 2 我共享出去的
     */
    public void reqGetShareDevList(int s32ReqMark) {
        m_s32ReqMark = s32ReqMark;
        // This may run before onCreateView. The progress bar is then skipped, but the request is
        // still sent.
        if (m_pbProgress != null) {
            m_pbProgress.setVisibility(View.VISIBLE);
        }
        HashMap<String, String> hmReq = new HashMap<>();
        hmReq.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmReq.put("ReqMark", XmlDevice.setS32Value(s32ReqMark));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetShareDevList");
        task.setMapLabel(hmReq);
        task.setTapDef(TAP_GET_SHARE_DEV_LIST);
        // The request is queued with TaskDispatcher rather than sent through NetManage, but the
        // reply is still matched in m_handler by its last label.
        TaskDispatcher.getInstance().addTask(task);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 12287 shows the failure state and leaves the current rows in place.
            if (msg.what == 12287) {
                showResult(false);
                return true;
            }
            if (msg.what != 4660) {
                return false;
            }
            StructDocument structDocument = (StructDocument) msg.obj;
            Document document = structDocument.getDocument();
            String[] arrayLabels = structDocument.getArrayLabels();
            // Only replies whose last label is GetShareDevList are handled. Others are left
            // unhandled (false).
            if (!"GetShareDevList".equals(arrayLabels[arrayLabels.length - 1])) {
                return false;
            }
            if (!XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                showResult(false);
                return true;
            }
            // The list is cleared only after a successful reply, so a failed refresh keeps the
            // previous rows on screen.
            m_listShareDev.clear();
            // 行里的值还带类型前缀, 显示前解码
            List<HashMap<String, Object>> listRow = (List<HashMap<String, Object>>) XmlDevice.parseLnList(document, arrayLabels).get("Ln");
            for (HashMap<String, Object> hmRow : listRow) {
                HashMap<String, Object> hmItem = new HashMap<>();
                hmItem.put("DevId", XmlDevice.getStrValue((String) hmRow.get("DevId")));
                if (m_s32ReqMark == REQ_MARK_SHARE) {
                    // 一个设备的接收账号在子列表 Sn 中
                    StringBuilder sbAccount = new StringBuilder();
                    List<HashMap<String, Object>> listSn = (List<HashMap<String, Object>>) hmRow.get("Sn");
                    // A row without Sn gets an empty Title. Several receivers are joined with ",
                    // ", so two ToAccount entries give "a, b".
                    for (int i = 0; listSn != null && i < listSn.size(); i++) {
                        sbAccount.append(i > 0 ? ", " : "").append(XmlDevice.getStrValue((String) listSn.get(i).get("ToAccount")));
                    }
                    hmItem.put("Title", sbAccount.toString());
                } else {
                    // For mark 1, each row shows the account that shared the device.
                    hmItem.put("Title", XmlDevice.getStrValue((String) hmRow.get("FromAccount")));
                }
                m_listShareDev.add(hmItem);
            }
            showResult(true);
            return true;
        }
    });

    private void showResult(boolean bIsSuccess) {
        // On success the list shows end state 3 with the timeout image hidden. On failure it shows
        // state 0 with the image visible.
        m_adapter.notifyDataSetChanged();
        m_pbProgress.setVisibility(View.INVISIBLE);
        m_ivRequestTimeout.setVisibility(bIsSuccess ? View.INVISIBLE : View.VISIBLE);
        m_lvList.changeState(bIsSuccess ? 3 : 0);
        m_swipeRefreshLayout.setRefreshing(false);
    }
}
