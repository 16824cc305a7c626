/*
 * Binds each second-level category to a row holding its title, a "more" link and a nested
 * three-column grid of its third-level children. It reads the list owned by ClassThirdFragment,
 * and every bind creates a new ThirdClassAdapter for that row's grid.
 */
package com.belvodex.yichu.classifynew;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.base.BaseRecyclerViewHolder;
import com.belvodex.yichu.common.constants.ConstantUrl;
import com.belvodex.yichu.webview.WebViewActivity;
import com.orhanobut.logger.Logger;

import java.text.ParseException;
import java.util.List;

public class SecondClassAdapter extends BaseAdapter<SeondProductTypeMapBean> {
    public SecondClassAdapter(Context mContext, List<SeondProductTypeMapBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        SeondProductTypeMapBean seondProductTypeMapBean = mList.get(position);
        List<ThirdProductTypeMapBean> thirdProductTypeMap = seondProductTypeMapBean.getThirdProductTypeMap();
        String sortName = seondProductTypeMapBean.getSortName();
        // Declared final so the click listener can capture it. It is also passed as secondId to
        // the nested grid, so third-level pages know their parent category.
        final int productTypeId = seondProductTypeMapBean.getProductTypeId();
        Logger.i("sortName:"+sortName);
        mHolder.tv_second_title.setText(sortName);
        mHolder.tv_second_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full listing for this second-level category, using the id captured
                // when this row was bound.
                WebViewActivity.start(mContext, ConstantUrl.getClassAll(productTypeId+""));
            }
        });
        // A row whose children list is null or empty gets both rl_root and the grid set to GONE.
        // With 7 children, the three-column grid shows rows of 3, 3 and 1.
        if (thirdProductTypeMap != null && thirdProductTypeMap.size() > 0) {
            mHolder.rv_calss_second.setLayoutManager(new GridLayoutManager(mContext, 3));
            mHolder.rv_calss_second.setAdapter(new ThirdClassAdapter(mContext, thirdProductTypeMap,productTypeId+""));
            mHolder.rl_root.setVisibility(View.VISIBLE);
            mHolder.rv_calss_second.setVisibility(View.VISIBLE);
        } else {
            mHolder.rl_root.setVisibility(View.GONE);
            mHolder.rv_calss_second.setVisibility(View.GONE);
        }

    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_classify_second, parent, false);
        // Item clicks and long clicks go to the base adapter's handlers; the fragment's item-click
        // listener for this adapter has an empty body.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private TextView tv_second_title;
        private TextView tv_second_more;
        private RecyclerView rv_calss_second;
        private RelativeLayout rl_root;

        public BaseViewHolder(View itemView) {
            super(itemView);
            tv_second_title = itemView.findViewById(R.id.tv_second_title);
            tv_second_more = itemView.findViewById(R.id.tv_second_more);
            rv_calss_second = itemView.findViewById(R.id.rv_calss_second);
            rl_root = itemView.findViewById(R.id.rl_root);
        }
    }
}
