/*
 * Adds tree links to a TreeBean; TreeHelper sets the parent and the children. Level and visibility
 * are recomputed on each call by walking up the parent chain, so a change to any ancestor's expand
 * flag shows at once.
 */
package com.tech.custom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 树节点: built by TreeHelper from a TreeBean, with its fields; knows its parent, children, level and whether it is
 * expanded.
 */
public class TreeNode extends TreeBean {
    /** 展开/收起图标, 0 为无 */
    private int m_s32Icon = 0;
    private boolean m_bIsExpand = false;
    private TreeNode m_parent;
    /**
     * Live list; TreeHelper adds to it through getChildren.
     */
    private List<TreeNode> m_listChildren = new ArrayList<>();

    public TreeNode(int s32Id, int s32ParentId, String strName, HashMap<String, Object> hmData, String strAlias) {
        super(s32Id, s32ParentId, strName, hmData, strAlias);
    }

    public HashMap<String, Object> getHmData() {
        return getMapData();
    }

    public int getIcon() {
        return m_s32Icon;
    }

    public TreeNode getParent() {
        return m_parent;
    }

    public void setParent(TreeNode parent) {
        m_parent = parent;
    }

    public List<TreeNode> getChildren() {
        return m_listChildren;
    }

    /**
     * A leaf is a node with no children, whatever its id.
     */
    public boolean isLeaf() {
        return m_listChildren.isEmpty();
    }

    public boolean isExpand() {
        return m_bIsExpand;
    }

    public void setExpand(boolean bIsExpand) {
        m_bIsExpand = bIsExpand;
    }

    /** 层级: 根为0 */
    public int getLevel() {
        return m_parent == null ? 0 : m_parent.getLevel() + 1;
    }

    /** 所有上级都展开时可见 */
    public boolean isParentExpand() {
        // A root is always visible; a grandchild needs both its parent and the root expanded.
        return m_parent == null || (m_parent.isExpand() && m_parent.isParentExpand());
    }
}
