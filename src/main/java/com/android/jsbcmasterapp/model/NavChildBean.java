/*
 * Response payload for a sub-navigation page. It groups child lists, banners, articles and menu
 * items with optional subscription, calendar, daily selection and forwarded-article sections.
 */
package com.android.jsbcmasterapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 子导航
 */

public class NavChildBean extends BaseBean {
    public ArrayList<ChildListBean> childList;
    public ArrayList<NewsListBean> childrenNav;
    public ArrayList<NewsListBean> topBanners;
    public ArrayList<NewsListBean> articles;
    //右上角
    public ArrayList<NewsListBean> menuList;
    //大拿订阅
    public SquareBean square;
    //日历
    public CalendarData calendarData;
    //每日精选
    public DailySelectionBean davSelected;
    //问政快办，转发类文章
    public List<NewsListBean> turnPieceList;
}
