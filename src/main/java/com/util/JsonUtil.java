package com.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tech.util.LogUtil;

/**
 * JSON工具: JSON text to an object whose field names are the JSON keys. Backed by Gson, which fills
 * private fields without setters and also creates the non-static inner classes that several
 * screens declare as reply types.
 */
public class JsonUtil {
    private static final Gson m_gson = new Gson();

    /** 解析JSON为指定类, 格式错误时返回null */
    public static <T> T stringToClass(String strJson, Class<T> cls) {
        try {
            return m_gson.fromJson(strJson, cls);
        } catch (JsonParseException | NumberFormatException e) {
            LogUtil.e("stringToClass " + cls.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
