/*
 * Lazily caches the logged-in user's token, id, phone and invite code in static fields. Each
 * getter reads its value from AppSetting on first use, or again whenever the cached value is
 * empty. The clear methods set a field to null so the next getter reads storage again. Nothing
 * here writes to AppSetting, so a value stored there while the cache is non-empty stays hidden
 * until the matching clear method runs.
 */
package com.belvodex.yichu.common.constants;

import android.text.TextUtils;

import com.belvodex.yichu.common.utils.AppSetting;

/**
 * 登录用户的信息，缓存AppSetting中保存的值
 */
public class ConstantData {
    //客服电话
    private static final String CUSTOMER_SERVICE_PHONE = "4000000000";

    private static String token;
    private static String userId;
    private static String userPhone;
    private static String userInviteCode;

    public static String getCustomerServicePhone() {
        return CUSTOMER_SERVICE_PHONE;
    }

    // An empty cached value counts as not loaded, so a value stored later (e.g. the invite code
    // fetched by ShareUtils) is read on the next call. Logged out gives "" (and "0" for the id).
    public static String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = AppSetting.getString("USER_TOKEN");
        }
        return token;
    }

    public static String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            // getInt returns 0 for a missing key, so the cached string is "0", never empty; a
            // USER_ID stored later is read only after clearUserId.
            userId = AppSetting.getInt("USER_ID") + "";
        }
        return userId;
    }

    public static String getUserPhone() {
        if (TextUtils.isEmpty(userPhone)) {
            userPhone = AppSetting.getString("USER_PHONE");
        }
        return userPhone;
    }

    public static String getUserInviteCode() {
        if (TextUtils.isEmpty(userInviteCode)) {
            userInviteCode = AppSetting.getString("USER_INVITE");
        }
        return userInviteCode;
    }

    public static void clearToken() {
        // Set to null rather than "", but isEmpty treats both the same, so the next getToken
        // reloads from AppSetting.
        token = null;
    }

    public static void clearUserId() {
        userId = null;
    }

    public static void clearUserPhone() {
        userPhone = null;
    }

    public static void clearUserInviteCode() {
        userInviteCode = null;
    }

    // The login name is not cached here, so there is nothing to clear.
    public static void clearUserLoginName() {
    }
}
