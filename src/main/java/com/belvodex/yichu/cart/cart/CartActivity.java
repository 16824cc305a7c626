/*
 * Hosts CartFragment as a standalone screen. start() launches it, and BaseActivity.onCreate
 * inflates activity_cart and then calls iniView, which adds a new CartFragment into fl_cart. The
 * back id is 0, so BaseActivity wires no finish listener here; the other hooks are left empty.
 */
package com.belvodex.yichu.cart.cart;

import android.content.Context;
import android.content.Intent;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseActivity;

/**
 * 单独打开的购物车页（H5 的 gotoCart）。内容就是 CartFragment，返回箭头在 CartFragment 的
 * 标题栏里，宿主是本页时它会显示并关闭本页。
 */
public class CartActivity extends BaseActivity {

    //入口
    public static void start(Context context) {
        // Only the target class is set and no extras are passed, which is why iniIntent reads
        // nothing.
        Intent it = new Intent(context, CartActivity.class);
        context.startActivity(it);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_cart;
    }

    @Override
    public int setBackButton() {
        // Returning 0 tells BaseActivity.onCreate not to attach a finish listener to any view.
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
        // commit() is asynchronous, so the fragment's views exist only after the transaction runs,
        // not when iniView returns.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_cart, new CartFragment()).commit();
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
