/*
 * A ViewPager whose swipe paging can be switched off by setNoScroll. While it is off, both touch
 * hooks return false, so the pager neither intercepts nor consumes gestures and leaves them to
 * child views and the parent; setCurrentItem still changes pages.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可关闭手势滑动翻页的 ViewPager；关闭后仍可用 setCurrentItem 切换页面。
 */
public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param noScroll true 时禁止手势翻页
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This also returns false for ACTION_DOWN, so the later events of that gesture are not
        // delivered to this pager.
        if (noScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
