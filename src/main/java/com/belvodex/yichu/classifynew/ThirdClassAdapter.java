/*
 * Fills the three-column grid inside one second-level row with third-level categories, each shown
 * as an image and a name. A tap opens that category's page in the web view. The page is built from
 * the parent id passed at construction and the item's own id.
 */
package com.belvodex.yichu.classifynew;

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
import com.belvodex.yichu.common.constants.ConstantUrl;
import com.belvodex.yichu.webview.WebViewActivity;

import java.text.ParseException;
import java.util.List;

public class ThirdClassAdapter extends BaseAdapter<ThirdProductTypeMapBean> {
    /**
     * productTypeId of the owning second-level category as text. It stays fixed for this adapter's
     * life, because SecondClassAdapter creates a new adapter on every bind.
     */
    private String secondId;

    public ThirdClassAdapter(Context mContext, List<ThirdProductTypeMapBean> mList,String secondId) {
        super(mContext, mList);
        this.secondId=secondId;
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        ThirdProductTypeMapBean thirdProductTypeMapBean = mList.get(position);
        String sortName = thirdProductTypeMapBean.getSortName();
        String categoryImageApp = thirdProductTypeMapBean.getCategoryImageApp();
        final int productTypeId = thirdProductTypeMapBean.getProductTypeId();
        mHolder.tv_class_name.setText(sortName);
        // categoryImageApp is a path appended to a fixed image host. holdplace3 is shown while the
        // image loads and again if loading fails.
        Glide.with(mContext).load("http://image.shop.example/" + categoryImageApp).error(R.drawable.holdplace3).placeholder(R.drawable.holdplace3).into(mHolder.iv_class_image);
        // Clicks are taken on ll_root inside the item. With secondId "12" and an item id of 40,
        // the page is built from ("12", "40").
        mHolder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(mContext, ConstantUrl.getClass(secondId,productTypeId+""));
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_classify_third, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private ImageView iv_class_image;
        private TextView tv_class_name;
        private LinearLayout ll_root;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_class_image = itemView.findViewById(R.id.iv_class_image);
            tv_class_name = itemView.findViewById(R.id.tv_class_name);
            ll_root = itemView.findViewById(R.id.ll_root);
        }
    }
}
