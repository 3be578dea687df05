/*
 * A RecyclerView that claims horizontal drags and hands vertical or very small ones to its parent.
 * Every dispatched event first asks the parent not to intercept; onInterceptTouchEvent then
 * decides on each move by comparing the distances from the touch-down point, and releases the
 * parent when the move is mostly vertical.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class HVJudegeRecyclerView extends RecyclerView {
    private float startX, startY;
    private float dx, dy;

    public HVJudegeRecyclerView(Context context) {
        super(context);
    }

    public HVJudegeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HVJudegeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent evt) {
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = evt.getX();
                startY = evt.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Zero start coordinates mean not recorded, for example when no down was seen; a
                // down exactly at x or y 0 is treated the same way.
                if (startX == 0 || startY == 0) {
                    startX = evt.getX();
                    startY = evt.getY();
                }
                dy = Math.abs(evt.getY() - startY);
                dx = Math.abs(evt.getX() - startX);
                // Moves that are mostly vertical, or under 12 px on both axes, go to the parent.
                // For example, dx 20 with dy 5 is claimed, while dx 5 with dy 20, or dx 8 with dy
                // 6, is released.
                if (dy > dx || (dy < (float) 12 && dx < (float) 12)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            // A cancel claims the gesture again and intercepts.
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
                // Resets the start point so the next move without a recorded down takes its own
                // position as the start.
                startX = 0;
                startY = 0;
                break;
        }
        return super.onInterceptTouchEvent(evt);
    }
}
