/*
 * Renders the payment-method rows built by PayActivity, showing each name and icon, with a check
 * drawable on the selected row. The selection lives in the static currentPosition, which
 * PayActivity resets and updates on clicks before calling notifyDataSetChanged. Each row view uses
 * the adapter itself as its click and long-click listener.
 */
package com.belvodex.yichu.cart.pay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.base.BaseRecyclerViewHolder;

import java.text.ParseException;
import java.util.List;

/**
 * 功能：选择支付方式adapter
 */

public class PayAdapter extends BaseAdapter<PayMethodBean> {


    /**
     * Row positions, not payType codes; they follow the order of the list PayActivity passes in.
     */
    public static final int PAY_WX = 0;
    public static final int PAY_ZFB = 1;
    public static final int PAY_FAST = 2;

    /**
     * Static, so it is shared by every adapter instance and kept across activity launches.
     */
    public static int currentPosition = PAY_WX;

    public PayAdapter(Context mContext, List<PayMethodBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        BaseViewHolder mHolder = (BaseViewHolder) holder;

        PayMethodBean payMethodBean = mList.get(position);
        String name = payMethodBean.getName();
        int resourseId = payMethodBean.getResourseId();

        mHolder.tv_pay.setText(name);
        mHolder.iv_pic.setImageResource(resourseId);

        // The check drawable is set or cleared on every bind because row views are recycled and
        // could otherwise keep a previous row's mark.
        if (currentPosition == position) {
            mHolder.tv_pay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zffs, 0);
        }else {
            mHolder.tv_pay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void getPayMethod() {

    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_pay, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {

        private ImageView iv_pic;
        private TextView tv_pay;

        public BaseViewHolder(View itemView) {
            super(itemView);

            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_pay = itemView.findViewById(R.id.tv_pay);
        }
    }
}
