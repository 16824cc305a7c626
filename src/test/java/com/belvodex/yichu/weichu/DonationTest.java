/*
 * Follows a donation end to end for the seeded customer. The page's bridge opens the amount
 * dialog, the dialog checks the amount against the balance, and CheckPhoneActivity verifies the
 * SMS code and asks for confirmation. Finally the server's donation list and the earnings screen's
 * total both change by the amount. The earnings screen is opened first and left running so its
 * total can be seen to refresh afterwards.
 */
package com.belvodex.yichu.weichu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.belvodex.yichu.R;
import com.belvodex.yichu.webview.JavaInterface;
import com.belvodex.yichu.webview.WebViewActivity;
import com.belvodex.yichu.weichu.shouyi.ShouYiActivity;
import com.belvodex.yichu.weichu.tixian.CheckPhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DonationTest extends WeiChuCase {

    @Test
    public void donationFromTheWebPageIsCheckedConfirmedAndRecorded() throws Exception {
        loginAs(SEED);
        String before = balance();
        ShouYiActivity.start(host(), 1);
        ShouYiActivity shouYi = next(host, ShouYiActivity.class);
        // Waiting for the earnings total to show the starting balance ensures any later change
        // comes from the donation.
        waitUntil(() -> text(shouYi, R.id.tv_all_money).equals(before));
        WebViewActivity.start(host(), "https://h5.app.example/weichu/master_profit.html");
        WebViewActivity web = next(host, WebViewActivity.class);
        JavaInterface js = (JavaInterface) shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("android");

        js.showDonation();
        Dialog form = ShadowDialog.getLatestDialog();
        EditText money = form.findViewById(R.id.et_money);
        form.findViewById(R.id.tv_ok).performClick();
        assertEquals("请填写要捐赠的金额", toast());
        // Appending through the Editable passes the field's filter: a lone point becomes 0., the
        // following 0 is kept, and 0.0 is still refused as zero.
        money.getText().append(".");
        money.getText().append("0");
        assertEquals("0.0", money.getText().toString());
        form.findViewById(R.id.tv_ok).performClick();
        assertEquals("捐赠金额不能为0", toast());
        // One more than the balance (e.g. 20.00 gives 21.00) is refused by the server with a
        // low-balance toast, and the dialog stays open.
        money.setText(new BigDecimal(before).add(BigDecimal.ONE).toPlainString());
        form.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> "您的余额不足".equals(toast()));
        assertTrue(form.isShowing());
        money.setText("1.5");
        form.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> !form.isShowing());

        // The dialog launches the code check with TYPE 3; building it from that intent keeps its
        // extras.
        Intent it = shadowOf(web).getNextStartedActivity();
        assertEquals(3, it.getIntExtra("TYPE", 0));
        CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class, it).setup().get();
        assertEquals("请输入手机138****8000收到的短信验证码", text(check, R.id.tv_phone));
        typeSmsCode(check, SEED);
        click(check, R.id.tv_next);
        // Submitting the code first shows a dialog quoting the amount. Cancelling closes it, so
        // the next tap shows a fresh one.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确认要捐赠￥1.5元给关爱基金吗？", ((TextView) confirm.findViewById(R.id.tv_money)).getText().toString());
        confirm.findViewById(R.id.tv_cancel).performClick();
        assertFalse(confirm.isShowing());
        click(check, R.id.tv_next);
        Dialog ok = ShadowDialog.getLatestDialog();
        ok.findViewById(R.id.tv_ok).performClick();
        Dialog sending = ShadowDialog.getLatestDialog();   // covers the confirm dialog until the answer
        assertTrue(sending instanceof ProgressDialog && sending.isShowing() && !shadowOf(sending).isCancelable());
        waitUntil(() -> "捐赠成功".equals(toast()));
        assertFalse(ok.isShowing() || sending.isShowing());
        // The screen finishes after a delay, so the looper is advanced 400 ms past the success
        // toast before checking.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(check.isFinishing());

        JSONArray donations = customer(SEED).getJSONArray("donations");
        // The newest donation on the server carries exactly 1.5. The earnings total drops by the
        // same amount, e.g. 20.00 becomes 18.50.
        assertEquals(new BigDecimal("1.5"), donations.getJSONObject(donations.size() - 1).getBigDecimal("amount"));
        String after = new BigDecimal(before).subtract(new BigDecimal("1.5")).toPlainString();
        waitUntil(() -> text(shouYi, R.id.tv_all_money).equals(after));
    }
}
