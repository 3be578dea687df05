/*
 * Turns a name into three pinyin views and one index letter, character by character. Chinese
 * characters go through the Pinyin library; every other character is kept and only its case
 * changes. getAlpha builds on getHeadChar. Null or empty input gives an empty string from each
 * method except getAlpha, which gives #.
 */
package com.android.jsbcmasterapp.pubservices;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.Locale;

/**
 * 应用名称的拼音形式，供全部应用列表排序和侧边字母索引使用。汉字转拼音，其他字符原样保留（字母转小写）。
 * 例如"公积金查询"：全拼 gongjijinchaxun，首字母串 gjjcx，首字母 G，索引字母 G；"12345热线"的索引字母为 #。
 */
public class PinYinStringHelper {

    /**
     * 全拼（小写，无分隔）
     */
    public static String getPingYin(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Pinyin.isChinese(c)) {
                // Lowercased with Locale.ROOT so the result does not depend on the device
                // language; for example 公 adds gong.
                builder.append(Pinyin.toPinyin(c).toLowerCase(Locale.ROOT));
            } else {
                builder.append(Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }

    /**
     * 每个字的拼音首字母连成的串（小写）
     */
    public static String getPinYinHeadChar(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Pinyin.isChinese(c)) {
                String pinyin = Pinyin.toPinyin(c);
                // A Chinese character with no pinyin adds nothing, so this string can be shorter
                // than the input.
                if (!TextUtils.isEmpty(pinyin)) {
                    builder.append(Character.toLowerCase(pinyin.charAt(0)));
                }
            } else {
                builder.append(Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }

    /**
     * 第一个字的拼音首字母（大写）；不是汉字时为该字符本身（字母转大写）
     */
    public static String getHeadChar(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Leading spaces are skipped, so " 公积金" gives G. A name made only of spaces falls back to
        // its first raw character, a space, which getAlpha turns into #.
        char c = str.trim().isEmpty() ? str.charAt(0) : str.trim().charAt(0);
        if (Pinyin.isChinese(c)) {
            String pinyin = Pinyin.toPinyin(c);
            return TextUtils.isEmpty(pinyin) ? "" : String.valueOf(Character.toUpperCase(pinyin.charAt(0)));
        }
        return String.valueOf(Character.toUpperCase(c));
    }

    /**
     * 侧边索引用的字母：首字母为 A-Z 时即该字母，否则为 #
     */
    public static String getAlpha(String str) {
        String head = getHeadChar(str);
        // head is empty when the first character has no pinyin. Digits or accented letters are
        // also outside A to Z, so they end in #.
        if (head.length() == 1) {
            char c = head.charAt(0);
            if (c >= 'A' && c <= 'Z') {
                return head;
            }
        }
        return "#";
    }
}
