/*
 * Pairs one sub-column's NavInfoBean with its articles, as HomBiz.getChildListNews fills it.
 */
package com.android.jsbcmasterapp.model;

import java.util.ArrayList;

/**
 * 子栏目块：栏目信息及其下的文章
 */
public class ChildListBean extends BaseBean {
    public NavInfoBean navInfo;
    public ArrayList<NewsListBean> articles;
}
