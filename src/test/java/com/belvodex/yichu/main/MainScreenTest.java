/*
 * Tests MainActivity as a whole against the stub ShopServer. It covers the version check and its
 * update dialog, the holiday banner, the double-back exit prompt, and the home tab's sections and
 * links. It also covers which server paths each tab reloads on switching, and whether sign-in and
 * sign-out reach the analytics preferences. The static helpers open the activity, find the one
 * visible tab, tap a bottom-bar button by index and read started intents. Server request counts
 * are always compared with counts read just before the action, never with absolute values.
 */
package com.belvodex.yichu.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.belvodex.yichu.AppTestCase;
import com.belvodex.yichu.R;
import com.belvodex.yichu.cart.cart.CartFragment;
import com.belvodex.yichu.classifynew.ClassThirdFragment;
import com.belvodex.yichu.common.utils.AppSetting;
import com.belvodex.yichu.login.LoginActivity;
import com.belvodex.yichu.main.activity.HHCFActivity;
import com.belvodex.yichu.main.activity.MainActivity;
import com.belvodex.yichu.main.activity.XMainFragment;
import com.belvodex.yichu.mine.MineFragment;
import com.belvodex.yichu.mine.SettingActivity;
import com.belvodex.yichu.weichu.XWeiChuFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {
    /**
     * The phone used to sign in; ShopServer derives the captcha and SMS codes it expects from this
     * number.
     */
    static final String SEED = "13800138000";

    static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Only fragments placed in framlayout_main count as tabs. The assertion fails if two are
     * visible at once, and null comes back when none is.
     */
    static Fragment shownTab(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.framlayout_main && !f.isHidden()) {
                assertNull("one tab at a time", shown);
                shown = f;
            }
        }
        return shown;
    }

    /**
     * Bottom-bar children are in tab order: 0 XMainFragment, 1 ClassThirdFragment, 2
     * XWeiChuFragment, 3 CartFragment, 4 MineFragment, as the tests assert. Idling runs whatever
     * the click posted.
     */
    static void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Sets the version the server reports, starts a fresh MainActivity and waits until it has
     * requested the key book. When a dialog is expected, it also waits for one; otherwise it idles
     * 500 ms more, so a late dialog would still appear. The latest dialog can be left over from an
     * earlier call unless ShadowDialog was reset.
     */
    private static Dialog updateDialogAfterStart(String serverVersion, boolean expected) throws Exception {
        ShopServer.setKeyBook("app_android_version", serverVersion);
        int asked = ShopServer.requests("keyBook/getKeyBookByType");
        openMain();
        waitUntil(() -> ShopServer.requests("keyBook/getKeyBookByType") > asked && (!expected || ShadowDialog.getLatestDialog() != null));
        waitForIdle(expected ? 0 : 500);
        return ShadowDialog.getLatestDialog();
    }

    /** The first intent with this action among those started since the last call, or null. */
    private static Intent started(String action) {
        // Drains the application's queue of started intents up to the first match, so intents
        // ahead of it are consumed too. Returns null once the queue is empty.
        for (Intent it; (it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (action.equals(it.getAction())) return it;
        }
        return null;
    }

    @Test
    public void versionCheckOffersUpdateOnlyForAGreaterNumber() throws Exception {
        try {
            // 10010 is the value restored in finally, and an equal number offers nothing. A
            // non-numeric value such as v10011 offers nothing either; only the greater 10011
            // raises the dialog.
            assertNull(updateDialogAfterStart("10010", false));
            assertNull(updateDialogAfterStart("v10011", false));
            AlertDialog dialog = (AlertDialog) updateDialogAfterStart("10011", true);
            assertTrue(dialog.isShowing());
            assertEquals("易厨鲜生有新版本需要更新", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The dialog cannot be cancelled, so the user must choose one of its buttons.
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
            assertNull(started(Intent.ACTION_VIEW));

            // Forgets the dismissed dialog, so the next call can only return a newly raised one.
            ShadowDialog.reset();
            dialog = (AlertDialog) updateDialogAfterStart("10011", true);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
            // The positive button starts a view intent for the store page.
            Intent store = started(Intent.ACTION_VIEW);
            assertEquals("http://openbox.mobilem.360.cn/index/d/sid/3890522", store.getDataString());
        } finally {
            ShopServer.setKeyBook("app_android_version", "10010");
        }
    }

    @Test
    public void noHolidayAdTodayAndTheCloseIconHidesIt() {
        MainActivity main = openMain();
        View ad = main.findViewById(R.id.rl_ad);
        assertEquals(View.GONE, ad.getVisibility());
        // None of the three holiday flags is set, which matches the banner starting hidden. It is
        // then forced visible to test the close icon on its own.
        assertFalse(AppSetting.getBoolean(MainActivity.IS_OCTOBER_7TH_FIRST) || AppSetting.getBoolean(MainActivity.IS_OCTOBER_8TH_FIRST)
                || AppSetting.getBoolean(MainActivity.IS_OCTOBER_9TH_FIRST));
        ad.setVisibility(View.VISIBLE);
        main.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, ad.getVisibility());
    }

    private static void back(Activity a) {
        // A down and an up event make one full press, so a handler on either action sees it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The second press within 2 s ends in System.exit, which a test must not reach. */
    @Test
    public void backOnceAsksForASecondPressAndALatePressAsksAgain() throws Exception {
        MainActivity main = openMain();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Sleeping past the 2 s window makes the next press a first press again, so the prompt
        // repeats and the activity stays open.
        Thread.sleep(2100);
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeTabLoadsItsSections() throws Exception {
        MainActivity main = openMain();
        assertTrue(shownTab(main) instanceof XMainFragment);
        View home = shownTab(main).getView();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.xrecyclerview_main);
        List<String> texts = new ArrayList<>();
        // Each poll measures and lays the list out at 480 by 20000 px so every section binds, then
        // collects all texts. The wait ends once the popular-products section title appears.
        waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 20000);
            texts.clear();
            texts(list, texts);
            return texts.contains("人气爆款推荐");
        });
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("经典套装菜", "生鲜单品大全", "美食达人练习", "满99元包邮，新鲜直达")));
        // Both banners hold two slides from the stub data.
        assertEquals(2, ((BGABanner) home.findViewById(R.id.BGABanner_main)).getItemCount());
        assertEquals(2, ((BGABanner) home.findViewById(R.id.BGABanner_middle)).getItemCount());
        home.findViewById(R.id.tv_taozhuangcai).performClick();
        assertEquals("https://h5.shop.example/shiling_xianshu.html?fid=11&sid=all", next(main).getStringExtra("URL"));
        home.findViewById(R.id.iv_01).performClick();
        assertEquals("https://h5.shop.example/express_page.html?pid=QG_QGZQ", next(main).getStringExtra("URL"));

        home.findViewById(R.id.tv_haohaochifan).performClick();
        Intent zone = next(main);
        assertEquals(HHCFActivity.class.getName(), zone.getComponent().getClassName());
        HHCFActivity hhcf = Robolectric.buildActivity(HHCFActivity.class, zone).setup().get();
        assertEquals("儿童专区", ((TextView) hhcf.findViewById(R.id.tv_title)).getText().toString());
        hhcf.findViewById(R.id.iv_back).performClick();
        assertTrue(hhcf.isFinishing());
    }

    /** The home and weichu tabs' answers come after the main screen is destroyed. */
    @Test
    public void answersAfterTheMainScreenIsGoneAreDropped() throws Exception {
        // There is no assertion: the test passes if answers arriving after destroy throw nothing.
        // Tab 2 is the weichu tab, so its requests are still in flight at teardown.
        loginAs(SEED);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tab(main.get(), 2);
        main.pause().stop().destroy();
        waitForIdle(1000);
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Request counts per path, in the order given, read at the moment of the call.
     */
    private static int[] counts(String... paths) {
        int[] n = new int[paths.length];
        for (int i = 0; i < paths.length; i++) n[i] = ShopServer.requests(paths[i]);
        return n;
    }

    @Test
    public void tabsSwitchAndReloadWhatTheyShow() throws Exception {
        loginAs(SEED);
        String[] paths = {"product/productType/getProductTypeList", "customer/getCustomerNewInfo", "home/getHomeIndex",
                "customer/shoppingCart/getShoppingCartData", "customer/orders/findOrdersCount"};
        int[] start = counts(paths);
        // Every request during start-up gets status 500, so each first load fails. The finally
        // block restores 200 even if the wait times out.
        ShopServer.httpStatus(500);
        MainActivity main;
        try {
            main = openMain();
            // Start-up counts as done once product types and cart data have each been requested.
            waitUntil(() -> counts(paths)[0] > start[0] && counts(paths)[3] > start[3]);
            waitForIdle(300);
        } finally {
            ShopServer.httpStatus(200);
        }
        int[] before = counts(paths);
        tab(main, 1);
        assertTrue(shownTab(main) instanceof ClassThirdFragment);
        waitUntil(() -> counts(paths)[0] == before[0] + 1);   // the failed list is still empty: fetched again
        waitForIdle(300);
        // Tapping the shown tab again adds no requests; only switching to another tab reloads.
        tab(main, 1);
        tab(main, 2);
        assertTrue(shownTab(main) instanceof XWeiChuFragment);
        // The weichu tab reloads customer info and the home index.
        waitUntil(() -> counts(paths)[1] == before[1] + 1 && counts(paths)[2] == before[2] + 1);
        tab(main, 2);
        tab(main, 3);
        assertTrue(shownTab(main) instanceof CartFragment);
        waitUntil(() -> counts(paths)[3] == before[3] + 1);
        tab(main, 4);
        assertTrue(shownTab(main) instanceof MineFragment);
        // The mine tab reloads customer info a second time and fetches the order count.
        waitUntil(() -> counts(paths)[1] == before[1] + 2 && counts(paths)[4] == before[4] + 1);
        tab(main, 4);
        tab(main, 0);
        assertTrue(shownTab(main) instanceof XMainFragment);
        waitForIdle(500);
        int[] after = counts(paths);
        // Deltas for product types, customer info, cart and order count. Returning home must add
        // none of these, which the 500 ms idle gives time to show.
        assertEquals("[1, 2, 1, 1]", Arrays.toString(new int[]{after[0] - before[0], after[1] - before[1],
                after[3] - before[3], after[4] - before[4]}));
    }

    @Test
    public void signInAndSignOffReachTheAnalytics() throws Exception {
        MainActivity main = openMain();
        // start records its intent on main, and that intent then builds a real LoginActivity.
        LoginActivity.start(main, 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(main)).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(SEED);
        login.findViewById(R.id.tv_getyanzhengma).performClick();
        // The captcha dialog is the one holding et_image_code; another dialog may be the latest
        // before it appears.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_image_code) != null);
        Dialog captcha = ShadowDialog.getLatestDialog();
        ((EditText) captcha.findViewById(R.id.et_image_code)).setText(ShopServer.captchaCode(SEED));
        captcha.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> !captcha.isShowing());
        ((EditText) login.findViewById(R.id.et_yanzhengma)).setText(ShopServer.smsCode(SEED));
        login.findViewById(R.id.tv_login_register).performClick();
        waitUntil(login::isFinishing);
        // The user id, as text, is what the analytics preferences are expected to hold under au_u
        // after sign-in.
        String id = String.valueOf(AppSetting.getInt("USER_ID"));
        SharedPreferences umeng = RuntimeEnvironment.getApplication()
                .getSharedPreferences("mobclick_agent_user_com.belvodex.yichu", 0);
        waitUntil(() -> id.equals(umeng.getString("au_u", null)));

        tab(main, 4);
        // Settings is built without an intent, yet its sign-out still clears the analytics user
        // and brings the existing main screen back to home.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_unlogin).performClick();
        ShadowLooper.idleMainLooper();
        waitUntil(() -> umeng.getString("au_u", null) == null);
        assertFalse(AppSetting.getBoolean("USER_IS_LOGIN"));
        assertTrue(shownTab(main) instanceof XMainFragment);
    }
}
