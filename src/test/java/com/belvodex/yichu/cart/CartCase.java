package com.belvodex.yichu.cart;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvodex.yichu.AppTestCase;
import com.belvodex.yichu.R;
import com.belvodex.yichu.cart.cart.CartFragment;
import com.belvodex.yichu.common.base.BaseFragment;
import com.belvodex.yichu.common.utils.CommonUtils;
import com.belvodex.yichu.main.activity.MainActivity;
import com.belvodex.yichu.main.activity.XMainFragment;
import com.belvodex.yichu.webview.JavaInterface;
import com.belvodex.yichu.webview.WebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import shopserver.ShopServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the cart, order and pay tests; set-up goes through the shop server stand-in's HTTP API. */
@Config(qualifiers = "w400dp-h1400dp")
public abstract class CartCase extends AppTestCase {
    /** the cart tab's view after openCartTab */
    View cart;
    WebViewActivity web;

    /** A new customer (200 points, 3 coupons, no address, empty cart), logged in; returns the phone. */
    static String newCustomer() throws Exception {
        String phone = "177" + String.format("%08d", new Random().nextInt(100000000));
        post("securityCode/getMessagesSecurityCode", "phone", phone, "securityCodeImage", ShopServer.captchaCode(phone));
        post("register/saveCustomerRegister", "phone", phone, "verification", ShopServer.smsCode(phone), "registerType", "1");
        loginAs(phone);
        return phone;
    }

    /** Adds an address in 广东省广州市天河区 as the address edit screen does. */
    static void addAddress(String phone, String consignee, String tag) throws Exception {
        post("customer/customerAcceptAddress/saveCustomerAcceptAddress", "customerToken", customer(phone).getString("customerToken"),
                "consignee", consignee, "mobilePhone", "13912345678", "address", consignee + "家", "regionLocation", "2",
                "city", "201", "areaCounty", "20101", "tag", tag);
    }

    static JSONObject customer(String phone) {
        return JSON.parseObject(ShopServer.customer(phone));
    }

    static JSONArray orders(String phone) {
        return customer(phone).getJSONArray("orders");
    }

    /** An unpaid buy-now order of productId × quantity to the first address: {totalOrdersNo, finalPayAmount}. */
    static JSONObject newOrder(String phone, int productId, int quantity) throws Exception {
        JSONObject c = customer(phone);
        String body = String.format("{\"customerAddressId\":%s,\"customerToken\":\"%s\",\"buyNowProductBoList\":[{\"productId\":%d,\"quality\":%d}]}",
                c.getJSONArray("addresses").getJSONObject(0).get("customerAcceptAddressId"), c.getString("customerToken"), productId, quantity);
        return JSON.parseObject(send("customer/orders/saveBuyNowOrder", RequestBody.create(MediaType.parse("application/json"), body)));
    }

    private static String post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        return send(path, form.build());
    }

    private static String send(String path, RequestBody body) throws Exception {
        Request request = new Request.Builder().url("https://api.shop.example/app//" + path).post(body).build();
        JSONObject answer = JSON.parseObject(new OkHttpClient().newCall(request).execute().body().string());
        assertEquals(answer.getString("message"), 1, answer.getIntValue("returnCode"));
        return answer.getString("resultData");
    }

    /** MainActivity, switched to the cart tab by its bottom bar. */
    MainActivity openCartTab() throws Exception {
        int loads = ShopServer.requests("customer/shoppingCart/getShoppingCartData");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(3).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CartFragment) cart = f.getView();
        }
        // loaded when the fragment starts and again by the tab's tap; both answers must be in before rows are chosen
        waitUntil(() -> !CommonUtils.isNetworkConnected() || ShopServer.requests("customer/shoppingCart/getShoppingCartData") == loads + 2);
        waitForIdle(300);
        return main;
    }

    RecyclerView lines() {
        return cart.findViewById(R.id.recyclerview_cart);
    }

    static void assertHomeTabShown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) assertEquals(f.getClass().getSimpleName(), !(f instanceof XMainFragment), f.isHidden());
        }
    }

    /** The activity the app started from `from`, created as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(expected, it).setup().get();
    }

    static String url(Activity from) {
        return shadowOf(from).getNextStartedActivity().getStringExtra("URL");
    }

    static Intent awaitStart(Activity from) throws Exception {
        Intent it = null;
        for (long end = System.currentTimeMillis() + 10000; it == null && System.currentTimeMillis() < end; it = shadowOf(from).getNextStartedActivity()) {
            waitForIdle(50);
        }
        return it;
    }

    static int add(String phone, int productId, int quantity) {
        return ShopServer.addToCart(phone, productId, quantity);
    }

    static boolean shown(Object parent, int id) {
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return v.getVisibility() == View.VISIBLE;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void tap(View parent, int id) throws Exception {
        parent.findViewById(id).performClick();
        waitForIdle(60);
    }

    static void tap(Activity a, int id) throws Exception {
        tap(a.getWindow().getDecorView(), id);
    }

    static void answer(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        waitForIdle(60);
    }

    static String dialogMessage() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    /** The JavaScript bridge of an H5 page showing url; the page is kept in web. */
    JavaInterface bridge(String url) {
        web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("URL", url)).setup().get();
        return (JavaInterface) shadowOf(webView(web.getWindow().getDecorView())).getJavascriptInterface("android");
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }
}
