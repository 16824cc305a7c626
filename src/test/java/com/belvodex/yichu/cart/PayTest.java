/*
 * Drives the payment screens end to end under Robolectric: each test starts PayActivity,
 * OrderSuccessActivity or a pay-failure screen from a bare caller activity, then follows the
 * intent each screen starts next. order() creates a customer with an unpaid order and keeps its
 * phone in a field that later server queries and cart additions reuse. method() and ticked() read
 * the payment-method rows, and pay() taps the pay button. resultType() reads which result screen a
 * finished step asked for. The counts of recorded WeChat requests and Alipay order strings are
 * static and grow across tests, so every test measures against a baseline taken just before it
 * pays.
 */
package com.belvodex.yichu.cart;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belvodex.yichu.R;
import com.belvodex.yichu.cart.confirmorder.buynow.ConfirmOrderByNowActivity;
import com.belvodex.yichu.cart.pay.OrderSuccessActivity;
import com.belvodex.yichu.cart.pay.PayActivity;
import com.belvodex.yichu.common.utils.AppSetting;
import com.belvodex.yichu.login.LoginActivity;
import com.belvodex.yichu.main.activity.MainActivity;
import com.belvodex.yichu.webview.JavaInterface;
import com.belvodex.yichu.zfbapi.PayFailActivity;
import com.belvodex.yichu.zfbapi.PayFailFinishActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends CartCase {
    /**
     * Passed to onKeyDown to stand in for the hardware back key. ACTION_DOWN matches the press
     * that onKeyDown receives.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    /** the screen the tested screens are started from, as their callers do */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Set only by order(), so each test that later calls orders(phone) or add(phone, ...) must
     * call order() first.
     */
    private String phone;

    /** A new customer with an address and an unpaid order of product 101 × quantity; returns its totalOrdersNo. */
    private String order(int quantity) throws Exception {
        phone = freshCustomer();
        addAddress(phone, "王五", "1");
        // Only the order number is kept from the new order. The status checks later read the same
        // customer's orders through phone.
        return newOrder(phone, 101, quantity).getString("totalOrdersNo");
    }

    private Activity payScreen(String orderNo, int type) {
        // start only hands an intent to caller; next turns that intent into the running screen
        // that the helper returns.
        PayActivity.start(caller, orderNo, type);
        return next(caller, PayActivity.class);
    }

    private static View method(Activity pay, int position) throws Exception {
        // The wait lets the list lay out first. findViewHolderForAdapterPosition returns null for
        // a row not yet bound, and that null would fail on itemView.
        waitForIdle(60);
        return ((RecyclerView) pay.findViewById(R.id.rv_pay)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean ticked(Activity pay, int position) throws Exception {
        // Index 2 of getCompoundDrawables is the right-hand drawable (order left, top, right,
        // bottom), so a row counts as chosen exactly when it shows a right drawable.
        return ((TextView) method(pay, position).findViewById(R.id.tv_pay)).getCompoundDrawables()[2] != null;
    }

    /** The pay button (the method rows' labels share its id). */
    private static void pay(Activity pay) {
        // The button is found by position, as the last child of the list's parent, because an id
        // lookup would reach a row label first. Moving the button in that layout breaks every
        // pay() call.
        ViewGroup root = (ViewGroup) pay.findViewById(R.id.rv_pay).getParent();
        root.getChildAt(root.getChildCount() - 1).performClick();
    }

    private static int resultType(Activity from) {
        // getNextStartedActivity removes the intent it returns, so call this once per step. It
        // yields 0 when the extra is absent, which matches neither SUCCESS_PAY nor SUCCESS_ORDER.
        return shadowOf(from).getNextStartedActivity().getIntExtra("SUCCESS_TYPE", 0);
    }

    @Test
    public void methodIsChosenAndWeChatGetsThePayRequestButNeverPays() throws Exception {
        String no = order(2);
        Activity pay = payScreen(no, PayActivity.ORDER_COMMIT_CART);
        assertEquals("支付方式", text(pay, R.id.tv_title));
        assertEquals("快钱支付", text(method(pay, 2), R.id.tv_pay));
        // Row 0 starts out chosen. The next clicks show that choosing one row clears the other.
        assertTrue(ticked(pay, 0));
        method(pay, 1).performClick();
        assertTrue(ticked(pay, 1));
        assertFalse(ticked(pay, 0));
        // Row 0 is chosen again, so the taps below take the WeChat path.
        method(pay, 0).performClick();

        int sent = WXAPIFactory.sentRequests.size();
        // Only the next attempt sees WeChat as missing: the first tap toasts and sends nothing,
        // and the second tap goes through.
        WXAPIFactory.nextNotInstalled();
        pay(pay);
        assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, WXAPIFactory.sentRequests.size());
        pay(pay);
        // A non-cancelable dialog covers the screen while the pay request is built.
        assertEquals(false, shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        waitUntil(() -> WXAPIFactory.sentRequests.size() == sent + 1);
        PayReq req = (PayReq) WXAPIFactory.sentRequests.get(sent);
        assertEquals("YOUR_WECHAT_APP_ID", req.appId);
        // The prepay id is "wx" followed by the order number, e.g. order 123 gives wx123.
        assertEquals("wx" + no, req.prepayId);
        // After the request is sent the dialog must be gone, and the order stays at status 1
        // because nothing reports it as paid.
        waitForIdle(200);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, orders(phone).getJSONObject(0).getIntValue("status"));
    }

    @Test
    public void alipayIsUnpaidUnlessATestSetsItAndEitherResultClosesThePagesAndReloadsTheCart() throws Exception {
        String no = order(1);
        // Product 104 in the cart gives one cart line, and the cart tab is opened to show it.
        add(phone, 104, 1);
        openCartTab();
        waitUntil(() -> lines().getAdapter().getItemCount() == 1);
        // This screen is only held so the test can check that paying a product order finishes it.
        Activity buyNow = Robolectric.buildActivity(ConfirmOrderByNowActivity.class).setup().get();
        // Added after the cart loaded, so the later count of 2 lines proves the cart was reloaded,
        // not just kept.
        add(phone, 105, 1);

        Activity pay = payScreen(no, PayActivity.ORDER_COMMIT_PRODUCT);
        method(pay, 1).performClick();
        int paid = PayTask.orders.size();
        pay(pay);
        // With no result queued, PayTask does not report "9000", so the screen toasts failure. It
        // still leads to the order result with SUCCESS_ORDER.
        waitUntil(pay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        String sign = PayTask.orders.get(paid);
        // The signed order string must carry this order's number, its amount of 22.80 for one item
        // of product 101, and a sign field. It is also passed as the assertion message so a
        // failure shows the whole string.
        assertTrue(sign, sign.contains("out_trade_no=" + no) && sign.contains("total_amount=22.80") && sign.contains("&sign="));
        assertEquals(OrderSuccessActivity.SUCCESS_ORDER, resultType(pay));
        assertTrue(buyNow.isFinishing());
        waitUntil(() -> lines().getAdapter().getItemCount() == 2);
        assertEquals(1, orders(phone).getJSONObject(0).getIntValue("status"));

        // This order is placed through the cart path, with product 104 as a new order for the same
        // customer.
        Activity pay2 = payScreen(newOrder(phone, 104, 1).getString("totalOrdersNo"), PayActivity.ORDER_COMMIT_CART);
        method(pay2, 1).performClick();
        // "9000" is the queued result that makes this payment succeed, which gives the success
        // toast and SUCCESS_PAY.
        PayTask.nextResult("9000");
        pay(pay2);
        waitUntil(pay2::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(OrderSuccessActivity.SUCCESS_PAY, resultType(pay2));
    }

    @Test
    public void unopenedMethodToastsAndLeavingAsksFirstUnlessTheOrderCameFromAWebPage() throws Exception {
        String no = order(1);
        Activity pay = payScreen(no, PayActivity.ORDER_COMMIT_CART);
        // Row 2, "快钱支付", is listed but not open: paying with it only toasts, and no loading dialog
        // appears.
        method(pay, 2).performClick();
        pay(pay);
        assertEquals("该支付方式暂未开放", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        pay.findViewById(R.id.iv_back).performClick();
        assertEquals("订单还未支付，确定要离开吗？", dialogMessage());
        // Declining keeps the screen open and starts nothing. The back key then asks the same
        // question, and accepting leads to the order result.
        answer(BUTTON_NEGATIVE);
        assertNull(shadowOf(pay).getNextStartedActivity());
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        answer(BUTTON_POSITIVE);
        assertEquals(OrderSuccessActivity.SUCCESS_ORDER, resultType(pay));

        // With ORDER_COMMIT_ORDER both the back icon and the back key close the screen at once,
        // with no dialog. The order number here carries a "01" suffix.
        Activity fromWeb = payScreen(no + "01", PayActivity.ORDER_COMMIT_ORDER);
        fromWeb.findViewById(R.id.iv_back).performClick();
        assertTrue(fromWeb.isFinishing());
        // A second screen is needed because the first one has already finished.
        fromWeb = payScreen(no + "01", PayActivity.ORDER_COMMIT_ORDER);
        fromWeb.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(fromWeb.isFinishing());
    }

    @Test
    public void webPagePaysAnExistingOrderByItsOrderNumber() throws Exception {
        // The web page pays with the order number plus "01", and that full string must reach the
        // prepay id.
        String ordersNo = order(1) + "01";
        JavaInterface bridge = bridge("https://h5.shop.example/order/order_list.html?orderType=1");
        bridge.gotoPay(ordersNo);
        Activity pay = next(web, PayActivity.class);
        int sent = WXAPIFactory.sentRequests.size();
        // No row is chosen, so row 0's WeChat path is used.
        pay(pay);
        waitUntil(() -> WXAPIFactory.sentRequests.size() == sent + 1);
        assertEquals("wx" + ordersNo, ((PayReq) WXAPIFactory.sentRequests.get(sent)).prepayId);

        // Once logged out, the same bridge call opens the login screen instead of the pay screen.
        AppSetting.putBoolean("USER_IS_LOGIN", false);
        bridge.gotoPay(ordersNo);
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderResultShowsTheResultAndLeadsToTheReloadedCartHomeOrTheOrders() throws Exception {
        freshCustomer();
        MainActivity main = openCartTab();
        // The type passed to start decides the title and hint: SUCCESS_PAY shows paid,
        // SUCCESS_ORDER shows waiting for payment.
        OrderSuccessActivity.start(caller, OrderSuccessActivity.SUCCESS_PAY);
        Activity paid = next(caller, OrderSuccessActivity.class);
        assertEquals("支付成功", text(paid, R.id.tv_title));
        assertEquals("您的订单准备配送", text(paid, R.id.tv_tishi));
        tap(paid, R.id.tv_to_order);
        // The orders link differs by type: orderType=2 after paying, orderType=1 after only
        // ordering.
        assertEquals("https://h5.shop.example/order/order_list.html?orderType=2", url(paid));
        // Cart loads are counted before tv_right is tapped. Exactly one more load proves the main
        // screen reloads the cart.
        int loads = ShopServer.requests("customer/shoppingCart/getShoppingCartData");
        tap(paid, R.id.tv_right);
        assertEquals(MainActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        waitUntil(() -> ShopServer.requests("customer/shoppingCart/getShoppingCartData") == loads + 1);

        OrderSuccessActivity.start(caller, OrderSuccessActivity.SUCCESS_ORDER);
        Activity ordered = next(caller, OrderSuccessActivity.class);
        assertEquals("下单成功", text(ordered, R.id.tv_title));
        assertEquals("正在等待支付", text(ordered, R.id.tv_tishi));
        tap(ordered, R.id.tv_to_order);
        assertEquals("https://h5.shop.example/order/order_list.html?orderType=1", url(ordered));
        tap(ordered, R.id.tv_back_mian);
        assertEquals(MainActivity.class.getName(), shadowOf(ordered).getNextStartedActivity().getComponent().getClassName());
        // tv_back_mian also opens MainActivity, but it lands on the home tab rather than the cart.
        assertHomeTabShown(main);
    }

    @Test
    public void payFailureScreensLeadToTheOrderResultOrJustClose() throws Exception {
        PayFailActivity.start(caller);
        Activity fail = next(caller, PayFailActivity.class);
        assertEquals("支付失败", text(fail, R.id.tv_title));
        tap(fail, R.id.iv_back);
        assertTrue(fail.isFinishing());
        // Back on PayFailActivity finishes it and opens the order result as SUCCESS_ORDER.
        assertEquals(OrderSuccessActivity.SUCCESS_ORDER, resultType(fail));

        PayFailFinishActivity.start(caller);
        Activity failed = next(caller, PayFailFinishActivity.class);
        assertEquals("支付失败", text(failed, R.id.tv_title));
        tap(failed, R.id.iv_back);
        assertTrue(failed.isFinishing());
        // Back on PayFailFinishActivity only finishes the screen and starts nothing.
        assertNull(shadowOf(failed).getNextStartedActivity());
    }
}
