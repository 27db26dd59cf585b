package com.tech.custom;

/**
 * 通用回调: (type, number, text) from adapters, views and fragments.
 */
public interface CallBackListener {
    void onVideoCallBack(int s32Type, int s32Num, String strText);
}
