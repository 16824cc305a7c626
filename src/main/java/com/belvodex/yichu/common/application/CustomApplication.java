/*
 * Stores the running Application in a static field during onCreate, so static helpers such as
 * ApplicationUtil and AppSetting can reach a Context without being passed one. It also starts
 * MobclickAgent analytics, with the build flavor passed as the channel.
 */
package com.belvodex.yichu.common.application;

import android.app.Application;
import android.content.Context;

import com.belvodex.yichu.BuildConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用入口，保存全局的Application
 */
public class CustomApplication extends Application {
    private static CustomApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the analytics start; any call to getInstance or getContext that happens
        // before this line sees a null instance.
        instance = this;
        // 友盟统计：页面统计和登录、退出的统计要先有Context和AppKey
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APPKEY", BuildConfig.FLAVOR));
    }

    public static CustomApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
