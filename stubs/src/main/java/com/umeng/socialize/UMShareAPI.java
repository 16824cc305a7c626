// Stand-in for Umeng U-Share's UMShareAPI: a sign-in (getPlatformInfo) answers "cancelled" unless a
// test has set the next result with UMShareAPI.nextResult(...) or nextError(...).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {
    private static Map<String, String> nextData;
    private static Throwable nextError;

    /** Test hook: the next getPlatformInfo completes with this user data (e.g. uid, name). */
    public static void nextResult(Map<String, String> data) {
        nextData = data;
    }

    /** Test hook: the next getPlatformInfo fails with this error. */
    public static void nextError(Throwable error) {
        nextError = error;
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = nextData;
        Throwable error = nextError;
        nextData = null;
        nextError = null;
        listener.onStart(platform);
        // 2 = ACTION_GET_PROFILE
        if (error != null) {
            listener.onError(platform, 2, error);
        } else if (data != null) {
            listener.onComplete(platform, 2, data);
        } else {
            listener.onCancel(platform, 2);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
