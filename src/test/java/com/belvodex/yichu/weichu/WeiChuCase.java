package com.belvodex.yichu.weichu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.yichu.AppTestCase;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the weichu tests: fresh customers and cards made through the server's HTTP API, and the screens' steps. */
public abstract class WeiChuCase extends AppTestCase {
    static final String SEED = "13800138000";

    @After
    public void serverAnswersAgain() {
        ShopServer.httpStatus(200);
    }

    /** A customer registered through the server's API (level 0, no card, balance 0), logged in. */
    static String freshCustomer() throws Exception {
        String phone = "17" + (100000000 + new Random().nextInt(899999999));
        post("securityCode/", "getMessagesSecurityCode", "phone", phone, "securityCodeImage", ShopServer.captchaCode(phone));
        post("register/", "saveCustomerRegister", "phone", phone, "verification", ShopServer.smsCode(phone), "registerType", "1");
        loginAs(phone);
        ConstantData.clearToken();
        ConstantData.clearUserId();
        ConstantData.clearUserPhone();
        return phone;
    }

    /** Saves a card of the logged-in customer through the server's API. */
    static void cardOnServer(String phone, String cardNum, int type) throws Exception {
        post("securityCode/", "getMessagesSecurityCode", "phone", phone, "securityCodeImage", ShopServer.captchaCode(phone));
        post("customer/securityAccount/", "savesecurityAccount", "phone", phone, "bankName", "卡" + type, "cardNum", cardNum,
                "realName", "王五", "customerToken", ConstantData.getToken(), "type", type + "", "securityCode", ShopServer.smsCode(phone));
    }

    static String balance() throws Exception {
        return post("customer/bankroll/", "getBalance", "customerToken", ConstantData.getToken());
    }

    static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String post(String url, String path, String... kv) throws Exception {
        XRetrofitUtils.Builder b = new XRetrofitUtils.Builder().setUrl(url).setUrlPath(path);
        for (int i = 0; i < kv.length; i += 2) {
            b.setParams(kv[i], kv[i + 1]);
        }
        final String[] answer = {null, null};
        b.build().AsynPost(new XRetrofitUtils.OnResultListener() {
            public void onSuccess(String data) {
                answer[0] = data;
                answer[1] = "done";
            }

            public void onFailure(String message) {
                throw new AssertionError(message);
            }

            public void onNoData() {
            }
        });
        waitUntil(() -> answer[1] != null);
        return answer[0];
    }

    static Activity host;

    /** A plain activity to start the screens from, as the app's own screens do. */
    static Activity host() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        return host;
    }

    /** The activity the given one started last, created the way Android would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(expected, it).setup().get();
    }

    static String nextUrl(Activity from) {
        return shadowOf(from).getNextStartedActivity().getStringExtra("URL");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** CheckPhoneActivity's send: the captcha dialog for the phone, its code typed, then the SMS code typed into the form. */
    static void typeSmsCode(Activity checkPhone, String phone) throws Exception {
        click(checkPhone, R.id.tv_send);
        Dialog captcha = ShadowDialog.getLatestDialog();
        ((EditText) captcha.findViewById(R.id.et_image_code)).setText(ShopServer.captchaCode(phone));
        captcha.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> !captcha.isShowing());
        ((EditText) checkPhone.findViewById(R.id.et_ver_code)).setText(ShopServer.smsCode(phone));
    }
}
