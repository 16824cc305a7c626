/*
 * Binds each POIAddressBean in the shared list to a row of item_map, with its name on the main
 * line and its content below it. The adapter itself receives each row's clicks and long clicks.
 */
package com.belvodex.yichu.mine.address;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.base.BaseRecyclerViewHolder;

import java.text.ParseException;
import java.util.List;

public class MapAdapter extends BaseAdapter<POIAddressBean> {

    public MapAdapter(Context mContext, List<POIAddressBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        // The cast holds because createRecyclerViewHolder is the only place holders are made here,
        // and it always returns a BaseViewHolder.
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        POIAddressBean poiAddressBean = mList.get(position);
        String addressName = poiAddressBean.getAddressName();
        String addressContent = poiAddressBean.getAddressContent();
        mHolder.tv_address_main.setText(addressName);
        mHolder.tv_address_content.setText(addressContent);
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = mLayoutInflater.inflate(R.layout.item_map, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    /**
     * Looks up the two text views once per row view, so binding does not search the layout again.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private TextView tv_address_main;
        private TextView tv_address_content;

        public BaseViewHolder(View itemView) {
            super(itemView);
            tv_address_main = itemView.findViewById(R.id.tv_address_main);
            tv_address_content = itemView.findViewById(R.id.tv_address_content);
        }
    }
}
