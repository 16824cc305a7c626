/*
 * Drives the change-password and change-phone screens through Robolectric from a bare host
 * Activity. Each test clicks views and reads the latest toast to check the order of each form's
 * checks and the verification-code countdown. The phone test also checks what a successful change
 * writes to settings, constants, the event bus and the ShopServer record. host and tapExpecting
 * are shared by all three tests, and each test builds its own host so no launched screen carries
 * over.
 */
package com.belvodex.yichu.mine.safe;

import android.app.Activity;

import com.belvodex.yichu.AppTestCase;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.utils.AppSetting;
import com.belvodex.yichu.login.LoginTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import static com.belvodex.yichu.login.LoginTest.type;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SafeTest extends AppTestCase {

    /**
     * A bare Activity run through setup, used only as the context the screens' static start
     * methods launch from.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Resetting first means a click that shows no toast leaves null as the latest text, so passing
     * null asserts that no message appeared.
     */
    private static void tapExpecting(Activity a, int id, String toast) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordScreenChecksItsFieldsAndSendsTheCode() throws Exception {
        Activity host = host();
        ChangePasswordActivity.start(host);
        ChangePasswordActivity a = next(host, ChangePasswordActivity.class);
        assertEquals("设置密码", text(a, R.id.tv_title));
        tapExpecting(a, R.id.tv_getyanzhengma, "手机号不能为空");
        // Twelve digits: not empty, so the check moves on to the format rule.
        type(a, R.id.et_phone, "138001380001");
        tapExpecting(a, R.id.tv_getyanzhengma, "手机号不是标准手机号");
        String phone = LoginTest.freshPhone();
        type(a, R.id.et_phone, phone);
        a.findViewById(R.id.tv_getyanzhengma).performClick();
        // Idling the main looper lets the click's posted work run. After that the label reads as
        // digits followed by s and the view is no longer clickable.
        shadowOf(getMainLooper()).idle();
        assertTrue(text(a, R.id.tv_getyanzhengma).matches("\\d+s"));
        assertFalse(a.findViewById(R.id.tv_getyanzhengma).isClickable());
        // The code reaches the server asynchronously, so the test polls until the server holds one
        // for this phone.
        waitUntil(() -> ShopServer.smsCode(phone) != null);

        // Commit repeats the phone checks in the same order, then checks the code and finally the
        // password.
        type(a, R.id.et_phone, "");
        tapExpecting(a, R.id.iv_commit, "手机号不能为空");
        // Eleven digits but starting with 2, so it fails the format rule rather than the empty
        // rule.
        type(a, R.id.et_phone, "23800138000");
        tapExpecting(a, R.id.iv_commit, "手机号不是标准手机号");
        type(a, R.id.et_phone, phone);
        tapExpecting(a, R.id.iv_commit, "验证码不能为空");
        type(a, R.id.et_yanzhengma, "123456");
        tapExpecting(a, R.id.iv_commit, "密码不能为空");
        type(a, R.id.et_password, "secret1");
        // With every field filled no toast appears and the screen is still open at this point.
        tapExpecting(a, R.id.iv_commit, null);
        assertFalse(a.isFinishing());
    }

    @Test
    public void changePhoneChecksInOrderThenUpdatesTheStoredPhone() throws Exception {
        String old = freshCustomer();
        LoginTest.Events events = new LoginTest.Events();
        Activity host = host();
        ChangePhoneActivity.start(host);
        ChangePhoneActivity a = next(host, ChangePhoneActivity.class);
        assertEquals("变更手机号", text(a, R.id.tv_title));
        String phone = LoginTest.freshPhone();

        // Requesting a code looks only at the new-phone field; ten digits fail its format rule.
        tapExpecting(a, R.id.tv_getyanzhengma, "新手机号不能为空");
        type(a, R.id.et_newphone, "1380013800");
        tapExpecting(a, R.id.tv_getyanzhengma, "新手机号不是标准手机号");

        // Commit checks the old phone first. It checks empty, then format (an extra leading 1
        // breaks it), then whether it equals the logged-in customer's phone, and only then the new
        // phone and the code.
        tapExpecting(a, R.id.iv_commit, "旧手机号不能为空");
        type(a, R.id.et_oldphone, "1" + old);
        tapExpecting(a, R.id.iv_commit, "旧手机号不是标准手机号");
        type(a, R.id.et_oldphone, "13800138000");
        tapExpecting(a, R.id.iv_commit, "旧手机号和您的手机号不符");
        type(a, R.id.et_oldphone, old);
        type(a, R.id.et_newphone, "");
        tapExpecting(a, R.id.iv_commit, "新手机号不能为空");
        // Swapping the first digit of a valid fresh phone for 2 keeps the length but breaks the
        // format.
        type(a, R.id.et_newphone, "2" + phone.substring(1));
        tapExpecting(a, R.id.iv_commit, "新手机号不是标准手机号");
        type(a, R.id.et_newphone, phone);
        tapExpecting(a, R.id.iv_commit, "验证码不能为空");

        // A real code for the new phone, so the server accepts the change and the screen finishes.
        type(a, R.id.et_yanzhengma, LoginTest.requestSms(a, phone));
        a.findViewById(R.id.iv_commit).performClick();
        waitUntil(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // On success the new phone is in both the stored settings and the constants, and exactly
        // one NOTIFY_USER_INFO event was posted. The server's record for the new phone also
        // carries the logged-in user id.
        assertEquals(phone, AppSetting.getString("USER_PHONE"));
        assertEquals(phone, ConstantData.getUserPhone());
        assertEquals("[NOTIFY_USER_INFO]", events.keys.toString());
        assertEquals(AppSetting.getInt("USER_ID"), customer(phone).getIntValue("customerId"));
    }

    @Test
    public void serviceLinkOnPasswordAndPhoneScreensAsksToCallThenDials() {
        Activity host = host();
        ChangePasswordActivity.start(host);
        ChangePasswordActivity password = next(host, ChangePasswordActivity.class);
        // Both screens share the same service link, and each tap is checked to end with the same
        // dial toast.
        LoginTest.assertCallsService(password, R.id.tv_phone_yanzhengma);
        assertEquals("拨打电话", ShadowToast.getTextOfLatestToast());
        ChangePhoneActivity.start(host);
        ChangePhoneActivity phone = next(host, ChangePhoneActivity.class);
        LoginTest.assertCallsService(phone, R.id.tv_phone_yanzhengma);
        assertEquals("拨打电话", ShadowToast.getTextOfLatestToast());
    }
}
