/*
 * Shows a payment-failure screen using the activity_payfail layout, with its title set to the
 * failure text. BaseActivity drives it through the hooks overridden here. Only iniView and
 * iniClick do any work; no presenter or intent data is used. Leaving through the back arrow opens
 * OrderSuccessActivity in its SUCCESS_ORDER mode and then closes this screen.
 */
package com.belvodex.yichu.zfbapi;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.cart.pay.OrderSuccessActivity;
import com.belvodex.yichu.common.base.BaseActivity;

/**
 * 支付失败页面
 */
public class PayFailActivity extends BaseActivity {


    private ImageView iv_back;
    private TextView tv_title;


    public static void start(Context context){
        Intent it = new Intent(context ,PayFailActivity.class);
        context.startActivity(it);
    }


    @Override
    public int setContentViewId() {
        return R.layout.activity_payfail;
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
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        tv_title.setText("支付失败");
    }

    @Override
    public void iniClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order screen starts before finish(), so the back arrow leads there rather
                // than to the previous activity.
                OrderSuccessActivity.start(PayFailActivity.this,OrderSuccessActivity.SUCCESS_ORDER);
                finish();
            }
        });

    }

    @Override
    public void iniIntent(Intent it) {

    }

    @Override
    public void iniData() {

    }
}
