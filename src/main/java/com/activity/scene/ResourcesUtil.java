package com.activity.scene;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * 资源工具: the resource ids listed in an array resource (e.g. icon drawables).
 */
public class ResourcesUtil {

    public static int[] getArrayResources(Context context, int s32ArrayId) {
        TypedArray typedArray = context.getResources().obtainTypedArray(s32ArrayId);
        int[] arrId = new int[typedArray.length()];
        for (int i = 0; i < arrId.length; i++) {
            arrId[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return arrId;
    }
}
