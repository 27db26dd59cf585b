package com.tech.custom;

/**
 * 通用回调 (三个对象参数), used by the map page's JavaScript bridge.
 */
public interface CallBackListenerOther {
    void onCallBack(Object objWhat, Object objNum, Object objData);
}
