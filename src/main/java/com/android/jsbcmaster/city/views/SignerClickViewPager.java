/*
 * Turns a tap on this pager into a single-touch callback with the current page index, and controls
 * which touches the grandparent view may intercept. On down, it records the start point and blocks
 * grandparent interception. Moves keep blocking it except for downward drags that are mostly
 * vertical. An up within MIN_FLIP_DISTANCE pixels of the start counts as a tap; it is consumed,
 * and the pager's own handling is skipped.
 */
package com.android.jsbcmaster.city.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SignerClickViewPager extends ViewPager {
	private static final double MIN_FLIP_DISTANCE = 5.0;
	PointF downP = new PointF();
	PointF curP = new PointF();
    private OnSingleTouchListener onSingleTouchListener;
    public TimerStopListener timerStopListener;

    public SignerClickViewPager(Context context) {
        super(context);
    }

    public SignerClickViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        curP.x = ev.getX();
        curP.y = ev.getY();

        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            downP.x = ev.getX();
            downP.y = ev.getY();
            // disallow parent intercept touch event
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }

        if(ev.getAction()==MotionEvent.ACTION_MOVE){
            // downward drags steeper than 45 degrees go to the parent
            if (curP.y>downP.y){
                float xLength = downP.x - curP.x;
                float yLength = downP.y - curP.y;
                double length = Math.sqrt(xLength * xLength + yLength * yLength);
                // The angle is measured from vertical: 30 across and 10 down gives acos(10 /
                // 31.6), about 72 degrees, so the pager keeps the gesture; 10 across and 30 down
                // gives about 18 degrees, which releases it.
                double angle = Math.acos(Math.abs(downP.y-curP.y) / length)  * 180 / Math.PI;
                if(angle>45){
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                } else{
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                }
            } else if (curP.y <=downP.y ) {
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        // Tap distance compares only the down point with the up point, so a drag that returns near
        // its start also counts as a tap.
        if(ev.getAction()==MotionEvent.ACTION_UP&&distance(curP.x, downP.x, curP.y, downP.y)<=MIN_FLIP_DISTANCE){
            onSingleTouch(getCurrentItem());
            return true;
        }
        return super.onTouchEvent(ev);
    }
    /**
     * The arguments pair the two x values first, then the two y values.
     */
    private double distance(float x1, float x2, float y1, float y2){
        return Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
    }

    public void onSingleTouch(int index){
        if(onSingleTouchListener!=null){
            onSingleTouchListener.onSingleTouch(index);
        }
    }

    public interface OnSingleTouchListener{
        void onSingleTouch(int index);
    }

    public interface TimerStopListener {
        void timerStop(int id);
    }
}
