/*
 * Bridge object whose methods page script can call through the WebView's JavaScript interface.
 * Cart, buy-now and pay calls check the persisted USER_IS_LOGIN flag and open login in mode 1 when
 * the user is logged out. Calls about the page itself cast the held context to WebViewActivity and
 * forward to its methods. Because bridge calls arrive off the main thread, calls that touch views
 * or dialogs are re-posted to the UI thread. The donation flow builds a validated amount dialog,
 * checks the amount against the server balance, and only then opens phone verification in donation
 * mode.
 */
package com.belvodex.yichu.webview;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.cart.cart.CartActivity;
import com.belvodex.yichu.cart.confirmorder.buynow.ConfirmOrderByNowActivity;
import com.belvodex.yichu.cart.pay.PayActivity;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.AppSetting;
import com.belvodex.yichu.common.utils.CommonUtils;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.common.utils.XStringUtils;
import com.belvodex.yichu.login.LoginActivity;
import com.belvodex.yichu.mine.share.ShareUtils;
import com.belvodex.yichu.weichu.tixian.CheckPhoneActivity;
import com.orhanobut.logger.Logger;

public class JavaInterface {
    /**
     * Context given at construction. Every method except the activity starters casts it to
     * WebViewActivity, so any other Context type makes those calls throw ClassCastException.
     */
    private Context mContext;

    public JavaInterface(Context context) {
        mContext = context;
    }

    /**
     * 返回上一层
     */
    @JavascriptInterface
    public void back() {
        WebViewActivity webViewActivity = (WebViewActivity) mContext;
        webViewActivity.goBack();
    }

    /**
     * 去购物车
     */
    @JavascriptInterface
    public void gotoCart() {
        // When the flag is false, the login screen opens instead of the cart. buyNow and gotoPay
        // follow the same pattern.
        if (AppSetting.getBoolean("USER_IS_LOGIN")) {
            CartActivity.start(mContext);
        } else {
            LoginActivity.start(mContext, 1);
        }
    }

    /**
     * 立即购买
     */
    @JavascriptInterface
    public void buyNow(String productInfo) {
        Logger.i("buyNow:" + productInfo);
        // A null productInfo is ignored entirely: neither the order screen nor the login screen
        // opens.
        if (productInfo != null) {
            if (AppSetting.getBoolean("USER_IS_LOGIN")) {
                ConfirmOrderByNowActivity.start(mContext, productInfo);
            } else {
                LoginActivity.start(mContext, 1);
            }
        }

    }

    /**
     * 去登陆
     */
    @JavascriptInterface
    public void gotoLogin() {
        LoginActivity.start(mContext, 1);
    }

    /**
     * 复制内容
     */
    @JavascriptInterface
    public void copy(String str) {
        // A null string is skipped, so nothing is copied.
        if (str != null) {
            CommonUtils.fuzhi(mContext, str);
        }
    }

    /**
     * 收藏
     */
    @JavascriptInterface
    public void isCollect(int isCollect, String pid) {

        WebViewActivity webViewActivity = (WebViewActivity) mContext;
        // The product id is stored on the activity field before the icon state changes.
        webViewActivity.pid = pid;
        // Only 0 shows the not-collected state. Any other value, for example 1 or -1, shows the
        // collected state.
        if (isCollect == 0) {
            webViewActivity.showCollectNone();
        } else {
            webViewActivity.showCollect();
        }
    }

    @JavascriptInterface
    public void gotoPay(String orderInfo) {
        if (AppSetting.getBoolean("USER_IS_LOGIN")) {
            // Unlike buyNow, orderInfo is passed on without a null check.
            PayActivity.start(mContext, orderInfo, PayActivity.ORDER_COMMIT_ORDER);

        } else {
            LoginActivity.start(mContext, 1);
        }
    }

    @JavascriptInterface
    public void hideProductTitleIcon(int icon) {
        WebViewActivity webViewActivity = (WebViewActivity) mContext;
        // Only 1 hides the icon. Every other value shows it.
        if (icon == 1) {
            webViewActivity.hideIcon();
        } else {
            webViewActivity.showIcon();
        }
    }

    @JavascriptInterface
    public void initUserInfo() {
        WebViewActivity webViewActivity = (WebViewActivity) mContext;
        webViewActivity.initUserInfo();
    }

    @JavascriptInterface
    public void changeTitle(String title) {
        WebViewActivity webViewActivity = (WebViewActivity) mContext;
        webViewActivity.changeTitle(title);
    }

    @JavascriptInterface
    public void share() {
        final WebViewActivity webViewActivity = (WebViewActivity) mContext;
        // The share window is a UI operation, so it runs on the UI thread rather than the bridge
        // thread.
        webViewActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareUtils.getInstance(webViewActivity).showShareWindow();
            }
        });
    }

    @JavascriptInterface
    public void callServicePhone(String phone) {
        WebViewActivity webViewActivity = (WebViewActivity) mContext;
        webViewActivity.callServicePhone(phone);
    }

    @JavascriptInterface
    public void updateImage() {
        final WebViewActivity webViewActivity = (WebViewActivity) mContext;
        // Posting through iv_right1 queues showPic on that view's UI-thread handler.
        webViewActivity.iv_right1.post(new Runnable() {
            @Override
            public void run() {
                webViewActivity.showPic();
            }
        });

    }

    @JavascriptInterface
    public void showDonation() {
        ((WebViewActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDonationDialog(mContext);
            }
        });
    }

    private void showDonationDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is created before its view is set, so both button listeners can capture this
        // one instance and dismiss it.
        final AlertDialog alertDialog = builder.create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_donation, null, false);
        final EditText et_money = view.findViewById(R.id.et_money);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        // The filter has three outcomes: return a replacement string, return "" to reject the
        // input, or return null to accept the typed text unchanged.
        et_money.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //首位输入小数点时补0，小数点后最多两位
                if (source.equals(".") && dest.toString().length() == 0) {
                    // Typing "." into an empty field inserts "0." instead.
                    return "0.";
                }
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    // mlength counts the point plus the digits after it. For "12.34", index is 2,
                    // substring(2) is ".34" and mlength is 3.
                    int mlength = dest.toString().substring(index).length();
                    // With two decimals already present, input placed after the point (dstart >
                    // index) is rejected. Digits inserted before the point are still accepted.
                    if (mlength == 3 && dstart > index) {
                        return "";
                    }
                }
                return null;
            }
        }});
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String money = et_money.getText().toString();
                if (XStringUtils.isEmpty(money)) {
                    ToastUtils.showMessage("请填写要捐赠的金额");
                } else {
                    // Amounts that parse to zero are refused, for example "0" or "0.00".
                    if (Float.parseFloat(money) == 0f) {
                        ToastUtils.showMessage("捐赠金额不能为0");
                        return;
                    }
                    // The dialog stays open here. Only a successful balance check dismisses it.
                    getBalance(money, alertDialog);

                }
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
     * Posts the customer id and token to the balance endpoint. The amount is compared with the
     * balance only after the asynchronous reply arrives.
     */
    private void getBalance(final String money, final AlertDialog alertDialog) {
        XRetrofitUtils retrofitUtils_getBalance = new XRetrofitUtils.Builder()
                .setUrl("customer/bankroll/")
                .setUrlPath("getBalance")
                .setParams("customerId", ConstantData.getUserId())
                .setParams("customerToken", ConstantData.getToken())
                .build();
        retrofitUtils_getBalance.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String error) {
                // On failure only a toast is shown, and the dialog stays open so the user can
                // retry.
                ToastUtils.showMessage("获取余额失败，请稍后再试");
            }

            @Override
            public void onSuccess(String data) {
                // The response body is parsed directly as the balance number.
                float banlanceF = Float.parseFloat(data);
                float moneyF = Float.parseFloat(money);
                // An amount equal to the balance passes. With balance "50", an amount of "50"
                // proceeds and "50.01" is refused.
                if (moneyF <= banlanceF) {
                    CheckPhoneActivity.start(mContext, money, CheckPhoneActivity.TYPE_DONATION);
                    alertDialog.dismiss();
                } else {
                    ToastUtils.showMessage("您的余额不足");
                }
            }

            @Override
            public void onNoData() {
                // A reply with no data is reported as an insufficient balance.
                ToastUtils.showMessage("您的余额不足");
            }
        });
    }
}
