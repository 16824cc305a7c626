/*
 * A RecyclerView adapter for the saved-card list. Each row shows the bank name, a card number cut
 * down to its last four digits, a checkmark when the card id equals currentId, and an icon chosen
 * by bank type. The adapter itself is registered as each row's click and long-click listener,
 * which BaseAdapter uses to reach the listeners that ChooseCardActivity sets.
 */
package com.belvodex.yichu.weichu.bank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.base.BaseRecyclerViewHolder;

import java.text.ParseException;
import java.util.List;

public class ChooseCardAdapter extends BaseAdapter<CardBean> {

    /**
     * Being static, the selected id is shared by all instances and persists after
     * ChooseCardActivity closes. It is compared as a string against "" + safetyAccountId.
     */
    public static String currentId = "";

    public ChooseCardAdapter(Context mContext, List<CardBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        CardBean cardBean = mList.get(position);
        String cardId = cardBean.getSafetyAccountId() + "";
        String cardName = cardBean.getBankName();
        String cardNum = cardBean.getCardNum();
        int type = cardBean.getType();
        mHolder.tv_bank_name.setText(cardName);
        // Four or more characters keep only the last four, e.g. "6222020200112233" gives "2233" in
        // the str_card_num format. Shorter numbers (0 to 3 characters) show "0000" instead.
        if (cardNum.length() > 3) {
            cardNum = String.format(mContext.getResources().getString(R.string.str_card_num),
                    cardNum.substring(cardNum.length() - 4, cardNum.length()));
            mHolder.tv_card_num.setText(cardNum);
        } else {
            cardNum = String.format(mContext.getResources().getString(R.string.str_card_num), "0000");
            mHolder.tv_card_num.setText(cardNum);
        }
        // The marker uses INVISIBLE rather than GONE, so unselected rows keep the same layout
        // width.
        if (currentId.equals(cardId)) {
            mHolder.iv_choose.setVisibility(View.VISIBLE);
        } else {
            mHolder.iv_choose.setVisibility(View.INVISIBLE);
        }
        // A type outside 1 to 7 sets no image, so the view keeps whatever icon it already held.
        showBankIcon(type, mHolder.iv_bank_icon);
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_choosecard, parent, false);
        // The adapter is passed as both the click and long-click listener, so it implements both
        // interfaces.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    /**
     * Type numbers match the BankBean types set up in BankCardActivity.
     */
    private void showBankIcon(int type, ImageView imageView) {
        if (type == 1) {
            imageView.setImageResource(R.drawable.gongshang);
        } else if (type == 2) {
            imageView.setImageResource(R.drawable.zhaoshang);
        } else if (type == 3) {
            imageView.setImageResource(R.drawable.jianshe);
        } else if (type == 4) {
            imageView.setImageResource(R.drawable.nongye);
        } else if (type == 5) {
            imageView.setImageResource(R.drawable.zhongguo);
        } else if (type == 6) {
            imageView.setImageResource(R.drawable.zhongxin);
        } else if (type == 7) {
            imageView.setImageResource(R.drawable.minsheng);
        }
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private RelativeLayout rl_choose_bank;
        private ImageView iv_bank_icon;
        private TextView tv_bank_name;
        private TextView tv_card_num;
        private ImageView iv_choose;

        public BaseViewHolder(View itemView) {
            super(itemView);
            rl_choose_bank = itemView.findViewById(R.id.rl_choose_bank);
            iv_bank_icon = itemView.findViewById(R.id.iv_bank_icon);
            tv_bank_name = itemView.findViewById(R.id.tv_bank_name);
            tv_card_num = itemView.findViewById(R.id.tv_card_num);
            iv_choose = itemView.findViewById(R.id.iv_choose);

        }
    }
}
