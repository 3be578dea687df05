/*
 * Static helpers that set up Android screens and lists: switching fullscreen and orientation
 * together, reading the current orientation, attaching linear or grid layout managers to
 * RecyclerView or XRecyclerView, and swapping two search-bar views as a list scrolls. The methods
 * share no state; each call builds its own layout manager, listener or item decoration and hands
 * it to the view passed in. The XRecyclerView variants also set its refresh and load-more progress
 * styles, while the plain RecyclerView overloads only set the layout manager.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class ViewTool {


    /**
     * 设置横竖屏显示
     * @param activity
     * @param isLandscape
     */
    public static void changeScreen(Activity activity, boolean isLandscape){
        // Fullscreen and orientation change together: landscape sets the fullscreen flag, portrait
        // clears it, so toggling back restores the status bar.
        if (isLandscape){
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //横屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        }else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //竖屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 当前是否是竖屏
     * @param context
     * @return
     */
    public static boolean isPortraitScreen(Context context) {
        // Landscape and an undefined orientation both return false.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 垂直方向的listview的设置默认刷新ui
     * @param context
     * @param listview
     * @return
     */
    public static LinearLayoutManager setListviewStyleVertical(Context context, XRecyclerView listview){
        // Anonymous subclass so that smoothScrollToPosition uses a custom scroller with capped
        // duration and top snapping instead of the default one.
        LinearLayoutManager mLayoutManager=new LinearLayoutManager(context){
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        //返回滑动一个pixel需要多少毫秒
                        return super.calculateSpeedPerPixel(displayMetrics);
                    }
                    // Any distance above 3000 pixels is timed as 3000, so a 10000-pixel jump takes
                    // no longer than a 3000-pixel one.
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        //返回滚动一段距离所需要的时间
                        if (dx > 3000) {
                            dx = 3000;
                        }
                        return super.calculateTimeForScrolling(dx);
                    }

                    // SNAP_TO_START places the target item at the top of the list rather than
                    // scrolling only until it becomes visible.
                    @Override
                    protected int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                // The target must be set before startSmoothScroll, since the scroller runs toward
                // this position.
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); //列表的显示风格
        listview.setLayoutManager(mLayoutManager);
        //设置xrecyclerview
        listview.setRefreshProgressStyle(22);
        listview.setLoadingMoreProgressStyle(7);
        // The manager is returned so the caller can keep using it, e.g. to trigger the smooth
        // scroll defined above.
        return mLayoutManager;
    }


    /**
     * 水平方向的listview的默认刷新ui
     * @param context
     * @param listview
     */
    public static void setListviewStyleHorizontal(Context context, XRecyclerView listview) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //列表的显示风格
        listview.setLayoutManager(mLayoutManager);
        //设置xrecyclerview
        listview.setRefreshProgressStyle(22);
        listview.setLoadingMoreProgressStyle(7);

    }

    /**
     * 设置listview的样式
     * @param context
     * @param listview 列表的样式
     */

    public static void setListviewStyleVertical(Context context, RecyclerView listview) {
        // Unlike the XRecyclerView overloads, these set only the layout manager and leave progress
        // styles untouched.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); //列表的显示风格
        listview.setLayoutManager(mLayoutManager);
    }

    public static void setListviewStyleHorizontal(Context context, RecyclerView listview) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //列表的显示风格
        listview.setLayoutManager(mLayoutManager);
    }



    /**
     * Each call adds another scroll listener to the list; calling it twice for one list makes two
     * listeners toggle the same views.
     */
    public static void showSearchBar(XRecyclerView mListVideoView, View head_rl_search, View rl_search) {
        mListVideoView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Per-listener baseline of the header's screen y; 0 means not yet captured.
            int headSearchViewY; //头部搜索的坐标

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int[] local_header= new int[2];
                head_rl_search.getLocationOnScreen(local_header); //找坐标
                // The first scroll only records the baseline and changes no visibility; if the
                // header sits at y 0, the baseline stays 0 and is taken again on the next scroll.
                if(headSearchViewY==0){
                    headSearchViewY=local_header[1];
                }else {
                    // With a baseline of 300, a header at y 300 or more hides the header
                    // (INVISIBLE, keeping its space) and shows rl_search; at y 150 the header
                    // shows and rl_search is GONE.
                    if(local_header[1]>=headSearchViewY) {
                        head_rl_search.setVisibility(View.INVISIBLE);
                        rl_search.setVisibility(View.VISIBLE);
                    }else{
                        head_rl_search.setVisibility(View.VISIBLE);
                        rl_search.setVisibility(View.GONE);
                    }
                }
                System.out.println("rl_search_y:"+local_header[1]);
            }
        });

    }

    /**
     * 设置GridView，默认无边距
     * @param context
     * @param view
     * @param count
     */
    public static GridLayoutManager setGridViewStyle(Context context, RecyclerView view, int count){
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, count);
        view.setLayoutManager(gridLayoutManager);
        // The 10dp bottom offset is converted to pixels; each call adds another decoration, and
        // offsets from several decorations add up, so calling it twice on one view doubles the
        // spacing.
        view.addItemDecoration(new SpacesItemDecoration(0,0,0, Utils.dip2px(context,10)));//添加底部边距
        return gridLayoutManager;
    }

    /**
     * 设置GridView，设置边距
     * @param context
     * @param view
     * @param count
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public static GridLayoutManager setGridViewStyle(Context context, RecyclerView view, int count, int left, int top, int right, int bottom){
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, count);
        view.setLayoutManager(gridLayoutManager);
        // These four values are used as raw pixels, unlike the dp conversion in the overload
        // above.
        view.addItemDecoration(new SpacesItemDecoration(left,top,right,bottom)); //添加边距
        return gridLayoutManager;
    }

    /**
     * Gives every item the same four offsets regardless of position or column, so two neighbouring
     * items end up separated by right plus left.
     */
    static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        int left, top, right, bottom;

        public SpacesItemDecoration(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
        @Override
        public void getItemOffsets(Rect outRect,
                                   View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = left;
            outRect.top = top;
            outRect.right = right;
            outRect.bottom = bottom;
        }
    }
}
