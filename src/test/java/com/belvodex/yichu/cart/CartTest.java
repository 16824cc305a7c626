/*
 * Tests the cart tab end to end against the shop server: which rows can be chosen and how the
 * total follows, quantity changes, deletion, the offline pane and refresh, the empty-cart
 * recommendations, and the cart opened from a web page. Each test logs in a seeded or fresh
 * customer, shapes the server-side cart with add, and opens the tab with openCartTab. It then
 * checks both the views and the server's customer record. Rows are found by title text among the
 * laid-out children only, so every lookup follows a short idle.
 */
package com.belvodex.yichu.cart;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodex.yichu.R;
import com.belvodex.yichu.cart.cart.CartActivity;
import com.belvodex.yichu.cart.cart.CartProductAdapter;
import com.belvodex.yichu.cart.confirmorder.formcart.ConfirmOrderActivity;
import com.belvodex.yichu.cart.pay.OrderSuccessActivity;
import com.belvodex.yichu.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends CartCase {

    /**
     * getProIds on this adapter is read throughout as the set of chosen rows.
     */
    private CartProductAdapter adapter() {
        return (CartProductAdapter) lines().getAdapter();
    }

    /**
     * Idles 60 ms first so a re-bound list has laid out, then matches tv_pro_title among attached
     * children only; a row outside the window is reported missing.
     */
    private View row(String name) throws Exception {
        waitForIdle(60);
        for (int i = 0; i < lines().getChildCount(); i++) {
            if (name.equals(text(lines().getChildAt(i), R.id.tv_pro_title))) return lines().getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private String total() {
        return text(cart, R.id.tv_price);
    }

    /**
     * Counts the lines in the server's cart rather than the adapter's rows, so tests can compare
     * the screen with the server.
     */
    private int cartSize(String phone) {
        return customer(phone).getJSONArray("cart").size();
    }

    @Test
    public void onlyRowsOnSaleWithStockAreChosenOutsideDeleteModeTotalledAndSettled() throws Exception {
        String seed = "13800138000";   // cart: 有机西兰花, 红富士苹果, 进口牛排 (no stock), 阳光玫瑰葡萄 (not on sale)
        loginAs(seed);
        MainActivity main = openCartTab();
        // Every server line is shown as a row, including the ones that can't be bought.
        assertEquals(cartSize(seed), adapter().getItemCount());
        View broccoli = row("有机西兰花"), steak = row("进口牛排"), grapes = row("阳光玫瑰葡萄");
        assertEquals("会员价￥12.80", text(broccoli, R.id.tv_pro_price));
        assertTrue(shown(steak, R.id.tv_yiqiangguang));
        assertTrue(shown(grapes, R.id.tv_yiqiangguang));
        // Tapping a row's body opens the product page for pid 101 instead of choosing the row.
        broccoli.performClick();
        assertEquals("https://h5.mall.example/product_detail.html?pid=101", url(main));
        tap(cart, R.id.tv_jiesuan);
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
        // Outside delete mode the no-stock and not-on-sale rows ignore their check box, so nothing
        // is chosen yet.
        tap(steak, R.id.iv_check);
        tap(grapes, R.id.iv_check);
        assertTrue(adapter().getProIds().isEmpty());
        int n = Integer.parseInt(text(broccoli, R.id.tv_num_cargoods));
        tap(broccoli, R.id.iv_check);
        // The product is formatted to two places: with n = 2, 2 × 12.8 = 25.6 shows as ￥25.60.
        assertEquals(String.format("￥%.2f", n * 12.8f), total());
        tap(row("红富士苹果"), R.id.iv_check);   // every buyable row chosen: select-all follows, so its icon clears
        String both = String.format("￥%.2f", n * 12.8f + Integer.parseInt(text(row("红富士苹果"), R.id.tv_num_cargoods)) * 19.9f);
        assertEquals(both, total());
        // With every buyable row chosen, tv_all_choose clears the choice and the total drops to
        // ￥0.00; tv_string then chooses both rows again.
        tap(cart, R.id.tv_all_choose);
        assertEquals("￥0.00", total());
        tap(cart, R.id.tv_string);
        assertEquals(both, total());
        tap(cart, R.id.tv_jiesuan);
        // tv_jiesuan hands the choice to ConfirmOrderActivity as JSON under CART_INFO. Its ids
        // must be exactly the server ids of the first two cart lines, the broccoli and apple
        // lines.
        JSONObject info = JSON.parseObject(shadowOf(main).getNextStartedActivity().getStringExtra(ConfirmOrderActivity.CART_INFO));
        List<Object> ids = customer(seed).getJSONArray("cart").subList(0, 2).stream().map(l -> ((JSONObject) l).get("shopCartID")).collect(Collectors.toList());
        assertTrue(info.getJSONArray("shoppingCartIds").containsAll(ids) && info.getJSONArray("shoppingCartIds").size() == 2);
        // No coupon and no points are chosen from the cart, so both fields read 0; getIntValue
        // also gives 0 for a missing key.
        assertEquals(0, info.getIntValue("customerDisCountCouponId") + info.getIntValue("scoreUseCount"));
        assertEquals(customer(seed).getString("customerId"), info.getString("customerId"));

        // tv_right switches the tab into delete mode, where tv_price is hidden.
        tap(cart, R.id.tv_right);
        assertEquals("完成", text(cart, R.id.tv_right));
        assertFalse(shown(cart, R.id.tv_price));
        // After two taps on tv_all_choose every line is chosen, the unbuyable ones included, and
        // the steak can then be unchosen: delete mode doesn't filter by stock or sale.
        tap(cart, R.id.tv_all_choose);
        tap(cart, R.id.tv_all_choose);
        assertEquals(cartSize(seed), adapter().getProIds().size());
        tap(row("进口牛排"), R.id.iv_check);
        assertEquals(cartSize(seed) - 1, adapter().getProIds().size());
        // Leaving delete mode restores tv_right's text.
        tap(cart, R.id.tv_right);
        assertEquals("编辑", text(cart, R.id.tv_right));
    }

    @Test
    public void quantityChangesThroughTheServerButNotBelowOneNorPastTheStock() throws Exception {
        // A fresh customer starts with an empty cart, so the rows are exactly the lines added
        // here.
        String phone = freshCustomer();
        add(phone, 101, 1);
        // The loop only ends when add throws an AssertionError, which is swallowed, so product
        // 103's line ends at the largest quantity the server accepted.
        try {
            while (true) add(phone, 103, 1);
        } catch (AssertionError stockReached) {
        }
        openCartTab();
        // Choosing the row first makes the total follow its quantity.
        tap(row("有机西兰花"), R.id.iv_check);
        // At quantity 1 the minus button sends nothing, so no dialog appears in this test.
        tap(row("有机西兰花"), R.id.ib_minus_cargoods);
        assertNull(ShadowDialog.getLatestDialog());
        // A plain performClick with no idle lets the test see the non-cancelable dialog that
        // blocks the screen while the change is sent.
        row("有机西兰花").findViewById(R.id.ib_plus_cargoods).performClick();
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        waitUntil(() -> "2".equals(text(row("有机西兰花"), R.id.tv_num_cargoods)));
        // 2 × 12.80 = 25.60.
        assertEquals("￥25.60", total());
        tap(row("有机西兰花"), R.id.ib_minus_cargoods);
        waitUntil(() -> "1".equals(text(row("有机西兰花"), R.id.tv_num_cargoods)));
        assertEquals("￥12.80", total());

        // At the stock limit, plus brings the server's refusal as a toast, and the shown quantity
        // stays the same.
        String all = text(row("鲜活基围虾"), R.id.tv_num_cargoods);
        tap(row("鲜活基围虾"), R.id.ib_plus_cargoods);
        waitUntil(() -> "鲜活基围虾库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(all, text(row("鲜活基围虾"), R.id.tv_num_cargoods));
    }

    @Test
    public void chosenRowsAndALongPressedRowAreDeletedAfterConfirming() throws Exception {
        // Products 101, 104 and 105 become the broccoli, apple and egg rows.
        String phone = freshCustomer();
        add(phone, 101, 1);
        add(phone, 104, 1);
        add(phone, 105, 1);
        openCartTab();
        tap(cart, R.id.tv_right);
        // In delete mode tv_jiesuan deletes instead of settling; with nothing chosen it only shows
        // a toast.
        tap(cart, R.id.tv_jiesuan);
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        tap(row("有机西兰花"), R.id.iv_check);
        tap(row("土鸡蛋"), R.id.iv_check);
        tap(cart, R.id.tv_jiesuan);
        assertEquals("确定要删除该商品吗？", dialogMessage());
        // Cancelling must leave the server cart untouched; the 300 ms idle gives any delete that
        // was sent time to arrive before the count is read.
        answer(BUTTON_NEGATIVE);
        waitForIdle(300);
        assertEquals(3, cartSize(phone));
        tap(cart, R.id.tv_jiesuan);
        answer(BUTTON_POSITIVE);
        // Confirming deletes both chosen lines, leaves one row, and takes the tab out of delete
        // mode.
        waitUntil(() -> adapter().getItemCount() == 1);
        assertEquals("编辑", text(cart, R.id.tv_right));
        assertEquals("", text(row("红富士苹果"), R.id.tv_tag_zhigong));   // no tag: the row's old 当季 goes

        // Long-pressing a row asks to delete that single line; confirming empties the cart and
        // shows cart_none.
        row("红富士苹果").performLongClick();
        answer(BUTTON_POSITIVE);
        waitUntil(() -> shown(cart, R.id.cart_none));
        assertEquals(0, cartSize(phone));
    }

    @Test
    public void noNetworkPaneShowsASecondLaterAndReloadOrPullRefreshesDroppingChoiceAndDeleteMode() throws Exception {
        String phone = freshCustomer();
        add(phone, 101, 1);
        // The current network info is kept so it can be restored. Setting it to null makes the app
        // see no connection, which openCartTab's wait accepts at once.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        openCartTab();
        // The offline toast comes at once; the cart_nonetwork pane appears only after the main
        // looper advances 1000 ms.
        assertEquals("无法连接到网络", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(shown(cart, R.id.cart_nonetwork));
        assertFalse(shown(cart, R.id.cart_show));

        shadowOf(cm).setActiveNetworkInfo(connected);
        // With the network back, tv_reload loads the cart and shows cart_show.
        tap(cart, R.id.tv_reload);
        waitUntil(() -> shown(cart, R.id.cart_show));

        tap(row("有机西兰花"), R.id.iv_check);
        tap(cart, R.id.tv_right);
        // A line added on the server after the choice and delete mode shows whether the refresh
        // really reloads.
        add(phone, 104, 1);
        // mListener is SwipeRefreshLayout's private listener field. Calling its onRefresh directly
        // runs what a pull gesture would trigger, with no touch events.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(cart.findViewById(R.id.swiperefresh_cart))).onRefresh();
        waitUntil(() -> adapter().getItemCount() == 2);
        // The refresh reloads both rows and drops the choice and delete mode.
        assertTrue(adapter().getProIds().isEmpty());
        assertEquals("编辑", text(cart, R.id.tv_right));
    }

    @Test
    public void emptyCartRecommendsProductsAndGoesShoppingOnTheHomeTab() throws Exception {
        freshCustomer();
        MainActivity main = openCartTab();
        assertTrue(shown(cart, R.id.cart_none));
        android.support.v7.widget.RecyclerView grid = cart.findViewById(R.id.xrecyclerview_none);
        waitUntil(() -> grid.getAdapter().getItemCount() == 7);   // pull header, empty-cart header, 4 products, footer
        waitForIdle(60);
        // Child 2 is the first product, after the two headers.
        assertEquals("红富士苹果", text(grid.getChildAt(2), R.id.tv_pro_name));
        grid.getChildAt(2).performClick();
        assertEquals("https://h5.shop.example/product_detail.html?pid=104", url(main));
        // tv_shouye switches MainActivity back to the home tab.
        tap(cart, R.id.tv_shouye);
        assertHomeTabShown(main);
    }

    @Test
    public void webPageOpensTheSameCartWithABackArrow() throws Exception {
        freshCustomer();
        // gotoCart on the page's JavaScript bridge starts CartActivity, which holds the same cart
        // layout inside fl_cart.
        bridge("https://h5.shop.example/product_detail.html?pid=101").gotoCart();
        CartActivity page = next(web, CartActivity.class);
        cart = page.findViewById(R.id.fl_cart);
        waitUntil(() -> shown(cart, R.id.cart_none));
        // OrderSuccessActivity is started from the cart page, so its back action runs while this
        // cart is alive.
        OrderSuccessActivity.start(page, 1);
        next(page, OrderSuccessActivity.class).findViewById(R.id.tv_back_mian).performClick();   // posts INIT_FIRST_PAGE
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowLog.getLogsForTag("EventBus").isEmpty());   // no subscriber threw
        // On this page tv_shouye starts MainActivity instead of switching tabs, and iv_back
        // finishes the page.
        tap(cart, R.id.tv_shouye);
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        tap(cart, R.id.iv_back);
        assertTrue(page.isFinishing());
    }
}
