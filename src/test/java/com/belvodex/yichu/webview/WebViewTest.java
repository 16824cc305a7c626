/*
 * Exercises WebViewActivity as the host of an H5 page. Tests open it through its start method,
 * then call the JavaInterface object registered under the name android the way page script would.
 * They check what reaches the title bar, the clipboard, the event bus, the server and the launched
 * intents. open rebuilds the controller, page, web and js fields for each test, so every test
 * calls it before touching them. next and fromPage are the two ways effects and threaded calls are
 * observed.
 */
package com.belvodex.yichu.webview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvodex.yichu.AppTestCase;
import com.belvodex.yichu.R;
import com.belvodex.yichu.cart.cart.CartActivity;
import com.belvodex.yichu.cart.confirmorder.buynow.ConfirmOrderByNowActivity;
import com.belvodex.yichu.cart.pay.PayActivity;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.login.LoginActivity;
import com.belvodex.yichu.login.LoginTest;
import com.belvodex.yichu.weichu.tixian.CheckPhoneActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import de.greenrobot.event.EventBus;

import static com.belvodex.yichu.main.home.HomeTest.answerPermissions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebViewActivity and the JavaScript bridge its pages call ("android", JavaInterface), called here on the UI thread but for the dialogs. */
public class WebViewTest extends AppTestCase {
    private static final String URL = "https://h5.shop.example/product_detail.html?pid=101";

    /**
     * Set by open and read by every test; null until open runs.
     */
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity page;
    private WebView web;
    private JavaInterface js;

    private void open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(host, URL);
        // The screen is built from the intent that start fired, so it receives the URL extra
        // exactly as start packs it.
        controller = Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        page = controller.get();
        web = page.findViewById(R.id.webview);
        // The object the activity added as a JavaScript interface under the name page scripts use;
        // the cast lets tests call its methods directly.
        js = (JavaInterface) shadowOf(web).getJavascriptInterface("android");
    }

    private Intent next(Class<?> screen) {
        // Pops the next launched intent, so each call consumes one launch and a later call sees
        // the following one. It fails if the launch targets a different class.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A call as a page makes it: on the bridge's own thread; then the main looper runs what it posted. */
    private static void fromPage(Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
        // join ensures the bridge call has finished posting before the looper is drained, so
        // assertions after fromPage see its UI work.
        ShadowLooper.idleMainLooper();
    }

    private void assertLogin() {
        // Every login-gated bridge method opens LoginActivity with LOGIN_TYPE 1; the default of 0
        // makes a missing extra fail.
        assertEquals(1, next(LoginActivity.class).getIntExtra(LoginActivity.LOGIN_TYPE, 0));
    }

    private ImageView icon() {
        return page.findViewById(R.id.iv_right1);
    }

    @Test
    public void pageLoadsWithJavaScriptAndTheBridgeShowsItsTitleBarAndReloadsAfterALogin() throws Exception {
        open();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(js);
        assertTrue(page.findViewById(R.id.tv_title).isShown() && page.findViewById(R.id.iv_back).isShown());
        assertEquals(View.GONE, icon().getVisibility());

        // A user-info notice on its own does not reload. The registration in the next step does,
        // raising the count to one.
        EventBus.getDefault().post(new EventBusBundle("NOTIFY_USER_INFO", ""));
        assertEquals(0, shadowOf(web).getReloadInvocations());
        LoginTest.registerNew();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // After destroy a NOTIFY_WEBVIEW post no longer reloads, so the count stays at one.
        controller.pause().stop().destroy();
        EventBus.getDefault().post(new EventBusBundle("NOTIFY_WEBVIEW", ""));
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void backGoesBackInThePageThenClosesIt() {
        open();
        // While history exists, both the bridge back and the title-bar back step back in the page
        // (two goBack calls) and keep it open. With no history the bridge back finishes the
        // activity.
        shadowOf(web).setCanGoBack(true);
        js.back();
        page.findViewById(R.id.iv_back).performClick();
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        js.back();
        assertTrue(page.isFinishing());
    }

    @Test
    public void cartBuyNowAndPayNeedALoginWhichGotoLoginOpens() {
        String product = "{\"productId\":105,\"quality\":1,\"productName\":\"土鸡蛋\",\"salesPrice\":25.00}";
        open();
        js.gotoLogin();
        assertLogin();
        js.gotoCart();
        assertLogin();
        js.buyNow(product);
        assertLogin();
        js.gotoPay("T201801010001");
        assertLogin();
        // Still logged out, a null product launches nothing at all, not even the login screen, so
        // the null check comes before the login check.
        js.buyNow(null);
        assertNull(shadowOf(page).getNextStartedActivity());

        // Once logged in, the same calls reach their screens. The product JSON passes through
        // unchanged as CART_INFO, and the order number goes to PayActivity with ORDER_COMMIT_TYPE
        // 3.
        loginAs("13800138000");
        js.gotoCart();
        next(CartActivity.class);
        js.buyNow(product);
        assertEquals(product, next(ConfirmOrderByNowActivity.class).getStringExtra(ConfirmOrderByNowActivity.CART_INFO));
        js.gotoPay("T201801010001");
        Intent pay = next(PayActivity.class);
        assertEquals("T201801010001", pay.getStringExtra("ORDER_ID"));
        assertEquals(3, pay.getIntExtra("ORDER_COMMIT_TYPE", 0));
    }

    @Test
    public void pageSetsTitleFavouriteIconAndClipboardAndGetsTheSession() {
        open();
        js.changeTitle("有机西兰花");
        assertEquals("有机西兰花", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // hideProductTitleIcon(0) shows the right-hand icon and 1 hides it. isCollect stores the
        // pid on the activity and picks the filled star for 1 and the empty star for 0.
        js.hideProductTitleIcon(0);
        assertEquals(View.VISIBLE, icon().getVisibility());
        js.isCollect(1, "101");
        assertEquals("101", page.pid);
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(icon().getDrawable()).getCreatedFromResId());
        js.isCollect(0, "102");
        assertEquals("102", page.pid);
        assertEquals(android.R.drawable.btn_star_big_off, shadowOf(icon().getDrawable()).getCreatedFromResId());
        js.hideProductTitleIcon(1);
        assertEquals(View.GONE, icon().getVisibility());

        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null text is not copied, so the clipboard stays empty.
        js.copy(null);
        assertFalse(clipboard.hasPrimaryClip());
        js.copy("YC8888");
        assertEquals("YC8888", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        loginAs("13800138000");
        // The session goes back to the page as a call to its setUserInfo function, with the user
        // id and token as quoted string arguments.
        js.initUserInfo();
        assertEquals("setUserInfo('" + ConstantData.getUserId() + "','" + ConstantData.getToken() + "')",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void shareOpensTheSharePanel() throws Exception {
        loginAs("13800138000");
        open();
        // sharedTo records the platforms shared to and nextResult sets the outcome of the next
        // share; clearing first keeps earlier shares out of the list.
        ShareAction.sharedTo.clear();
        ShareAction.nextResult(true);
        fromPage(js::share);
        assertEquals(Collections.singletonList(SHARE_MEDIA.SINA), ShareAction.sharedTo);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callServicePhoneAsksToCallThenDials() {
        open();
        // The first call only asks for CALL_PHONE, and a denial launches nothing. A later call
        // answered with a grant dials the number given by the page as a tel: URI.
        js.callServicePhone("4000000000");
        ShadowActivity.PermissionsRequest ask = shadowOf(page).getLastRequestedPermission();
        assertEquals(Collections.singletonList(Manifest.permission.CALL_PHONE), Arrays.asList(ask.requestedPermissions));
        answerPermissions(page, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(page).getNextStartedActivity());
        js.callServicePhone("4000000000");
        answerPermissions(page, PackageManager.PERMISSION_GRANTED);
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void updateImageAsksForCameraThenUploadsTheTakenPhotoAndReloads() throws Exception {
        String phone = freshCustomer();
        open();
        js.updateImage();
        // Lets the request be made before it is read. Storage and camera are asked for together,
        // in that order.
        waitForIdle(100);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(page).getLastRequestedPermission().requestedPermissions));
        answerPermissions(page, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(choose.isShowing());
        // Choosing the camera entry dismisses the popup and launches an image-capture intent.
        choose.getContentView().findViewById(R.id.tv_carme_popuwindow).performClick();
        assertFalse(choose.isShowing());
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The thumbnail Bitmap returned under data is uploaded. The page reloads once afterwards,
        // and the customer's photoUrl on the server then begins with avatar/.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        waitUntil(() -> shadowOf(web).getReloadInvocations() == 1);
        assertTrue(customer(phone).getString("photoUrl").startsWith("avatar/"));
    }

    @Test
    public void donationDialogChecksTheAmountThenVerifiesThePhone() throws Exception {
        loginAs("13800138000");
        open();
        fromPage(js::showDonation);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText money = dialog.findViewById(R.id.et_money);
        View ok = dialog.findViewById(R.id.tv_ok);
        ok.performClick();
        assertEquals("请填写要捐赠的金额", ShadowToast.getTextOfLatestToast());
        // The amount field rewrites a lone point as 0., and that still counts as zero.
        money.setText(".");
        assertEquals("0.", money.getText().toString());
        ok.performClick();
        assertEquals("捐赠金额不能为0", ShadowToast.getTextOfLatestToast());
        money.setText("99999.5");
        // Only two decimals are kept, so appending 1 then 2 to 99999.5 gives 99999.51. The server
        // refuses this as above the balance and the dialog stays open.
        money.append("1");
        money.append("2");
        assertEquals("99999.51", money.getText().toString());
        ok.performClick();
        waitUntil(() -> "您的余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // A valid amount closes the dialog. It passes the amount as text in WITHDRAWALS to
        // CheckPhoneActivity with TYPE 3 for code verification.
        money.setText("1");
        ok.performClick();
        waitUntil(() -> !dialog.isShowing());
        Intent verify = next(CheckPhoneActivity.class);
        assertEquals("1", verify.getStringExtra("WITHDRAWALS"));
        assertEquals(3, verify.getIntExtra("TYPE", 0));
    }
}
