package com.belvodex.yichu.common.application;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，保存全局的Application
 */
public class CustomApplication extends Application {
    private static CustomApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static CustomApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
