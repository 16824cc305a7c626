/*
 * Binds a list of BankBean to rows that show an icon and a name. BaseAdapter holds the list and
 * the inflater, and the adapter itself is the click listener of every row.
 */
package com.belvodex.yichu.weichu.bank;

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
 * 功能：选择银行adapter，每行显示银行图标和名称
 */
public class BankCardAdapter extends BaseAdapter<BankBean> {

    public BankCardAdapter(Context mContext, List<BankBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        // The cast holds because createRecyclerViewHolder only ever creates BaseViewHolder.
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        BankBean bankBean = mList.get(position);
        mHolder.iv_bank_icon.setImageResource(bankBean.getResourseId());
        mHolder.tv_bank_name.setText(bankBean.getBankName());
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = mLayoutInflater.inflate(R.layout.item_bank, parent, false);
        // Row clicks go to the listener BankCardActivity sets, which returns the tapped bank.
        view.setOnClickListener(this);
        return new BaseViewHolder(view);
    }

    /**
     * Finds both views once per row, so binding a position does no lookups.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private ImageView iv_bank_icon;
        private TextView tv_bank_name;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_bank_icon = itemView.findViewById(R.id.iv_bank_icon);
            tv_bank_name = itemView.findViewById(R.id.tv_bank_name);
        }
    }
}
