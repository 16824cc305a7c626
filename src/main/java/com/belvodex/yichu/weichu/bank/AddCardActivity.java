/*
 * A form that collects the details of a new bank card and hands them on to phone verification.
 * Tapping the bank row opens BankCardActivity for a result, and onActivityResult keeps the
 * returned bank's type and shows its name. The next button checks the fields in a fixed order,
 * packs them into an AddCardBean and starts CheckPhoneActivity. The page stays open behind that
 * flow and closes only when an EventBus event keyed "FINISH_PAGE_YIHANGKA" reaches
 * finish(EventBusBundle).
 */
package com.belvodex.yichu.weichu.bank;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.customview.DelEditText2;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.belvodex.yichu.webview.WebViewActivity;
import com.belvodex.yichu.weichu.tixian.CheckPhoneActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class AddCardActivity extends BaseActivity {
    private TextView tv_title;
    private DelEditText2 det_cardholder, det_card_num, det_bank_name, det_phone_num;
    private TextView tv_xieyi;
    private TextView tv_next, tv_bank_name;
    private RelativeLayout rl_bank_name;
    /**
     * Numeric bank type of the last bank picked, stored as a string; it stays null until
     * onActivityResult receives a bank, and is passed into AddCardBean unchanged.
     */
    private String bankType;

    public static void start(Context context) {
        Intent it = new Intent(context, AddCardActivity.class);
        context.startActivity(it);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_addcard;
    }

    @Override
    public int setBackButton() {
        return R.id.iv_back;
    }

    @Override
    public void registerPresenter() {
        // Registering here is what lets the @Subscribe method below receive events;
        // unRegisterPresenter removes it again so the activity is not kept as a subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unRegisterPresenter() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void iniView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("填写银行卡信息");
        det_cardholder = findViewById(R.id.det_chikaren);
        det_card_num = findViewById(R.id.det_card_num);
        det_bank_name = findViewById(R.id.det_bank_name);
        det_phone_num = findViewById(R.id.det_phone_num);
        tv_xieyi = findViewById(R.id.tv_xieyi);
        tv_next = findViewById(R.id.tv_next);
        tv_bank_name = findViewById(R.id.tv_bank_name);
        rl_bank_name = findViewById(R.id.rl_bank_name);
    }

    @Override
    public void iniIntent(Intent it) {

    }

    @Override
    public void iniClick() {
        rl_bank_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(AddCardActivity.this, BankCardActivity.class);
                // Request code 1 is the value onActivityResult checks before reading the picked
                // bank.
                startActivityForResult(it, 1);
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = det_phone_num.getText().toString();
                // The bank name comes from the text view that onActivityResult fills, not from an
                // edit field, so it is only non-empty once a bank has been picked.
                String bankName = tv_bank_name.getText().toString();
                String cardNum = det_card_num.getText().toString();
                String cardHolder = det_cardholder.getText().toString();
                // Checks run holder, card number, bank, phone; the first failure shows its toast
                // and returns, so each tap gives at most one message. For example, a 31-character
                // card number passes the empty check and stops at the length check below.
                if (XStringUtils.isEmpty(cardHolder)) {
                    ToastUtils.showMessage("持卡人不能为空");
                    return;
                }
                // length() counts UTF-16 characters, so a holder of up to 10 characters is
                // accepted.
                if (cardHolder.length() > 10) {
                    ToastUtils.showMessage("持卡人过长");
                    return;
                }
                if (XStringUtils.isEmpty(cardNum)) {
                    ToastUtils.showMessage("银行卡号不能为空");
                    return;
                }
                if (cardNum.length() > 30) {
                    ToastUtils.showMessage("银行卡号过长");
                    return;
                }
                if (XStringUtils.isEmpty(bankName)) {
                    ToastUtils.showMessage("银行名称不能为空");
                    return;
                }
                if (XStringUtils.isEmpty(phone)) {
                    ToastUtils.showMessage("手机号不能为空");
                    return;
                }
                // What counts as a standard number is decided entirely by
                // XStringUtils.checkPhoneNum.
                if (!XStringUtils.checkPhoneNum(phone)) {
                    ToastUtils.showMessage("手机号不是标准手机号");
                    return;
                }
                AddCardBean addCardBean = new AddCardBean(cardHolder, cardNum, bankName, phone, bankType);
                CheckPhoneActivity.start(AddCardActivity.this, addCardBean, CheckPhoneActivity.TYPE_YINHANGKA);
            }
        });

        String xieyi = tv_xieyi.getText().toString();
        // Only characters from index 2 to the end are coloured, so the first two characters keep
        // the view's normal colour.
        SpannableString xieyiSpan = XStringUtils.changeTextColor(xieyi, 2, xieyi.length(), getResources().getColor(R.color.color_deep_orange));
        tv_xieyi.setText(xieyiSpan);
        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(AddCardActivity.this, "https://h5.app.example/express_page.html?pid=QJSM_TJYHK_FWXY");
            }
        });
    }

    @Override
    public void iniData() {

    }

    /**
     * Overloads Activity.finish() with an EventBus handler; the no-argument call inside it is the
     * normal Activity finish.
     */
    @Subscribe
    public void finish(EventBusBundle eventBusBundle) {
        // Every posted EventBusBundle arrives here, so only the matching key closes the page and
        // all others are ignored.
        if (eventBusBundle.getKey().equals("FINISH_PAGE_YIHANGKA")) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is null when the picker is left with back, and the extras and parcel are checked
        // before any use.
        if (requestCode == 1 && data != null && data.getExtras() != null && data.getExtras().getParcelable("BANK_INFO") != null) {
            // The instanceof test guards the cast on the next line.
            if (data.getExtras().getParcelable("BANK_INFO") instanceof BankBean) {
                BankBean bankBean = data.getExtras().getParcelable("BANK_INFO");
                // Concatenating with "" turns the int type into a string, e.g. type 3 becomes "3".
                bankType = bankBean.getType() + "";
                tv_bank_name.setText(bankBean.getBankName());
            }
        }
    }
}
