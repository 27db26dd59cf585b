/*
 * Custom view that draws a vertical number wheel from a NumericWheelAdapter and changes the
 * selection on a drag. setAdapter and setCurrentItem keep the current index inside the item count.
 * They wrap it in cyclic mode and clamp it otherwise, and they notify each registered
 * OnWheelChangedListener only when the index really changes. onDraw paints the selected item in
 * black at the vertical centre and up to two neighbours on each side in grey, one row height
 * (twice the text size) apart. onTouchEvent turns each full row of drag into one step of the
 * index.
 */
package com.tech.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: shows the current item with two neighbours on each side; a vertical drag moves the
 * selection one item per row height, wrapping around when cyclic.
 */
public class WheelView extends View {
    /** 可见行数 */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * Stays null until setAdapter is called; until then getCount reports 0, so setCurrentItem and
     * onDraw do nothing.
     */
    private NumericWheelAdapter m_adapter;
    private boolean m_bIsCyclic = false;
    private int m_s32CurrentItem = 0;
    /**
     * The y position of the last drag point already counted into steps; only whole rows are
     * subtracted from it, so the leftover distance carries into the next move.
     */
    private float m_fLastY;
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> m_listListener = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_paint.setTextAlign(Paint.Align.CENTER);
        // 16sp converted to pixels; the row height and the measured height both derive from this
        // size.
        m_paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        m_adapter = adapter;
        // 新数据较少时停在最后一项
        setCurrentItem(Math.min(m_s32CurrentItem, Math.max(0, getCount() - 1)));
        invalidate();
    }

    public void setCyclic(boolean bIsCyclic) {
        m_bIsCyclic = bIsCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return m_s32CurrentItem;
    }

    /** 设置当前项 (超出范围时循环或限位) */
    public void setCurrentItem(int s32Index) {
        int s32Count = getCount();
        if (s32Count == 0) {
            return;
        }
        if (m_bIsCyclic) {
            // The double modulo keeps negative indexes positive: with 12 items, -1 gives 11 and 13
            // gives 1.
            s32Index = ((s32Index % s32Count) + s32Count) % s32Count;
        } else {
            s32Index = Math.max(0, Math.min(s32Count - 1, s32Index));
        }
        // The field is updated before the listeners run, so getCurrentItem inside onChanged
        // already returns the new index.
        if (s32Index != m_s32CurrentItem) {
            int s32Old = m_s32CurrentItem;
            m_s32CurrentItem = s32Index;
            for (OnWheelChangedListener listener : m_listListener) {
                listener.onChanged(this, s32Old, s32Index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        m_listListener.add(listener);
    }

    private int getCount() {
        return m_adapter == null ? 0 : m_adapter.getItemsCount();
    }

    private float getItemHeight() {
        return m_paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows of twice the text size; resolveSize lets an exact or smaller parent limit
        // override this height.
        int s32Height = (int) (getItemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(s32Height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int s32Count = getCount();
        if (s32Count == 0) {
            return;
        }
        float fItemHeight = getItemHeight();
        float fCenterY = getHeight() / 2f;
        // i runs from -2 to 2 for the five visible rows; in non-cyclic mode, rows before the first
        // item or after the last stay blank.
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int s32Index = m_s32CurrentItem + i;
            if (m_bIsCyclic) {
                s32Index = ((s32Index % s32Count) + s32Count) % s32Count;
            } else if (s32Index < 0 || s32Index >= s32Count) {
                continue;
            }
            m_paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of descent plus ascent moves the baseline so the glyphs are centred
            // on the row's middle line.
            float fY = fCenterY + i * fItemHeight - (m_paint.descent() + m_paint.ascent()) / 2;
            canvas.drawText(m_adapter.getItem(s32Index), getWidth() / 2f, fY, m_paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                m_fLastY = event.getY();
                // Keeps parent scroll containers from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float fDelta = m_fLastY - event.getY();
                // The cast truncates toward zero, so a drag of 2.5 rows gives 2 steps and leaves
                // half a row for the next move; a finger moving up gives a positive delta and
                // raises the index.
                int s32Steps = (int) (fDelta / getItemHeight());
                if (s32Steps != 0) {
                    m_fLastY -= s32Steps * getItemHeight();
                    setCurrentItem(m_s32CurrentItem + s32Steps);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
