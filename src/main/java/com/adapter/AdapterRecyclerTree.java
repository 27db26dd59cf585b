/*
 * Shows a device tree in a RecyclerView. The constructor has TreeHelper sort the source items into
 * TreeNodes and keep the visible ones, and each bound row reads one of those visible nodes. A node
 * with no data map is drawn as an area header row, indented by its level. A node with a map is
 * drawn as a device row whose icon, state text and badges come from string values in that map.
 * onBindViewHolder calls getView to fill the holder's views, then sets row height and padding by
 * node kind. Because holders are recycled, each branch of getView resets the views the other
 * branch changes.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridania.R;
import com.tech.custom.TreeHelper;
import com.tech.custom.TreeNode;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;

/**
 * T is the element type handed to TreeHelper; after construction the adapter only works with the
 * resulting TreeNodes.
 */
public class AdapterRecyclerTree<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context m_context;
    /**
     * Compared with the parsed DevState: a value of 0 marks a device row as offline, and every
     * other value is treated as online.
     */
    private final int ALARM_STATE_DEV_OFFLINE = 0;
    private List<TreeNode> m_listTreeNodeAll;/**< 树结构数据，包括设备数据和区域分隔栏数据 */
    private List<TreeNode> m_listTreeNodeVisible;/**< 当前可见的树结构数据 */

    /**
     * 设备树结构的Adapter
     */
    public AdapterRecyclerTree(Context context, List<T> listData, int s32DefaultExpandLevel) throws IllegalAccessException {
        m_context = context;
        // The default expand level goes to TreeHelper with the data. The visible list is derived
        // once here and nothing in this class rebuilds it, so binding and getItemCount only see
        // the nodes it held at construction.
        m_listTreeNodeAll = TreeHelper.getSortedNodes(listData, s32DefaultExpandLevel);
        m_listTreeNodeVisible = TreeHelper.filterVisibleNode(m_listTreeNodeAll);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroupParent, int s32ViewType) {
        View view = LayoutInflater.from(m_context).inflate(R.layout.item_ma_area_dev_tree, viewGroupParent, false);
        return new ViewHolderNormal(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int s32Position) {
        ViewHolderNormal holder = (ViewHolderNormal) viewHolder;

        // Positions index the visible list only, matching getItemCount.
        TreeNode node = m_listTreeNodeVisible.get(s32Position);
        View convertView = getView(node, s32Position, holder.viewConvert, holder);
        // A null data map marks an area node. This is the same test getView uses, so the row
        // height and the row content always agree.
        if (null == node.getHmData()) {
            // Area rows are 40dp tall. The left padding is level * 40 in raw pixels, not dp; for
            // example, a level 2 node gets an 80 px indent.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(40)));
            /**< 区域节点按层级缩进 */
            convertView.setPadding(node.getLevel() * 40, 3, 3, 3);
        } else {
            // Device rows are 80dp and not indented. The padding is reset to 0 so that a recycled
            // area row's indent does not carry over.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(80)));
            convertView.setPadding(0, 3, 3, 3);
        }
    }

    /**
     * Fills tempViewHolder for one node and returns convertView unchanged; the caller passes the
     * holder's own root view as convertView.
     */
    private View getView(TreeNode node, int s32Position, View convertView, ViewHolderNormal tempViewHolder) {
        if (null == node.getHmData()) {
            tempViewHolder.tvDevAlias.setText(node.getName());
            tempViewHolder.tvDevAlias.setTextColor(m_context.getResources().getColor(R.color.theme));
            tempViewHolder.ivDevItemArrow.setVisibility(View.GONE);
            // A positive icon id is used as a drawable. Zero or a negative id shows a transparent
            // image, so the icon of a recycled device row disappears.
            if (node.getIcon() > 0) {
                tempViewHolder.ivIcon.setImageResource(node.getIcon());
            } else {
                tempViewHolder.ivIcon.setImageResource(android.R.color.transparent);
            }
            // Clears the state background that device rows set behind the icon.
            tempViewHolder.ivIcon.setBackgroundResource(android.R.color.transparent);
            // The explain text shows only when an area node is the first visible row.
            if (0 == s32Position) {
                tempViewHolder.tvExplain.setVisibility(View.VISIBLE);
            } else {
                tempViewHolder.tvExplain.setVisibility(View.GONE);
            }
            tempViewHolder.layoutAreaDevTree.setBackgroundResource(R.drawable.selector_main_listview_title_bg);
            // Device-only views are hidden so that a recycled device row leaves nothing behind in
            // an area row.
            tempViewHolder.tvDevId.setVisibility(View.GONE);
            tempViewHolder.tvDevState.setVisibility(View.GONE);
            tempViewHolder.ivGprs.setVisibility(View.GONE);
            tempViewHolder.ivDevPrivacy.setVisibility(View.GONE);
        } else {
            HashMap hmData = (HashMap) node.getHmData();
            // Status fields are parsed from strings by changeStrToS32. DevType is read with
            // toString(), so that key must be present.
            int s32DevState = XmlDevice.changeStrToS32((String) hmData.get("DevState"));
            int s32AlarmState = XmlDevice.changeStrToS32((String) hmData.get("AlarmState"));
            String strDevAlias = (String) hmData.get("DevAlias");
            String strDevId = (String) hmData.get("DevId");
            String strDevPrivacy = (String) hmData.get("Privacy");
            long s64DevType = XmlDevice.changeStrToS64(hmData.get("DevType").toString());

            tempViewHolder.layoutAreaDevTree.setBackgroundResource(R.drawable.selector_main_listview_item_bg);
            tempViewHolder.tvExplain.setVisibility(View.GONE);

            tempViewHolder.ivDevItemArrow.setVisibility(View.VISIBLE);
            tempViewHolder.tvDevId.setVisibility(View.VISIBLE);
            tempViewHolder.tvDevState.setVisibility(View.VISIBLE);
            // The first matching type test picks the icon, and types that match none fall back to
            // ic_evas.
            if (DeviceUtil.checkIsGsS2(s64DevType)) {
                tempViewHolder.ivIcon.setImageResource(R.drawable.ic_evas);
            } else if (DeviceUtil.checkIsFishEye(s64DevType)
                    || DeviceUtil.checkIsIpc(s64DevType)
                    || DeviceUtil.checkIs99H265(s64DevType)) {
                tempViewHolder.ivIcon.setImageResource(R.drawable.ic_ipc);
            } else if (DeviceUtil.checkIsWiFiGdHostPanel(s64DevType)) {
                tempViewHolder.ivIcon.setImageResource(R.drawable.ic_panel);
            } else if (DeviceUtil.checkIsPanel(s64DevType)) {
                tempViewHolder.ivIcon.setImageResource(R.drawable.ic_panel);
            } else if (DeviceUtil.checkIsGlnk(s64DevType)) {
                tempViewHolder.ivIcon.setImageResource(R.drawable.ic_ipc);
                //始终显示在线、已撤防
                hmData.put("DevState", "1");//在线
                s32DevState = 1;
                hmData.put("AlarmState", "1");//已撤防
                s32AlarmState = 1;
            } else {
                tempViewHolder.ivIcon.setImageResource(R.drawable.ic_evas);
            }

            // An offline device hides the gprs and privacy badges, whatever its alarm state.
            if (ALARM_STATE_DEV_OFFLINE == s32DevState) {
                tempViewHolder.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_off_line);
                tempViewHolder.tvDevState.setText(m_context.getText(R.string.all_dev_offline));
                tempViewHolder.ivGprs.setVisibility(View.GONE);
                tempViewHolder.ivDevPrivacy.setVisibility(View.GONE);
            } else {
                /**<  在树结构背景显示上，需要显示设备断线状态和设备无警戒状态 */
                if (1 == s32AlarmState) {/**< 设备撤防状态 */
                    tempViewHolder.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_disarmed);
                    tempViewHolder.tvDevState.setText(m_context.getText(R.string.all_system_disarm));
                } else if (2 == s32AlarmState) {/**< 设备留守状态 */
                    tempViewHolder.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_stay);
                    tempViewHolder.tvDevState.setText(m_context.getText(R.string.all_system_stay));
                } else if (3 == s32AlarmState) {/**< 设备警戒状态 */
                    tempViewHolder.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_arm);
                    tempViewHolder.tvDevState.setText(m_context.getText(R.string.all_system_arm));
                } else {
                    tempViewHolder.ivIcon.setBackgroundResource(R.drawable.bg_dev_arm_unknown);
                    tempViewHolder.tvDevState.setText(m_context.getText(R.string.all_state_unknow));
                }
                // SourceType 0, 1 and 99 hide the gprs badge; any other parsed value shows it.
                int s32SrcType = XmlDevice.changeStrToS32((String) hmData.get("SourceType"));
                if (s32SrcType == 0
                    || s32SrcType == 1
                    || s32SrcType == 99) {
                    tempViewHolder.ivGprs.setVisibility(View.GONE);
                } else {
                    tempViewHolder.ivGprs.setVisibility(View.VISIBLE);
                }

                // Privacy must be exactly the string "1" to show the badge; null or any other
                // value hides it.
                if ("1".equals(strDevPrivacy)) {
                    tempViewHolder.ivDevPrivacy.setVisibility(View.VISIBLE);
                } else {
                    tempViewHolder.ivDevPrivacy.setVisibility(View.GONE);
                }
            }
            // Alias, text color and id are set on every device row, online or offline, which
            // replaces the theme color that area rows use.
            tempViewHolder.tvDevAlias.setText(strDevAlias);
            tempViewHolder.tvDevAlias.setTextColor(Color.DKGRAY);
            tempViewHolder.tvDevId.setText(strDevId);
        }
        return convertView;
    }

    @Override
    public int getItemCount() {
        // Counts only visible nodes, so every position maps into m_listTreeNodeVisible.
        return m_listTreeNodeVisible.size();
    }

    /**
     * Looks up the row's views once per inflated row; viewConvert is the row root that getView
     * fills and returns.
     */
    class ViewHolderNormal extends RecyclerView.ViewHolder {
        View viewConvert;
        ImageView ivIcon;
        ImageView ivDevItemArrow;
        ImageView ivGprs;
        TextView tvDevAlias;
        TextView tvExplain;
        TextView tvDevId;
        TextView tvDevState;
        RelativeLayout layoutAreaDevTree;
        ImageView ivDevPrivacy;

        public ViewHolderNormal(View viewItem) {
            super(viewItem);
            LogUtil.d("ViewHolderNormal()");
            viewConvert = viewItem;
            ivIcon = viewItem.findViewById(R.id.iv_icon); /**< 设备图片 */
            ivGprs = viewConvert.findViewById(R.id.iv_gprs);
            ivDevPrivacy = viewConvert.findViewById(R.id.iv_dev_privacy);
            ivDevItemArrow = viewConvert.findViewById(R.id.iv_dev_item_arrow);
            tvDevAlias = viewConvert.findViewById(R.id.tv_dev_alias); /**< 设备名字 */
            tvExplain = viewConvert.findViewById(R.id.tv_explain); /**< 提示 */
            tvDevId = viewConvert.findViewById(R.id.tv_dev_id); /**< 设备Id */
            tvDevState = viewConvert.findViewById(R.id.tv_dev_state); /**< 设备状态 */
            layoutAreaDevTree = viewConvert.findViewById(R.id.layout_area_dev_tree);
        }
    }
}
