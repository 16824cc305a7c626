/*
 * Lists the coupons usable on an order and reports the one the user taps. start packs the coupon
 * list as JSON and the chosen id into the intent. iniIntent parses the list into coupons, which
 * the adapter draws, and seeds the adapter's selected id. A tap marks that coupon, posts it on the
 * default EventBus under GET_COUPON and closes the screen.
 */
package com.belvodex.yichu.cart.youhuiquan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvodex.yichu.R;
import com.belvodex.yichu.cart.confirmorder.formcart.OrderCommitBean;
import com.belvodex.yichu.common.base.BaseActivity;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.bean.EventBusBundle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券
 */
public class CouponActivity extends BaseActivity {
    private LinearLayout ll_empty;
    private TextView tv_title;
    private XRecyclerView xrv_coupon;
    private CouponAdapter couponAdapter;
    /**
     * This is the same list instance handed to the adapter, so filling it and then notifying the
     * adapter is how rows appear.
     */
    private List<OrderCommitBean.CustomerEnableCouponListBean> coupons = new ArrayList<>();
    /**
     * Starts empty, so the adapter built in iniView has a non-null id to compare against until
     * iniIntent replaces it.
     */
    private String couponId = "";

    public static final String COUPON_LIST = "COUPON_LIST";
    public static final String COUPON_ID = "COUPON_ID";

    /**
     * @param couponListJson 优惠券的列表 json
     */
    public static void start(Context context, String couponId, String couponListJson) {
        Intent it = new Intent(context, CouponActivity.class);
        it.putExtra(COUPON_LIST, couponListJson);
        it.putExtra(COUPON_ID, couponId);
        context.startActivity(it);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_youihuquan;
    }

    @Override
    public int setBackButton() {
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
        ll_empty = findViewById(R.id.ll_empty);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.str_choose_coupon));
        couponAdapter = new CouponAdapter(this, coupons, couponId);
        xrv_coupon = findViewById(R.id.xrecyclerview_youhuiquan);
        xrv_coupon.setLayoutManager(new LinearLayoutManager(this));

        xrv_coupon.setAdapter(couponAdapter);
    }

    @Override
    public void iniClick() {
        xrv_coupon.setLoadingMoreEnabled(false);
        xrv_coupon.setPullRefreshEnabled(false);


        couponAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // The id is turned into text because the adapter compares ids as strings.
                couponAdapter.currentQuanId = coupons.get(position).getCustomerDiscountCouponID() + "";
                couponAdapter.notifyDataSetChanged();
                Bundle bundle = new Bundle();
                // The cast requires the bean to be Parcelable, and the same key names both the
                // bundle entry and the event.
                bundle.putParcelable("GET_COUPON", (Parcelable) coupons.get(position));
                EventBus.getDefault().post(new EventBusBundle("GET_COUPON", bundle));
                finish();
            }
        });
    }

    /**
     * 是否显示 空白提示
     */
    private void isShowEmpty(boolean isShow) {
        if (isShow) {
            xrv_coupon.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            xrv_coupon.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void iniData() {

    }

    @Override
    public void iniIntent(Intent it) {
        if (it.getStringExtra(COUPON_LIST) != null) {
            // 有优惠券
            String couponList = it.getStringExtra(COUPON_LIST);
            List<OrderCommitBean.CustomerEnableCouponListBean> couponListBeen = JSON.parseArray(couponList, OrderCommitBean.CustomerEnableCouponListBean.class);
            if (it.getStringExtra(COUPON_ID) != null) {
                couponId = it.getStringExtra(COUPON_ID);
            } else {
                // With no chosen id, -1 is used, so no row is marked unless some coupon id prints
                // as -1.
                couponId = "-1";
            }
            couponAdapter.currentQuanId = couponId;
            coupons.addAll(couponListBeen);
            // Example: a JSON array of two coupons shows the list, while an empty array shows the
            // empty hint instead.
            if (coupons.size() > 0) {
                couponAdapter.notifyDataSetChanged();
                isShowEmpty(false);
            } else {
                isShowEmpty(true);
            }
        }
    }
}
