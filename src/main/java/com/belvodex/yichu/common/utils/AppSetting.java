/*
 * Static wrapper over one private SharedPreferences file, fetched through the application context
 * on every call. Getters return false, 0 or the empty string for missing keys. Putters write with
 * apply(), which updates the in-memory values at once, so a following get sees the new value while
 * the disk write finishes in the background.
 */
package com.belvodex.yichu.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的设置（SharedPreferences）
 */
public class AppSetting {
    private static final String NAME = "app_setting";

    private static SharedPreferences getSp() {
        // Depends on CustomApplication.onCreate having run, since the context comes from its
        // static instance.
        return ApplicationUtil.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return getSp().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return getSp().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }
}
