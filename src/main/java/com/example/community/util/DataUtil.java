/*
 * Formats the current time in the default locale as a fourteen-digit string, building a new
 * formatter on every call.
 */
package com.example.community.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间文本。
 */
public class DataUtil {

    /**
     * 当前时间，格式 yyyyMMddHHmmss（例如 20240105093012），用作文件名。
     */
    public static String getCurrentTime_yyyyMMddHHmmss() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }
}
