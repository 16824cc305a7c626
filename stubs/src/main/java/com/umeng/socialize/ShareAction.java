// Stand-in for Umeng U-Share's ShareAction: a share answers "cancelled" unless a test has set the next
// result with ShareAction.nextResult(true); the platforms shared to are kept in ShareAction.sharedTo.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    /** Test hook: the platform of every share, in order. */
    public static final List<SHARE_MEDIA> sharedTo = new ArrayList<>();
    private static boolean nextSuccess;

    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList;
    private UMShareListener listener;

    /** Test hook: whether the next share succeeds (onResult) instead of being cancelled. */
    public static void nextResult(boolean success) {
        nextSuccess = success;
    }

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** The share panel: there is none, the first platform listed is taken. */
    public void open() {
        platform = displayList[0];
        share();
    }

    public void share() {
        boolean success = nextSuccess;
        nextSuccess = false;
        sharedTo.add(platform);
        listener.onStart(platform);
        if (success) {
            listener.onResult(platform);
        } else {
            listener.onCancel(platform);
        }
    }
}
