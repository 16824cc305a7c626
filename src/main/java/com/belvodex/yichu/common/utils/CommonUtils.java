/*
 * Small device helpers: network state, this app's version, whether a package is installed, the
 * clipboard and the soft keyboard. It also runs a 60-second verification-code countdown on a
 * TextView, keeping one timer per TextView in the static timers map. showCountDownTimer always
 * clears any old timer through stopCountDownTimer before starting, and the timer's onFinish goes
 * back through the same method to restore the button.
 */
package com.belvodex.yichu.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 常用工具类
 */
public class CommonUtils {
    //每个按钮各自的倒计时
    private static Map<TextView, CountDownTimer> timers = new HashMap<>();

    //是否有可用网络
    public static boolean isNetworkConnected() {
        // Uses the application context, so the caller doesn't need to pass one.
        ConnectivityManager manager = (ConnectivityManager) ApplicationUtil.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }

    //版本名
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers get "" here, and 0 from getVersionCode, when the lookup of this app's own
            // package fails.
            return "";
        }
    }

    //版本号
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    //是否安装了QQ
    public static boolean isQQInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    //是否安装了微博
    public static boolean isWeiboInstalled(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed, and
            // that is how absence is detected.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //复制到剪贴板
    public static void fuzhi(Context context, String str) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is fixed as "text"; only the plain string is what gets pasted.
        cm.setPrimaryClip(ClipData.newPlainText("text", str));
    }

    //隐藏软键盘
    public static void hideSoft(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the view's window, so the view must be attached for the keyboard to
        // hide.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //显示软键盘
    public static void showSoft(Context context, View view) {
        // Focus comes first because showSoftInput acts on the view that has input focus.
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showCountDownTimer(TextView tv) {
        showCountDownTimer(tv, "s");
    }

    /**
     * 获取验证码按钮倒计时60秒，显示“剩余秒数+str”，期间不能点击，结束后恢复“获取验证码”
     */
    public static void showCountDownTimer(final TextView tv, final String str) {
        // Stopping first cancels any timer still running on this TextView, so repeated calls never
        // leave two timers updating it.
        stopCountDownTimer(tv);
        tv.setClickable(false);
        // 60000 ms in total, ticking every 1000 ms.
        CountDownTimer timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: with 45300 ms left and the default suffix,
                // the button shows "45s".
                tv.setText(millisUntilFinished / 1000 + str);
            }

            @Override
            public void onFinish() {
                // Once the minute runs out, this drops the map entry and resets the text and
                // clickability.
                stopCountDownTimer(tv);
            }
        };
        timers.put(tv, timer);
        timer.start();
    }

    //停止倒计时并恢复按钮
    public static void stopCountDownTimer(TextView tv) {
        // Removing the entry also stops the static map from holding the TextView. With no entry,
        // only the text and clickability are reset.
        CountDownTimer timer = timers.remove(tv);
        if (timer != null) {
            timer.cancel();
        }
        tv.setText("获取验证码");
        tv.setClickable(true);
    }
}
