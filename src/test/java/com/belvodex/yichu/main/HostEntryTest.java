/*
 * Exercises screens that the system and other apps call into. First, the permission test screen's
 * request buttons and the dialog it raises after a refusal. Second, the WeChat callback activity,
 * which shows share results and jumps to the main screen. Third, two screens that open with empty
 * content and close on back. Permission answers are fed straight into onRequestPermissionsResult.
 * WeChat callbacks are built as intents that carry the command type and error code extras the
 * callback reads.
 */
package com.belvodex.yichu.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvodex.yichu.AppTestCase;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.wxapi.WXEntryActivity;
import com.belvodex.yichu.main.activity.MainActivity;
import com.belvodex.yichu.main.activity.PermissionTestActivity;
import com.belvodex.yichu.webview.DownLoadActivity;
import com.belvodex.yichu.zfbapi.PayResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HostEntryTest extends AppTestCase {
    /**
     * Short aliases for the grant results passed as answers to ask.
     */
    private static final int OK = PackageManager.PERMISSION_GRANTED, NO = PackageManager.PERMISSION_DENIED;

    /** Taps the button, checks what is asked, answers as the system would. */
    private static void ask(PermissionTestActivity a, int button, int code, String[] asked, int... answer) {
        a.findViewById(button).performClick();
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(code, r.requestCode);
        assertArrayEquals(asked, r.requestedPermissions);
        // Started activities are cleared before answering, so anything read afterwards, such as
        // the settings screen, was started by the answer itself.
        shadowOf(a).clearNextStartedActivities();
        // The answer array pairs with the requested permissions by position. In the two-permission
        // case, OK, NO grants the camera and refuses storage.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, answer);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void permissionTestScreenAsksAndARefusalLeadsToTheSettings() {
        PermissionTestActivity a = Robolectric.buildActivity(PermissionTestActivity.class).setup().get();
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION};
        ask(a, R.id.btn_address, 100, location, OK);
        assertEquals("请求成功", ShadowToast.getTextOfLatestToast());
        ask(a, R.id.btn_address, 100, location, NO);
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        ask(a, R.id.btn_carmera, 153, new String[]{Manifest.permission.CAMERA}, OK);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        // Grants alone never raise a dialog, so none exists yet, and the dialog read next must be
        // the one the refusal raised.
        assertNull(ShadowDialog.getLatestDialog());

        String[] both = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ask(a, R.id.btn_carmera_write, 153, both, OK, NO);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("当前应用缺少必要权限"));
        // The positive button opens this app's details page in the system settings, addressed by a
        // package URI.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.belvodex.yichu", settings.getDataString());

        // A refusal after the settings trip raises a new dialog instead of reusing the old one.
        // Its negative button only closes it and starts nothing.
        ask(a, R.id.btn_carmera, 153, new String[]{Manifest.permission.CAMERA}, NO);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        ((AlertDialog) again).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(again.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static Intent fromWeChat(Class<? extends Activity> entry, int commandType, int errCode) {
        return new Intent(RuntimeEnvironment.getApplication(), entry)
                .putExtra("_wxapi_command_type", commandType).putExtra("_wxapi_baseresp_errcode", errCode);
    }

    @Test
    public void weChatEntriesTakeWhatWeChatSends() {
        // Command type 2 with error code 0 is a successful share result, shown in the waiting
        // text.
        ActivityController<WXEntryActivity> c = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, 2, 0)).setup();
        TextView text = (TextView) c.get().findViewById(R.id.tv_wait_wx);
        assertEquals("分享成功", text.getText().toString());
        // Each pair is an error code and the expected text: 0 means cancelled and 1 means failed.
        // Only -2 reads as a cancel, while 2, -1 and -3 read as failures.
        int[][] answers = {{-2, 0}, {2, 0}, {-1, 1}, {-3, 1}};
        for (int[] answer : answers) {
            // newIntent reaches the same activity instance, so the same TextView is read on every
            // pass.
            c.newIntent(fromWeChat(WXEntryActivity.class, 2, answer[0]));
            assertEquals(answer[1] == 0 ? "取消分享" : "分享失败", text.getText().toString());
        }
        // Command type 4 starts MainActivity from the application context, which carries
        // FLAG_ACTIVITY_NEW_TASK because no activity is starting it.
        c.newIntent(fromWeChat(WXEntryActivity.class, 4, 0));
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        c.get().findViewById(R.id.iv_back_wx).performClick();
        assertTrue(c.get().isFinishing());

        // The class with the same simple name in the other package finishes during setup, even for
        // a successful share.
        Class<? extends Activity> umeng = com.belvodex.yichu.wxapi.WXEntryActivity.class;
        assertTrue(Robolectric.buildActivity(umeng, fromWeChat(umeng, 2, 0)).setup().get().isFinishing());
    }

    @Test
    public void downloadAndPayResultScreensOpenEmptyAndClose() {
        for (Class<? extends Activity> screen : Arrays.asList(DownLoadActivity.class, PayResultActivity.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            // The content frame has no children, so these screens set no layout of their own.
            assertEquals(0, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
            a.onBackPressed();
            assertTrue(a.isFinishing());
        }
    }
}
