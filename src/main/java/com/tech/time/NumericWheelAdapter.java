/*
 * Supplies WheelView with the consecutive integers from min to max, and item i shows the text of
 * min + i.
 */
package com.tech.time;

/**
 * 数字滚轮数据: the integers min..max.
 */
public class NumericWheelAdapter {
    private final int m_s32Min;
    private final int m_s32Max;

    public NumericWheelAdapter(int s32Min, int s32Max) {
        m_s32Min = s32Min;
        m_s32Max = s32Max;
    }

    public int getItemsCount() {
        // The range is inclusive, so min 1 and max 12 give 12 items.
        return m_s32Max - m_s32Min + 1;
    }

    /** 第index项的显示文字 */
    public String getItem(int s32Index) {
        return String.valueOf(m_s32Min + s32Index);
    }
}
