/*
 * Replaces only the height constraint during measurement and passes the caller's width spec
 * through unchanged, so the grid reports the total height of every row to its parent.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动、按全部内容撑开高度的 GridView，用于放在列表条目或 ScrollView 里。
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 给足高度上限，让 GridView 量出所有行的总高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MeasureSpec packs the mode into the top two bits, so the size must fit in the remaining
        // 30; MAX_VALUE >> 2 is the largest size that does, and AT_MOST lets the grid shrink to
        // fit its content.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
