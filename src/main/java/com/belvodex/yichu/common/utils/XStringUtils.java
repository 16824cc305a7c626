/*
 * String checks and phone masking, plus builders for styled text. The span helpers chain:
 * changeTextColor creates the SpannableString, and the other two add a size or strike-through span
 * over the same [start, end) range.
 */
package com.belvodex.yichu.common.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;

/**
 * 字符串工具类
 */
public class XStringUtils {

    //null或""都算空
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    //11位、1开头的手机号
    public static boolean checkPhoneNum(String phone) {
        // phone must not be null. "13812345678" matches; a +86 prefix, spaces or 12 digits don't.
        return phone.matches("^1\\d{10}$");
    }

    //整数或小数
    public static boolean isStringAreNum(String str) {
        // Accepts digits with an optional fraction: "12" and "12.50" pass, while "-3", ".5" and
        // "12." don't. A null str throws.
        return str.matches("^\\d+(\\.\\d+)?$");
    }

    public static String handleEmpty(String str, String defaultStr) {
        return isEmpty(str) ? defaultStr : str;
    }

    //隐藏手机号中间四位 例如：138****5678
    public static String hidePhoneMiddle(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7 on. "13812345678" gives
        // "138****5678", and longer strings keep their whole tail.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    //改变[start,end)的字体大小和颜色
    public static SpannableString changeTextSizeAndColor(String str, float proportion, int start, int end, int color) {
        SpannableString sp = changeTextColor(str, start, end, color);
        // start and end must lie within str with start no greater than end, or setSpan throws.
        // EXCLUSIVE_EXCLUSIVE means text inserted later at either edge isn't styled.
        sp.setSpan(new RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    //[start,end)灰色加删除线（原价）
    public static SpannableString addGrayDelete(String str, int start, int end) {
        SpannableString sp = changeTextColor(str, start, end, Color.GRAY);
        sp.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    //改变[start,end)的颜色
    public static SpannableString changeTextColor(String str, int start, int end, int color) {
        SpannableString sp = new SpannableString(str);
        sp.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
}
