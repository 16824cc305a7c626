/*
 * Returns the application context taken from CustomApplication's static instance, which is set
 * once the Application's onCreate has run.
 */
package com.belvodex.yichu.common.utils;

import android.content.Context;

import com.belvodex.yichu.common.application.CustomApplication;

public class ApplicationUtil {

    public static Context getAppContext() {
        return CustomApplication.getContext();
    }
}
