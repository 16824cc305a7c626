/*
 * Plain ViewHolder that adds nothing to RecyclerView.ViewHolder; it gives BaseAdapter and its
 * subclasses one concrete holder type.
 */
package com.belvodex.yichu.common.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
