/*
 * Decides, during each touch gesture inside this layout, whether its own parent may take the
 * gesture, based on drag direction and the paired ViewPager's page. It never intercepts by itself,
 * so children still receive every event. setViewpager must be called before any move reaches it,
 * because the move branch reads viewPager without a null check.
 */
package com.android.jsbcmaster.city.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

public class MyRelativeLayout extends RelativeLayout {

    ViewPager viewPager;
    float startX;
    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                // With no horizontal movement, the parent may intercept while the current page
                // index is below the page count.
                if(startX == ev.getX()) {
                    if(viewPager.getCurrentItem() < viewPager.getAdapter().getCount()) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else if(startX > ev.getX()) {
                    if(viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else  {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else if(startX < ev.getX()) {
                    if(viewPager.getCurrentItem() == 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else  {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }

    public void setViewpager(ViewPager viewpager) {
        this.viewPager = viewpager;
    }
}
