/*
 * Shows a tree as an indented ListView. The constructor builds the depth-first list of all nodes
 * with TreeHelper, keeps the visible subset as the rows, and installs click and long-click
 * listeners on the ListView itself. A click on a node with children flips its expand flag and
 * rebuilds the visible rows from the full list. Every click, leaf or not, then goes to the click
 * listener with the row position that was clicked.
 */
package com.tech.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tech.util.ViewUtil;

import java.util.List;

/**
 * 树形列表适配器: a ListView over a TreeBean tree; a click expands or collapses a node and is passed
 * on, a long click is passed on. Each row is a text line indented by its level.
 */
public class TreeListViewAdapter<T> extends BaseAdapter {
    private final Context m_context;
    /**
     * Full depth-first list, fixed after construction; expand state lives on the nodes.
     */
    private final List<TreeNode> m_listAllNode;
    /**
     * The rows shown; every position in this adapter indexes this list.
     */
    private List<TreeNode> m_listVisibleNode;
    private OnTreeNodeClickListener m_onTreeNodeClickListener;
    private OnTreeNodeLongClickListener m_onTreeNodeLongClickListener;

    /** 节点点击 */
    public interface OnTreeNodeClickListener {
        void onClick(TreeNode node, int s32Position);
    }

    /** 节点长按 */
    public interface OnTreeNodeLongClickListener {
        void onLongClick(TreeNode node, int s32Position);
    }

    /**
     * Throws IllegalAccessException when an item of listData is not a TreeBean.
     */
    public TreeListViewAdapter(ListView listView, Context context, List<T> listData, int s32DefaultExpandLevel) throws IllegalAccessException {
        m_context = context;
        m_listAllNode = TreeHelper.getSortedNodes(listData, s32DefaultExpandLevel);
        m_listVisibleNode = TreeHelper.filterVisibleNode(m_listAllNode);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long s64Id) {
                TreeNode node = m_listVisibleNode.get(s32Position);
                if (!node.isLeaf()) {
                    node.setExpand(!node.isExpand());
                    // Visibility is rebuilt from all nodes because collapsing hides every
                    // descendant. With area A holding B holding device C, collapsing A hides B and
                    // C even though B stays expanded, and expanding A shows both again.
                    m_listVisibleNode = TreeHelper.filterVisibleNode(m_listAllNode);
                    notifyDataSetChanged();
                }
                if (m_onTreeNodeClickListener != null) {
                    m_onTreeNodeClickListener.onClick(node, s32Position);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int s32Position, long s64Id) {
                if (m_onTreeNodeLongClickListener != null) {
                    m_onTreeNodeLongClickListener.onLongClick(m_listVisibleNode.get(s32Position), s32Position);
                }
                // Returning true consumes the long press so no item click follows.
                return true;
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
        m_onTreeNodeClickListener = listener;
    }

    public void setOnTreeNodeLongClickListener(OnTreeNodeLongClickListener listener) {
        m_onTreeNodeLongClickListener = listener;
    }

    @Override
    public int getCount() {
        return m_listVisibleNode.size();
    }

    @Override
    public Object getItem(int s32Position) {
        return m_listVisibleNode.get(s32Position);
    }

    @Override
    public long getItemId(int s32Position) {
        return s32Position;
    }

    @Override
    public View getView(int s32Position, View convertView, ViewGroup parent) {
        TextView tvName = convertView instanceof TextView ? (TextView) convertView : new TextView(m_context);
        TreeNode node = m_listVisibleNode.get(s32Position);
        int s32Pad = ViewUtil.dp2px(12);
        // A level-2 node gets 12 dp plus 40 dp of left padding.
        tvName.setPadding(s32Pad + node.getLevel() * ViewUtil.dp2px(20), s32Pad, s32Pad, s32Pad);
        tvName.setText(node.getName());
        tvName.setTag(node);
        return tvName;
    }
}
