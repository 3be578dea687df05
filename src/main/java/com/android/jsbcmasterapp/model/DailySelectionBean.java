/*
 * Daily selection payload: a list of news beans and an optional header style.
 */
package com.android.jsbcmasterapp.model;

import java.util.ArrayList;

public class DailySelectionBean extends BaseBean {
    public ArrayList<NewsListBean> daySelectedList;

    //如果是模块，则新加头部
    public SquareStyleBean navInfo;
}
