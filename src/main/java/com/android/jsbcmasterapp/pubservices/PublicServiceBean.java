package com.android.jsbcmasterapp.pubservices;

import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * 全部应用列表里的一项：NewsListBean 加上名称的拼音形式（见 PinYinStringHelper），
 * word 为侧边栏的索引字母（A-Z 或 #）。
 */
public class PublicServiceBean extends NewsListBean {

    /**
     * 全拼
     */
    public String pinyin;
    /**
     * 各字拼音首字母串
     */
    public String headChars;
    /**
     * 第一个字的首字母
     */
    public String headChar;
    /**
     * 索引字母
     */
    public String word;

    public void setPJW(String pinyin, String headChars, String word, String headChar) {
        this.pinyin = pinyin;
        this.headChars = headChars;
        this.word = word;
        this.headChar = headChar;
    }
}
