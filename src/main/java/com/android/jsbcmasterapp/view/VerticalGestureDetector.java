/*
 * Frame container that tells swipes from taps. onInterceptTouchEvent watches touches aimed at
 * children and takes over the stream once movement passes the touch slop. onTouchEvent then
 * reports one direction through OnGesture when the finger lifts. Until a swipe is seen, events go
 * to a GestureDetector whose single-tap handler calls performClick. downX, downY and swiping are
 * shared by both methods and reset on each ACTION_DOWN.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 识别上下左右滑动的容器：滑动时回调 OnGesture，点击仍交给其中的子视图（或自身的点击监听）。
 */
public class VerticalGestureDetector extends FrameLayout {

    public interface OnGesture {
        void up();

        void down();

        void left();

        void right();
    }

    private OnGesture onGesture;
    private GestureDetector gestureDetector;
    private int touchSlop;
    private float downX;
    private float downY;
    /** 本次触摸是否已判定为滑动（交给自己处理） */
    private boolean swiping;

    public VerticalGestureDetector(Context context) {
        super(context);
        init(context);
    }

    public VerticalGestureDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerticalGestureDetector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // touchSlop is the platform's scaled distance, in pixels, that a finger may drift before a
        // touch counts as movement.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // onDown must return true so the detector keeps tracking the gesture and can later
                // report the single tap.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }
        });
    }

    public void setOnGesture(OnGesture onGesture) {
        this.onGesture = onGesture;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded here because, once a child consumes the down event,
                // this view's onTouchEvent never sees it.
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    // 开始滑动后拦截，由 onTouchEvent 在抬起时判断方向
                    swiping = true;
                    // Stops ancestors such as a scrolling list from taking the rest of the
                    // gesture. Returning true sends ACTION_CANCEL to the child and routes further
                    // events to onTouchEvent.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers touches that hit no clickable child: onTouchEvent got the down itself, so
                // no interception ever took place.
                if (!swiping && (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    dispatchGesture(event.getX() - downX, event.getY() - downY);
                    swiping = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        // Only non-swipe events reach the detector, so a swipe never also ends as a click.
        if (!swiping) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private void dispatchGesture(float dx, float dy) {
        if (onGesture == null) {
            return;
        }
        // Vertical wins ties. For example, dx = 40 and dy = -40 gives up(), while dx = 41 and dy =
        // -40 gives right(). Screen y grows downward, so a negative dy means an upward swipe.
        if (Math.abs(dy) >= Math.abs(dx)) {
            if (dy < 0) {
                onGesture.up();
            } else {
                onGesture.down();
            }
        } else {
            if (dx < 0) {
                onGesture.left();
            } else {
                onGesture.right();
            }
        }
    }
}
