/*
 * Turns a millisecond timestamp into a comment time label: relative within the past day, a date
 * otherwise, with the year left out when it matches the current year.
 */
package com.android.jsbcmasterapp.view;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 评论时间显示
 */
public class Timeutil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 毫秒时间戳转为相对时间：一分钟内“刚刚”，一小时内“x分钟前”，一天内“x小时前”，
     * 今年内“MM-dd HH:mm”，更早“yyyy-MM-dd HH:mm”；晚于当前时间的也按日期显示。
     */
    public static String getTime(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        // A future time skips the relative labels and falls through to the date form.
        if (diff >= 0) {
            if (diff < MINUTE) {
                return "刚刚";
            }
            if (diff < HOUR) {
                // Integer division rounds down: 150 s ago gives 2分钟前, and 90 minutes ago gives
                // 1小时前.
                return diff / MINUTE + "分钟前";
            }
            if (diff < DAY) {
                return diff / HOUR + "小时前";
            }
        }
        Calendar nowCal = Calendar.getInstance();
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTimeInMillis(time);
        // Both years come from the default time zone, the same one the formatter uses.
        String pattern = nowCal.get(Calendar.YEAR) == timeCal.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
