package com.belvodex.yichu.weichu;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvodex.yichu.AppTestCase;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.constants.ConstantData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the weichu tests: cards made through the server's HTTP API, and the screens' steps. */
public abstract class WeiChuCase extends AppTestCase {
    static final String SEED = "13800138000";

    /** Saves a card of the logged-in customer through the server's API. */
    static void cardOnServer(String phone, String cardNum, int type) throws Exception {
        post("securityCode/getMessagesSecurityCode", "phone", phone, "securityCodeImage", ShopServer.captchaCode(phone));
        post("customer/securityAccount/savesecurityAccount", "phone", phone, "bankName", "卡" + type, "cardNum", cardNum,
                "realName", "王五", "customerToken", ConstantData.getToken(), "type", type + "", "securityCode", ShopServer.smsCode(phone));
    }

    static String balance() throws Exception {
        return post("customer/bankroll/getBalance", "customerToken", ConstantData.getToken());
    }

    static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static Activity host;

    /** A plain activity to start the screens from, as the app's own screens do. */
    static Activity host() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        return host;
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
