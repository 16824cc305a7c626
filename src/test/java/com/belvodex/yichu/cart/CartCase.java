/*
 * Shared helpers for the cart and order tests. They set up data through the shop server's HTTP
 * endpoints, open screens with Robolectric, and read, tap and answer views and dialogs, idling
 * briefly after each action so the app's responses land before assertions. The cart and web fields
 * carry state between helpers within one test: openCartTab sets cart, which the subclasses' row
 * helpers read, and bridge sets web so a test can look for the activity the page started.
 */
package com.belvodex.yichu.cart;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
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

import shopserver.ShopServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the cart, order and pay tests; set-up goes through the shop server stand-in's HTTP API. */
@Config(qualifiers = "w400dp-h1400dp")
public abstract class CartCase extends AppTestCase {
    /** the cart tab's view after openCartTab */
    View cart;
    /**
     * Set by bridge to the WebViewActivity hosting the H5 page, so a test can read what the page's
     * bridge calls started from it.
     */
    WebViewActivity web;

    static JSONArray orders(String phone) {
        return customer(phone).getJSONArray("orders");
    }

    /** MainActivity, switched to the cart tab by its bottom bar. */
    MainActivity openCartTab() throws Exception {
        // The cart-data request count is taken before MainActivity is built, so the wait below
        // counts only this screen's loads.
        int loads = ShopServer.requests("customer/shoppingCart/getShoppingCartData");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(3).performClick();
        // cart keeps its previous value if no CartFragment is among the manager's fragments.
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

    /**
     * Passes only when XMainFragment is shown and every other BaseFragment is hidden; a failure
     * names the fragment class.
     */
    static void assertHomeTabShown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) assertEquals(f.getClass().getSimpleName(), !(f instanceof XMainFragment), f.isHidden());
        }
    }

    /**
     * Polls for up to 10 s of wall-clock time, idling 50 ms before each look, and returns the
     * first started Intent, or null if none came. The loop's update step reads the queue, so an
     * Intent is only taken after at least one idle.
     */
    static Intent awaitStart(Activity from) throws Exception {
        Intent it = null;
        for (long end = System.currentTimeMillis() + 10000; it == null && System.currentTimeMillis() < end; it = shadowOf(from).getNextStartedActivity()) {
            waitForIdle(50);
        }
        return it;
    }

    /** Adds to the cart as a product page does: its add-to-cart call to the server. */
    static int add(String phone, int productId, int quantity) throws Exception {
        // The server's answer is parsed as an int, which callers use as the new cart line's id;
        // ConfirmOrderTest hands these ids to CartCommitBean. A non-numeric answer throws
        // NumberFormatException.
        return Integer.parseInt(post("customer/shoppingCart/addShoppingCart", "customerToken",
                customer(phone).getString("customerToken"), "productId", "" + productId, "quantity", "" + quantity));
    }

    /**
     * parent must be an Activity or a View, or the cast throws ClassCastException; an id missing
     * from it gives NullPointerException.
     */
    static boolean shown(Object parent, int id) {
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return v.getVisibility() == View.VISIBLE;
    }

    static void tap(View parent, int id) throws Exception {
        parent.findViewById(id).performClick();
        // The 60 ms idle lets work posted by the click run before the caller asserts.
        waitForIdle(60);
    }

    static void tap(Activity a, int id) throws Exception {
        // Going through the decor view finds the id anywhere in the activity's window.
        tap(a.getWindow().getDecorView(), id);
    }

    /**
     * button is a DialogInterface.BUTTON_* constant; the newest dialog must be a support
     * AlertDialog, or the cast fails.
     */
    static void answer(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        waitForIdle(60);
    }

    static String dialogMessage() {
        // Reads the text under android.R.id.message in the newest dialog's window.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    /** The JavaScript bridge of an H5 page showing url; the page is kept in web. */
    JavaInterface bridge(String url) {
        // setup takes the activity to resumed with the URL extra. The interface object is then
        // read from the first WebView in its window under the name android, so a window without a
        // WebView fails here.
        web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("URL", url)).setup().get();
        return (JavaInterface) shadowOf(webView(web.getWindow().getDecorView())).getJavascriptInterface("android");
    }

    /**
     * Depth-first search returning the first WebView in tree order, or null when the tree holds
     * none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }
}
