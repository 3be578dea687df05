/*
 * Hosts a ViewPager and decides, during a drag, whether the parent may take the touch stream. It
 * never intercepts touches itself. onInterceptTouchEvent only toggles
 * requestDisallowInterceptTouchEvent on the parent, based on drag direction and the pager's
 * current page. setViewpager must be called before any move event, because the move branch reads
 * the pager and its adapter.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

public class MyRelativeLayout extends RelativeLayout {
    float startX=0;
    ViewPager viewPager;
    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Down blocks the parent at once so the gesture starts inside; up and cancel lift the
        // block so the next gesture starts fresh.
        switch (ev.getAction()) {
            //按下屏幕
            case  MotionEvent.ACTION_DOWN:
                //获取到按下屏幕的x坐标
                startX = ev.getX();
                //请求父容器不拦截ViewPage+子类 点击事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            //滑动
            case  MotionEvent.ACTION_MOVE:

                // No horizontal movement since the down: both branches give control back to the
                // parent.
                if(startX == ev.getX()){
                    if(viewPager.getCurrentItem()<viewPager.getAdapter().getCount()) {
                        // 由ViewPage来进行窗口滑动
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }else{//不是同一个点
                    // Right-to-left drag: on page 2 of 5 the parent stays blocked so the pager can
                    // move on; on the last page, index count minus 1, the parent may take over.
                    if (startX > ev.getX()) {//滑动至最后一个条目的时候 , 不拦截事件 由viewpage拦截
                        if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }

                    }else if(startX < ev.getX()){//手指由左向右滑动 滑动到第一张图片的时候 不拦截事件
                        // Left-to-right drag: on the first page the parent may take over,
                        // otherwise the pager keeps the touch to page back.
                        if (viewPager.getCurrentItem() ==0) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }else{
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }

                    }else{
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case  MotionEvent.ACTION_UP:
            //放开屏幕
            case  MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            //其他状态
            default:
                break;
        }
        // Returning false keeps events flowing to the children.
        return false;
    }
    public void setViewpager(ViewPager viewpager){
        viewPager=viewpager;
    }


}
