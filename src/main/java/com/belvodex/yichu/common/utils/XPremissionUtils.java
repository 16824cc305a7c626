/*
 * Wraps Android runtime permission requests for either an AppCompatActivity or a support Fragment,
 * which is held as the subscriber. The caller registers a listener, calls askPermission, and must
 * forward the host's onRequestPermissionsResult to this object. The result is matched by request
 * code. When every permission is granted and a listener is set, the listener runs. Otherwise a
 * dialog offers to open this app's system settings page, using the host activity resolved from the
 * subscriber.
 */
package com.belvodex.yichu.common.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * 请求权限的封装工具类
 */
public class XPremissionUtils {
    /**
     * Host that issues the request. Only AppCompatActivity and Fragment instances are acted on;
     * any other type makes askPermission do nothing and makes the dialog's activity null.
     */
    private Object subscriber;
    //请求码
    public static int REQUEST_CODE = 153;
    //本次请求使用的请求码（PremissionUtils可改）
    protected int requestCode = REQUEST_CODE;

    public static String CAMERA = "android.permission.CAMERA";
    public static String CALL_PHONE = "android.permission.CALL_PHONE";
    public static String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";

    public interface OnPermissionFinish {
        void permissionSuccess();
    }

    protected OnPermissionFinish onPermissionFinish;

    public XPremissionUtils(Object subscriber) {
        this.subscriber = subscriber;
    }

    public void registerPermissionListener(OnPermissionFinish onPermissionFinish) {
        this.onPermissionFinish = onPermissionFinish;
    }

    /**
     * Activities go through ActivityCompat and fragments through their own requestPermissions, so
     * the result arrives in the matching host's callback with this object's requestCode.
     */
    public void askPermission(String[] permissions) {
        if (subscriber instanceof AppCompatActivity) {
            AppCompatActivity subscriber = (AppCompatActivity) this.subscriber;
            ActivityCompat.requestPermissions(subscriber, permissions, requestCode);
        } else if (subscriber instanceof Fragment) {
            Fragment fragment = (Fragment) subscriber;
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("", "权限申请结束返回结果   申请权限数量：" + grantResults.length);
        // Results carrying any other request code are ignored, so a host callback can receive
        // unrelated requests without triggering the listener or the dialog.
        if (requestCode == this.requestCode) {
            if (isAllPermissionsAuthorize(grantResults)) {
                if (onPermissionFinish != null) {
                    onPermissionFinish.permissionSuccess();
                } else {
                    // Without a registered listener, even a full grant shows the settings dialog.
                    showTipsDialog();
                }
            } else {
                showTipsDialog();
            }
        }
    }

    /**
     * Stops at the first result that is not PERMISSION_GRANTED. An empty array, for example from a
     * cancelled request, yields true.
     */
    private boolean isAllPermissionsAuthorize(int[] grantResults) {
        boolean allAuthor = true;
        for (int grantResult : grantResults) {
            Log.i("", "权限申请结束返回结果   是否通过申请：" + grantResult);
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allAuthor = false;
                break;
            }
        }
        return allAuthor;
    }

    private void showTipsDialog() {
        new AlertDialog.Builder(initRootActivity())
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                })
                .show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes the settings screen open directly on this app's details page
        // rather than the general settings list.
        intent.setData(Uri.parse("package:" + initRootActivity().getPackageName()));
        try {
            initRootActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fragment yields its activity cast to AppCompatActivity, which is null while the fragment
     * is detached. An unrecognized subscriber yields null.
     */
    private AppCompatActivity initRootActivity() {
        AppCompatActivity rootActivity = null;
        if (subscriber instanceof Fragment) {
            rootActivity = (AppCompatActivity) ((Fragment) subscriber).getActivity();
        }
        if (subscriber instanceof AppCompatActivity) {
            rootActivity = (AppCompatActivity) subscriber;
        }
        return rootActivity;
    }
}
