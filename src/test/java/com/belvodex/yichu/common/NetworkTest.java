/*
 * Checks the app-wide handling of failed requests as seen from the main and login screens. A
 * rejected session leads to a toast and a login screen, and missing network or an HTTP error
 * status each shows its own toast. The last step checks that the server's own text for an
 * unregistered phone is never shown, only the app's wording.
 */
package com.belvodex.yichu.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.belvodex.yichu.AppTestCase;
import com.belvodex.yichu.common.utils.AppSetting;
import com.belvodex.yichu.R;
import com.belvodex.yichu.login.LoginActivity;
import com.belvodex.yichu.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetworkTest extends AppTestCase {

    @Test
    public void anExpiredSessionToastsAndOpensLogin() throws Exception {
        // A logged-in session whose token the server refuses. Loading the main screen is enough to
        // trigger the check.
        AppSetting.putBoolean("USER_IS_LOGIN", true);
        AppSetting.putInt("USER_ID", 1);
        AppSetting.putString("USER_TOKEN", "expired");
        AppSetting.putString("USER_PHONE", "13800138000");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra(LoginActivity.LOGIN_TYPE, 0));
        // The login screen is started from the application context, not from an activity, which is
        // why FLAG_ACTIVITY_NEW_TASK must be set.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void noNetworkAndHttpErrorsAreToldAndFilteredMessagesAreNot() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network means offline. The toast then comes at once, with no request made,
        // so no wait is needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("无法连接到网络", ShadowToast.getTextOfLatestToast());
        // The saved network is put back so the next requests go out again.
        shadowOf(cm).setActiveNetworkInfo(network);

        ShopServer.httpStatus(503);
        try {
            // Clears earlier toasts so the wait below cannot match an old one.
            ShadowToast.reset();
            Robolectric.buildActivity(MainActivity.class).setup();
            waitUntil(() -> "无法连接到服务器，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ShopServer.httpStatus(200);
        }

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra(LoginActivity.LOGIN_TYPE, 1)).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("16" + (100000000 + System.nanoTime() % 800000000));
        login.findViewById(R.id.tv_getyanzhengma).performClick();
        waitUntil(() -> "您的手机号还未注册".equals(ShadowToast.getTextOfLatestToast()));
        // The raw server message must never have been toasted.
        assertFalse(ShadowToast.showedToast("手机号校验失败：未注册"));
    }
}
