/*
 * Shows a tree of beans as a flat ListView. buildTree sorts the beans into TreeNodes with the
 * default expand level and keeps only the visible ones. getView hands each position to an
 * AdapterRecyclerTree built from the same beans, which creates and binds the row. The constructor
 * installs click and long-click listeners on the ListView; they look up the node at the touched
 * position and pass it to whichever node listeners are set later. Calling notifyDataSetChanged
 * after the bean list changes rebuilds both the node list and the row adapter.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.tech.custom.TreeHelper;
import com.tech.custom.TreeNode;
import com.tech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The area/device tree of the main screen in a ListView: the visible nodes of the tree built from
 * the beans, each row drawn by AdapterRecyclerTree (same layout and rules as the RecyclerView
 * tree). Clicks and long clicks on the ListView's rows go to the node listeners.
 */
public class TreeListViewAdapterNew<T> extends BaseAdapter {
    // 行的绘制与RecyclerView设备树相同
    private AdapterRecyclerTree<T> m_adapterTreeRow;
    /**
     * The nodes currently shown, in row order; getCount, getItem and both ListView listeners index
     * into it.
     */
    private List<TreeNode> m_listTreeNodeVisible;
    private Context m_context;
    private List<T> m_listData;
    private int m_s32DefaultExpandLevel;
    private OnTreeNodeClickListener m_onTreeNodeClickListener;
    private OnTreeNodeLongClickListener m_onTreeNodeLongClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(TreeNode node, int s32Position);
    }

    public interface OnTreeNodeLongClickListener {
        void onLongClick(TreeNode node, int s32Position);
    }

    public TreeListViewAdapterNew(ListView listView, Context context, List<T> listData, int s32DefaultExpandLevel) {
        m_context = context;
        m_listData = listData;
        m_s32DefaultExpandLevel = s32DefaultExpandLevel;
        // The tree is built before the listeners exist, so m_listTreeNodeVisible is never null
        // when a click arrives.
        buildTree();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long s64Id) {
                // If no listener is set yet, or the position lies outside the visible nodes, the
                // click does nothing.
                if (m_onTreeNodeClickListener != null && s32Position < m_listTreeNodeVisible.size()) {
                    m_onTreeNodeClickListener.onClick(m_listTreeNodeVisible.get(s32Position), s32Position);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int s32Position, long s64Id) {
                if (m_onTreeNodeLongClickListener != null && s32Position < m_listTreeNodeVisible.size()) {
                    m_onTreeNodeLongClickListener.onLongClick(m_listTreeNodeVisible.get(s32Position), s32Position);
                    // Returning true consumes the long press, so no item click follows it;
                    // returning false lets the ListView handle the press as usual.
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        m_onTreeNodeClickListener = onTreeNodeClickListener;
    }

    public void setOnTreeNodeLongClickListener(OnTreeNodeLongClickListener onTreeNodeLongClickListener) {
        m_onTreeNodeLongClickListener = onTreeNodeLongClickListener;
    }

    /**
     * The screen refills its bean list in place and then notifies, so the tree is built again.
     */
    @Override
    public void notifyDataSetChanged() {
        // The tree is rebuilt before super is called, because the ListView then asks getCount and
        // getView again and must see the new nodes.
        buildTree();
        super.notifyDataSetChanged();
    }

    /**
     * A tree that cannot be built from the beans leaves the list empty.
     */
    private void buildTree() {
        // The row adapter and the node list are replaced together, so both come from the same
        // beans and expand level.
        try {
            m_adapterTreeRow = new AdapterRecyclerTree<T>(m_context, m_listData, m_s32DefaultExpandLevel);
            m_listTreeNodeVisible = TreeHelper.filterVisibleNode(TreeHelper.getSortedNodes(m_listData, m_s32DefaultExpandLevel));
        } catch (IllegalAccessException e) {
            LogUtil.e("TreeListViewAdapterNew: " + e);
            m_listTreeNodeVisible = new ArrayList<TreeNode>();
        }
    }

    @Override
    public int getCount() {
        return m_listTreeNodeVisible.size();
    }

    @Override
    public TreeNode getItem(int s32Position) {
        return m_listTreeNodeVisible.get(s32Position);
    }

    @Override
    public long getItemId(int s32Position) {
        return s32Position;
    }

    @Override
    public View getView(int s32Position, View viewConvert, ViewGroup parent) {
        RecyclerView.ViewHolder holder;
        // The tag check tells a row this adapter made, which holds its ViewHolder in the tag, from
        // any other view; other views are not reused.
        if (viewConvert != null && viewConvert.getTag() instanceof RecyclerView.ViewHolder) {
            holder = (RecyclerView.ViewHolder) viewConvert.getTag();
        } else {
            // View type 0 is passed for every row. The holder is stored in the tag so a recycled
            // row can be bound again without inflating.
            holder = m_adapterTreeRow.onCreateViewHolder(parent, 0);
            holder.itemView.setTag(holder);
        }
        // The position is passed unchanged, so each row is drawn from the node AdapterRecyclerTree
        // holds at that position.
        m_adapterTreeRow.onBindViewHolder(holder, s32Position);
        return holder.itemView;
    }
}
