/*
 * Checks and requests runtime permissions, and shows the privacy-policy and user-agreement texts
 * from assets in dialogs. The is* checks call PackageManager.checkPermission with the package name
 * from MaApplication; the context only supplies the PackageManager. getDeniedPermissions instead
 * uses the context's checkSelfPermission. requestPermissions and getDeniedPermissions act only
 * from Android M on: below that nothing is requested and getDeniedPermissions returns null, which
 * PermissionHelper reads as all granted. The dialog helpers load a whole asset as UTF-8 text
 * through initAssets and getString.
 */
package com.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.MaApplication;
import com.pridania.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/* 检查手机权限 */
public class PermissionUtil {
    public static boolean isHasAudioPermission(Context context){
        PackageManager packageManager = context.getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                packageManager.checkPermission(Manifest.permission.RECORD_AUDIO, MaApplication.getAppPackageName()) );

        return permission;
    }

    public static boolean isHasStoragePermission(Context context){
        PackageManager packageManager = context.getPackageManager();
        // Both write and read external storage must be granted; either one alone gives false.
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, MaApplication.getAppPackageName())
                && PackageManager.PERMISSION_GRANTED ==
                packageManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, MaApplication.getAppPackageName()));

        return permission;
    }


    public static void requestPermissions(@NonNull Activity activity,
                                          @NonNull String[] arrayPermission,
                                          int s32RequestCode) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below M the call is skipped and no result callback follows, so a caller that waits
            // for one never hears back.
            activity.requestPermissions(arrayPermission, s32RequestCode);
        }
    }

    public static boolean isHasLocationPermission(Context context){
        PackageManager packageManager = context.getPackageManager();

        // Requires both fine and coarse location, so it is stricter than MapUtil.getLonLat, which
        // goes ahead with either one.
        return (packageManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MaApplication.getAppPackageName()) == PackageManager.PERMISSION_GRANTED
                && packageManager.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, MaApplication.getAppPackageName()) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isHasRecodeAudioPermission(Context context){
        PackageManager packageManager = context.getPackageManager();

        return (packageManager.checkPermission(Manifest.permission.RECORD_AUDIO, MaApplication.getAppPackageName()) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isHasBluePermission(Context context){
        PackageManager packageManager = context.getPackageManager();

        // The scan and connect permissions exist only from S on. Earlier releases are reported as
        // granted without any check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return (packageManager.checkPermission(Manifest.permission.BLUETOOTH_SCAN, MaApplication.getAppPackageName()) == PackageManager.PERMISSION_GRANTED
                    && packageManager.checkPermission(Manifest.permission.BLUETOOTH_CONNECT, MaApplication.getAppPackageName()) == PackageManager.PERMISSION_GRANTED);
        } else {
            return true;
        }
    }


    public static boolean isHasCameraPermission(Context context){
        PackageManager packageManager = context.getPackageManager();

        return (packageManager.checkPermission(Manifest.permission.CAMERA, MaApplication.getAppPackageName()) == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * 过滤出申请失败的权限
     **/
    public static String[] getDeniedPermissions(Context context, @NonNull String[] arrayPermission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissionList = new ArrayList<>();
            for (String permission : arrayPermission) {
                // Denied permissions keep the order they had in arrayPermission.
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.add(permission);
                }
            }

            // An empty list becomes null, the same as below M, so callers never receive a
            // zero-length array.
            if (deniedPermissionList.size() > 0) {
                return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
            }
        }
        return null;
    }

    public static boolean isHasImagePermission(Context context){
        PackageManager packageManager = context.getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                packageManager.checkPermission(Manifest.permission.READ_MEDIA_IMAGES, MaApplication.getAppPackageName()) );

        return permission;
    }

    public static boolean isHasVideoPermission(Context context){
        PackageManager packageManager = context.getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                packageManager.checkPermission(Manifest.permission.READ_MEDIA_VIDEO, MaApplication.getAppPackageName()) );

        return permission;
    }

    public static void showUserDialog(Context context){
        // The asset text becomes the dialog message. initAssets returns null when the asset cannot
        // be opened.
        String string = initAssets(context,"yszc.txt");
        new AlertDialog.Builder(context).setTitle(R.string.account_privacy_policy)
                .setMessage(string)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    public static void showUserPolicyDialog(Context context){
        String string = initAssets(context,"yhxy.txt");
        new AlertDialog.Builder(context).setTitle(R.string.account_user_agreement)
                .setMessage(string)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Returns null when opening the asset throws. The finally block closes the stream even if
     * reading fails, and an IOException from close is caught after mString is already set.
     */
    private static String initAssets(Context context, String strFileName) {
        String mString = null;
        try {
            InputStream in = context.getAssets().open(strFileName);
            try {
                mString = getString(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mString;
    }

    private static String getString(InputStream in) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // A newline is appended after each line, so non-empty text always ends with one and CRLF
        // endings become plain LF. A read error stops the loop and returns the lines read so far.
        StringBuffer buffer = new StringBuffer();
        String line = "";
        try {
            while ((line = br.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

}
