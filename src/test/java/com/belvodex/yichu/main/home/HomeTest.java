/*
 * Tests MainActivity's home tab against stub ShopServer data. It covers pull-to-refresh, banner
 * slides, tile and module links, the rotating headline, product sections, the scroll-linked title
 * bar, and the QR scanner behind the scan icon. openHome builds the activity on a tall screen so
 * all seven list items lay out. It keeps the controller, the home fragment's view and its list in
 * fields, then waits until the data is bound. Most taps then go through opened(), which takes the
 * next started WebViewActivity intent and returns its URL. Two tests use a normal-height screen,
 * where scrolling matters.
 */
package com.belvodex.yichu.main.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvodex.yichu.AppTestCase;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.customview.VerticalTextview;
import com.belvodex.yichu.main.activity.HHCFActivity;
import com.belvodex.yichu.main.activity.MainActivity;
import com.belvodex.yichu.main.activity.XMainFragment;
import com.belvodex.yichu.main.activity.ZxingActivity;
import com.belvodex.yichu.webview.WebViewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import cn.bingoogolapple.bgabanner.BGABanner;
import shopserver.ShopServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab of MainActivity; the screen is tall enough to lay out every section. */
@Config(qualifiers = "w360dp-h2400dp")
public class HomeTest extends AppTestCase {
    /**
     * Common prefix of the pages the stub data links to.
     */
    private static final String H5 = "https://h5.shop.example/";

    /**
     * Kept so a test can pause and resume the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View home;
    private RecyclerView list;

    private void openHome() throws Exception {
        int loads = ShopServer.requests("home/getHomeIndex");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The home view is taken from the XMainFragment among the manager's fragments. If none is
        // there, home stays null and the next line fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof XMainFragment) home = f.getView();
        }
        list = (RecyclerView) home.findViewById(R.id.xrecyclerview_main);
        // refresh header, the banners and tiles, 4 product sections, load-more footer
        // and the home and 微厨 tabs have each made their start-up home/getHomeIndex request
        waitUntil(() -> list.getAdapter().getItemCount() == 7 && !list.isLayoutRequested()
                && ShopServer.requests("home/getHomeIndex") == loads + 2);
        // Drops intents started during start-up, so opened() sees only what a tap starts.
        shadowOf(main).clearNextStartedActivities();
    }

    /** The page the last tap opened. */
    private String opened() {
        // Each call takes one intent off the queue, so calls must match taps one for one. A tap
        // that starts nothing fails here on null.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("URL");
    }

    private String tap(int id) {
        home.findViewById(id).performClick();
        return opened();
    }

    /**
     * Sends a down event, then a move every 20 px, then an up event, all at x 100 with one
     * timestamp, so the list sees a single drag. For example, pull(100, 160) moves to 100, 120,
     * 140 and 160.
     */
    private void pull(int from, int to) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int y = from; y <= to; y += 20) list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** Pulls until the refresh ends; returns how many home requests the pull made. */
    private int pullToRefresh() throws Exception {
        int before = ShopServer.requests("home/getHomeIndex");
        pull(100, 400);
        // Right after release the header shows the refreshing text, before the reload ends. The
        // wait lasts until it returns to its idle text.
        assertEquals("正在刷新...", ((TextView) list.getChildAt(0)).getText().toString());
        waitUntil(() -> "下拉刷新".equals(((TextView) list.getChildAt(0)).getText().toString()));
        return ShopServer.requests("home/getHomeIndex") - before;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pullDownReloadsTheHomeAndRebuildsItsSections() throws Exception {
        openHome();
        int before = ShopServer.requests("home/getHomeIndex");
        pull(100, 160);   // 30 px of header: too short, springs back
        assertEquals("下拉刷新", ((TextView) list.getChildAt(0)).getText().toString());
        // The short pull made no home request.
        assertEquals(before, ShopServer.requests("home/getHomeIndex"));
        assertEquals(1, pullToRefresh());
        // After a refresh the list is rebuilt with the same seven items instead of growing.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(1, pullToRefresh());
    }

    private Set<String> slideLinks(BGABanner banner) {
        Set<String> links = new HashSet<>();
        // Clicks every page child the pager currently holds and collects the links as a set, so
        // order and repeats do not matter.
        ViewGroup pages = banner.getViewPager();
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).performClick();
            links.add(opened());
        }
        return links;
    }

    @Test
    public void bannerSlidesOpenTheirLinkOrTheUrlTablePage() throws Exception {
        openHome();
        assertEquals(new HashSet<>(Arrays.asList(H5 + "express_page.html?pid=HD_CJXS", H5 + "express_page.html?pid=HD_XRZX")),
                slideLinks(home.findViewById(R.id.BGABanner_main)));
        // the second slide is not a "view" one: the URL table row of its clickDetailType, with its clickDetailID
        assertEquals(new HashSet<>(Arrays.asList(H5 + "shiling_xianshu.html?fid=21&sid=all", "https://h5.mall.example/product_detail.html?pid=106")),
                slideLinks(home.findViewById(R.id.BGABanner_middle)));
    }

    @Test
    public void tilesModulesAndSearchOpenTheirPagesAndTheChildrensZoneItsScreen() throws Exception {
        openHome();
        assertEquals(H5 + "shiling_xianshu.html?fid=11&sid=all", tap(R.id.tv_taozhuangcai));
        assertEquals(H5 + "shiling_xianshu.html?fid=12&sid=all", tap(R.id.tv_shengxianshicai));
        assertEquals(H5 + "express_page.html?pid=BDXT_BCST_YSTY", tap(R.id.tv_bencaishitang));
        assertEquals(H5 + "express_page.html?pid=BDXT_MSDR", tap(R.id.tv_meishidaren));
        assertEquals(H5 + "shiling_xianshu.html?fid=21&sid=all", tap(R.id.tv_jingxuanshuiguo));
        assertEquals(H5 + "shiling_xianshu.html?fid=22&sid=all", tap(R.id.tv_xiaozishiguang));
        assertEquals(H5 + "shiling_xianshu.html?fid=31&sid=all", tap(R.id.tv_nongyoutechan));
        assertEquals(H5 + "express_page.html?pid=QG_QGZQ", tap(R.id.iv_01));
        assertEquals(H5 + "express_page.html?pid=TZ_YHTZ", tap(R.id.iv_02));
        assertEquals(H5 + "express_page.html?pid=SY_ZC", tap(R.id.iv_03));
        assertEquals(H5 + "express_page.html?pid=SY_XWC", tap(R.id.iv_04));
        assertEquals(H5 + "search.html", tap(R.id.tv_search));
        home.findViewById(R.id.tv_haohaochifan).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HHCFActivity.class.getName(), next.getComponent().getClassName());
        HHCFActivity zone = Robolectric.buildActivity(HHCFActivity.class, next).setup().get();
        assertEquals("儿童专区", ((TextView) zone.findViewById(R.id.tv_title)).getText().toString());
        zone.findViewById(R.id.iv_back).performClick();
        assertTrue(zone.isFinishing());
    }

    @Test
    public void headlineRotatesEveryThreeSecondsPausesWithTheScreenAndOpensTheShownOne() throws Exception {
        openHome();
        VerticalTextview headline = home.findViewById(R.id.vertext);
        // The first headline opens its own page. Every 3000 ms of looper time moves to the next of
        // three, wrapping back to the first.
        assertEquals("满99元包邮，新鲜直达", ((TextView) headline.getCurrentView()).getText().toString());
        headline.performClick();
        assertEquals(H5 + "express_page.html?pid=ZX_BY", opened());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        headline.performClick();
        assertEquals(H5 + "express_page.html?pid=ZX_SX", opened());
        // While paused, 9000 ms pass with no change, so rotation stops with the screen. After
        // resume it continues from the headline it stopped on.
        controller.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(9000));
        headline.performClick();
        assertEquals(H5 + "express_page.html?pid=ZX_SX", opened());
        controller.resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        headline.performClick();
        assertEquals(H5 + "express_page.html?pid=QJSM_YQHYXXGZ", opened());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        headline.performClick();
        assertEquals(H5 + "express_page.html?pid=ZX_BY", opened());
    }

    /** Taps the view holding this text and returns the page it opened. */
    private String tapParentOf(String text) {
        ((View) text(home, text).getParent()).performClick();
        return opened();
    }

    @Test
    public void productSectionsOpenTheirMorePageAndTheirProducts() throws Exception {
        openHome();
        String[][] sections = {{"经典套装菜", "shiling_xianshu.html?fid=11&sid=all"}, {"生鲜单品大全", "shiling_xianshu.html?fid=12&sid=all"},
                {"美食达人练习", "express_page.html?pid=BDXT_MSDR"}};
        // Each section's more link sits in the same parent as its title text.
        for (String[] section : sections) {
            ((View) text(home, section[0]).getParent()).findViewById(R.id.tv_more).performClick();
            assertEquals(H5 + section[1], opened());
        }
        // The popular-products section hides its more link.
        assertEquals(View.GONE, ((View) text(home, "人气爆款推荐").getParent()).findViewById(R.id.tv_more).getVisibility());
        assertEquals(H5 + "product_detail.html?pid=102", tapParentOf("精选五花肉"));
        assertEquals(H5 + "product_detail.html?pid=106", tapParentOf("东北大米"));
        assertEquals(H5 + "express_page.html?pid=MS_53", tapParentOf("蒜蓉西兰花"));
        // The chef's name sits two levels below the product card, so the card is the grandparent
        // of the text.
        View card = (View) text(home, "赵师傅").getParent().getParent();
        card.performClick();
        assertEquals(H5 + "product_detail.html?pid=105", opened());
        // prices come from synopsis; a non-numeric one shows 0
        assertTrue(text(home, "售价￥36.50") != null);
        assertTrue(text(card, "会员价￥0.00") != null);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void scrollingFadesInTheTitleBarAndUpScrollsBackToTheTop() throws Exception {
        openHome();
        View title = home.findViewById(R.id.rl_main_titlebar_backgound), up = home.findViewById(R.id.iv_up);
        // 497 px of scroll gives both the title bar background and the up icon an alpha of 0.5.
        // Scrolling further keeps raising the title bar's value past 1.
        list.scrollBy(0, 497);
        assertEquals(0.5f, title.getAlpha(), 0.0001f);
        assertEquals(0.5f, up.getAlpha(), 0.0001f);
        list.scrollBy(0, 700);
        assertEquals(1.2f, title.getAlpha(), 0.0001f);
        // The up icon scrolls back over time. After 3 s the header is at top 0, the title bar is
        // nearly transparent and a pull refresh works again.
        up.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("下拉刷新", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(0, list.getChildAt(0).getTop());
        assertEquals(0.003f, title.getAlpha(), 0.002f);
        assertEquals(1, pullToRefresh());
    }

    /** NV21 preview frame (luma plane, then neutral chroma) showing the text as a QR code. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // NV21 holds width×height luma bytes followed by half as many chroma bytes, hence 3/2, and
        // 128 in the chroma bytes means no colour. For example, 640×480 gives 460800 bytes, 307200
        // of them luma.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // A null text gives an empty matrix, so the frame is plain white with no code. Otherwise
        // the code is drawn as a height×height square.
        BitMatrix code = text == null ? new BitMatrix(height, height) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Centres the square horizontally. With width 640 and height 480, columns 80 to
                // 559 carry the code, with dark modules as 0 and everything else as 255; this
                // assumes width is at least height.
                int cx = x - (width - height) / 2;
                frame[y * width + x] = (byte) (cx >= 0 && cx < height && code.get(cx, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /** Answers the permission request the activity made, the way the system's permission screen does. */
    public static void answerPermissions(Activity activity, int... results) {
        // The shadow turns a permission request into a started intent with the request-permissions
        // action. The answer goes back as that intent's result, carrying the asked names and the
        // grant results.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void scanAsksForStorageAndCameraThenTheScannerOpensTheDecodedLink() throws Exception {
        openHome();
        home.findViewById(R.id.iv_zcode).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(ask.requestedPermissions));
        // A request made through a support fragment carries the fragment's index above the low 16
        // bits, so only those bits are compared.
        assertEquals(100, ask.requestCode & 0xffff);
        answerPermissions(main, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // A refused camera opens nothing, even with storage granted.
        assertNull(shadowOf(main).getNextStartedActivity());
        home.findViewById(R.id.iv_zcode).performClick();
        answerPermissions(main, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ZxingActivity.class.getName(), next.getComponent().getClassName());

        ZxingActivity scanner = Robolectric.buildActivity(ZxingActivity.class, next).setup().get();
        assertEquals("扫一扫", ((TextView) scanner.findViewById(R.id.tv_title)).getText().toString());
        // Frames use the preview size the shadow camera reports, so each frame matches the size
        // the scanner reads.
        Camera.Size size = Camera.open().getParameters().getPreviewSize();
        // The blank frame decodes to nothing, so the scanner stays open and starts nothing.
        scanner.onPreviewFrame(qrFrame(null, size.width, size.height), null);
        assertFalse(scanner.isFinishing());
        assertNull(shadowOf(scanner).getNextStartedActivity());
        // A frame that decodes to a link opens it in the web view and finishes the scanner.
        scanner.onPreviewFrame(qrFrame(H5 + "express_page.html?pid=HD_CJXS", size.width, size.height), null);
        next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(H5 + "express_page.html?pid=HD_CJXS", next.getStringExtra("URL"));
        assertTrue(scanner.isFinishing());
    }
}
