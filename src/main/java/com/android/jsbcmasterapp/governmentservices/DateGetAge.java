/*
 * Turns birthday text into a date, then into a whole age in years as a string. Text that is empty,
 * malformed or later than today ends as an empty string, because each step turns its failures into
 * null or an empty string.
 */
package com.android.jsbcmasterapp.governmentservices;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 由生日算周岁（传给政务服务 SDK 的 age）。生日为 "yyyy-MM-dd"（后面可带时间），无法解析时年龄为空串。
 */
public class DateGetAge {

    /**
     * 生日文本转日期，null 或格式不对时返回 null
     */
    public static Date changeTimeToDate(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return null;
        }
        String value = birthday.trim();
        // Keeps only the date part, so text shaped like "yyyy-MM-dd HH:mm:ss" parses as its first
        // 10 characters.
        if (value.length() > 10) {
            value = value.substring(0, 10);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Strict parsing rejects impossible dates such as month 13 instead of rolling them into
        // the next year.
        format.setLenient(false);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 到今天为止的周岁；生日为空或在今天之后时返回空串
     */
    public static String getAge(Date birthday) {
        if (birthday == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        if (birth.after(now)) {
            return "";
        }
        // The year difference counts one year too many when the birthday has not yet come this
        // year; the check below removes it. For example, a difference of 24 with the birth month
        // still ahead gives 23.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(age);
    }
}
