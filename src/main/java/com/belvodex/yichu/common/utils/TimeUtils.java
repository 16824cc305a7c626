/*
 * Formats a millisecond timestamp with a new SimpleDateFormat on each call, using the default
 * locale and time zone.
 */
package com.belvodex.yichu.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 毫秒时间戳按格式转成时间字符串
     */
    public static String convertTimeStampToTimeString(String pattern, long timeStamp) {
        return new SimpleDateFormat(pattern).format(new Date(timeStamp));
    }
}
