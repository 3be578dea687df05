/*
 * Process-wide singleton over the same private preferences file that Utils opens through
 * PREFS_NAME, so an int saved here can be read with Utils.obtainIntData and the reverse. Writes
 * use apply, which updates memory at once and commits to disk in the background.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置读写（与 Utils 使用同一个文件）
 */
public class SpUtil {

    /**
     * Created on the first getInstance call from that caller's context.
     */
    private static SpUtil instance;
    private final SharedPreferences preferences;

    private SpUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(Utils.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads calling for the first time cannot create two instances.
     */
    public static synchronized SpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SpUtil(context);
        }
        return instance;
    }

    public void setValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 未保存过时为 0
     */
    public int getIntegerValue(String key) {
        try {
            return preferences.getInt(key, 0);
        } catch (ClassCastException e) {
            return 0;
        }
    }
}
