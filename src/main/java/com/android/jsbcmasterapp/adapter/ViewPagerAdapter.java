/*
 * Turns a caller-supplied list of ready-made Views into pager pages. instantiateItem attaches the
 * View at a position and returns that same View as the page key. isViewFromObject matches by
 * identity, and destroyItem detaches the View.
 */
package com.android.jsbcmasterapp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 以 View 列表为页面的 ViewPager 适配器。子类可重写 loadData 在页面加入时填充内容。
 */
public class ViewPagerAdapter extends PagerAdapter {
    protected List<View> list;

    public ViewPagerAdapter() {
        super();
    }

    /**
     * 替换全部页面并刷新
     */
    public void add(List<View> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the View itself as the key, so identity is the right match.
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = list.get(position);
        ViewParent parent = view.getParent();
        // 同一个 View 只能有一个父布局，循环轮播时先从旧位置移除
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        ((ViewGroup) container).addView(view);
        // Runs after the View is attached and on every instantiation, so a page that was destroyed
        // and created again gets filled again.
        loadData(view, position);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // 页面列表整体替换后重新创建所有页面
        return POSITION_NONE;
    }

    /**
     * 页面加入 ViewPager 时调用，默认不做处理
     */
    public void loadData(View view, int position) {
    }
}
