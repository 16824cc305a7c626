/*
 * Shows a list of MainBean menu entries, each as an image and a caption from the item_main layout.
 * showViewHolder copies the bean's title into the text view and its drawable resource ID into the
 * image view. createRecyclerViewHolder makes the adapter itself the click and long-click handler
 * of each row.
 */
package com.belvodex.yichu.main.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.yichu.R;
import com.belvodex.yichu.common.base.BaseAdapter;
import com.belvodex.yichu.common.base.BaseRecyclerViewHolder;
import com.belvodex.yichu.main.bean.MainBean;

import java.text.ParseException;
import java.util.List;

/**
 * 主页的菜单的RecyclerView适配器
 *
 */
public class EightMainAdapter extends BaseAdapter<MainBean> {

    /**
     * Eight position codes, 0 to 7, compared against the position passed to clickEvent.
     */
    private static final int MAIN_TAOZHUANGCAI = 0;
    private static final int MAIN_SHENGXIANYUANCAI = 1;
    private static final int MAIN_BENCAOSHITANG = 2;
    private static final int MAIN_MEISHIDAREN = 3;
    private static final int MAIN_JINGXUANSHUIGUO = 4;
    private static final int MAIN_YOUZHISHENGHUO = 5;
    private static final int MAIN_NONGYOUTECHAN = 6;
    private static final int MAIN_HAOHAOCHIFAN = 7;

    public EightMainAdapter(Context mContext, List<MainBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        // The cast relies on createRecyclerViewHolder returning this adapter's BaseViewHolder.
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        MainBean mainBean = mList.get(position);
        int resourseId = mainBean.getResourseId();
        String title = mainBean.getTitle();
        mHolder.tv_main_item.setText(title);
        // The value goes to setImageResource, so it must name a drawable resource in this app. The
        // image is decoded on the UI thread, not through Glide as in the other adapters.
        mHolder.iv_main_item.setImageResource(resourseId);
    }
    private void clickEvent(int position) {
        switch (position) {
            case MAIN_TAOZHUANGCAI:
                break;
            case MAIN_SHENGXIANYUANCAI:
                break;
            case MAIN_BENCAOSHITANG:
                break;
            case MAIN_MEISHIDAREN:
                break;
            case MAIN_JINGXUANSHUIGUO:
                break;
            case MAIN_YOUZHISHENGHUO:
                break;
            case MAIN_NONGYOUTECHAN:
                break;
            case MAIN_HAOHAOCHIFAN:
                break;
        }
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_main detached from the parent, since RecyclerView attaches the row itself.
        View view = mLayoutInflater.inflate(R.layout.item_main, parent, false);
        // The adapter itself receives clicks and long-clicks on the whole row.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    /**
     * Holds the image and caption views, looked up once per inflated row.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private ImageView iv_main_item;
        private TextView tv_main_item;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_main_item = itemView.findViewById(R.id.iv_main_item);
            tv_main_item = itemView.findViewById(R.id.tv_main_item);

        }
    }
}
