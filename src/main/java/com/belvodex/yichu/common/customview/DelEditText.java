/*
 * Adds getContent and setEdittext as String-based wrappers over getText and setText; the
 * clear-icon behaviour comes entirely from DelEditText2.
 */
package com.belvodex.yichu.common.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带删除按钮的输入框，用getContent()/setEdittext()读写内容
 */
public class DelEditText extends DelEditText2 {

    public DelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getContent() {
        return getText().toString();
    }

    public void setEdittext(String text) {
        setText(text);
    }
}
