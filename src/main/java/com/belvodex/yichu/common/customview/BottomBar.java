/*
 * Builds in code a horizontal row of five equal-width text buttons. Tapping one recolors it as
 * selected and then calls the listener method that matches its index, 0 to 4. setSelectedButton
 * changes only the colors, so callers can match the highlight to the shown page without firing
 * callbacks. The first button starts selected.
 */
package com.belvodex.yichu.common.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 主页底部的五个按钮
 */
public class BottomBar extends LinearLayout {
    private static final String[] TITLES = {"首页", "分类", "微厨", "购物车", "我的"};
    private TextView[] buttons = new TextView[TITLES.length];
    private OnBottomButtonClickListener onBottomButtonClickListener;

    public interface OnBottomButtonClickListener {
        void firstClick();

        void secondClick();

        void thirdClick();

        void fourClick();

        void fifthClick();
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // Converts 14 dp to pixels using the screen density, e.g. 14 × 3.0 = 42 px top and bottom
        // on a density-3 screen; the cast drops any fraction.
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < TITLES.length; i++) {
            // Copied into a final local because the anonymous listener cannot capture the changing
            // loop variable i.
            final int index = i;
            TextView button = new TextView(context);
            button.setText(TITLES[i]);
            button.setTextSize(14);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, padding, 0, padding);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight changes before the callback, so the listener runs with the new
                    // selection already shown.
                    setSelectedButton(index);
                    clickButton(index);
                }
            });
            buttons[i] = button;
            // Width 0 with weight 1 splits the bar's width evenly among the five buttons.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setSelectedButton(0);
    }

    public void setOnBottomButtonClickListener(OnBottomButtonClickListener onBottomButtonClickListener) {
        this.onBottomButtonClickListener = onBottomButtonClickListener;
    }

    private void clickButton(int index) {
        // The index is the position in TITLES; an index outside 0 to 4 matches no case and calls
        // nothing.
        switch (index) {
            case 0:
                onBottomButtonClickListener.firstClick();
                break;
            case 1:
                onBottomButtonClickListener.secondClick();
                break;
            case 2:
                onBottomButtonClickListener.thirdClick();
                break;
            case 3:
                onBottomButtonClickListener.fourClick();
                break;
            case 4:
                onBottomButtonClickListener.fifthClick();
                break;
        }
    }

    /**
     * 只改变选中的样式，不回调监听（index从0开始）
     */
    public void setSelectedButton(int index) {
        for (int i = 0; i < buttons.length; i++) {
            // An index outside 0 to 4 leaves every button gray, since no i equals it.
            buttons[i].setTextColor(i == index ? Color.parseColor("#ff9600") : Color.parseColor("#666666"));
        }
    }

    //选中首页
    public void showFirst() {
        setSelectedButton(0);
    }

    //底部栏遮住内容的高度（measure之后调用）
    public int getIconBottomHeight() {
        // Before the first measure pass this returns 0.
        return getMeasuredHeight();
    }
}
