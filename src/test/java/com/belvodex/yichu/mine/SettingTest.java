/*
 * Tests the settings and about-us screens. row reads the right-hand text of an ArrorText row, and
 * openSettings starts SettingActivity through its static start method. The tests cover the version
 * and cache rows, cache clearing, the update check against a server value, the user-agreement page
 * and the about-us entries loaded from the server. The update test changes a ShopServer key book
 * value and puts it back in finally, so tests that run later see the default.
 */
package com.belvodex.yichu.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.customview.ArrorText;
import com.belvodex.yichu.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends MineTestCase {

    private static String row(Activity screen, int id) {
        return ((ArrorText) screen.findViewById(id)).getGreenTitle();
    }

    /** Settings as the mine tab starts it, here from a bare activity: the tab's images would fill the cache meanwhile. */
    private static SettingActivity openSettings() {
        // The bare activity only launches; started then picks the intent from the application-wide
        // queue and builds the settings screen from it.
        SettingActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
        return started(SettingActivity.class);
    }

    @Test
    public void showsVersionAndCacheSizeAndClearsTheCache() throws Exception {
        // setLength gives the file in cache/img a size of 3 * 1024 * 1024 = 3,145,728 bytes
        // without writing data, which the row must show as 3.0MB.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img");
        cache.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(cache, "a.jpg"), "rw")) {
            file.setLength(3 * 1024 * 1024);
        }
        SettingActivity screen = openSettings();
        assertEquals("当前版本v1.2.1", row(screen, R.id.at_jianchagengxin));
        assertEquals("3.0MB", row(screen, R.id.at_qingchuhuancun));
        screen.findViewById(R.id.at_qingchuhuancun).performClick();
        assertEquals("缓存清理完成", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0Byte", row(screen, R.id.at_qingchuhuancun));
        // Clearing removes the whole cache directory, the parent of img and not just img, and the
        // row then reads 0.0Byte.
        assertFalse(cache.getParentFile().exists());
    }

    @Test
    public void checkForUpdatesSaysLatestOrOffersTheNewerVersion() throws Exception {
        loginAs("13800138000");
        SettingActivity screen = openSettings();
        screen.findViewById(R.id.at_jianchagengxin).performClick();
        // With the server value at its default, the check ends in the latest-version toast and
        // shows no dialog.
        waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Raising the key book value from 10010 to 10011 makes the same tap offer the update
        // dialog instead.
        ShopServer.setKeyBook("app_android_version", "10011");
        try {
            screen.findViewById(R.id.at_jianchagengxin).performClick();
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
            // The dialog cannot be cancelled, so only its buttons close it.
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work that the positive button posted, so the store intent has been started
            // before it is read.
            ShadowLooper.idleMainLooper();
            Intent store = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("http://openbox.mobilem.360.cn/index/d/sid/3890522", store.getDataString());
        } finally {
            // Restored even when an assertion fails, because ShopServer state outlasts this test.
            ShopServer.setKeyBook("app_android_version", "10010");
        }
    }

    @Test
    public void userAgreementOpensItsPage() {
        SettingActivity screen = openSettings();
        screen.findViewById(R.id.at_yonghuxieyi).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.example/express_page.html?pid=QJSM_YCXS_YHXY", page.getStringExtra("URL"));
    }

    @Test
    public void aboutUsShowsTheServerEntriesByValue() throws Exception {
        loginAs("13800138000");
        AboutUsActivity screen = openFromMineTab(R.id.tv_about, AboutUsActivity.class);
        // The phone row serves as the sign that the server entries have arrived; the other rows
        // are read without waiting, so they must be filled in the same step.
        waitUntil(() -> !row(screen, R.id.at_kefudianhua).isEmpty());
        assertEquals("易厨生鲜", row(screen, R.id.at_gongzhonghao));
        assertEquals("@易厨生鲜", row(screen, R.id.at_weibo));
        assertEquals("service@shop.example", row(screen, R.id.at_youxiandzhi));
        assertEquals("4000000000", row(screen, R.id.at_kefudianhua));
    }
}
