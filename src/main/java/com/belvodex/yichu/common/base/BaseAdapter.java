/*
 * Base for RecyclerView adapters over a list of T. Subclasses create the holders and bind the
 * rows, while onBindViewHolder tags each row view with its data position. The adapter is itself
 * the click and long-click listener: a view given it as listener must carry an Integer tag, as
 * itemView does after binding. That tag is read back and passed to whichever item listener is
 * registered.
 */
package com.belvodex.yichu.common.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.ParseException;
import java.util.List;

/**
 * RecyclerView适配器基类，条目点击和长按通过监听回传数据的位置
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {
    protected Context mContext;
    /**
     * The caller's list itself, so a clear()/addAll() on it plus notifyDataSetChanged() shows.
     */
    protected List<T> mList;
    protected LayoutInflater mLayoutInflater;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseAdapter(Context mContext, List<T> mList) {
        this.mContext = mContext;
        this.mList = mList;
        // Built once from the constructor's context, for subclasses to use when creating their
        // holders.
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecyclerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // The data position is kept on the row, so clicks report it even when a wrapping adapter
        // (XRecyclerView's header) shifts the adapter position.
        holder.itemView.setTag(position);
        // A ParseException thrown while binding is printed, and the row stays partly bound instead
        // of crashing the list.
        try {
            showViewHolder(holder, position);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // Unboxes the Integer tag set during binding; a listener view whose tag is not an
            // Integer throws ClassCastException.
            onItemClickListener.click((int) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (onItemLongClickListener != null) {
            onItemLongClickListener.longClick((int) v.getTag());
        }
        // Returns true even with no listener, so a long press is always consumed and no click
        // follows it.
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    protected abstract void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException;

    protected abstract BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType);

    public interface OnItemClickListener {
        void click(int position);
    }

    public interface OnItemLongClickListener {
        void longClick(int position);
    }
}
