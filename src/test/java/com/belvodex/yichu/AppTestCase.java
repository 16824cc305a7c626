package com.belvodex.yichu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.utils.AppSetting;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import shopserver.ShopServer;

import static org.junit.Assert.assertTrue;

/** Base of the app's tests: Robolectric as the host, the shop server's stand-in started once per run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    /** Each test is a new start of the app: no cached session and no subscriber of an earlier test. */
    @Before
    public void newProcess() throws Exception {
        ConstantData.clearToken();
        ConstantData.clearUserId();
        ConstantData.clearUserPhone();
        ConstantData.clearUserInviteCode();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The session a login stores (as LoginActivity does), for tests of screens behind the login. */
    public static void loginAs(String phone) {
        JSONObject customer = JSON.parseObject(ShopServer.login(phone)).getJSONObject("customer");
        AppSetting.putBoolean("USER_IS_LOGIN", true);
        AppSetting.putInt("USER_ID", customer.getIntValue("customerId"));
        AppSetting.putString("USER_TOKEN", customer.getString("customerToken"));
        AppSetting.putString("USER_PHONE", customer.getString("phone"));
        AppSetting.putString("USER_INVITE", "");
        AppSetting.putString("USER_LOGIN_NAME", customer.getString("loginName"));
    }

    /** Runs the main looper until the condition holds: network answers arrive on OkHttp's threads, then on the main looper. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long wall = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < wall);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, letting pending network calls answer. */
    public static void waitForIdle(long millis) throws Exception {
        long wall = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < wall) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
