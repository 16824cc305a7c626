/*
 * Shows one product thumbnail per row for a list of order products. Each row is bound by appending
 * the item's logo image path to a fixed image host prefix and loading the result into the row's
 * ImageView with Glide.
 */
package com.belvodex.yichu.cart.confirmorder.formcart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.base.BaseRecyclerViewHolder;

import java.text.ParseException;
import java.util.List;

public class ProImageAdapter extends BaseAdapter<OrderCommitBean.ShopProductListBean.ProductListBean> {


    public ProImageAdapter(Context mContext, List<OrderCommitBean.ShopProductListBean.ProductListBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {

        ProImageAdapter.BaseViewHolder mHolder = (ProImageAdapter.BaseViewHolder) holder;
        OrderCommitBean.ShopProductListBean.ProductListBean productBean = mList.get(position);
        // The path is appended after the host prefix unchanged, so it must be relative to that
        // host. A null value becomes the text "null" in the URL.
        String logoImg = productBean.getLogoImg();


        Glide.with(mContext)
                .load("http://image.shop.example/"+logoImg)
                .into(mHolder.iv_pro_pic);


    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.item_proimage, parent, false);
        // Registers the adapter itself as click and long-click listener for every inflated row.
        // This compiles only because the base adapter implements both listener interfaces.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }


    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private ImageView iv_pro_pic ;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_pro_pic = itemView.findViewById(R.id.iv_pro_pic);


        }
    }
}
