package com.util;

import android.content.res.Configuration;

import com.MaApplication;

/**
 * 平板判断: the screen size class of the application context is large or more.
 */
public class IsTabletDeviceUtil {

    public boolean isTabletDevice() {
        int s32Layout = MaApplication.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return s32Layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
