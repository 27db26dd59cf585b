package com.util;

/**
 * 运行时权限回调, driven by PermissionHelper.
 */
public interface PermissionInterface {
    /** 需要的权限 */
    String[] getPermissions();

    /** 请求码 */
    int getPermissionsRequestCode();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
