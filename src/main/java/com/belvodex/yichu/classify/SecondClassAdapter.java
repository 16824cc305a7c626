/*
 * Draws the second-level categories as rows with a name and an image. Glide loads each image from
 * a fixed host followed by the bean's categoryImageApp path. Row clicks and long clicks go to the
 * base adapter's handlers.
 */
package com.belvodex.yichu.classify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.base.BaseRecyclerViewHolder;
import com.belvodex.yichu.classifynew.SeondProductTypeMapBean;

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
        String sortName = seondProductTypeMapBean.getSortName();
        String categoryImageApp = seondProductTypeMapBean.getCategoryImageApp();

        // The name is set directly, with no fallback text, unlike the first-level column.
        mHolder.tv_class_second_item.setText(sortName);

        // The stored path is appended to the host prefix unchanged. holdplace3 shows while the
        // image loads and also if loading fails.
        Glide.with(mContext).load("http://image.shop.example/" + categoryImageApp)
                .error(R.drawable.holdplace3)
                .placeholder(R.drawable.holdplace3).into(mHolder.iv_class_second_item);
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.item_class_second, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        return new BaseViewHolder(view);
    }

    /**
     * Keeps the image and name views found once per inflated row, so binding does not search the
     * layout again.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {

        private ImageView iv_class_second_item;
        private TextView tv_class_second_item;


        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_class_second_item = itemView.findViewById(R.id.iv_class_second_item);
            tv_class_second_item = itemView.findViewById(R.id.tv_class_second_item);
        }
    }
}
