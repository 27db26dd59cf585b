/*
 * Adds one fixed pixel offset on all four sides of every item, so adjacent items end up twice that
 * apart while edge items get it once.
 */
package com.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表间距: the same spacing on every side of each RecyclerView item.
 */
public class ItemSpacingDecorationUtil extends RecyclerView.ItemDecoration {
    private final int m_s32Spacing;

    public ItemSpacingDecorationUtil(int s32Spacing) {
        m_s32Spacing = s32Spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(m_s32Spacing, m_s32Spacing, m_s32Spacing, m_s32Spacing);
    }
}
