/*
 * Draws the column of first-level categories and highlights the row at currentPosition. Each row
 * shows the category name. The row just above the selected one gets a white divider, so no gray
 * line separates it from the highlight.
 */
package com.belvodex.yichu.classify;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.classifynew.ClassBean;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.base.BaseRecyclerViewHolder;
import com.belvodex.yichu.common.utils.XStringUtils;

import java.text.ParseException;
import java.util.List;

public class FirstClassAdapter extends BaseAdapter<ClassBean> {


    /**
     * Changing this redraws nothing by itself, so the caller must notify the adapter afterwards.
     * It starts at 0, so the first row is highlighted.
     */
    public int currentPosition = 0;

    public FirstClassAdapter(Context mContext, List<ClassBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {

        BaseViewHolder mHolder = (BaseViewHolder) holder;
        mHolder.tv_first_class.setText(mList.get(position).toString());
        ClassBean classifyBean = mList.get(position);
        String sortName = classifyBean.getSortName();

        // The name goes through XStringUtils.handleEmpty, with the str_first_classify text as the
        // fallback argument.
        mHolder.tv_first_class.setText(XStringUtils.handleEmpty(sortName, mContext.getResources().getString(R.string.str_first_classify)));

        // Example: with currentPosition 3, row 3 is orange on white, row 2 is gray with a white
        // divider, and all other rows are gray with a gray divider. At 0 the middle case targets
        // -1 and matches no row. Each branch sets text color, background and divider, so a
        // recycled view never keeps an earlier row's look.
        if (currentPosition == position) {
            mHolder.tv_first_class.setTextColor(Color.parseColor("#ff9600"));
            mHolder.tv_first_class.setBackgroundColor(Color.WHITE);
            mHolder.iv_gray_line.setBackgroundColor(Color.WHITE);
        } else if (currentPosition - 1 == position) {
            mHolder.tv_first_class.setTextColor(Color.parseColor("#e6333333"));
            mHolder.tv_first_class.setBackgroundColor(mContext.getResources().getColor(R.color.color_gray_f5));
            mHolder.iv_gray_line.setBackgroundColor(Color.WHITE);
        } else {
            mHolder.tv_first_class.setTextColor(Color.parseColor("#e6333333"));
            mHolder.tv_first_class.setBackgroundColor(mContext.getResources().getColor(R.color.color_gray_f5));
            mHolder.iv_gray_line.setBackgroundColor(mContext.getResources().getColor(R.color.color_gray_e2));
        }

    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.item_class_first, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        return new BaseViewHolder(view);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {

        private TextView tv_first_class;
        private ImageView iv_gray_line;


        public BaseViewHolder(View itemView) {
            super(itemView);
            tv_first_class = itemView.findViewById(R.id.tv_first_class);
            iv_gray_line = itemView.findViewById(R.id.iv_gray_line);

        }
    }
}
