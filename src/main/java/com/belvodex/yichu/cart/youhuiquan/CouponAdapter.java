/*
 * Binds each usable coupon into a row showing its amount, the minimum spend at which it applies
 * and its expiry date. The row whose id matches currentQuanId also shows a check mark. Row clicks
 * and long clicks go to the base adapter, which lets the activity learn the tapped position.
 */
package com.belvodex.yichu.cart.youhuiquan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.cart.confirmorder.formcart.OrderCommitBean;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.base.BaseRecyclerViewHolder;
import com.belvodex.yichu.common.utils.TimeUtils;

import java.text.ParseException;
import java.util.List;

/**
 * Describe: 可使用优惠券列表
 */
public class CouponAdapter extends BaseAdapter<OrderCommitBean.CustomerEnableCouponListBean> {

    /**
     * This is compared as a string with each coupon id, and it must not be null, since equals is
     * called on it while binding.
     */
    public String currentQuanId;// 点击的优惠券的id

    public CouponAdapter(Context mContext, List<OrderCommitBean.CustomerEnableCouponListBean> mList, String currentId) {
        super(mContext, mList);
        currentQuanId = currentId;
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        OrderCommitBean.CustomerEnableCouponListBean couponBean = mList.get(position);

        // Example: with currentQuanId "12" and a coupon id of 12, "12".equals("12") holds and the
        // mark shows. Every other row hides it, which also clears marks left on recycled views.
        if (currentQuanId.equals(couponBean.getCustomerDiscountCouponID() + "")) {
            mHolder.iv_select.setVisibility(View.VISIBLE);
        } else {
            mHolder.iv_select.setVisibility(View.GONE);
        }

        int discountCouponAmount = couponBean.getDiscountCouponAmount();
        int discountCouponLowAmount = couponBean.getDiscountCouponLowAmount();
        long expirationTime = couponBean.getExpirationTime();

        String couponAmount = mContext.getString(R.string.str_yuan_coupon);
        // The amount is turned into text first, so the resource's placeholder receives, for
        // example, "20" for 20.
        couponAmount = String.format(couponAmount, discountCouponAmount + "");
        mHolder.tv_money.setText(couponAmount);

        // The expiry timestamp is printed as year-month-day.
        String expirationTimez = TimeUtils.convertTimeStampToTimeString("yyyy-MM-dd", expirationTime);
        String couponLowAmount = String.format(mContext.getString(R.string.str_yuan_is_available), discountCouponLowAmount + "");

        String expirationTimes = String.format(mContext.getString(R.string.str_term_of_validity), expirationTimez);

        // The minimum-spend line and the validity line share one view, separated by a newline.
        mHolder.tv_guize.setText(couponLowAmount + "\n" + expirationTimes);

    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_youhuiquan, parent, false);
        // The adapter itself is the listener for every row.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        return new BaseViewHolder(view);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {

        private TextView tv_fanwei;
        private TextView tv_money;
        private TextView tv_guize;
        private ImageView iv_select;


        public BaseViewHolder(View itemView) {
            super(itemView);
            tv_fanwei = itemView.findViewById(R.id.tv_fanwei);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_guize = itemView.findViewById(R.id.tv_guize);
            iv_select = itemView.findViewById(R.id.iv_select);
        }
    }

}
