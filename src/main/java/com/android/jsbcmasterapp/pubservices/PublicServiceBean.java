/*
 * Extends the feed bean with sort keys filled through setPJW, and replaces Route so each item
 * opens through the bean class registered for its articleType.
 */
package com.android.jsbcmasterapp.pubservices;

import android.content.Context;

import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.google.gson.Gson;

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

    /**
     * Parameter order differs from field order: word comes third and headChar last, so callers
     * must pass them in that order.
     */
    public void setPJW(String pinyin, String headChars, String word, String headChar) {
        this.pinyin = pinyin;
        this.headChars = headChars;
        this.word = word;
        this.headChar = headChar;
    }

    /**
     * 按其 articleType 对应的 bean（TypeUtils）跳转，与服务页一致：网页服务（WebBean）不带分享打开其页面，
     * 其余类型（如政务服务）走各自 bean 的 Route。
     */
    @Override
    public void Route(Context context, NewsListBean bean) {
        Gson gson = new Gson();
        // Round-trips through JSON to rebuild the item as the class TypeUtils.getBean returns, so
        // that subclass's Route runs with the same field values. JSON keys the target class lacks
        // are dropped, and the class must extend NewsListBean for the cast to hold.
        NewsListBean typed = (NewsListBean) gson.fromJson(gson.toJson(bean), TypeUtils.getBean(bean.articleType));
        if (typed instanceof WebBean) {
            ((WebBean) typed).Route(context, typed, false);
        } else {
            typed.Route(context, typed);
        }
    }
}
