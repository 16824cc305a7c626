/*
 * Drives LoginActivity in its login and register modes and in the bind-phone step after a
 * third-party sign-in. Together with the captcha dialog and the SMS countdown, it checks the
 * session stored against ShopServer's customer record. The static helpers are public so other
 * tests can reuse them: freshPhone() makes a number, requestSms() walks the captcha dialog to the
 * sent code, and registerNew() creates a customer through the screen. The calls must come in
 * order: the phone is typed, then requestSms() runs, then the code is typed, and only then is the
 * main button tapped.
 */
package com.belvodex.yichu.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvodex.yichu.AppTestCase;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.utils.AppSetting;
import com.belvodex.yichu.common.utils.CommonUtils;
import com.belvodex.yichu.webview.WebViewActivity;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {
    /**
     * An existing customer: tests log in with it, and its invitation code YC8888 makes it the
     * inviter.
     */
    private static final String SEED = "13800138000";

    /** Records the keys posted on the app's EventBus. */
    public static class Events {
        /**
         * Keys in the order they were posted. The list holds only events posted after this object
         * was built.
         */
        public final List<String> keys = new ArrayList<>();

        public Events() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void on(EventBusBundle bundle) {
            keys.add(bundle.getKey());
        }
    }

    public static String freshPhone() {
        // 17 followed by nine digits: nextInt gives 0..899999999, so the suffix is
        // 100000000..999999999. This makes an 11-digit number that is almost never registered yet.
        return "17" + (100000000 + new Random().nextInt(900000000));
    }

    static LoginActivity open(int type) {
        // start is called on the application, and the intent it queues is what the screen is built
        // from. The screen therefore sees the same extras it would get in the app.
        LoginActivity.start(RuntimeEnvironment.getApplication(), type);
        Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, it).setup().get();
    }

    public static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static boolean shown(Activity a, int id) {
        // Only VISIBLE counts; both INVISIBLE and GONE give false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps "get code" and waits for a dialog other than the one showing before. */
    static Dialog tapGetCode(Activity a) throws Exception {
        // The latest dialog outlives its dismissal, so the wait compares identity against the one
        // that was already there.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.tv_getyanzhengma).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The SMS as a user gets it: get code, the captcha the image shows, OK; returns the code sent to the phone. */
    public static String requestSms(Activity a, String phone) throws Exception {
        Dialog dialog = tapGetCode(a);
        ((EditText) dialog.findViewById(R.id.et_image_code)).setText(ShopServer.captchaCode(phone));
        dialog.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> !dialog.isShowing());
        // After a sent SMS the countdown makes the button unclickable.
        assertFalse(a.findViewById(R.id.tv_getyanzhengma).isClickable());
        // Null here would mean the server sent no SMS to this phone.
        return ShopServer.smsCode(phone);
    }

    /** A new customer, registered through the register screen; returns its phone. */
    public static String registerNew() throws Exception {
        String phone = freshPhone();
        LoginActivity a = open(LoginActivity.LOGIN_REGISTER);
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_yanzhengma, requestSms(a, phone));
        a.findViewById(R.id.tv_login_register).performClick();
        // Finishing is the only sign that registration completed.
        waitUntil(a::isFinishing);
        return phone;
    }

    static void assertSession(String phone) {
        // The stored session must match the server's record field by field: id, token, phone,
        // login name and invitation code.
        JSONObject customer = customer(phone);
        assertTrue(AppSetting.getBoolean("USER_IS_LOGIN"));
        assertEquals(customer.getIntValue("customerId"), AppSetting.getInt("USER_ID"));
        assertEquals(customer.getString("customerToken"), ConstantData.getToken());
        assertEquals(phone, ConstantData.getUserPhone());
        assertEquals(customer.getString("loginName"), AppSetting.getString("USER_LOGIN_NAME"));
        assertEquals(customer.getString("invitationCode"), AppSetting.getString("USER_INVITE"));
    }

    @Test
    public void opensInLoginModeTogglesToRegisterAndBackAndCancels() {
        LoginActivity a = open(LoginActivity.LOGIN_LOGIN);
        assertEquals("登录", text(a, R.id.tv_title));
        assertEquals("注册", text(a, R.id.tv_right));
        assertFalse(shown(a, R.id.ll_yaoqingma));
        assertFalse(shown(a, R.id.ll_agreement));
        assertTrue(shown(a, R.id.ll_sanfeng_login));
        assertEquals(ConstantData.getCustomerServicePhone(), text(a, R.id.tv_zhidian));

        TextView getCode = (TextView) a.findViewById(R.id.tv_getyanzhengma);
        type(a, R.id.et_yanzhengma, "123456");
        // The countdown is started by hand so that the mode switch below can be seen to reset it
        // and clear the typed code.
        CommonUtils.showCountDownTimer(getCode, "s");
        a.findViewById(R.id.tv_right).performClick();
        assertEquals("注册", text(a, R.id.tv_title));
        assertEquals("注册并登录", text(a, R.id.tv_login_register));
        assertTrue(shown(a, R.id.ll_yaoqingma));
        assertTrue(shown(a, R.id.ll_agreement));
        assertEquals("", text(a, R.id.et_yanzhengma));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        a.findViewById(R.id.tv_right).performClick();
        assertEquals("登录", text(a, R.id.tv_login_register));
        assertFalse(shown(a, R.id.ll_yaoqingma));

        a.findViewById(R.id.tv_cancel).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void smsCodeNeedsAWellFormedPhoneAndInLoginModeARegisteredOne() throws Exception {
        LoginActivity a = open(LoginActivity.LOGIN_LOGIN);
        a.findViewById(R.id.tv_getyanzhengma).performClick();
        // The phone checks run in order: an empty phone first, then the format check ("2380013800"
        // fails it). No captcha dialog appears for either.
        assertEquals("手机号不能为空", toast());
        type(a, R.id.et_phone, "2380013800");
        a.findViewById(R.id.tv_getyanzhengma).performClick();
        assertEquals("手机号格式不正确", toast());
        assertNull(ShadowDialog.getLatestDialog());

        type(a, R.id.et_phone, freshPhone());
        a.findViewById(R.id.tv_getyanzhengma).performClick();
        // In login mode an unregistered phone is refused before any captcha, and the button stays
        // usable.
        waitUntil(() -> "您的手机号还未注册".equals(toast()));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(a.findViewById(R.id.tv_getyanzhengma).isClickable());

        type(a, R.id.et_phone, SEED);
        assertNotNull(tapGetCode(a).findViewById(R.id.iv_image_code));

        // In register mode an unregistered phone skips the registered check and opens a new
        // captcha dialog at once.
        a.findViewById(R.id.tv_right).performClick();
        type(a, R.id.et_phone, freshPhone());
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.tv_getyanzhengma).performClick();
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void captchaImageLoadsAndReloadsAndItsCodeSendsTheSms() throws Exception {
        String phone = freshPhone();
        LoginActivity a = open(LoginActivity.LOGIN_REGISTER);
        type(a, R.id.et_phone, phone);
        Dialog dialog = tapGetCode(a);
        ImageView image = (ImageView) dialog.findViewById(R.id.iv_image_code);
        // The captcha image loads asynchronously. Tapping it must bring a different drawable
        // object.
        waitUntil(() -> image.getDrawable() != null);
        Drawable first = image.getDrawable();
        image.performClick();
        waitUntil(() -> image.getDrawable() != null && image.getDrawable() != first);

        dialog.findViewById(R.id.tv_ok).performClick();
        // An empty captcha only toasts and keeps the dialog open.
        assertEquals("图片验证码不能为空", toast());
        assertTrue(dialog.isShowing());

        String code = ShopServer.captchaCode(phone);
        ((EditText) dialog.findViewById(R.id.et_image_code)).setText(code.equals("2222") ? "3333" : "2222");
        dialog.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> !dialog.isShowing());
        // A wrong captcha closes the dialog but sends no SMS and starts no countdown.
        assertEquals("获取验证码", text(a, R.id.tv_getyanzhengma));
        assertNull(ShopServer.smsCode(phone));

        String sms = requestSms(a, phone);
        assertNotNull(sms);
        // The running countdown shows digits followed by "s".
        assertTrue(text(a, R.id.tv_getyanzhengma).matches("\\d+s"));
    }

    @Test
    public void loginChecksPhoneThenCodeThenStoresTheSessionAndCloses() throws Exception {
        Events events = new Events();
        LoginActivity a = open(LoginActivity.LOGIN_LOGIN);
        a.findViewById(R.id.tv_login_register).performClick();
        assertEquals("手机号不能为空", toast());
        // Ten digits fail the format check before the code is looked at.
        type(a, R.id.et_phone, "1380013800");
        a.findViewById(R.id.tv_login_register).performClick();
        assertEquals("手机号格式不正确", toast());
        type(a, R.id.et_phone, SEED);
        a.findViewById(R.id.tv_login_register).performClick();
        assertEquals("验证码不能为空", toast());

        String sms = requestSms(a, SEED);
        // The same wrong-value trick, for the SMS code.
        type(a, R.id.et_yanzhengma, sms.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.tv_login_register).performClick();
        waitUntil(() -> "短信验证码错误".equals(toast()));
        assertFalse(a.isFinishing());
        // A wrong SMS code keeps the screen open and stores no session.
        assertFalse(AppSetting.getBoolean("USER_IS_LOGIN"));

        type(a, R.id.et_yanzhengma, requestSms(a, SEED));
        a.findViewById(R.id.tv_login_register).performClick();
        waitUntil(a::isFinishing);
        assertSession(SEED);
        // Exactly one event is posted, and only for the successful login; the failed attempt
        // posted none.
        assertEquals("[NOTIFY_WEBVIEW]", events.keys.toString());
    }

    @Test
    public void registerTakesAnOptionalInvitationCodeThenStoresTheSession() throws Exception {
        String phone = freshPhone();
        LoginActivity a = open(LoginActivity.LOGIN_REGISTER);
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_yanzhengma, requestSms(a, phone));
        // An unknown invitation code is refused and the screen stays open.
        type(a, R.id.et_yaoqingma, "XX0000");
        a.findViewById(R.id.tv_login_register).performClick();
        waitUntil(() -> "邀请码不存在".equals(toast()));
        assertFalse(a.isFinishing());

        type(a, R.id.et_yaoqingma, "YC8888");
        a.findViewById(R.id.tv_login_register).performClick();
        waitUntil(a::isFinishing);
        assertSession(phone);
        int inviter = customer(SEED).getIntValue("customerId");
        // YC8888 links the new customer to the SEED customer as its inviter.
        assertEquals(inviter, customer(phone).getIntValue("inviterId"));

        LoginActivity again = open(LoginActivity.LOGIN_REGISTER);
        String other = freshPhone();
        type(again, R.id.et_phone, other);
        type(again, R.id.et_yanzhengma, requestSms(again, other));
        again.findViewById(R.id.tv_login_register).performClick();
        waitUntil(again::isFinishing);
        // With no invitation code the inviter id stays 0.
        assertEquals(0, customer(other).getIntValue("inviterId"));
    }

    @Test
    public void thirdPartySignInCancelsFailsOrBindsAPhoneThenLogsIn() throws Exception {
        LoginActivity a = open(LoginActivity.LOGIN_LOGIN);
        // With nothing queued, WeChat authorisation ends as cancelled. The queued error then makes
        // the Weibo attempt fail.
        a.findViewById(R.id.iv_wx).performClick();
        assertEquals("授权取消", toast());
        UMShareAPI.nextError(new RuntimeException("no network"));
        a.findViewById(R.id.iv_wb).performClick();
        assertEquals("授权失败", toast());

        String uid = "qq" + new Random().nextInt(1000000);
        Map<String, String> user = new HashMap<>();
        user.put("uid", uid);
        user.put("name", "QQ用户");
        // The queued result is used by the next authorisation, here QQ.
        UMShareAPI.nextResult(user);
        a.findViewById(R.id.iv_qq).performClick();
        assertEquals("授权成功", toast());
        // A new QQ user is not logged in yet: the screen turns into the bind-phone step, without
        // the mode switch and without third-party buttons.
        waitUntil(() -> "绑定手机号".equals(text(a, R.id.tv_title)));
        assertEquals("确定", text(a, R.id.tv_login_register));
        assertFalse(shown(a, R.id.tv_right));
        assertFalse(shown(a, R.id.ll_sanfeng_login));
        assertFalse(AppSetting.getBoolean("USER_IS_LOGIN"));

        String phone = freshPhone();
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_yanzhengma, requestSms(a, phone));
        a.findViewById(R.id.tv_login_register).performClick();
        waitUntil(a::isFinishing);
        assertSession(phone);
        // Binding records the QQ uid on the customer as "2:" followed by the uid.
        assertTrue(customer(phone).getJSONArray("quickLogins").contains("2:" + uid));

        AppSetting.putBoolean("USER_IS_LOGIN", false);
        LoginActivity next = open(LoginActivity.LOGIN_LOGIN);
        // The same uid again logs straight in with no bind step and finishes the screen.
        UMShareAPI.nextResult(user);
        next.findViewById(R.id.iv_qq).performClick();
        waitUntil(next::isFinishing);
        ConstantData.clearToken();
        assertSession(phone);
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() {
        LoginActivity a = open(LoginActivity.LOGIN_REGISTER);
        a.findViewById(R.id.tv_xieyi).performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), it.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, it).setup().get();
        // The agreement page opens this fixed URL in the web screen.
        assertEquals("https://h5.app.example/express_page.html?pid=QJSM_YCXS_YHXY",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Taps the service number: CALL_PHONE is asked; refused shows the settings dialog, granted dials. */
    public static void assertCallsService(Activity a, int link) {
        String[] call = {Manifest.permission.CALL_PHONE};
        a.findViewById(link).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Intents started earlier are cleared so that only what follows the permission result is
        // checked.
        shadowOf(a).clearNextStartedActivities();
        // 153 is the request code the activity answers here. A refusal shows the tips dialog and
        // dials nothing.
        a.onRequestPermissionsResult(153, call, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Dismissed so the second tap is checked on its own.
        tips.dismiss();

        a.findViewById(link).performClick();
        shadowOf(a).clearNextStartedActivities();
        a.onRequestPermissionsResult(153, call, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // Once granted, the activity dials the service number directly with a tel: URI.
        assertEquals("tel:" + ConstantData.getCustomerServicePhone(), dial.getDataString());
    }

    @Test
    public void serviceNumberAsksToCallThenDials() {
        assertCallsService(open(LoginActivity.LOGIN_LOGIN), R.id.tv_zhidian);
    }
}
