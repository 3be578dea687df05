/*
 * Pager adapter whose pages are a fixed list of views. Each page is added to the container when
 * instantiated and removed when destroyed, and the view itself serves as the page key.
 */
package com.android.jsbcmasterapp.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 以 View 列表为页面的 ViewPager 适配器
 */
public class BaseViewPagerAdapter extends PagerAdapter {
    protected List<View> views;

    /**
     * 轮播开始的回调（调用方可传 null）
     */
    public interface start {
    }

    public BaseViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of an exception.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    /**
     * Each view can have only one parent, so a view still attached elsewhere makes addView throw.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        View view = views.get(position);
        ((ViewGroup) container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }
}
