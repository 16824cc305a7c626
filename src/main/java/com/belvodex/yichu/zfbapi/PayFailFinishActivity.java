/*
 * Shows a failure screen with the same activity_payfail layout and title text as PayFailActivity,
 * but it leads nowhere else. It hands R.id.iv_back to BaseActivity through setBackButton and
 * registers no click handlers of its own, so leaving it does not open the order screen.
 */
package com.belvodex.yichu.zfbapi;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;

/**
 * 支付失败页面
 */
public class PayFailFinishActivity extends BaseActivity  {


    private ImageView iv_back;
    private TextView tv_title;


    public static void start(Context context){
        Intent it = new Intent(context ,PayFailFinishActivity.class);
        context.startActivity(it);
    }


    @Override
    public int setContentViewId() {
        return R.layout.activity_payfail;
    }

    @Override
    public int setBackButton() {
        // Gives the back arrow's id to BaseActivity, unlike PayFailActivity, which returns 0 and
        // sets the listener itself.
        return R.id.iv_back;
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
        tv_title.setText("支付失败");
    }

    @Override
    public void iniClick() {

    }

    @Override
    public void iniIntent(Intent it) {

    }

    @Override
    public void iniData() {

    }


}
