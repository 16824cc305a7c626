/*
 * Runs an Alipay app payment for a signed order string and sends the result back to the UI.
 * startZfb stores the string and starts a worker thread that calls PayTask.payV2. The result map
 * comes back through mHandler, which shows a toast and opens OrderSuccessActivity in success or
 * order mode. It then finishes the hosting activity and posts cart-refresh and page-finish events.
 * The hosting activity serves both as the PayTask context and as the page that gets finished.
 */
package com.belvodex.yichu.zfbapi;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.belvodex.yichu.cart.pay.OrderSuccessActivity;
import com.belvodex.yichu.cart.pay.ZFBBean;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.common.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class ZfbUtils {
    private static final int PAY_FLAG = 1;
    /**
     * Written by startZfb and read by payRunnable on the worker thread.
     */
    private String data;
  private ZFBBean zfbBean;

  Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(context);
            // 调用支付接口，获取支付结果
            Logger.i("支付宝信息：" + data);
            // payV2 blocks until the Alipay flow ends, so it must run off the main thread; true
            // asks the SDK to show its loading UI.
            Map<String, String> result = alipay.payV2(data, true);

            Message msg = new Message();
            msg.what = PAY_FLAG;
            msg.obj = result;
            // mHandler is bound to the thread that constructed this ZfbUtils, which is the
            // activity's UI thread when built there, so the toast and navigation in handleMessage
            // run on that thread.
            mHandler.sendMessage(msg);
        }
    };
    private AppCompatActivity context;

    public ZfbUtils(AppCompatActivity context) {
        this.context = context;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Any status other than the exact string 9000, including null, falls to
                    // payFail.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        paySuccess();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        payFail();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void paySuccess() {
        ToastUtils.showMessage("支付成功");
        OrderSuccessActivity.start(context, OrderSuccessActivity.SUCCESS_PAY);
        handleForePage();
    }

    private void payFail() {
        ToastUtils.showMessage("支付失败");
        OrderSuccessActivity.start(context, OrderSuccessActivity.SUCCESS_ORDER);
        handleForePage();
    }

    /**
     * Finishes the paying activity, then posts NOTIFY_CART and PAGE_FINISH with empty payloads for
     * EventBus subscribers to handle.
     */
    private void handleForePage() {
        context.finish();
        EventBus.getDefault().post(new EventBusBundle("NOTIFY_CART",""));
        EventBus.getDefault().post(new EventBusBundle("PAGE_FINISH",""));
    }

    /**
     * Each call starts a new thread, and data is set first because the runnable reads it only once
     * that thread runs.
     */
    public void startZfb(String data) {
        this.data = data;
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
