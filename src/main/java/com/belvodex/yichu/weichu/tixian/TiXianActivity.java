/*
 * Withdrawal screen: on load it sends three independent async requests that store the available
 * balance, the first saved card and a minimum withdrawal amount in fields, which the click
 * handlers and the amount watcher read later. The amount field is shaped in two stages: an input
 * filter limits decimals while keys are typed, then a text watcher caps the finished text at the
 * balance. The confirm button checks the amount against balance, minimum and card before handing
 * card and amount to CheckPhoneActivity. EventBus messages swap the shown card, reload the list
 * after changes or deletions, or close the page; registerPresenter must run before any of them
 * arrive, and unRegisterPresenter undoes it.
 */
package com.belvodex.yichu.weichu.tixian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.belvodex.yichu.mine.AboutBean;
import com.belvodex.yichu.webview.WebViewActivity;
import com.belvodex.yichu.weichu.bank.AddCardActivity;
import com.belvodex.yichu.weichu.bank.CardBean;
import com.belvodex.yichu.weichu.bank.ChooseCardActivity;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

public class TiXianActivity extends BaseActivity {
    private TextView tv_title;
    private ImageView iv_right;
    private RelativeLayout rl_choose_bank, rl_choose_bank_none;
    private EditText et_money;
    private TextView tv_balance, tv_all, tv_sure;
    private ImageView iv_bank_icon;
    private TextView iv_bank_name;
    private TextView iv_card_num;
    /**
     * Raw text from getBalance's success callback, null until it arrives; the confirm and
     * text-change handlers parse it as a float.
     */
    private String balance;
    /**
     * Card handed to CheckPhoneActivity; set from the first list entry or from a CARD event.
     */
    private CardBean cardBean;
    /**
     * Empty while no card is shown. NOTIFY_DELETE ids are compared against it, so deletions trigger
     * no reload before a card has loaded.
     */
    private String safetyAccountId = "";
    /**
     * Minimum amount, 100 until checkIncomeExpensesRestrict replaces it with a numeric server
     * value.
     */
    private int incomeExpensesRestrict = 100;

    public static void start(Context context) {
        Intent it = new Intent(context, TiXianActivity.class);
        context.startActivity(it);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_tixian;
    }

    @Override
    public int setBackButton() {
        return R.id.iv_back;
    }

    @Override
    public void registerPresenter() {
        // Registration lets the @Subscribe methods below receive posts for as long as the page
        // lives.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unRegisterPresenter() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void iniView() {
        tv_title = findViewById(R.id.tv_title);
        iv_right = findViewById(R.id.iv_right);
        tv_title.setText("提现");
        iv_right.setImageResource(R.drawable.wh_03);
        rl_choose_bank = findViewById(R.id.rl_choose_bank);
        iv_bank_icon = findViewById(R.id.iv_bank_icon);
        iv_bank_name = findViewById(R.id.iv_bank_name);
        iv_card_num = findViewById(R.id.iv_card_num);
        rl_choose_bank_none = findViewById(R.id.rl_choose_bank_none);
        et_money = findViewById(R.id.et_money);
        tv_balance = findViewById(R.id.tv_yue);
        tv_all = findViewById(R.id.tv_all);
        tv_sure = findViewById(R.id.tv_sure);
    }

    /**
     * Only switches visibility; callers fill in the card name, number and icon themselves.
     */
    private void showBank() {
        rl_choose_bank.setVisibility(View.VISIBLE);
        rl_choose_bank_none.setVisibility(View.GONE);
    }

    private void showBankNone() {
        // No card is shown, so none is kept for the withdrawal either.
        cardBean = null;
        safetyAccountId = "";
        rl_choose_bank.setVisibility(View.GONE);
        rl_choose_bank_none.setVisibility(View.VISIBLE);
    }

    @Override
    public void iniClick() {
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(TiXianActivity.this, "https://h5.app.example/express_page.html?pid=QJSM_TXGXSM");
            }
        });

        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the whole balance string into the field and puts the cursor at its end;
                // with no balance loaded it only shows a toast.
                if (!XStringUtils.isEmpty(balance)) {
                    et_money.setText(balance);
                    et_money.setSelection(balance.length());
                } else {
                    ToastUtils.showMessage("没有可用余额");
                }
            }
        });

        rl_choose_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChooseCard();
            }
        });

        rl_choose_bank_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCardActivity.start(TiXianActivity.this);
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: empty amount, missing balance, non-positive
                // balance, non-positive amount, below minimum, no card. Only a value passing all
                // six opens CheckPhoneActivity with the current cardBean.
                String money = et_money.getText().toString();
                if (XStringUtils.isEmpty(money)) {
                    ToastUtils.showMessage("提现金额不能为0");
                } else {
                    if (XStringUtils.isEmpty(balance)) {
                        ToastUtils.showMessage("您的可提现金额为0");
                    } else {
                        float balanceFloat = Float.parseFloat(balance);
                        if (balanceFloat <= 0) {
                            ToastUtils.showMessage("您的可提现金额为0");
                        } else {
                            float moneyf = Float.parseFloat(money);
                            if (moneyf <= 0) {
                                ToastUtils.showMessage("提现金额不能为0");
                            } else {
                                // The comparison is strict: with the default 100, an amount of
                                // "99.5" is refused and "100" passes.
                                if (incomeExpensesRestrict > moneyf) {
                                    ToastUtils.showMessage("最小提现金额为" + incomeExpensesRestrict);
                                } else if (cardBean == null) {
                                    ToastUtils.showMessage("请添加银行卡");
                                } else {
                                    CheckPhoneActivity.start(TiXianActivity.this, cardBean, money, CheckPhoneActivity.TYPE_TIXIAN);
                                }
                            }
                        }
                    }
                }
            }
        });

        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String money = s.toString();
                // Text such as "007" is reset to a single "0" with the cursor after it.
                if (money.startsWith("00")) {
                    et_money.setText("0");
                    et_money.setSelection(1);
                }

                if (!XStringUtils.isEmpty(money)) {
                    if (XStringUtils.isEmpty(balance)) {
                        // With no balance loaded, any text not starting with "0" becomes "0.00",
                        // so only zero-like amounts can stay in the field.
                        if (!money.startsWith("0")) {
                            et_money.setText("0.00");
                            et_money.setSelection("0.00".length());
                        }
                    } else {
                        float moneyFloat = Float.parseFloat(money);
                        float balanceFloat = Float.parseFloat(balance);
                        // Example: balance "80.5" and typed "100" gives 80.5 < 100, so the field
                        // is replaced by "80.5" and the cursor moves to its end.
                        if (balanceFloat < moneyFloat) {
                            et_money.setText(balance);
                            et_money.setSelection(balance.length());
                        }
                    }
                }
            }
        });

        // Turns a leading "." into "0." and stops input once two decimal places exist
        et_money.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Logger.i("source(当前输入的字符):" + source + "   dest(所有字符):" + dest);
                // source is the text being inserted and dest the current content; typing "." into
                // an empty field yields "0.".
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // Once two decimals exist, only keystrokes after the dot are rejected; digits
                // before the dot are still taken.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    // The length includes the dot: for "12.34" the substring is ".34", length 3,
                    // so a keystroke after the dot is dropped. Returning null keeps the input
                    // unchanged.
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 3 && dstart > index) {
                        return "";
                    }
                }
                return null;
            }
        }});
    }

    private void startChooseCard() {
        if (cardBean != null) {
            // Passes the held card's id as text when a card is held; otherwise the chooser is
            // opened without an id.
            ChooseCardActivity.start(this, cardBean.getSafetyAccountId() + "");
        } else {
            ChooseCardActivity.start(this);
        }

    }

    @Override
    public void iniIntent(Intent it) {

    }

    @Override
    public void iniData() {
        // Responses land in any order, so a confirm tap before they arrive sees a null balance or
        // the default minimum.
        getBalance();
        getCardList();
        checkIncomeExpensesRestrict();
    }

    private void getBalance() {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/bankroll/")
                .setUrlPath("getBalance")
                .setParams("customerId", ConstantData.getUserId())
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String data) {
                balance = data;
                tv_balance.setText("可用余额：" + data);
            }

            @Override
            public void onNoData() {

            }
        });
    }

    private void getCardList() {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/securityAccount/")
                .setUrlPath("getsecurityAccountList")
                .setParams("customerId", ConstantData.getUserId())
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                // A failed request hides the card area and clears the held card through
                // showBankNone.
                showBankNone();
            }

            @Override
            public void onSuccess(String data) {
                // Only the first card of the list is shown and kept; an empty or null list falls
                // through to showBankNone.
                List<CardBean> cardBeen = JSON.parseArray(data, CardBean.class);
                if (cardBeen != null && cardBeen.size() > 0) {
                    cardBean = cardBeen.get(0);
                    String bankName = cardBean.getBankName();
                    String cardNum = cardBean.getCardNum();
                    safetyAccountId = cardBean.getSafetyAccountId() + "";
                    int type = cardBean.getType();
                    showBankIcon(type, iv_bank_icon);
                    showBank();
                    iv_bank_name.setText(bankName);
                    // Example: "12345678" shows "5678" through str_card_num; a number of three
                    // characters or fewer shows "0000".
                    if (cardNum.length() > 3) {
                        String cardNumText = getString(R.string.str_card_num, cardNum.substring(cardNum.length() - 4, cardNum.length()));
                        iv_card_num.setText(cardNumText);
                    } else {
                        String cardNumText = getString(R.string.str_card_num, "0000");
                        iv_card_num.setText(cardNumText);
                    }
                } else {
                    showBankNone();
                }
            }

            @Override
            public void onNoData() {

            }
        });
    }

    @Subscribe
    public void getCard(EventBusBundle eventBusBundle) {
        // Reacts only to the "CARD" key and only when the bundle's parcelable is a CardBean;
        // unlike getCardList it does not call showBank, so visibility is left as it was.
        if (eventBusBundle.getKey().equals("CARD")) {
            Bundle bundle = eventBusBundle.getBundle();
            if (bundle.getParcelable("CARD") != null && bundle.getParcelable("CARD") instanceof CardBean) {
                cardBean = bundle.getParcelable("CARD");

                String bankName = cardBean.getBankName();
                String cardNum = cardBean.getCardNum();
                safetyAccountId = cardBean.getSafetyAccountId() + "";
                int type = cardBean.getType();
                showBankIcon(type, iv_bank_icon);
                iv_bank_name.setText(bankName);
                if (cardNum.length() > 3) {
                    String cardNumText = getString(R.string.str_card_num, cardNum.substring(cardNum.length() - 4, cardNum.length()));
                    iv_card_num.setText(cardNumText);
                } else {
                    String cardNumText = getString(R.string.str_card_num, "0000");
                    iv_card_num.setText(cardNumText);
                }
            }
        }
    }

    /**
     * Reads the first entry of the "incomeExpensesRestrict" key book; the value is used only when
     * non-empty and numeric per isStringAreNum, and a failure keeps the previous limit.
     */
    private void checkIncomeExpensesRestrict() {
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("keyBook/")
                .setUrlPath("getKeyBookByType")
                .setParams("type", "incomeExpensesRestrict")
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String data) {
                List<AboutBean> aboutBeens = JSON.parseArray(data, AboutBean.class);
                if (aboutBeens != null && aboutBeens.size() > 0) {
                    AboutBean aboutBean = aboutBeens.get(0);
                    String value = aboutBean.getValue();
                    if (!XStringUtils.isEmpty(value) && XStringUtils.isStringAreNum(value)) {
                        incomeExpensesRestrict = Integer.parseInt(value);
                    }
                }
            }

            @Override
            public void onNoData() {

            }
        });
    }

    /**
     * Types 1 to 7 pick a bank drawable; any other value leaves the image as it was.
     */
    private void showBankIcon(int type, ImageView imageView) {
        if (type == 1) {
            imageView.setImageResource(R.drawable.gongshang);
        } else if (type == 2) {
            imageView.setImageResource(R.drawable.zhaoshang);
        } else if (type == 3) {
            imageView.setImageResource(R.drawable.jianshe);
        } else if (type == 4) {
            imageView.setImageResource(R.drawable.nongye);
        } else if (type == 5) {
            imageView.setImageResource(R.drawable.zhongguo);
        } else if (type == 6) {
            imageView.setImageResource(R.drawable.zhongxin);
        } else if (type == 7) {
            imageView.setImageResource(R.drawable.minsheng);
        }
    }

    @Subscribe
    public void finish(EventBusBundle eventBusBundle) {
        // This overload calls the Activity's own finish(); TiXianSuccessActivity posts this key
        // when it is left after a withdrawal.
        if (eventBusBundle.getKey().equals("FINISH_PAGE_TIXIAN")) {
            finish();
        }
    }

    @Subscribe
    public void notifyCard(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals("NOTIFY_CARD_LIST")) {
            // Reloads the list, so the first card is shown again.
            getCardList();
        }
    }

    @Subscribe
    public void notifyCardDelete(EventBusBundle eventBusBundle) {
        // getValues carries the deleted card's id; the list is reloaded only when it matches the
        // shown card.
        if (eventBusBundle.getKey().equals("NOTIFY_DELETE")) {
            String cardId = eventBusBundle.getValues();
            if (safetyAccountId.equals(cardId)) {
                getCardList();
            }
        }
    }
}
