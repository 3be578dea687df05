/*
 * Adds no behaviour of its own: both constructors pass straight to WrapContentHeightViewPager,
 * which supplies all measuring and paging.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 记者详情页的 ViewPager（布局里使用）：高度已定时即普通 ViewPager；放在可滚动容器里、
 * 高度不定时按最高的一页撑开。
 */
public class MyViewPager extends WrapContentHeightViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
