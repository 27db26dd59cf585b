package com.tech.custom;

import java.util.ArrayList;
import java.util.List;

/**
 * 树结构工具: turns TreeBeans into linked TreeNodes in display (depth-first) order and filters the
 * visible ones.
 */
public class TreeHelper {

    /**
     * Links each node to the node whose id is its parent id (ids below 0 are leaves and parent
     * nothing), then lists roots and their subtrees depth first. Nodes above defaultExpandLevel
     * start expanded.
     */
    public static <T> List<TreeNode> getSortedNodes(List<T> listData, int s32DefaultExpandLevel) throws IllegalAccessException {
        List<TreeNode> listNode = new ArrayList<>();
        for (T item : listData) {
            if (!(item instanceof TreeBean)) {
                throw new IllegalAccessException("not a TreeBean: " + item);
            }
            TreeBean bean = (TreeBean) item;
            listNode.add(new TreeNode(bean.getId(), bean.getParentId(), bean.getName(), bean.getMapData(), bean.getAlias()));
        }
        for (TreeNode node : listNode) {
            if (node.getId() < 0) {
                continue;
            }
            for (TreeNode child : listNode) {
                if (child != node && child.getParentId() == node.getId()) {
                    child.setParent(node);
                    node.getChildren().add(child);
                }
            }
        }
        List<TreeNode> listResult = new ArrayList<>();
        for (TreeNode node : listNode) {
            if (node.getParent() == null) {
                addNode(listResult, node, s32DefaultExpandLevel);
            }
        }
        return listResult;
    }

    /** 过滤出可见节点 */
    public static List<TreeNode> filterVisibleNode(List<TreeNode> listNode) {
        List<TreeNode> listResult = new ArrayList<>();
        for (TreeNode node : listNode) {
            if (node.isParentExpand()) {
                listResult.add(node);
            }
        }
        return listResult;
    }

    private static void addNode(List<TreeNode> listResult, TreeNode node, int s32DefaultExpandLevel) {
        listResult.add(node);
        if (node.getLevel() < s32DefaultExpandLevel) {
            node.setExpand(true);
        }
        for (TreeNode child : node.getChildren()) {
            addNode(listResult, child, s32DefaultExpandLevel);
        }
    }
}
