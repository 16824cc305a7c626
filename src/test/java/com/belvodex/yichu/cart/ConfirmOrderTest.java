/*
 * Tests the order confirmation screens against the shop server: pricing on entry, the points
 * switch, coupon and address choices, the product-list and help pages, failure cases, and buy-now
 * from a web page. Each cart test makes a fresh customer and adds cart lines with add. It then
 * opens ConfirmOrderActivity through fromCart, which waits until the server's pricing has filled
 * the page. Choices made on CouponActivity and AddressListActivity return to the page and re-price
 * it through PRICING. Paying creates the order, which the test then reads back from the server's
 * customer record.
 */
package com.belvodex.yichu.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodex.yichu.R;
import com.belvodex.yichu.cart.cart.CartCommitBean;
import com.belvodex.yichu.cart.confirmorder.buynow.ConfirmOrderByNowActivity;
import com.belvodex.yichu.cart.confirmorder.formcart.ConfirmOrderActivity;
import com.belvodex.yichu.cart.confirmorder.formcart.ProductListActivity;
import com.belvodex.yichu.cart.pay.PayActivity;
import com.belvodex.yichu.cart.youhuiquan.CouponActivity;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.mine.address.AddressBean;
import com.belvodex.yichu.mine.address.AddressListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import shopserver.ShopServer;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ConfirmOrderTest extends CartCase {
    /**
     * The pricing endpoint; its request count shows how many times a page re-priced.
     */
    private static final String PRICING = "customer/orders/gotoOrderPageNewVersion";

    /** ConfirmOrderActivity as the cart's settle button starts it (ConfirmOrderActivity.start with its JSON), priced. */
    private static Activity fromCart(int... lines) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (int line : lines) ids.add(line);
        // A bare Activity serves as the starter so ConfirmOrderActivity.start can run; next then
        // reads the ConfirmOrderActivity it started.
        Activity cartScreen = Robolectric.buildActivity(Activity.class).setup().get();
        // CartCommitBean carries the given line ids with the user id and token from ConstantData,
        // and fastjson serializes it into the JSON that start passes on.
        ConfirmOrderActivity.start(cartScreen, JSON.toJSONString(
                new CartCommitBean(0, Integer.parseInt(ConstantData.getUserId()), ids, 0, ConstantData.getToken())));
        Activity page = next(cartScreen, ConfirmOrderActivity.class);
        waitUntil(() -> !text(page, R.id.tv_heji).isEmpty() && !text(page, R.id.tv_delivery_limit).isEmpty()
                && text(page, R.id.tv_integer).endsWith("满100积分可用"));   // keyBook changeCoinRestrict has come
        return page;
    }

    /**
     * Positions are adapter positions, headers included. findViewHolderForAdapterPosition gives
     * null for a row that isn't laid out, which fails here with a NullPointerException.
     */
    private static View row(Activity a, int listId, int position) throws Exception {
        waitForIdle(60);
        return ((RecyclerView) a.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static AddressListActivity addressList(Activity page) throws Exception {
        tap(page, R.id.rl_address);
        AddressListActivity list = next(page, AddressListActivity.class);
        // Waits until the list has an adapter, so its rows exist before a test reads them.
        waitUntil(() -> ((RecyclerView) list.findViewById(R.id.rv_address_address)).getAdapter() != null);
        return list;
    }

    @Test
    public void cartOrderIsPricedByTheServerAndSubmittedToPayment() throws Exception {
        String phone = freshCustomer();
        addAddress(phone, "王五", "1");
        // Two lines: 2 × 12.80 + 19.90 = 45.50 of goods. That is below the 99 free-postage mark,
        // so 10.00 postage gives 55.50, and 99 − 45.50 = 53.50 is still missing.
        Activity page = fromCart(add(phone, 101, 2), add(phone, 104, 1));
        assertEquals("王五", text(page, R.id.tv_address_lianxiren));
        assertEquals("广东省广州市天河区王五家", text(page, R.id.tv_address_content));
        assertEquals("￥45.50", text(page, R.id.tv_goods_money));
        assertEquals("￥10.00", text(page, R.id.tv_yunfei));
        assertEquals("满99元包邮，还差53.50元", text(page, R.id.tv_postage_mine));
        assertEquals("合计：￥55.50", text(page, R.id.tv_heji));
        assertEquals("已节省￥0.00", text(page, R.id.tv_jiesheng));
        assertEquals("共200积分，满100积分可用", text(page, R.id.tv_integer));
        assertEquals("仅限市区配送，满99元包邮", text(page, R.id.tv_delivery_limit));

        // Paying submits the order, finishes this page, and starts PayActivity with the new order
        // number.
        tap(page, R.id.tv_pay);
        Intent pay = awaitStart(page);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(page.isFinishing());
        JSONObject order = orders(phone).getJSONObject(0);
        assertEquals(order.getString("totalOrdersNo"), pay.getStringExtra("ORDER_ID"));
        assertEquals(55.50, order.getDoubleValue("finalPayAmount"), 0.001);
        // The ordered lines leave the server cart.
        assertTrue(customer(phone).getJSONArray("cart").isEmpty());
    }

    @Test
    public void pointsSwitchRepricesWithAllPointsAndIsHiddenWithoutMoreThanTheMinimum() throws Exception {
        String phone = freshCustomer();
        // The address tag "2" is displayed as 住宅.
        addAddress(phone, "王五", "2");
        Activity page = fromCart(add(phone, 105, 2));
        assertEquals("住宅", text(page, R.id.tv_address_tag));
        // The switch spends all 200 points, which save ￥2.00; each toggle re-prices the order and
        // updates tv_integer.
        tap(page, R.id.switch_button);
        waitUntil(() -> text(page, R.id.tv_integer).equals("共200积分，本单可用200积分"));
        assertEquals("已节省￥2.00", text(page, R.id.tv_jiesheng));
        tap(page, R.id.switch_button);
        waitUntil(() -> text(page, R.id.tv_jiesheng).equals("已节省￥0.00"));
        tap(page, R.id.switch_button);
        waitUntil(() -> text(page, R.id.tv_jiesheng).equals("已节省￥2.00"));

        tap(page, R.id.tv_pay);
        waitUntil(page::isFinishing);
        // The order is paid with the points, so the customer has 0 points left; a new order then
        // sits under the 100 minimum and hides the switch.
        assertEquals(58.00, orders(phone).getJSONObject(0).getDoubleValue("finalPayAmount"), 0.001);
        Activity again = fromCart(add(phone, 105, 1));
        assertEquals("共0积分，满100积分可用", text(again, R.id.tv_integer));
        assertFalse(shown(again, R.id.switch_button));
    }

    @Test
    public void couponChosenOnTheCouponScreenRepricesTheOrder() throws Exception {
        String phone = freshCustomer();
        addAddress(phone, "王五", "1");
        // 3 × 45.00 = 135.00 clears the 99 mark, so postage is free.
        Activity page = fromCart(add(phone, 106, 3));
        assertEquals("满99元包邮", text(page, R.id.tv_yunfei));
        assertEquals("合计：￥135.00", text(page, R.id.tv_heji));

        tap(page, R.id.rl_youhuiquan);
        Activity coupons = next(page, CouponActivity.class);
        View five = row(coupons, R.id.xrecyclerview_youhuiquan, 1);   // 0 is the pull header
        assertEquals("5元", text(five, R.id.tv_money));
        // The expiry shown is 30 days from now, in yyyy-MM-dd.
        assertEquals("满50元可用\n有效期至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30 * 86400000L)),
                text(five, R.id.tv_guize));
        assertEquals("15元", text(row(coupons, R.id.xrecyclerview_youhuiquan, 2), R.id.tv_money));
        // Choosing the 15 coupon closes the coupon screen and re-prices: 135.00 − 15.00 = 120.00.
        row(coupons, R.id.xrecyclerview_youhuiquan, 2).performClick();
        assertTrue(coupons.isFinishing());
        assertEquals("-￥15.00", text(page, R.id.tv_youhuiquan_money));
        waitUntil(() -> text(page, R.id.tv_heji).equals("合计：￥120.00"));

        tap(page, R.id.rl_youhuiquan);
        Activity reopened = next(page, CouponActivity.class);
        // On reopening, iv_select marks only the coupon already chosen.
        assertTrue(shown(row(reopened, R.id.xrecyclerview_youhuiquan, 2), R.id.iv_select));
        assertFalse(shown(row(reopened, R.id.xrecyclerview_youhuiquan, 1), R.id.iv_select));

        tap(page, R.id.tv_pay);
        waitUntil(page::isFinishing);
        // The concatenated names of all used coupons equal one name only when exactly that coupon
        // was used.
        assertEquals("满100减15", customer(phone).getJSONArray("coupons").stream()
                .filter(c -> ((JSONObject) c).getIntValue("useStatus") == 1).map(c -> ((JSONObject) c).getString("discountCouponName")).reduce("", String::concat));

        // With COUPON_ID -1 and an empty COUPON_LIST, the screen shows ll_empty.
        Activity none = Robolectric.buildActivity(CouponActivity.class, new Intent()
                .putExtra(CouponActivity.COUPON_ID, "-1").putExtra(CouponActivity.COUPON_LIST, "[]")).setup().get();
        assertTrue(shown(none, R.id.ll_empty));
    }

    @Test
    public void addressIsChosenOrMadeDefaultInTheListAndDeletingTheChosenOneBlocksPaying() throws Exception {
        String phone = freshCustomer();
        addAddress(phone, "王五", "1");
        addAddress(phone, "赵六", "2");
        // 2 × 36.50 = 73.00 of goods.
        Activity page = fromCart(add(phone, 102, 2));
        assertEquals("王五", text(page, R.id.tv_address_lianxiren));
        tap(page, R.id.rl_youhuiquan);
        row(next(page, CouponActivity.class), R.id.xrecyclerview_youhuiquan, 1).performClick();   // 5元
        tap(page, R.id.switch_button);
        waitUntil(() -> text(page, R.id.tv_heji).equals("合计：￥76.00"));   // 73 + 10 postage - 5 - 2 for the points
        AddressListActivity list = addressList(page);
        // Clicking a row picks that address for the page and closes the list.
        row(list, R.id.rv_address_address, 1).performClick();
        assertTrue(list.isFinishing());
        assertEquals("赵六", text(page, R.id.tv_address_lianxiren));
        assertEquals("住宅", text(page, R.id.tv_address_tag));
        // Switching points off and on again re-prices: 78.00 without the 2.00 the points save,
        // 76.00 with it.
        tap(page, R.id.switch_button);
        waitUntil(() -> text(page, R.id.tv_heji).equals("合计：￥78.00"));
        tap(page, R.id.switch_button);
        waitUntil(() -> text(page, R.id.tv_heji).equals("合计：￥76.00"));
        assertEquals("赵六", text(page, R.id.tv_address_lianxiren));   // re-pricing keeps the chosen address
        int priced = ShopServer.requests(PRICING);

        list = addressList(page);
        // tv_default_address on row 0 makes that address the default, closes the list, and puts
        // the address on the page.
        row(list, R.id.rv_address_address, 0).findViewById(R.id.tv_default_address).performClick();
        waitUntil(list::isFinishing);
        waitUntil(() -> text(page, R.id.tv_address_lianxiren).equals("王五"));
        assertEquals(priced + 1, ShopServer.requests(PRICING));   // only making it the default re-prices
        assertEquals("合计：￥76.00", text(page, R.id.tv_heji));   // still with the coupon and the points
        assertEquals(1, customer(phone).getJSONArray("addresses").getJSONObject(0).getIntValue("isSendAddress"));

        AddressListActivity list3 = addressList(page);
        // Deleting asks for confirmation while the list stays open, so list3 is used again for the
        // second delete.
        row(list3, R.id.rv_address_address, 1).findViewById(R.id.tv_delete_address).performClick();
        answer(BUTTON_POSITIVE);
        waitUntil(() -> customer(phone).getJSONArray("addresses").size() == 1);
        waitForIdle(300);
        assertTrue(shown(page, R.id.rl_address));   // not the chosen one
        // Deleting the page's own address leaves rl_address_none, and paying then only shows a
        // toast.
        row(list3, R.id.rv_address_address, 0).findViewById(R.id.tv_delete_address).performClick();
        answer(BUTTON_POSITIVE);
        waitUntil(() -> shown(page, R.id.rl_address_none));
        tap(page, R.id.tv_pay);
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        tap(page, R.id.rl_address_none);
        assertEquals(AddressListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void productListAndHelpPagesOpenAndLeavingReloadsTheCartTab() throws Exception {
        String phone = freshCustomer();
        // The cart tab is opened first, so MainActivity is alive to reload when this page is left.
        openCartTab();
        // Five lines and six pieces; tv_goods_num shows 5, so it counts lines, and rv_pro_pic
        // holds four items.
        Activity page = fromCart(add(phone, 101, 2), add(phone, 102, 1),
                add(phone, 103, 1), add(phone, 104, 1), add(phone, 105, 1));
        assertTrue(shown(page, R.id.rl_address_none));
        assertEquals("共5件", text(page, R.id.tv_goods_num));
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.rv_pro_pic)).getAdapter().getItemCount());

        tap(page, R.id.iv_product_click);
        Activity products = next(page, ProductListActivity.class);
        // Row 0 is the broccoli line: 2 × 12.80 = 25.60.
        View broccoli = row(products, R.id.rv_product, 0);
        assertEquals("有机西兰花 x2", text(broccoli, R.id.tv_pro_title));
        assertEquals("￥25.60", text(broccoli, R.id.tv_all_price));
        assertEquals("500g/份", text(broccoli, R.id.tv_yuezhong));
        assertEquals("当季", text(broccoli, R.id.tv_tag_zhigong));
        // Binding position 1 into row 0's holder reuses a view that already shows a tag.
        RecyclerView list = products.findViewById(R.id.rv_product);
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        assertEquals("精选五花肉 x1", text(broccoli, R.id.tv_pro_title));
        assertEquals("", text(broccoli, R.id.tv_tag_zhigong));   // no tag: the row's old 当季 goes

        // tv_join and iv_tiwen each open an H5 page from this screen.
        tap(page, R.id.tv_join);
        assertEquals("https://h5.shop.example//index_shengxian.html?pid=16", url(page));
        tap(page, R.id.iv_tiwen);
        assertEquals("https://h5.shop.example/express_page.html?pid=QJSM_JFSM", url(page));
        // A sixth line is added on the server while this page is open; it shows in the cart tab
        // once iv_back makes the tab reload.
        add(phone, 106, 1);
        tap(page, R.id.iv_back);
        assertTrue(page.isFinishing());
        waitUntil(() -> lines().getAdapter().getItemCount() == 6);
    }

    @Test
    public void failedPricingClosesThePageAndSubmittingNeedsTheGoods() throws Exception {
        freshCustomer();
        // The server doesn't know this cart id, so pricing fails: its message is shown as a toast,
        // and the page finishes within 500 ms.
        Activity page = Robolectric.buildActivity(ConfirmOrderActivity.class, new Intent().putExtra(ConfirmOrderActivity.CART_INFO,
                "{\"shoppingCartIds\":[987654],\"customerToken\":\"" + ConstantData.getToken() + "\"}")).setup().get();
        waitUntil(() -> "购物车中没有该商品".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(page.isFinishing());

        // Without CART_INFO there are no goods; posting a GET_ADDRESS event supplies an address,
        // so the pay tap reports the missing goods instead of the missing address.
        Activity empty = Robolectric.buildActivity(ConfirmOrderActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putParcelable("GET_ADDRESS", JSON.parseObject("{\"customerAcceptAddressId\":5,\"tag\":\"1\"}", AddressBean.class));
        EventBus.getDefault().post(new EventBusBundle("GET_ADDRESS", bundle));
        tap(empty, R.id.tv_pay);
        assertEquals("商品信息获取错误，请返回重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyNowFromAWebPageIsPricedAndSubmittedAndTheScreenStays() throws Exception {
        String phone = freshCustomer();
        addAddress(phone, "王五", "1");
        addAddress(phone, "赵六", "2");
        // buyNow receives the order JSON a product page would pass: here two of product 103, with
        // no coupon and no points.
        bridge("https://h5.shop.example/product_detail.html?pid=103").buyNow("{\"customerDisCountCouponId\":0,\"customerToken\":\"" + ConstantData.getToken()
                + "\",\"customerId\":" + ConstantData.getUserId() + ",\"scoreUseCount\":0,\"buyNowProductBoList\":[{\"productId\":103,\"quality\":2,\"sku\":\"\",\"panicProduct\":0}]}");
        Activity page = next(web, ConfirmOrderByNowActivity.class);
        // Priced at 116.00; with the second address chosen and the points switched on, it drops
        // 2.00 to 114.00.
        waitUntil(() -> text(page, R.id.tv_heji).equals("合计：￥116.00") && !text(page, R.id.tv_delivery_limit).isEmpty());
        assertEquals("王五", text(page, R.id.tv_address_lianxiren));
        row(addressList(page), R.id.rv_address_address, 1).performClick();
        tap(page, R.id.switch_button);
        waitUntil(() -> text(page, R.id.tv_heji).equals("合计：￥114.00"));
        assertEquals("赵六", text(page, R.id.tv_address_lianxiren));   // re-pricing keeps the chosen address
        // Unlike the cart's confirm page, iv_tiwen here starts no activity.
        tap(page, R.id.iv_tiwen);
        assertNull(shadowOf(page).getNextStartedActivity());

        tap(page, R.id.tv_pay);
        Intent pay = awaitStart(page);
        JSONObject order = orders(phone).getJSONObject(0);
        assertEquals(order.getString("totalOrdersNo"), pay.getStringExtra("ORDER_ID"));
        // Buy-now orders reach PayActivity with ORDER_COMMIT_TYPE 2, and this page stays open
        // after paying until iv_back.
        assertEquals(2, pay.getIntExtra("ORDER_COMMIT_TYPE", 0));
        assertEquals(114.00, order.getDoubleValue("finalPayAmount"), 0.001);
        assertEquals("赵六", order.getJSONObject("address").getString("consignee"));
        assertFalse(page.isFinishing());
        tap(page, R.id.iv_back);
        assertTrue(page.isFinishing());
    }
}
