/*
 * Connects a list's scroll events to an OnRecyclerViewScrollListener and works out which item
 * positions are on screen. The XRecyclerView overload forwards the library's own callback, which
 * already carries first and last positions. The RecyclerView overload computes those positions
 * with getListFirstAndLast once scrolling stops. A null listener is accepted and makes both
 * callbacks do nothing.
 */
package com.android.jsbcmasterapp.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.jsbcmasterapp.listener.OnRecyclerViewScrollListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class ListScrollManager {
    /**
     * Forwards state and positions exactly as XRecyclerView reports them, with no filtering by
     * state.
     */
    public static void listenerRecyclerViewScroll(XRecyclerView listView, final OnRecyclerViewScrollListener recyclerViewScrollListener){

        listView.setOnCusScrollListener(new XRecyclerView.OnCusScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state, int first, int last) {
                if (recyclerViewScrollListener != null) {
                    recyclerViewScrollListener.onScrollStateChanged(recyclerView, state, first, last);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerViewScrollListener != null) {
                    recyclerViewScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }
    public static void listenerRecyclerViewScroll(RecyclerView listView, final OnRecyclerViewScrollListener recyclerViewScrollListener){
        // addOnScrollListener adds rather than replaces, so calling this twice on one view
        // delivers each event twice.
        listView.addOnScrollListener(  new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state reaches the listener, with positions measured once the list
                // is at rest; dragging and settling changes are dropped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {  //停止滚动
                    // Despite its name, the array holds {first, last}.
                    int[] lastPositions = getListFirstAndLast(recyclerView);
                    if (recyclerViewScrollListener != null) {
                        recyclerViewScrollListener.onScrollStateChanged(recyclerView, newState, lastPositions[0], lastPositions[1]);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerViewScrollListener != null) {
                    recyclerViewScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    /**
     * Returns {first, last} visible adapter positions. Any layout manager that is not a
     * GridLayoutManager or StaggeredGridLayoutManager is cast to LinearLayoutManager, so the view
     * must use one of those three or a subclass.
     */
    public static int[] getListFirstAndLast(RecyclerView listView) {
        RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
        int lastPosition=0, firstPosition = 0;
        if (layoutManager instanceof GridLayoutManager) {
            lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            firstPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // A staggered grid reports one position per span. The overall last is the largest of
            // these and the overall first the smallest: spans with last [7, 8] and first [0, 1]
            // give {0, 8}. An empty span reports RecyclerView.NO_POSITION (-1), which findMin
            // would then pick.
            int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
            lastPosition = findMax(lastPositions);

            int[] firstPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(firstPositions);
            firstPosition = findMin(firstPositions);
        } else {
            lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            firstPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        int[] firstLast = new int[2];

        firstLast[1] = lastPosition;
        firstLast[0] = firstPosition;
        return firstLast;
    }


    //获得数组最大值
    private static int findMax(int[] lastPositions) {
        // Starts from the first element, so the array needs at least one value; a span count of
        // one or more gives that.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    //获得数组最小值
    private static int findMin(int[] firstPositions) {
        int min = firstPositions[0];
        for (int value : firstPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

}
