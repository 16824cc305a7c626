/*
 * Binds CategoryInfoListBean items into item_food_card rows, which ClassAdapter shows in a
 * two-column grid. Each bind sets the title, the level and the author, parses the synopsis into a
 * float price and formats it through the str_hy_price resource. It then styles the tail of the
 * price with red colour and larger size, loads the picture with Glide and wires the root layout to
 * open the item's product page in WebViewActivity.
 */
package com.belvodex.yichu.main.proadapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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
import com.belvodex.yichu.main.activity.XMainFragment;
import com.belvodex.yichu.main.bean.CategoryInfoListBean;
import com.belvodex.yichu.webview.WebViewActivity;

import java.text.ParseException;
import java.util.List;

public class FoodCardAdapter extends BaseAdapter<CategoryInfoListBean> {
    public FoodCardAdapter(Context mContext, List<CategoryInfoListBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        final BaseViewHolder mHolder = (BaseViewHolder) holder;
        // Final so the click listener set later in this bind captures this row's bean.
        final CategoryInfoListBean categoryInfoListBean = mList.get(position);
        String imageUrl = categoryInfoListBean.getImageUrl();
        String synopsis = categoryInfoListBean.getSynopsis();
        String title = categoryInfoListBean.getTitle();
        String categoryInfoIdText = categoryInfoListBean.getCategoryInfoId() + "";

        //*******************************设置文本
        if (categoryInfoListBean.getLevel() != null) {
            // Level and author are only written when present. A null value clears the text a
            // recycled row still shows.
            mHolder.tv_dengji.setText(categoryInfoListBean.getLevel());
        } else {
            mHolder.tv_dengji.setText("");
        }
        if (categoryInfoListBean.getAuthor() != null) {
            mHolder.tv_zhangchu.setText(categoryInfoListBean.getAuthor());
        } else {
            mHolder.tv_zhangchu.setText("");
        }
        mHolder.tv_pro_name.setText(title);
        float price;
        // Parsed only when the synopsis is non-null, non-empty and numeric according to
        // XStringUtils. For example, "8" gives 8.0f, while null or "n/a" give 0.
        if (synopsis !=null && !XStringUtils.isEmpty(synopsis) && XStringUtils.isStringAreNum(synopsis)) {
            price = Float.parseFloat(synopsis);
        } else {
            price = 0;
        }
        mHolder.tv_pro_name.setText(title);
        // The str_hy_price pattern is formatted with the default locale, so the decimal separator
        // depends on the device.
        String prices = String.format(mContext.getResources().getString(R.string.str_hy_price), price);

        // Red runs from index 3 and 1.5x size from index 4, both to the end. For a 9-character
        // string, characters 3 to 8 are red and 4 to 8 are also enlarged. The text must be at
        // least 4 characters long, or setSpan rejects the range.
        SpannableString msp = new SpannableString(prices);

        /**
         * 设置字体前景色
         */
        msp.setSpan(new ForegroundColorSpan(Color.RED), 3, prices.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        /**
         * 设置字体大小
         */
        msp.setSpan(new RelativeSizeSpan(1.5f), 4, prices.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The Glide request below replaces any pending load on this ImageView, so recycled cards
        // do not show a stale picture. holdplace2 covers both the loading state and a failed load.
        mHolder.tv_pro_price.setText(msp);


        //*******************************设置图片

        Glide.with(mContext).load("http://image.example/" + imageUrl)
                .error(R.drawable.holdplace2)
                .placeholder(R.drawable.holdplace2)//默认显示的图片
                .into(mHolder.iv_pro_pic);//显示图片的ImageView

        //*******************************设置监听
        mHolder.ll_root.setOnClickListener(new View.OnClickListener() {
            // Runs on a tap of ll_root. The product URL is built from the bean captured at this
            // bind, at tap time.
            @Override
            public void onClick(View v) {
                WebViewActivity.start(mContext, XMainFragment.getUrlProduct(categoryInfoListBean));
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        // Inflates the card layout detached and routes clicks and long-clicks on the card view to
        // the adapter.
        View view = mLayoutInflater.inflate(R.layout.item_food_card, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    /**
     * Caches the card's views once per inflated card so each bind avoids lookups.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private ImageView iv_pro_pic;
        private TextView tv_pro_name;
        private TextView tv_zhangchu;
        private TextView tv_dengji;
        private TextView tv_pro_price;
        private LinearLayout ll_root;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_pro_pic = itemView.findViewById(R.id.iv_pro_pic);

            tv_pro_name = itemView.findViewById(R.id.tv_pro_name);
            tv_zhangchu = itemView.findViewById(R.id.tv_zhangchu);
            tv_dengji = itemView.findViewById(R.id.tv_dengji);

            tv_pro_price = itemView.findViewById(R.id.tv_pro_price);
            ll_root = itemView.findViewById(R.id.ll_root);


        }
    }
}
