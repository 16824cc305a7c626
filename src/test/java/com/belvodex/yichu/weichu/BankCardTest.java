/*
 * Walks the bank-card screens for WeiChuCase customers: adding a card through AddCardActivity, its
 * bank picker and the SMS check. It also covers choosing and deleting cards in ChooseCardActivity
 * and how TiXianActivity reflects each change. fill and saveCard are shared steps. saveCard
 * expects the form to be open already and returns only after the success screen has closed the
 * whole add-card chain. Results are read back from the server with customer to confirm what the
 * screens wrote.
 */
package com.belvodex.yichu.weichu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvodex.yichu.R;
import com.belvodex.yichu.weichu.bank.AddCardActivity;
import com.belvodex.yichu.weichu.bank.AddCardBean;
import com.belvodex.yichu.weichu.bank.BankBean;
import com.belvodex.yichu.weichu.bank.BankCardActivity;
import com.belvodex.yichu.weichu.bank.ChooseCardActivity;
import com.belvodex.yichu.weichu.tixian.CheckPhoneActivity;
import com.belvodex.yichu.weichu.tixian.TiXianActivity;
import com.belvodex.yichu.weichu.tixian.TiXianSuccessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BankCardTest extends WeiChuCase {

    /**
     * Sets holder, card number and phone at once; leaving later fields empty lets a test stop the
     * form at an earlier rule.
     */
    private static void fill(Activity add, String holder, String cardNum, String phone) {
        ((EditText) add.findViewById(R.id.det_chikaren)).setText(holder);
        ((EditText) add.findViewById(R.id.det_card_num)).setText(cardNum);
        ((EditText) add.findViewById(R.id.det_phone_num)).setText(phone);
    }

    /** The form of AddCardActivity through to the success screen: the bank in the given row of the picker, the code sent to the card's phone. */
    private static TiXianSuccessActivity saveCard(AddCardActivity add, int bankRow, String cardNum, String phone) throws Exception {
        click(add, R.id.rl_bank_name);
        // The bank row launches BankCardActivity for a result with request code 1. The extra
        // getNextStartedActivity drains the same launch from the plain started list, so later next
        // calls see the following screen.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        shadowOf(add).getNextStartedActivity();
        BankCardActivity banks = Robolectric.buildActivity(BankCardActivity.class, pick.intent).setup().get();
        RecyclerView rows = banks.findViewById(R.id.rv_bank_card);
        // Waiting for all seven rows ensures the chosen index refers to a loaded bank.
        waitUntil(() -> rows.getChildCount() == 7);
        rows.getChildAt(bankRow).performClick();
        assertTrue(banks.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(banks).getResultCode());
        // The picker's result intent is handed back to the form as the system would deliver it, so
        // the form shows the picked bank.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(banks).getResultIntent());

        fill(add, "王五", cardNum, phone);
        click(add, R.id.tv_next);
        CheckPhoneActivity check = next(add, CheckPhoneActivity.class);
        // The prompt masks the card's phone as its first three digits, four asterisks and its last
        // four, e.g. 13912345678 shows as 139****5678.
        assertEquals("请输入手机" + phone.substring(0, 3) + "****" + phone.substring(7) + "收到的短信验证码", text(check, R.id.tv_phone));
        typeSmsCode(check, phone);
        click(check, R.id.tv_next);
        // The success screen opens only after the server answers, so the test polls for a launch
        // first.
        waitUntil(() -> shadowOf(check).peekNextStartedActivity() != null);
        TiXianSuccessActivity success = next(check, TiXianSuccessActivity.class);
        assertEquals("添加银行卡成功", text(success, R.id.tv_title));
        // Back on the success screen finishes it together with the code check and the form, but
        // not the screen that opened the form.
        success.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(success.isFinishing() && check.isFinishing() && add.isFinishing());
        return success;
    }

    private static boolean ticked(RecyclerView list, int row) {
        // A row counts as selected when its tick view is shown.
        return list.getChildAt(row).findViewById(R.id.iv_choose).isShown();
    }

    @Test
    public void cardAddedFromTheWithdrawalScreenShowsThere() throws Exception {
        String phone = freshCustomer();
        TiXianActivity.start(host());
        TiXianActivity tiXian = next(host, TiXianActivity.class);
        // A fresh customer has no balance and no card, so the screen offers the no-card row, which
        // leads to the form.
        waitUntil(() -> text(tiXian, R.id.tv_yue).equals("可用余额：0.00"));
        click(tiXian, R.id.rl_choose_bank_none);
        AddCardActivity add = next(tiXian, AddCardActivity.class);
        assertEquals("填写银行卡信息", text(add, R.id.tv_title));

        saveCard(add, 2, "6226000011223344", "13912345678");
        assertEquals("中信银行", text(add, R.id.tv_bank_name));
        // The stored card keeps the picked bank's type, 6 for picker row 2, and the holder name.
        JSONObject card = customer(phone).getJSONArray("cards").getJSONObject(0);
        assertEquals(6, card.getIntValue("type"));
        assertEquals("王五", card.getString("realName"));
        // The withdrawal screen swaps the no-card row for the card row, showing the bank, the last
        // four digits and the bank's icon.
        waitUntil(() -> tiXian.findViewById(R.id.rl_choose_bank).isShown());
        assertEquals("中信银行", text(tiXian, R.id.iv_bank_name));
        assertEquals("尾号3344", text(tiXian, R.id.iv_card_num));
        assertEquals(R.drawable.zhongxin, icon(tiXian, R.id.iv_bank_icon));
        assertFalse(tiXian.isFinishing());
    }

    @Test
    public void formChecksEachFieldInOrderAndOpensTheAgreement() throws Exception {
        loginAs(SEED);
        AddCardActivity.start(host());
        AddCardActivity add = next(host, AddCardActivity.class);
        // Each step fills the fields and expects the toast of the first rule that fails. The rules
        // run in order: empty holder, an eleven-character holder, empty number, an over-long
        // number, then no bank picked while the phone is still empty.
        String[][] steps = {
                {"", "", "", "持卡人不能为空"},
                {"一二三四五六七八九十壹", "", "", "持卡人过长"},
                {"王五", "", "", "银行卡号不能为空"},
                {"王五", "6222222222222222222222222222222", "", "银行卡号过长"},
                {"王五", "6222000000001111", "", "银行名称不能为空"}};
        for (String[] step : steps) {
            fill(add, step[0], step[1], step[2]);
            click(add, R.id.tv_next);
            assertEquals(step[3], toast());
        }
        // The picker answers with a BankBean under BANK_INFO; returning one directly sets the bank
        // without building the picker.
        Intent picked = new Intent().putExtra("BANK_INFO", new BankBean(7, "中国民生银行", R.drawable.minsheng));
        click(add, R.id.rl_bank_name);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        shadowOf(add).getNextStartedActivity();
        click(add, R.id.tv_next);
        assertEquals("手机号不能为空", toast());
        fill(add, "王五", "6222000000001111", "1391234");
        click(add, R.id.tv_next);
        assertEquals("手机号不是标准手机号", toast());
        // None of the failed checks launched anything.
        assertEquals(null, shadowOf(add).peekNextStartedActivity());
        fill(add, "王五", "6222000000001111", "13912345678");
        click(add, R.id.tv_next);
        // With every check passed, the next screen receives an AddCardBean under CARD_INFO. It
        // carries the bank name and type from the BankBean, plus the number, phone and holder as
        // typed.
        AddCardBean bean = shadowOf(add).getNextStartedActivity().getParcelableExtra("CARD_INFO");
        assertEquals("中国民生银行|7|6222000000001111|13912345678|王五",
                bean.getBankName() + "|" + bean.getBankType() + "|" + bean.getCardNum() + "|" + bean.getPhone() + "|" + bean.getUserName());

        click(add, R.id.tv_xieyi);
        assertEquals("https://h5.app.example/express_page.html?pid=QJSM_TJYHK_FWXY", url(add));
    }

    @Test
    public void cardListDeletesTheCurrentCardAndAddsAnother() throws Exception {
        String phone = freshCustomer();
        // Two cards are seeded on the server; the first is the one the withdrawal screen shows and
        // the list ticks.
        cardOnServer(phone, "6217000011112222", 1);
        cardOnServer(phone, "6217000033334444", 3);
        TiXianActivity.start(host());
        TiXianActivity tiXian = next(host, TiXianActivity.class);
        waitUntil(() -> text(tiXian, R.id.iv_card_num).equals("尾号2222"));
        click(tiXian, R.id.rl_choose_bank);
        ChooseCardActivity choose = next(tiXian, ChooseCardActivity.class);
        RecyclerView list = choose.findViewById(R.id.rv_card);
        waitUntil(() -> list.getChildCount() == 2);
        assertTrue(ticked(list, 0));

        // A long click asks for confirmation. Confirming removes the ticked card on the server,
        // the tick moves to the remaining card and the withdrawal screen follows it.
        list.getChildAt(0).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getChildCount() == 1 && ticked(list, 0));
        assertEquals("尾号4444", ((TextView) list.getChildAt(0).findViewById(R.id.tv_card_num)).getText().toString());
        waitUntil(() -> text(tiXian, R.id.iv_card_num).equals("尾号4444"));
        assertEquals(1, customer(phone).getJSONArray("cards").size());

        click(choose, R.id.iv_right);
        // Adding from the list's right-hand button returns to the list, which stays open and
        // appends the new card as the second row.
        saveCard(next(choose, AddCardActivity.class), 0, "6212000055556666", phone);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("尾号6666", ((TextView) list.getChildAt(1).findViewById(R.id.tv_card_num)).getText().toString());
        assertFalse(choose.isFinishing());
    }

    @Test
    public void cardListShowsRetryAndEmpty() throws Exception {
        loginAs(SEED);
        // Failing replies while the list loads show the retry view and hide the add button.
        // Restoring status 200 before tapping retry lets the reload succeed.
        ShopServer.httpStatus(500);
        ChooseCardActivity.start(host());
        ChooseCardActivity choose = next(host, ChooseCardActivity.class);
        waitUntil(() -> choose.findViewById(R.id.ll_retry).isShown());
        ShopServer.httpStatus(200);
        assertFalse(choose.findViewById(R.id.iv_right).isShown());
        RecyclerView list = choose.findViewById(R.id.rv_card);
        click(choose, R.id.ll_retry);
        waitUntil(() -> list.getChildCount() >= 2 && !choose.findViewById(R.id.ll_retry).isShown());
        assertTrue(choose.findViewById(R.id.iv_right).isShown());

        freshCustomer();
        ChooseCardActivity.start(host());
        ChooseCardActivity empty = next(host, ChooseCardActivity.class);
        // The empty view is the fourth child of the list's parent. A customer with no cards sees
        // it, and the add button stays hidden.
        View emptyView = ((ViewGroup) empty.findViewById(R.id.rv_card).getParent()).getChildAt(3);
        waitUntil(emptyView::isShown);
        assertFalse(empty.findViewById(R.id.iv_right).isShown());
    }
}
