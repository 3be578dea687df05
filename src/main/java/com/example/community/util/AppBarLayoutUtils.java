/*
 * Helpers for an AppBarLayout inside a CoordinatorLayout: debounce makes its behavior accept every
 * drag, and slidingConflict lets a SwipeRefreshLayout refresh only while the bar is fully
 * expanded. Each call to slidingConflict adds another listener.
 */
package com.example.community.util;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarLayoutUtils {

    /**
     * 消除AppBarLayout 刷新复位时的抖动
     */
    public static void debounce(AppBarLayout appBarLayout) {
        // The casts need the bar to be a CoordinatorLayout child whose behavior is an
        // AppBarLayout.Behavior; otherwise this throws, and a missing behavior fails at
        // setDragCallback.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior myAppBarLayoutBehavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        myAppBarLayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                // Returning true lets the bar be dragged in every state.
                return true;
            }
        });
    }


    /**
     * 解决AppBarLayout 上下滑动和 下拉刷新事件冲突
     * AppBarLayout 树顶部时 下拉刷新 可用
     */
    public static void slidingConflict(AppBarLayout appBarLayout, SwipeRefreshLayout refreshLayout) {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and negative while collapsing, so an
                // offset of -1 already disables refresh.
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }


}
