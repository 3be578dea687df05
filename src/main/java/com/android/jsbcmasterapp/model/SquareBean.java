/*
 * Built by HomBiz.parseNavChild from data.square: an optional header style plus the parsed
 * squareLines articles.
 */
package com.android.jsbcmasterapp.model;

import java.util.ArrayList;

/**
 * 广场栏（滚动推荐）
 */
public class SquareBean extends BaseBean {
    public SquareStyleBean squareStyle;
    public ArrayList<NewsListBean> squareLines;
}
