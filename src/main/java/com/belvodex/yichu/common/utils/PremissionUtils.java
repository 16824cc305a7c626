/*
 * Adds a caller-chosen request code on top of XPremissionUtils. askPermission records the code in
 * the inherited requestCode field. It then either reports success at once through the inherited
 * onPermissionFinish or falls back to the inherited single-argument request. The static fields
 * give the permission strings short names.
 */
package com.belvodex.yichu.common.utils;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * 请求权限的封装工具类，在XPremissionUtils之上可指定请求码
 */
public class PremissionUtils extends XPremissionUtils {
    public static String call = CALL_PHONE;
    public static String carmera = CAMERA;
    public static String writeexternal = WRITE_EXTERNAL_STORAGE;
    public static String location = ACCESS_COARSE_LOCATION;
    /**
     * A literal string, unlike its neighbours, which come from the parent class.
     */
    public static String location2 = "android.permission.ACCESS_FINE_LOCATION";
    public static String readphonestate = READ_PHONE_STATE;

    public interface IPermissionFinish extends OnPermissionFinish {
    }

    private AppCompatActivity activity;

    public PremissionUtils(Object subscriber, AppCompatActivity activity) {
        super(subscriber);
        this.activity = activity;
    }

    /**
     * 权限都已授予时直接回调permissionSuccess()，否则按requestCode申请，结果需转给onRequestPermissionsResult
     */
    public void askPermission(String[] permissions, int requestCode) {
        // Stored before the check so it is already set when a request goes out.
        this.requestCode = requestCode;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // One missing permission is enough to request the whole array again, including the
                // ones already granted.
                askPermission(permissions);
                return;
            }
        }
        onPermissionFinish.permissionSuccess();
    }
}
