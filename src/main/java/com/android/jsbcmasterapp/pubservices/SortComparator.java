/*
 * Three-level ordering for PublicServiceBean: index letter, then full pinyin, then title, with
 * null fields read as # or empty.
 */
package com.android.jsbcmasterapp.pubservices;

import java.util.Comparator;

/**
 * 全部应用按索引字母排序，# 排在最后；同一字母内按全拼，再按名称。
 */
public class SortComparator implements Comparator<PublicServiceBean> {

    @Override
    public int compare(PublicServiceBean o1, PublicServiceBean o2) {
        String w1 = o1.word == null ? "#" : o1.word;
        String w2 = o2.word == null ? "#" : o2.word;
        boolean other1 = "#".equals(w1);
        boolean other2 = "#".equals(w2);
        // When exactly one side is #, that side sorts last; comparing "12345热线" (#) with "公积金查询"
        // (G) returns 1.
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int result = w1.compareTo(w2);
        if (result != 0) {
            return result;
        }
        String p1 = o1.pinyin == null ? "" : o1.pinyin;
        String p2 = o2.pinyin == null ? "" : o2.pinyin;
        result = p1.compareTo(p2);
        if (result != 0) {
            return result;
        }
        // Title breaks ties between homophones whose pinyin is equal.
        String t1 = o1.title == null ? "" : o1.title;
        String t2 = o2.title == null ? "" : o2.title;
        return t1.compareTo(t2);
    }
}
