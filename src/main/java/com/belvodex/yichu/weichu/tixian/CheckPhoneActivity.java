/*
 * Verifies the user's phone with an SMS code before one of three operations, selected by the TYPE
 * extra: a withdrawal to a bank card (TYPE_TIXIAN), adding a bank card (TYPE_YINHANGKA) or a
 * donation (TYPE_DONATION). Each flow has its own start overload. iniIntent copies TYPE into the
 * type field, fills cardInfo, cardBean or money, and shows the masked phone number. The tv_send
 * and tv_next handlers branch on that field. Submitting posts the code with the flow's data
 * through XRetrofitUtils.AsynPost under a non-cancelable progress dialog. A successful request
 * opens TiXianSuccessActivity or, for a donation, closes this screen, and posts an EventBus key
 * that ShouYiActivity or the card list listens for.
 */
package com.belvodex.yichu.weichu.tixian;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.http.CommenHttp;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.PremissionUtils;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.belvodex.yichu.weichu.bank.AddCardBean;
import com.belvodex.yichu.weichu.bank.CardBean;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class CheckPhoneActivity extends BaseActivity {

    public static final String NOTIFY_CARD = "NOTIFY_CARD";
    /**
     * Posted after a bank card is saved, so a subscribed card list can reload.
     */
    public static final String NOTIFY_CARD_LIST = "NOTIFY_CARD_LIST";
    /**
     * Posted after a withdrawal or donation succeeds. ShouYiActivity reloads its amounts when it
     * receives this key.
     */
    public static final String NOTIFY_PROFIT = "NOTIFY_PROFIT";
    /**
     * Private extra keys. Callers must use the start overloads, which pair each key with its flow.
     */
    private static final String CARD_INFO = "CARD_INFO";
    private static final String CARD = "CARD";
    private static final String WITHDRAWALS = "WITHDRAWALS";
    private static final String TYPE = "TYPE";
    /**
     * Values of the type field. Each one also selects which start overload is expected to have
     * packed the extras.
     */
    public static final int TYPE_TIXIAN = 1;
    public static final int TYPE_YINHANGKA = 2;
    public static final int TYPE_DONATION = 3;
    private static final String PHONE = "PHONE";
    private TextView tv_title;
    private EditText et_ver_code;
    private TextView tv_send;
    private TextView tv_next;
    private TextView tv_shoubudao;
    private AddCardBean cardInfo;
    private TextView tv_phone;
    private ImageView iv_del_vercode;
    private CardBean cardBean;
    private PremissionUtils premissionUtils;
    /**
     * Stays 0 if no TYPE extra arrives. In that case tv_send uses the user's phone, and tv_next
     * matches no flow after the empty-code check.
     */
    private int type;
    /**
     * Passed unformatted into the request parameters and the donation prompt. getStringExtra
     * returns null when WITHDRAWALS was not put, so this can become null.
     */
    private String money = "";


    /**
     * Used for TYPE_YINHANGKA. The card holds the phone number the code is sent to and the fields
     * that addBankCard submits.
     */
    public static void start(Context context, AddCardBean cardInfo, int type) {
        Intent it = new Intent(context, CheckPhoneActivity.class);
        it.putExtra(CARD_INFO, cardInfo);
        it.putExtra(TYPE, type);
        context.startActivity(it);
    }

    /**
     * Used for TYPE_TIXIAN. The card supplies the bank fields, and money is the amount withdrawn.
     */
    public static void start(Context context, CardBean card, String money, int type) {
        Intent it = new Intent(context, CheckPhoneActivity.class);
        it.putExtra(CARD, card);
        it.putExtra(WITHDRAWALS, money);
        it.putExtra(TYPE, type);
        context.startActivity(it);
    }

    /**
     * Used for TYPE_DONATION, which needs no card, only the amount.
     */
    public static void start(Context context, String money, int type) {
        Intent it = new Intent(context, CheckPhoneActivity.class);
        it.putExtra(WITHDRAWALS, money);
        it.putExtra(TYPE, type);
        context.startActivity(it);
    }


    /**
     * Writes tv_phone, so iniView must have run first. When a flow's parcelable is absent or of
     * another class, its field stays null and the prompt is left unchanged.
     */
    @Override
    public void iniIntent(Intent it) {
        if (it.getIntExtra(TYPE, 0) != 0) {
            type = it.getIntExtra(TYPE, 0);
            if (type == TYPE_YINHANGKA) {
                if (it.getParcelableExtra(CARD_INFO) != null && it.getParcelableExtra(CARD_INFO) instanceof AddCardBean) {
                    cardInfo = it.getParcelableExtra(CARD_INFO);
                    String phone = cardInfo.getPhone();
                    // For adding a card the masked number is the card's own phone. The other two
                    // flows mask the logged-in user's phone, matching the number that tv_send
                    // sends the code to.
                    String hidePhone = XStringUtils.hidePhoneMiddle(phone);
                    String phones = String.format(getResources().getString(R.string.please_input_ver_code), hidePhone);
                    tv_phone.setText(phones);
                }
            } else if (type == TYPE_TIXIAN) {
                // If the CARD extra is absent, money is not read either and stays empty.
                if (it.getParcelableExtra(CARD) != null && it.getParcelableExtra(CARD) instanceof CardBean) {
                    cardBean = it.getParcelableExtra(CARD);
                    money = it.getStringExtra(WITHDRAWALS);
                    Logger.i("cardBean:" + cardBean.toString());
                    String hidePhone = XStringUtils.hidePhoneMiddle(ConstantData.getUserPhone());
                    String phones = String.format(getResources().getString(R.string.please_input_ver_code), hidePhone);
                    tv_phone.setText(phones);
                }
            } else if (type == TYPE_DONATION) {
                // Reads money unconditionally, because the donation flow needs no parcelable.
                money = it.getStringExtra(WITHDRAWALS);
                String hidePhone = XStringUtils.hidePhoneMiddle(ConstantData.getUserPhone());
                String phones = String.format(getResources().getString(R.string.please_input_ver_code), hidePhone);
                tv_phone.setText(phones);
            }
        }
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_check_phone;
    }

    @Override
    public int setBackButton() {
        return R.id.iv_back;
    }

    @Override
    public void registerPresenter() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void unRegisterPresenter() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void iniView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("验证手机号");
        et_ver_code = findViewById(R.id.et_ver_code);
        tv_send = findViewById(R.id.tv_send);
        tv_next = findViewById(R.id.tv_next);
        tv_shoubudao = findViewById(R.id.tv_shoubudao);
        tv_phone = findViewById(R.id.tv_phone);
        iv_del_vercode = findViewById(R.id.iv_del_vercode);
    }

    @Override
    public void iniClick() {
        iv_del_vercode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_ver_code.setText("");
            }
        });
        // The phone chosen here must match the phone the submit request sends. addBankCard sends
        // cardInfo's phone, and withdrawals and donation send ConstantData.getUserPhone().
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == TYPE_DONATION) {
                    CommenHttp commenHttp = new CommenHttp(CheckPhoneActivity.this);
                    commenHttp.showImageDialog(ConstantData.getUserPhone(), tv_send);
                } else if (type == TYPE_YINHANGKA) {
                    CommenHttp commenHttp = new CommenHttp(CheckPhoneActivity.this);
                    commenHttp.showImageDialog(cardInfo.getPhone(), tv_send);
                } else {
                    CommenHttp commenHttp = new CommenHttp(CheckPhoneActivity.this);
                    commenHttp.showImageDialog(ConstantData.getUserPhone(), tv_send);
                }
            }
        });
        // Created here because onRequestPermissionsResult forwards results to this instance.
        premissionUtils = new PremissionUtils(this, this);
        tv_shoubudao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is registered before askPermission, so the grant result can reach
                // it. Each tap registers it again.
                premissionUtils.registerPermissionListener(new PremissionUtils.IPermissionFinish() {
                    @Override
                    public void permissionSuccess() {
                        Intent it = new Intent();
                        // ACTION_CALL dials the service number directly instead of opening the
                        // dialer, which is why the call permission is requested first.
                        it.setData(Uri.parse("tel:" + ConstantData.getCustomerServicePhone()));
                        it.setAction("android.intent.action.CALL");
                        startActivity(it);
                    }
                });
                String[] premission = new String[]{PremissionUtils.call};
                premissionUtils.askPermission(premission, PremissionUtils.REQUEST_CODE);
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeated taps only while this handler runs. Clickability is restored as
                // soon as the request is dispatched. For each of the three flows, the
                // non-cancelable progress dialog is what then prevents resubmission.
                tv_next.setClickable(false);
                // Only emptiness is checked here. The server validates the code itself.
                final String vercode = et_ver_code.getText().toString();
                if (XStringUtils.isEmpty(vercode)) {
                    ToastUtils.showMessage("验证码不能为空");
                    tv_next.setClickable(true);
                } else {
                    // Withdrawal and card saving submit at once. A donation first asks for
                    // confirmation in a dialog.
                    if (type == TYPE_TIXIAN) {
                        withdrawals(vercode);
                    } else if (type == TYPE_YINHANGKA) {
                        if (cardInfo == null) return;
                        addBankCard(vercode);
                    } else if (type == TYPE_DONATION) {
                        showDonationDialog(vercode);
                    }
                    tv_next.setClickable(true);
                }
            }
        });
    }

    /**
     * Nothing is submitted until tv_ok is tapped. tv_cancel only closes the dialog, so the entered
     * code can be reused. The dialog is created before its view is set, so tv_ok's handler can
     * hold the final reference and pass it to donation.
     */
    private void showDonationDialog(final String vercode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = builder.create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_donation_confirm, null, false);
        final TextView tv_money = view.findViewById(R.id.tv_money);
        // The amount appears exactly as the string passed in, with no number formatting.
        tv_money.setText("您确认要捐赠￥" + money + "元给关爱基金吗？");
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                donation(money, alertDialog, vercode);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(view);
        alertDialog.show();
    }

    /**
     * The dialog is passed in so it can be dismissed only after the server accepts the donation.
     * On failure or no-data it stays open. The progress dialog cannot be cancelled, and every
     * callback path dismisses it.
     */
    private void donation(String money, final AlertDialog alertDialog, String vercode) {
        showprogressDialogCanNotCancel("正在提交...");
        // The user's own phone and the code are sent together, so the server can match them
        // against the code that tv_send requested.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/donate/")
                .setUrlPath("saveDonateInfo")
                .setParams("customerId", ConstantData.getUserId())
                .setParams("donateAmount", money)
                .setParams("customerToken", ConstantData.getToken())
                .setParams("phone", ConstantData.getUserPhone())
                .setParams("verification", vercode)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                dismissProgressdialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressdialog();
                ToastUtils.showMessage("捐赠成功");
                alertDialog.dismiss();
                // Waits 400 ms after the toast, without blocking the UI thread, before notifying
                // the income page and closing this screen.
                tv_next.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventBusBundle(NOTIFY_PROFIT,""));
                        finish();
                    }
                }, 400);
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });
    }

    /**
     * The card's bank name, holder name and number come from cardBean. If cardBean is null, these
     * calls throw before any request is built.
     */
    private void withdrawals(String verification) {
        showprogressDialogCanNotCancel("正在提交...");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/drawing/")
                .setUrlPath("saveDrawing")
                .setParams("customerId", ConstantData.getUserId())
                .setParams("bankName", cardBean.getBankName())
                .setParams("bankAddre", "1")
                .setParams("realName", cardBean.getRealName())
                .setParams("cardNum", cardBean.getCardNum())
                .setParams("drawingAmount", money)
                .setParams("phone", ConstantData.getUserPhone())
                .setParams("verification", verification)
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                dismissProgressdialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressdialog();
                // This activity stays open after success. NOTIFY_PROFIT makes ShouYiActivity
                // reload its amounts, and this screen closes later only through a finish call such
                // as the FINISH_PAGE_ subscription.
                TiXianSuccessActivity.start(CheckPhoneActivity.this, TiXianSuccessActivity.TYPE_TIXIAN);
                EventBus.getDefault().post(new EventBusBundle(NOTIFY_PROFIT, ""));
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });
    }


    /**
     * Saves the card as default (isdefault "1") with an empty IDCard. The type comes from
     * cardInfo's bank type, and the SMS code goes in securityCode.
     */
    private void addBankCard(String securityCode) {
        showprogressDialogCanNotCancel("正在提交...");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/securityAccount/")
                .setUrlPath("savesecurityAccount")
                .setParams("phone", cardInfo.getPhone())
                .setParams("bankName", cardInfo.getBankName())
                .setParams("cardNum", cardInfo.getCardNum())
                .setParams("realName", cardInfo.getUserName())
                .setParams("customerId", ConstantData.getUserId())
                .setParams("customerToken", ConstantData.getToken())
                .setParams("isdefault", "1")
                .setParams("IDCard", "")
                .setParams("type", cardInfo.getBankType())
                .setParams("securityCode", securityCode)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {

                dismissProgressdialog();
            }

            @Override
            public void onSuccess(String data) {

                dismissProgressdialog();
                // NOTIFY_CARD_LIST lets the card list reload. This screen stays open, as in the
                // withdrawal flow.
                TiXianSuccessActivity.start(CheckPhoneActivity.this, TiXianSuccessActivity.TYPE_YINAHNGKA);
                EventBus.getDefault().post(new EventBusBundle(NOTIFY_CARD_LIST, ""));
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });
    }

    /**
     * Nothing is loaded here. All data comes from the intent extras in iniIntent.
     */
    @Override
    public void iniData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required, or the IPermissionFinish listener registered by tv_shoubudao
        // never runs.
        premissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * An EventBus subscriber that overloads Activity.finish(). The no-argument finish() call
     * inside resolves to Activity's method, which closes the screen for either FINISH_PAGE_ key.
     */
    @Subscribe
    public void finish(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals("FINISH_PAGE_YIHANGKA") || eventBusBundle.getKey().equals("FINISH_PAGE_TIXIAN")) {
            finish();
        }
    }
}
