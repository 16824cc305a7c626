/*
 * Result screen shown after an order is placed or paid. start passes a success type, and iniIntent
 * stores it and sets the title and hint text for the paid or placed case. iniClick wires the
 * buttons: the top-right button and the back-to-main button each post an EventBus event and open
 * MainActivity. The order button opens a web order list whose query depends on the stored type.
 */
package com.belvodex.yichu.cart.pay;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.belvodex.yichu.main.activity.MainActivity;
import com.belvodex.yichu.webview.WebViewActivity;

import de.greenrobot.event.EventBus;

public class OrderSuccessActivity extends BaseActivity {
    private LinearLayout ll_jifen;
    private TextView tv_jifen;
    private TextView tv_back_mian;
    private TextView tv_to_order;
    private TextView tv_title;
    private TextView tv_right;
    private TextView tv_tishi;


    private ImageView iv_banner;
    private ImageView iv_back;

    public static final String START = "START";
    /**
     * Pass one of these two values to start. Any nonzero value other than SUCCESS_PAY is shown as
     * the order-placed case.
     */
    public static final int SUCCESS_PAY= 1;
    public static final int SUCCESS_ORDER= 2;
    public static final String FINISH_ORDER = "FINISH_ORDER";
    private static final String SUCCESS_TYPE = "SUCCESS_TYPE";
    /**
     * Stays 0 when the intent has no SUCCESS_TYPE extra, and the order button then takes its
     * non-paid branch.
     */
    private int successType = 0;


    public static void start(Context context,int successType){

        Intent it = new Intent(context,OrderSuccessActivity.class);
        it.putExtra(SUCCESS_TYPE,successType);
        context.startActivity(it);
    }



    @Override
    public int setContentViewId() {
        return R.layout.activity_order_success;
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
        ll_jifen = findViewById(R.id.ll_jifen);
        tv_jifen = findViewById(R.id.tv_jifen);
        tv_back_mian = findViewById(R.id.tv_back_mian);
        tv_to_order = findViewById(R.id.tv_to_order);
        iv_banner = findViewById(R.id.iv_banner);

        iv_back = findViewById(R.id.iv_back);
        // The header's back arrow is hidden, which leaves the button handlers below as the
        // on-screen exits.
        iv_back.setVisibility(View.GONE);

        tv_title = findViewById(R.id.tv_title);

        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("完成");
    }

    @Override
    public void iniClick() {

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the cart-refresh event before opening MainActivity, so any subscriber
                // registered at that moment receives it.
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_CART",""));
                MainActivity.start(OrderSuccessActivity.this);

            }
        });

        tv_back_mian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the top-right button, but the event is named INIT_FIRST_PAGE.
                EventBus.getDefault().post(new EventBusBundle("INIT_FIRST_PAGE",""));
                MainActivity.start(OrderSuccessActivity.this);

            }
        });

        tv_to_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only SUCCESS_PAY selects the second order-list query. SUCCESS_ORDER and the
                // default 0 both select the first.
                if(successType==SUCCESS_PAY){
                    WebViewActivity.start(OrderSuccessActivity.this,"https://h5.shop.example/order/order_list.html?orderType=2");
                }else {
                    WebViewActivity.start(OrderSuccessActivity.this,"https://h5.shop.example/order/order_list.html?orderType=1");

                }

            }
        });
    }

    @Override
    public void iniIntent(Intent it) {

        // Reads the extra with a default of 0, so a missing extra leaves successType and the
        // layout's texts unchanged.
        if(it.getIntExtra(SUCCESS_TYPE,0)!=0){

            successType = it.getIntExtra(SUCCESS_TYPE,0);
            tv_title = findViewById(R.id.tv_title);
            // tv_tishi is looked up only here, so it stays null unless a nonzero success type
            // arrives.
            tv_tishi = findViewById(R.id.tv_tishi);
            if(successType==SUCCESS_PAY){
                tv_title.setText("支付成功");
                tv_tishi.setText("您的订单准备配送");

            }else {
                tv_title.setText("下单成功");
                tv_tishi.setText("正在等待支付");

            }

        }

    }

    @Override
    public void iniData() {

    }
}
