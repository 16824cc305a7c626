/*
 * Cycles a list of single-line texts inside a TextSwitcher, sliding each new text in from below.
 * setText with style arguments must run first because it installs the view factory, and
 * setAnimTime sets the slide animations. setTextList loads the texts and shows the first one.
 * startAutoScroll posts a repeating Runnable on the Handler that advances currentId every
 * stillTime ms. Tapping the view reports the index currently shown.
 */
package com.belvodex.yichu.common.customview;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直方向滚动的文本（首页头条），每条停留一段时间后向上滚出
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private float textSize;
    private int padding;
    private int textColor;
    /**
     * Default stay of 3000 ms per item, used both for the first delay and for each repeat.
     */
    private long stillTime = 3000;
    private List<String> textList = new ArrayList<>();
    /**
     * -1 means no text is shown; otherwise it is the index in textList of the text on screen.
     */
    private int currentId = -1;
    private Handler handler = new Handler();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (textList.size() > 0) {
                // Wraps to 0 after the last item, e.g. with 3 texts the order is 0, 1, 2, 0.
                currentId = (currentId + 1) % textList.size();
                setText(textList.get(currentId));
            }
            // Reposts itself even when the list is empty, so the loop keeps running until
            // stopAutoScroll removes it.
            handler.postDelayed(this, stillTime);
        }
    };

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check ignores taps before any list is set or while currentId is -1.
                if (currentId >= 0 && currentId < textList.size()) {
                    onItemClickListener.onItemClick(currentId);
                }
            }
        });
    }

    /**
     * 文字大小(sp)、内边距(px)、颜色
     */
    public void setText(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        // setFactory makes the switcher create its two TextViews right away from these values, so
        // style values set later do not reach views that already exist.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setPadding(padding, padding, padding, padding);
        tv.setTextColor(textColor);
        // setTextSize(float) treats the value as sp.
        tv.setTextSize(textSize);
        return tv;
    }

    //每条停留的时间
    public void setTextStillTime(long time) {
        this.stillTime = time;
    }

    //滚动动画的时间
    public void setAnimTime(long animDuration) {
        // The incoming text moves from one view height below its place (Y from 1 to 0 of its own
        // height); the outgoing one moves from 0 to -1, out through the top.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    //替换文字列表，从第一条开始显示
    public void setTextList(List<String> list) {
        textList.clear();
        textList.addAll(list);
        currentId = -1;
        if (textList.size() > 0) {
            currentId = 0;
            // setCurrentText shows the first item without animation.
            setCurrentText(textList.get(0));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void startAutoScroll() {
        // Removing any pending run first keeps repeated starts from stacking several loops.
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, stillTime);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollRunnable);
    }
}
