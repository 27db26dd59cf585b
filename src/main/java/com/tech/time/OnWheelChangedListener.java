/*
 * WheelView calls this with the old and new item index after its selection has changed.
 */
package com.tech.time;

/**
 * 滚轮值改变监听
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
