package com.belvodex.yichu.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodex.yichu.AppTestCase;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.customview.BottomBar;
import com.belvodex.yichu.main.activity.MainActivity;
import com.bumptech.glide.Glide;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Base of the mine tests: a fresh Glide per test, a fresh customer and its orders on the stand-in, the next screen. */
public abstract class MineTestCase extends AppTestCase {
    private static final String API = "https://api.shop.example/app//";
    MainActivity main;
    MineFragment mine;

    /** Glide is a process-wide singleton: an image load cut off by the end of an earlier test would block the same URL here. */
    @Before
    public void newGlide() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /** Registers a new customer on the stand-in (captcha, SMS, register) and logs in as it; returns the phone. */
    static String freshCustomer() throws IOException {
        String phone = String.format("177%08d", new Random().nextInt(100000000));
        post("securityCode/getMessagesSecurityCode", "phone", phone, "securityCodeImage", ShopServer.captchaCode(phone));
        post("register/saveCustomerRegister", "phone", phone, "verification", ShopServer.smsCode(phone), "registerType", "1");
        loginAs(phone);
        return phone;
    }

    /** Places a buy-now order for the logged-in customer (adds an address first if it has none); returns its totalOrdersNo. */
    static String order(String phone) throws IOException {
        JSONObject c = customer(phone);
        if (c.getJSONArray("addresses").isEmpty()) {
            post("customer/customerAcceptAddress/saveCustomerAcceptAddress", "customerToken", c.getString("customerToken"),
                    "consignee", "王五", "mobilePhone", phone, "address", "1号", "regionLocation", "2", "city", "201",
                    "areaCounty", "20101", "tag", "1");
            c = customer(phone);
        }
        JSONObject body = new JSONObject();
        body.put("customerToken", c.getString("customerToken"));
        body.put("customerAddressId", c.getJSONArray("addresses").getJSONObject(0).get("customerAcceptAddressId"));
        body.put("buyNowProductBoList", JSON.parseArray("[{\"productId\":105,\"quality\":1}]"));
        return call("customer/orders/saveBuyNowOrder", RequestBody.create(MediaType.parse("application/json"), body.toJSONString()))
                .getJSONObject("resultData").getString("totalOrdersNo");
    }

    static JSONObject customer(String phone) {
        return JSON.parseObject(ShopServer.customer(phone));
    }

    static void post(String path, String... keysAndValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        call(path, form.build());
    }

    private static JSONObject call(String path, RequestBody body) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(API + path).post(body).build()).execute()) {
            JSONObject answer = JSON.parseObject(response.body().string());
            assertEquals(answer.getString("message"), 1, answer.getIntValue("returnCode"));
            return answer;
        }
    }

    /** The app's start for the logged-in user, then a tap on the mine tab; returns the tab's view. */
    View openMineTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomBar) main.findViewById(R.id.main_bottombar)).getChildAt(4).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) mine = (MineFragment) f;
        }
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return mine.getView();
    }

    /** The screen a tap on this entry of the mine tab starts. */
    <T extends Activity> T openFromMineTab(int id, Class<T> cls) {
        openMineTab().findViewById(id).performClick();
        return started(cls);
    }

    /** The activity the app has just started, set up from the intent it was started with. */
    static <T extends Activity> T started(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
