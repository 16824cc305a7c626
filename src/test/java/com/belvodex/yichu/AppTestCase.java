/*
 * Base class for Robolectric tests that run the app against ShopServer, which is started once per
 * test class. Before each test it resets state that a real new process would not keep: the stored
 * session, the server's HTTP status, EventBus's default instance and Glide. After each test it
 * pumps the main looper until OkHttp calls finish. Helpers create customers, addresses and orders
 * through the server's API, store a login in AppSetting, follow started activities, find views by
 * their text and wait for network answers.
 */
package com.belvodex.yichu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.utils.AppSetting;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: Robolectric as the host, the shop server's stand-in started once per run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() {
        // As @BeforeClass it runs once per test class, before any @Before.
        ShopServer.start();
    }

    /**
     * Each test is a new start of the app: no cached session, no subscriber of an earlier test, a server that answers, a new Glide
     * (one object for the whole JVM: an image load cut off by the end of an earlier test would block the same URL here).
     */
    @Before
    public void newProcess() throws Exception {
        clearSession();
        // A status set by an earlier test to try error paths does not carry into this one.
        ShopServer.httpStatus(200);
        // Setting defaultInstance to null makes EventBus.getDefault() build a new bus, which drops
        // subscribers that earlier activities left registered.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Called by reflection with a null target because tearDown is static.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /**
     * Lets the calls this test started answer while its application stands: a late answer run by the next test's setup has no
     * application to show its toast on. OkHttp 3.14 names a thread "OkHttp " + URL while it runs a call and posts the answer before
     * the name goes back; a dispatcher thread that is not waiting is about to take one.
     */
    @After
    public void letCallsAnswer() throws Exception {
        // A ten-second cap, so a call that never ends does not hang the run.
        long wall = System.currentTimeMillis() + 10000;
        do {
            // Idling the main looper delivers answers that are already posted, so a thread that
            // runs a call can finish.
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        } while (callRunning() && System.currentTimeMillis() < wall);
        // One last pass delivers an answer posted between the final check and the end of the loop.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns true if a thread named "OkHttp http…" exists, or if the "OkHttp Dispatcher" thread
     * is neither WAITING nor TIMED_WAITING.
     */
    private static boolean callRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            Thread.State state = t.getState();
            if (t.getName().startsWith("OkHttp http") || t.getName().equals("OkHttp Dispatcher")
                    && state != Thread.State.WAITING && state != Thread.State.TIMED_WAITING) return true;
        }
        return false;
    }

    private static void clearSession() {
        // Clears the session values held in ConstantData; loginAs also calls this after it writes
        // AppSetting.
        ConstantData.clearToken();
        ConstantData.clearUserId();
        ConstantData.clearUserPhone();
        ConstantData.clearUserInviteCode();
    }

    /** The session a login stores (as LoginActivity does), for tests of screens behind the login. */
    public static void loginAs(String phone) {
        // Logs in on the server directly instead of through the login screen, then copies only the
        // session fields from the {customer:{...}} answer.
        JSONObject customer = JSON.parseObject(ShopServer.login(phone)).getJSONObject("customer");
        AppSetting.putBoolean("USER_IS_LOGIN", true);
        AppSetting.putInt("USER_ID", customer.getIntValue("customerId"));
        AppSetting.putString("USER_TOKEN", customer.getString("customerToken"));
        AppSetting.putString("USER_PHONE", customer.getString("phone"));
        AppSetting.putString("USER_INVITE", customer.getString("invitationCode"));
        AppSetting.putString("USER_LOGIN_NAME", customer.getString("loginName"));
        clearSession();
    }

    /** Registers a new customer on the stand-in (captcha, SMS code, register: 200 points, 3 coupons, nothing else) and logs in as it; returns the phone. */
    public static String freshCustomer() throws IOException {
        return freshCustomer("");
    }

    /** The same, invited by the customer whose invitation code this is (none if empty). */
    public static String freshCustomer(String invitationCode) throws IOException {
        // "177" followed by eight zero-padded digits, so nextInt 4321 gives 17700004321, an
        // 11-digit number; two tests can still draw the same number.
        String phone = String.format("177%08d", new Random().nextInt(100000000));
        // Sends the captcha answer the server issued for this phone, read directly from the
        // server.
        post("securityCode/getMessagesSecurityCode", "phone", phone, "securityCodeImage", ShopServer.captchaCode(phone));
        // post asserts returnCode 1, so a failed step stops the test right here.
        post("register/saveCustomerRegister", "phone", phone, "verification", ShopServer.smsCode(phone), "registerType", "1",
                "invitationCode", invitationCode);
        loginAs(phone);
        return phone;
    }

    public static JSONObject customer(String phone) {
        return JSON.parseObject(ShopServer.customer(phone));
    }

    /** Adds an address in 广东省广州市天河区 as the address edit screen does. */
    public static void addAddress(String phone, String consignee, String tag) throws IOException {
        // The token is taken from the server's own record of the customer, so the app's login
        // state is not needed.
        post("customer/customerAcceptAddress/saveCustomerAcceptAddress", "customerToken", customer(phone).getString("customerToken"),
                "consignee", consignee, "mobilePhone", "13912345678", "address", consignee + "家", "regionLocation", "2",
                "city", "201", "areaCounty", "20101", "tag", tag);
    }

    /** An unpaid buy-now order of productId × quantity to the first address: {totalOrdersNo, finalPayAmount}. */
    public static JSONObject newOrder(String phone, int productId, int quantity) throws IOException {
        JSONObject c = customer(phone);
        // Built as JSON text because this endpoint takes a JSON body rather than a form, and
        // quantity goes into the field named quality. It uses the first address, so an address
        // must exist beforehand or getJSONObject(0) fails.
        String body = String.format("{\"customerAddressId\":%s,\"customerToken\":\"%s\",\"buyNowProductBoList\":[{\"productId\":%d,\"quality\":%d}]}",
                c.getJSONArray("addresses").getJSONObject(0).get("customerAcceptAddressId"), c.getString("customerToken"), productId, quantity);
        return JSON.parseObject(send("customer/orders/saveBuyNowOrder", RequestBody.create(MediaType.parse("application/json"), body)));
    }

    /** A form POST to the stand-in's API; asserts returnCode 1, returns resultData. */
    public static String post(String path, String... keysAndValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // keysAndValues must hold key and value pairs, because an odd length throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) form.add(keysAndValues[i], keysAndValues[i + 1]);
        return send(path, form.build());
    }

    public static String send(String path, RequestBody body) throws IOException {
        Request request = new Request.Builder().url("https://api.shop.example/app//" + path).post(body).build();
        // try-with-resources closes the response, which frees the connection.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject answer = JSON.parseObject(response.body().string());
            // Any returnCode other than 1 fails the test, with the server's message as the
            // assertion text.
            assertEquals(answer.getString("message"), 1, answer.getIntValue("returnCode"));
            return answer.getString("resultData");
        }
    }

    /** The activity `from` started last, created as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // one or null.
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), it.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the screen's setup hooks have all run
        // when it returns.
        return Robolectric.buildActivity(expected, it).setup().get();
    }

    /** The URL of the page `from` started last. */
    public static String url(Activity from) {
        // Reads the URL extra that WebViewActivity.start puts, and like next it consumes that
        // intent.
        return shadowOf(from).getNextStartedActivity().getStringExtra("URL");
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The first TextView under view showing exactly this text, or null. */
    public static TextView text(View view, String text) {
        // Searches depth-first with children in order, so the first match in layout order wins;
        // the loop condition doubles as the ViewGroup check, so a plain View ends the loop at
        // once.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static String toast() {
        // Returns null if no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds: network answers arrive on OkHttp's threads, then on the main looper. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each idle, so one that is already true returns without
        // touching the looper, and after ten seconds the assertion fails instead of looping on.
        long wall = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < wall);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, letting pending network calls answer. */
    public static void waitForIdle(long millis) throws Exception {
        // Unlike waitUntil, this always runs for the full time given.
        long wall = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < wall) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
