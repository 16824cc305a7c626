/*
 * Binds CategoryInfoListBean items into item_gourmet_master rows that show only a title and a
 * picture. ClassAdapter places it in a horizontal list for one section type. Each bind sets the
 * title, loads the picture with Glide using holdplace2 while loading and on failure, and sets the
 * root layout to open the item's product page in WebViewActivity.
 */
package com.belvodex.yichu.main.proadapter;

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
import com.belvodex.yichu.main.activity.XMainFragment;
import com.belvodex.yichu.main.bean.CategoryInfoListBean;
import com.belvodex.yichu.webview.WebViewActivity;

import java.text.ParseException;
import java.util.List;

/**
 * 美食联袂呈现
 *
 */
public class GourmetMasterAdapter extends BaseAdapter<CategoryInfoListBean> {
    public GourmetMasterAdapter(Context mContext, List<CategoryInfoListBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        final BaseViewHolder mHolder = (BaseViewHolder) holder;
        // Final so the click listener below keeps this row's bean after the method returns.
        final CategoryInfoListBean categoryInfoListBean = mList.get(position);
        String imageUrl = categoryInfoListBean.getImageUrl();
        String title = categoryInfoListBean.getTitle();
        String categoryInfoIdText = categoryInfoListBean.getCategoryInfoId() + "";

        //*******************************设置文本
        mHolder.tv_master_item.setText(title);

        //*******************************设置图片
        Glide.with(mContext).load("http://image.example/" + imageUrl)
                .error(R.drawable.holdplace2)
                .placeholder(R.drawable.holdplace2)//默认显示的图片
                .into(mHolder.iv_master_item);//显示图片的ImageView

        //*******************************设置监听
        mHolder.ll_root.setOnClickListener(new View.OnClickListener() {
            // Replaced on every bind, so a recycled row opens the item it currently shows. The URL
            // is built from the bean by XMainFragment.getUrlProduct when the row is tapped. Glide
            // above also replaces any earlier load on the same ImageView, and a null imageUrl
            // becomes the text "null" in the request address.
            @Override
            public void onClick(View v) {
                WebViewActivity.start(mContext, XMainFragment.getUrlProduct(categoryInfoListBean));
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_gourmet_master detached; the RecyclerView attaches it.
        View view = mLayoutInflater.inflate(R.layout.item_gourmet_master, parent, false);
        // The adapter itself handles clicks and long-clicks on the whole row view.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    /**
     * Looks up the picture, title and root layout once per inflated row.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private ImageView iv_master_item;
        private TextView tv_master_item;
        private LinearLayout ll_root;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_master_item = itemView.findViewById(R.id.iv_master_item);
            tv_master_item = itemView.findViewById(R.id.tv_master_item);
            ll_root = itemView.findViewById(R.id.ll_root);
        }
    }
}
