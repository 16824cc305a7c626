/*
 * Covers withdrawals for WeiChuCase customers: the earnings screen's amounts and help links,
 * TiXianActivity's amount filter and pre-submit rules, card choice through ChooseCardActivity, and
 * the SMS check that completes a withdrawal and lowers the balance. Tests that change the server's
 * incomeExpensesRestrict key restore it to 100 in finally, so the default minimum holds for later
 * tests. The local type helper enters one character at a time, which makes the field's input
 * filter act on each key.
 */
package com.belvodex.yichu.weichu;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.utils.PremissionUtils;
import com.belvodex.yichu.weichu.bank.CardBean;
import com.belvodex.yichu.weichu.bank.ChooseCardActivity;
import com.belvodex.yichu.weichu.shouyi.ShouYiActivity;
import com.belvodex.yichu.weichu.tixian.CheckPhoneActivity;
import com.belvodex.yichu.weichu.tixian.TiXianActivity;
import com.belvodex.yichu.weichu.tixian.TiXianSuccessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TiXianTest extends WeiChuCase {

    /**
     * Inserts each character at the cursor, as a keyboard would, so the amount filter can reject
     * each key separately; setText would hand it the whole string as one change.
     */
    private static void type(EditText et, String keys) {
        for (char c : keys.toCharArray()) {
            et.getText().insert(et.getSelectionEnd(), String.valueOf(c));
        }
    }

    @Test
    public void earningsThenWithdrawalLowersBalanceAndClosesTheScreens() throws Exception {
        loginAs(SEED);
        JSONObject me = customer(SEED);
        // The two profits are read as floats and formatted to two decimals, the form the screen
        // shows.
        String before = balance(), sales = String.format("%.2f", me.getFloat("salesProfit")),
                spread = String.format("%.2f", me.getFloat("spreadProfit"));
        ShouYiActivity.start(host(), 1);
        ShouYiActivity shouYi = next(host, ShouYiActivity.class);
        // each amount shows the layout's 0.00 until its own answer has come
        waitUntil(() -> text(shouYi, R.id.tv_all_money).equals(before) && text(shouYi, R.id.tv_money_daren).equals(sales)
                && text(shouYi, R.id.tv_money_tuiguangshang).equals(spread));
        assertEquals(sales, text(shouYi, R.id.tv_money_daren));
        assertEquals(spread, text(shouYi, R.id.tv_money_tuiguangshang));
        assertTrue(shouYi.findViewById(R.id.rl_daren).isShown());
        click(shouYi, R.id.iv_right);
        assertEquals("https://h5.app.example/express_page.html?pid=QJSM_SYGZSM", url(shouYi));
        click(shouYi, R.id.tv_master_detail);
        assertEquals("https://h5.app.example/weichu/master_profit.html", url(shouYi));
        click(shouYi, R.id.tv_promoter_detial);
        assertEquals("https://h5.app.example/weichu/promotion_income.html", url(shouYi));
        click(shouYi, R.id.tv_juanzeng);
        assertEquals("https://h5.app.example/express_page.html?pid=QJSM_ZJSM", url(shouYi));

        click(shouYi, R.id.tv_tixian);
        TiXianActivity tiXian = next(shouYi, TiXianActivity.class);
        // The card text is also required to be non-empty, since the balance and the card list
        // arrive separately.
        waitUntil(() -> text(tiXian, R.id.tv_yue).equals("可用余额：" + before) && text(tiXian, R.id.iv_card_num).length() > 0);
        assertEquals("工商银行", text(tiXian, R.id.iv_bank_name));
        assertEquals("尾号3445", text(tiXian, R.id.iv_card_num));
        assertEquals(R.drawable.gongshang, icon(tiXian, R.id.iv_bank_icon));
        assertFalse(tiXian.findViewById(R.id.rl_choose_bank_none).isShown());
        click(tiXian, R.id.iv_right);
        assertEquals("https://h5.app.example/express_page.html?pid=QJSM_TXGXSM", url(tiXian));

        // 100 meets the default minimum, so confirming opens the code check for the default card.
        type(tiXian.findViewById(R.id.et_money), "100");
        click(tiXian, R.id.tv_sure);
        CheckPhoneActivity check = next(tiXian, CheckPhoneActivity.class);
        assertEquals("请输入手机138****8000收到的短信验证码", text(check, R.id.tv_phone));
        click(check, R.id.tv_next);
        assertEquals("验证码不能为空", toast());
        typeSmsCode(check, SEED);
        click(check, R.id.tv_next);
        waitUntil(() -> shadowOf(check).peekNextStartedActivity() != null);
        TiXianSuccessActivity success = next(check, TiXianSuccessActivity.class);
        // The server balance drops by exactly 100, e.g. 250.00 becomes 150.00, and the still-open
        // earnings screen shows it.
        String after = new BigDecimal(before).subtract(new BigDecimal(100)).toPlainString();
        assertEquals(after, balance());
        waitUntil(() -> text(shouYi, R.id.tv_all_money).equals(after));

        assertEquals("提现成功", text(success, R.id.tv_title));
        // Back on the success screen closes the success, check and withdrawal screens but not the
        // earnings screen that started them.
        click(success, R.id.iv_back);
        assertTrue(success.isFinishing() && check.isFinishing() && tiXian.isFinishing());
        assertFalse(shouYi.isFinishing());
    }

    @Test
    public void amountFilterAllAndTheChecksBeforeConfirming() throws Exception {
        loginAs(SEED);
        String balance = balance();
        TiXianActivity.start(host());
        TiXianActivity tiXian = next(host, TiXianActivity.class);
        waitUntil(() -> text(tiXian, R.id.tv_yue).equals("可用余额：" + balance));
        EditText money = tiXian.findViewById(R.id.et_money);
        // With an empty field the zero rule fires before any other check.
        click(tiXian, R.id.tv_sure);
        assertEquals("提现金额不能为0", toast());
        // Typed key by key, a lone point becomes 0. and only two decimals are kept, so 567 yields
        // 0.56. A second leading zero is refused, so 00 stays 0, and an amount above the balance
        // is replaced by the balance.
        type(money, ".");
        assertEquals("0.", money.getText().toString());
        type(money, "567");
        assertEquals("0.56", money.getText().toString());
        money.setText("");
        type(money, "00");
        assertEquals("0", money.getText().toString());
        click(tiXian, R.id.tv_sure);
        assertEquals("提现金额不能为0", toast());
        money.setText("");
        type(money, "99999");
        assertEquals(balance, money.getText().toString());
        money.setText("");
        click(tiXian, R.id.tv_all);
        assertEquals(balance, money.getText().toString());

        // 99.99 is under the default minimum of 100. Raising incomeExpensesRestrict to 150 makes a
        // newly opened screen refuse 120, so the screen reads the minimum from the server when it
        // opens.
        money.setText("99.99");
        click(tiXian, R.id.tv_sure);
        assertEquals("最小提现金额为100", toast());
        ShopServer.setKeyBook("incomeExpensesRestrict", "150");
        try {
            TiXianActivity.start(host());
            TiXianActivity other = next(host, TiXianActivity.class);
            waitForIdle(500);
            ((EditText) other.findViewById(R.id.et_money)).setText("120");
            click(other, R.id.tv_sure);
            assertEquals("最小提现金额为150", toast());
        } finally {
            ShopServer.setKeyBook("incomeExpensesRestrict", "100");
        }
    }

    @Test
    public void withoutBalanceOrCardsNothingCanBeWithdrawn() throws Exception {
        loginAs(SEED);
        // Failing replies leave no balance and no card. The all button then reports no balance, a
        // typed digit is replaced by 0.00, and any amount is refused because nothing is available.
        ShopServer.httpStatus(500);
        TiXianActivity.start(host());
        TiXianActivity tiXian = next(host, TiXianActivity.class);
        waitForIdle(500);
        ShopServer.httpStatus(200);
        assertTrue(tiXian.findViewById(R.id.rl_choose_bank_none).isShown());
        click(tiXian, R.id.tv_all);
        assertEquals("没有可用余额", toast());
        EditText money = tiXian.findViewById(R.id.et_money);
        type(money, "5");
        assertEquals("0.00", money.getText().toString());
        money.setText("0.5");
        click(tiXian, R.id.tv_sure);
        assertEquals("您的可提现金额为0", toast());

        // A fresh customer with a true zero balance gets the same refusal even for 0, so the
        // no-balance rule is checked before the zero-amount rule.
        freshCustomer();
        TiXianActivity.start(host());
        TiXianActivity empty = next(host, TiXianActivity.class);
        waitUntil(() -> text(empty, R.id.tv_yue).equals("可用余额：0.00"));
        assertTrue(empty.findViewById(R.id.rl_choose_bank_none).isShown());
        ((EditText) empty.findViewById(R.id.et_money)).setText("0");
        click(empty, R.id.tv_sure);
        assertEquals("您的可提现金额为0", toast());
    }

    /** A customer whose invitee paid an order (5 % of it is the balance) and who has one card, which the list then deletes. */
    @Test
    public void deletingTheShownCardLeavesNoCardToWithdrawTo() throws Exception {
        // buyer registers with the new customer's invitation code, so paying buyer's order gives
        // the inviter the balance checked below.
        String phone = freshCustomer(), buyer = freshCustomer(customer(phone).getString("invitationCode"));
        addAddress(buyer, "王五", "1");
        ShopServer.markPaid(newOrder(buyer, 103, 2).getString("totalOrdersNo"));
        loginAs(phone);
        cardOnServer(phone, "6217000011112222", 1);
        // Lowering the minimum to 1 lets a small amount get past the minimum and reach the card
        // check.
        ShopServer.setKeyBook("incomeExpensesRestrict", "1");
        try {
            TiXianActivity.start(host());
            TiXianActivity tiXian = next(host, TiXianActivity.class);
            waitUntil(() -> text(tiXian, R.id.tv_yue).equals("可用余额：5.80") && text(tiXian, R.id.iv_card_num).equals("尾号2222"));
            waitForIdle(300);
            click(tiXian, R.id.rl_choose_bank);
            ChooseCardActivity choose = next(tiXian, ChooseCardActivity.class);
            RecyclerView list = choose.findViewById(R.id.rv_card);
            waitUntil(() -> list.getChildCount() == 1);
            list.getChildAt(0).performLongClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Deleting the only card brings back the no-card row. Submitting then asks for a card
            // and launches nothing.
            waitUntil(() -> tiXian.findViewById(R.id.rl_choose_bank_none).isShown());
            type(tiXian.findViewById(R.id.et_money), "1");
            click(tiXian, R.id.tv_sure);
            assertEquals("请添加银行卡", toast());
            assertNull(shadowOf(tiXian).getNextStartedActivity());
        } finally {
            ShopServer.setKeyBook("incomeExpensesRestrict", "100");
        }
    }

    @Test
    public void anotherCardIsChosenFromTheList() throws Exception {
        loginAs(SEED);
        TiXianActivity.start(host());
        TiXianActivity tiXian = next(host, TiXianActivity.class);
        waitUntil(() -> text(tiXian, R.id.iv_card_num).length() > 0);
        click(tiXian, R.id.rl_choose_bank);
        ChooseCardActivity choose = next(tiXian, ChooseCardActivity.class);
        RecyclerView list = choose.findViewById(R.id.rv_card);
        waitUntil(() -> list.getChildCount() >= 2);
        assertTrue(choose.findViewById(R.id.iv_right).isShown());
        // The first row is ticked as current. Clicking the second finishes the list, and the
        // withdrawal screen switches to that card's bank, tail digits and icon.
        assertTrue(list.getChildAt(0).findViewById(R.id.iv_choose).isShown());
        assertFalse(list.getChildAt(1).findViewById(R.id.iv_choose).isShown());
        list.getChildAt(1).performClick();
        assertTrue(choose.isFinishing());
        assertEquals("招商银行", text(tiXian, R.id.iv_bank_name));
        assertEquals("尾号5678", text(tiXian, R.id.iv_card_num));
        assertEquals(R.drawable.zhaoshang, icon(tiXian, R.id.iv_bank_icon));

        type(tiXian.findViewById(R.id.et_money), "100");
        click(tiXian, R.id.tv_sure);
        // The chosen card travels to the code check as the CARD extra, carrying its full number.
        Intent it = shadowOf(tiXian).getNextStartedActivity();
        assertEquals("6225880112345678", ((CardBean) it.getParcelableExtra("CARD")).getCardNum());
        CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class, it).setup().get();
        EditText code = check.findViewById(R.id.et_ver_code);
        code.setText("1234");
        // The clear icon empties the code field.
        click(check, R.id.iv_del_vercode);
        assertEquals("", code.getText().toString());

        // The cannot-receive link asks for the phone permission under
        // PremissionUtils.REQUEST_CODE; answering with a grant dials the service number.
        click(check, R.id.tv_shoubudao);
        assertEquals(PremissionUtils.REQUEST_CODE,
                shadowOf(check).getLastRequestedPermission().requestCode);
        check.onRequestPermissionsResult(PremissionUtils.REQUEST_CODE, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(check).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }
}
