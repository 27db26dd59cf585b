/*
 * Runs a permission request for one activity. It asks PermissionUtil which permissions are still
 * missing, requests only those, and reports the outcome through the PermissionInterface callbacks.
 * The activity must forward its result callback to requestPermissionsResult, which matches on the
 * interface's request code.
 */
package com.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

public class PermissionHelper {
    private Activity                m_activity;
    private PermissionInterface     m_permissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        m_activity = activity;
        m_permissionInterface = permissionInterface;
    }

    public void requestPermissions() {
        // getDeniedPermissions returns null when nothing is missing and also below Android M. The
        // null check therefore sends both cases straight to the success callback without showing a
        // system dialog.
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(m_activity, m_permissionInterface.getPermissions());
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            PermissionUtil.requestPermissions(m_activity, deniedPermissions, m_permissionInterface.getPermissionsRequestCode());
        } else {
            m_permissionInterface.requestPermissionsSuccess();
        }
    }

    /**
     * Same flow for an explicit list. The result still arrives under the interface's request code,
     * so requestPermissionsResult handles it as this helper's request.
     */
    public void requestPermissions(String [] arrayPermission) {
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(m_activity, arrayPermission);
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            PermissionUtil.requestPermissions(m_activity, deniedPermissions, m_permissionInterface.getPermissionsRequestCode());
        } else {
            m_permissionInterface.requestPermissionsSuccess();
        }

    }

    /**
     * Forward from the Activity's result callback. Returns true only for this helper's request
     * code. An empty grant array (interrupted or cancelled request) counts as a failure.
     */
    public boolean requestPermissionsResult(int s32RequestCode,
                                                   @NonNull String[] arrayPermission,
                                                   @NonNull int[] arrayGrantResult) {
        if (s32RequestCode == m_permissionInterface.getPermissionsRequestCode()) {
            boolean hasAllGranted = arrayGrantResult.length > 0;
            // Stops at the first denied entry; a single denial is enough to trigger the fail
            // callback.
            for (int s32GrantResult : arrayGrantResult) {
                if (s32GrantResult == PackageManager.PERMISSION_DENIED) {
                    hasAllGranted = false;
                    break;
                }
            }
            if (hasAllGranted) {
                m_permissionInterface.requestPermissionsSuccess();
            } else {
               m_permissionInterface.requestPermissionsFail();
            }
            return true;
        } else {
            return false;
        }
    }


}
