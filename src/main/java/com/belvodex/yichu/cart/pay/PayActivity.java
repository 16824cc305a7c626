/*
 * Lets the user pick WeChat, Alipay or a third option for an order, then starts the payment. start
 * packs the order id and a source code into the Intent, and iniIntent reads them back. iniView and
 * iniData build the three-row list, and row clicks set payType. The pay button passes the order id
 * and a single-or-combined flag to payMethod, which posts to the matching server endpoint and
 * hands the reply to the WeChat or Alipay helper. Back, by button or key, closes the page only for
 * ORDER_COMMIT_ORDER; other sources ask in a dialog and may open the order-success page.
 */
package com.belvodex.yichu.cart.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.constants.ConstantData;
import com.belvodex.yichu.common.retrofithttp.XRetrofitUtils;
import com.belvodex.yichu.common.utils.DialogUtils;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.belvodex.yichu.wxapi.WxUtils;
import com.belvodex.yichu.zfbapi.ZfbUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 功能：选择支付方式
 */

public class PayActivity extends BaseActivity {

    /**
     * Intent extra keys written by start and read back by iniIntent; both sides must use the same
     * strings.
     */
    private static final String ORDER_ID = "ORDER_ID";
    private static final String ORDER_COMMIT_TYPE = "ORDER_COMMIT_TYPE";

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_pay;

    private RecyclerView rv_pay;
    private PayAdapter payAdapter;

    private String orderId;

    /**
     * 订单提交来源
     */
    public static final int ORDER_COMMIT_CART = 1;

    /**
     * Product (buy now) and cart sources both pay with FINALL_ORDER; any other value sends
     * NORMAL_ORDER.
     */
    public static final int ORDER_COMMIT_PRODUCT = 2;

    /**
     * From this source the back action finishes directly, without the confirmation dialog.
     */
    public static final int ORDER_COMMIT_ORDER = 3;

    public static final String NOTIFY_CART = "NOTIFY_CART";
    public static final String PAGE_FINISH = "PAGE_FINISH";

    /**
     * 支付方式
     */
    public static final int PAY_WX = 2;
    /**
     * These payType codes differ from PayAdapter's row positions (WeChat is 2 here but row 0
     * there); the item click listener in iniData translates between them.
     */
    public static final int PAY_ZFB = 1;
    public static final int PAY_OTHER = 3;

    /**
     * Starts as WeChat to match the first row, which iniView marks as selected.
     */
    private int payType = PAY_WX;

    /**
     * 是否是多个订单
     */
    public static final String FINALL_ORDER = "1"; //多个订单
    /**
     * Sent to the server as isTotalOrdersNo; FINALL_ORDER is used instead for cart and buy-now
     * sources.
     */
    public static final String NORMAL_ORDER = "0"; //一个订单

    /**
     * Stays 0 when no order id extra is present; 0 matches no source constant, so back shows the
     * dialog and payment sends NORMAL_ORDER.
     */
    private int orderCommitType = 0;//默认值为：0


    /**
     * orderCommitType should be one of the ORDER_COMMIT_ constants, since any other value takes
     * the fallback branches in iniClick and onKeyDown.
     */
    public static void start(Context context, String orderId, int orderCommitType) {
        Intent it = new Intent(context, PayActivity.class);
        it.putExtra(ORDER_ID, orderId);
        it.putExtra(ORDER_COMMIT_TYPE, orderCommitType);
        context.startActivity(it);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_pay;
    }

    @Override
    public int setBackButton() {
        return 0;
    }

    @Override
    public void registerPresenter() {

    }

    @Override
    public void unRegisterPresenter() {

    }

    @Override
    public void iniView() {
        // The selected row is static in PayAdapter and outlives this activity, so it is reset here
        // to row 0 to agree with payType's initial PAY_WX.
        PayAdapter.currentPosition = PayAdapter.PAY_WX;
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("支付方式");

        tv_pay = findViewById(R.id.tv_pay);

        rv_pay = findViewById(R.id.rv_pay);
        rv_pay.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void iniClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onKeyDown: orders opened from the order source just close; others
                // confirm first, and confirming opens OrderSuccessActivity while cancel does
                // nothing.
                if (orderCommitType == ORDER_COMMIT_ORDER) {
                    PayActivity.this.finish();
                }else {
                    DialogUtils.showPayDialog(PayActivity.this, new DialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void cancel(DialogInterface dialog, int which) {

                        }

                        @Override
                        public void ok(DialogInterface dialog, int which) {
                            toOrderSuccess();
                        }
                    });
                }
            }
        });

        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the click is handled; both branches enable it again before
                // onClick returns.
                tv_pay.setClickable(false);
                // The third row has no payment flow, so it only shows a notice.
                if (payType == PAY_OTHER) {
                    ToastUtils.showMessage("该支付方式暂未开放");
                    tv_pay.setClickable(true);
                }else {
                    if (orderCommitType == ORDER_COMMIT_PRODUCT) {//立即购买
                        Logger.i("=====立即购买 填写支付方式后订单内容：" + orderId);
                        payMethod(orderId, FINALL_ORDER);
                    }else if (orderCommitType == ORDER_COMMIT_CART){
                        Logger.i("=====从购物车进入 填写支付方式后订单内容：" + orderId);
                        payMethod(orderId, FINALL_ORDER);
                    }else {
                        payMethod(orderId, NORMAL_ORDER);
                    }
                    tv_pay.setClickable(true);
                }
            }
        });
    }

    private void handleForePage() {
    }

    @Override
    public void iniIntent(Intent it) {
        // Both fields are read only when an order id is supplied; otherwise orderId stays null and
        // orderCommitType keeps 0.
        if (it.getStringExtra(ORDER_ID) != null) {
            orderId = it.getStringExtra(ORDER_ID);
            orderCommitType = it.getIntExtra(ORDER_COMMIT_TYPE, 0);
            Logger.i("PayActivity   orderId:" + orderId + "   orderCommitType:" + orderCommitType);
        }
    }

    @Override
    public void iniData() {
        // Row order must match PayAdapter.PAY_WX, PAY_ZFB and PAY_FAST (0, 1, 2), because clicks
        // are mapped back to payType by position.
        List<PayMethodBean> payList = new ArrayList<>();
        payList.add(new PayMethodBean(R.drawable.pay_wx, "微信支付"));
        payList.add(new PayMethodBean(R.drawable.pay_zfb, "支付宝支付"));
        payList.add(new PayMethodBean(R.drawable.pay_fast, "快钱支付"));
        payAdapter = new PayAdapter(this, payList);
        rv_pay.setAdapter(payAdapter);

        payAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // Updates the shared selection and redraws every row so the check mark moves; e.g.
                // clicking row 1 sets currentPosition to 1 and payType to PAY_ZFB (1), while row 2
                // falls to PAY_OTHER.
                PayAdapter.currentPosition = position;
                payAdapter.notifyDataSetChanged();
                if (position == PayAdapter.PAY_WX) {
                    payType = PAY_WX;
                }else if (position == PayAdapter.PAY_ZFB){
                    payType = PAY_ZFB;
                }else {
                    payType = PAY_OTHER;
                }
            }
        });
    }

    /**
     * 支付
     * @param totalOrdersNo
     */
    private void payMethod(String totalOrdersNo,String isFinallOrderNo) {
        // PAY_OTHER falls through with no action; the pay button filters it out before calling
        // here.
        if (payType == PAY_WX) {
            payWx(totalOrdersNo, isFinallOrderNo);
        }else if (payType == PAY_ZFB){
            payZfb(totalOrdersNo, isFinallOrderNo);
        }
    }

    /**
     * 微信支付
     * @param orderId
     */
    private void payWx(String orderId,String isFinallOrderNo) {
        // Checked before any request, so no order is generated when WeChat is missing or
        // unsupported.
        if (!WxUtils.getInstance().isWXAppInstalledAndSupported()) {
            ToastUtils.showMessage("您没有安装微信");
            return;
        }
        // The non-cancellable dialog is dismissed in each of the three callbacks below, so every
        // outcome releases the screen.
        showprogressDialogCanNotCancel("正在生成订单");

        // Posts the user id, token, order number and combined flag to customer/wxpay/perWxToPay;
        // the Alipay request sends the same parameters.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/wxpay/")
                .setUrlPath("perWxToPay")
                .setParams("customerId", ConstantData.getUserId())
                .setParams("customerToken", ConstantData.getToken())
                .setParams("ordersNo", orderId)
                .setParams("isTotalOrdersNo", isFinallOrderNo)
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String errorDescription) {
                dismissProgressdialog();
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressdialog();
                Logger.i("微信支付：" + response);
                try {
                    // The raw response text is handed on unparsed; if WXPay throws JSONException,
                    // the exception is only printed.
                    WxUtils.getInstance().WXPay(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });
    }

    /**
     * 支付宝支付
     * @param orderId
     */
    private void payZfb(String orderId,String isFinallOrderNo) {
        // Unlike payWx, there is no app-installed check before the request.
        showprogressDialogCanNotCancel("正在生成订单");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("customer/alipay/")
                .setUrlPath("alipaySign")
                .setParams("customerId", ConstantData.getUserId())
                .setParams("customerToken", ConstantData.getToken())
                .setParams("ordersNo", orderId)
                .setParams("isTotalOrdersNo", isFinallOrderNo)
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onFailure(String errorDescription) {
                dismissProgressdialog();
            }

            @Override
            public void onSuccess(String response) {
                dismissProgressdialog();
                // The reply is parsed into ZFBBean, and only its signStr is passed on to
                // ZfbUtils.startZfb.
                ZFBBean zfbBean = JSON.parseObject(response, ZFBBean.class);
                Logger.i("支付宝支付：" + response);
                ZfbUtils zfbUtils = new ZfbUtils(PayActivity.this);
                Logger.i("支付宝支付sign：" + zfbBean.getSignStr());
                zfbUtils.startZfb(zfbBean.getSignStr());
            }

            @Override
            public void onNoData() {
                dismissProgressdialog();
            }
        });
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is handled; the method returns false for every key and never calls the
        // superclass method.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if (orderCommitType == ORDER_COMMIT_ORDER) {
                PayActivity.this.finish();
            }else {
                DialogUtils.showPayDialog(this, new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void cancel(DialogInterface dialog, int which) {

                    }

                    @Override
                    public void ok(DialogInterface dialog, int which) {
                        toOrderSuccess();
                    }
                });
            }

        }
        return false;
    }

    /**
     * Opens the order-success page with SUCCESS_ORDER; this page itself is not finished here.
     */
    private void toOrderSuccess() {
        OrderSuccessActivity.start(PayActivity.this, OrderSuccessActivity.SUCCESS_ORDER);
    }
}
