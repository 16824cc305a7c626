/*
 * Passes info-level messages straight to android.util.Log under the given tag.
 */
package com.belvodex.yichu.common.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class DebugLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
