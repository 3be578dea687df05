/*
 * Formats timestamps for display as relative labels such as 3小时前 or 刚刚, fixed date patterns, a
 * same-day check and a date plus weekday label. getTimeAgo and getWeek take seconds, while
 * changeTime2Date and isToday read their string as milliseconds. Every pattern uses
 * SimpleDateFormat with the default time zone and locale.
 */
package com.example.community.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetTimeAgo {

    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * 传入秒级时间戳，返回相对当前的时间描述
     */
    public static String getTimeAgo(long time) {

        // Seconds become milliseconds for the comparison with currentTimeMillis, and diff is
        // divided back to whole seconds.
        long ms=time*1000;
        long now = System.currentTimeMillis();
        Date startDate = new Date(now);
        int nowMonth=startDate.getMonth();
        int nowYear=startDate.getYear();
        long diff = now - ms;
        diff=diff/1000;

        // Each unit truncates the previous one with 30-day months and 12-month years, so 400 days
        // gives months 13 and years 1.
        long mintes=diff/60;
        long hours=mintes/60;
        long days=hours/24;
        long months=days/30;
        long years=months/12;

        // Checked from coarsest to finest: 360 days or more shows the year, 1 to 359 days shows
        // month and day, and a diff of 5400 seconds gives hours 1, so 1小时前.
        if(years>0 && months>0 && days>0){

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return changeTime2Date(String.valueOf(ms), "yyyy-MM-dd HH:mm");

        }else if(months>0){
            return changeTime2Date(String.valueOf(ms), "MM-dd HH:mm");

        }else if (days>0){
            return changeTime2Date(String.valueOf(ms),"MM-dd HH:mm");

        }else if(hours>0 ){
            return hours+"小时前";

        }else if(mintes>0 ){

            return mintes+"分钟前";

        }else if(diff>0){
            // Reached for 1 to 59 seconds ago.
            return "刚刚";
        }else {
            // A zero or negative diff, a timestamp now or in the future, falls back to month and
            // day.
            return changeTime2Date(String.valueOf(ms),"MM-dd HH:mm");
        }

    }

    /**
     * An empty, null-text or 0 input formats to an empty string, which cannot match today's date,
     * so the result is false.
     */
    public static boolean isToday(String data){

        String microDate=changeTime2Date(data, "yyyy-MM-dd");

        if(microDate != null){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String nowData=simpleDateFormat.format(new Date(System.currentTimeMillis()));
            if(nowData.equals(microDate)){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }

    }


    /**
     * 传入时间戳毫秒
     * 根据传入时间转为日期时间
     */
    public static String changeTime2Date(String time, String format) {
        Long ms;
        String str = "";
        // Empty text, the text null and 0 give an empty result; other non-numeric text makes
        // Long.parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(time) && !"null".equals(time) && !"0".equals(time)) {
            ms = Long.parseLong(time);
            str = new SimpleDateFormat(format).format(new Date(ms));
        }
        return str;
    }


    /**
     * Formats the seconds value as yyyy年MM月dd日, parses it back to that midnight, and maps
     * Calendar.DAY_OF_WEEK 1 to 7 onto 周日 through 周六; Integer.parseInt needs the value to fit in
     * an int.
     */
    public static String getWeek(String data){
        String times=changeTime2Date(data,"yyyy-MM-dd HH:mm");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        int times2 = Integer.parseInt(data);
        String format = simpleDateFormat.format(new Date(times2*1000L));
        int  week=0;
        try {
             Date date = simpleDateFormat.parse(format);
            Calendar cal=Calendar.getInstance();
            cal.setTime(date);
             week = cal.get(Calendar.DAY_OF_WEEK);

        }catch (ParseException e){
            e.printStackTrace();
        }
        // This fallback remains only when parsing failed and week stayed 0.
        String weekStr=times;
        if(week==1){
            weekStr="周日";

        }else if(week==2){
            weekStr="周一";

        }else if(week==3){
            weekStr="周二";

        }else if(week==4){
            weekStr="周三";

        }else if(week==5){
            weekStr="周四";

        }else if(week==6){
            weekStr="周五";

        }else if(week==7){
            weekStr="周六";

        }
        return format+" "+weekStr;
    }

}
