/*
 * Shows a clear icon as the right compound drawable while the field has text, and clears the text
 * when a touch ends over that icon. A TextWatcher toggles the icon after every change.
 * onTouchEvent checks the release position against the icon's width at the right edge.
 */
package com.belvodex.yichu.common.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 有内容时右侧显示删除图标的输入框，点击图标清空
 */
public class DelEditText2 extends EditText {
    private Drawable delDrawable;

    public DelEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
        delDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is sized to 1.2 times the text size in pixels, e.g. a 40 px text size gives a
        // 48 × 48 px icon; setCompoundDrawables needs bounds set beforehand.
        int size = (int) (getTextSize() * 1.2f);
        delDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDelete(s.length() > 0);
            }
        });
        // Also run once here, so text already set from XML attributes shows the icon at creation.
        showDelete(length() > 0);
    }

    private void showDelete(boolean show) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(drawables[0], drawables[1], show ? delDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is an icon-wide strip just inside the right padding; e.g. width 600,
        // paddingRight 20 and icon 48 make any x > 532 a hit. It counts only on ACTION_UP while
        // the icon is shown, and returning true consumes the event.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - delDrawable.getBounds().width()) {
            // Triggers afterTextChanged with an empty text, which removes the icon.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
