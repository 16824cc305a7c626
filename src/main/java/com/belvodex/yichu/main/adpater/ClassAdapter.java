/*
 * Binds each CategoryListBean to a row holding a heading, a "more" text and a nested RecyclerView.
 * showViewHolder reads the bean's categoryType and, for each of four fixed type strings, picks a
 * layout manager through showRecyclerViewType and a child adapter through iniAdapter. Both are
 * applied to the same nested RecyclerView. The child adapter receives the bean's own
 * categoryInfoList, so each section lists its own items. Three types show the "more" text and open
 * the bean's moreUrl in WebViewActivity on tap, while the fourth hides it. The layout manager and
 * child adapter are rebuilt on every bind.
 */
package com.belvodex.yichu.main.adpater;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.base.BaseRecyclerViewHolder;
import com.belvodex.yichu.main.bean.CategoryInfoListBean;
import com.belvodex.yichu.main.bean.CategoryListBean;
import com.belvodex.yichu.main.proadapter.FoodAdapter;
import com.belvodex.yichu.main.proadapter.FoodCardAdapter;
import com.belvodex.yichu.main.proadapter.GourmetMasterAdapter;
import com.belvodex.yichu.main.proadapter.SingleProAdapter;
import com.belvodex.yichu.webview.WebViewActivity;

import java.text.ParseException;
import java.util.List;

/**
 * 类表适配器
 *
 */
public class ClassAdapter extends BaseAdapter<CategoryListBean> {
    /**
     * Layout codes used by showViewHolder and showRecyclerViewType. The ADAPTER_ codes below reuse
     * the values 0 to 2 but form a separate set, so a code from one set passed to the other method
     * picks an unrelated case.
     */
    private static final int RECYCLERVIEW_TYPE_HORIZONTAL = 0;//水平线性布局
    private static final int RECYCLERVIEW_TYPE_THREE_GRIDE = 1;//3列纵向布局
    private static final int RECYCLERVIEW_TYPE_TWO_GRIDE = 2;//2列纵向布局

    //***********************四个类表适配器************************//
    private static final int ADAPTER_MASTER = 0;//美食达人
    private static final int ADAPTER_FOOD = 1;//食材
    private static final int ADAPTER_PRO = 2;//具体的产品
    private static final int ADAPTER_FOOD_CARD = 3;//食材卡片

    public ClassAdapter(Context mContext, List<CategoryListBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        // The cast relies on createRecyclerViewHolder returning this adapter's BaseViewHolder.
        final BaseViewHolder mHolder = (BaseViewHolder) holder;
        final RecyclerView recyclerview_class = mHolder.recyclerview_class;
        CategoryListBean categoryListBean = mList.get(position);
        // When the type is null, nothing in the row is set: no heading, no layout manager and no
        // adapter. The check also keeps the equals calls below from running on null.
        if (categoryListBean.getCategoryType() == null) return;
        //获取标签
        final String categoryDescription = categoryListBean.getCategoryDescription();
        //标签的查看全部跳转网址
        final String moreUrl = categoryListBean.getMoreUrl();
        //获取子项
        final List<CategoryInfoListBean> categoryInfoList = categoryListBean.getCategoryInfoList();//该项下的分类
        //根据类型名设置不同的风格
        final String categoryType = categoryListBean.getCategoryType();

        mHolder.tv_class.setText(categoryDescription);
        // Types are matched by exact, case-sensitive equality. A type matching none of the four
        // sets only the heading, and leaves tv_more's visibility, its listener, the layout manager
        // and the adapter as this view last had them.
        if (categoryType.equals("SY_JDTZC")) {
            mHolder.tv_more.setVisibility(View.VISIBLE);
            // The layout manager and the adapter are both replaced on every bind, so a recycled
            // row that last showed another section type takes on this section's layout and items.
            showRecyclerViewType(RECYCLERVIEW_TYPE_HORIZONTAL, recyclerview_class);
            iniAdapter(ADAPTER_FOOD, categoryInfoList, recyclerview_class);
            // The listener captures this bind's moreUrl. Setting it on each bind replaces the one
            // left by an earlier item in a recycled row.
            mHolder.tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.start(mContext,moreUrl);
                }
            });
        } else if (categoryType.equals("SY_SXDPDQ")) {
            mHolder.tv_more.setVisibility(View.VISIBLE);
            showRecyclerViewType(RECYCLERVIEW_TYPE_THREE_GRIDE, recyclerview_class);
            iniAdapter(ADAPTER_PRO, categoryInfoList, recyclerview_class);
            mHolder.tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.start(mContext,moreUrl);
                }
            });
        } else if (categoryType.equals("SY_MSDRLX")) {
            mHolder.tv_more.setVisibility(View.VISIBLE);
            showRecyclerViewType(RECYCLERVIEW_TYPE_HORIZONTAL, recyclerview_class);
            iniAdapter(ADAPTER_MASTER, categoryInfoList, recyclerview_class);
            mHolder.tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.start(mContext,moreUrl);
                }
            });

        } else if (categoryType.equals("SY_RQBKTJ")) {
            // GONE removes the text from layout and from taps, so this type sets no listener.
            mHolder.tv_more.setVisibility(View.GONE);
            showRecyclerViewType(RECYCLERVIEW_TYPE_TWO_GRIDE, recyclerview_class);
            iniAdapter(ADAPTER_FOOD_CARD, categoryInfoList, recyclerview_class);
        }
    }

    /**
     * Applies one of three layout managers by code: a horizontal LinearLayoutManager, or a
     * GridLayoutManager with 3 or 2 spans, which lays items out vertically by default. An unknown
     * code leaves the current layout manager in place.
     */
    private void showRecyclerViewType(int type, RecyclerView recyclerView) {
        switch (type) {
            case RECYCLERVIEW_TYPE_HORIZONTAL:
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                break;
            case RECYCLERVIEW_TYPE_THREE_GRIDE:
                // With 3 spans, six items fill two rows: items 0 to 2 in the first row and 3 to 5
                // in the second.
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 3);
                recyclerView.setLayoutManager(mGridLayoutManager);
                break;
            case RECYCLERVIEW_TYPE_TWO_GRIDE:
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                break;
        }
    }

    /**
     * Builds a fresh child adapter for the code and attaches it, passing the section's list and
     * this adapter's context. An unknown code attaches nothing and keeps whatever adapter the view
     * already has.
     */
    private void iniAdapter(int type, List<CategoryInfoListBean> list, RecyclerView recyclerView) {
        switch (type) {
            case ADAPTER_MASTER://美食达人
                GourmetMasterAdapter gourmetMasterAdapter = new GourmetMasterAdapter(mContext, list);
                recyclerView.setAdapter(gourmetMasterAdapter);
                break;
            case ADAPTER_FOOD://食材
                FoodAdapter foodAdapter = new FoodAdapter(mContext, list);
                recyclerView.setAdapter(foodAdapter);
                break;
            case ADAPTER_PRO://具体的产品
                SingleProAdapter singleProAdapter = new SingleProAdapter(mContext, list);
                recyclerView.setAdapter(singleProAdapter);
                break;
            case ADAPTER_FOOD_CARD://食材卡片
                FoodCardAdapter foodCardAdapter = new FoodCardAdapter(mContext, list);
                recyclerView.setAdapter(foodCardAdapter);
                break;
        }
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_class without attaching it, because RecyclerView adds the row itself.
        // Every row uses this layout whatever the viewType.
        View view = mLayoutInflater.inflate(R.layout.item_class, parent, false);
        // The adapter itself handles clicks and long-clicks on the whole row view.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    /**
     * Caches the heading, the more text and the nested list once per inflated view, so binds reuse
     * them instead of looking them up again.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {

        private TextView tv_class;
        private TextView tv_more;
        private RecyclerView recyclerview_class;

        public BaseViewHolder(View itemView) {
            super(itemView);
            tv_class = itemView.findViewById(R.id.tv_class);
            tv_more = itemView.findViewById(R.id.tv_more);
            recyclerview_class = itemView.findViewById(R.id.recyclerview_class);
        }
    }
}
