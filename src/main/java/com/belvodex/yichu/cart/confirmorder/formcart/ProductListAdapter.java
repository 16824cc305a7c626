/*
 * Binds each order product to a row showing its note tag, name with quantity, unit and total
 * prices, logo image and specification text. Every value comes from the row's ProductListBean and
 * is formatted through string resources. Which price and specification formats are used depends on
 * the panic-buying flag and on whether a weight unit is present.
 */
package com.belvodex.yichu.cart.confirmorder.formcart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.base.BaseRecyclerViewHolder;
import com.belvodex.yichu.common.utils.XStringUtils;

import java.text.ParseException;
import java.util.List;

public class ProductListAdapter extends BaseAdapter<OrderCommitBean.ShopProductListBean.ProductListBean> {


    public ProductListAdapter(Context mContext, List<OrderCommitBean.ShopProductListBean.ProductListBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {

        ProductListAdapter.BaseViewHolder mHolder = (ProductListAdapter.BaseViewHolder) holder;
        OrderCommitBean.ShopProductListBean.ProductListBean productBean = mList.get(position);
        String logoImg = productBean.getLogoImg();
        String productName = productBean.getProductName();
        int quality = productBean.getQuality();
        float totalPrice = productBean.getTotalPrice();
        float salesPrice = productBean.getSalesPrice();
        boolean panicBuyingProduct = productBean.isPanicBuyingProduct();
        String measuringUnitName = productBean.getMeasuringUnitName();
        String weightUnit = productBean.getWeightUnit();
        String weight = productBean.getWeight();
        String tag = productBean.getProductNoteTag();

        // Sets empty text when there is no tag, so a recycled row does not keep the previous
        // item's tag.
        if(!XStringUtils.isEmpty(tag)){
            mHolder.tv_tag_zhigong.setText(tag);
        } else {
            mHolder.tv_tag_zhigong.setText("");
        }

        // Quantity is converted to a String before formatting, so the resource's second
        // placeholder receives text; for example, 3 becomes "3".
        String productNamez = String.format(mContext.getString(R.string.str_product_num), productName, quality + "");
        mHolder.tv_pro_title.setText(productNamez);


        String prices;
        String pricesall;
        // Panic-buying items use the original-price and spike formats, and other items use the
        // normal price formats. Both branches fill the same two views, so a recycled row never
        // keeps the other style's text.
        if (panicBuyingProduct) {
            prices = String.format(mContext.getResources().getString(R.string.str_price_original), salesPrice);
            pricesall = String.format(mContext.getResources().getString(R.string.price_spike), totalPrice);
            mHolder.tv_yuanjia.setText(prices);
            mHolder.tv_all_price.setText(pricesall);
        }else {
            prices = String.format(mContext.getResources().getString(R.string.str_price_normal), salesPrice);
            pricesall = String.format(mContext.getResources().getString(R.string.str_price), totalPrice);
            mHolder.tv_yuanjia.setText(prices);
            mHolder.tv_all_price.setText(pricesall);
        }

        Glide.with(mContext)
                .load("http://image.shop.example/"+logoImg)
                .into(mHolder.iv_pro_pic);

        String szhong;
        // Weight must be a numeric string because both branches parse it to a float; for example,
        // "2.5" becomes 2.5f, and a null or non-numeric weight throws. With no weight unit, the
        // shorter format leaves the unit out and takes only the weight and the measuring unit.
        if (weightUnit!=null){
            szhong = String.format(mContext.getResources().getString(R.string.str_specifications),Float.parseFloat(weight), weightUnit,measuringUnitName);
            mHolder.tv_yuezhong.setText(szhong);
        }else {
            szhong = String.format(mContext.getResources().getString(R.string.str_specifications2),Float.parseFloat(weight), measuringUnitName);
            mHolder.tv_yuezhong.setText(szhong);
        }


    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {

        // Each row inflates the product layout, and the adapter listens for clicks and long clicks
        // on the whole row.
        View view = mLayoutInflater.inflate(R.layout.item_product, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }


    /**
     * Looks up the row's views once at creation, so binding does not search the layout again.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private LinearLayout ll_root;
        private ImageView iv_pro_pic ;
        private TextView tv_pro_title;
        private TextView tv_tag_zhigong;
        private TextView tv_yuezhong;
        private TextView tv_yuanjia;
        private TextView tv_all_price;

        public BaseViewHolder(View itemView) {
            super(itemView);
            ll_root = itemView.findViewById(R.id.ll_root);
            iv_pro_pic = itemView.findViewById(R.id.iv_pro_pic);
            tv_pro_title = itemView.findViewById(R.id.tv_pro_title);
            tv_tag_zhigong = itemView.findViewById(R.id.tv_tag_zhigong);
            tv_yuezhong = itemView.findViewById(R.id.tv_yuezhong);
            tv_yuanjia = itemView.findViewById(R.id.tv_yuanjia);
            tv_all_price = itemView.findViewById(R.id.tv_all_price);


        }
    }
}
